/*
 * Builds request 1207, whose body is the single confirm byte. The field starts at -1, but the
 * constructor always overwrites it.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestRoleLogout extends RequestCommand {

	byte confirm = -1;

	public RequestRoleLogout(byte confirm) {
		this.requestCommandID = 1207;
		this.confirm = confirm;
	}

	public byte[] CreatBodyPack() throws Exception {
		byte[] body = null;
		DataOutputStream dataOut = null;
		ByteArrayOutputStream byteOut = null;

		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);

			// writeByte keeps only the low eight bits, so the body is always exactly one byte
			// long.
			dataOut.writeByte(confirm);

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
