/*
 * Decodes a delete-role reply into RoleModel's deleteR status byte and message, then calls the
 * scene listener for the scene id.
 */
package elnofen.network.command.response;

import elnofen.model.RoleModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseDeleteRole extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	public void DealResponseCommand(int sceneId, byte[] body) throws Exception {

		ByteArrayInputStream bai = null;
		DataInputStream dis = null;
		try {
			bai = new ByteArrayInputStream(body);
			dis = new DataInputStream(bai);
			RoleModel.getInstance().deleteR_Type = dis.readByte();
			RoleModel.getInstance().deleteR_Info = dis.readUTF();
			// Called only if both reads succeed; any exception, including one from a short body,
			// is printed in the catch, and the listener is not called.
			RoleModel.getInstance().callSceneListener(sceneId);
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
