/*
 * Reads a hot-key reply into ItemModel: a type byte, an info string, then a signed byte count of
 * HotKeyBody entries, each parsed from the same stream. It then notifies the scene listener with
 * the serial id; errors are printed and swallowed.
 */
package elnofen.network.command.response;

import elnofen.model.ItemModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.HotKeyBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseHotKey extends ResponseCommand {
	private static final long serialVersionUID = 1L;

	public ResponseHotKey() {
		super();
	}

	@Override
	public void DealResponseCommand(int serialId, byte[] buf) throws Exception {

		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			bais = new ByteArrayInputStream(buf);
			dis = new DataInputStream(bais);
			ItemModel.getInstance().type = dis.readByte();
			ItemModel.getInstance().strInfo = dis.readUTF();
			// Cleared before the count is read, so a zero or negative count, or a failed read of
			// the count, leaves hkeyBody null rather than holding the previous list.
			ItemModel.getInstance().hkeyBody = null;
			byte length = dis.readByte();
			if(length > 0)
			{
				ItemModel.getInstance().hkeyBody = new HotKeyBody[length];
				for(int i = 0; i < length; i++)
				{
					ItemModel.getInstance().hkeyBody[i] = new HotKeyBody();
					ItemModel.getInstance().hkeyBody[i].DealHotKey(dis);
				}
			}
			
			ItemModel.getInstance().callSceneListener(serialId);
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
