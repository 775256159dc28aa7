/*
 * Builds request 1201 from a user name and a login code. Both are written in that order as
 * length-prefixed modified UTF-8 strings, so a reader must take them in the same order.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestRoleList extends RequestCommand {

	String strUserName = null;

	String strLoginCode = null;

	public RequestRoleList(String strUserName,String strLoginCode){
		this.requestCommandID = 1201;
		this.strUserName = strUserName;
		this.strLoginCode = strLoginCode;
	}

	public byte[] CreatBodyPack() throws Exception {

		byte[] body = null;
		DataOutputStream dataOut = null;
		ByteArrayOutputStream byteOut = null;

		try{
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);

			dataOut.writeUTF(strUserName);
			dataOut.writeUTF(strLoginCode);

			// If either string is null or encodes to more than 65535 bytes, writeUTF throws. The
			// catch prints the exception and the method returns null.
			body = byteOut.toByteArray();
		} catch (Exception ex) {
			ex.printStackTrace();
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
