/*
 * Reads one member entry in order: an info string, an int role id and a role name. Errors are
 * printed, and unread fields keep null and -1.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class PkMemberBody {
	/**
	 * 组队人员信息
	 */
	public String strInfo = null;
	public int roleID = -1;
	public String roleName = null;
	public void DealMemberData(DataInputStream dinp){
		try{
			strInfo = dinp.readUTF();
			roleID = dinp.readInt();
			roleName = dinp.readUTF();
		} catch(Exception e){
			e.printStackTrace();
		}
		
	}
}
