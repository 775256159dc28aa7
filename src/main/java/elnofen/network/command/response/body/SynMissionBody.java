/*
 * Reads a mission sync: destination id and view text, then a byte count and that many
 * SceneNpcMissionRewardBody entries; the reward array stays as it was when the count is zero or
 * negative.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class SynMissionBody {

	public String destID=null;
	public String view=null;
	
	
	/**
	 * Stays -1 until decoded; the count is a signed byte, so there are at most 127 rewards.
	 */
	public byte rewardLength=-1;
	public SceneNpcMissionRewardBody[] sceneNpcMRBody=null;
	
	public void DealSynMissionBody(DataInputStream dis)
	{
		try {
			destID = dis.readUTF();
			view = dis.readUTF();

			rewardLength = dis.readByte();
			if (rewardLength > 0) {
			    sceneNpcMRBody=null;
				sceneNpcMRBody = new SceneNpcMissionRewardBody[rewardLength];
				for (int i = 0; i < rewardLength; i++) {
					sceneNpcMRBody[i] = new SceneNpcMissionRewardBody();
					sceneNpcMRBody[i].DealSceneNpcBody(dis);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
