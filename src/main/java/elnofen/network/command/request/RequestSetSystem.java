/*
 * Builds the body of request command 2402 from two writeUTF strings, key then value. Each string
 * is prefixed with its 2-byte encoded length, and the reader must take them in that order.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestSetSystem extends RequestCommand {
	String strKey = null;
	String strValue = null;
	
	public RequestSetSystem(String strKey, String strValue) {
		super();
		
		this.strKey = strKey;
		this.strValue = strValue;
		this.requestCommandID = 2402;
	}

	public byte[] CreatBodyPack() throws Exception {
		byte[] bodyPack = null;
		DataOutputStream dos = null;
		ByteArrayOutputStream baos = null;

		try {
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);

			dos.writeUTF(this.strKey);
			dos.writeUTF(this.strValue);
			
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

		// This is null if either string is null or encodes to more than 65535 bytes, because
		// writeUTF throws and the catch swallows it.
		return bodyPack;
	}	
}
