/*
 * Decodes a scene-enter reply into SceneModel. It reads a type byte and an info string, then
 * builds a new SceneBody that reads the rest of the stream through DealCmdData. The SceneModel
 * listener then receives the command type.
 */
package elnofen.network.command.response;

import elnofen.model.SceneModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.SceneBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseSceneEnter extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	@Override
	public void DealResponseCommand(int commandType, byte[] data)
			throws Exception {

		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {

			bais = new ByteArrayInputStream(data);
			dis = new DataInputStream(bais);
			
			SceneModel.getInstance().enter_Type =(byte)dis.readByte();
			SceneModel.getInstance().enter_Info =(String)dis.readUTF();
			
			// Any previous SceneBody is released through Releae and dropped before the replacement
			// is built, so SceneModel holds at most one body at a time.
			if (SceneModel.getInstance().sceneBody!=null)
			{
				SceneModel.getInstance().sceneBody.Releae();
				SceneModel.getInstance().sceneBody = null;
			}	
			
			SceneModel.getInstance().sceneBody = new SceneBody();
			SceneModel.getInstance().sceneBody.DealCmdData(dis);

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
