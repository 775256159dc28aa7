/*
 * Builds the body of request 1713, which holds an item code and a one-byte type set in the
 * constructor. CreatBodyPack writes the code as a length-prefixed UTF string and then the type
 * byte, so the reading side must take them in that order.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestUserRollConfrim extends RequestCommand {
	private String itemCode;
	private byte type;

	public RequestUserRollConfrim(String itemCode, byte type) {
		super();
		this.requestCommandID = 1713;
		this.itemCode = itemCode;
		this.type = type;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] requestBodyPacket = null;
		DataOutputStream dataOutputStream = null;
		ByteArrayOutputStream byteArrayOutputStream = null;
		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			dataOutputStream = new DataOutputStream(byteArrayOutputStream);
			dataOutputStream.writeUTF(itemCode);
			// The type byte comes directly after the string's bytes. For example, code "X" with
			// type 2 gives 00 01 58 02, four bytes in all.
			dataOutputStream.writeByte(type);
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
