/*
 * Builds the body for command 1110 from three strings, which CreatBodyPack writes as user name,
 * password, then repeated password.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestUserModifyPwd extends RequestCommand {
	String strPassword = null;
	String strPassAgain = null;
	String strUserName =null;
	 
	public RequestUserModifyPwd(final String strUserName,final String strPassword,final String strPassAgain) {
		requestCommandID = 1110;
		this.strUserName = strUserName;
		this.strPassword = strPassword;
		this.strPassAgain = strPassAgain;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] body = null;
		ByteArrayOutputStream byteOut = null;
		DataOutputStream dataOut = null;
		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			// Wire order matches the constructor parameters, not the field declarations; each
			// string gets a two-byte length, so name "a" with passwords "bc" gives 00 01 61 00 02
			// 62 63 00 02 62 63.
			dataOut.writeUTF(strUserName);
			dataOut.writeUTF(strPassword);
			dataOut.writeUTF(strPassAgain);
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
