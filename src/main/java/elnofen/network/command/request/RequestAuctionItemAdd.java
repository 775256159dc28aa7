/*
 * Serializes listing request 3001 into a byte array. It writes the item code as a length-prefixed
 * UTF string, then count, fixed price and price as ints, a duration byte and a price-type int, in
 * exactly that order.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestAuctionItemAdd extends RequestCommand {
	String itemCode;
	int Count;
	int fixedPrice;
	int price;
	byte durationHr;
	int priceType;

	public RequestAuctionItemAdd(String itemCode, int count, int fixedPrice,
			int price, byte durationHr,int priceType) {
		this.requestCommandID = 3001;
		this.itemCode = itemCode;
		this.Count = count;
		this.fixedPrice = fixedPrice;
		this.price = price;
		this.durationHr = durationHr;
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
			// Nothing in the stream marks where fields end, so this write order is the layout the
			// reader must follow. With a 4-character ASCII code the body is 6 + 4 + 4 + 4 + 1 + 4
			// = 23 bytes.
			ds.writeUTF(this.itemCode);
			ds.writeInt(this.Count);
			ds.writeInt(this.fixedPrice);
			ds.writeInt(this.price);
			ds.writeByte(this.durationHr);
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
