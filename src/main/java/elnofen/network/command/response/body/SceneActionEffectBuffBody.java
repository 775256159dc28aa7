/*
 * Reads a buff effect record in fixed order: type byte, buff id, effect duration int, then name
 * and description strings; a failed read is printed and later fields keep their old values.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class SceneActionEffectBuffBody {

	public byte type;
	public String buffId;
	// buff效果（持续）时间
	public int buffEffectTime;
	//buff名称
	public String buffName;
	//buff描述
	public String buffDesc;
	
	public void DealSceneActionEffectBuffBody(DataInputStream dis) {
		try {
			type = dis.readByte();
			buffId = dis.readUTF();
			buffEffectTime = dis.readInt();	
			buffName=dis.readUTF();
			buffDesc=dis.readUTF();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
