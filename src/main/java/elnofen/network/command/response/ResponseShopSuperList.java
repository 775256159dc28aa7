/*
 * Decodes one page of a shop listing into ItemModel, then notifies the listener. It reads the
 * type, info text and shop id, a counted list of ItemSuperDataBody entries that each read their
 * own bytes, and finally the current page and page count.
 */
package elnofen.network.command.response;

import elnofen.model.ItemModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.ItemSuperDataBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseShopSuperList extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	@Override
	public void DealResponseCommand(int dataID, byte[] reponseCMDContent)
		throws Exception {
		ByteArrayInputStream byteInputStream = null;
		DataInputStream dataInputStream = null;
		try {
			byteInputStream = new ByteArrayInputStream(reponseCMDContent);
			dataInputStream = new DataInputStream(byteInputStream);
			ItemModel.getInstance().type = dataInputStream.readByte();
			ItemModel.getInstance().strInfo = dataInputStream.readUTF();
			ItemModel.getInstance().shopID = dataInputStream.readUTF();
			// This is reset first, so a count of 0 or a negative count byte leaves null instead of
			// the previous page's items.
			ItemModel.getInstance().itemSuperBody = null;
			byte num2 = dataInputStream.readByte();
			if (num2 > 0) {
				ItemModel.getInstance().itemSuperBody = new ItemSuperDataBody[num2];
				for (int j = 0; j < num2; j++) {
					ItemModel.getInstance().itemSuperBody[j] = new ItemSuperDataBody();
					ItemModel.getInstance().itemSuperBody[j]
						.DealItemSuperDataBody(dataInputStream);
				}
			}
			// The page bytes follow the items, so each body must consume exactly its own record.
			// Otherwise these two bytes are read from the wrong offset.
			ItemModel.getInstance().currPage = dataInputStream.readByte();
			ItemModel.getInstance().pageCount = dataInputStream.readByte();
			ItemModel.getInstance().callSceneListener(dataID);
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
