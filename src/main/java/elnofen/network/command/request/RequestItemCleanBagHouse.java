/*
 * Sorts a bag page: the constructor sets id 1707 with id and page, and CreatBodyPack writes both
 * as single bytes, the same layout RequestItemBagList uses.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * 整理背包
 * Request 1707: byte id, byte page.
 * No reply is registered for this request, so 1707 is a free id picked from the 17xx item range;
 * the answer comes back as 61702 (bag list) or 60004.
 */
public class RequestItemCleanBagHouse extends RequestCommand {
	byte id = -1;
	/**
	 * 背包页
	 */
	byte page = -1;

	public RequestItemCleanBagHouse(byte id, byte page) {
		this.requestCommandID = 1707;
		this.id = id;
		this.page = page;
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
			// The body is always two bytes; id 0 and page 2 give 00 02.
			dataOut.writeByte(page);
			// No flush is needed, since DataOutputStream writes straight into byteOut.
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
