/*
 * Stores a status byte, a message and two four-byte ints, smy and gmy, from an item handling reply
 * in ItemModel, then calls callSceneListener with the command type.
 */
package elnofen.network.command.response;

import elnofen.model.ItemModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseItemHandle extends ResponseCommand {
	private static final long serialVersionUID = 1L;
	
	public void DealResponseCommand(int type, byte[] bytes) throws Exception {
		ByteArrayInputStream byteInput    = null;
		DataInputStream dataStream        = null;
		try {
			   byteInput = new ByteArrayInputStream(bytes);
			   dataStream = new DataInputStream(byteInput);
			   ItemModel.getInstance().type = dataStream.readByte(); 
			   ItemModel.getInstance().strInfo = dataStream.readUTF();
			   ItemModel.getInstance().smy = dataStream.readInt(); 
			   ItemModel.getInstance().gmy = dataStream.readInt(); 
			   // The listener runs only after all four fields parse; a short payload throws
			   // EOFException, which is printed, and the fields already assigned keep their new
			   // values.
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
