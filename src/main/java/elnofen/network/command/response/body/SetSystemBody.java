/*
 * Reads a system setting change as a type byte followed by a key string and its final value
 * string, printing any read error.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class SetSystemBody {

	 /**巢点操作，用于传巢点数目*/
	 public byte type = -1;
	 /** 设置类型 */
	public String key = null;
	/** 最终值 */
	public String value = null;
	
	public void DealSetSystem(DataInputStream dis)
	{
		try {
			type = dis.readByte();
			key = dis.readUTF();
			value = dis.readUTF();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
