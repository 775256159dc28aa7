/*
 * Sends a PK invitation to another role: the constructor records the invitation type and the
 * target role id, and CreatBodyPack serializes them.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * PK邀请
 * Request 1315 (reply 71315 ResponsePKInviet): byte type, int roleId.
 */
public class RequestPKInviet extends RequestCommand {
	/**
	 * 邀请类型
	 */
	byte type = -1;
	/**
	 * 被邀请的角色ID
	 */
	int roleId = 0;

	public RequestPKInviet(byte type, int roleId) {
		this.requestCommandID = 1315;
		this.type = type;
		this.roleId = roleId;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] body = null;
		ByteArrayOutputStream byteOut = null;
		DataOutputStream dataOut = null;
		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			// The body is five bytes, one for the type and then the role id as a big-endian int,
			// so type 2 to role 300 gives 02 00 00 01 2C.
			dataOut.writeByte(type);
			dataOut.writeInt(roleId);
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
