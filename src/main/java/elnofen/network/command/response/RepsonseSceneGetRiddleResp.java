/*
 * Decodes a riddle response into the SceneModel singleton. It reads a type byte, an info string
 * and the question string, then a one-byte count followed by that many SceneGetRiddleRespBody
 * records. Each record reads its own part of the stream, and the listener is called at the end.
 */
package elnofen.network.command.response;

import elnofen.model.SceneModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.SceneGetRiddleRespBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class RepsonseSceneGetRiddleResp extends ResponseCommand {

	private static final long serialVersionUID = 1L;


	public RepsonseSceneGetRiddleResp() {
		super();

	}

	@Override
	public void DealResponseCommand(int nSessionID, byte[] nResponsePacketBody)
			throws Exception {

		ByteArrayInputStream byteArrayInputStream = null;
		DataInputStream dataInputStream = null;

		try {
			byteArrayInputStream = new ByteArrayInputStream(nResponsePacketBody);
			dataInputStream = new DataInputStream(byteArrayInputStream);


			SceneModel.getInstance().riddleType = dataInputStream.readByte();
			SceneModel.getInstance().riddleInfo = dataInputStream.readUTF();
			SceneModel.getInstance().riddleQuestion = dataInputStream.readUTF();
			// The count must be read after both strings, because every UTF string before it has a
			// variable length.
			byte bodyLen = dataInputStream.readByte();
			// The field is reset before the array is built, so a count of zero, or a negative
			// count from a byte of 0x80 or above, leaves riddleBody null.
			SceneModel.getInstance().riddleBody = null;
			if (bodyLen > 0) {
				SceneModel.getInstance().riddleBody = new SceneGetRiddleRespBody[bodyLen];
				for (int i = 0; i < bodyLen; i++) {
					SceneModel.getInstance().riddleBody[i] = new SceneGetRiddleRespBody();
					// Each body reads from the current stream position, so the records must be
					// parsed in order.
					SceneModel.getInstance().riddleBody[i]
							.DealBody(dataInputStream);
				}
			}

			SceneModel.getInstance().callSceneListener(nSessionID);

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
