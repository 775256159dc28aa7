/*
 * Decodes one NPC shop entry. It reads grid position bytes, item identity and description strings,
 * the price type, price and maximum purchase amount, then four career bytes and a level int. Each
 * call replaces career with a new four-element array, so an array kept from an earlier call is not
 * modified.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class GetNpcStoreRespBody {

	public byte currentLine;
	public byte currentRow;
	public String itemID = null;//商店商品ID
    public String itemName = null;//商店商品名称
    public String itemDesc = null;//商店商品描述
    public String imageID = null;//商店商品图片ID
    public byte itemQuality=0;//商品品质
    public byte imageType = 0;//商品图片类型
    public byte get_PriceType = 0;//购买需要货币类型
    public String priceName = null;//购买需要货币名称
    public int get_PriceValue = 0; //购买价格
    public int maxPriceValue = 0;//一次可以购买的最大数量
    
    public byte[] career=null;//商品适用的职业
    public int level;//商品的等级

	public void DealBody(DataInputStream data) {
		try
        {
			this.currentLine=data.readByte();
			this.currentRow=data.readByte();
			this.itemID = data.readUTF();
			this.itemName = data.readUTF();
			this.itemDesc = data.readUTF();
			this.imageID = data.readUTF();
			this.itemQuality=data.readByte();
			this.imageType = data.readByte();
			this.get_PriceType = data.readByte();
			this.priceName = data.readUTF();
			this.get_PriceValue = data.readInt();
			this.maxPriceValue = data.readInt();
			// The career list has a fixed length of four on the wire and no count precedes it, so
			// sender and reader must agree on that size.
			this.career=new byte[4];
			for(int i=0;i<4;i++)
			{
				this.career[i]=data.readByte(); 
			}
			this.level=data.readInt();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
	}

}
