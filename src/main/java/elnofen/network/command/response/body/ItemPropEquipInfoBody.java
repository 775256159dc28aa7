/*
 * Reads a fixed 14-byte property record: the item type and property type bytes, then the base,
 * strengthened and upgraded values as ints. ItemData reads these records in counted loops, and a
 * -1 default remains only where a read failed before reaching that field.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class ItemPropEquipInfoBody {
	public byte itemType = -1;//装备类型
	public byte propType = -1;//属性类型
	public int propValue = -1;//属性值
	public int propValueUp = -1;//强化后属性值
	public int propValueUpPre = -1;//提升后属性值
	public void DealBody(DataInputStream data) {
		try
        {
			this.itemType = data.readByte();
			this.propType = data.readByte();
			this.propValue = data.readInt();
			this.propValueUp = data.readInt();
			this.propValueUpPre = data.readInt();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
	}
}
