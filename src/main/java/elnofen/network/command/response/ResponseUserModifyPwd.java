/*
 * Decodes the reply to a password-change request into the UserModel singleton, then notifies the
 * scene listener with the command id. The reply is read in order as a type byte, an info string
 * and the password string.
 */
package elnofen.network.command.response;

import elnofen.model.UserModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseUserModifyPwd extends ResponseCommand {
	private static final long serialVersionUID = 1L;

	/* (non-Javadoc)
	 * @see elnofen.network.command.ResponseCommand#DealResponseCommand(int, byte[])
	 */
	public void DealResponseCommand(int commandId, byte[] responseData)
			throws Exception
	{
		ByteArrayInputStream byteArrayInputStream = null;
    	DataInputStream dataInputStream = null;
    	try
    	{
        	byteArrayInputStream = new ByteArrayInputStream(responseData);
        	dataInputStream = new DataInputStream(byteArrayInputStream);
        	
        	// readByte returns a signed value, so a wire byte of 0xFF arrives as -1.
        	UserModel.getInstance().um_Type = dataInputStream.readByte();
        	UserModel.getInstance().um_Info = dataInputStream.readUTF();
        	UserModel.getInstance().um_PassWord = dataInputStream.readUTF();

        	// This line is reached only when all three reads succeed. On an exception, any partial
        	// update stays in UserModel and no listener is called.
        	UserModel.getInstance().callSceneListener(commandId);
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
    	finally
    	{
    		if (null != byteArrayInputStream)
    		{
        		byteArrayInputStream.close();
        		byteArrayInputStream = null;
    		}
    		if (null != dataInputStream)
    		{
        		dataInputStream.close();
        		dataInputStream = null;
    		}
    	}
	}
}
