/*
 * Reads one crafting material: the code, id and image id as UTF strings, then the required and
 * owned counts as ints. A read error is printed, and the later fields keep their old values.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class ItemMakeBody {
	
	public String code;//材料code
	public String id;//材料id
	public String imageId;//图片id
	public int requiredNum;//所需材料数
	public int currentNum;//拥有材料数

	public void DealBody(DataInputStream data) {
		try
        {
			this.code=data.readUTF();
			this.id=data.readUTF();
			this.imageId=data.readUTF();
			this.requiredNum=data.readInt();
			this.currentNum=data.readInt();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
	}

}
