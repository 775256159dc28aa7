/*
 * Decodes a suit view reply into ItemModel's suit fields and then calls callSceneListener with the
 * command type. The reply holds a view type, info text, suit type and level, then a counted list
 * of attributes. Errors while reading are printed and swallowed, which leaves the earlier fields
 * updated and skips the listener.
 */
package elnofen.network.command.response;

import elnofen.model.ItemModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.SynAttriButeBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseItemEquipAttributeResp extends ResponseCommand {
	private static final long serialVersionUID = 1L;

	public void DealResponseCommand(int type, byte[] bytes) throws Exception {
		ByteArrayInputStream byteInput = null;
		DataInputStream dataStream = null;
		try {
			byteInput = new ByteArrayInputStream(bytes);
			dataStream = new DataInputStream(byteInput);
			ItemModel.getInstance().suitViewType = dataStream.readByte();
			ItemModel.getInstance().suitViewInfo = dataStream.readUTF();
			ItemModel.getInstance().suitTypeResp = dataStream.readByte();
			ItemModel.getInstance().suitLevel = dataStream.readByte();
			// Cleared before the count is read so that a count of zero, or a negative byte from
			// wire values above 127, leaves null instead of the previous suit's attributes.
			ItemModel.getInstance().SynAttriButeSuitViewBody = null;
			byte num = dataStream.readByte();
			if (num > 0) {
				ItemModel.getInstance().SynAttriButeSuitViewBody = new SynAttriButeBody[num];
				for (int i = 0; i < num; i++) {
					ItemModel.getInstance().SynAttriButeSuitViewBody[i] = new SynAttriButeBody();
					ItemModel.getInstance().SynAttriButeSuitViewBody[i].DealSynAttriButeBody(dataStream);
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
