/*
 * Carries one server result for a single target and applies its parts (prop 6, prop 7, info text,
 * exp notice, attributes, states and buffs) to the characters. The constructor's check methods set
 * a part's flag to true when the body holds nothing for it. Each deal method acts only while its
 * flag is false and then sets it, so each part is applied at most once. effectTempHp runs all deal
 * steps and reports whether every flag is set.
 */
package elnofen.data.skill;

import elnofen.data.FloatFont.FloatFontInfo;
import elnofen.data.map.control.GameInfo;
import elnofen.data.role.CharacterFight;
import elnofen.network.command.response.body.SceneActionEffectBody;
import elnofen.view.widget.Widget_Alert;

public class AffectInfo {
	public AffectInfo(CharacterFight sender, CharacterFight temp,
			SceneActionEffectBody body) {
		this.sender = sender;
		this.temp = temp;
		this.sceneActionEffectBody = body;

		// Attribute changes are applied to temp right away, before any deal step runs;
		// dealAttribute applies the same entries to sender later.
		checkTempAttriBute();
		checkIsDealHp();
		checkIsDealMp();
		checkIsDealState();
		checkIsBState();
		checkIsInfo();
		checkIsExp();
		checkIsAttribute();
		checkIsBuff();
	}

	public SceneActionEffectBody sceneActionEffectBody;
	public CharacterFight sender = null;
	public CharacterFight temp = null;
	/**
	 * 是否处理hp
	 */
	private boolean isDealHp;
	/**
	 * 是否处理mp
	 */
	private boolean isDealMp;
	/**
	 * 状态处理
	 */
	private boolean isStateDeal;
	/**
	 * 转态处理
	 */
	private boolean isBStateDeal;
	/**
	 * 是否更新提示信息
	 */
	private boolean isInfo;
	private boolean isExp;
	/**
	 * 改变攻击等附加属性
	 */
	private boolean isAttribute;
	/**
	 * buff处理
	 */
	private boolean isBuff;

	/**
	 * 提示信息
	 */
	private static final String text = "/MSG/c7经验+";

	private void checkIsAttribute() {
		isAttribute = sceneActionEffectBody.change_Num == 0;
	}

	private void checkIsBState() {
		isBStateDeal = sceneActionEffectBody.BSTAT == 0;
	}

	private void checkIsBuff() {
		isBuff = sceneActionEffectBody.buffChangeNum == 0;
	}

	/**
	 * 是否处理hp
	 */
	private void checkIsDealHp() {
		// Nothing to do when chp already equals temp's prop 6.
		isDealHp = sceneActionEffectBody.chp == temp.getPropData(6);
	}

	/**
	 * 是否处理mp
	 */
	private void checkIsDealMp() {
		isDealMp = sceneActionEffectBody.cmp == temp.getPropData(7);
	}

	/**
	 * 是否改变状态
	 */
	private void checkIsDealState() {
		isStateDeal = sceneActionEffectBody.status == 0;
	}

	private void checkIsExp() {
		isExp = sceneActionEffectBody.exp <= 0;
	}

	/**
	 * 提示信息
	 */
	private void checkIsInfo() {
		isInfo = sceneActionEffectBody.info == null
				|| sceneActionEffectBody.info.length() == 0;
	}

	/**
	 * 攻击等附加属性计算
	 */
	private void dealAttribute() {
		// This counts by change_Num and targets sender, whereas checkTempAttriBute targets temp
		// and counts by the array length.
		if (!isAttribute) {
			for (int i = 0; i < sceneActionEffectBody.change_Num; i++) {
				sender.dealAttribute(sceneActionEffectBody.change_Body[i]);
			}
			isAttribute = true;
		}
	}

	/**
	 * 转态攻击处理
	 */
	private void dealBState() {
		if (!isBStateDeal) {
			// While temp is in action state 6 or 9 the change is skipped, but the flag is still
			// set, so it is not retried.
			if (!temp.checkActionState((short) 6)
					&& !temp.checkActionState((short) 9)) {
				temp.dealBState(sceneActionEffectBody.BSTAT,
						sceneActionEffectBody.BSTATVAL);
			}
			isBStateDeal = true;
		}
	}

	/**
	 * buff处理
	 */
	private void dealBuff() {
		if (!isBuff) {
			for (int i = 0; i < sceneActionEffectBody.buffChangeNum; i++) {
				temp.dealBuff(sceneActionEffectBody.synBuffRespBody[i],
						sceneActionEffectBody.Ctype);
			}
			isBuff = true;
		}
	}

	private void dealExp() {
		if (!isExp) {
			// The exp notice appears only when the sender is the current character, as the message
			// prefix followed by the exp value.
			if (sender == GameInfo.getInstance().currentCharacter) {
				Widget_Alert.getInstance().addInfo(
						(byte) 0,
						"提示",
						text + sceneActionEffectBody.exp);
			}
			isExp = true;
		}

	}

	private void dealHp(int enemyCount) {
		if (!isDealHp) {
			// When chp is zero or less, -chp is the new value. Example: current 100, chp -30 gives
			// offert 70, so offectHp(-70) lowers it to 30 with the attacked effect. Current 20,
			// chp -30 gives offert -10, so the value is set to 30 directly.
			if (sceneActionEffectBody.chp <= 0) {
				int offert = temp.getPropData(6)
						+ sceneActionEffectBody.chp;
				if (offert > 0) {
					temp.offectHp(-offert, sceneActionEffectBody.beCrit);
					temp.addEffect("attacked", 0, -30);
				} else {
					temp.setPropData(6,
							-sceneActionEffectBody.chp);
				}
			} else if (sceneActionEffectBody.chp > 0) {
				// When chp is positive, chp itself is the new value. Example: chp 80, current 50
				// gives offert 30, shown through offectHp(30). Chp 40, current 50 gives offert
				// -10, so the value is set to 40 directly.
				int offert = sceneActionEffectBody.chp
						- temp.getPropData(6);
				if (offert > 0) {
					temp.offectHp(offert, sceneActionEffectBody.beCrit);
				} else {
					temp.setPropData(6, sceneActionEffectBody.chp);
				}
			}
			isDealHp = true;
		}

	}

	private void dealInfo() {
		if (!isInfo) {
			temp.addFloatFont(new FloatFontInfo(temp, sceneActionEffectBody.info));
			isInfo = true;
		}
	}

	private void dealMp() {
		if (!isDealMp) {
			// This follows the same signed rule as dealHp, but for prop 7 and without the attacked
			// effect.
			if (sceneActionEffectBody.cmp <= 0) {
				int offert = temp.getPropData(7)
						+ sceneActionEffectBody.cmp;
				if (offert > 0) {
					temp.offectMp(-offert);
				} else {
					temp.setPropData(7,
							-sceneActionEffectBody.cmp);
				}
			} else if (sceneActionEffectBody.cmp > 0) {
				int offert = sceneActionEffectBody.cmp
						- temp.getPropData(7);
				if (offert > 0) {
					temp.offectMp(offert);
				} else {
					temp.setPropData(7, sceneActionEffectBody.cmp);
				}
			}
			isDealMp = true;
		}
	}

	private void dealState() {
		if (!isStateDeal) {
			if (!temp.checkActionState((short) 6)
					&& !temp.checkActionState((short) 9)) {
				temp.dealState(sceneActionEffectBody.status,
						sceneActionEffectBody.statusValue);
			}
			isStateDeal = true;
		}

	}

	public void checkTempAttriBute() {
		if (sceneActionEffectBody.change_Num > 0) {
			for (int i = 0; i < sceneActionEffectBody.change_Body.length; i++) {
				temp.dealAttribute(sceneActionEffectBody.change_Body[i]);
			}
		}
	}

	/**
	 * Every deal step sets its flag on every path, so this returns true after the first call;
	 * AffectBody relies on that to remove the info.
	 */
	public boolean effectTempHp(int enemyCount) {
		dealHp(enemyCount);
		dealMp();
		dealInfo();
		dealExp();
		dealAttribute();
		dealState();
		dealBState();
		dealBuff();
		boolean k = isDealHp && isDealMp && isStateDeal && isBStateDeal
				&& isInfo && isExp && isAttribute && isBuff;

		return k;
	}

}
