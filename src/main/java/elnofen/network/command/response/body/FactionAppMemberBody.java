/*
 * Reads one faction membership application in this order: applicant id, name, level, a type byte,
 * the type's display string and the application date. Fields not reached because of a read error
 * keep their defaults, such as roleLevel 1 and roleType -1.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class FactionAppMemberBody {
	public int roleID = 0;//申请人id
	public String roleName = null;//申请人姓名
	public int roleLevel = 1;//申请人等级
	public byte roleType = -1;//申请人类型
	public String roleTypeName = null;//申请人类型对应字符串
	public String appDay = null;//申请日期
	public void DealAppMember(DataInputStream data)
	{
		try
        {
			roleID = data.readInt();
			roleName = data.readUTF();
			roleLevel = data.readInt();
			roleType = data.readByte();
			roleTypeName = data.readUTF();
			appDay = data.readUTF();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
	}
}
