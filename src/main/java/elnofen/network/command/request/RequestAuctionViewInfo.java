/*
 * Sends request 3005 with a single auction id as its whole body. writeUTF encodes it as a two-byte
 * length followed by the string's modified UTF-8 bytes.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestAuctionViewInfo extends RequestCommand {
	String id;

	public RequestAuctionViewInfo(String id) {
		this.requestCommandID = 3005;
		this.id = id;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte aBuff[] = null;
		DataOutputStream ds = null;
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			ds = new DataOutputStream(baos);
			// If id is null, writeUTF throws. The catch block prints the stack trace, aBuff stays
			// null, and the method returns null.
			ds.writeUTF(this.id);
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
