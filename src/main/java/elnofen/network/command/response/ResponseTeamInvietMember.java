/*
 * Decodes a team invitation message: the inviting role's int ID, name and info string are read in
 * that order onto the TeamModel singleton, and then TeamModel's listener for the scene is
 * notified. A short or malformed buffer throws inside the try and is printed, which skips the
 * notification and leaves any fields already read updated.
 */
package elnofen.network.command.response;

import elnofen.model.TeamModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseTeamInvietMember extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	@Override
	public void DealResponseCommand(int sceneID, byte[] bodyBuffer) throws Exception {
		ByteArrayInputStream byteArrayInputStream = null;
		DataInputStream dataInputStream = null;
		try {
			byteArrayInputStream = new ByteArrayInputStream(bodyBuffer);
			dataInputStream = new DataInputStream(byteArrayInputStream);
			TeamModel.getInstance().srcRoleID = dataInputStream.readInt();
			TeamModel.getInstance().srcRoleName = dataInputStream.readUTF();
			TeamModel.getInstance().srcInfo = dataInputStream.readUTF();

			TeamModel.getInstance().callSceneListener(sceneID);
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
