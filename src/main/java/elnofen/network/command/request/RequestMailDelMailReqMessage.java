package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestMailDelMailReqMessage extends RequestCommand
{
	int mailId;
	public RequestMailDelMailReqMessage(int mailId)
	{
		super();
		requestCommandID=1776;
		this.mailId=mailId;
	}
	
	public byte[] CreatBodyPack() throws Exception {
		byte[] data=null;
		DataOutputStream outputStream=null;
		ByteArrayOutputStream byteout = null;
		try {
			byteout = new ByteArrayOutputStream();
			outputStream = new DataOutputStream(byteout);
			// For example mailId 5 yields 00 00 00 05; on any exception the catch prints it and
			// null is returned.
			outputStream.writeInt(mailId);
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
