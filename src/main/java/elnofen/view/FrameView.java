/*
 * Runs the game loop for a SurfaceView on its own thread. Each tick measures elapsed time, runs
 * the current scene's logic and the shared alert widget, updates camera shake, applies the shake
 * and vertical offset, and then draws either the scene or the loading widget. In matrix mode,
 * scenes draw into an offscreen bitmap that is scaled onto the surface, and touch coordinates are
 * mapped back into that bitmap's space. Scene switching, back-key handling and release of the
 * model singletons all pass through this view. Camera shake state lives in static fields shared by
 * ShakeCamera and the per-frame update.
 */
package elnofen.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.ralnevan.g13000203.NetGameActivity;

import elnofen.data.Data;
import elnofen.data.map.control.GameInfo;
import elnofen.model.CommonModel;
import elnofen.model.IMModel;
import elnofen.model.RoleModel;
import elnofen.model.SceneModel;
import elnofen.model.TeamModel;
import elnofen.model.UserModel;
import elnofen.music.MusicPlayer;
import elnofen.network.NetWorker;
import elnofen.scene.menu.Scene_MainMenu;
import elnofen.view.widget.Widget_Alert;
import elnofen.view.widget.Widget_Loading;
import elnofen.view.widget.Widget_Unit;

public class FrameView extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Static, so it is replaced each time a FrameView is constructed; the game thread checks it
	 * for null before any frame is drawn.
	 */
	public static Paint mPaint;
	protected Typeface mTypeface = Typeface.create(Typeface.SANS_SERIF,
			Typeface.BOLD);
	private SurfaceThread mHeartbeat;
	protected Canvas mCanvas;
	public ViewUnit currentView = null;
	public Widget_Unit widget_Loading = null;
	/**
	 * Turns on anti-aliasing and bitmap filtering for the surface canvas and, in matrix mode, the
	 * offscreen canvas.
	 */
	PaintFlagsDrawFilter paintFlags = null;
	/**
	 * Milliseconds between the starts of the last two frames, clamped to 0..1000; it drives the
	 * shake cooldown.
	 */
	public static int s_game_frameDT;
	public static int s_camOffsetX = 0;
	public static int s_camOffsetY = 0;
	public static int s_camShake = 0;
	public static int s_camShakeInterval = 0;
	public static int shakeAmplitude = 0;

	/**
	 * Does nothing while a shake is running or its 2000 ms cooldown has not yet run out; otherwise
	 * it sets both offsets to 4 px (matrix mode) or 8 px, and updateShakeCamera decays them.
	 */
	public void ShakeCamera() {
		if (s_camShake != 0) {
			return;
		}

		if (s_camShakeInterval > 0) {
			return;
		}
		if (Data.isMatrix) {
			shakeAmplitude = 4;
		} else {
			shakeAmplitude = 8;
		}
		s_camShake = 1;
		s_camOffsetY = shakeAmplitude;
		s_camOffsetX = shakeAmplitude;

		s_camShakeInterval = 2000;
	}

	public FrameView(Context context) {
		super(context);
		this.getHolder().addCallback(this);
		this.setBackgroundDrawable(null);
		this.setDrawingCacheEnabled(false);
		this.setWillNotCacheDrawing(false);
		paintFlags = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextSize(18.0F);
		mPaint.setTypeface(mTypeface);
		mPaint.setAntiAlias(true);
		setKeepScreenOn(true);
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		setFocusableInTouchMode(true);

	}

	public void backEvent() {
		// these scenes drop their network data before going back to the main menu
		switch (Data.viewID()) {
		case 6:
		case 7:
		case 8:
		case 10:
			NetWorker.getInstance().releaseData();
			break;
		default:
			break;
		}
		// If the current view is already a Scene_MainMenu, chanageScene keeps that instance and
		// only clears the loading flag.
		chanageScene(new Scene_MainMenu());
	}

	/**
	 * Only a view of a different class replaces the current one; a same-class request keeps the
	 * existing instance, and the new object is never initialised. The old view is released before
	 * the new one's dataInit. A null argument changes nothing, not even the loading flag.
	 */
	public void chanageScene(ViewUnit mCurrentView) {
		if (mCurrentView != null) {
			if (currentView != null
					&& currentView.getClass() == mCurrentView.getClass()) {

			} else {
				if (currentView != null) {
					currentView.dataRelease();
					currentView = null;
				}
				currentView = mCurrentView;
				currentView.dataInit();
			}
			Data.isShowLoading = false;
		}
	}

	/**
	 * While loading is shown, back only hides the overlay. Otherwise view IDs above 3 ask to
	 * return to the main menu, ID 2 defers to the main menu's own dialog, and ID 3 stops music and
	 * ends the process.
	 */
	public void checkBackEvent() {
		if (Data.isShowLoading) {
			Data.isShowLoading = false;
		} else if (Data.viewID() > 3) {
			dialogShow();
		} else if (Data.viewID() == 2
				&& currentView instanceof Scene_MainMenu) {
			((Scene_MainMenu) currentView).dialogShow();
		} else if (Data.viewID() == 3) {
			NetGameActivity.instance.Exit_Game();
			MusicPlayer.getInstance().stopAllMusic(-1);
			System.exit(0);
		}
	}

	/**
	 * Both start at 0, so the first frame's delta is huge and gets clamped to 1000 ms.
	 */
	long mCurrentTickTime = 0L;
	long mCurrentTickTimeLast = 0;

	public class SurfaceThread extends Thread {
		private SurfaceHolder mSurfaceHolder;

		private boolean mRunning;

		public void setRunning(boolean running) {
			mRunning = running;
		}

		public SurfaceThread(SurfaceHolder holder) {
			mSurfaceHolder = holder;
			// The surface uses RGB_565, matching the offscreen bitmap created in surfaceChanged.
			mSurfaceHolder.setFormat(PixelFormat.RGB_565);
		}

		public void run() {

			while (mRunning) {
				try {
					mCurrentTickTime = System.currentTimeMillis();
					// The clamp keeps clock jumps or long stalls from producing negative or
					// oversized steps.
					s_game_frameDT = (int) (mCurrentTickTime - mCurrentTickTimeLast);
					if (s_game_frameDT < 0) {
						s_game_frameDT = 0;
					}
					if (s_game_frameDT > 1000) {
						s_game_frameDT = 1000;
					}
					// lockCanvas can return null when the surface is not ready; logic and drawing
					// are then skipped, but timing still advances.
					mCanvas = mSurfaceHolder.lockCanvas();
					synchronized (mSurfaceHolder) {
						if (mCanvas != null && mPaint != null) {
							onGameLogic();
							updateShakeCamera();
							// Translating after logic and before drawing makes this frame's shake
							// and TRANS_Y apply to everything drawn.
							mCanvas.translate(s_camOffsetX, Data.TRANS_Y
									+ s_camOffsetY);
							onDraw();
						}
						mCurrentTickTimeLast = mCurrentTickTime;
						mDelta = System.currentTimeMillis() - mCurrentTickTime;
						// Example with FPS_MAX 30: the budget is 1000/30 = 33 ms, so a 10 ms frame
						// sleeps 23 ms. A 50 ms frame sets FPS_CURRENT to 20, and the value never
						// drops below 1. The sleep runs before the canvas is posted.
						if (mDelta < (1000 / Data.FPS_MAX)) {
							Data.FPS_CURRENT = Data.FPS_MAX;
							Thread.sleep((1000 / Data.FPS_MAX) - mDelta);
						} else {
							// ，按比例得出目前fps的值
							Data.FPS_CURRENT = (byte) ((1000 / mDelta) < 1 ? 1
									: (1000 / mDelta));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Posting in finally releases the locked canvas even when logic or drawing
					// threw.
					if (mCanvas != null) {
						mSurfaceHolder.unlockCanvasAndPost(mCanvas);
					}
				}
			}
		}
	}

	/**
	 * Called from surfaceCreated, so a new loading widget is built every time the surface is
	 * created.
	 */
	public void creatLoading() {
		try {
			widget_Loading = new Widget_Loading();
			widget_Loading.Init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Time spent on the last frame's logic and drawing, in ms, used for pacing.
	 */
	long mDelta;

	/**
	 * Releases the current view and, in matrix mode, drops the offscreen buffers so surfaceChanged
	 * will rebuild them; then clears the model singletons and the alert widget.
	 */
	public void dataRelease() {
		if (currentView != null) {
			currentView.dataRelease();
			currentView = null;
		}
		if (Data.isMatrix) {
			buffBitmap = null;
			buffCanvas = null;
			buffPaint = null;
		}
		UserModel.getInstance().Release();
		CommonModel.getInstance().Release();
		IMModel.getInstance().Release();
		RoleModel.getInstance().Release();
		SceneModel.getInstance().Release();
		TeamModel.getInstance().ReleaseData();
		Widget_Alert.getInstance().onRelease();
	}

	/**
	 * On confirmation, it logs the role out, shows loading, switches to the main menu through the
	 * activity, flags the game as exited and drops network data.
	 */
	public void dialogShow() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					NetGameActivity.instance);
			builder.setTitle("龙之三国").setMessage("是否退回主菜单?");
			builder.setPositiveButton("是",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int i) {
							dialog.dismiss();
							RoleModel.getInstance().sendRoleLogout((byte) 1);
							Data.isShowLoading = true;
							Data.roleLogoutType = -1;
							NetGameActivity.instance
									.changeCurScene(new Scene_MainMenu());
							GameInfo.getInstance().isExit = true;

							NetWorker.getInstance().releaseData();
						}
					});
			builder.setNegativeButton("否",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int i) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The upper line is maxMemory minus freeMemory over maxMemory, both in KB; the lower line is
	 * the current FPS.
	 */
	public void draw_fps_memory(Canvas canvas, Paint paint) {
		if (canvas == null || paint == null) {
			return;
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		paint.setTextSize(14);
		canvas.drawText((Runtime.getRuntime().maxMemory() - Runtime
				.getRuntime().freeMemory())
				/ 1024
				+ " / "
				+ Runtime.getRuntime().maxMemory() / 1024, Data.VIEW_WIDTH
				- 100, Data.VIEW_HEIGHT - 60, paint);
		canvas.drawText((int) Data.FPS_CURRENT + " / S", Data.VIEW_WIDTH
				- 100, Data.VIEW_HEIGHT - 30, paint);
	}

	/** 矩阵模式缓存 **/
	Bitmap buffBitmap = null;
	Canvas buffCanvas = null;
	Paint buffPaint = null;
	Matrix matrix = null;

	/**
	 * Resets Data.tempx and loadingTime whenever loading is hidden. In matrix mode, everything is
	 * drawn into buffCanvas and then scaled by VIEW_SIZE. This depends on surfaceChanged having
	 * created the buffers and matrix. The alert widget is always drawn last, on top.
	 */
	public void onDraw() {
		mCanvas.setDrawFilter(paintFlags);
		mCanvas.drawColor(Color.BLACK);
		if (!Data.isShowLoading) {
			Data.tempx = 0;
			if (Data.loadingTime != 0) {
				Data.loadingTime = 0;
			}
		}
		if (Data.isMatrix) {
			mCanvas.save();
			if (!Data.isShowLoading) {
				if (currentView != null) {
					currentView.onDraw(buffCanvas, buffPaint);
				}
			} else {
				if (widget_Loading != null) {
					widget_Loading.onDraw(buffCanvas, buffPaint);
				}
			}
			Widget_Alert.getInstance().onDraw(buffCanvas, buffPaint);

			// 矩阵变换
			matrix.setScale(Data.VIEW_SIZE, Data.VIEW_SIZE);
			// The offset is applied only around the bitmap blit and is undone right after.
			mCanvas.translate(Data.VIEW_SIZE_W, Data.VIEW_SIZE_H);

			mCanvas.drawBitmap(buffBitmap, matrix, mPaint);
			mCanvas.translate(-Data.VIEW_SIZE_W, -Data.VIEW_SIZE_H);
		} else {
			mCanvas.save();
			if (!Data.isShowLoading) {
				if (currentView != null) {
					currentView.onDraw(mCanvas, mPaint);
				}
			} else {
				if (widget_Loading != null) {
					widget_Loading.onDraw(mCanvas, mPaint);
				}
			}
			Widget_Alert.getInstance().onDraw(mCanvas, mPaint);
		}
		mCanvas.restore();

	}

	/**
	 * Alert logic runs only while a view exists.
	 */
	public void onGameLogic() {
		if (currentView != null) {
			currentView.gameLogic();
			Widget_Alert.getInstance().onLogic();

		}
	}

	/**
	 * Inverts the drawing transform. For example, with VIEW_SIZE_W 40 and VIEW_SIZE 1.5, a touch
	 * at x = 340 maps to (340 - 40) / 1.5 = 200 in buffer coordinates. Events are dropped while
	 * loading is shown, yet always reported as handled.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// 处理事件 伸缩屏
		if (Data.isMatrix) {
			event.setLocation((event.getX() - Data.VIEW_SIZE_W) / Data.VIEW_SIZE,
					(event.getY() - Data.VIEW_SIZE_H) / Data.VIEW_SIZE);
		} else {
			event.setLocation(event.getX() - 0,
					event.getY() - Data.TRANS_Y);
		}
		if (currentView != null && !Data.isShowLoading) {
			if (widget_Loading != null) {
				widget_Loading.onTouchEvent(event);
			}
			currentView.onTouchEvent(event);
		}
		return true;
	}

	/**
	 * Buffers are created once, at VIEW_WIDTH × VIEW_HEIGHT, and reused across later surface
	 * changes until dataRelease clears them.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (NetGameActivity.instance.getIsMatrix(width, height)) {
			if (buffBitmap == null) {
				buffBitmap = Bitmap.createBitmap(Data.VIEW_WIDTH,
						Data.VIEW_HEIGHT, Bitmap.Config.RGB_565);
			}
			if (buffCanvas == null) {
				buffCanvas = new Canvas(buffBitmap);
			}
			if (buffPaint == null) {
				buffPaint = new Paint();
			}
			if (matrix == null) {
				matrix = new Matrix();
			}
			buffPaint.setTypeface(mTypeface);
			buffPaint.setAntiAlias(true);
			buffCanvas.setDrawFilter(paintFlags);
		}
	}

	/**
	 * Reuses the existing thread unless it has terminated; otherwise it creates a new one on this
	 * holder. Exceptions are only logged.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			creatLoading();
			if (mHeartbeat != null
					&& mHeartbeat.getState() != Thread.State.TERMINATED) {
				mHeartbeat.setRunning(true);
				mHeartbeat.start();
			} else {
				mHeartbeat = new SurfaceThread(holder);
				mHeartbeat.setRunning(true);
				mHeartbeat.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Blocks until the loop thread exits, retrying join if it throws, so nothing draws on a
	 * destroyed surface.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry = true;
		mHeartbeat.setRunning(false);
		while (retry) {
			try {
				mHeartbeat.join();
				retry = false;
			} catch (Exception e) {
				// we will try it again and again...
				e.printStackTrace();
			}
		}
	}

	/**
	 * The sign flips every frame, and a positive value loses 1. Starting at 8, the sequence is −8,
	 * 7, −7, 6 … and reaches 0 after the frame that would make it 1.
	 */
	void updateShakeCamera() {
		if (s_camShake != 0) {

			s_camShake = -s_camShake;
			s_camOffsetY = -s_camOffsetY;
			s_camOffsetX = -s_camOffsetX;

			if (s_camOffsetY > 0) {
				s_camOffsetY--;
			}
			if (s_camOffsetX > 0) {
				s_camOffsetX--;
			}

			if (s_camOffsetY == 0 && s_camOffsetX == 0) {
				s_camShake = 0;
			}

		}

		// The cooldown counts down every frame, shake or not; reaching zero forces any shake to
		// stop.
		s_camShakeInterval -= s_game_frameDT;
		if (s_camShakeInterval <= 0) {
			s_camShake = 0;
			s_camOffsetX = 0;
			s_camOffsetY = 0;
		}
	}
}
