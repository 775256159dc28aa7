/*
 * Sends a request to join a faction: the constructor sets id 2309 and the target id, and
 * CreatBodyPack writes that id alone as the body.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * 帮会申请
 * Request 2309: int factionId.
 * No reply is registered for this request, so 2309 is a free id picked from the 23xx faction range;
 * the answer comes back as 60004 ResponseCommon.
 */
public class RequestFactionApplicaiton extends RequestCommand {
	/**
	 * 申请加入的帮会ID
	 */
	int factionId = 0;

	public RequestFactionApplicaiton(int factionId) {
		this.requestCommandID = 2309;
		this.factionId = factionId;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] body = null;
		ByteArrayOutputStream byteOut = null;
		DataOutputStream dataOut = null;
		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			// writeInt always emits four big-endian bytes, so factionId 258 gives the body 00 00
			// 01 02.
			dataOut.writeInt(factionId);
			// No flush is needed, because DataOutputStream writes straight through to byteOut.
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
