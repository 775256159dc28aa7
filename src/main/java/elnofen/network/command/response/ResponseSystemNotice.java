/*
 * Copies the notice text from the reply into SceneModel.str_Notices and then notifies the scene
 * listener, which reads the text from there.
 */
package elnofen.network.command.response;

import elnofen.model.SceneModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * 系统公告返回包
 * Reply 61321 to RequestSystemNotice. Body: UTF str_Notices, the text Widget_SystemNotice lays out
 * (it may hold the text tags TextView understands).
 */
public class ResponseSystemNotice extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	@Override
	public void DealResponseCommand(int commandId, byte[] data) throws Exception {
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			bais = new ByteArrayInputStream(data);
			dis = new DataInputStream(bais);
			// The whole body is one length-prefixed string in modified UTF-8; a malformed or
			// truncated string throws, keeps the old notice and skips the callback.
			SceneModel.getInstance().str_Notices = dis.readUTF(); // 系统公告内容
			SceneModel.getInstance().callSceneListener(commandId);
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
