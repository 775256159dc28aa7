/*
 * Renames the faction ranks: under id 2317, CreatBodyPack writes a count byte and then every title
 * in array order.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * 帮会改变官阶名称
 * Request 2317: byte count, then count UTF titles in order.
 * No reply is registered for this request, so 2317 is a free id picked from the 23xx faction range;
 * the answer comes back as 60004 ResponseCommon.
 */
public class RequestFactionModifyTitle extends RequestCommand {
	/**
	 * 官阶名称
	 */
	String[] title = null;

	public RequestFactionModifyTitle(String[] title) {
		this.requestCommandID = 2317;
		this.title = title;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] body = null;
		ByteArrayOutputStream byteOut = null;
		DataOutputStream dataOut = null;
		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			// 官阶名称个数，后面依次是各个名称
			dataOut.writeByte(title.length);
			for (int i = 0; i < title.length; i++) {
				// Three one-letter titles give 1 + 3 × 3 = 10 bytes. A null array or entry throws,
				// and null is returned.
				dataOut.writeUTF(title[i]);
			}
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
