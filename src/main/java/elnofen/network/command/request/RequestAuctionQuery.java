/*
 * Packs search request 3003 as three single-byte filters (item type, quality, level) followed by
 * the page number and price type as ints. A successful body is always 3 + 4 + 4 = 11 bytes.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestAuctionQuery extends RequestCommand {
	byte itemType;
	byte quality;
	byte level;
	int curPageNum;
	int priceType;

	public RequestAuctionQuery(byte itemType, byte quality, byte level,
			int curPageNum, int priceType) {
		this.requestCommandID = 3003;
		this.itemType = itemType;
		this.quality = quality;
		this.level = level;
		this.curPageNum = curPageNum;
		this.priceType = priceType;
	}

	@Override
	public byte[] CreatBodyPack() throws Exception {
		byte aBuff[] = null;
		DataOutputStream ds = null;
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			ds = new DataOutputStream(baos);
			// The three filter bytes come first and in this order. The reader can tell them apart
			// only by position, since there is no length or tag per field.
			ds.writeByte(this.itemType);
			ds.writeByte(this.quality);
			ds.writeByte(this.level);
			ds.writeInt(this.curPageNum);
			ds.writeInt(this.priceType);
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
