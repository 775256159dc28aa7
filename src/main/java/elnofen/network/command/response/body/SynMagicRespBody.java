/*
 * Holds one skill decoded from the stream plus client-side cooldown tracking. DealSynMagicRespBody
 * fills the fields and substitutes a default cooldown when none is sent, and copySynMagicRespBody
 * copies the decoded fields from another instance. A cooldown takes three calls: setCD or
 * setCDCommon starts it, then isCD is polled to end it and to update cdh, a 0 to 360 sweep angle.
 * The private timing fields are shared between these calls.
 */
package elnofen.network.command.response.body;

import elnofen.data.map.control.GameInfo;

import java.io.DataInputStream;

public class SynMagicRespBody
{

	/** 0:主动技能，1：被动技能 */
	public byte type;
	/** 技能id */
	public String magicId;
	/** 技能名称 */
	public String magicName;
	/** 级别 */
	public byte magicLevel;
	/** 技能类型 1：增加血量 2：增加魔法 3：减少血量 4：减少魔法 */
	public byte magicType;
	/** 技能描述 */
	public String magicDesc;
	/** 技能需要的消耗 */
	public int magicConsume;
	/** 技能图标 */
	public String magicIcon;
	/** 技能释放时长 */
	public int magicsingTime;
	/** 技能CD */
	public int magicCd;
	/** 已经使用的技能cd */
	public long magicCurrCd;
	/** 技能资源 */
	public String magicRes;
	/** 下级id */
	public String nextMagicId;
	/** 下级技能名称 */
	public String nextMagicName;
	/** 下级技能Level */
	public byte nextMagicLevel;
	/** 下级技能类型 */
	public byte nextMagicType;
	/** 下级技能描述 */
	public String nextMagicDesc;
	/** 下级新魔法消耗 */
	public int nextMagicConsume;
	/** 学习下级所需的金钱 */
	public int nextReqMoney;
	/** 学习下级所需的道德成长率,传过来是生命成长率* 10000的值 */
	public int nextReqItgl;
	/** 下级图标 */
	public String nextMagicIcon;
	/**公共时间CD*/
	private long commonCDTime;
	/**
	 * Scratch values written by isCD: the current clock and the milliseconds elapsed.
	 */
	private long time, curTime;
	/** 是否是CD */
	private boolean iscd = false;

	/** CD 转角 */
	public short cdh = 0;
	public void DealSynMagicRespBody(DataInputStream dis)
	{
		try
		{
			type = dis.readByte();
			magicId = dis.readUTF();
			magicName = dis.readUTF();
			magicLevel = dis.readByte();
			magicType = dis.readByte();
			magicDesc = dis.readUTF();
			magicConsume = dis.readInt();
			magicIcon = dis.readUTF();
			magicsingTime = dis.readInt();
			magicCd = dis.readInt();
			// A zero cooldown is replaced by 800 when the current character's job is 0 and by 900
			// otherwise; if the current character is null, the exception is printed and the rest
			// of the skill is not read.
			if (magicCd == 0)
			{
			    if(GameInfo.getInstance().currentCharacter.getRoleJob() == 0){
	                magicCd = 800;
			    }
			    else{
			        magicCd = 900;
			    }
			}
			magicRes = dis.readUTF();
			// Read as an int but stored in a long; setCD later overwrites it with a clock time,
			// and isCD measures elapsed time from it.
			magicCurrCd = dis.readInt();
			nextMagicId = dis.readUTF();
			nextMagicName = dis.readUTF();
			nextMagicLevel = dis.readByte();
			nextMagicType = dis.readByte();
			nextMagicDesc = dis.readUTF();
			nextMagicConsume = dis.readInt();
			nextMagicIcon = dis.readUTF();
			nextReqMoney = dis.readInt();
			nextReqItgl = dis.readInt();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Copies the decoded fields, including magicCurrCd, but leaves this instance's cooldown flag,
	 * common start time and cdh as they were.
	 */
	public void copySynMagicRespBody(SynMagicRespBody smrb)
	{
		type = smrb.type;
		magicId = smrb.magicId;
		magicName = smrb.magicName;
		magicLevel = smrb.magicLevel;
		magicType = smrb.magicType;
		magicDesc = smrb.magicDesc;
		magicConsume = smrb.magicConsume;
		magicIcon = smrb.magicIcon;
		magicsingTime = smrb.magicsingTime;
		magicCd = smrb.magicCd;
		magicRes = smrb.magicRes;
		magicCurrCd = smrb.magicCurrCd;
		nextMagicId = smrb.nextMagicId;
		nextMagicName = smrb.nextMagicName;
		nextMagicLevel = smrb.nextMagicLevel;
		nextMagicType = smrb.nextMagicType;
		nextMagicDesc = smrb.nextMagicDesc;
		nextMagicConsume = smrb.nextMagicConsume;
		nextMagicIcon = smrb.nextMagicIcon;
		nextReqMoney = smrb.nextReqMoney;
		nextReqItgl = smrb.nextReqItgl;
	}
	
	/**
	 * 技能是否在CD
	 * @param isSkill 是否为技能类型
	 */
	public boolean isCD(boolean isSkill){
	    if(iscd){
    	    curTime = System.currentTimeMillis();
    	    // For example, a cast at 10000 with the clock now at 10450 and magicCd 900 gives 450
    	    // elapsed and cdh = 450*360/900 = 180.
    	    time = curTime - magicCurrCd;
	        if(time >= magicCd){
        	    // Once the skill's own cooldown is over, non-skill uses must also wait 1000 ms
        	    // from commonCDTime, while skills end their cooldown at once.
        	    if(!isSkill){
        	        //非攻击 ，进入公共CD计算
        	        time = curTime - commonCDTime;
        	        // For example, 250 ms after setCDCommon gives cdh 90, and at 1000 ms the flag
        	        // clears.
        	        if(time >= 1000){
        	            iscd = false;
        	        }
        	        else{
        	            //转角
        	            cdh = (short)((time * 360) / 1000);   
        	        }
        	    }
        	    else{
                    iscd = false;
        	    }
	        }
	        else{
                //转角
                cdh = (short)((time * 360) / magicCd);   
	        }
	    }
	    // Returns false without touching cdh when no cooldown was started.
	    return iscd;
	}
	
	/**
	 * 设置CD
	 */
	public void setCD(){
	    
	    //记录施放时间       
        magicCurrCd =  System.currentTimeMillis(); 
        //设置CD，CD时间为使用的技能时间
        iscd = true;
	}
	
    /**
     * 设置公共CD
     */
    public void setCDCommon(){
        //非CD状态下
        if(!iscd){
            //设置公共CD
            iscd = true;
            // Only starts when no cooldown is running, so a common cooldown never restarts or
            // shortens an active skill cooldown.
            commonCDTime = System.currentTimeMillis();
        }
    }
}
