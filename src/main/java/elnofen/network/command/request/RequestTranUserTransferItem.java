/*
 * Encodes command 1751 as a four-byte body holding the role id given to the constructor.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestTranUserTransferItem extends RequestCommand {
	int roleID;

	public RequestTranUserTransferItem(final int roleID) {
		requestCommandID = 1751;
		this.roleID = roleID;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] body = null;
		ByteArrayOutputStream byteOut = null;
		DataOutputStream dataOut = null;
		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			// Big-endian order: role 1000 becomes 00 00 03 E8, and negative ids go out in two's
			// complement, e.g. -1 as FF FF FF FF.
			dataOut.writeInt(roleID);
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
