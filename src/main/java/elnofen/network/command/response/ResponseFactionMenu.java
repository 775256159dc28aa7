/*
 * Reads a faction menu reply into FactionModel: a signed byte count of menu item bytes, then five
 * title strings. It then notifies the scene listener with the serial id.
 */
package elnofen.network.command.response;

import elnofen.model.FactionModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseFactionMenu extends ResponseCommand {
	private static final long serialVersionUID = 1L;

	public ResponseFactionMenu() {
		super();
	}

	@Override
	public void DealResponseCommand(int serialId, byte[] buf) throws Exception {
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			bais = new ByteArrayInputStream(buf);
			dis = new DataInputStream(bais);
			FactionModel.getInstance().menuNum = dis.readByte();
			// Both the items and the titles are read only when the count is positive. With zero,
			// menuItem and strTitle keep their earlier values.
			if(FactionModel.getInstance().menuNum > 0)
			{
				FactionModel.getInstance().menuItem = new byte[FactionModel.getInstance().menuNum];
				for(int i = 0 ; i < FactionModel.getInstance().menuNum; i ++)
				{
					FactionModel.getInstance().menuItem[i] = dis.readByte();
				}
				// Exactly five titles are read whatever menuNum is, so strTitle must already have
				// at least five slots or the store throws.
				for(int i = 0 ; i < 5; i ++)
				{
					FactionModel.getInstance().strTitle[i] = dis.readUTF();
				}
			}
			FactionModel.getInstance().callSceneListener(serialId);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (bais != null) {
				bais.close();
			}
			if (dis != null) {
				dis.close();
			}
		}
	}
}
