/*
 * Loads an NPC store listing into ItemModel and then calls callSceneListener with the command
 * type. The listing holds the shop ID, the grid's maxLine and maxRow, and an item count that is
 * copied into itemNum. That many store entries follow, each parsed by
 * GetNpcStoreRespBody.DealBody.
 */
package elnofen.network.command.response;

import elnofen.model.ItemModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.GetNpcStoreRespBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseItemGetNpcStore extends ResponseCommand {
	private static final long serialVersionUID = 1L;

	public void DealResponseCommand(int type, byte[] bytes) throws Exception {
		ByteArrayInputStream byteInput = null;
		DataInputStream dataStream = null;
		try {
			byteInput = new ByteArrayInputStream(bytes);
			dataStream = new DataInputStream(byteInput);
			ItemModel.getInstance().shopID = dataStream.readUTF();
			ItemModel.getInstance().maxLine = dataStream.readByte();
			ItemModel.getInstance().maxRow = dataStream.readByte();
			byte num = dataStream.readByte();
			// itemNum and the array come from the same signed count, so for a count byte of 0x80
			// itemNum becomes -128 while getNpcStoreRespBody stays null.
			ItemModel.getInstance().itemNum = num;
			ItemModel.getInstance().getNpcStoreRespBody = null;
			if (num > 0) {
				ItemModel.getInstance().getNpcStoreRespBody = new GetNpcStoreRespBody[num];
				for (int i = 0; i < num; i++) {
					ItemModel.getInstance().getNpcStoreRespBody[i] = new GetNpcStoreRespBody();
					ItemModel.getInstance().getNpcStoreRespBody[i].DealBody(dataStream);
				}
			}
			ItemModel.getInstance().callSceneListener(type);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (byteInput != null) {
				byteInput.close();
			}
			if (dataStream != null) {
				dataStream.close();
			}
		}
	}

}
