/*
 * Builds the same body under the same command ID 2202 as RequestTeamInvite: the destination role
 * ID as one 4-byte big-endian int.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestTeamInviteMember extends RequestCommand {
	int destRoleID = -1;
	
	
	public RequestTeamInviteMember(int destRoleID) {
		super();
		
		this.requestCommandID = 2202;
		this.destRoleID = destRoleID;
	}

	public byte[] CreatBodyPack() throws Exception {
		byte[] bodyPack = null;
		DataOutputStream dos = null;
		ByteArrayOutputStream baos = null;

		try {
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			
			// For example, role 258 goes out as 00 00 01 02, so the body is always 4 bytes.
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
