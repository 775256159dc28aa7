/*
 * Builds request 1215, which asks about one role; the body is just roleID as a four-byte
 * big-endian int.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestRoleLookRoleInfoReq extends RequestCommand {

	int roleID;

	public RequestRoleLookRoleInfoReq(int roleID) {
		this.requestCommandID = 1215;
		this.roleID = roleID;
	}

	public byte[] CreatBodyPack() throws Exception {
		byte[] body = null;
		DataOutputStream dataOut = null;
		ByteArrayOutputStream byteOut = null;

		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			dataOut.writeInt(roleID);

			// Example: roleID 258 yields the bytes 0, 0, 1, 2, so the body is always four bytes.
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
