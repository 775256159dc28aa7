/*
 * Reads one buff update: type, info, id, name, description and four resource strings, then a cover
 * time and a remaining time; SceneActionEffectBody reads a counted list of these.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class SynBuffRespBody {

	public byte type;
	public String info;
	//ID
	public String buffId;
	//buff名称
	public String buffName;
	//buff说明
	public String buffDesc;
	//buff图标资源地址
	public String buffIcon;
	//增加buff的资源地址
	public String buffAddRes;
	//已经有此buff的再次添加buff时的资源地址
	public String buffCoverRes;
	//buff删除时的资源地址
	public String buffRemoveRes;
	//buff时间
	public int coverTime;
	//没指定时间的buff剩余时间
	public long lessTime;
	
	public void  DealBuffRespBody(DataInputStream dis) {
		
		try {
			type=dis.readByte();
			info=dis.readUTF();
			buffId=dis.readUTF();
			buffName=dis.readUTF();
			buffDesc=dis.readUTF();
			buffIcon=dis.readUTF();
			buffAddRes=dis.readUTF();
			buffCoverRes=dis.readUTF();
			buffRemoveRes=dis.readUTF();
			coverTime=dis.readInt();
			// The remaining time arrives as a 4-byte int and becomes an absolute deadline by
			// adding the current clock, so it is taken as milliseconds; for example, 5000 read at
			// clock T gives T + 5000.
			lessTime=dis.readInt()+System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
