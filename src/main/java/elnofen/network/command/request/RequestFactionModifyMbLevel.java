/*
 * Changes a member's rank: the constructor sets id 2316 with type, level and roleID, and
 * CreatBodyPack writes them in that order as a fixed 6-byte body.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * 帮会人员官阶变更
 * Request 2316: byte type, byte level, int roleID.
 * No reply is registered for this request, so 2316 is a free id picked from the 23xx faction range;
 * the answer comes back as 60004 ResponseCommon.
 */
public class RequestFactionModifyMbLevel extends RequestCommand {
	/**
	 * 操作类型
	 */
	byte type = -1;
	/**
	 * 官阶
	 */
	byte level = -1;
	/**
	 * 角色ID
	 */
	int roleID = 0;

	public RequestFactionModifyMbLevel(byte type, byte level, int roleID) {
		this.requestCommandID = 2316;
		this.type = type;
		this.level = level;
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
			dataOut.writeByte(level);
			// Example: type 1, level 3 and roleID 1000 give 01 03 00 00 03 E8. Swapping the writes
			// would shift every field, since the body carries no tags.
			dataOut.writeInt(roleID);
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
