/*
 * Reads a fixed 6-byte property record in this order: a type byte, a value int and a unit byte.
 * The -1 defaults remain only in fields that a failed read did not reach.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class ItemPropInfoBody {
	public byte propType = -1;  
	public int propValue = -1;  
	public byte propValueUnit = -1;  
	public void DealItemPropInfoBody(DataInputStream data) {
		try
    	{
			this.propType = data.readByte();  
			this.propValue = data.readInt();  
			this.propValueUnit = data.readByte();  
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
	}

}
