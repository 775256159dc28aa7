/*
 * Reads a server load reply into UserModel: a four-byte user count followed by a one-byte role
 * count. It then notifies the listener with the data id.
 */
package elnofen.network.command.response;

import elnofen.model.UserModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseServerLoad extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	@Override
	public void DealResponseCommand(int dataID, byte[] reponseCMDContent)
		throws Exception {
		ByteArrayInputStream byteInputStream = null;
		DataInputStream dataInputStream = null;
		try {
			byteInputStream = new ByteArrayInputStream(reponseCMDContent);
			dataInputStream = new DataInputStream(byteInputStream);
			UserModel.getInstance().sLoad_userCount = dataInputStream.readInt();
			// If the payload is too short, this read throws EOFException. The catch prints it,
			// sLoad_userCount keeps its updated value, and the listener is skipped.
			UserModel.getInstance().sLoad_roleNum = dataInputStream.readByte();
			UserModel.getInstance().callSceneListener(dataID);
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
