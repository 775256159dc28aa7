/*
 * Decodes a system-setting reply into SceneModel and then notifies the scene listener. The reply
 * is a type byte followed by three length-prefixed UTF strings for info, key and value.
 */
package elnofen.network.command.response;

import elnofen.model.SceneModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseSetSystem extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	@Override
	public void DealResponseCommand(int dataID, byte[] reponseCMDContent)
		throws Exception {
		ByteArrayInputStream byteInputStream = null;
		DataInputStream dataInputStream = null;
		try {
			byteInputStream = new ByteArrayInputStream(reponseCMDContent);
			dataInputStream = new DataInputStream(byteInputStream);
			SceneModel.getInstance().set_Type = dataInputStream.readByte();
			SceneModel.getInstance().set_Info = dataInputStream.readUTF();
			SceneModel.getInstance().set_Key = dataInputStream.readUTF();
			// If the payload ends before the value string, EOFException is printed and no listener
			// call happens. The earlier fields keep their new values.
			SceneModel.getInstance().set_Value = dataInputStream.readUTF();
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
