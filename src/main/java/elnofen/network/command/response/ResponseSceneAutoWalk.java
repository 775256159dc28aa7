/*
 * Decodes an auto-walk reply into SceneModel: a result type byte, an info string and a path count,
 * then that many SceneAutoWalkRespBody records. Each record is read by its own
 * DealAutoWalkBodyData call on the shared stream. Afterwards the SceneModel listener receives the
 * command type; a read error is printed and skips that call.
 */
package elnofen.network.command.response;

import elnofen.data.map.control.GameInfo;
import elnofen.model.SceneModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.SceneAutoWalkRespBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseSceneAutoWalk extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	@Override
	public void DealResponseCommand(int commandType, byte[] data)
			throws Exception {

		ByteArrayInputStream bais = null;
		DataInputStream dis = null;

		try {

			bais = new ByteArrayInputStream(data);
			dis = new DataInputStream(bais);

			SceneModel.getInstance().awalk_Type = (byte)dis.readByte();
			SceneModel.getInstance().awalk_StrInfo = (String)dis.readUTF();
			SceneModel.getInstance().awalk_PathNum = (byte)dis.readByte();
			SceneModel.getInstance().sceneAutoWalkRespBody = null;
			// Both the previous path bodies and GameInfo's autoWalkBody are cleared before
			// parsing. A reply with zero paths therefore leaves neither one holding data from an
			// earlier reply.
			GameInfo.getInstance().autoWalkBody = null;
			
			if (SceneModel.getInstance().awalk_PathNum>0)
			{
				SceneModel.getInstance().sceneAutoWalkRespBody = new SceneAutoWalkRespBody[SceneModel.getInstance().awalk_PathNum];
				for (int i = 0; i < SceneModel.getInstance().awalk_PathNum; i++) {
					SceneModel.getInstance().sceneAutoWalkRespBody[i] = new SceneAutoWalkRespBody();	
					SceneModel.getInstance().sceneAutoWalkRespBody[i].DealAutoWalkBodyData(dis);
				}

			}
			
			
			SceneModel.getInstance().callSceneListener(commandType);

		} catch (Exception e) {
			e.printStackTrace();

		} finally {

			if (bais != null) {
				bais.close();
			}
			if (dis != null) {
				dis.close();
			}

		}

	}
}
