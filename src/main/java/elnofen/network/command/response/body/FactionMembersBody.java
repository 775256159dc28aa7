/*
 * Reads one faction member row in this order: id, name, camp, title, member level, online flag,
 * type and role level. The online flag and the type arrive as UTF strings, so they are stored as
 * text, not numeric codes.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class FactionMembersBody {
	public int roleId = 0;//成员id
	public String roleName = null;//成员名称
	/**
	 * Camp is read as a full four-byte int, even though the listed camps are only 1 to 3.
	 */
	public int camp = 0;//势力1：魏，2：蜀，3：吴
	public String currTitle = null;//当前头衔
	public int memberLevel = 0;//成员等级
	public String isOnline = null;//是否在线
	public String roleType = null;//成员类型
	public int roleLevel = 0;//成员级别
	public void DealFactionBody(DataInputStream data) {
		try
        {
			roleId = data.readInt();
			roleName = data.readUTF();
			camp = data.readInt();
			currTitle = data.readUTF();
			memberLevel = data.readInt();
			isOnline = data.readUTF();
			roleType = data.readUTF();
			roleLevel = data.readInt();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
	}
}
