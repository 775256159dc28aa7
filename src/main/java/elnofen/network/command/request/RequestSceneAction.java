/*
 * Builds request 1307 from two strings, magicId then sysTime. Each is written as a two-byte
 * big-endian length followed by its modified UTF-8 bytes.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestSceneAction extends RequestCommand {

	String magicId = null;

	String sysTime = null;

	public RequestSceneAction(String magicId, String sysTime) {
		this.requestCommandID = 1307;
		this.magicId = magicId;
		this.sysTime = sysTime;
	}

	public byte[] CreatBodyPack() throws Exception {

		byte[] body = null;
		DataOutputStream dataOut = null;
		ByteArrayOutputStream byteOut = null;

		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			// 写入数据

			dataOut.writeUTF(magicId);
			// sysTime is sent as text rather than a number, so its format is exactly the string
			// the caller passed in.
			dataOut.writeUTF(sysTime);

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
