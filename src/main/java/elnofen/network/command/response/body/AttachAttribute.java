package elnofen.network.command.response.body;

import java.io.DataInputStream;

public class AttachAttribute {
	public int curCEXP = 0;//当前经验值
	public int curMEXP = 0;//当前经验（升级）
	public int curCLVL = 0;//当前等级
	public int curSMY;//当前银两值
	public int curGMY;//当前黄金值
	public int curAMP;//当前声望值
	public int curGLORY;//当前荣耀值
	public int curFTG;//当前活力
	public int curKAMP;//当前杀气
	public int curFMONEY;//当前帮贡
	public int curITGL;// 刀功
	public int curPKValue;// 当前PK值

	/**
	 * Reads twelve consecutive ints, 48 bytes in all, in declaration order; on failure the earlier
	 * fields are already overwritten and the rest keep their old values.
	 */
	public void DealAttachAttribute(DataInputStream data) {
		try
		{
			// 经验值
			curCEXP=data.readInt();
			// 升级经验
			curMEXP=data.readInt();
			// 当前等级
			curCLVL=data.readInt();
			// 当前银两值
			curSMY=data.readInt();
			// 当前元宝值
			curGMY=data.readInt();
			// 当前声望值
			curAMP=data.readInt();
			// 当前战功
			curGLORY=data.readInt();
			// 当前活力
			curFTG=data.readInt();
			// 当前杀气
			curKAMP=data.readInt();
			// 帮贡
			curFMONEY=data.readInt();
			// 刀功
			curITGL=data.readInt();
			// PK值
			curPKValue=data.readInt();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
