/*
 * Reads one inlay entry in the wire order name, image id, key byte, value int, which differs from
 * the field declaration order.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class InlayInfoBody {
	public String imageID;
	public byte key;
	public String name;
	public int value;
	public void DealInlayInfoBody(DataInputStream data) {
		try
    	{
			name =data.readUTF();
			imageID= data.readUTF();
			key= data.readByte();
			value= data.readInt();
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
	}
}
