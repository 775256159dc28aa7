/*
 * Decodes one item slot of a container listing into public fields; respType tells which container
 * it is. The fields come in a fixed wire order of bytes, UTF strings and ints, ending with four
 * career bytes, a currency type byte and a price.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class ItemBagListBody {
	public byte currentLine;
	public byte currentRow;
	/**
	 * 其中  0 为背包1 为装备栏2 为工会仓库3 为盟帮拍卖品4 为摊位可改变
	 */
	public byte respType;

	// 道具品质[2]
	public byte itemQuality = 0;

	// 备用字段
	public String itemCode = null;

	// 原始代码(name)
	public String itemID = null;

	// 名称
	public String itemName = null;

	// 描述
	public String itemDesc = null;

	// 图片ID
	public String imageId = null;

	// 图片类型
	public byte imageType = 0;

	// 拥有数量
	public byte itempNum = 0;

	// 铭文列表[206]
	public String strColor = null;

	// 等级
	public int level = 0;

	//道具级别（所属等级）[32]
	public byte byLevel = 0;

	// 冷却类型
	public int cdType = 0;

	// 职业
	public byte[] career = null;

	// 0:银两、1 元宝、2帮贡
	public byte usedType = 0;

	// 物品价格
	public int priceValue=0;
	
	public void DealItemBagListBody(DataInputStream data) {
		try
    	{
			// respType comes first on the wire, ahead of the row and column bytes, even though it
			// is declared after them.
			this.respType=data.readByte();
			this.currentLine=data.readByte();
			this.currentRow=data.readByte();
			this.itemQuality = data.readByte();
			this.itemCode = data.readUTF();
			this.itemID = data.readUTF();
			this.itemName = data.readUTF();
			this.itemDesc = data.readUTF();
			this.imageId = data.readUTF();
			this.imageType = data.readByte();
			// The owned count is a signed byte, so only -128 to 127 fit.
			this.itempNum= data.readByte();
			this.strColor = data.readUTF();
			this.level=data.readInt();
			this.byLevel=data.readByte();
			this.cdType=data.readInt();
			// A new four-element array is created on each call, and no count precedes the four
			// career bytes.
			this.career=new byte[4];
			for(int i=0;i<4;i++)
			{
				this.career[i]=data.readByte(); 
			}
			this.usedType = data.readByte();
			this.priceValue= data.readInt();
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
	}
}
