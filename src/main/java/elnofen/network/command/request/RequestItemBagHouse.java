/*
 * Opens the warehouse at an NPC: the constructor sets id 1706 with id and npcID, and CreatBodyPack
 * writes the byte and then the NPC id as text.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * 打开仓库
 * Request 1706 (reply 61706 ResponseItemBagHouse): byte id, UTF npcID.
 */
public class RequestItemBagHouse extends RequestCommand {
	byte id = -1;
	/**
	 * 仓库NPC ID
	 */
	String npcID = null;

	public RequestItemBagHouse(byte id, String npcID) {
		this.requestCommandID = 1706;
		this.id = id;
		this.npcID = npcID;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] body = null;
		ByteArrayOutputStream byteOut = null;
		DataOutputStream dataOut = null;
		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			dataOut.writeByte(id);
			// id 1 with npcID "n7" gives 01 00 02 6E 37, which is 5 bytes; a null npcID throws and
			// null is returned.
			dataOut.writeUTF(npcID);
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
