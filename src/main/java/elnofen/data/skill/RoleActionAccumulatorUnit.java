/*
 * One step of a skill's action sequence. init switches the sender to the stored action, and
 * gameLogic adds an optional follow-up effect to the map once that effect's checkAddEffect
 * succeeds.
 */
package elnofen.data.skill;

import elnofen.data.role.CharacterFight;

/**
 * action 播放cell
 */
public class RoleActionAccumulatorUnit {
	CharacterFight sender;
	SkillUnit skill;
	/**
	 * 动作ID
	 */
	byte actionID;
	EffectUnit otherEffect;

	public RoleActionAccumulatorUnit(SkillUnit skill, CharacterFight sender,
			byte actionID, String effectID) {

		this.skill = skill;
		// Sender must be set before setOtherEffect, because the EffectUnit constructor reads flip
		// and position from it.
		this.sender = sender;
		this.actionID = actionID;
		setOtherEffect(skill, effectID);
	}

	public void Release() {
		this.sender = null;
		if (otherEffect != null) {
			this.otherEffect.Release();
			this.otherEffect = null;
		}
	}

	public void gameLogic() {

		if (otherEffect != null) {
			if (otherEffect.checkAddEffect()) {
				otherEffect = null;
			}
		}

	}

	public void init() {
		if (sender != null) {
			sender.setActionID(actionID);
			sender.updataCurrentAction();
		}
	}

	public void setOtherEffect(SkillUnit skill, String effectID) {

		// A literal "null" ID means no follow-up effect; effectID itself must not be null.
		if (!effectID.equalsIgnoreCase("null")) {
			otherEffect = new EffectUnit(skill, this.sender, effectID);
		}
	}

}
