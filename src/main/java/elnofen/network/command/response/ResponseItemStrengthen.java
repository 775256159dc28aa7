/*
 * Reads a strengthen result: a status byte, a message and a coin count into type, strongInfo and
 * CoinNum, in the same layout as the plain inlay response. Listeners receive respId once all three
 * values are stored. A truncated payload prints the exception and skips notification.
 */
package elnofen.network.command.response;

import elnofen.model.ItemModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseItemStrengthen extends ResponseCommand {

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
