/*
 * Decodes an NPC status-list reply into SceneModel: a count byte, then that many NpcStatusBody
 * entries read one after another from the shared stream. Listeners are notified only after every
 * entry parses.
 */
package elnofen.network.command.response;

import elnofen.model.SceneModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.NpcStatusBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseSceneNpcSatus extends ResponseCommand {
	private static final long serialVersionUID = 1L;

	@Override
	public void DealResponseCommand(int paramCommandCode, byte[] data) throws Exception {
		//房间npc状态列表响应
		ByteArrayInputStream is = null;
		DataInputStream dis = null;
		try {
			is = new ByteArrayInputStream(data);
			dis = new DataInputStream(is);
			// Signed byte: zero, or anything above 127 read as negative, skips the loop.
			SceneModel.getInstance().npc_Num = dis.readByte();
			
			byte num = SceneModel.getInstance().npc_Num;
			// For a non-positive count npcStatusData is left as before, while npc_Num already
			// holds the new count.
			if(num > 0){
				SceneModel.getInstance().npcStatusData = null;
				SceneModel.getInstance().npcStatusData = new NpcStatusBody[num];
				for(int i=0;i<num;i++){
					SceneModel.getInstance().npcStatusData[i] = new NpcStatusBody();
					SceneModel.getInstance().npcStatusData[i].DealNpcStatus(dis);
				}
			}
			
			SceneModel.getInstance().callSceneListener(paramCommandCode);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if(is != null){
				is.close();
			}
			if(dis != null){
				dis.close();
			}
		}
	}

}
