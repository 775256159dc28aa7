/*
 * Builds the five-byte body of command 1753 from a role id and an agree flag, written int first
 * then byte.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestTranUserTransferItemSelect extends RequestCommand {
	int roleID;
	byte isAgree;

	public RequestTranUserTransferItemSelect(final int roleID,final byte isAgree) {
		requestCommandID = 1753;
		this.roleID = roleID;
		this.isAgree = isAgree;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] body = null;
		ByteArrayOutputStream byteOut = null;
		DataOutputStream dataOut = null;
		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			dataOut.writeInt(roleID);
			// The flag occupies the last byte; role 5 with flag 1 yields 00 00 00 05 01.
			dataOut.writeByte(isAgree);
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
