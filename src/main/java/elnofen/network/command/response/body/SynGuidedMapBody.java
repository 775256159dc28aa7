/*
 * Reads a guided-map entry: a scene name and then a destination id, both UTF strings.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class SynGuidedMapBody {

	public String sceneName=null;
	public String destId=null;
	
	public void DealMapBody(DataInputStream dis)
	{
		try {
			sceneName = dis.readUTF();
			destId = dis.readUTF();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
