/*
 * Decodes one page of auction listings into AuctionModel: a status and message, then a
 * count-prefixed array of AuctionInfoBody entries that each parse their own fields, then the
 * current page number and the page count, before the scene listener is called.
 */
package elnofen.network.command.response;

import elnofen.model.AuctionModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.AuctionInfoBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseAuctionQuery extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	public void DealResponseCommand(int sceneId, byte[] body) throws Exception {

		ByteArrayInputStream bai = null;
		DataInputStream dis = null;
		try {
			bai = new ByteArrayInputStream(body);
			dis = new DataInputStream(bai);
			AuctionModel.getInstance().type = dis.readByte();
			AuctionModel.getInstance().info = dis.readUTF();
			// Cleared before parsing, so a reply with no entries leaves null rather than the
			// previous page's listings.
			AuctionModel.getInstance().auctionInfoBody = null;

			// The count is a signed byte, so only values from 1 to 127 allocate entries; for
			// example, 3 reads three entries back to back before the two page ints.
			byte size = dis.readByte();
			if (size > 0) {
				AuctionModel.getInstance().auctionInfoBody = new AuctionInfoBody[size];
				for (int i = 0; i < size; i++) {
					AuctionModel.getInstance().auctionInfoBody[i] = new AuctionInfoBody();
					AuctionModel.getInstance().auctionInfoBody[i].DealAuctionInfo(dis);
				}
			}
			AuctionModel.getInstance().curPageNum = dis.readInt();
			AuctionModel.getInstance().pageNum = dis.readInt();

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
