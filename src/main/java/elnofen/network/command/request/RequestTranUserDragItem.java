/*
 * Serializes command 1754: an item code string followed by a direction byte, stored by the
 * constructor and written by CreatBodyPack.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestTranUserDragItem extends RequestCommand {
	String itemCode;
	byte direction;

	public RequestTranUserDragItem(final String itemCode,final byte direction) {
		requestCommandID = 1754;
		this.itemCode = itemCode;
		this.direction = direction;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] body = null;
		ByteArrayOutputStream byteOut = null;
		DataOutputStream dataOut = null;
		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			// Item code "A7" with direction 1 produces 00 02 41 37 01; a code over 65535 encoded
			// bytes raises UTFDataFormatException, caught below.
			dataOut.writeUTF(itemCode);
			dataOut.writeByte(direction);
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
