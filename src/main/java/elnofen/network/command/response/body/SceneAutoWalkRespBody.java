/*
 * Decodes an auto-walk route (type, name and a byte-counted list of waypoints) and then acts as a
 * cursor over it: callers check checkNextFinish, take getWalk, then call upIndex to advance.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class SceneAutoWalkRespBody {

	public byte type=0;
	public String autoName=null;
	public SceneAutoWalkPathRespBody[] pathInfo=null;
	private byte index;
	
	public void DealAutoWalkBodyData(DataInputStream dis)
	{
		try {
			// Reset so each new decode starts the cursor at the first waypoint.
			index=0;
			
			type = dis.readByte();
			autoName = dis.readUTF();
			 pathInfo=null;
			
			byte num = dis.readByte();
			if(num>0){
				pathInfo = new SceneAutoWalkPathRespBody[num];
				for (int i = 0; i < num; i++) {
					pathInfo[i] = new SceneAutoWalkPathRespBody();
					pathInfo[i].DealAutoWalkPathBodyData(dis);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean checkNextFinish(){
		// Finished when there is no route or the cursor has passed the last waypoint; for example,
		// with 3 waypoints an index of 3 returns true.
		if(pathInfo == null || pathInfo.length <= 0 || index == pathInfo.length)	{
		}
		else
			return false;
		return true;
	}
	
	
	public byte getIndex(){
		return index;
	}
	
	public SceneAutoWalkPathRespBody getWalk(){
		
		// Callers must check checkNextFinish first, because an index equal to the array length
		// throws here.
		if(pathInfo[index] != null)		
			return pathInfo[index];
		return null;
	}
	
	public void upIndex(){
		index++;
	}
}
