/*
 * Decodes a detailed strengthen response into ItemModel: scalar results first, then two attribute
 * lists for the equipment before and after. Each list is a count byte followed by that many
 * SynAttriButeBody records from the same stream, so the old list must be fully consumed before the
 * new count is read. Listeners are notified only after both lists are parsed.
 */
package elnofen.network.command.response;

import elnofen.model.ItemModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.SynAttriButeBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseItemStrongHandler extends ResponseCommand {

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
			ItemModel.getInstance().successRate = dis.readInt(); // 强化成功率
			ItemModel.getInstance().CoinNum = dis.readInt(); // 消耗铜钱
			ItemModel.getInstance().itemStrongLevel = dis.readByte();
			ItemModel.getInstance().partIndex = dis.readByte(); // 表示装置位置
			ItemModel.getInstance().maxFast = dis.readInt(); // 表示攻速
			ItemModel.getInstance().holeCount = dis.readByte(); // ..表示宝石的孔数
			// Stored unsplit as one string.
			ItemModel.getInstance().inlay = dis.readUTF(); // 镶嵌物品，多个物品用#分隔
			// Reset before reading, so a zero or negative count leaves null instead of the
			// previous response's list.
			ItemModel.getInstance().oldEquitBody = null;
			byte ba = dis.readByte(); // 后面如果有数据则表示为全套属性加成，表示属性的长度
			// For example, ba = 2 reads two records, and the stream then sits at the count byte
			// for newEquitBody.
			if (ba > (byte) 0) {
				ItemModel.getInstance().oldEquitBody = new SynAttriButeBody[ba];
				for (int i = 0; i < ba; i++) {
					ItemModel.getInstance().oldEquitBody[i] = new SynAttriButeBody();
					ItemModel.getInstance().oldEquitBody[i]
							.DealSynAttriButeBody(dis);
				}
			}
			// Same reset and count rule as the old list. A read failure here leaves oldEquitBody
			// filled but newEquitBody null.
			ItemModel.getInstance().newEquitBody = null;
			byte bb = dis.readByte(); // 后面如果有数据则表示为全套属性加成，表示属性的长度
			if (bb > (byte) 0) {
				ItemModel.getInstance().newEquitBody = new SynAttriButeBody[bb];
				for (int i = 0; i < bb; i++) {
					ItemModel.getInstance().newEquitBody[i] = new SynAttriButeBody();
					ItemModel.getInstance().newEquitBody[i]
							.DealSynAttriButeBody(dis);
				}
			}
			ItemModel.getInstance().callSceneListener(respId);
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
