/*
 * Builds the body for request 1103 from four strings: user name, safe password, new password and
 * its repeat. Each is written by writeUTF with its own two-byte length prefix, so the reader
 * splits them back in the same order.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestChangePwd extends RequestCommand {

	String strUserName = null;

	String strSafePwd = null;

	String strNewPwd = null;

	String strNewPwdAgain = null;

	public RequestChangePwd(String strUserName, String strSafePwd,
			String strNewPwd, String strNewPwdAgain) {
		this.requestCommandID = 1103;
		this.strUserName = strUserName;
		this.strSafePwd = strSafePwd;
		this.strNewPwd = strNewPwd;
		this.strNewPwdAgain = strNewPwdAgain;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte aBuff[] = null;
		DataOutputStream ds = null;
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			ds = new DataOutputStream(baos);
			ds.writeUTF(this.strUserName);
			ds.writeUTF(this.strSafePwd);
			// Both new-password strings are sent as given, without being compared here. A user
			// name "ab" plus three 4-character ASCII passwords gives 4 + 6 + 6 + 6 = 22 bytes.
			ds.writeUTF(this.strNewPwd);
			ds.writeUTF(this.strNewPwdAgain);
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
