/*
 * Runs one skill for a fighter as a small state machine. The constructor looks up the skill string
 * by ID, splits it on '#' into three fields, builds an optional charge unit from the second and an
 * array of action segments from the third, then starts the first segment. A malformed string makes
 * the sender release the skill instead. gameLogic drives the current segment each tick, while
 * nextAction, notifyActionFinish and skillStart move between charge, segments and the end, where
 * releaseCurrentSkill is called. Segments with damage register in a lazily created AffectBody,
 * which effectAllTarget applies and then tears down together with the skill.
 */
package elnofen.data.skill;

import elnofen.data.role.CharacterFight;

/**
 * 技能实现
 */
public class SkillUnit {
	public final static byte STATE_XULI = 0;// 蓄力状态
	public final static byte STATE_SKILL = 1;// 使用技能状态
	public byte state;// 技能当前状态
	public String id = null;// 技能id
	public byte actionIndex;// 当前动作-顺序
	public CharacterFight sender;// 技能使用者
	public AffectBody affectBody = null;

	public RoleActionAccumulatorUnit xuliUnitList = null;// 蓄力数组
	public RoleActionMoveUnit[] actionUnitList = null;// 动作数组

	public AffectBody getAffectBody() {
		if (affectBody == null) {
			affectBody = new AffectBody();
		}
		return affectBody;
	}

	/**
	 * 构造函数
	 * 
	 * @param skillId
	 *            技能id
	 * @param sender
	 *            技能发出者
	 */
	public SkillUnit(String skillId, CharacterFight sender) {
		id = skillId;
		this.sender = sender;
		if (parseSkillUnit(id)) {
			start();
		} else {
			this.sender.releaseCurrentSkill();
		}
	}

	/**
	 * 解析技能数据库,并初始化分段技能
	 * 
	 * @param skillId
	 *            技能id
	 * @return true-成功 false-失败
	 */
	public boolean parseSkillUnit(String skillId) {

		boolean isOK = false;
		String modelValue = (String) SkillCommon.getInstance().getSkillList().get(
				skillId);
		// The string must split into exactly three '#' fields, and field 0 is never read. For
		// example, "a#2,x#m1,m2" gives a charge field "2,x" and two segment IDs.
		String[] details = modelValue.split(SkillUnitManager.splitString[0]);
		if (details.length == 3) {
			// 蓄力模式读取
			setXuliUnitList(parseXuliList(details[1]));
			// 动作模式读取
			setActionUnitList(parseActionList(details[2]));
			isOK = true;
		}
		return isOK;
	}

	/**
	 * 解析并实例化蓄力列表
	 */
	private RoleActionAccumulatorUnit parseXuliList(String details) {
		if (!details.equalsIgnoreCase(SkillUnitManager.nullString)) {
			try {
				// The charge field splits on ',' into a byte and an ID. A bad number or a missing
				// part is caught and yields no charge unit.
				String xuli[] = details
						.split(SkillUnitManager.splitString[1]);
				return new RoleActionAccumulatorUnit(this, sender, Byte
						.valueOf(xuli[0]), xuli[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 解析并实例化动作列表
	 */
	private RoleActionMoveUnit[] parseActionList(String details) {
		RoleActionMoveUnit[] unitList = null;
		if (!details.equalsIgnoreCase(SkillUnitManager.nullString)) {
			String[] actionDetail = details
					.split(SkillUnitManager.splitString[1]);
			// One RoleActionMoveUnit is built per comma-separated ID, in order. Each constructor
			// may register itself with this skill's AffectBody.
			unitList = new RoleActionMoveUnit[actionDetail.length];
			for (int i = 0; i < actionDetail.length; i++) {
				unitList[i] = new RoleActionMoveUnit(this, sender,
						actionDetail[i]);
			}
		}
		return unitList;
	}

	/**
	 * 释放技能
	 */
	public void Release() {
		// The AffectBody is not released here; effectAllTarget releases it separately.
		sender = null;
		id = null;
		if (xuliUnitList != null) {
			xuliUnitList.Release();
			xuliUnitList = null;
		}
		if (actionUnitList != null) {
			for (int i = 0; i < actionUnitList.length; i++) {
				actionUnitList[i].Release();
				actionUnitList[i] = null;
			}
			actionUnitList = null;
		}
	}

	/**
	 * 添加伤害处理实例
	 */
	public void addEffectBody(EffectEnemyHpHandler awao) {
		getAffectBody().addEffectEnemyBody(awao);
	}

	/**
	 * 通知影响所有对象
	 */
	public void effectAllTarget() {
		try {
			if (getAffectBody().affectInfoList != null) {
				// Each recorded hit gets effectTempHp(1). The list is then emptied and dropped, so
				// a second call has nothing to apply.
				for (int i = 0; i < getAffectBody().affectInfoList.size(); i++) {
					AffectInfo info = getAffectBody().affectInfoList
							.elementAt(i);
					if(info != null){
						info.effectTempHp((byte) 1);
					}
				}
				getAffectBody().affectInfoList.removeAllElements();
				getAffectBody().affectInfoList = null;
			}
			getAffectBody().Release();
			// After the damage is applied the whole skill is released, so the unit must not be
			// driven again afterwards.
			Release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void gameLogic() {
		switch (state) {
		case STATE_XULI:
			if (xuliUnitList != null) {
				xuliUnitList.gameLogic();
			}
			break;
		case STATE_SKILL:
			// Only distance-ended segments advance here. Animation-ended ones advance through
			// notifyActionFinish.
			actionUnitList[actionIndex].gameLogic();
			if (actionUnitList[actionIndex].isDistanceFinish()) {
				// 该技能段结束
				nextAction();
			}
			break;
		}
	}

	/**
	 * 切换到下一个动作
	 */
	public void nextAction() {
		switch (state) {
		case STATE_XULI:
			setState(STATE_SKILL);
			break;
		case STATE_SKILL:
			// Past the last segment the sender releases the skill; otherwise the next segment's
			// animation starts.
			actionIndex++;
			if (actionIndex >= actionUnitList.length) {
				// 动作链已走完
				sender.releaseCurrentSkill();
			} else {
				actionUnitList[actionIndex].init();
			}
			break;
		}
	}

	public void notifyActionFinish() {
		switch (state) {
		case STATE_XULI:
			break;
		case STATE_SKILL:
			if (actionUnitList[actionIndex].isActionFinish()) {
				nextAction();
			}
			break;
		}
	}

	/**
	 * 删除动作伤害
	 */
	public void removeAffectBody() {
		affectBody = null;
	}

	public void setActionUnitList(RoleActionMoveUnit[] a) {
		actionUnitList = a;
	}

	public void setState(byte s) {
		// Every state change restarts at segment 0. Entering STATE_SKILL requires a non-empty
		// actionUnitList.
		actionIndex = 0;
		state = s;
		switch (state) {
		case STATE_XULI:
			if (xuliUnitList != null) {
				xuliUnitList.init();
			}
			break;
		case STATE_SKILL:
			actionUnitList[actionIndex].init();
			break;
		}
	}

	public void setXuliUnitList(RoleActionAccumulatorUnit a) {
		xuliUnitList = a;
	}

	public void skillStart() {
		// This has an effect only during charging, where it moves the skill into its first
		// segment.
		if (state == STATE_XULI) {
			// 蓄力动作完成
			nextAction();
		}
	}

	/**
	 * 技能开始-初始化第一个动作
	 */
	public void start() {
		sender.setActionState((byte) 8, false);
		// start skips the charge state and goes straight to segment 0. xuliUnitList is used only
		// if the state is later set to STATE_XULI.
		setState(STATE_SKILL);
	}
}
