package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestItemViewInfo extends RequestCommand
{
	String itemID = null;
	String itemCode = null;
	public RequestItemViewInfo(String itemID, String itemCode, boolean special)
	{
		super();
		requestCommandID=1708;
		this.itemID=itemID;
		this.itemCode=itemCode;
	}
	
	public byte[] CreatBodyPack() throws Exception 
	{
		byte[] data=null;
		DataOutputStream outputStream=null;
		ByteArrayOutputStream byteout = null;
		try {
			byteout = new ByteArrayOutputStream();
			outputStream = new DataOutputStream(byteout);
			// The code is written before the id, the reverse of the constructor's argument order.
			outputStream.writeUTF(itemCode);
			// A null itemID makes writeUTF throw; the catch prints it and the method returns null.
			outputStream.writeUTF(itemID);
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
