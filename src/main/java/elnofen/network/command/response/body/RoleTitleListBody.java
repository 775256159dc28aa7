/*
 * Reads one title entry as four strings in order: title, type, creation time and info. A read
 * error is printed.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class RoleTitleListBody {
	public String title;
	public String type;
	public String createTime;
	public String info;
	public void DealBodyData(DataInputStream dinp){
		try{
			title = dinp.readUTF();
			type = dinp.readUTF();
			createTime = dinp.readUTF();
			info = dinp.readUTF();
		} catch(Exception e){
			e.printStackTrace();
		}
		
	}
}
