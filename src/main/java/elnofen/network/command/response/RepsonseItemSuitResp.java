/*
 * Decodes a suit response into the ItemModel singleton. It reads a type byte, a UTF info string
 * and an int role id in that order, then calls the model's listener with the session id.
 */
package elnofen.network.command.response;

import elnofen.model.ItemModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class RepsonseItemSuitResp extends ResponseCommand {

	private static final long serialVersionUID = 1L;


	public RepsonseItemSuitResp() {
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


			ItemModel.getInstance().suitType = dataInputStream.readByte();
			ItemModel.getInstance().suitViewInfo = dataInputStream.readUTF();
			ItemModel.getInstance().suitRoleID = dataInputStream.readInt();
			// This is reached only if all three reads succeed. A short body raises EOFException,
			// which is printed, and the listener is skipped.
			ItemModel.getInstance().callSceneListener(nSessionID);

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
