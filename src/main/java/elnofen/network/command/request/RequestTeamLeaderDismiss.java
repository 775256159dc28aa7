/*
 * Builds the body of request command 2206, a single writeUTF cause string: a 2-byte length
 * followed by its modified UTF-8 bytes.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestTeamLeaderDismiss extends RequestCommand {
	String strCause = null;
	
	public RequestTeamLeaderDismiss(String strCause) {
		super();
		
		this.requestCommandID = 2206;
		this.strCause = strCause;
	}

	public byte[] CreatBodyPack() throws Exception {
		byte[] bodyPack = null;
		DataOutputStream dos = null;
		ByteArrayOutputStream baos = null;

		try {
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			
			// For example, "ok" becomes 00 02 6F 6B, while a null cause throws inside writeUTF and
			// the method returns null.
			dos.writeUTF(this.strCause);
			
			bodyPack = baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dos != null) {
				dos.close();
			}
			if (baos != null) {
				baos.close();
			}
		}

		return bodyPack;
	}
}
