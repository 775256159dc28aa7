/*
 * Decodes an equipment score reply into ItemModel: a status byte and a message, then the equipment
 * type byte, an id string and a score int, before calling the scene listener.
 */
package elnofen.network.command.response;

import elnofen.model.ItemModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseEquipScore extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	public void DealResponseCommand(int sceneId, byte[] body) throws Exception {

		ByteArrayInputStream bai = null;
		DataInputStream dis = null;
		try {
			bai = new ByteArrayInputStream(body);
			dis = new DataInputStream(bai);
			ItemModel.getInstance().scoreType = dis.readByte();
			ItemModel.getInstance().scoreInfo = dis.readUTF();
			ItemModel.getInstance().equipType = dis.readByte();
			// The equipment id arrives as a length-prefixed UTF string, not a number, so it is
			// read with readUTF.
			ItemModel.getInstance().equipId = dis.readUTF();
			ItemModel.getInstance().equipScore = dis.readInt();
			ItemModel.getInstance().callSceneListener(sceneId);
		} catch (Exception ex) {

			ex.printStackTrace();
		} finally {
			if (bai != null) {
				bai.close();
			}
			if (dis != null) {
				dis.close();
			}
		}
	}
}
