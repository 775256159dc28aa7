/*
 * Decodes a jump-point reply into the SceneModel singleton: a one-byte count, then that many jump
 * entries, each read by its own body object in order, and finally the scene listener is told with
 * the command id.
 */
package elnofen.network.command.response;

import elnofen.model.SceneModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.JumpMapBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseJumpPoint extends ResponseCommand {
	private static final long serialVersionUID = 1L;

	public void DealResponseCommand(int iCmd, byte[] byteMessage) throws Exception {

		ByteArrayInputStream byteArrayInputStream = null;
		DataInputStream dataInputStream = null;
		try {
			byteArrayInputStream = new ByteArrayInputStream(byteMessage);
			dataInputStream = new DataInputStream(byteArrayInputStream);

			// readByte is signed, so the count ranges from -128 to 127; a count of zero or below
			// skips the loop and leaves the previous array in place.
			SceneModel.getInstance().jPointNum = dataInputStream.readByte();
			if (SceneModel.getInstance().jPointNum > 0) {
				SceneModel.getInstance().jMapBody = null;
				SceneModel.getInstance().jMapBody = new JumpMapBody[SceneModel
						.getInstance().jPointNum];

				for (int i = 0; i < SceneModel.getInstance().jPointNum; i++) {
					SceneModel.getInstance().jMapBody[i] = new JumpMapBody();
					SceneModel.getInstance().jMapBody[i]
							.DealJumpMapBody(dataInputStream);
				}
			}

			SceneModel.getInstance().callSceneListener(iCmd);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (byteArrayInputStream != null) {
				byteArrayInputStream.close();
			}
			if (dataInputStream != null) {
				dataInputStream.close();
			}
		}
	}
}
