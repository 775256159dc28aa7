/*
 * Decodes the server list into parallel arrays on UserModel, one slot per server, and then
 * notifies the listener. Index i in every array describes the same server.
 */
package elnofen.network.command.response;

import elnofen.model.UserModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseServerList extends ResponseCommand {

	private static final long serialVersionUID = 1L;

	@Override
	public void DealResponseCommand(int dataID, byte[] reponseCMDContent)
		throws Exception {
		ByteArrayInputStream byteInputStream = null;
		DataInputStream dataInputStream = null;
		try {
			byteInputStream = new ByteArrayInputStream(reponseCMDContent);
			dataInputStream = new DataInputStream(byteInputStream);
			UserModel.getInstance().server_ListNum = dataInputStream.readByte();
			byte num = UserModel.getInstance().server_ListNum;
			// A count of 0, or a byte above 0x7F that reads as negative, leaves the previous
			// arrays in place. server_ListNum still holds the new raw count in that case.
			if (num > 0) {
				// All eight arrays are allocated before reading, so each record fills one index
				// across all of them.
				UserModel.getInstance().server_ID = new int[num];
				UserModel.getInstance().server_Name = new String[num];
				UserModel.getInstance().server_Type = new byte[num];
				UserModel.getInstance().server_Desc = new String[num];
				UserModel.getInstance().server_Status = new byte[num];
				UserModel.getInstance().server_Host = new String[num];
				UserModel.getInstance().server_Port = new int[num];
				UserModel.getInstance().server_RoleNum = new byte[num];
				// The per-server wire order is id int, name UTF, type byte, description UTF,
				// status byte, role count byte, host UTF, port int. The role count comes before
				// the host even though its array is allocated last.
				for (int i = 0; i < num; i++) {
					UserModel.getInstance().server_ID[i] = dataInputStream
						.readInt();
					UserModel.getInstance().server_Name[i] = dataInputStream
						.readUTF();
					UserModel.getInstance().server_Type[i] = dataInputStream
						.readByte();
					UserModel.getInstance().server_Desc[i] = dataInputStream
						.readUTF();
					UserModel.getInstance().server_Status[i] = dataInputStream
						.readByte();
					UserModel.getInstance().server_RoleNum[i] = dataInputStream
						.readByte();
					UserModel.getInstance().server_Host[i] = dataInputStream
						.readUTF();
					UserModel.getInstance().server_Port[i] = dataInputStream
						.readInt();
				}
			}
			UserModel.getInstance().callSceneListener(dataID);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (byteInputStream != null) {
				byteInputStream.close();
			}
			if (dataInputStream != null) {
				dataInputStream.close();
			}
		}
	}

}
