/*
 * Decodes a generic acknowledgement into CommonModel: the command id it answers as an int, a type
 * byte, an app byte and an info string, then calls the scene listener.
 */
package elnofen.network.command.response;

import elnofen.model.CommonModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseCommon extends ResponseCommand{

	private static final long serialVersionUID = 1L;

	@Override
	public void DealResponseCommand(int sceneId, byte[] body) throws Exception {

		ByteArrayInputStream bai = null;
		DataInputStream dis = null;
		try {

			bai = new ByteArrayInputStream(body);
			dis = new DataInputStream(bai);
			// The int takes four big-endian bytes, and the two readByte calls after it return
			// signed values from -128 to 127.
			CommonModel.getInstance().reqCmdID = dis.readInt();
			CommonModel.getInstance().reqCmdType = dis.readByte();
			CommonModel.getInstance().reqAppID = dis.readByte();
			CommonModel.getInstance().reqInfo = dis.readUTF();
			CommonModel.getInstance().callSceneListener(sceneId);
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
