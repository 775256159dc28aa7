/*
 * Decodes the trade confirmation result into ItemModel.type and then notifies the scene listener
 * with the command id.
 */
package elnofen.network.command.response;

import elnofen.model.ItemModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * 玩家交易确认返回包
 * Reply 61756 to RequestTranUserTransferOk. Body: byte type (0 submitted, 1 bag full, 2 trade done,
 * 3 trade failed).
 */
public class ResponseTranUserTransferOk extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	@Override
	public void DealResponseCommand(int commandId, byte[] data) throws Exception {
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			bais = new ByteArrayInputStream(data);
			dis = new DataInputStream(bais);
			// Set before the callback so that the listener sees the new code; an empty body throws
			// EOFException, which is printed, and the listener is then not called.
			ItemModel.getInstance().type = dis.readByte(); // 0提交成功 1背包已满 2交易成功 3交易失败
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
