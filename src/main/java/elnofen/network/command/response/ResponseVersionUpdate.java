/*
 * Reads the version status byte into UserModel.status, then calls the scene listener with the
 * command id so the update check can act on it.
 */
package elnofen.network.command.response;

import elnofen.model.UserModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * 版本检查返回包
 * Reply 61111 to RequestVersionUpdate. Body: byte status. Scene_CheckUpdate enters the main menu
 * when status is 1 and otherwise releases the network and reruns the update check.
 */
public class ResponseVersionUpdate extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	@Override
	public void DealResponseCommand(int commandId, byte[] data) throws Exception {
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			bais = new ByteArrayInputStream(data);
			dis = new DataInputStream(bais);
			// Set before the listener runs; if the body is empty readByte throws, status keeps its
			// old value and the listener is never called.
			UserModel.getInstance().status = dis.readByte(); // 1 版本可用
			UserModel.getInstance().callSceneListener(commandId);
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
