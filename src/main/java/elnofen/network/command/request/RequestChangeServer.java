/*
 * Encodes the target server name as the entire body of request 1204, written as a single writeUTF
 * string.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestChangeServer extends RequestCommand {
	String destServer = null;

	public RequestChangeServer(String destServer) {
		this.requestCommandID = 1204;
		this.destServer = destServer;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte aBuff[] = null;
		DataOutputStream ds = null;
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			ds = new DataOutputStream(baos);
			// toByteArray copies the buffer before the finally block closes the streams. Closing
			// them afterwards therefore leaves the returned array unchanged.
			ds.writeUTF(this.destServer);
			aBuff = baos.toByteArray();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (ds != null) {
				ds.close();
			}
			if (baos != null) {
				baos.close();
			}
		}
		return aBuff;
	}

}
