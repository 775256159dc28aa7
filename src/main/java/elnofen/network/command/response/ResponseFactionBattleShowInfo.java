/*
 * Decodes a faction-battle display reply into the shared FactionModel singleton, then notifies its
 * scene listener with the request's serial id. Fields are read in a fixed wire order: a type byte,
 * an info string, a show-type byte, a title string, a signed byte count of content entries (each
 * parsed by SynFactionContentBody), and a final showApp byte. Any read failure is caught and
 * printed, so the listener is called only after the whole buffer has parsed.
 */
package elnofen.network.command.response;

import elnofen.model.FactionModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.SynFactionContentBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseFactionBattleShowInfo  extends ResponseCommand {
	private static final long serialVersionUID = 1L;

	public ResponseFactionBattleShowInfo() {
		super();
	}

	@Override
	public void DealResponseCommand(int serialId, byte[] buf) throws Exception {
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			bais = new ByteArrayInputStream(buf);
			dis = new DataInputStream(bais);
			FactionModel.getInstance().type = dis.readByte();
			FactionModel.getInstance().strInfo = dis.readUTF();
			FactionModel.getInstance().showType = dis.readByte();
			FactionModel.getInstance().strfTitle = dis.readUTF();
			FactionModel.getInstance().contentNum = dis.readByte();
			// readByte is signed, so the count ranges from -128 to 127. A zero or negative count
			// skips this block and leaves the previous contentBody array in place.
			if(FactionModel.getInstance().contentNum > 0)
			{
				FactionModel.getInstance().contentBody = null;
				FactionModel.getInstance().contentBody = new SynFactionContentBody[FactionModel.getInstance().contentNum];
				for(int i = 0; i < FactionModel.getInstance().contentNum; i++)
				{
					FactionModel.getInstance().contentBody[i] = new SynFactionContentBody();
					// Each entry consumes its own bytes from the shared stream, so all entries
					// must be read, in order, before showApp.
					FactionModel.getInstance().contentBody[i].DealContentBody(dis);
				}
			}
			FactionModel.getInstance().showApp= dis.readByte();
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
