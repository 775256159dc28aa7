/*
 * Decodes a fixed-size battle-state block of 70 bytes. It holds sixteen ints from curMHP to
 * curDBN, then the curSTAT and BSTAT bytes, then the curTARG int. The layout has no strings or
 * counts, so every field's position depends only on the reads staying in this order.
 */
package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class BattleAttribute {
	/**
	 * 战斗状态
	 */
	public int curMHP = 0;
	public int curMMP = 0;
	public int curCHP = 0;
	public int curCMP = 0;
	public int curAP = 0;
	public int curDEF = 0;
	public int curDMG = 0;
	public int curSDF = 0;
	public int curHIT = 0;
	public int curDOD = 0;
	public int curSP = 0;
	public int curTOU = 0;
	public int curCRIT = 0;
	public int curRSS = 0;
	public int curDBL = 0;
	public int curDBN = 0;
	/**
	 * Starts at -1, which lies outside the listed states 1 to 7, until DealBattleAttribute
	 * overwrites it from the stream.
	 */
	public byte curSTAT =-1;  // 1 普通攻击 2  技能攻击 3 开始Doing 4 等待服务器返回中 5治疗技能 6正在治疗 7治疗暂停中
	public byte BSTAT;  // 半仙状态
	public int curTARG;// 目标
	public void DealBattleAttribute(DataInputStream data) {
		try
		{
			this.curMHP=data.readInt();
			this.curMMP=data.readInt();
			this.curCHP=data.readInt();
			this.curCMP=data.readInt();
			this.curAP=data.readInt();
			this.curDEF=data.readInt();
			this.curDMG=data.readInt();
			this.curSDF=data.readInt();
			this.curHIT=data.readInt();
			this.curDOD=data.readInt();
			this.curSP=data.readInt();
			this.curTOU=data.readInt();
			this.curCRIT=data.readInt();
			this.curRSS=data.readInt();
			this.curDBL=data.readInt();
			this.curDBN=data.readInt();
			// Both status fields are single signed bytes, so values range from -128 to 127.
			this.curSTAT=data.readByte();
			this.BSTAT=data.readByte();
			this.curTARG=data.readInt();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
