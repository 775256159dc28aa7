/*
 * Holds the pending AffectInfo results of a skill hit, together with the effects that decide when
 * to apply them; gameLogic is called each tick until it returns true. With no effects registered,
 * all infos are applied at once. Otherwise each unfinished effect applies the infos when its
 * affect frame is reached (finish type 0) or when it reaches the target's x (finish type 1). An
 * info is removed once effectTempHp reports every part handled.
 */
package elnofen.data.skill;

import java.util.Vector;

public class AffectBody {
	public Vector<AffectInfo> affectInfoList = null;
	private Vector<EffectEnemyHpHandler> effectEnemyList = null;

	public void Release() {
		if (effectEnemyList != null) {
			effectEnemyList.removeAllElements();
			effectEnemyList = null;
		}
		if (affectInfoList != null) {
			affectInfoList.removeAllElements();
		}
	}

	public void addAffectInfo(AffectInfo affect) {
		if (affectInfoList == null) {
			affectInfoList = new Vector<AffectInfo>();
		}
		affectInfoList.addElement(affect);
	}

	public void addEffectEnemyBody(EffectEnemyHpHandler body) {
		getEffectEnemyList().addElement(body);
	}

	public boolean effectEnemy(int index) {
		// Passes the number of registered effects as enemyCount; AffectInfo.dealHp receives it but
		// never reads it.
		return affectInfoList.elementAt(index)
				.effectTempHp(getEffectEnemyList().size());
	}

	public boolean gameLogic() {
		try {
			boolean isFinish = false;

			if (isFinish()) {
				isFinish = true;
			} else {
				// No effect will ever trigger these infos, so they are applied now. One
				// effectTempHp call sets every flag, so the list can be cleared straight after.
				if (getEffectEnemyList().size() == 0) {
					for (int k = 0; k < affectInfoList.size(); k++) {
						affectInfoList.elementAt(k).effectTempHp(1);
					}
					affectInfoList.removeAllElements();
					isFinish = true;
				} else {
					int i = 0;
					while (i < getEffectEnemyList().size()) {
						EffectEnemyHpHandler effect = (EffectEnemyHpHandler) getEffectEnemyList()
								.elementAt(i);
						if (effect.isFinish()) {
							// Removing at i shifts the next effect into slot i, so the loop
							// continues without incrementing.
							getEffectEnemyList().removeElementAt(i);
							continue;
						}
						switch (effect.getFinishType()) {
						case 0:
							if (effect.isAffectTime()) {
								int m = 0;
								while (m < affectInfoList.size()) {
									if (effectEnemy(m)) {
										affectInfoList.removeElementAt(m);
										continue;
									}
									m++;
								}
							}
							break;
						// An info is applied only when isAffectDisOut reports that the effect has
						// reached the x of that info's target.
						case 1:
							for (int m = 0; m < affectInfoList.size(); m++) {
								if (effect
										.isAffectDisOut(((AffectInfo) affectInfoList
												.elementAt(m)).temp
												.getRoleX())) {
									if (effectEnemy(m)) {
										affectInfoList.removeElementAt(m);
									} else {
										m++;
									}
								}
							}
							break;
						}
						i++;
					}
				}
			}
			return isFinish;
		} catch (Exception e) {
			// Any exception ends processing: the remaining infos are applied once and dropped, and
			// true is returned so the caller treats the body as finished.
			e.printStackTrace();
			if (affectInfoList != null) {
				for (int i = 0; i < affectInfoList.size(); i++) {
					affectInfoList.elementAt(i).effectTempHp(1);
				}
				affectInfoList.removeAllElements();
				affectInfoList = null;
			}
			return true;
		}
	}

	public Vector<EffectEnemyHpHandler> getEffectEnemyList() {

		if (effectEnemyList == null) {
			effectEnemyList = new Vector<EffectEnemyHpHandler>();

		}

		return effectEnemyList;
	}

	/**
	 * Finished both when no info was ever added (list still null) and when every added info has
	 * been applied and removed.
	 */
	public boolean isFinish() {
		if (affectInfoList == null) {
			return true;
		}
		if (affectInfoList.size() == 0) {
			return true;
		}
		return false;
	}
}
