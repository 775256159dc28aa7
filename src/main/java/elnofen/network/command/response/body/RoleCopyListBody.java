/*
 * Decodes one map list entry from a DataInputStream in declaration order: map id, name,
 * description, an int entry level, a status string, then an NPC type id and name. Read errors are
 * printed.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class RoleCopyListBody {
	public String mapId = null;
	public String mapName = null;
	public String mapDesc = null;
	public int enterLevel = -1;
	public String mapStatus = null;
	public String npcTypeId = null;
	public String npcName = null;
	public void DealRoleCopyList(DataInputStream dinp){
		try{
			mapId = dinp.readUTF();
			mapName = dinp.readUTF();
			mapDesc = dinp.readUTF();
			enterLevel = dinp.readInt();
			mapStatus = dinp.readUTF();
			npcTypeId = dinp.readUTF();
			npcName = dinp.readUTF();
		} catch(Exception e){
			e.printStackTrace();
		}
		
	}
}
