/*
 * Builds the body for request 1203 with the role id as a big-endian int first and the login code
 * as a UTF string after it. This is the reverse of the constructor's parameter order.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestEnterRole extends RequestCommand {
	String strLogincode = null;

	int rqeRoleID;

	public RequestEnterRole(int rqeRoleID, String strLogincode) {
		this.requestCommandID = 1203;
		this.rqeRoleID = rqeRoleID;
		this.strLogincode = strLogincode;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte aBuff[] = null;
		DataOutputStream ds = null;
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			ds = new DataOutputStream(baos);
			// The int goes out before the string. For role 7 and a 3-character ASCII code, the
			// body is 4 + 2 + 3 = 9 bytes.
			ds.writeInt(this.rqeRoleID);
			ds.writeUTF(this.strLogincode);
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
