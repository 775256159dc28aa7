/*
 * Reads an exchange offer in this order: the offered ItemData, a money cost and a count byte. One
 * cost ItemData follows only when the count is positive, and then the number of the player's own
 * matching items.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class ItemExChangeInfoBody {
	public ItemData itemBody;
	public int costMoney;//交换需要花费的的钱
	public byte costItemCount=0;//交换需要花费的其他道具的种类数（一般为0）
	public ItemData costItemBody;//其他道具信息
	public int coseItemCountSelf;//交换需要自己多少同类道具
	public void DealData(DataInputStream data)
	{
		try
		{
			this.itemBody=new ItemData();
			this.itemBody.DealItemData(data);
			this.costMoney=data.readInt();
			this.costItemCount=data.readByte();
			// With a count of zero or less, no cost item is read and costItemBody keeps its
			// previous value, which is null on a fresh object.
			if(costItemCount>0)
			{
				this.costItemBody=new ItemData();
				this.costItemBody.DealItemData(data);
			}
			this.coseItemCountSelf=data.readInt();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
