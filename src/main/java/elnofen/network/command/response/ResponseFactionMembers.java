/*
 * Decodes a faction member list into FactionModel.membersBody: an int count, then that many
 * FactionMembersBody entries read in sequence from one stream. The listener is then notified with
 * the serial id; parsing errors are printed and swallowed.
 */
package elnofen.network.command.response;

import elnofen.model.FactionModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.FactionMembersBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;

public class ResponseFactionMembers extends ResponseCommand {
	private static final long serialVersionUID = 1L;

	public ResponseFactionMembers() {
		super();
	}

	@Override
	public void DealResponseCommand(int serialId, byte[] buf) throws Exception {
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			bais = new ByteArrayInputStream(buf);
			dis = new DataInputStream(bais);
			FactionModel.getInstance().memberNum = dis.readInt();
			// Rejects a count larger than the number of bytes remaining, before anything is
			// allocated. memberNum is already set when this throws, and the listener is skipped.
			if(FactionModel.getInstance().memberNum > dis.available())
			{
				throw new EOFException();
			}
			// A zero or negative count keeps the prior membersBody.
			if(FactionModel.getInstance().memberNum > 0)
			{
				FactionModel.getInstance().membersBody = null;
				FactionModel.getInstance().membersBody = new FactionMembersBody[FactionModel.getInstance().memberNum];
				for(int i = 0 ; i < FactionModel.getInstance().memberNum; i ++)
				{
					FactionModel.getInstance().membersBody[i] = new FactionMembersBody();
					FactionModel.getInstance().membersBody[i].DealFactionBody(dis);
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
