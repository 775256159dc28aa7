/*
 * Uses an item on a target: the constructor sets id 1704 with the item code, target type and
 * target role id, and CreatBodyPack writes them in that order.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * 使用物品
 * Request 1704 (reply 61704 ResponseItemBeUse): UTF itemCode, byte targetType, UTF targetRoleID.
 */
public class RequestItemBeUse extends RequestCommand {
	/**
	 * 物品ItemCode
	 */
	String itemCode = null;
	/**
	 * 使用对象类型
	 */
	byte targetType = -1;
	/**
	 * 目标角色ID
	 */
	String targetRoleID = null;

	public RequestItemBeUse(String itemCode, byte targetType, String targetRoleID) {
		this.requestCommandID = 1704;
		this.itemCode = itemCode;
		this.targetType = targetType;
		this.targetRoleID = targetRoleID;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] body = null;
		ByteArrayOutputStream byteOut = null;
		DataOutputStream dataOut = null;
		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			dataOut.writeUTF(itemCode);
			dataOut.writeByte(targetType);
			// The target role id goes out as text, not as an int, and must be non-null for every
			// target type. itemCode "i" with type 0 and target "5" gives 3 + 1 + 3 = 7 bytes.
			dataOut.writeUTF(targetRoleID);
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
