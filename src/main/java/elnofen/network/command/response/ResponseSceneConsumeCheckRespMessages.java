/*
 * Decodes a consume-check reply into six SceneModel fields read in a fixed order: an event byte, a
 * type byte, an info string, an item int, a buy-type byte and a UTF string. It then passes the
 * command type to the SceneModel listener.
 */
package elnofen.network.command.response;

import elnofen.model.SceneModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseSceneConsumeCheckRespMessages extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	@Override
	public void DealResponseCommand(int commandType, byte[] data)
			throws Exception {

		ByteArrayInputStream bais = null;
		DataInputStream dis = null;

		try {
			bais = new ByteArrayInputStream(data);
			dis = new DataInputStream(bais);

			SceneModel.getInstance().event = (byte) dis.readByte();
			SceneModel.getInstance().type = (byte) dis.readByte();
			SceneModel.getInstance().info = (String) dis.readUTF();

			SceneModel.getInstance().itemID = (int) dis.readInt();
			SceneModel.getInstance().buyType = (byte) dis.readByte();
			SceneModel.getInstance().storiId = (String) dis.readUTF();

			// This runs only when all six reads succeed. A short payload throws EOFException,
			// which the catch prints, and any fields read before it stay updated.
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
