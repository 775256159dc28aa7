/*
 * Reads one auction entry from a stream in this order: id, name, image id, count, current price,
 * fixed price, remaining time and price type.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class AuctionInfoBody {
	public String id;//拍卖id
	public String itemName;//拍卖品名字
	public String itemImageId;//拍卖品图片id
	public int Count;//拍卖品数量
	public int currentPrice;//当前竞价
	public int fixedPrice;//一口价
	public long remainTime;//结束时刻（剩余时间加上接收时的当前时间）
	public int priceType;//当前竞价的货币类型

	public void DealAuctionInfo(DataInputStream data) {
		try
		{
			this.id=data.readUTF();
			this.itemName=data.readUTF();
			this.itemImageId=data.readUTF();
			this.Count=data.readInt();
			this.currentPrice=data.readInt();
			this.fixedPrice=data.readInt();
			// Stores an absolute end time rather than a duration. For example, a received 60000 at
			// a clock of 1000000 gives 1060000. This lines up with System.currentTimeMillis only
			// if the sender counts in milliseconds.
			this.remainTime=data.readLong()+System.currentTimeMillis();
			this.priceType=data.readInt();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

}
