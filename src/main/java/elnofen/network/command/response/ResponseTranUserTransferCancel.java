/*
 * Reads the cancel-or-unlock byte into ItemModel.type and then gives the scene listener the
 * command id so it can react.
 */
package elnofen.network.command.response;

import elnofen.model.ItemModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * 玩家交易取消返回包
 * Reply 61757, sent to the other trader. Body: byte type (0 the other side cancelled the trade, 1
 * the other side unlocked its offer).
 */
public class ResponseTranUserTransferCancel extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	@Override
	public void DealResponseCommand(int commandId, byte[] data) throws Exception {
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			bais = new ByteArrayInputStream(data);
			dis = new DataInputStream(bais);
			// ItemModel.type is also written by the 61751 and 61756 handlers, so the listener must
			// tell the meaning from commandId and not from type alone.
			ItemModel.getInstance().type = dis.readByte(); // 0对方取消交易 1对方解除锁定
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
