/*
 * Decodes a task-operation reply into the TaskModel singleton and then notifies its listener for
 * the scene. The body is read strictly in sequence: type, control type, info and NPC ID, then four
 * count-prefixed lists of event, attribute, NPC-tag and NPC-destination records, and finally a
 * BeginTalk string. Each record is parsed by its own body class straight from the shared stream,
 * so each must consume exactly its own record or every later field is misread. Failures are
 * printed and swallowed before the listener call.
 */
package elnofen.network.command.response;

import elnofen.data.DebugConfig;
import elnofen.model.TaskModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.NpcDestBody;
import elnofen.network.command.response.body.SynAttriButeBody;
import elnofen.network.command.response.body.SynEventBody;
import elnofen.network.command.response.body.SynNpcTagBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * 任务操作返回包
 */
public class ResponseTaskControl extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	@Override
	public void DealResponseCommand(int sceneID, byte[] bodyBuffer) throws Exception {
		ByteArrayInputStream byteArrayInputStream = null;
		DataInputStream dataInputStream = null;
		try {
			byteArrayInputStream = new ByteArrayInputStream(bodyBuffer);
			dataInputStream = new DataInputStream(byteArrayInputStream);
			TaskModel.getInstance().type = dataInputStream.readByte();
			TaskModel.getInstance().controlType = dataInputStream.readByte();
			TaskModel.getInstance().info = dataInputStream.readUTF();
			TaskModel.getInstance().npcID = dataInputStream.readUTF();

			TaskModel.getInstance().eventNum = dataInputStream.readByte();
			// Each list count is a signed byte, so 1 to 127 entries are read. For zero or a
			// negative count, the previous array on TaskModel is left in place while the count
			// field shows the new value, so the count, not the array length, tells how many
			// entries are current.
			if (TaskModel.getInstance().eventNum > 0) {
				TaskModel.getInstance().synEventBody = null;
				TaskModel.getInstance().synEventBody = new SynEventBody[TaskModel
						.getInstance().eventNum];
				for (int i = 0; i < TaskModel.getInstance().eventNum; i++) {
					TaskModel.getInstance().synEventBody[i] = new SynEventBody();
					TaskModel.getInstance().synEventBody[i]
							.DealSynEventBody(dataInputStream);
				}
			}

			TaskModel.getInstance().propNum = dataInputStream.readByte();
			if (TaskModel.getInstance().propNum > 0) {
				TaskModel.getInstance().synAttriButeBody = null;
				TaskModel.getInstance().synAttriButeBody = new SynAttriButeBody[TaskModel
						.getInstance().propNum];
				for (int i = 0; i < TaskModel.getInstance().propNum; i++) {
					TaskModel.getInstance().synAttriButeBody[i] = new SynAttriButeBody();
					TaskModel.getInstance().synAttriButeBody[i]
							.DealSynAttriButeBody(dataInputStream);
				}
			}

			TaskModel.getInstance().npcTagNum = dataInputStream.readByte();
			if (TaskModel.getInstance().npcTagNum > 0) {
				TaskModel.getInstance().synNpcTagBody = null;
				TaskModel.getInstance().synNpcTagBody = new SynNpcTagBody[TaskModel
						.getInstance().npcTagNum];
				for (int i = 0; i < TaskModel.getInstance().npcTagNum; i++) {
					TaskModel.getInstance().synNpcTagBody[i] = new SynNpcTagBody();
					TaskModel.getInstance().synNpcTagBody[i]
							.DealSynNpcTagBody(dataInputStream);
				}
			}

			TaskModel.getInstance().npcDestNum = dataInputStream.readByte();
			if (TaskModel.getInstance().npcDestNum > 0) {
				TaskModel.getInstance().npcDest = null;
				TaskModel.getInstance().npcDest = new NpcDestBody[TaskModel
						.getInstance().npcDestNum];
				for (int i = 0; i < TaskModel.getInstance().npcDestNum; i++) {
					TaskModel.getInstance().npcDest[i] = new NpcDestBody();
					TaskModel.getInstance().npcDest[i]
							.DealNpcDestBody(dataInputStream);
				}
			}
			
			// BeginTalk is the last field and is read only after all four lists, so its value is
			// correct only if every list was parsed to its end; it is also written to the debug
			// log.
			TaskModel.getInstance().BeginTalk = null;
			TaskModel.getInstance().BeginTalk = dataInputStream.readUTF();
			
			DebugConfig.DEBUG("读取BeginTalk：" + TaskModel.getInstance().BeginTalk);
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
