/*
 * Decodes a trade item-transfer reply onto the ItemModel singleton: a type byte, a role ID and an
 * info string, read in that fixed order, and then ItemModel's listener for the scene is notified.
 * The trade-lock handler writes the same type field, so whichever reply arrived last sets
 * ItemModel.type.
 */
package elnofen.network.command.response;

import elnofen.model.ItemModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseTranUserTransferItemRes extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	@Override
	public void DealResponseCommand(int sceneID, byte[] bodyBuffer) throws Exception {
		ByteArrayInputStream byteArrayInputStream = null;
		DataInputStream dataInputStream = null;
		try {
			byteArrayInputStream = new ByteArrayInputStream(bodyBuffer);
			dataInputStream = new DataInputStream(byteArrayInputStream);
			ItemModel.getInstance().type = dataInputStream.readByte();
			ItemModel.getInstance().roleID = dataInputStream.readInt();
			ItemModel.getInstance().strInfo = dataInputStream.readUTF();
			ItemModel.getInstance().callSceneListener(sceneID);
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
