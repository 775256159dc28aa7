/*
 * Represents command 1756, which carries no fields; CreatBodyPack returns an empty body.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestTranUserTransferOk extends RequestCommand {

	public RequestTranUserTransferOk() {
		requestCommandID = 1756;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] body = null;
		ByteArrayOutputStream byteOut = null;
		DataOutputStream dataOut = null;
		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			// Nothing is written, so toByteArray returns a zero-length array rather than null; the
			// DataOutputStream is opened and closed without being used.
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
