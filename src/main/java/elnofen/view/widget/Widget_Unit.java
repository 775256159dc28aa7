/*
 * Declares the widget lifecycle: Init, Release, drawing onto a Canvas and receiving touch events.
 */
package elnofen.view.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

public interface Widget_Unit {

	public void Init();

	public void Release();

	public void onDraw(Canvas c, Paint p);

	public void onTouchEvent(MotionEvent me);
}
