/*
 * Stores the trade-request result byte in ItemModel.type and calls the scene listener with the
 * command id.
 */
package elnofen.network.command.response;

import elnofen.model.ItemModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * 玩家交易请求返回包
 * Reply 61751 to RequestTranUserTransferItem, sent to the player who asked to trade. Body: byte
 * type (0 = request sent).
 */
public class ResponseTranUserTransferItem extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	@Override
	public void DealResponseCommand(int commandId, byte[] data) throws Exception {
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			bais = new ByteArrayInputStream(data);
			dis = new DataInputStream(bais);
			// The cancel and confirm replies use the same field, and 0 means something different
			// in each, so commandId must be checked alongside it.
			ItemModel.getInstance().type = dis.readByte(); // 0 交易请求成功发出
			ItemModel.getInstance().callSceneListener(commandId);
		} catch (Exception ex) {
			ex.printStackTrace();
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
