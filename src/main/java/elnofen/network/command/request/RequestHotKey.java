/*
 * Sets a hotkey: the constructor sets id 1210 with an action byte, a key id and the key's content,
 * and CreatBodyPack writes them in that order into a new stream.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * 设置快捷键
 * Request 1210 (reply 61210 ResponseHotKey): byte action, UTF keyID, UTF meta.
 */
public class RequestHotKey extends RequestCommand {
	/**
	 * 操作类型
	 */
	byte action = -1;
	/**
	 * 快捷键ID
	 */
	String keyID = null;
	/**
	 * 快捷键内容
	 */
	String meta = null;

	public RequestHotKey(byte action, String keyID, String meta) {
		this.requestCommandID = 1210;
		this.action = action;
		this.keyID = keyID;
		this.meta = meta;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] body = null;
		ByteArrayOutputStream byteOut = null;
		DataOutputStream dataOut = null;
		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			dataOut.writeByte(action);
			dataOut.writeUTF(keyID);
			// Each string carries its own two-byte length: action 1, keyID "k1" and meta "m" give
			// 1 + 4 + 3 = 8 bytes.
			dataOut.writeUTF(meta);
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
