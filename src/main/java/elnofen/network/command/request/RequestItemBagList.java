/*
 * Requests the contents of one container page: the constructor sets id 1702 with type and page,
 * and CreatBodyPack writes both as single bytes.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * 取得背包列表
 * Request 1702 (reply 61702 ResponseItemBagList): byte type, byte page.
 */
public class RequestItemBagList extends RequestCommand {
	/**
	 * 容器类型：0背包 2装备
	 */
	byte type = -1;
	/**
	 * 背包页
	 */
	byte page = -1;

	public RequestItemBagList(byte type, byte page) {
		this.requestCommandID = 1702;
		this.type = type;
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
			dataOut.writeByte(type);
			// The body is always two bytes, type then page; the bag (type 0) at page 1 gives 00
			// 01.
			dataOut.writeByte(page);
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
