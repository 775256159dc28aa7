/*
 * Changes one piece of faction information: the constructor sets id 2315 with a type byte and the
 * new text, and CreatBodyPack writes the type before the text.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * 修改帮会信息
 * Request 2315: byte type, UTF content.
 * No reply is registered for this request, so 2315 is a free id picked from the 23xx faction range;
 * the answer comes back as 60004 ResponseCommon.
 */
public class RequestFactionModifyInfo extends RequestCommand {
	/**
	 * 修改类型
	 */
	byte type = -1;
	/**
	 * 修改内容
	 */
	String content = null;

	public RequestFactionModifyInfo(byte type, String content) {
		this.requestCommandID = 2315;
		this.type = type;
		this.content = content;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] body = null;
		ByteArrayOutputStream byteOut = null;
		DataOutputStream dataOut = null;
		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			dataOut.writeByte(type);
			// The body is 1 + 2 + the encoded length in bytes: type 2 with content "hi" is 5
			// bytes, and each Chinese character adds three.
			dataOut.writeUTF(content);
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
