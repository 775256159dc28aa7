/*
 * Encodes command 1757 as a one-byte body carrying the type value passed to the constructor.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestTranUserTransferCancel extends RequestCommand {
	byte type;

	public RequestTranUserTransferCancel(final byte type) {
		requestCommandID = 1757;
		this.type = type;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] body = null;
		ByteArrayOutputStream byteOut = null;
		DataOutputStream dataOut = null;
		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			// With no exception possible here the body is exactly one byte, for example 01 for
			// type 1.
			dataOut.writeByte(type);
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
