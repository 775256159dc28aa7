/*
 * Reads an item move result, a status byte and a message string, into ItemModel.type and
 * ItemModel.strInfo, then notifies scene listeners with respId.
 */
package elnofen.network.command.response;

import elnofen.model.ItemModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseItemMoveResp extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	public void DealResponseCommand(int respId, byte[] param) throws Exception {
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			bais = new ByteArrayInputStream(param);
			dis = new DataInputStream(bais);
			ItemModel.getInstance().type = dis.readByte(); // 0成功 1失败 2
																	// data
			ItemModel.getInstance().strInfo = dis.readUTF();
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
