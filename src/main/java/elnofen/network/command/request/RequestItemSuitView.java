package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestItemSuitView extends RequestCommand
{
	byte type;
	int roleID;
	public RequestItemSuitView(byte Type, int roleID)
	{
		super();
		requestCommandID=1763;
		this.type=Type;
		this.roleID=roleID;
	}
	
	public byte[] CreatBodyPack() throws Exception {
		byte[] data=null;
		DataOutputStream outputStream=null;
		ByteArrayOutputStream byteout = null;
		try {
			byteout = new ByteArrayOutputStream();
			outputStream = new DataOutputStream(byteout);
			// The byte comes first, so type 1 with roleID 7 encodes as 01 00 00 00 07.
			outputStream.writeByte(type);	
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
