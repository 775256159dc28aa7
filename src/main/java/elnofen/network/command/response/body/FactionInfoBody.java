/*
 * Decodes a faction summary record from a stream in a fixed order that mixes UTF strings, one
 * level byte and three ints. If the stream ends before a field, that field stays at its default of
 * null or 0, because the exception is only printed.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class FactionInfoBody {
	public String name = null;//帮会名称
	public byte currLevel = 0;//当前等级
	public int memberNum = 0;//当前成员数量
	public String camp = null;//阵营
	public String owner = null;//帮主名称
	public String tenet = null;//帮会宗旨
	public String notice = null;//帮会公告
	public int factionId = 0;//帮会id
	public String createTime = null;//创立时间
	public int rank = 0;//帮会排名

	public void DealFactionInfo(DataInputStream data) {
		try
        {
			name = data.readUTF();
			// currLevel is a single signed byte, so it holds -128 to 127.
			currLevel = data.readByte();
			memberNum = data.readInt();
			camp = data.readUTF();
			owner = data.readUTF();
			tenet = data.readUTF();
			notice = data.readUTF();
			factionId = data.readInt();
			createTime = data.readUTF();
			rank = data.readInt();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
	}
}
