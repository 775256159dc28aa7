/*
 * Builds the body of request command 2203: one byte for the type, then the destination role ID as
 * a 4-byte big-endian int, 5 bytes in all.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestTeamHandleInvie extends RequestCommand {
	byte type = -1;
	int destRoleID = -1;
	
	public RequestTeamHandleInvie(byte type, int destRoleID) {
		super();
		
		this.type = type;
		this.destRoleID = destRoleID;
		this.requestCommandID = 2203;
	}

	public byte[] CreatBodyPack() throws Exception {
		byte[] bodyPack = null;
		DataOutputStream dos = null;
		ByteArrayOutputStream baos = null;

		try {
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			
			dos.writeByte(this.type);
			// For example, type 1 and role 300 give the bytes 01 00 00 01 2C.
			dos.writeInt(this.destRoleID);
			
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
