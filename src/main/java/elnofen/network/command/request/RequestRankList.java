/*
 * Asks for one ranking list: the constructor keeps the list type and CreatBodyPack writes it as
 * the whole body.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * 取得排行榜
 * Request 2401 (reply 62401 ResponseRankList): byte type.
 */
public class RequestRankList extends RequestCommand {
	/**
	 * 排行榜类型
	 */
	byte type = -1;

	public RequestRankList(byte type) {
		this.requestCommandID = 2401;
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
			// The body is exactly one byte; writeByte keeps the low eight bits, which a byte
			// already fits, so type -1 goes out as FF.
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
