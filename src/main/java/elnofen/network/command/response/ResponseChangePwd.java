/*
 * Decodes a password-change reply into UserModel as a status byte and a message string, then calls
 * the listener for the scene id.
 */
package elnofen.network.command.response;

import elnofen.model.UserModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseChangePwd extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	public void DealResponseCommand(int sceneId, byte[] body) throws Exception {

		ByteArrayInputStream bai = null;
		DataInputStream dis = null;
		try {
			bai = new ByteArrayInputStream(body);
			dis = new DataInputStream(bai);
			UserModel.getInstance().changePwd_Type = dis.readByte();
			UserModel.getInstance().changePwd_Info = dis.readUTF();
			// Reached only after both fields are read; an EOFException from a short body is caught
			// and printed instead.
			UserModel.getInstance().callSceneListener(sceneId);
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
