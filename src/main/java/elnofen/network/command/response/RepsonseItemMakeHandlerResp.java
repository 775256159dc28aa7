/*
 * Decodes the response to an item-make request into the ItemModel singleton. It reads the result
 * type and info text, then lets a new ItemData parse itself from the same stream, then reads a
 * count byte and that many ItemMakeBody entries. It finishes by calling the model's listener.
 */
package elnofen.network.command.response;

import elnofen.model.ItemModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.ItemData;
import elnofen.network.command.response.body.ItemMakeBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class RepsonseItemMakeHandlerResp extends ResponseCommand {

	private static final long serialVersionUID = 1L;


	public RepsonseItemMakeHandlerResp() {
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


			ItemModel.getInstance().makeType = dataInputStream.readByte();
			ItemModel.getInstance().makeInfo = dataInputStream.readUTF();
			// ItemData consumes its own bytes from the shared stream, so its reads must end
			// exactly where the count byte starts.
			ItemModel.getInstance().targetItem = new ItemData();
			ItemModel.getInstance().targetItem.DealItemData(dataInputStream);
			// The count is a signed byte, so only values 1 through 127 build an array. For
			// example, a count of 3 gives three entries read one after another.
			byte dataLen = dataInputStream.readByte();
			// The field is cleared before parsing, so a response with zero entries does not leave
			// entries from an earlier response in place.
			ItemModel.getInstance().itemMakeBody = null;
			if (dataLen > 0) {
				ItemModel.getInstance().itemMakeBody = new ItemMakeBody[dataLen];
				for (int i = 0; i < dataLen; i++) {
					ItemModel.getInstance().itemMakeBody[i] = new ItemMakeBody();
					ItemModel.getInstance().itemMakeBody[i]
							.DealBody(dataInputStream);
				}
			}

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
