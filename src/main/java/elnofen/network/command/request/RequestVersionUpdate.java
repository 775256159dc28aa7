/*
 * Builds the body of request 1111 from the version string given to the constructor. CreatBodyPack
 * writes only that string with writeUTF: a two-byte length and then its modified UTF-8 bytes.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestVersionUpdate extends RequestCommand {

	public RequestVersionUpdate(String nVersionID) {
		this.requestCommandID = 1111;
		versionId = nVersionID;
	}

	/**
	 * This is set only in the constructor and must be non-null, because writeUTF cannot encode
	 * null; on any write failure the body comes back null.
	 */
	String versionId = null;

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] requestBodyPacket = null;
		DataOutputStream dataOutputStream = null;
		ByteArrayOutputStream byteArrayOutputStream = null;
		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			dataOutputStream = new DataOutputStream(byteArrayOutputStream);
			dataOutputStream.writeUTF(versionId);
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
