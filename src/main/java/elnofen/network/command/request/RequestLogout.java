package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestLogout extends RequestCommand
{
	String strUserName = null;
	public RequestLogout(String strUserName)
	{
		super();
		requestCommandID=1105;
		this.strUserName=strUserName;
	}
	
	public byte[] CreatBodyPack() throws Exception 
	{
		byte[] data=null;
		DataOutputStream outputStream=null;
		ByteArrayOutputStream byteout = null;
		try {
			byteout = new ByteArrayOutputStream();
			outputStream = new DataOutputStream(byteout);
			// A name whose encoded form exceeds 65535 bytes makes writeUTF throw, so after the
			// trace is printed data stays null.
			outputStream.writeUTF(strUserName);
			data=byteout.toByteArray();
		} catch (Exception ex) {
			ex.printStackTrace();
		}finally
		{
		    if (outputStream!= null) {
		    	outputStream.close(); 
		    }		    
		    if (byteout!= null) {
		    	byteout.close();
		    } 
		}
		return data;
	}
}
