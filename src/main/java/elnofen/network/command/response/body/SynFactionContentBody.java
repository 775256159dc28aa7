/*
 * Reads a single content string; if the read fails, strContent keeps its previous value, which is
 * null at first.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class SynFactionContentBody {

	public String strContent=null;
	
	public void DealContentBody(DataInputStream dis)
	{
		try {
			strContent = dis.readUTF();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
