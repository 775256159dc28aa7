/*
 * Decodes a login reply into fields of the UserModel singleton and then notifies its scene
 * listener with the command id.
 */
package elnofen.network.command.response;

import elnofen.model.UserModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseLogin extends ResponseCommand{

 
	private static final long serialVersionUID = 1L;

	public void DealResponseCommand(int iCmd, byte[] byteMessage)throws Exception {
		
		ByteArrayInputStream byteArrayInputStream = null;
		DataInputStream dataInputStream = null;
		try {
			 byteArrayInputStream = new ByteArrayInputStream(byteMessage);
			 dataInputStream = new DataInputStream(byteArrayInputStream);
			 
			 // Fields must be read in exactly this order: one byte, then seven strings, each read
			 // by readUTF as a two-byte length followed by modified UTF-8 bytes. A short or
			 // misordered message throws, the exception is printed, fields already read keep their
			 // new values, and the listener is not called.
			 UserModel.getInstance().login_UpdateAble = (byte)dataInputStream.readByte();
			 UserModel.getInstance().login_UpdateAddress = (String)dataInputStream.readUTF();
			 UserModel.getInstance().login_Code = (String)dataInputStream.readUTF();
			 UserModel.getInstance().login_UserName = (String)dataInputStream.readUTF();
			 UserModel.getInstance().login_PassWord = (String)dataInputStream.readUTF();
			 UserModel.getInstance().login_SafePwd = (String)dataInputStream.readUTF();
			 UserModel.getInstance().login_Info = (String)dataInputStream.readUTF();
	         UserModel.getInstance().login_Batch = (String) dataInputStream.readUTF();
	      
			UserModel.getInstance().callSceneListener(iCmd);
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
