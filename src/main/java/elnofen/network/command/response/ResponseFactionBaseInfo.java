/*
 * Decodes a faction's base information into FactionModel: a status byte and a message, then the
 * name, level, member count, camp, owner, tenet, notice, creation time, title and rank, before
 * calling the scene listener.
 */
package elnofen.network.command.response;

import elnofen.model.FactionModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseFactionBaseInfo extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	public void DealResponseCommand(int sceneId, byte[] body) throws Exception {

		ByteArrayInputStream bai = null;
		DataInputStream dis = null;
		try {
			bai = new ByteArrayInputStream(body);
			dis = new DataInputStream(bai);

			// Every field is read whatever the status byte holds, so each reply must carry the
			// full field list in this order; a missing field throws, and the listener is not
			// called.
			FactionModel.getInstance().type = dis.readByte();
			FactionModel.getInstance().strInfo = dis.readUTF();

			FactionModel.getInstance().name = dis.readUTF();
			// The level is a single signed byte, while the member count and the rank are four-byte
			// ints.
			FactionModel.getInstance().currLevel = dis.readByte();
			FactionModel.getInstance().memberNum = dis.readInt();

			FactionModel.getInstance().camp = dis.readUTF();
			FactionModel.getInstance().owner = dis.readUTF();
			FactionModel.getInstance().tenet = dis.readUTF();
			FactionModel.getInstance().notice = dis.readUTF();
			FactionModel.getInstance().createTime = dis.readUTF();

			FactionModel.getInstance().title = dis.readUTF();
			FactionModel.getInstance().rank = dis.readInt();

			FactionModel.getInstance().callSceneListener(sceneId);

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
