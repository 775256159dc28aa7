/*
 * Decodes an NPC refresh reply into SceneModel: a type byte, then a single NpcBody, before scene
 * listeners receive the command code.
 */
package elnofen.network.command.response;

import elnofen.model.SceneModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.NpcBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseSceneNpcRefresh extends ResponseCommand {
	private static final long serialVersionUID = 1L;

	@Override
	public void DealResponseCommand(int paramCommandCode, byte[] data) throws Exception {
		//房间npc刷新响应
		ByteArrayInputStream is = null;
		DataInputStream dis = null;
		try {
			is = new ByteArrayInputStream(data);
			dis = new DataInputStream(is);
			
			SceneModel.getInstance().npcBodyType = dis.readByte();
			
			SceneModel.getInstance().npcBody = null;
			// A new NpcBody is built each time, so a listener holding the previous one keeps its
			// old values; if DealNpcBody throws, the partly filled body stays in npcBody and
			// listeners are skipped.
			SceneModel.getInstance().npcBody = new NpcBody();
			SceneModel.getInstance().npcBody.DealNpcBody(dis);
		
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
