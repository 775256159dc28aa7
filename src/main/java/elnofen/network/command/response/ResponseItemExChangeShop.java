/*
 * Decodes one page of an exchange shop into ItemModel, then calls callSceneListener with the
 * command type. The page holds a status, a message, the shop ID and type, the requested page
 * index, a counted list of exchange entries, and then the current page and total page count. The
 * paging bytes follow the variable-length list, so each entry's DealData must consume exactly its
 * own bytes for them to land correctly.
 */
package elnofen.network.command.response;

import elnofen.model.ItemModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.ItemExChangeInfoBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseItemExChangeShop extends ResponseCommand {
	private static final long serialVersionUID = 1L;

	public void DealResponseCommand(int type, byte[] bytes) throws Exception {
		ByteArrayInputStream byteInput = null;
		DataInputStream dataStream = null;
		try {
			byteInput = new ByteArrayInputStream(bytes);
			dataStream = new DataInputStream(byteInput);
			ItemModel.getInstance().type = dataStream.readByte();
			ItemModel.getInstance().strInfo = dataStream.readUTF();
			ItemModel.getInstance().shopID = dataStream.readUTF();
			ItemModel.getInstance().shopType = dataStream.readByte();
			ItemModel.getInstance().pageIndex = dataStream.readByte();
			// Cleared up front so that an empty page shows no entries from the page viewed before.
			ItemModel.getInstance().itemExChangeInfoBody = null;
			byte num = dataStream.readByte();
			if (num > 0) {
				ItemModel.getInstance().itemExChangeInfoBody = new ItemExChangeInfoBody[num];
				for (int i = 0; i < num; i++) {
					ItemModel.getInstance().itemExChangeInfoBody[i] = new ItemExChangeInfoBody();
					ItemModel.getInstance().itemExChangeInfoBody[i].DealData(dataStream);
				}
			}
			// If the count byte was zero or negative the loop reads nothing, and these two bytes
			// come straight after the count.
			ItemModel.getInstance().currPage = dataStream.readByte();
			ItemModel.getInstance().pageCount = dataStream.readByte();
			ItemModel.getInstance().callSceneListener(type);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (byteInput != null) {
				byteInput.close();
			}
			if (dataStream != null) {
				dataStream.close();
			}
		}
	}

}
