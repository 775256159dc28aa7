/*
 * Reads one scene object: a type byte, the NPC id and name, and x and y as shorts; type stays -1
 * and the coordinates 0 until a read succeeds.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class SceneObjectBody {
	/** 对象类型 */
	public byte type = -1;
	public String npcID = null;
	public String npcName = null;
	public short npcX = 0;
	public short npcY = 0;

	public void DealSceneObject(DataInputStream dis) {
		try {
			type = dis.readByte();
			npcID = dis.readUTF();
			npcName = dis.readUTF();
			npcX = dis.readShort();
			npcY = dis.readShort();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
