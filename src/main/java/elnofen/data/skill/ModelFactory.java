/*
 * Singleton cache that builds each RoleActionMoveModel and EffectModel once per ID and returns
 * that same instance to every later caller, so each template is parsed only on first use. Both
 * tables are created lazily by their getters.
 */
package elnofen.data.skill;

import java.util.Hashtable;

public class ModelFactory {

	private static ModelFactory instance = null;

	private Hashtable<String, RoleActionMoveModel> actionModelList = null;
	private Hashtable<String, EffectModel> effectModelList = null;

	/**
	 * 创建动作模板
	 */
	private void createAction(String id) {
		getModelActionList().put(id, new RoleActionMoveModel(id));
	}

	private void createEffect(String id) {
		getModelEffectList().put(id, new EffectModel(id));
	}

	public static ModelFactory getInstance() {
		if (instance == null) {
			instance = new ModelFactory();
		}
		return instance;
	}

	private Hashtable<String, RoleActionMoveModel> getModelActionList() {
		if (actionModelList == null) {
			actionModelList = new Hashtable<String, RoleActionMoveModel>();
		}
		return actionModelList;
	}

	private Hashtable<String, EffectModel> getModelEffectList() {

		if (effectModelList == null) {
			effectModelList = new Hashtable<String, EffectModel>();
		}
		return effectModelList;
	}

	public RoleActionMoveModel getModelAction(String id) {
		// RoleActionMoveModel catches its own parse errors, so a bad action ID is still cached
		// with whatever fields were parsed. An EffectModel that throws is not stored, and the
		// exception reaches the caller.
		if (!getModelActionList().containsKey(id)) {
			createAction(id);
		}
		return getModelActionList().get(id);
	}

	public EffectModel getModelEffect(String id) {

		if (!getModelEffectList().containsKey(id)) {
			createEffect(id);
		}
		return getModelEffectList().get(id);
	}
}
