/*
 * Decodes a faction list reply into FactionModel: an int count, then that many entries parsed in
 * sequence from the same stream by FactionInfoBody. The scene listener is then told the serial id;
 * parse errors are printed and swallowed, which skips that call.
 */
package elnofen.network.command.response;

import elnofen.model.FactionModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.FactionInfoBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;

public class ResponseFactionInfo extends ResponseCommand {
	private static final long serialVersionUID = 1L;

	public ResponseFactionInfo() {
		super();
	}

	@Override
	public void DealResponseCommand(int serialId, byte[] buf) throws Exception {
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			bais = new ByteArrayInputStream(buf);
			dis = new DataInputStream(bais);
			FactionModel.getInstance().factionNum = dis.readInt();
			// The count is compared with the bytes left before any array is allocated. For
			// example, a count of 1000 with 40 bytes remaining throws EOFException, which is
			// caught below, so no array is built while factionNum still holds 1000.
			if(FactionModel.getInstance().factionNum > dis.available()){
				throw new EOFException();
			}
			// A zero or negative count keeps the earlier factionInfo array.
			if(FactionModel.getInstance().factionNum > 0){
				FactionModel.getInstance().factionInfo = null;
				FactionModel.getInstance().factionInfo = new FactionInfoBody[FactionModel.getInstance().factionNum];
				for(int i = 0; i < FactionModel.getInstance().factionNum; i++)
				{
					FactionModel.getInstance().factionInfo[i] = new FactionInfoBody();
					FactionModel.getInstance().factionInfo[i].DealFactionInfo(dis);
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
