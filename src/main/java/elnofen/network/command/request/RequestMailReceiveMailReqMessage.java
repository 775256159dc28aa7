package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestMailReceiveMailReqMessage extends RequestCommand
{
	int pageIndex;
	public RequestMailReceiveMailReqMessage(int pageIndex)
	{
		super();
		requestCommandID=1772;
		this.pageIndex=pageIndex;
	}
	
	public byte[] CreatBodyPack() throws Exception {
		byte[] data=null;
		DataOutputStream outputStream=null;
		ByteArrayOutputStream byteout = null;
		try {
			byteout = new ByteArrayOutputStream();
			outputStream = new DataOutputStream(byteout);
			// Negative values pass through unchanged, so pageIndex -1 is sent as FF FF FF FF;
			// nothing here checks the range.
			outputStream.writeInt(pageIndex);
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
