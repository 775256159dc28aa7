/*
 * Builds the body of request command 1108. The body holds only a user name, written with writeUTF,
 * so it is a 2-byte length followed by the name's modified UTF-8 bytes.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestServerLoad extends RequestCommand {
	String strUserName;
	
	public RequestServerLoad(String strUserName) {
		super();
		this.requestCommandID = 1108;
		this.strUserName = strUserName;
	}

	public byte[] CreatBodyPack() throws Exception {
		byte[] bodyPack = null;
		DataOutputStream dos = null;
		ByteArrayOutputStream baos = null;

		try {
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			
			dos.writeUTF(this.strUserName);
			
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

		// This is null when writeUTF failed, for example on a null name, because the catch only
		// prints the exception.
		return bodyPack;
	}
}
