/*
 * Decodes a daily mission reply into RoleModel. The first byte is the mission count, with no
 * result or info header, followed by one DayMissionRespBody per mission, then RoleModel listeners
 * are called.
 */
package elnofen.network.command.response;

import elnofen.model.RoleModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.DayMissionRespBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseRoleDayMissionResp extends ResponseCommand {

	/**
	 * 日常任务数据返回
	 */
	private static final long serialVersionUID = 1L;

	@Override
	public void DealResponseCommand(int commandId, byte[] responseContent) throws Exception {
		ByteArrayInputStream inputStream = null;
		DataInputStream outData = null;
		byte num, i = 0;
		try {
			inputStream = new ByteArrayInputStream(responseContent);
			outData = new DataInputStream(inputStream);
			// Cleared before reading so an empty or failed reply leaves no missions from a
			// previous reply.
			RoleModel.getInstance().dayMissionRespBody = null;
			num = outData.readByte();
			// Counts above 127 read as negative and produce no array.
			if (num > 0) {
				RoleModel.getInstance().dayMissionRespBody = new DayMissionRespBody[num];
				for (i = 0; i < num; i++) {
					RoleModel.getInstance().dayMissionRespBody[i] = new DayMissionRespBody();
					RoleModel.getInstance().dayMissionRespBody[i].DealBodyData(outData);
				}
			}
			RoleModel.getInstance().callSceneListener(commandId);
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
