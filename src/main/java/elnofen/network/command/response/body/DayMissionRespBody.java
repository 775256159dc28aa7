/*
 * Reads one daily-mission entry. The name comes first, then the required level as an int, then the
 * status, NPC type id and NPC name as UTF strings. A failed read is printed, and the remaining
 * fields are not read.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class DayMissionRespBody {

	/**
	 * 任务名
	 */
	public String name = null;
	/**
	 * 需要等级
	 */
	public int lvl ;
	/**
	 * 任务状态
	 */
	public String status;
	/**
	 * 对话NPC 编号
	 */
	public String npcTypeId = null;
	/**
	 * 对话NPC 名
	 */
	public String npcName = null;

	public void DealBodyData(DataInputStream data) {
		try
        {
			name = data.readUTF();
			lvl = data.readInt();
			status = data.readUTF();
			npcTypeId = data.readUTF();
			npcName = data.readUTF();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
	}
}
