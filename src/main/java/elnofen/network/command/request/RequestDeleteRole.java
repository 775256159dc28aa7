/*
 * Produces the body for request 1206: the role id as a four-byte int followed by a one-byte
 * confirm flag, five bytes in all.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestDeleteRole extends RequestCommand {

	/**
	 * The constructor replaces the -1 defaults on both fields before any body is built.
	 */
	int roleID = -1;

	byte confirm = -1;

	public RequestDeleteRole(int roleID, byte confirm) {
		this.requestCommandID = 1206;
		this.roleID = roleID;
		this.confirm = confirm;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte aBuff[] = null;
		DataOutputStream ds = null;
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			ds = new DataOutputStream(baos);
			// Role 258 with confirm 1 encodes as 00 00 01 02 01.
			ds.writeInt(this.roleID);
			ds.writeByte(this.confirm);
			aBuff = baos.toByteArray();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (ds != null) {
				ds.close();
			}
			if (baos != null) {
				baos.close();
			}
		}
		return aBuff;
	}
}
