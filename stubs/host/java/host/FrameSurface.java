// Host side: stands in for the phone's display surface. FrameView's render thread locks a canvas
// that draws into an 800x480 bitmap; each posted frame is kept for `shot`.
package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

public class FrameSurface implements SurfaceHolder {
	private final Bitmap back;
	private final Bitmap front;
	private final Rect frame;

	public FrameSurface(int width, int height) {
		back = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		front = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		frame = new Rect(0, 0, width, height);
	}

	/** The last frame the game posted. */
	public synchronized Bitmap frame() {
		return front.copy(Bitmap.Config.ARGB_8888, false);
	}

	public Canvas lockCanvas() {
		return new Canvas(back);
	}

	public Canvas lockCanvas(Rect dirty) {
		return lockCanvas();
	}

	public synchronized void unlockCanvasAndPost(Canvas canvas) {
		new Canvas(front).drawBitmap(back, 0, 0, null);
	}

	public Rect getSurfaceFrame() {
		return frame;
	}

	/**
	 * Callbacks are dropped, unlike a SurfaceView's holder, which calls them as its surface
	 * changes; GameHost calls FrameView's surface methods itself.
	 */
	public void addCallback(Callback callback) {
	}

	public void removeCallback(Callback callback) {
	}

	public boolean isCreating() {
		return false;
	}

	public void setType(int type) {
	}

	public void setFixedSize(int width, int height) {
	}

	public void setSizeFromLayout() {
	}

	public void setFormat(int format) {
	}

	public void setKeepScreenOn(boolean screenOn) {
	}

	public Surface getSurface() {
		return null;
	}
}
