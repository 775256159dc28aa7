/*
 * Reads an NPC id, a status byte and a gather flag. On a read error, fields not yet read keep
 * their initial null, -1 and false.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class NpcStatusBody {
	public String npcID = null;
	public byte npcStatus = -1;
	public boolean beGather = false;

	public void DealNpcStatus(DataInputStream dear) {
		try {
			npcID = dear.readUTF();
			npcStatus = dear.readByte();
			beGather = dear.readBoolean();
		} catch (Exception Ex) {
			Ex.printStackTrace();
		}
	}
}
