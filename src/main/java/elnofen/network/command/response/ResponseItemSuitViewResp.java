/*
 * Decodes a suit view response into suit-specific ItemModel fields, so the status fields used by
 * other item responses are left alone. After the scalar header, a count byte gives how many
 * SynAttriButeBody records follow. The list is reset to null first and filled in stream order
 * before listeners are notified.
 */
package elnofen.network.command.response;

import elnofen.model.ItemModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.SynAttriButeBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseItemSuitViewResp extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	public void DealResponseCommand(int respId, byte[] param) throws Exception {
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			bais = new ByteArrayInputStream(param);
			dis = new DataInputStream(bais);
			ItemModel.getInstance().suitViewType = dis.readByte(); // 0成功 1失败
																			// 2data
			ItemModel.getInstance().suitViewInfo = dis.readUTF();
			// Read as a four-byte int, unlike the string item ids in the pick responses.
			ItemModel.getInstance().suitRoleID = dis.readInt(); // 玩家id
			// The stream carries a byte. Its range is therefore -128 to
			// 127.
			ItemModel.getInstance().suitTypeResp = dis.readByte(); // 1角色界面
																			// 2
																			// 预览
			ItemModel.getInstance().suitLevel = dis.readByte();
			ItemModel.getInstance().SynAttriButeSuitViewBody = null;
			// size is a signed byte, so 0 or a negative value leaves the array null, and at most
			// 127 records can be read. For example, size = 4 reads four bodies in a row.
			byte size = dis.readByte();
			if (size > 0) {
				ItemModel.getInstance().SynAttriButeSuitViewBody = new SynAttriButeBody[size];
				for (int i = 0; i < size; i++) {
					ItemModel.getInstance().SynAttriButeSuitViewBody[i] = new SynAttriButeBody();
					ItemModel.getInstance().SynAttriButeSuitViewBody[i]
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
