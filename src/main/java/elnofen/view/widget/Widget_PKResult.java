/*
 * Plays one of three sprite animations to show a PK result, centred across the view at y 220.
 * onInit stores the result index and raises the static isShowWidget flag. onDraw then plays that
 * sprite each frame until the first finish callback clears isFinishAction. One instance is shared
 * through getInstance, and onRelease frees the sprites and drops that instance, so the next
 * getInstance loads them again.
 */
package elnofen.view.widget;

import android.graphics.Canvas;
import android.graphics.Paint;

import elnofen.data.Data;
import elnofen.data.role.XmlSpriteEvent;
import elnofen.data.role.XmlSpriteInfo;
import elnofen.model.SceneModel;

/**
 * PK结果部件
 */
public class Widget_PKResult implements XmlSpriteEvent {
	static Widget_PKResult instance = null;
	public static boolean isShowWidget = false;

	/**
	 * Counts finish callbacks; the first one makes it positive.
	 */
	private byte finishNum;

	int result = -1;

	XmlSpriteInfo[] xmlFire = null;
	final int size = 3;
	final String[] strName = { "m_shibai.dat", "m_shengli.dat",
			"m_pingju.dat" };

	/**
	 * Set true in the constructor and cleared by the first finish callback, so the animation runs
	 * once per instance.
	 */
	private boolean isFinishAction = false;

	public Widget_PKResult() {
		try {
			isFinishAction = true;
			xmlFire = null;
			xmlFire = new XmlSpriteInfo[size];
			for (int i = 0; i < size; i++) {
				// Passes this object as the sprite's XmlSpriteEvent, so the sprite can call
				// notifyActionFinish back.
				xmlFire[i] = new XmlSpriteInfo(this, "pk", strName[i]);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取实例
	 */
	public static Widget_PKResult getInstance() {
		if (instance == null)
			instance = new Widget_PKResult();
		return instance;
	}

	public void notifyActionFinish() {
		this.finishNum++;
		if (this.finishNum > 0) {
			this.isFinishAction = false;
		}
	}

	public void onDraw(Canvas canvas, Paint paint) {
		try {
			if (isShowWidget) {
				int X = Data.VIEW_WIDTH / 2;
				int Y = 220;
				if (xmlFire != null && isFinishAction) {
					// result picks the sprite. Sprites 0, 1 and 2 are loaded (size is 3), one for
					// each result.
					xmlFire[result].playAnimation(canvas, paint, X, Y, 0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void onInit(int result) {
		try {
			// With pkControlType 4, a result of 2 is shown as 1, so sprite 1 plays instead of
			// sprite 2.
			if (SceneModel.getInstance().pkControlType == 4 && result == 2) {
				result = 1;
			}
			this.result = result;
			// The control type is reset to -1 here, so the remap above applies only to the first
			// result after it was set.
			if (SceneModel.getInstance().pkControlType != -1) {
				SceneModel.getInstance().pkControlType = -1;
			}
			isShowWidget = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void onRelease() {
		try {
			if (xmlFire != null) {
				for (int i = 0; i < size; i++) {
					xmlFire[i].Release(true);
					xmlFire[i] = null;
				}
				xmlFire = null;

			}
			if (instance != null) {
				instance = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
