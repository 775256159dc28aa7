/*
 * Decodes a multi-player PK invitation reply into the shared SceneModel singleton: four header
 * bytes, then one PkMemberBody per member, each reading its own fields from the same stream.
 * Listeners on SceneModel are called with the command id only after every read succeeds.
 */
package elnofen.network.command.response;

import elnofen.model.SceneModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.PkMemberBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponsePKInviet extends ResponseCommand {

	/**
	 * 多人PK请求服务器返回
	 */
	private static final long serialVersionUID = 1L;

	@Override
	public void DealResponseCommand(int commandId, byte[] responseContent) throws Exception {
		ByteArrayInputStream inputStream = null;
		DataInputStream outData = null;
		byte roleNum, i = 0;
		try {
			inputStream = new ByteArrayInputStream(responseContent);
			outData = new DataInputStream(inputStream);
			SceneModel.getInstance().pkType = outData.readByte();
			SceneModel.getInstance().pkControlType = outData.readByte();
			SceneModel.getInstance().pkInvietType = outData.readByte();
			SceneModel.getInstance().pkRoleNum = outData.readByte();
			roleNum = SceneModel.getInstance().pkRoleNum;
			// Cleared first so a reply with no members leaves no stale list from an earlier
			// invitation.
			SceneModel.getInstance().pkMemberBody = null;
			// The count is a signed byte, so 128 to 255 read as negative and skip the loop.
			if (roleNum > 0) {
				SceneModel.getInstance().pkMemberBody = new PkMemberBody[roleNum];
				for (i = 0; i < roleNum; i++) {
					SceneModel.getInstance().pkMemberBody[i] = new PkMemberBody();
					SceneModel.getInstance().pkMemberBody[i].DealMemberData(outData);
				}
			}
			SceneModel.getInstance().callSceneListener(commandId);
		} catch (Exception e) {
			// A short or malformed reply lands here, leaving partly updated fields and no listener
			// call.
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
