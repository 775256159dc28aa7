/*
 * Fills the shared ItemModel with a bag listing: a status byte, an entry count, the grid's maxLine
 * and maxRow, then that many entries, and finally passes the command type to callSceneListener.
 * Parse errors are printed and swallowed, which leaves fields set before the failure in place and
 * skips the listener.
 */
package elnofen.network.command.response;

import elnofen.model.ItemModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.ItemBagListBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseItemBagList extends ResponseCommand {
	private static final long serialVersionUID = 1L;
	public void DealResponseCommand(int type, byte[] bytes) throws Exception {
		ByteArrayInputStream byteInput    = null;
		DataInputStream dataStream        = null;
		try {
			   byteInput = new ByteArrayInputStream(bytes);
			   dataStream = new DataInputStream(byteInput);
			   ItemModel.getInstance().type = dataStream.readByte();
			   // The count comes before maxLine and maxRow on the wire, even though itemNum is
			   // stored after them; the reads must keep this byte order.
			   byte num = dataStream.readByte();
			   ItemModel.getInstance().maxLine = dataStream.readByte();
			   ItemModel.getInstance().maxRow = dataStream.readByte();
			   ItemModel.getInstance().itemNum = num;
			   // Cleared before the count check so that a count of zero, or a negative byte from
			   // wire values above 127, leaves null rather than the previous list.
			   ItemModel.getInstance().itemBagListBody = null;
			   if(num > 0){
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
