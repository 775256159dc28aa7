/*
 * Decodes one role label entry from a DataInputStream in declaration order: two type bytes, a
 * title and an icon string, a status byte and an int count.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class RoleLabelRespBody {
	public byte type;//属性类别
	public byte labelType;//状态
	public String labelTitle;//称号
	public String labelIcon;//标签图标
	public byte labelSatus;//标签达成状态
	public int labelNum;//标签计数
	
	
	public void DealBodyData(DataInputStream din){
		try{
			type = din.readByte();
			labelType = din.readByte();
			labelTitle = din.readUTF();
			labelIcon = din.readUTF();
			labelSatus = din.readByte();
			labelNum = din.readInt();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
}
