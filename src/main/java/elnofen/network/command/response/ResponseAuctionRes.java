/*
 * Decodes the auction reply: its single byte is stored on the AuctionModel singleton, and then the
 * scene listener is given the command id so it can read that field.
 */
package elnofen.network.command.response;

import elnofen.model.AuctionModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * 拍卖行返回包
 * Reply 63006. Body: byte type; 0 opens the auction menu (Widget_AuctionMenu), any other value is
 * ignored by the scene.
 */
public class ResponseAuctionRes extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	@Override
	public void DealResponseCommand(int commandId, byte[] data) throws Exception {
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			bais = new ByteArrayInputStream(data);
			dis = new DataInputStream(bais);
			// The field must be set before callSceneListener; an empty body makes readByte throw
			// EOFException, which is printed, and the listener is then not called.
			AuctionModel.getInstance().type = dis.readByte(); // 0 打开拍卖菜单
			AuctionModel.getInstance().callSceneListener(commandId);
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
