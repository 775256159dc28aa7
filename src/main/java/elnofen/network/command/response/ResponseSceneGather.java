/*
 * Decodes a gather reply, a type byte followed by a UTF info string, into SceneModel and then
 * passes the command type to the SceneModel listener. A read failure is printed and that
 * notification is skipped.
 */
package elnofen.network.command.response;

import elnofen.model.SceneModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseSceneGather extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	@Override
	public void DealResponseCommand(int commandType, byte[] data)
			throws Exception {

		ByteArrayInputStream bais = null;
		DataInputStream dis = null;

		try {

			bais = new ByteArrayInputStream(data);
			dis = new DataInputStream(bais);

			SceneModel.getInstance().gather_Type = (byte) dis.readByte();
			SceneModel.getInstance().gather_Info = (String) dis.readUTF();

			SceneModel.getInstance().callSceneListener(commandType);

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			// Both streams are closed here whether or not decoding succeeded.
			if (bais != null) {
				bais.close();
			}
			if (dis != null) {
				dis.close();
			}
		}

	}

}
