/*
 * Requests one kind of faction-war information: the constructor sets id 2307 and the type byte,
 * and CreatBodyPack writes just that byte into a new stream on each call.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * 帮会战信息显示
 * Request 2307 (reply 62307 ResponseFactionBattleShowInfo): byte type.
 */
public class RequestFactionBattleShowInfo extends RequestCommand {
	/**
	 * 信息类型
	 */
	byte type = -1;

	public RequestFactionBattleShowInfo(byte type) {
		this.requestCommandID = 2307;
		this.type = type;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] body = null;
		ByteArrayOutputStream byteOut = null;
		DataOutputStream dataOut = null;
		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			// The body is always one byte long; type 2 gives {0x02}, and any value from -128 to
			// 127 passes unchanged.
			dataOut.writeByte(type);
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
