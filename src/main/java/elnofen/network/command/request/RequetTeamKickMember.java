/*
 * Builds the body of request 2205 from a target role id and a cause string. CreatBodyPack writes
 * the int and then the length-prefixed string, and returns the bytes or null if writing throws.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequetTeamKickMember extends RequestCommand {

	public RequetTeamKickMember(int nDestRoleID, String nStrCause) {
		requestCommandID = 2205;
		destRoleID = nDestRoleID;
		strCause = nStrCause;
	}

	int destRoleID = -1;
	String strCause = null;

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] requestBodyPacket = null;
		DataOutputStream dataOutputStream = null;
		ByteArrayOutputStream byteArrayOutputStream = null;
		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			dataOutputStream = new DataOutputStream(byteArrayOutputStream);
			// The order is fixed: a four-byte big-endian id, then the UTF string. For example, id
			// 5 with cause "x" gives 00 00 00 05 00 01 78.
			dataOutputStream.writeInt(destRoleID);
			dataOutputStream.writeUTF(strCause);

			requestBodyPacket = byteArrayOutputStream.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != dataOutputStream) {
				dataOutputStream.close();
			}
			if (null != byteArrayOutputStream) {
				byteArrayOutputStream.close();
			}
		}
		return requestBodyPacket;
	}

}
