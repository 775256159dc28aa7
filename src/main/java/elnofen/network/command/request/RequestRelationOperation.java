/*
 * Performs one operation on a friend or enemy relation: the constructor stores the operation type,
 * relation type, role name and role id, and CreatBodyPack writes them in that order.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * 好友/仇人操作
 * Request 1901: byte operationType, byte relationType, UTF roleName, int roleID.
 * No reply is registered for this request, so 1901 is a free id picked from the 19xx relation
 * range; the answer comes back as 60004 ResponseCommon.
 */
public class RequestRelationOperation extends RequestCommand {
	/**
	 * 操作类型
	 */
	byte operationType = -1;
	/**
	 * 关系类型
	 */
	byte relationType = -1;
	/**
	 * 角色名
	 */
	String roleName = null;
	/**
	 * 角色ID
	 */
	int roleID = 0;

	public RequestRelationOperation(byte operationType, byte relationType, String roleName, int roleID) {
		this.requestCommandID = 1901;
		this.operationType = operationType;
		this.relationType = relationType;
		this.roleName = roleName;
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
			// The two type bytes lead, then the length-prefixed name, then the four-byte id;
			// operation 1, relation 0, name "Li" and id 9 give 1+1+4+4 = 10 bytes.
			dataOut.writeByte(operationType);
			dataOut.writeByte(relationType);
			dataOut.writeUTF(roleName);
			dataOut.writeInt(roleID);
			// A null role name throws in writeUTF; the body then stays null and null is what the
			// caller receives.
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
