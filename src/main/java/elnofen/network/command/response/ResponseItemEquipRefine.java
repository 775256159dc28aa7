/*
 * Stores a refine reply's status byte, message text and an int amount in ItemModel, then calls
 * callSceneListener with the command type.
 */
package elnofen.network.command.response;

import elnofen.model.ItemModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseItemEquipRefine extends ResponseCommand {
	private static final long serialVersionUID = 1L;

	public void DealResponseCommand(int type, byte[] bytes) throws Exception {
		ByteArrayInputStream byteInput = null;
		DataInputStream dataStream = null;
		try {
			byteInput = new ByteArrayInputStream(bytes);
			dataStream = new DataInputStream(byteInput);
			ItemModel.getInstance().type = dataStream.readByte();
			ItemModel.getInstance().strInfo = dataStream.readUTF(); 
			// Read as a four-byte big-endian int right after the message, so it lines up only if
			// readUTF consumed exactly the string's length prefix and bytes.
			ItemModel.getInstance().smy = dataStream.readInt();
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
