/*
 * Decodes a role-logout reply, a byte followed by one string, into the SceneModel singleton and
 * then notifies its scene listener with the command id.
 */
package elnofen.network.command.response;

import elnofen.model.SceneModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseLogoutRole extends ResponseCommand{
 
	private static final long serialVersionUID = 1L;

	public void DealResponseCommand(int iCmd, byte[] byteMessage) throws Exception {

		ByteArrayInputStream byteArrayInputStream = null;
		DataInputStream dataInputStream = null;
		try {
			byteArrayInputStream = new ByteArrayInputStream(byteMessage);
			dataInputStream = new DataInputStream(byteArrayInputStream);

			// If the message ends before the string, the caught exception is printed and the
			// listener is not notified, though the byte has already been stored.
			SceneModel.getInstance().logout_Type = (byte) dataInputStream.readByte();
			SceneModel.getInstance().logout_Info = (String) dataInputStream.readUTF();

	        SceneModel.getInstance().callSceneListener(iCmd);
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
