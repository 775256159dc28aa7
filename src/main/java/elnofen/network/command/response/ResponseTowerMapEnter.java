/*
 * Decodes a tower map entry reply onto the SceneModel singleton's te_ fields and then notifies its
 * listener for the scene. The order on the wire is two strings, three ints and three strings. A
 * failure part-way leaves the earlier fields updated and the rest unchanged, and the listener is
 * not called.
 */
package elnofen.network.command.response;

import elnofen.model.SceneModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseTowerMapEnter extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	@Override
	public void DealResponseCommand(int sceneID, byte[] bodyBuffer) throws Exception {
		ByteArrayInputStream byteArrayInputStream = null;
		DataInputStream dataInputStream = null;
		try {
			byteArrayInputStream = new ByteArrayInputStream(bodyBuffer);
			dataInputStream = new DataInputStream(byteArrayInputStream);
			SceneModel.getInstance().te_Info = dataInputStream.readUTF();
			SceneModel.getInstance().te_Desc = dataInputStream.readUTF();
			// The three layer values are four-byte big-endian ints, as DataInputStream reads them,
			// placed between the description and the map ID.
			SceneModel.getInstance().te_Layer = dataInputStream.readInt();
			SceneModel.getInstance().te_cLayer = dataInputStream.readInt();
			SceneModel.getInstance().te_mLayer = dataInputStream.readInt();
			SceneModel.getInstance().te_MapID = dataInputStream.readUTF();
			SceneModel.getInstance().te_NPCID = dataInputStream.readUTF();
			SceneModel.getInstance().te_NPCSQE = dataInputStream.readUTF();
			SceneModel.getInstance().callSceneListener(sceneID);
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
