/*
 * Reads the faction creation conditions text into FactionModel and then notifies the scene
 * listener with the command id, so the listener reads the stored text.
 */
package elnofen.network.command.response;

import elnofen.model.FactionModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

/**
 * 创建帮派条件
 * Reply 62308. Body: UTF strContent, the creation conditions text shown by Widget_FactionDesired
 * before the creation form.
 */
public class ResponseFactionCreate extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	@Override
	public void DealResponseCommand(int commandId, byte[] data) throws Exception {
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			bais = new ByteArrayInputStream(data);
			dis = new DataInputStream(bais);
			// readUTF expects a two-byte length first; a body shorter than that length throws,
			// nothing is stored and the listener is skipped.
			FactionModel.getInstance().strContent = dis.readUTF(); // 创建帮派条件
			FactionModel.getInstance().callSceneListener(commandId);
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
