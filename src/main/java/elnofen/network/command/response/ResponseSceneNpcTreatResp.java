/*
 * Decodes an NPC treatment reply into SceneModel: a result type byte, an info string, then a
 * count-prefixed list of SynAttriButeBody attribute updates. All of it is stored before listeners
 * get the command code.
 */
package elnofen.network.command.response;

import elnofen.model.SceneModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.SynAttriButeBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseSceneNpcTreatResp extends ResponseCommand {
	private static final long serialVersionUID = 1L;

	@Override
	public void DealResponseCommand(int paramCommandCode, byte[] data) throws Exception {
		//npc治疗响应
		ByteArrayInputStream is = null;
		DataInputStream dis = null;
		try {
			is = new ByteArrayInputStream(data);
			dis = new DataInputStream(is);
			
			SceneModel.getInstance().enter_Type = dis.readByte();
			SceneModel.getInstance().enter_Info = dis.readUTF();
			// Cleared before the count is read, so an empty list (count 0, or a negative signed
			// byte) shows as null instead of the previous bodies.
			SceneModel.getInstance().syn_AttriButeBody = null;
			byte size = dis.readByte();
			if(size > 0){
				SceneModel.getInstance().syn_AttriButeBody = new SynAttriButeBody[size];
				for(int i=0;i<size;i++){
					SceneModel.getInstance().syn_AttriButeBody[i] = new SynAttriButeBody();
					SceneModel.getInstance().syn_AttriButeBody[i].DealSynAttriButeBody(dis);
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
