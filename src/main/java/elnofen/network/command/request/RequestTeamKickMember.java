/*
 * Builds the body of request command 2205: the target role ID as a 4-byte big-endian int, then the
 * cause string via writeUTF.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestTeamKickMember extends RequestCommand {
	int destRoleID = -1;
	String strCause = null;
	
	public RequestTeamKickMember(int destRoleID, String strCause) {
		super();
		
		this.requestCommandID = 2205;
		
		this.destRoleID = destRoleID;
		this.strCause = strCause;
	}

	public byte[] CreatBodyPack() throws Exception {
		byte[] bodyPack = null;
		DataOutputStream dos = null;
		ByteArrayOutputStream baos = null;

		try {
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			
			dos.writeInt(this.destRoleID);
			// A null cause makes writeUTF throw, and the catch leaves the method returning null.
			// An empty cause adds just the length bytes 00 00.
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
