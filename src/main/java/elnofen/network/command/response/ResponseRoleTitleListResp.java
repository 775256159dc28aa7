/*
 * Decodes a role-title list reply from a byte payload into the shared RoleModel singleton, then
 * passes the command type to its scene listener. Fields are read in a fixed order: a type byte, a
 * UTF info string, a count byte, and then that many RoleTitleListBody records. Each record reads
 * its own part of the same stream.
 */
package elnofen.network.command.response;

import elnofen.model.RoleModel;
import elnofen.network.command.ResponseCommand;
import elnofen.network.command.response.body.RoleTitleListBody;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseRoleTitleListResp extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	@Override
	public void DealResponseCommand(int commandType, byte[] data)
			throws Exception {

		ByteArrayInputStream bais = null;
		DataInputStream dis = null;

		try {
			bais = new ByteArrayInputStream(data);
			dis = new DataInputStream(bais);

			RoleModel.getInstance().titleType = (byte) dis.readByte();
			RoleModel.getInstance().titleInfo = (String) dis.readUTF();

			RoleModel.getInstance().roleTitleListBody = null;
			byte length_roleBody = dis.readByte();
			// The count is a signed byte, so values above 127 read as negative. Zero or negative
			// leaves roleTitleListBody null, because it was cleared just above.
			if (length_roleBody > 0) {
				RoleModel.getInstance().roleTitleListBody = new RoleTitleListBody[length_roleBody];
				for (int i = 0; i < length_roleBody; i++) {
					RoleModel.getInstance().roleTitleListBody[i] = new RoleTitleListBody();
					RoleModel.getInstance().roleTitleListBody[i]
							.DealBodyData(dis);
				}
			}

			RoleModel.getInstance().callSceneListener(commandType);

		} catch (Exception e) {
			e.printStackTrace();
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
