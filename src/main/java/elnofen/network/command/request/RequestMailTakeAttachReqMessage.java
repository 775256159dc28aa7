package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestMailTakeAttachReqMessage extends RequestCommand
{
	int mailId;
	public RequestMailTakeAttachReqMessage(int mailId)
	{
		super();
		requestCommandID=1774;
		this.mailId=mailId;
	}
	
	public byte[] CreatBodyPack() throws Exception {
		byte[] data=null;
		DataOutputStream outputStream=null;
		ByteArrayOutputStream byteout = null;
		try {
			byteout = new ByteArrayOutputStream();
			outputStream = new DataOutputStream(byteout);
			// For example mailId 1000 gives 00 00 03 E8; if writing fails the trace is printed and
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
