/*
 * Encodes the body for request 3004 as one type byte followed by a big-endian int page index. A
 * successful call therefore returns a five-byte array.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestAuctionMyAuction extends RequestCommand {
	byte type;
	int currentPageIndex;

	public RequestAuctionMyAuction(byte type, int currentPageIndex) {
		this.requestCommandID = 3004;
		this.type = type;
		this.currentPageIndex = currentPageIndex;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte aBuff[] = null;
		DataOutputStream ds = null;
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			ds = new DataOutputStream(baos);
			ds.writeByte(this.type);
			// The page index takes four bytes, high byte first, so page 2 goes out as 00 00 00 02.
			ds.writeInt(this.currentPageIndex);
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
