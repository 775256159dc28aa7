/*
 * Decodes an activity-list response into the SceneModel singleton. It reads a type byte and an
 * info string, then a count byte, and fills activityInfoBody with that many ActivityInfoBody
 * records. Each record parses itself through DealAttachAttribute on the shared stream, and then
 * the scene listener is called.
 */
package elnofen.network.command.response;

import elnofen.model.SceneModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.ActivityInfoBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseActivityGetActivityResp extends ResponseCommand {

	private static final long serialVersionUID = 1L;


	public ResponseActivityGetActivityResp() {
		super();
	}

	@Override
	public void DealResponseCommand(int sessionID, byte[] responsePacketBody)
			throws Exception {
		ByteArrayInputStream byteArrayInputStream = null;
		DataInputStream dataInputStream = null;
		try {
			byteArrayInputStream = new ByteArrayInputStream(responsePacketBody);
			dataInputStream = new DataInputStream(byteArrayInputStream);

			SceneModel.getInstance().type = dataInputStream.readByte();
			SceneModel.getInstance().info = dataInputStream.readUTF();

			// The old list is cleared before parsing, so an empty or non-positive count yields
			// null, not stale activities.
			SceneModel.getInstance().activityInfoBody = null;

			// The count is a signed byte, which limits the list to at most 127 entries. For
			// example, the byte 0x03 builds an array of three.
			byte dataLen = dataInputStream.readByte();
			if (dataLen > 0) {
				SceneModel.getInstance().activityInfoBody = new ActivityInfoBody[dataLen];
				for (int i = 0; i < dataLen; i++) {
					SceneModel.getInstance().activityInfoBody[i] = new ActivityInfoBody();
					// Each record advances the shared stream, so record i+1 starts where record i
					// stopped reading.
					SceneModel.getInstance().activityInfoBody[i]
							.DealAttachAttribute(dataInputStream);
				}
			}

			SceneModel.getInstance().callSceneListener(sessionID);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != byteArrayInputStream) {
				byteArrayInputStream.close();
			}

			if (null != dataInputStream) {
				dataInputStream.close();
			}
		}

	}
}
