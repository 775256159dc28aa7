/*
 * Decodes a world map response into SceneModel and notifies the scene listener once everything is
 * read. It reads a header of type, info, scene name, map and scene ids and a short x/y position,
 * then a counted list of WorldMapBody entries.
 */
package elnofen.network.command.response;

import elnofen.model.SceneModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.WorldMapBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;

public class ResponseSceneWorldMap extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	@Override
	public void DealResponseCommand(int dataID, byte[] reponseCMDContent)
		throws Exception {
		ByteArrayInputStream byteInputStream = null;
		DataInputStream dataInputStream = null;
		try {
			byteInputStream = new ByteArrayInputStream(reponseCMDContent);
			dataInputStream = new DataInputStream(byteInputStream);
			SceneModel.getInstance().wm_Type = dataInputStream.readByte();
			SceneModel.getInstance().wm_Info = dataInputStream.readUTF();
			SceneModel.getInstance().wm_SceneName = dataInputStream.readUTF();
			SceneModel.getInstance().wm_MapID = dataInputStream.readUTF();
			SceneModel.getInstance().wm_SceneID = dataInputStream.readUTF();
			SceneModel.getInstance().wm_X = dataInputStream.readShort();
			SceneModel.getInstance().wm_Y = dataInputStream.readShort();
			// wm_Num is stored as sent, even when it is zero or negative.
			SceneModel.getInstance().wm_Num = dataInputStream.readInt();
			int wmNum = SceneModel.getInstance().wm_Num;
			// When the count is 0 or less, worldMap is not replaced and keeps the previous
			// response's entries.
			if (wmNum > 0) {
				// Each entry needs at least one byte, so a count above the remaining bytes cannot
				// be met. For example, wm_Num 1000 with 40 bytes left throws EOFException before
				// allocating, and the catch then skips the listener.
				if (wmNum > byteInputStream.available()) {
					throw new EOFException();
				}
				SceneModel.getInstance().worldMap = null;
				SceneModel.getInstance().worldMap = new WorldMapBody[wmNum];
				for (int i = 0; i < wmNum; i++) {
					SceneModel.getInstance().worldMap[i] = new WorldMapBody();
					SceneModel.getInstance().worldMap[i]
						.DealMapData(dataInputStream);
				}
			}
			SceneModel.getInstance().callSceneListener(dataID);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (byteInputStream != null) {
				byteInputStream.close();
			}
			if (dataInputStream != null) {
				dataInputStream.close();
			}
		}
	}

}
