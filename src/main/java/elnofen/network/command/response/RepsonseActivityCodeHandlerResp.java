/*
 * Decodes one response body into fields of the shared SceneModel singleton and then notifies its
 * listener with the session id. The reads must follow the sender's layout exactly: a byte, a UTF
 * string, an int, and then two more UTF strings.
 */
package elnofen.network.command.response;

import elnofen.model.SceneModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class RepsonseActivityCodeHandlerResp extends ResponseCommand {

	private static final long serialVersionUID = 1L;


	public RepsonseActivityCodeHandlerResp() {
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


			// Each field is stored as soon as it is read. If the body ends early, the fields
			// stored so far keep their new values, the exception is printed, and the listener is
			// not called.
			SceneModel.getInstance().codeType = dataInputStream.readByte();
			SceneModel.getInstance().codeStrInfo = dataInputStream.readUTF();
			SceneModel.getInstance().codeId = dataInputStream.readInt();
			SceneModel.getInstance().codeName = dataInputStream.readUTF();
			SceneModel.getInstance().codeDes = dataInputStream.readUTF();
			// The listener runs only after all five fields are set, so it never sees a partly
			// updated code record.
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
