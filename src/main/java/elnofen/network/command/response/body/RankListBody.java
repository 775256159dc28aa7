/*
 * Decodes one ranking row from a DataInputStream in declaration order: an int role id, a faction
 * id and four strings. Read errors are printed.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class RankListBody {
	
	public int roleID = -1;
	public String factionID = null;
	public String data1 = null;
	public String data2 = null;
	public String data3 = null;
	public String data4 = null;
	public void DealRankList(DataInputStream dinp){
		try{
			roleID = dinp.readInt();
			factionID = dinp.readUTF();
			data1 = dinp.readUTF();
			data2 = dinp.readUTF();
			data3 = dinp.readUTF();
			data4 = dinp.readUTF();
		} catch(Exception e){
			e.printStackTrace();
		}
		
	}	

}
