/*
 * Decodes an auction response into the shared AuctionModel: a status byte and a message, then an
 * attribute block that SynAttriButeBody parses from the same stream, after which the scene
 * listener for the scene id is called.
 */
package elnofen.network.command.response;

import elnofen.model.AuctionModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.SynAttriButeBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseAuctionBuction extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	public void DealResponseCommand(int sceneId, byte[] body) throws Exception {

		ByteArrayInputStream bai = null;
		DataInputStream dis = null;
		try {
			bai = new ByteArrayInputStream(body);
			dis = new DataInputStream(bai);
			AuctionModel.getInstance().type = dis.readByte();
			AuctionModel.getInstance().info = dis.readUTF();
			// The attribute body is created on first use and then reused, so each later response
			// overwrites the same object.
			if (AuctionModel.getInstance().synAttriButeBody == null) {
				AuctionModel.getInstance().synAttriButeBody = new SynAttriButeBody();
			}
			AuctionModel.getInstance().synAttriButeBody.DealSynAttriButeBody(dis);
			AuctionModel.getInstance().callSceneListener(sceneId);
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
