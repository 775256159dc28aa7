/*
 * Renames a role: the constructor keeps the role id and the new name, and CreatBodyPack writes
 * both into the request body.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * 修改角色名
 * Request 1209 (reply 61209 ResponseModifyRoleName): int roleId, UTF roleName.
 */
public class RequestModifyRoleName extends RequestCommand {
	/**
	 * 角色ID
	 */
	int roleId = 0;
	/**
	 * 新角色名
	 */
	String roleName = null;

	public RequestModifyRoleName(int roleId, String roleName) {
		this.requestCommandID = 1209;
		this.roleId = roleId;
		this.roleName = roleName;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] body = null;
		ByteArrayOutputStream byteOut = null;
		DataOutputStream dataOut = null;
		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			// The four-byte id comes before the length-prefixed name, so role 7 named "Tom" makes
			// 4+2+3 = 9 bytes; a null name throws, is printed, and leaves the body null.
			dataOut.writeInt(roleId);
			dataOut.writeUTF(roleName);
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
