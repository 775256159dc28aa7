/*
 * Decodes an activity response body into fields of the shared SceneModel singleton, then calls its
 * callSceneListener with the given scene id so the scene can read the new values.
 */
package elnofen.network.command.response;

import elnofen.model.SceneModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseActivityHandlerResp extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	public void DealResponseCommand(int sceneId, byte[] body) throws Exception {

		ByteArrayInputStream bai = null;
		DataInputStream dis = null;
		try {
			bai = new ByteArrayInputStream(body);
			dis = new DataInputStream(bai);
			// Fields are read in a fixed wire order (byte, UTF, byte, int, UTF, UTF), and each
			// readUTF first consumes a two-byte length.
			SceneModel.getInstance().type = dis.readByte();
			SceneModel.getInstance().info = dis.readUTF();
			SceneModel.getInstance().isOver = dis.readByte();
			SceneModel.getInstance().questionId = dis.readInt();
			SceneModel.getInstance().title = dis.readUTF();
			SceneModel.getInstance().options = dis.readUTF();
			SceneModel.getInstance().callSceneListener(sceneId);
		} catch (Exception ex) {

			ex.printStackTrace();
		} finally {
			if (bai != null) {
				bai.close();
			}
			if (dis != null) {
				dis.close();
			}
		}
	}
}
