/*
 * Encodes command 2204 as a fixed five-byte body: the constructor captures a role id and an auth
 * byte, and CreatBodyPack writes them in that order.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestTeamPromotedMember extends RequestCommand {
	int destRoleID = -1 ;
	byte authType = -1; 
	public RequestTeamPromotedMember(final int destRoleID,final byte authType){
		requestCommandID = 2204;
		this.destRoleID = destRoleID ;
		this.authType  =  authType;
	}
	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] body = null;
		ByteArrayOutputStream byteOut = null;
		DataOutputStream dataOut = null;
		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			// Big-endian int then one byte, so role 258 with auth 1 gives 00 00 01 02 01.
			dataOut.writeInt(destRoleID);
			dataOut.writeByte(authType);
			body = byteOut.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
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
