/*
 * Reads one mission reward in stream order: reward type byte, property byte, reward id, name and
 * an int value; fields not yet read keep their defaults of -1 or null.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class SceneNpcMissionRewardBody {

	public byte rewardType=-1;
	public byte property=-1;
	public String rewardId=null;
	public String rewardName=null;
	public int value=-1;
	
	public void DealSceneNpcBody(DataInputStream dis)
	{
		try {
			rewardType = dis.readByte();
			property = dis.readByte();
			rewardId = dis.readUTF();
			rewardName = dis.readUTF();
			value = dis.readInt();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
