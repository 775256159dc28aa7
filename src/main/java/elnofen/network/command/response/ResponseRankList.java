/*
 * Decodes a ranking list reply into SceneModel: result byte, info text, list type and an entry
 * count, then one RankListBody per entry read in sequence from the same stream, and finally
 * notifies SceneModel listeners with the command id.
 */
package elnofen.network.command.response;

import elnofen.model.SceneModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.RankListBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseRankList extends ResponseCommand {

	/**
	 * 排行列表请求服务器返回
	 */
	private static final long serialVersionUID = 1L;

	@Override
	public void DealResponseCommand(int commandId, byte[] responseContent) throws Exception {
		ByteArrayInputStream inputStream = null;
		DataInputStream outData = null;
		byte rlNum, i = 0;
		try {
			inputStream = new ByteArrayInputStream(responseContent);
			outData = new DataInputStream(inputStream);
			SceneModel.getInstance().rank_Type = outData.readByte();
			SceneModel.getInstance().rank_Info = outData.readUTF();
			SceneModel.getInstance().rank_ListType = outData.readByte();
			SceneModel.getInstance().rank_Num = outData.readByte();
			rlNum = SceneModel.getInstance().rank_Num;
			// The old rankList is replaced only when entries arrive; a zero or negative count
			// keeps the previous list while rank_Num still shows the new count.
			if (rlNum > 0) {
				SceneModel.getInstance().rankList = null;
				SceneModel.getInstance().rankList = new RankListBody[rlNum];
				for (i = 0; i < rlNum; i++) {
					SceneModel.getInstance().rankList[i] = new RankListBody();
					// Entries are read back to back, so each body must consume exactly its own
					// bytes.
					SceneModel.getInstance().rankList[i].DealRankList(outData);
				}
			}
			SceneModel.getInstance().callSceneListener(commandId);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != inputStream) {
				inputStream.close();
			}
			if (null != outData) {
				outData.close();
			}
		}
	}

}
