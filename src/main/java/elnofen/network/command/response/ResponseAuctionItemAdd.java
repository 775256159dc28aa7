/*
 * Reads an auction item-add reply into AuctionModel, storing a status byte, a message string and a
 * four-byte big-endian int in SMY, then calls the scene listener for the scene id.
 */
package elnofen.network.command.response;

import elnofen.model.AuctionModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseAuctionItemAdd extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	public void DealResponseCommand(int sceneId, byte[] body) throws Exception {

		ByteArrayInputStream bai = null;
		DataInputStream dis = null;
		try {
			bai = new ByteArrayInputStream(body);
			dis = new DataInputStream(bai);
			AuctionModel.getInstance().type = dis.readByte();
			AuctionModel.getInstance().info = dis.readUTF();
			AuctionModel.getInstance().SMY = dis.readInt();
			// Reached only when all three reads succeed; a truncated body throws inside the try,
			// so the listener is not called.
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
