/*
 * Builds the body of request command 1412, a single byte giving the list type, so the body is
 * always one byte long.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestTaskList extends RequestCommand {
	/**
	 * The -1 default never reaches the wire, because the only constructor assigns the caller's
	 * byte.
	 */
	byte type = -1;
	
	public RequestTaskList(byte type) {
		super();
		this.requestCommandID = 1412;
		this.type = type;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] bodyPack = null;
		DataOutputStream dos = null;
		ByteArrayOutputStream baos = null;

		try {
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);

			dos.writeByte(this.type);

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
