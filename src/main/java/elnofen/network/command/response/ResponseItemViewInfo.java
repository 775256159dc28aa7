/*
 * Decodes an item-view reply by filling the shared item data held in the ItemModel singleton from
 * the message bytes, then notifies that model's scene listener with the command id.
 */
package elnofen.network.command.response;

import elnofen.model.ItemModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.ItemData;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseItemViewInfo extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	public void DealResponseCommand(int iCmd, byte[] byteMessage) throws Exception {

		ByteArrayInputStream byteArrayInputStream = null;
		DataInputStream dataInputStream = null;
		try {
			byteArrayInputStream = new ByteArrayInputStream(byteMessage);
			dataInputStream = new DataInputStream(byteArrayInputStream);

			// The existing item data object is reused across replies and is created only the first
			// time, before its own reader consumes the rest of the stream.
			if (ItemModel.getInstance().curItemData == null) {
				ItemModel.getInstance().curItemData = new ItemData();
			}
			ItemModel.getInstance().curItemData.DealItemData(dataInputStream);
			ItemModel.getInstance().callSceneListener(iCmd);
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
