/*
 * Decodes a gem inlay or move response into the shared ItemModel singleton, then notifies scene
 * listeners. Fields are read in a fixed big-endian order with DataInputStream, so the read
 * sequence must match the payload layout exactly. Both inlay body fields are reset to null before
 * they are filled, so a response that carries no bodies leaves them null.
 */
package elnofen.network.command.response;

import elnofen.model.ItemModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.ItemInlayBody;
import elnofen.view.widget.Widget_BagInfo;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseItemInlayMoveResp extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	public void DealResponseCommand(int respId, byte[] param) throws Exception {
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			bais = new ByteArrayInputStream(param);
			dis = new DataInputStream(bais);
			ItemModel.getInstance().type = dis.readByte(); // 0成功 1失败 2
																	// data
			ItemModel.getInstance().strongInfo = dis.readUTF();
			ItemModel.getInstance().CoinNum = dis.readInt();
			ItemModel.getInstance().partIndex = dis.readByte(); // 表示装置位置
			ItemModel.getInstance().maxFast = dis.readInt(); // 攻速
			ItemModel.getInstance().holeCount = dis.readByte(); // ..表示宝石的孔数
			// isEquit stays local. A value of 1 means a second body follows the gem list, and a
			// value of 2 is checked later to refresh the bag.
			byte isEquit = dis.readByte(); // 当前装备还是卸下后的装备 1为装备
			byte ba = dis.readByte(); // 后面如果有数据则表示为全套属性加成，表示宝石的条数
			ItemModel.getInstance().itemInlayBodys = null;
			ItemModel.getInstance().itemInlayBodyed = null;
			// A count of 0, or a negative byte, leaves itemInlayBodys null. For example, ba = 3
			// reads three ItemInlayBody records in sequence from the same stream.
			if (ba > (byte) 0) {
				ItemModel.getInstance().itemInlayBodys = new ItemInlayBody[ba];
				for (int i = 0; i < ba; i++) {
					ItemModel.getInstance().itemInlayBodys[i] = new ItemInlayBody();
					ItemModel.getInstance().itemInlayBodys[i]
							.DealItemInlayBody(dis);
				}
			}
			// Read after the gem loop because this body comes later in the stream.
			if (isEquit == 1) {
				ItemModel.getInstance().itemInlayBodyed = new ItemInlayBody();
				ItemModel.getInstance().itemInlayBodyed.DealItemInlayBody(dis);
			}
			// Listeners fire before the bag refresh, and only if every read above succeeded.
			ItemModel.getInstance().callSceneListener(respId);
			// Only a success (type 0) with isEquit 2 refreshes the bag list.
			if (ItemModel.getInstance().type == 0 && isEquit == (byte) 2) { // 如果成功.且加锁
				if (Widget_BagInfo.isShow) {
					Widget_BagInfo.getInstance().resetItemBagList();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bais != null) {
				bais.close();
			}
			if (dis != null) {
				dis.close();
			}
		}
	}
}
