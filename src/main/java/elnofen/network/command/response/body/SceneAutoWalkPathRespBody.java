/*
 * Reads one waypoint of an auto-walk route: map id, scene id and target x and y shorts, in stream
 * order, printing any read error.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class SceneAutoWalkPathRespBody {
	public String mapID;
	public String sceneID;
	public short toX;
	public short toY;
	
	public void DealAutoWalkPathBodyData(DataInputStream dis){
		try {
			mapID = dis.readUTF();
			sceneID = dis.readUTF();
			toX = dis.readShort();
			toY = dis.readShort();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
