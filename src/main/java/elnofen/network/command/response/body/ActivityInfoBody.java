/*
 * Fills one activity record from a stream in this order: two type bytes, an int id, then the title
 * and description as UTF strings. A failed read is printed, and the later fields keep their old
 * values.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class ActivityInfoBody {
	public byte ActivityType;//活动的类型
	public byte type;
	public int id;
	public String title;
	public String description;
	public void DealAttachAttribute(DataInputStream data) {
		try
		{
			this.ActivityType=data.readByte();
			this.type=data.readByte();
			this.id=data.readInt();
			this.title=data.readUTF();
			this.description=data.readUTF();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
