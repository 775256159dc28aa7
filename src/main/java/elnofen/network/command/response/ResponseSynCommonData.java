/*
 * Applies an attribute sync reply to SceneModel. It reads the role id, info text, type and a
 * count, then that many SynAttriButeBody entries, each reading its own fields from the shared
 * stream. It finally notifies the scene listener.
 */
package elnofen.network.command.response;

import elnofen.model.SceneModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.SynAttriButeBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseSynCommonData extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	@Override
	public void DealResponseCommand(int dataID, byte[] reponseCMDContent)
		throws Exception {
		ByteArrayInputStream byteInputStream = null;
		DataInputStream dataInputStream = null;
		try {
			byteInputStream = new ByteArrayInputStream(reponseCMDContent);
			dataInputStream = new DataInputStream(byteInputStream);
			SceneModel.getInstance().syn_Role = dataInputStream.readInt();
			SceneModel.getInstance().syn_Info = dataInputStream.readUTF();
			SceneModel.getInstance().syn_Type = dataInputStream.readByte();
			// syn_Num keeps the raw signed byte. When it is 0 or negative, syn_AttriButeBody is
			// null and does not match it.
			SceneModel.getInstance().syn_Num = dataInputStream.readByte();
			byte num = SceneModel.getInstance().syn_Num;
			// This is cleared before the count check, so an empty sync drops the previous entries.
			SceneModel.getInstance().syn_AttriButeBody = null;
			if (num > 0) {
				SceneModel.getInstance().syn_AttriButeBody = new SynAttriButeBody[num];
				for (int i = 0; i < num; i++) {
					SceneModel.getInstance().syn_AttriButeBody[i] = new SynAttriButeBody();
					SceneModel.getInstance().syn_AttriButeBody[i]
						.DealSynAttriButeBody(dataInputStream);
				}
			}
			SceneModel.getInstance().callSceneListener(dataID);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (byteInputStream != null) {
				byteInputStream.close();
			}
			if (dataInputStream != null) {
				dataInputStream.close();
			}
		}
	}

}
