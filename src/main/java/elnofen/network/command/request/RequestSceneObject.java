/*
 * Builds the body of request 1318 from a map ID followed by a scene ID, each written as a
 * length-prefixed UTF string.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestSceneObject extends RequestCommand {
	String mapID = null;
	String sceneID = null;

	public RequestSceneObject(String mapID, String sceneID) {
		this.mapID = mapID;
		this.sceneID = sceneID;
		this.requestCommandID = 1318;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte[] body = null;
		DataOutputStream dataOut = null;
		ByteArrayOutputStream byteOut = null;
		try {
			byteOut = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteOut);
			// Each string carries its own 2-byte length, so the receiver can split the two; for
			// "m1" and "s2" the body is 8 bytes. If either is null the write stops and null is
			// returned.
			dataOut.writeUTF(this.mapID);
			dataOut.writeUTF(this.sceneID);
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
