/*
 * Creates an account: the constructor stores the credentials, an entry string, the register type,
 * three further strings and three screen ints, and CreatBodyPack writes them in that order as the
 * request body, with no separators between fields.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * 注册帐号
 * Request 1101 (reply 61101 ResponseRegister): UTF username, UTF password, UTF entryValue, byte
 * registerType, UTF uri, UTF webServer, UTF webGame, int width, int height, int colorDepth.
 */
public class RequestRegister extends RequestCommand {
	/**
	 * 用户名
	 */
	String username = null;
	/**
	 * 密码
	 */
	String password = null;
	String entryValue = null;
	/**
	 * 注册类型
	 */
	byte registerType = -1;
	String uri = null;
	String webServer = null;
	String webGame = null;
	/**
	 * 屏幕宽
	 */
	int width = 0;
	/**
	 * 屏幕高
	 */
	int height = 0;
	/**
	 * 颜色深度
	 */
	int colorDepth = 0;

	public RequestRegister(String username, String password, String entryValue,
			byte registerType, String uri, String webServer, String webGame, int width,
			int height, int colorDepth) {
		this.requestCommandID = 1101;
		this.username = username;
		this.password = password;
		this.entryValue = entryValue;
		this.registerType = registerType;
		this.uri = uri;
		this.webServer = webServer;
		this.webGame = webGame;
		this.width = width;
		this.height = height;
		this.colorDepth = colorDepth;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] body = null;
		ByteArrayOutputStream byteOut = null;
		DataOutputStream dataOut = null;
		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			// Six strings are length-prefixed, the type is one byte and the ints take four bytes
			// each, so with every string empty the body is 6×2 + 1 + 3×4 = 25 bytes.
			dataOut.writeUTF(username);
			dataOut.writeUTF(password);
			dataOut.writeUTF(entryValue);
			dataOut.writeByte(registerType);
			dataOut.writeUTF(uri);
			dataOut.writeUTF(webServer);
			dataOut.writeUTF(webGame);
			dataOut.writeInt(width);
			dataOut.writeInt(height);
			dataOut.writeInt(colorDepth);
			// A null in any of the six strings throws before this line; the catch prints it and
			// the method returns null.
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
