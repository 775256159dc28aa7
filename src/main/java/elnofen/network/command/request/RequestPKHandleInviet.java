/*
 * Answers a PK invitation: the constructor keeps the answer, the invitation's seq string, its type
 * and the inviting role id, and CreatBodyPack packs them as the body.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * 处理PK邀请
 * Request 1316 (reply 71316 ResponsePKJumpMap): byte state, UTF seq, byte type, int roleId.
 */
public class RequestPKHandleInviet extends RequestCommand {
	/**
	 * 处理结果
	 */
	byte state = -1;
	String seq = null;
	/**
	 * 邀请类型
	 */
	byte type = -1;
	/**
	 * 邀请者角色ID
	 */
	int roleId = 0;

	public RequestPKHandleInviet(byte state, String seq, byte type, int roleId) {
		this.requestCommandID = 1316;
		this.state = state;
		this.seq = seq;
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
			// Single bytes, a length-prefixed string and an int follow in this fixed order; state
			// 1, seq "ab", type 0 and role 5 give 1+4+1+4 = 10 bytes.
			dataOut.writeByte(state);
			dataOut.writeUTF(seq);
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
