/*
 * Builds the body of request 2403 from one advice string. DataOutputStream.writeUTF writes it as a
 * two-byte big-endian length followed by the string in modified UTF-8.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestRoleAdvice extends RequestCommand {

	String strAdvice = null;

	public RequestRoleAdvice(String strAdvice) {
		this.strAdvice = strAdvice;
		this.requestCommandID = 2403;
	}

	public byte[] CreatBodyPack() throws Exception {

		byte[] body = null;
		DataOutputStream dataOut = null;
		ByteArrayOutputStream byteOut = null;

		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			// 写入数据

			dataOut.writeUTF(strAdvice);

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
		// If strAdvice is null, writeUTF throws; the catch only prints the exception, so null is
		// returned here.
		return body;
	}

}
