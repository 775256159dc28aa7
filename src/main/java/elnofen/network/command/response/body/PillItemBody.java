/*
 * Decodes one pill item entry from a DataInputStream, in declaration order: an int id, an image
 * id, two one-byte type codes and an int count.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class PillItemBody {
	/**
	 * 丹药
	 */
	public int itemId;
	public String imageId;
	public byte attrType;
	public byte qualityType;
	public int count;

	public void DealBody(DataInputStream dinp) {
		try {
			itemId = dinp.readInt();
			imageId = dinp.readUTF();
			attrType = dinp.readByte();
			qualityType = dinp.readByte();
			count = dinp.readInt();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
