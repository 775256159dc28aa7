/*
 * Serializes an item-strengthening request with command id 2001: the constructor stores three
 * strings and CreatBodyPack writes them with DataOutputStream into a byte array. Each string goes
 * out as a two-byte length followed by its modified UTF-8 bytes, in the order itemCode, strongID,
 * luckID.
 */
package elnofen.network.command.request;

import elnofen.network.command.RequestCommand;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public class RequestItemStrongHandler extends RequestCommand
{
	public String strongID=null;
	public String itemCode=null;
	public String luckID=null;
	public RequestItemStrongHandler(String itemCode, String strongID, String luckID)
	{
		super();
		requestCommandID=2001;
		this.itemCode=itemCode;
		this.strongID=strongID;
		this.luckID=luckID;
	}
	
	public byte[] CreatBodyPack() throws Exception {
		byte[] data=null;
		DataOutputStream outputStream=null;
		ByteArrayOutputStream byteout = null;
		try {
			byteout = new ByteArrayOutputStream();
			outputStream = new DataOutputStream(byteout);
			// This write order is the byte layout, so swapping these lines changes which value
			// comes first.
			outputStream.writeUTF(itemCode);
			outputStream.writeUTF(strongID);
			outputStream.writeUTF(luckID);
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
		// Stays null if any writeUTF throws, for example on a null field, since the catch only
		// prints the trace.
		return data;
	}
}
