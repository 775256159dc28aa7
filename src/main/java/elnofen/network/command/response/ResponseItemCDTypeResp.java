/*
 * Reads an item ID and its cooldown type into the shared ItemModel, then calls callSceneListener
 * with the command type.
 */
package elnofen.network.command.response;

import elnofen.model.ItemModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseItemCDTypeResp extends ResponseCommand {
	private static final long serialVersionUID = 1L;
	
	public void DealResponseCommand(int type, byte[] bytes) throws Exception {
		ByteArrayInputStream byteInput    = null;
		DataInputStream dataStream        = null;
		try {
			   byteInput = new ByteArrayInputStream(bytes);
			   dataStream = new DataInputStream(byteInput);
			   // Unlike most replies here, no status byte comes first; the payload starts with the
			   // two-byte length of the UTF string.
			   ItemModel.getInstance().itemId = dataStream.readUTF(); 
			   ItemModel.getInstance().cdType = dataStream.readInt(); 
			   ItemModel.getInstance().callSceneListener(type);
		} catch (Exception ex) {
		    ex.printStackTrace();
		} finally {
		   // Closing a ByteArrayInputStream has no effect, and dataStream.close closes the same
		   // wrapped stream again.
		   if (byteInput != null) {
			   byteInput.close();
		   }
		   if (dataStream != null) {
			   dataStream.close();
		   }
		}
	}

}
