/*
 * Builds the body for command 1755: a coin count as a four-byte int, then a single string holding
 * the item codes.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestTranUserLock extends RequestCommand {
	int coinNum;
	String itemCodeList;

	public RequestTranUserLock(final int coinNum,final String itemCodeList) {
		requestCommandID = 1755;
		this.coinNum = coinNum;
		this.itemCodeList = itemCodeList;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] body = null;
		ByteArrayOutputStream byteOut = null;
		DataOutputStream dataOut = null;
		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			dataOut.writeInt(coinNum);
			// All item codes travel in one writeUTF string, so their combined encoded size is
			// capped at 65535 bytes; past that, or on null, null is returned.
			dataOut.writeUTF(itemCodeList);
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
