package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestItemSuitReq extends RequestCommand
{
	int roleID;
	public RequestItemSuitReq(int roleID)
	{
		super();
		requestCommandID=1764;
		this.roleID=roleID;
	}
	
	public byte[] CreatBodyPack() throws Exception {
		byte[] data=null;
		DataOutputStream outputStream=null;
		ByteArrayOutputStream byteout = null;
		try {
			byteout = new ByteArrayOutputStream();
			outputStream = new DataOutputStream(byteout);
			// For example roleID 300 gives the bytes 00 00 01 2C.
			outputStream.writeInt(roleID);			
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
