/*
 * Reads a destination id and then its description string from a DataInputStream, and prints any
 * read error.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class NpcDestBody {
	/**
	 * 当前角色附近的Npc
	 */
	public String strDestID = null;
	public String strDestDesc = null;
	public void DealNpcDestBody(DataInputStream dinp){
		try{
			strDestID = dinp.readUTF();
			strDestDesc = dinp.readUTF();
		} catch(Exception e){
			e.printStackTrace();
		}
	}
}
