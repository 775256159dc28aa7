/*
 * Builds the body for command 1332 from a type byte, three strings and an int, which CreatBodyPack
 * writes in the order type, mapID, npcID, npcSeq, layer.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestTowerMapEnter extends RequestCommand {
	byte type;
	String mapID;
	String npcID;
	String npcSeq = null;
	int layer;

	public RequestTowerMapEnter(final byte type, final String mapID, final String npcID, final String npcSeq, final int layer) {
		requestCommandID = 1332;
		this.type = type;
		this.mapID = mapID;
		this.npcID = npcID;
		this.layer = layer;
		this.npcSeq = npcSeq;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] body = null;
		ByteArrayOutputStream byteOut = null;
		DataOutputStream dataOut = null;
		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			// Length is 1 + three (2 + encoded length) strings + 4, so with one ASCII character in
			// each string the body is 14 bytes.
			dataOut.writeByte(type);
			dataOut.writeUTF(mapID);
            dataOut.writeUTF(npcID);
            // A null npcSeq makes writeUTF throw; the catch prints the trace and null is returned
            // instead of a partial body.
            dataOut.writeUTF(npcSeq);
			dataOut.writeInt(layer);
			// DataOutputStream passes each write straight to byteOut, so toByteArray already holds
			// every field without a flush.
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
