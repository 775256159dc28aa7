/*
 * Reads a role name reply into RoleModel: a type byte, an info string and a name string, in that
 * order. It then calls the model's scene listener with the serial id; a read error is printed and
 * the listener is skipped.
 */
package elnofen.network.command.response;

import elnofen.model.RoleModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseGetRoleName  extends ResponseCommand {
	private static final long serialVersionUID = 1L;

	public ResponseGetRoleName() {
		super();
	}

	@Override
	public void DealResponseCommand(int serialId, byte[] buf) throws Exception {
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			bais = new ByteArrayInputStream(buf);
			dis = new DataInputStream(bais);
			RoleModel.getInstance().gn_Type = dis.readByte();
			RoleModel.getInstance().gn_Info = dis.readUTF();
			RoleModel.getInstance().gn_Name = dis.readUTF();
			// Called only after all three fields are stored, so a listener can read gn_Type,
			// gn_Info and gn_Name from RoleModel.
			RoleModel.getInstance().callSceneListener(serialId);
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
