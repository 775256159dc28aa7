/*
 * Builds request 2504 from an int id and a code string. The body is four big-endian bytes for the
 * id, then the code as a length-prefixed modified UTF-8 string.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestSceneActivityCodeAction extends RequestCommand {

	int id;

	String code;

	public RequestSceneActivityCodeAction(int id, String code) {
		this.requestCommandID = 2504;
		this.id = id;
		this.code = code;
	}

	public byte[] CreatBodyPack() throws Exception {

		byte[] body = null;
		DataOutputStream dataOut = null;
		ByteArrayOutputStream byteOut = null;

		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			// 写入数据

			dataOut.writeInt(id);
			// Example: id 3 with code "AB" gives 4 + 2 + 2 = 8 bytes.
			dataOut.writeUTF(code);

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
