/*
 * Decodes the same hot-key list as ResponseHotKey but without the leading type and info fields.
 * The buffer starts directly with a signed byte count, followed by HotKeyBody entries that are
 * stored in ItemModel before the listener is called.
 */
package elnofen.network.command.response;

import elnofen.model.ItemModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.HotKeyBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseHotKeyTran  extends ResponseCommand{
	private static final long serialVersionUID = 1L;

	public ResponseHotKeyTran() {
		super();
	}

	@Override
	public void DealResponseCommand(int serialId, byte[] buf) throws Exception {
		
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			bais = new ByteArrayInputStream(buf);
			dis = new DataInputStream(bais);
			// Nulled first so an empty or failed reply leaves no earlier entries. For example, a
			// count byte of 3 builds a three-slot array, and DealHotKey fills each slot in order.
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
			
			// Runs only once the array is fully built; a failure inside DealHotKey skips this call
			// and leaves a partly filled array.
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
