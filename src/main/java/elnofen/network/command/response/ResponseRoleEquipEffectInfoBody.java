/*
 * Decodes another player's equipment effects into SceneModel: result byte, info text, the player's
 * role id, an effect count, then one RoleEquipEffectInfoBody per effect parsed from the same
 * stream, and finally notifies SceneModel listeners.
 */
package elnofen.network.command.response;

import elnofen.model.SceneModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.RoleEquipEffectInfoBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseRoleEquipEffectInfoBody extends ResponseCommand {

	/**
	 * 返回其他玩家装备效果
	 */
	private static final long serialVersionUID = 1L;

	@Override
	public void DealResponseCommand(int commandId, byte[] responseContent) throws Exception {
		ByteArrayInputStream inputStream = null;
		DataInputStream outData = null;
		byte equipEffectInfoBodyNum;
		byte i = 0;
		try {
			inputStream = new ByteArrayInputStream(responseContent);
			outData = new DataInputStream(inputStream);
			SceneModel.getInstance().equipEffectType = outData.readByte();
			SceneModel.getInstance().equipEffectInfo = outData.readUTF();
			// The role id arrives as a four-byte int.
			SceneModel.getInstance().equipEffectRoleID = outData.readInt();
			// Cleared before the count is read, so a failed read or a zero or negative count
			// leaves it null, never holding the previous player's effects.
			SceneModel.getInstance().roleEquipEffectInfoBody = null;
			equipEffectInfoBodyNum = outData.readByte();
			if (equipEffectInfoBodyNum > 0) {
				SceneModel.getInstance().roleEquipEffectInfoBody = new RoleEquipEffectInfoBody[equipEffectInfoBodyNum];
				for (i = 0; i < equipEffectInfoBodyNum; i++) {
					SceneModel.getInstance().roleEquipEffectInfoBody[i] = new RoleEquipEffectInfoBody();
					// Each body consumes its own fields in sequence, so their sizes must match the
					// server layout.
					SceneModel.getInstance().roleEquipEffectInfoBody[i].DealData(outData);
				}
			}
			SceneModel.getInstance().callSceneListener(commandId);
		} catch (Exception e) {
			// On failure the role id and earlier fields may already be overwritten while the
			// listener is not called.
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
