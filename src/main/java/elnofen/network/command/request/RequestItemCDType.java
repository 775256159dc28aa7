/*
 * Looks up an item's cooldown type: the constructor sets id 1714 and the item id, and
 * CreatBodyPack writes that id as the only field, with a length prefix.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * 查询物品冷却类型
 * Request 1714 (reply 61714 ResponseItemCDTypeResp): UTF itemId.
 */
public class RequestItemCDType extends RequestCommand {
	/**
	 * 物品ID
	 */
	String itemId = null;

	public RequestItemCDType(String itemId) {
		this.requestCommandID = 1714;
		this.itemId = itemId;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] body = null;
		ByteArrayOutputStream byteOut = null;
		DataOutputStream dataOut = null;
		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			// The body is 2 + the encoded length in bytes, so itemId "abc" gives 5. A null makes
			// writeUTF throw, leaving the result null.
			dataOut.writeUTF(itemId);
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
