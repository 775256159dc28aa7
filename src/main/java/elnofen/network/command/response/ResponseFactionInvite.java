/*
 * Reads a faction invitation reply into FactionModel: the target role id, the target role name and
 * an info string, in that order. It then calls the model's scene listener with the serial id.
 */
package elnofen.network.command.response;

import elnofen.model.FactionModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseFactionInvite extends ResponseCommand {
	private static final long serialVersionUID = 1L;

	public ResponseFactionInvite() {
		super();
	}

	@Override
	public void DealResponseCommand(int serialId, byte[] buf) throws Exception {
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			bais = new ByteArrayInputStream(buf);
			dis = new DataInputStream(bais);
			FactionModel.getInstance().destRoleId = dis.readInt();
			FactionModel.getInstance().destRoleName = dis.readUTF();
			FactionModel.getInstance().strInfo = dis.readUTF();
			// Reached only if all three reads succeed. A short buffer throws, the exception is
			// printed below, and any fields already read stay assigned.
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
