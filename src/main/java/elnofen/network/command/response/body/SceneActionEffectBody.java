/*
 * Decodes one scene action effect from a DataInputStream into public fields. It reads the scalar
 * effect fields first, then a byte-counted list of attribute changes parsed by SynAttriButeBody.
 * After that come the Ctype byte and a byte-counted list of buff updates parsed by
 * SynBuffRespBody. A read failure is printed and swallowed, so fields after the failing read keep
 * their previous values.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class SceneActionEffectBody {

	/** 0:NPC加血 1:NPC扣血 100：玩家增加buff 101:玩家一级减益buff 102：buff消散 */
	public byte type;

	/** npc扣血，id为角色id npc加血，npc id */
	public String id;
	/** 是否暴击 */
	public boolean beCrit;
	/** 总血量 */
	public int mhp;
	/** 总法力 */
	public int mmp;
	/** 变更后血量 */
	public int chp;
	/** 变更后法力 */
	public int cmp;
	/** 状态：0 正常 1 中毒 */
	public byte status;
	/** 状态值 */
	public int statusValue;
	/** type为101减益buff时所伤害角色状态类型 0正常 1中毒 */
	public byte BSTAT;
	/** type为101减益buff时所伤害角色状态时间 单位为秒 */
	public int BSTATVAL;
	/** 增益buff id type为100时增加buff的id type为101时减少buff的id */
	public String info;
	/** 经验值 */
	public int exp;

	/** 属性变更数目 */
	public byte change_Num = 0;

	/**
	 * Stays null when change_Num is zero or negative; otherwise it holds exactly change_Num
	 * entries, at most 127 because the count is a signed byte.
	 */
	public SynAttriButeBody[] change_Body = null;

	public void DealSceneActionEffectBody(DataInputStream dis) {
		try {
			type = dis.readByte();
			id = dis.readUTF();
			beCrit = dis.readBoolean();
			mhp = dis.readInt();
			mmp = dis.readInt();
			chp = dis.readInt();
			cmp = dis.readInt();
			status = dis.readByte();
			statusValue = dis.readInt();
			BSTAT = dis.readByte();
			BSTATVAL = dis.readInt();
			info = dis.readUTF();
			exp = dis.readInt();
			// Cleared before the count is read, so a zero count does not leave the list from an
			// earlier decode.
			change_Body = null;

			change_Num = dis.readByte();
			if (change_Num > 0) {
				change_Body = new SynAttriButeBody[change_Num];
				for (int i = 0; i < change_Num; i++) {
					change_Body[i] = new SynAttriButeBody();
					change_Body[i].DealSynAttriButeBody(dis);
				}
			}
			Ctype = dis.readByte();
			buffChangeNum = dis.readByte();
			synBuffRespBody = null;
			// Unlike change_Body, this array is allocated for any count, so zero gives an empty
			// array; a negative count throws here and the catch prints it.
			synBuffRespBody = new SynBuffRespBody[buffChangeNum];
			for (int i = 0; i < buffChangeNum; i++) {
				synBuffRespBody[i] = new SynBuffRespBody();

				synBuffRespBody[i].DealBuffRespBody(dis);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sits in the stream between the attribute list and the buff count, so its read must stay in
	 * that position.
	 */
	public byte Ctype = 0;

	public byte buffChangeNum;
	public SynBuffRespBody[] synBuffRespBody;
}
