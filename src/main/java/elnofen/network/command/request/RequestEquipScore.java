/*
 * Asks the server to score one equipment piece: the constructor fixes id 1766 and stores type and
 * equipId, and each CreatBodyPack call serialises them into a fresh byte array.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * 装备评分
 * Request 1766 (reply 61766 ResponseEquipScore): byte type, UTF equipId.
 */
public class RequestEquipScore extends RequestCommand {
	byte type = -1;
	/**
	 * 装备ID
	 */
	String equipId = null;

	public RequestEquipScore(byte type, String equipId) {
		this.requestCommandID = 1766;
		this.type = type;
		this.equipId = equipId;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] body = null;
		ByteArrayOutputStream byteOut = null;
		DataOutputStream dataOut = null;
		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			dataOut.writeByte(type);
			// writeUTF adds a two-byte length before the modified UTF-8 bytes, so type 0 with
			// equipId "A1" gives a 5-byte body.
			dataOut.writeUTF(equipId);
			body = byteOut.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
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
