/*
 * Decodes one item summary record from a DataInputStream into public fields, in a fixed wire
 * order; RoleInfoBody reads one of these per counted equipment entry.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class ItemSimpleInfoBody {
	public String itemID;
	public String itemCode;
	public String itemName;
	public String imageID;
	public byte equipType;
	public byte[] career;
	public int itemLv;
	public int slotLv;
	public void DealBodyData(DataInputStream dinp){
		try{
			// itemCode comes before itemID on the wire, the reverse of the field declaration
			// order.
			itemCode = dinp.readUTF();
			itemID = dinp.readUTF();
			itemName = dinp.readUTF();
			imageID = dinp.readUTF();
			equipType = dinp.readByte();
			career = null;
			// career is always exactly four bytes, with no count before it.
			career = new byte[4];
			for (int i=0; i < career.length; i++){
				career[i] = dinp.readByte();
			}
			itemLv = dinp.readInt();
			slotLv = dinp.readInt();
		} catch(Exception e){
			e.printStackTrace();
		}
	}
}
