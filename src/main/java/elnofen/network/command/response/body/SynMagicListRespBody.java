/*
 * Reads one skill list entry in fixed stream order. Strings are mixed with single bytes for level,
 * type, required level and status, and with ints for cost and required money. A read failure is
 * printed and leaves later fields unchanged.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class SynMagicListRespBody {

	/**技能ID*/
	public String magicId;
	/**技能名称*/
	public String magicName;
	/**技能主级别*/
	public byte magicLevel;
	/**主动/被动技能分类*/
	public byte magicType;
	/**技能描述*/
	public String magicDesc;
	/**技能维护花费*/
	public int magicConsume;
	/**升级所需级别*/
	public byte magicReqLevel;
	/**升级所需金钱*/
	public int magicReqMoney;
	/**状态：0 未学习 1已学习 2正在学习*/
	public byte magicStatus;
	/**技能图标*/
	public String magicIcon;
	
	public void DealMagicListData(DataInputStream dis) {
		
		try {
			magicId=dis.readUTF();
			magicName=dis.readUTF();
			magicLevel=dis.readByte();
			magicType=dis.readByte();
			magicDesc=dis.readUTF();
			magicConsume=dis.readInt();
			magicReqLevel=dis.readByte();
			magicReqMoney=dis.readInt();
			magicStatus=dis.readByte();
			magicIcon=dis.readUTF();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
