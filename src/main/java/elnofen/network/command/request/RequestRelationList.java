/*
 * Asks for a friend or enemy list: the constructor stores the relation type and the ordering, and
 * CreatBodyPack packs both into the body.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * 取得好友/仇人列表
 * Request 1902 (reply 61902 ResponseRelationList): byte relationType, byte orderType.
 */
public class RequestRelationList extends RequestCommand {
	/**
	 * 关系类型
	 */
	byte relationType = -1;
	/**
	 * 排序类型
	 */
	byte orderType = -1;

	public RequestRelationList(byte relationType, byte orderType) {
		this.requestCommandID = 1902;
		this.relationType = relationType;
		this.orderType = orderType;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] body = null;
		ByteArrayOutputStream byteOut = null;
		DataOutputStream dataOut = null;
		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			// The body is two bytes, relation type first and ordering second; swapping these
			// writes would swap their meaning in the body, and type 1 with order 0 gives 01 00.
			dataOut.writeByte(relationType);
			dataOut.writeByte(orderType);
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
