/*
 * Decodes a generic server message reply into this object's public fields: an int command ID, two
 * bytes and one modified-UTF string, read in that fixed order. It notifies no model listener, so
 * callers read the fields off this instance. If parsing fails part-way, the remaining fields keep
 * their earlier or default values.
 */
package elnofen.network.command.response;

import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * 通用消息返回包
 */
public class ResponseSysMessage extends ResponseCommand {

	private static final long serialVersionUID = 1L;
	
	public int reqCommandID;
	public byte reqType;
	public byte applicationID;
	public String strInfo;

	@Override
	public void DealResponseCommand(int sceneID, byte[] bodyBuffer) throws Exception {
		ByteArrayInputStream byteArrayInputStream = null;
		DataInputStream dataInputStream = null;
		try {
			byteArrayInputStream = new ByteArrayInputStream(bodyBuffer);
			dataInputStream = new DataInputStream(byteArrayInputStream);
			reqCommandID = dataInputStream.readInt();
			reqType = dataInputStream.readByte();
			applicationID = dataInputStream.readByte();
			strInfo = dataInputStream.readUTF();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (byteArrayInputStream != null) {
				byteArrayInputStream.close();
			}
			if (dataInputStream != null) {
				dataInputStream.close();
			}
		}

	}

}
