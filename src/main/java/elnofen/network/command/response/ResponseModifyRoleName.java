/*
 * Decodes a role-rename reply into RoleModel fields, reading a byte, a readUTF string, an int role
 * id and a readUTF name in that order, then notifies the role model's scene listener with the
 * command id.
 */
package elnofen.network.command.response;

import elnofen.model.RoleModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseModifyRoleName extends ResponseCommand{
 
	private static final long serialVersionUID = 1L;

	public void DealResponseCommand(int iCmd, byte[] byteMessage) throws Exception {

		ByteArrayInputStream byteArrayInputStream = null;
		DataInputStream dataInputStream = null;
		try {
			byteArrayInputStream = new ByteArrayInputStream(byteMessage);
			dataInputStream = new DataInputStream(byteArrayInputStream);

			 // The casts change nothing, since each read already returns the declared type; what
			 // must match the message is the order of the reads.
			 RoleModel.getInstance().mr_Type = (byte) dataInputStream.readByte();
			 RoleModel.getInstance().mr_Info = (String) dataInputStream.readUTF();
			 RoleModel.getInstance().mr_RoleId = (int) dataInputStream.readInt();
			 RoleModel.getInstance().mr_RoleName = (String) dataInputStream.readUTF();
	        
			 RoleModel.getInstance().callSceneListener(iCmd);
		} catch (Exception e) {
			 e.printStackTrace();
		} finally {

			if(byteArrayInputStream != null)
				byteArrayInputStream.close();
			if(dataInputStream != null)
				dataInputStream.close();
		}		
	}
	
}
