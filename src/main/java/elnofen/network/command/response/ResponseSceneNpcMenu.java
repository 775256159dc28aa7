/*
 * Decodes an NPC menu reply into SceneModel: one count byte, then that many SceneNpcMenuBody
 * entries, each reading its own fields from the shared stream. Listeners get the command code once
 * all entries parse.
 */
package elnofen.network.command.response;

import elnofen.model.SceneModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.SceneNpcMenuBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseSceneNpcMenu extends ResponseCommand {
	private static final long serialVersionUID = 1L;

	@Override
	public void DealResponseCommand(int paramCommandCode, byte[] data) throws Exception {
		//Npc菜单列表响应
		ByteArrayInputStream is = null;
		DataInputStream dis = null;
		try {
			is = new ByteArrayInputStream(data);
			dis = new DataInputStream(is);
			
			SceneModel.getInstance().menuNum = dis.readByte();
			
			byte num = SceneModel.getInstance().menuNum;
			// menuNum is updated even when zero or negative, but sceneNpcMenuBody is only replaced
			// for a positive count, so the earlier array can remain; menuNum, not the array
			// length, reflects this reply.
			if(num > 0){
				SceneModel.getInstance().sceneNpcMenuBody = null;
				SceneModel.getInstance().sceneNpcMenuBody = new SceneNpcMenuBody[num];
				for(int i=0;i<num;i++){
					SceneModel.getInstance().sceneNpcMenuBody[i] = new SceneNpcMenuBody();
					SceneModel.getInstance().sceneNpcMenuBody[i].DealBodyData(dis);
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
