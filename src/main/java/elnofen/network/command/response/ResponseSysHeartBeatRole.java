/*
 * Handles the server heartbeat reply. The body buffer is decoded in order: first a fresh RoleBody
 * stored on the RoleModel singleton, then a signed-byte buff count and that many buff records,
 * which go into parallel arrays on the SceneModel singleton. Last, SceneModel's listener for the
 * given scene is notified. Field order in the buffer must match the read order exactly, since
 * DataInputStream reads raw values with no framing. Any read failure is printed and swallowed, and
 * that also skips the listener call.
 */
package elnofen.network.command.response;

import elnofen.model.RoleModel;
import elnofen.model.SceneModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.RoleBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * 服务器心跳返回消息
 */
public class ResponseSysHeartBeatRole extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	@Override
	public void DealResponseCommand(int sceneID, byte[] bodyBuffer) throws Exception {
		ByteArrayInputStream byteArrayInputStream = null;
		DataInputStream dataInputStream = null;
		try {
			byteArrayInputStream = new ByteArrayInputStream(bodyBuffer);
			dataInputStream = new DataInputStream(byteArrayInputStream);
			
			RoleModel.getInstance().role_Body = null;
			// A new RoleBody replaces the old one before reading, so the heartbeat's role data
			// fills an object with default field values instead of the previous heartbeat's
			// object.
			RoleModel.getInstance().role_Body = new RoleBody();
			RoleModel.getInstance().role_Body.DealBodyData(dataInputStream);
			
			//Buff
			SceneModel.getInstance().buffChangeNum = dataInputStream.readByte();
			// The count is a signed byte, so at most 127 buffs are read. For zero or a negative
			// count, allocation is skipped and the five arrays keep what they held before, while
			// buffChangeNum still records the new count.
			if (SceneModel.getInstance().buffChangeNum > 0) {
				SceneModel.getInstance().buffType = new byte[SceneModel.getInstance().buffChangeNum];
				SceneModel.getInstance().buffId = new String[SceneModel.getInstance().buffChangeNum];
				SceneModel.getInstance().buffEffectTime = new int[SceneModel.getInstance().buffChangeNum];
				SceneModel.getInstance().buffName = new String[SceneModel.getInstance().buffChangeNum];
				SceneModel.getInstance().buffDesc = new String[SceneModel.getInstance().buffChangeNum];
				for (int i = 0; i < SceneModel.getInstance().buffChangeNum; i++) {
					SceneModel.getInstance().buffType[i] = dataInputStream.readByte();
					SceneModel.getInstance().buffId[i] = dataInputStream.readUTF();
					SceneModel.getInstance().buffEffectTime[i] = dataInputStream.readInt();
					SceneModel.getInstance().buffName[i] = dataInputStream.readUTF();
					SceneModel.getInstance().buffDesc[i] = dataInputStream.readUTF();
				}
			}	
			SceneModel.getInstance().callSceneListener(sceneID);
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
