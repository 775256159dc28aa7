/*
 * Lazily created singleton holding the fields of the latest generic response (command id, type,
 * app id, show type and text) and routing it to the current scene listener, with a special alert
 * path when the app id is 8.
 */
package elnofen.model;

import elnofen.view.widget.Widget_Alert;

public class CommonModel {
	static CommonModel instance = null;
	public int reqCmdID = -1;
	public byte reqCmdType = -1;
	public byte reqAppID = -1;
	public byte reqShowType = -1;
	public String reqInfo = null;

	SceneEventListener sceneEventListener = null;

	/************************************************************************
	 * construction
	 ************************************************************************/
	public CommonModel() {
	}

	public static CommonModel getInstance() {
		if (null == instance) {
			instance = new CommonModel();
		}

		return instance;
	}

	/**
	 * Lets callers replace or clear the shared instance; after it is set to null, getInstance
	 * creates a new one.
	 */
	public static void setInstance(CommonModel instance) {
		CommonModel.instance = instance;
	}

	/************************************************************************
	 * release instance
	 ************************************************************************/
	public void Release() {
		if (null != instance) {
			instance = null;
		}
	}

	// ----------------------------------------------------------------------------------------------------
	// High-level
	// ----------------------------------------------------------------------------------------------------

	public void callSceneListener(int event_id) {
		// For reqAppID 8 the first message only clears TeamModel's isFirst flag and is neither
		// shown nor forwarded; later ones show reqInfo in an alert and then fall through so the
		// listener is also notified.
		switch (reqAppID) {
		case 8:
			// 首次组队消息不提示也不通知场景
			if (TeamModel.getInstance().isFirst) {
				TeamModel.getInstance().isFirst = false;
				break;
			}
			Widget_Alert.getInstance().addInfo((byte) 0,
					"提示", reqInfo);
			// fall through

		default:
			if (sceneEventListener != null)
				sceneEventListener.callResponseEvent(event_id);
			break;
		}
	}

	/************************************************************************
	 * reg/unreg scene listener
	 ************************************************************************/
	public void setSceneListener(SceneEventListener listener) {
		this.sceneEventListener = listener;
	}
}
