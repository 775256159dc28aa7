/*
 * Decodes a PK map-jump reply into SceneModel: result byte, info text, control and invite types,
 * then target map and scene ids, a position and a facing byte, followed by listener notification.
 */
package elnofen.network.command.response;

import elnofen.model.SceneModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponsePKJumpMap extends ResponseCommand {

	/**
	 * PK跳转地图服务器返回
	 */
	private static final long serialVersionUID = 1L;

	@Override
	public void DealResponseCommand(int commandId, byte[] responseContent) throws Exception {
		ByteArrayInputStream inputStream = null;
		DataInputStream outData = null;
		try {
			inputStream = new ByteArrayInputStream(responseContent);
			outData = new DataInputStream(inputStream);
			SceneModel.getInstance().pkType = outData.readByte();
			// readUTF consumes a two-byte length plus that many bytes, so every later field's
			// offset depends on it.
			SceneModel.getInstance().pkInfo = outData.readUTF();
			SceneModel.getInstance().pkControlType = outData.readByte();
			SceneModel.getInstance().pkInvietType = outData.readByte();
			SceneModel.getInstance().pkMapID = outData.readUTF();
			SceneModel.getInstance().pkSceneID = outData.readUTF();
			// Coordinates are signed 16-bit values, from -32768 to 32767.
			SceneModel.getInstance().pkSceneX = outData.readShort();
			SceneModel.getInstance().pkSceneY = outData.readShort();
			SceneModel.getInstance().pkAspect = outData.readByte();
			// Reached only when every read succeeded; a short reply throws and skips this call.
			SceneModel.getInstance().callSceneListener(commandId);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != inputStream) {
				inputStream.close();
			}
			if (null != outData) {
				outData.close();
			}
		}
	}

}
