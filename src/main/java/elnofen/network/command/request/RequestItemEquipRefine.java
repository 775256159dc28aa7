/*
 * Carries one equipment code to the server: the constructor fixes the command id and keeps the
 * code, and CreatBodyPack later turns that code into the body bytes sent after the header.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * 装备精炼
 * Request 1767 (reply 61767 ResponseItemEquipRefine): UTF equipID.
 */
public class RequestItemEquipRefine extends RequestCommand {
	/**
	 * 装备ItemCode
	 */
	String equipID = null;

	public RequestItemEquipRefine(String equipID) {
		this.requestCommandID = 1767;
		this.equipID = equipID;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] body = null;
		ByteArrayOutputStream byteOut = null;
		DataOutputStream dataOut = null;
		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			// writeUTF puts a two-byte length first, so "A12" gives five bytes; a null code
			// throws, the catch prints it and the method returns null.
			dataOut.writeUTF(equipID);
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
