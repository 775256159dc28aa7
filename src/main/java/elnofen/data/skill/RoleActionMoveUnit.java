/*
 * One action segment of a skill. The constructor loads its model by ID, builds the extra effects
 * the model lists and, when the model has an affect frame, registers itself with the skill's
 * AffectBody as a damage handler. SkillUnit calls init to switch the sender's animation and
 * gameLogic every tick, which checks pending effects and moves the sender for distance-ended
 * actions. SkillUnit then asks isDistanceFinish or isActionFinish whether to advance. Release
 * hands unfired effects to the map controller and clears every reference, after which isFinish
 * reports true.
 */
package elnofen.data.skill;

import elnofen.data.map.control.MapControler;
import elnofen.data.role.CharacterFight;

/**
 * 角色动作
 */
public class RoleActionMoveUnit implements SkillSenderHandler, UnitInitHandler,EffectEnemyHpHandler{

	public SkillUnit skill;
	public CharacterFight sender;
	public RoleActionMoveModel model = null;
	public EffectUnit otherEffect[];
	public short distance;

	public RoleActionMoveUnit(SkillUnit skill, CharacterFight sender,
			String skillId) {
		this.skill = skill;
		this.sender = sender;
		// The model must be non-null here, because otherEffectID is read on the next line and
		// every later method reads model fields.
		model = ModelFactory.getInstance().getModelAction(skillId);
		otherEffect = SkillUnitManager.getInstace().getOtherEffect(skill, sender,
				model.otherEffectID);
		distance = 0;
		// An affectFrameIndex of -1 means the action never deals damage, so it stays out of the
		// AffectBody.
		if(model.affectFrameIndex != -1){
			skill.addEffectBody(this);
		}
	}

	public void Release() {
		if (otherEffect != null) {
			for (int i = 0; i < otherEffect.length; i++) {
				if (otherEffect[i] != null) {
					// Effects still pending are handed to the map controller instead of being
					// discarded with the skill.
					MapControler.getInstance().addEffectBody(otherEffect[i]);
					otherEffect[i] = null;
				}
			}
			otherEffect = null;
		}
		skill = null;
		sender = null;
		model = null;
	}

	public void gameLogic() {
		if (otherEffect != null) {
			int length = otherEffect.length;
			for (int i = 0; i < length; i++) {
				// Once checkAddEffect reports true the slot is cleared, so each effect is handled
				// once and Release skips it later.
				if (otherEffect[i] != null && otherEffect[i].checkAddEffect()) {
					otherEffect[i] = null;
				}
			}
		}
		// 按距离结束的动作：移动角色
		if(model.finishType == 1){
			// distance grows by speed each tick. With speed 4 and model.distance 20, it reaches 20
			// on the fifth tick and isDistanceFinish turns true.
			distance += model.speed;
			sender.roleSkillMove(model.speed);
		}
	}

	public int getCurrFrameIndex() {
		return sender.getCurrFrameIndex();
	}
	
	public byte getFinishType() {
		return model.finishType;
	}

	public String getID() {
		return (model != null) ? model.id : null;
	}

	public boolean getIsFilp() {
		return getRoleSender().getIsFilp();
	}

	public CharacterFight getRoleSender() {
		return (sender != null) ? sender : null;
	}

	public short getRoleX() {
		return sender.getRoleX();
	}

	public short getRoleY() {
		return sender.getRoleY();
	}

	public void init() {
		if (getRoleSender() != null) {
			// A new action ID reloads the animation. Reusing the current ID only calls
			// setFrameCount with that ID.
			if (getRoleSender().getActionID() != model.actionId) {
				getRoleSender().setActionID(model.actionId);
				getRoleSender().updataCurrentAction();
			}else{
				getRoleSender().characterSprite.setFrameCount(model.actionId);
			}
		}
	}

	/**
	 * Type 0 actions end with their animation, which SkillUnit learns through notifyActionFinish.
	 */
	public boolean isActionFinish() {
		if (model.finishType == 0)
			return true;
		return false;
	}

	/**
	 * Returns false only when the sender's x is 20 or more beyond roleX, on the side chosen by the
	 * flip flag. Example: an unflipped sender at 80 with roleX 100 gives 80 <= 80, so false.
	 */
	public boolean isAffectDisOut(short roleX) {
		boolean ret = true;
		if(getIsFilp()){
			if(getRoleX() >= roleX + 20){
				ret = false;
			}
		}else{
			if(getRoleX() <= roleX - 20){
				ret = false;
			}
		}
		return ret;
	}

	public boolean isAffectTime() {
		// Damage applies from affectFrameIndex onward, compared with the sender's current
		// animation frame.
		if(getCurrFrameIndex() >= model.affectFrameIndex){
			return true;
		}
		return false;
	}

	

	public boolean isDistanceFinish() {
		if(model.finishType == 1){
			if(distance >= model.distance){
				return true;
			}
		}
		return false;
	}
	
	public boolean isFinish() {
		return (model == null);
	}

	

	
}
