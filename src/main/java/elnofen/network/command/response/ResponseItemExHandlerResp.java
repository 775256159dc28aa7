/*
 * Reads a status byte, an info string into strongInfo and a counted list of attributes into
 * ItemModel.itemPropInfo, then calls callSceneListener with the command type.
 */
package elnofen.network.command.response;

import elnofen.model.ItemModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.SynAttriButeBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseItemExHandlerResp extends ResponseCommand {
	private static final long serialVersionUID = 1L;

	public void DealResponseCommand(int type, byte[] bytes) throws Exception {
		ByteArrayInputStream byteInput = null;
		DataInputStream dataStream = null;
		try {
			byteInput = new ByteArrayInputStream(bytes);
			dataStream = new DataInputStream(byteInput);
			ItemModel.getInstance().type = dataStream.readByte();
			ItemModel.getInstance().strongInfo = dataStream.readUTF(); 
			// itemPropInfo is the same field ResponseItemBeUse fills, so whichever reply arrives
			// last decides what it holds; clearing it here keeps a zero or negative count from
			// showing the other reply's attributes.
			ItemModel.getInstance().itemPropInfo = null;
			byte propNum = dataStream.readByte();
			if(propNum > 0){
				ItemModel.getInstance().itemPropInfo = new SynAttriButeBody[propNum];
				for(int i = 0; i < propNum; i++){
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
