/*
 * Answers a faction application: the constructor sets id 2312 and the three values, and
 * CreatBodyPack writes them in declaration order into a 6-byte body.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * 帮会申请操作
 * Request 2312: byte type, byte control, int roleID.
 * No reply is registered for this request, so 2312 is a free id picked from the 23xx faction range;
 * the answer comes back as 60004 ResponseCommon.
 */
public class RequestFactionControl extends RequestCommand {
	/**
	 * 操作类型
	 */
	byte type = -1;
	/**
	 * 同意/拒绝
	 */
	byte control = -1;
	/**
	 * 角色ID
	 */
	int roleID = 0;

	public RequestFactionControl(byte type, byte control, int roleID) {
		this.requestCommandID = 2312;
		this.type = type;
		this.control = control;
		this.roleID = roleID;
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
			dataOut.writeByte(control);
			// The body carries no field tags, so order alone tells the fields apart; type 1,
			// control 0, roleID 7 gives 01 00 00 00 00 07.
			dataOut.writeInt(roleID);
			// toByteArray needs no flush, because DataOutputStream writes straight into byteOut.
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
