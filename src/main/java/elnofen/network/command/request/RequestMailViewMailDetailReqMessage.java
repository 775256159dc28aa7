/*
 * Asks for the details of one mail by its id: the constructor stores the id and CreatBodyPack
 * turns it into a four-byte body.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * 查看邮件详情
 * Request 1773 (reply 61773 ResponseMailViewMailDetailReqMessage): int mailId.
 */
public class RequestMailViewMailDetailReqMessage extends RequestCommand {
	/**
	 * 邮件ID
	 */
	int mailId = 0;

	public RequestMailViewMailDetailReqMessage(int mailId) {
		this.requestCommandID = 1773;
		this.mailId = mailId;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] body = null;
		ByteArrayOutputStream byteOut = null;
		DataOutputStream dataOut = null;
		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			// writeInt is big-endian, so mail 258 becomes 00 00 01 02; any int, negative included,
			// is sent unchanged.
			dataOut.writeInt(mailId);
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
