/*
 * Decodes one item record with display data and a price from a DataInputStream, reading the fields
 * in declaration order.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class ItemSuperDataBody {
	public String itemId;
	public String ImageId;
	public String itemName;
	public String itemDesc;
	public byte priceType;
	public int priceValue;
	public void DealItemSuperDataBody(DataInputStream dinp){
		try{
			itemId = dinp.readUTF();
			ImageId = dinp.readUTF();
			itemName = dinp.readUTF();
			// The regex \s* deletes every whitespace character, so "Sharp  blade\n" becomes
			// "Sharpblade".
			itemDesc = dinp.readUTF().replaceAll("\\s*", "");
			priceType = dinp.readByte();
			priceValue = dinp.readInt();
		} catch(Exception e){
			e.printStackTrace();
		}
	}
}
