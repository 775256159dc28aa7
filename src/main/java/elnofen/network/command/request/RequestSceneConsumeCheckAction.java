/*
 * Builds the one-byte body of request 1320. The constructor stores the event flag, and
 * CreatBodyPack writes it with DataOutputStream.writeByte.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestSceneConsumeCheckAction extends RequestCommand {

	/**
	 * Sent as one raw byte; nothing here limits it to the two values noted.
	 */
	byte event;//0为非临时包裹，1为临时包裹

	public RequestSceneConsumeCheckAction(byte event) {
		this.requestCommandID = 1320;
		this.event = event;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		// Stays null if writing throws, so the caller gets null instead of a partial body.
		byte[] body = null;
		DataOutputStream dataOut = null;
		ByteArrayOutputStream byteOut = null;
		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			dataOut.writeByte(this.event);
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
