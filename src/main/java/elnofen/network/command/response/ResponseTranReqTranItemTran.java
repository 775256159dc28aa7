/*
 * Handles the trade-request push: the asking player's role id is read into ItemModel.roleID, and
 * the scene listener is then called with the command id.
 */
package elnofen.network.command.response;

import elnofen.model.ItemModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * 收到交易请求
 * Push 61752 to the player being asked to trade. Body: int roleID of the asking player; the scene
 * looks the role up on the map to name it, and the answer (RequestTranUserTransferItemSelect)
 * carries this roleID back.
 */
public class ResponseTranReqTranItemTran extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	@Override
	public void DealResponseCommand(int commandId, byte[] data) throws Exception {
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			bais = new ByteArrayInputStream(data);
			dis = new DataInputStream(bais);
			// Four big-endian bytes, so 00 00 01 2C gives role 300; ItemModel is a shared
			// singleton, so this replaces any roleID stored by an earlier message.
			ItemModel.getInstance().roleID = dis.readInt(); // 请求交易的玩家ID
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
