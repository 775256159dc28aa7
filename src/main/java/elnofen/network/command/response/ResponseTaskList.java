/*
 * Decodes a task list reply into TaskModel: a task type byte, a signed-byte task count, and that
 * many mission records, each parsed by SynMissionBody from the shared stream. TaskModel's listener
 * for the scene is then notified. Read errors are printed and swallowed, so the listener is not
 * called.
 */
package elnofen.network.command.response;

import elnofen.model.TaskModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.SynMissionBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * 账号点返回任务列表消息
 */
public class ResponseTaskList extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	@Override
	public void DealResponseCommand(int sceneID, byte[] bodyBuffer) throws Exception {
		ByteArrayInputStream byteArrayInputStream = null;
		DataInputStream dataInputStream = null;
		try {
			byteArrayInputStream = new ByteArrayInputStream(bodyBuffer);
			dataInputStream = new DataInputStream(byteArrayInputStream);
			TaskModel.getInstance().taskType = dataInputStream.readByte();
			byte taskNum = dataInputStream.readByte();
			TaskModel.getInstance().taskNum = taskNum;
			// A count of 3 fills indices 0 to 2. With a count of zero or below, the old
			// synMissionBody array stays, so taskNum, not the array length, gives how many entries
			// are current.
			if (taskNum > 0) {
				TaskModel.getInstance().synMissionBody = null;
				TaskModel.getInstance().synMissionBody = new SynMissionBody[taskNum];
				for (int i = 0; i < taskNum; i++) {
					TaskModel.getInstance().synMissionBody[i] = new SynMissionBody();
					TaskModel.getInstance().synMissionBody[i]
							.DealSynMissionBody(dataInputStream);
				}
			}
			TaskModel.getInstance().callSceneListener(sceneID);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (byteArrayInputStream != null) {
				byteArrayInputStream.close();
			}
			if (dataInputStream != null) {
				dataInputStream.close();
			}
		}

	}

}
