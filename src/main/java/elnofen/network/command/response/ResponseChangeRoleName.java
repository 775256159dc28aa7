/*
 * Decodes a role rename reply into RoleModel's reName fields (a status byte, then a message), then
 * calls the scene listener for the scene id.
 */
package elnofen.network.command.response;

import elnofen.model.RoleModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseChangeRoleName extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	public void DealResponseCommand(int sceneId, byte[] body) throws Exception {

		ByteArrayInputStream bai = null;
		DataInputStream dis = null;
		try {
			bai = new ByteArrayInputStream(body);
			dis = new DataInputStream(bai);
			RoleModel.getInstance().reName_Type = dis.readByte();
			RoleModel.getInstance().reName_Info = dis.readUTF();
			RoleModel.getInstance().callSceneListener(sceneId);
		} catch (Exception ex) {

			ex.printStackTrace();
		} finally {
			if (bai != null) {
				// Closing a ByteArrayInputStream has no effect, and closing the DataInputStream
				// also closes it, so the order of these closes does not matter.
				bai.close();
			}
			if (dis != null) {
				dis.close();
			}
		}
	}
}
