/*
 * Decodes an enter-role reply into RoleModel: a status byte and a message, and on status 0x00 a
 * full role body that RoleBody parses from the rest of the stream, then calls the scene listener.
 */
package elnofen.network.command.response;

import elnofen.model.RoleModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.RoleBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseEnterRole extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	public void DealResponseCommand(int sceneId, byte[] body) throws Exception {

		ByteArrayInputStream bai = null;
		DataInputStream dis = null;
		try {
			bai = new ByteArrayInputStream(body);
			dis = new DataInputStream(bai);
			RoleModel.getInstance().enterRole_Type = dis.readByte();
			RoleModel.getInstance().enterRole_Info = dis.readUTF();

			// Any other status leaves role_Body untouched, so it still holds the role from an
			// earlier reply with status 0x00, if one arrived.
			if (RoleModel.getInstance().enterRole_Type == 0x00) {
				if (RoleModel.getInstance().role_Body == null) {
					RoleModel.getInstance().role_Body = new RoleBody();
				}

				RoleModel.getInstance().role_Body.DealBodyData(dis);
			}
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
