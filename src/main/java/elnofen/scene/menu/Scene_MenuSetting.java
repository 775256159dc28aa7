/*
 * Hands setup, release, drawing and touch input to the shared recharge widget; the button callback
 * and the per-frame logic do nothing.
 */
package elnofen.scene.menu;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import elnofen.view.ViewUnit;
import elnofen.view.widget.CallFireEvent;
import elnofen.view.widget.Widget_ReCharge;

public class Scene_MenuSetting implements ViewUnit, CallFireEvent {

	public Scene_MenuSetting() {
	}

	@Override
	public void dataInit() {
		Widget_ReCharge.getInstance().onInit();

	}

	@Override
	public void dataRelease() {
		Widget_ReCharge.getInstance().onRelease();

	}

	@Override
	public void dealFireButton(int buttonID) {

	}

	@Override
	public void gameLogic() {

	}

	@Override
	public void onDraw(Canvas canvas, Paint paint) {
		Widget_ReCharge.getInstance().onDraw(canvas, paint);

	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		Widget_ReCharge.getInstance().onTouchEvent(event);

	}

}
