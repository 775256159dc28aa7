/*
 * Contract for scenes: initialise on entry, run logic then draw each frame, handle touches,
 * release on exit.
 */
package elnofen.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

public interface ViewUnit {
	public void onDraw(Canvas canvas, Paint p);

	public void dataInit();

	public void gameLogic();

	public void dataRelease();

	public void onTouchEvent(MotionEvent e);
}
