/*
 * Decodes a server reply holding a status byte, a message string and a counted list of bag entries
 * into the shared ItemModel, then passes the command type to callSceneListener. Fields are written
 * in stream order as they are read. A failure partway leaves the earlier fields updated and skips
 * the listener, because the exception is printed rather than rethrown.
 */
package elnofen.network.command.response;

import elnofen.model.ItemModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.ItemBagListBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseItemBagHouse extends ResponseCommand {
	private static final long serialVersionUID = 1L;
	public void DealResponseCommand(int type, byte[] bytes) throws Exception {
		ByteArrayInputStream byteInput    = null;
		DataInputStream dataStream        = null;
		try {
			   byteInput = new ByteArrayInputStream(bytes);
			   dataStream = new DataInputStream(byteInput);
			   ItemModel.getInstance().type = dataStream.readByte();
			   ItemModel.getInstance().strInfo = dataStream.readUTF();
			   // The count is a signed byte, so wire values above 127 read as negative and, like
			   // zero, build no array; itemBagListBody then keeps whatever array it held before
			   // while itemNum takes the new count.
			   byte num = dataStream.readByte();
			   ItemModel.getInstance().itemNum = num;
			   if(num > 0){
				   ItemModel.getInstance().itemBagListBody = null;
				   ItemModel.getInstance().itemBagListBody = new ItemBagListBody[num];
				   for(int i = 0; i < num; i++){
					   ItemModel.getInstance().itemBagListBody[i] = new ItemBagListBody();
					   ItemModel.getInstance().itemBagListBody[i].DealItemBagListBody(dataStream);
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
