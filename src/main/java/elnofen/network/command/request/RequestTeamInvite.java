/*
 * Builds the body of request command 2202, which is just the target role ID written as a 4-byte
 * big-endian int.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestTeamInvite extends RequestCommand {
	int destRoleId = -1;
	
	public RequestTeamInvite(int destRoleId) {
		super();
		
		this.requestCommandID = 2202;
		this.destRoleId = destRoleId;
	}

	public byte[] CreatBodyPack() throws Exception {
		byte[] bodyPack = null;
		DataOutputStream dos = null;
		ByteArrayOutputStream baos = null;

		try {
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			
			// The field default of -1 would be sent as FF FF FF FF, but the constructor always
			// replaces it.
			dos.writeInt(this.destRoleId);
			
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
