/*
 * Decodes the result of using an item into the shared ItemModel, then calls callSceneListener with
 * the command type. The reply carries a status, a message, the item type and ID, an effect string,
 * two cooldown ints and a counted attribute list. Each read takes the next field in stream order,
 * so adding or reordering a read here must match the sender's byte layout.
 */
package elnofen.network.command.response;

import elnofen.model.ItemModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.SynAttriButeBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseItemBeUse extends ResponseCommand {
	private static final long serialVersionUID = 1L;

	public void DealResponseCommand(int type, byte[] bytes) throws Exception {
		ByteArrayInputStream byteInput = null;
		DataInputStream dataStream = null;
		try {
			byteInput = new ByteArrayInputStream(bytes);
			dataStream = new DataInputStream(byteInput);
			ItemModel.getInstance().type = dataStream.readByte();
			ItemModel.getInstance().strInfo = dataStream.readUTF(); 
			ItemModel.getInstance().itemType = dataStream.readByte();
			ItemModel.getInstance().usedItemID = dataStream.readUTF();
			ItemModel.getInstance().effectAvt = dataStream.readUTF();
			ItemModel.getInstance().cdType = dataStream.readInt();
			ItemModel.getInstance().cdSeconds= dataStream.readInt();
			ItemModel.getInstance().propNum = dataStream.readByte();
			// propNum is stored before the list is parsed, so it holds the wire count even if an
			// attribute body later fails to parse.
			byte attributeNum = ItemModel.getInstance().propNum;
			// Reset first so that a zero or negative count leaves no attributes from an earlier
			// reply.
			ItemModel.getInstance().itemPropInfo = null;
			if (attributeNum > 0) {
				ItemModel.getInstance().itemPropInfo = new SynAttriButeBody[attributeNum];
				for (int i = 0; i < attributeNum; i++) {
					ItemModel.getInstance().itemPropInfo[i] = new SynAttriButeBody();
					ItemModel.getInstance().itemPropInfo[i].DealSynAttriButeBody(dataStream);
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
