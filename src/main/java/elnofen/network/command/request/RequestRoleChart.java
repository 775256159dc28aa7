/*
 * Packs request 1801, a message sent on a channel to a target role. The body is one channel byte,
 * then destRoleID as a four-byte big-endian int, then strMessage as a length-prefixed modified
 * UTF-8 string.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestRoleChart extends RequestCommand {

	byte channel = -1;

	int destRoleID = -1;

	String strMessage = null;

	public RequestRoleChart(byte channel, int destRoleID, String strMessage) {
		this.requestCommandID = 1801;
		this.channel = channel;
		this.destRoleID = destRoleID;
		this.strMessage = strMessage;
	}

	public byte[] CreatBodyPack() throws Exception {
		byte[] body = null;
		DataOutputStream dataOut = null;
		ByteArrayOutputStream byteOut = null;
		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			// 写入数据

			dataOut.writeByte(channel);
			dataOut.writeInt(destRoleID);
			dataOut.writeUTF(strMessage);

			// Example: channel 1, destRoleID 7 and message "hi" give 1 + 4 + 2 + 2 = 9 bytes.
			body = byteOut.toByteArray();

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (dataOut != null) {
				dataOut.close();
			}
			if (byteOut != null) {
				byteOut.close();
			}
		}
		return body;
	}
}
