/*
 * Reads one inlay candidate in this order: int id, UTF image id, attribute type byte, then the
 * equipment and gem attribute ints. That is 13 bytes plus the string.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class ItemInlayBody {

	public int genId;   //镶嵌物品id
	public String genImage;  //图片
	public byte attributeType; //属性类型
	public int equipAttrValue;   //装备属性
    public int genAttrValue;	//镶嵌属性
	public void DealItemInlayBody(DataInputStream data)
	{
		try
		{
			genId=data.readInt();
			genImage= data.readUTF();
			attributeType=data.readByte();
			equipAttrValue=data.readInt();
			genAttrValue = data.readInt();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

	}
}
