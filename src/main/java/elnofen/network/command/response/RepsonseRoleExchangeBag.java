/*
 * Decodes a bag-exchange response into the RoleModel singleton. It reads a type byte, a UTF info
 * string and then two big-endian ints into smy and gmy, and after that notifies the model's
 * listener.
 */
package elnofen.network.command.response;

import elnofen.model.RoleModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class RepsonseRoleExchangeBag extends ResponseCommand {

	private static final long serialVersionUID = 1L;


	public RepsonseRoleExchangeBag() {
		super();

	}

	@Override
	public void DealResponseCommand(int nSessionID, byte[] nResponsePacketBody)
			throws Exception {

		ByteArrayInputStream byteArrayInputStream = null;
		DataInputStream dataInputStream = null;

		try {
			byteArrayInputStream = new ByteArrayInputStream(nResponsePacketBody);
			dataInputStream = new DataInputStream(byteArrayInputStream);


			RoleModel.getInstance().labelType = dataInputStream.readByte();
			RoleModel.getInstance().labelInfo = dataInputStream.readUTF();
			// Both ints are four bytes each and are read in this order. For example, 00 00 00 0A
			// 00 00 00 02 gives smy 10 and gmy 2.
			RoleModel.getInstance().smy = dataInputStream.readInt();
			RoleModel.getInstance().gmy = dataInputStream.readInt();

			RoleModel.getInstance().callSceneListener(nSessionID);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != byteArrayInputStream) {
				byteArrayInputStream.close();
			}

			if (null != dataInputStream) {
				dataInputStream.close();
			}
		}
	}
}
