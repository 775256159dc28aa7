/*
 * Builds the body of request 1711. The constructor stores the item code, and CreatBodyPack writes
 * it with DataOutputStream.writeUTF, which puts a two-byte length before the modified UTF-8 bytes.
 * For example, the code "A7" becomes 00 02 41 37.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestUserPickItem extends RequestCommand {

	String itemCode = null;

	public RequestUserPickItem(String nItemCode) {
		super();
		this.requestCommandID = 1711;
		itemCode = nItemCode;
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
			requestBodyPacket = byteArrayOutputStream.toByteArray();
		} catch (Exception e) {
			// If any write fails, the stack trace is printed here and requestBodyPacket stays
			// null, so the caller receives null instead of a byte array.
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
