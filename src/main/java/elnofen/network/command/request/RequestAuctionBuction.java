/*
 * Builds the body for request 3002: an auction id string, a one-byte type and a four-byte price.
 * DataOutputStream writes them high byte first into an in-memory array, and CreatBodyPack returns
 * that array.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestAuctionBuction extends RequestCommand {
	String id;
	byte type;
	int buctionPrice;

	public RequestAuctionBuction(String id, byte type, int buctionPrice) {
		this.requestCommandID = 3002;
		this.id = id;
		this.type = type;
		this.buctionPrice = buctionPrice;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte aBuff[] = null;
		DataOutputStream ds = null;
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			ds = new DataOutputStream(baos);
			// writeUTF writes a two-byte length and then the modified UTF-8 bytes. A 3-character
			// ASCII id therefore takes 5 bytes, making the whole body 5 + 1 + 4 = 10 bytes.
			ds.writeUTF(this.id);
			ds.writeByte(this.type);
			ds.writeInt(this.buctionPrice);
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
