/*
 * Holds the separators shared by skill parsing, '#' between fields and ',' within a field, plus
 * the literal "null" that marks an empty field. It also builds effect lists and replaces a
 * fighter's current skill.
 */
package elnofen.data.skill;

import elnofen.data.role.CharacterFight;

/**
 * 技能单元管理
 */
public class SkillUnitManager {
	
	public final static String splitString[] = {"#",","};
	public final static String nullString = "null";
	
	private static SkillUnitManager instance = null;
	public static SkillUnitManager getInstace(){
		if(instance == null){
			instance = new SkillUnitManager();
		}
		return instance;
	}

	
	/**
	 * 解析特效
	 */
	public EffectUnit[] getOtherEffect(SkillUnit rootSkill,SkillSenderHandler sender,String data){
		EffectUnit[] effect = null;
		// "null" is matched case-insensitively. Otherwise one EffectUnit is built per
		// comma-separated ID, so "e1,e2" gives two.
		if(! data.equalsIgnoreCase(nullString)){
			String effectIDList[] = data.split(splitString[1]);
			effect = new EffectUnit[effectIDList.length];
			for(int i = 0; i < effect.length; i++){
				effect[i] = new EffectUnit(rootSkill, sender, effectIDList[i]);
			}		
		}
		return effect;
	}
	
	
	/**
	 * 重置技能,初始化
	 */
	public void resetSkill(CharacterFight sender,String skillId){
		// A null or empty ID leaves the current skill running. Otherwise the old skill is released
		// before the new one is built, because SkillUnit's constructor starts the skill at once.
		if(skillId == null || skillId.length() <= 0){
			return ;
		}
		if(sender.currentSkill != null){
			sender.releaseCurrentSkill();
		}
		sender.currentSkill = new SkillUnit(skillId,sender);
	}
}
