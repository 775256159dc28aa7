/*
 * Reads an NPC tag update: the NPC id string followed by a single tag byte, printing any read
 * error.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class SynNpcTagBody {

	public String strNpcID=null;
	public byte npcTag = -1;
	
	public void DealSynNpcTagBody(DataInputStream dis)
	{
		try {
			strNpcID = dis.readUTF();
			npcTag = dis.readByte();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
