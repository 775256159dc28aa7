/*
 * Decodes a dungeon list reply into SceneModel: result byte, info text and an entry count, then
 * one RoleCopyListBody per entry read in order from the same stream, before SceneModel listeners
 * are called with the command id.
 */
package elnofen.network.command.response;

import elnofen.model.SceneModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.RoleCopyListBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseRoleCopyList extends ResponseCommand {

	/**
	 * 请求副本信息列表服务器返回
	 */
	private static final long serialVersionUID = 1L;

	@Override
	public void DealResponseCommand(int commandId, byte[] responseContent) throws Exception {
		ByteArrayInputStream inputStream = null;
		DataInputStream outData = null;
		byte rclNum, i = 0;
		try {
			inputStream = new ByteArrayInputStream(responseContent);
			outData = new DataInputStream(inputStream);
			SceneModel.getInstance().rcl_Type = outData.readByte();
			SceneModel.getInstance().rcl_Info = outData.readUTF();
			SceneModel.getInstance().rcl_Num = outData.readByte();
			// Cleared before the count is used, so a zero or negative count leaves rcl_Body null
			// rather than stale.
			SceneModel.getInstance().rcl_Body = null;
			rclNum = SceneModel.getInstance().rcl_Num;
			// A signed byte count allows at most 127 entries.
			if (rclNum > 0) {
				SceneModel.getInstance().rcl_Body = new RoleCopyListBody[rclNum];
				for (i = 0; i < rclNum; i++) {
					SceneModel.getInstance().rcl_Body[i] = new RoleCopyListBody();
					// Each body reads its own fields; a mismatch misaligns every later entry.
					SceneModel.getInstance().rcl_Body[i].DealRoleCopyList(outData);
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
