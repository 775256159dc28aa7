/*
 * Reads the current position as map id, scene id, x and y shorts and a facing byte, in that stream
 * order, printing and swallowing any read error.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class SceneAttribute {
	public String curMapID = null;
	public String curSceneID = null;
	public short curMapX = 0;
	public short curMapY = 0;
	public byte curAspect = 0;
	
	public void DealSceneAttribute(DataInputStream dis) {
		try {
			curMapID = dis.readUTF();
			curSceneID = dis.readUTF();
			curMapX = dis.readShort();
			curMapY = dis.readShort();
			curAspect = dis.readByte();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
