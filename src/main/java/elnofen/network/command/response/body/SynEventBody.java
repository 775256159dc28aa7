/*
 * Reads an event sync: a type byte, a group type byte and the event text, printing any read error.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class SynEventBody {

	public byte type;
	
	/**分组类型*/
	public byte eventType = -1;
	public String strEvent=null;
	
	public void DealSynEventBody(DataInputStream dis)
	{
		try {
			type = dis.readByte();
			eventType = dis.readByte();
			strEvent = dis.readUTF();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
