/*
 * Decodes a faction applicant list into FactionModel: an int count followed by that many entries,
 * each parsed by FactionAppMemberBody from the same stream, then calls the scene listener.
 */
package elnofen.network.command.response;

import elnofen.model.FactionModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.FactionAppMemberBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseFactionAppMember extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	public void DealResponseCommand(int sceneId, byte[] body) throws Exception {

		ByteArrayInputStream bai = null;
		DataInputStream dis = null;
		try {
			bai = new ByteArrayInputStream(body);
			dis = new DataInputStream(bai);

			FactionModel.getInstance().appMemberNum = dis.readInt();

			int size = FactionModel.getInstance().appMemberNum;

			// A new array replaces the old one only for a positive count; with zero or a negative
			// value, appMemberBody keeps whatever it held before while appMemberNum holds the new
			// count.
			if (size > 0) {
				FactionModel.getInstance().appMemberBody = null;
				FactionModel.getInstance().appMemberBody = new FactionAppMemberBody[size];
				for (int i = 0; i < size; i++) {

					FactionModel.getInstance().appMemberBody[i] = new FactionAppMemberBody();
					FactionModel.getInstance().appMemberBody[i].DealAppMember(dis);
				}
			}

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
