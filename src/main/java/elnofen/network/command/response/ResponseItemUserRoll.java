/*
 * Reads a roll reply in order: the item id string, the owner id int stored as a decimal string,
 * and an int result in relust. It then notifies listeners with respId.
 */
package elnofen.network.command.response;

import elnofen.model.ItemModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseItemUserRoll extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	public void DealResponseCommand(int respId, byte[] param) throws Exception {
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			bais = new ByteArrayInputStream(param);
			dis = new DataInputStream(bais);
			ItemModel.getInstance().grounditemID = dis.readUTF(); // 物品唯一id
			ItemModel.getInstance().ownerID = String.valueOf(dis.readInt()); // 表示拥有者id
			// This takes four bytes, where other responses read a single status byte. The value is
			// stored as received.
			ItemModel.getInstance().relust = dis.readInt();// 表示同意还是拒绝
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
