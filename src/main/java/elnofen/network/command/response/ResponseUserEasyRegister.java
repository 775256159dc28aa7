/*
 * Decodes the server's reply to an easy-register request from a byte array into the shared
 * UserModel singleton, then notifies the scene listener with the command id. DealResponseCommand
 * wraps the bytes in a DataInputStream and reads eleven fields in a fixed wire order of UTF
 * strings, ints and one byte. Nothing in the data marks where one field ends, so this order must
 * match the sender exactly.
 */
package elnofen.network.command.response;

import elnofen.model.UserModel;
import elnofen.network.command.ResponseCommand;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class ResponseUserEasyRegister extends ResponseCommand {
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
        	
        	// Each readUTF consumes a two-byte length followed by that many modified UTF-8 bytes,
        	// and each readInt consumes four big-endian bytes.
        	UserModel.getInstance().ue_StrInfo = dataInputStream.readUTF(); //信息
        	UserModel.getInstance().ue_UserName = dataInputStream.readUTF(); //用户名
        	UserModel.getInstance().ue_PassWord = dataInputStream.readUTF();  //密码
        	UserModel.getInstance().ue_ServerId = dataInputStream.readInt();  //服务器id
        	UserModel.getInstance().ue_StrHost = dataInputStream.readUTF(); //ip地址
        	UserModel.getInstance().ue_Port = dataInputStream.readInt();  //端口号
        	UserModel.getInstance().ue_LoginCode = dataInputStream.readUTF();  //登陆码
        	UserModel.getInstance().ue_SafePwd = dataInputStream.readUTF();   //安全密码
        	UserModel.getInstance().ue_UpdateAble=dataInputStream.readByte(); //是否可更新
        	UserModel.getInstance().ue_serverDesc=dataInputStream.readUTF(); //服务器描述
        	UserModel.getInstance().login_Batch=dataInputStream.readUTF(); //登录批次

        	// This call sits inside the try. A short or malformed reply therefore prints its stack
        	// trace and skips the notification, leaving UserModel with whichever fields were
        	// already overwritten.
        	UserModel.getInstance().callSceneListener(commandId);
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
    	finally
    	{
    		// The closes run in finally, whether decoding succeeded or failed. An exception from
    		// close propagates through the declared throws.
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
