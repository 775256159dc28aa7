/*
 * Decodes a trade-lock reply onto the ItemModel singleton: a type byte, a coin amount, then a
 * signed-byte item count followed by that many bag records, each parsed by ItemBagListBody from
 * the shared stream. ItemModel's listener for the scene is then notified. Errors are printed and
 * swallowed before the notification.
 */
package elnofen.network.command.response;

import elnofen.model.ItemModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.ItemBagListBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * 玩家交易锁定返回包
 */
public class ResponseTranUserLock extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	@Override
	public void DealResponseCommand(int sceneID, byte[] bodyBuffer) throws Exception {
		ByteArrayInputStream byteArrayInputStream = null;
		DataInputStream dataInputStream = null;
		try {
			byteArrayInputStream = new ByteArrayInputStream(bodyBuffer);
			dataInputStream = new DataInputStream(byteArrayInputStream);
			ItemModel.getInstance().type = dataInputStream.readByte();
			ItemModel.getInstance().CoinNum = dataInputStream.readInt();
			// The item array is cleared before the count is read, so a count of zero or less
			// leaves itemBagListBody null instead of holding a previous trade's items.
			ItemModel.getInstance().itemBagListBody = null;
			byte ItemNum = dataInputStream.readByte();
			if (ItemNum > 0) {
				ItemModel.getInstance().itemBagListBody = new ItemBagListBody[ItemNum];
				for (int i = 0; i < ItemNum; i++) {
					ItemModel.getInstance().itemBagListBody[i] = new ItemBagListBody();
					ItemModel.getInstance().itemBagListBody[i].DealItemBagListBody(dataInputStream);
				}
			}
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
