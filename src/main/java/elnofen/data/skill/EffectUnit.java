/*
 * Runtime instance of an effect template. At construction it copies its sender's flip and
 * position, loads its sprite, creates follow-up effects and, when the template has an affect
 * frame, registers itself with the skill through addEffectBody. gameLogic adds each follow-up to
 * MapControler once that follow-up's checkAddEffect succeeds. For straight-line movement (moveType
 * 2), gameLogic also uses up distance by speed each tick. AffectBody polls the
 * EffectEnemyHpHandler methods, and onDraw draws the sprite at getRoleX/getRoleY until the effect
 * is finished.
 */
package elnofen.data.skill;

import android.graphics.Canvas;
import android.graphics.Paint;

import elnofen.data.map.MapUnitSequenceHandler;
import elnofen.data.map.control.MapControler;
import elnofen.data.role.CharacterFight;
import elnofen.data.role.XmlSpriteEvent;
import elnofen.data.role.XmlSpriteInfo;

public class EffectUnit implements SkillSenderHandler, XmlSpriteEvent,
		EffectEnemyHpHandler, MapUnitSequenceHandler {
	public XmlSpriteInfo xmlSpriteInfo = null;
	public EffectModel model = null;
	private boolean isFilp;
	/**
	 * 是否播放完成
	 */
	public boolean isFinish;
	public EffectUnit[] otherEffect;
	/**
	 * 特效x
	 */
	public short effectX;
	public short effectY;
	SkillUnit skill;
	SkillSenderHandler sender;
	/**
	 * 剩余移动距离
	 */

	public short distance = 0;

	public EffectUnit(SkillUnit skill, SkillSenderHandler sender, String effectID) {
		try {

			this.skill = skill;

			this.sender = sender;

			// Flip and start position are copied once. moveType 0 and 2 effects therefore ignore
			// later moves of the sender, while moveType 1 keeps reading the sender's position.
			this.isFilp = this.sender.getIsFilp();

			this.effectX = this.sender.getRoleX();
			this.effectY = this.sender.getRoleY();

			this.model = ModelFactory.getInstance().getModelEffect(effectID);
			this.distance = model.distance();
			setXmlSprite(model.xmlSpriteInfoName());
			otherEffect = SkillUnitManager.getInstace().getOtherEffect(skill,
					this, model.otherEffectID);
			if (model.affectFrameIndex != -1) {
				skill.addEffectBody(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	
	public void Release() {
		this.skill = null;
		this.sender = null;
		this.model = null;
		this.otherEffect = null;
		if (xmlSpriteInfo != null) {
			xmlSpriteInfo.Release(false);
		}
		xmlSpriteInfo = null;
	}

	public boolean checkAddEffect() {
		// Returns true once the effect has been added, so callers drop their reference and never
		// add it twice.
		if (model.frameIndex() <= sender.getCurrFrameIndex()) {
			MapControler.getInstance().addEffectBody(this);
			return true;
		}
		return false;
	}

	public void gameLogic() {
		if (!isFinish) {

			if (otherEffect != null) {
				for (int i = 0, len = otherEffect.length; i < len; i++) {
					if (otherEffect[i] != null) {
						if (otherEffect[i].checkAddEffect()) {
							otherEffect[i] = null;
						}
					}
				}
			}

			// 直线移动
			if (model.moveType() == 2) {
				// Example: distance 100 at speed 10 finishes on the tenth tick. A speed of 0 ends
				// the effect at once, because its distance would never shrink.
				distance -= model.speed();
				if (distance <= 0) {
					isFinish = true;
				} else if (model.speed() == 0) {
					// 距离有， 但是速度为0
					isFinish = true;
				}

			}

		}
	}

	public int getCurrFrameIndex() {
		return xmlSpriteInfo.frameIndex;
	}

	public byte getFinishType() {
		// A released effect (model null) marks itself finished so AffectBody removes it; -1
		// matches neither finish type case.
		if (model == null) {
			isFinish = true;
			return -1;
		}
		return this.model.finishType();
	}

	/**
	 * 特效模板ID
	 */
	public String getID() {
		String key = null;
		if (model != null) {
			key = this.model.id;
		}
		return key;
	}

	public boolean getIsFilp() {
		return this.isFilp;
	}

	/**
	 * 技能发起者
	 */
	public CharacterFight getRoleSender() {
		if (this.skill != null) {
			return this.skill.sender;
		}
		return null;
	}

	public short getRoleX() {
		short x = 0;
		switch (model.moveType()) {
		case 2:
			if (getIsFilp()) {
				// Travelled distance is the template distance minus what remains. Example: effectX
				// 100, offset 20, distance 50 with 30 left gives 100+20+20 = 140 unflipped and
				// 100-20-20 = 60 flipped.
				x = (short) (effectX - model.effectX() - (model.distance() - distance));
			} else {
				x = (short) (effectX + model.effectX() + (model.distance() - distance));
			}
			break;
		case 1:
			if (getIsFilp()) {
				x = (short) (sender.getRoleX() - model.effectX());
			} else {
				x = (short) (sender.getRoleX() + model.effectX());
			}
			break;
		default:
			if (getIsFilp()) {
				x = (short) (effectX - model.effectX());
			} else {
				x = (short) (effectX + model.effectX());
			}
			break;
		}
		return x;
	}

	public short getRoleY() {
		switch (model.moveType()) {
		case 1:
			return (short) (sender.getRoleY() + model.effectY());

		default:
			return (short) (effectY + model.effectY());
		}

	}

	public short getY() {
		return (short) (effectY + model.effectY());
	}

	public boolean isAffectDisOut(short x) {
		if (getIsFilp()) {
			// The effect counts as arrived once it is within 20 of x or past it in its travel
			// direction. Example: unflipped at 75 against x 100 gives false (75 ≤ 80); at 85 it
			// gives true.
			if (getRoleX() >= x + 20) {
				return false;
			}
		} else {
			if (getRoleX() <= x - 20) {
				return false;
			}
		}
		return true;
	}

	public boolean isAffectTime() {
		// With affectFrameIndex -1, any frame index of 0 or more satisfies this.
		if (getCurrFrameIndex() >= model.affectFrameIndex) {
			return true;
		}
		return false;
	}

	public boolean isFinish() {
		return isFinish;
	}

	public void notifyActionFinish() {
		// Only finish type 0 effects end when their sprite action finishes; other types end only
		// through gameLogic or getFinishType.
		if (model.finishType() == 0) {
			isFinish = true;
		}
	}

	public void onDraw(Canvas canvas, Paint paint, short cameraX, short cameraY) {
		if (xmlSpriteInfo != null) {
			if (!isFinish) {
				xmlSpriteInfo.playAnimation(canvas, paint, getRoleX()
						- (short) cameraX, getRoleY() - (short) cameraY, 0);
			}
		}

	}

	public static final String effectURL = "effect";

	public void setXmlSprite(String URL) {
		// Loads effect/<URL>.dat and passes this unit, as an XmlSpriteEvent, to the sprite,
		// flipped to match the sender.
		xmlSpriteInfo = new XmlSpriteInfo(this, effectURL, URL + ".dat");
		xmlSpriteInfo.setFlipX(getIsFilp());
	}

}
