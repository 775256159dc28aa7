/*
 * Reads one attribute change as a byte followed by two ints; SceneActionEffectBody reads a counted
 * list of these from the same stream.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class SynAttriButeBody {

	/**类型0:增加 1：减少*/
	public byte type=-1;
	
	/**属性项目*/
	public int attributeType=-1;
	
	/**属性增加或减少的变化值*/
	public int attributeValue=-1;
	
	public void DealSynAttriButeBody(DataInputStream dis)
	{
		try {
			type = dis.readByte();
			attributeType = dis.readInt();
			attributeValue = dis.readInt();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
