// Host side: does the phone's part for the game under Robolectric. It creates NetGameActivity on
// an 800x480 landscape screen of a phone (device id -Dplay.device) on Wi-Fi that plays the game's
// sounds, sends the sticky battery broadcast a phone always has, hands
// FrameView its surface so the game's own render thread draws, keeps the main looper running
// and plays inputs: touches, the back key, and typing and pressing in the Android dialogs. Its SIM
// is a China Mobile one and its SD card is mounted. The activities the app starts over the game run through HostActivities;
// a frame shows the window in front: the game's surface under the views of its window (the
// platform's menu bar), or the activity started over it, then the dialog and the toast shown, and
// touches and the back key go to what is in front.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import cn.ralnevan.g13000203.NetGameActivity;

import elnofen.data.Data;
import elnofen.view.FrameView;

import com.ralnevan.android.cn.autoupdate.DownloadService;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class GameHost {
	public static final int WIDTH = 800;
	public static final int HEIGHT = 480;

	public ActivityController<NetGameActivity> controller;
	public NetGameActivity activity;
	public FrameSurface surface;
	public HostActivities activities;

	// the game started last in this process: a new start takes its surface away, ending its render thread
	private static FrameView running = null;
	private static FrameSurface runningSurface = null;

	public GameHost start() {
		if (running != null) {
			running.surfaceDestroyed(runningSurface);
		}
		// a new start is a new process: the platform's native library starts without the listeners,
		// login and dialogs of the game before (Robolectric resets only its own shadows)
		PlatformNative.reset();
		// Only voltage, temperature, level and scale are set; a phone's battery broadcast also
		// carries status, health, plugged, present and technology, so code that reads those gets
		// the default it passes to getIntExtra. In the platform's units, level 80 of scale 100 is
		// 80%, voltage 3900 is in millivolts, and temperature 300 is in tenths of a degree, 30.0
		// °C.
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		battery.putExtra(BatteryManager.EXTRA_VOLTAGE, 3900);
		battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, 300);
		battery.putExtra(BatteryManager.EXTRA_LEVEL, 80);
		battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
		RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);

		for (int i = 1; i <= 4; i++) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://cn.ralnevan.g13000203/raw/m" + i),
					new ShadowMediaPlayer.MediaInfo(600000, 0));
		}
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId(System.getProperty("play.device", "860000000000001"));
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try {
			shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
					HostPackageManager.gameSignatures();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		// the platform SDK binds its download service after login
		DownloadService download = Robolectric.buildService(DownloadService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, DownloadService.class),
				new ComponentName(app, DownloadService.class), download.onBind(null));
		controller = Robolectric.buildActivity(NetGameActivity.class).setup();
		activity = controller.get();
		activities = new HostActivities(controller);
		activities.addService(download);
		surface = new FrameSurface(WIDTH, HEIGHT);
		activity.frameView.surfaceCreated(surface);
		running = activity.frameView;
		runningSurface = surface;
		activity.frameView.surfaceChanged(surface, PixelFormat.RGB_565, WIDTH, HEIGHT);
		idle(100);
		return this;
	}

	/** Lets ms of real time pass while the main looper runs what falls due. */
	public void idle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			// On a phone the main looper runs on the real clock; here it runs only what falls due
			// as idleFor moves Robolectric's clock 10 ms per step, so that clock falls behind wall
			// time whenever a step takes longer than 10 ms.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (activities != null) {
				activities.step();
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
	}

	/** Waits up to ms for the condition, running the looper meanwhile. */
	public boolean waitFor(long ms, java.util.function.BooleanSupplier condition) {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			idle(50);
		}
		return true;
	}

	/**
	 * Waits up to ms for the game to show a scene of that class, past its loading screen. The game
	 * sets the scene before its dataInit runs on the game's own thread, so the scene is taken as
	 * shown a moment after it is set.
	 */
	public boolean waitForScene(long ms, Class<?> scene) {
		if (!waitFor(ms, () -> scene.isInstance(activity.frameView.currentView) && !Data.isShowLoading)) {
			return false;
		}
		idle(150);
		return true;
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		Dialog dialog = dialog();
		Rect box = dialog != null ? place(dialog) : null;
		// A touch outside the dialog's box goes to the activity beneath it; on a phone a dialog
		// window is touch-modal, so it takes such touches itself and may cancel on them.
		if (box != null && box.contains((int) x, (int) y)) {
			event.offsetLocation(-box.left, -box.top);
			dialog.dispatchTouchEvent(event);
		} else {
			front().dispatchTouchEvent(event);
		}
		event.recycle();
	}

	/** The activity in front: the game, or one the app started over it. */
	public android.app.Activity front() {
		return activities != null ? activities.top() : activity;
	}

	public void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		idle(80);
		touch(MotionEvent.ACTION_UP, x, y);
		idle(150);
	}

	public void drag(int x1, int y1, int x2, int y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		idle(50);
		for (int i = 1; i <= 10; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10f, y1 + (y2 - y1) * i / 10f);
			idle(30);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		idle(150);
	}

	public void back() {
		// The back key goes to the front activity even while a dialog shows; on a phone it goes to
		// the focused dialog window, which a cancelable dialog handles by cancelling.
		front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(150);
	}

	/**
	 * The game's last frame under the views of its window (the platform's menu bar), or the
	 * activity the app started over it, with the Android dialog opened, if any, drawn where its
	 * window sits (an alert in the middle), and the toast shown.
	 */
	public Bitmap frame() {
		Bitmap frame = surface.frame().copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(frame);
		// the game's window: its surface view leaves a hole over the surface
		View content = activity.findViewById(android.R.id.content);
		if (content != null) {
			Bitmap layer = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
			layout(content, WIDTH, HEIGHT, View.MeasureSpec.EXACTLY);
			content.draw(new Canvas(layer));
			canvas.drawBitmap(layer, 0, 0, null);
		}
		if (front() != activity) {
			View decor = front().getWindow().getDecorView();
			layout(decor, WIDTH, HEIGHT, View.MeasureSpec.EXACTLY);
			decor.draw(canvas);
		}
		Dialog dialog = dialog();
		if (dialog != null) {
			// The screen behind the dialog is not dimmed, as a phone does for a dialog with the
			// default theme.
			Rect box = place(dialog);
			canvas.save();
			canvas.translate(box.left, box.top);
			dialog.getWindow().getDecorView().draw(canvas);
			canvas.restore();
		}
		Toast toast = activities != null ? activities.toast() : null;
		if (toast != null && toast.getView() != null) {
			View view = toast.getView();
			layout(view, WIDTH * 3 / 4, HEIGHT / 3, View.MeasureSpec.AT_MOST);
			canvas.save();
			canvas.translate((WIDTH - view.getWidth()) / 2, HEIGHT - view.getHeight() - 64);
			view.draw(canvas);
			canvas.restore();
		} else if (toast != null && activities.toastText() != null) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setTextSize(18);
			float width = paint.measureText(activities.toastText()) + 32;
			float left = (WIDTH - width) / 2;
			paint.setColor(Color.argb(220, 0, 0, 0));
			canvas.drawRoundRect(left, HEIGHT - 104, left + width, HEIGHT - 64, 8, 8, paint);
			paint.setColor(Color.WHITE);
			canvas.drawText(activities.toastText(), left + 16, HEIGHT - 78, paint);
		}
		return frame;
	}

	private static void layout(View view, int width, int height, int mode) {
		view.measure(View.MeasureSpec.makeMeasureSpec(width, mode), View.MeasureSpec.makeMeasureSpec(height, mode));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
	}

	/** Lays the dialog's window out and gives where it sits on the screen: alerts in the middle. */
	private Rect place(Dialog dialog) {
		View decor = dialog.getWindow().getDecorView();
		int max = dialog instanceof AlertDialog ? 3 : 4;
		layout(decor, WIDTH * max / 4, HEIGHT * max / 4, View.MeasureSpec.AT_MOST);
		int gravity = dialog.getWindow().getAttributes().gravity;
		int x = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT ? WIDTH - decor.getWidth()
				: (WIDTH - decor.getWidth()) / 2;
		int y = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? HEIGHT - decor.getHeight()
				: (HEIGHT - decor.getHeight()) / 2;
		return new Rect(x, y, x + decor.getWidth(), y + decor.getHeight());
	}

	public void shot(String name) throws Exception {
		File file = new File(name);
		if (file.getParentFile() == null) {
			file = new File("shots", name);
		}
		file.getAbsoluteFile().getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		frame().compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("[host] shot " + file.getPath());
	}

	/** The dialog the game opened last, if it is still showing. */
	public Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	private static void editTexts(View view, List<EditText> found) {
		if (view instanceof EditText) {
			found.add((EditText) view);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				editTexts(group.getChildAt(i), found);
			}
		}
	}

	/** Types text into the index-th text field (from 1) of the open dialog. */
	public void type(int index, String text) {
		List<EditText> fields = new ArrayList<EditText>();
		editTexts(dialog().getWindow().getDecorView(), fields);
		fields.get(index - 1).setText(text);
		idle(50);
	}

	/** Presses the open dialog's button: positive, negative or neutral. */
	public void press(String which) {
		AlertDialog dialog = (AlertDialog) dialog();
		int button = "negative".equals(which) ? DialogInterface.BUTTON_NEGATIVE
				: "neutral".equals(which) ? DialogInterface.BUTTON_NEUTRAL : DialogInterface.BUTTON_POSITIVE;
		dialog.getButton(button).performClick();
		idle(150);
	}
}
