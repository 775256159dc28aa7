// Host side: does the phone's activity manager for what the app starts while it runs. The
// activities it starts (the platform's portal, guest account page, carrier billing, the link
// trampoline) run on top of the game: the one below is paused, and stopped with its state saved
// when the new one is opaque; a finished one ends, its result goes to the activity that started it
// and the one below comes back. An activity already running (the game is singleTask) is brought
// back with the new intent instead. Services the app starts get their start commands (a bare
// intent is a bind, which Robolectric lists among them), and the
// last toast is kept for as long as a phone shows it. Intents no activity here answers (a browser,
// the package installer) are only logged.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class HostActivities {
	private static class Running {
		ActivityController<? extends Activity> controller;
		Activity caller;
		int requestCode = -1;
		boolean resumed = true;
		boolean stopped = false;
	}

	private final List<Running> stack = new ArrayList<Running>();
	private final Map<Class<?>, Service> services = new HashMap<Class<?>, Service>();
	private int startId = 1;
	private Toast toast = null;
	private String toastText = null;
	private long toastUntil = 0;

	public HostActivities(ActivityController<? extends Activity> launched) {
		Running game = new Running();
		game.controller = launched;
		stack.add(game);
	}

	/** A service instance the host already made (e.g. one it binds); its start commands go to it. */
	public void addService(Service service) {
		services.put(service.getClass(), service);
	}

	/** The activity in front. */
	public Activity top() {
		return stack.get(stack.size() - 1).controller.get();
	}

	/** The toast a phone would show now, or null. */
	public Toast toast() {
		return SystemClock.uptimeMillis() < toastUntil ? toast : null;
	}

	/** The text of that toast, when it has no view of its own. */
	public String toastText() {
		return toastText;
	}

	/** Runs what the app asked for since the last step; called as the main looper runs. */
	public void step() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowActivity.IntentForResult started;
		while ((started = shadowOf(top()).getNextStartedActivityForResult()) != null) {
			shadowOf(app).getNextStartedActivity();
			start(started.intent, started.requestCode);
			end();
		}
		end();
		Intent service;
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			startService(service);
		}
		Toast latest = ShadowToast.getLatestToast();
		// A newer toast replaces the one shown at once and restarts its time here, whereas
		// Android's notification manager queues toasts and shows the next one only when the
		// current one's time is up.
		if (latest != null && latest != toast) {
			toast = latest;
			toastText = ShadowToast.getTextOfLatestToast();
			toastUntil = SystemClock.uptimeMillis() + (latest.getDuration() == Toast.LENGTH_LONG ? 3500 : 2000);
			System.out.println("[host] toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private Class<?> resolve(Intent intent) {
		String name = null;
		if (intent.getComponent() != null) {
			name = intent.getComponent().getClassName();
		} else {
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
			if (info != null && info.activityInfo != null) {
				name = info.activityInfo.name;
			}
		}
		try {
			return name == null ? null : Class.forName(name);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	private void start(Intent intent, int requestCode) {
		Class<?> cls = resolve(intent);
		if (cls == null || !Activity.class.isAssignableFrom(cls)) {
			System.out.println("[host] no activity answers " + intent);
			return;
		}
		System.out.println("[host] start " + cls.getName() + " " + intent);
		// Any activity of the same class already in the stack is brought back here, whatever its
		// launch mode or the intent's flags. Android does this only for singleTask or
		// singleInstance activities or certain intent flags, and otherwise starts a new instance
		// on top.
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).controller.get().getClass() == cls) {
				bringBack(i, intent);
				return;
			}
		}
		Running below = stack.get(stack.size() - 1);
		if (below.resumed) {
			below.controller.pause();
			below.resumed = false;
		}
		Running next = new Running();
		next.caller = below.controller.get();
		next.requestCode = requestCode;
		next.controller = Robolectric.buildActivity((Class<Activity>) cls, intent).setup();
		stack.add(next);
		if (!next.controller.get().isFinishing() && !translucent(next.controller.get())) {
			below.controller.stop();
			below.controller.saveInstanceState(new Bundle());
			below.stopped = true;
		}
	}

	private static boolean translucent(Activity activity) {
		TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowIsTranslucent });
		boolean translucent = a.getBoolean(0, false);
		a.recycle();
		return translucent;
	}

	/** A running activity gets the intent: the ones above it end, and it comes to the front. */
	private void bringBack(int index, Intent intent) {
		while (stack.size() - 1 > index) {
			Running above = stack.remove(stack.size() - 1);
			if (above.resumed) {
				above.controller.pause();
			}
			if (!above.stopped) {
				above.controller.stop();
			}
			above.controller.destroy();
		}
		Running running = stack.get(index);
		if (running.stopped) {
			running.controller.restart();
			running.stopped = false;
		}
		if (running.resumed) {
			running.controller.pause();
		}
		running.controller.newIntent(intent);
		running.controller.resume();
		running.resumed = true;
	}

	/** Ends the finished activities above the first one, the one below coming back. */
	private void end() {
		for (int i = stack.size() - 1; i > 0; i--) {
			Running done = stack.get(i);
			if (!done.controller.get().isFinishing()) {
				continue;
			}
			boolean wasTop = i == stack.size() - 1;
			stack.remove(i);
			if (done.resumed) {
				done.controller.pause();
			}
			if (wasTop) {
				Running back = stack.get(stack.size() - 1);
				if (done.requestCode >= 0 && done.caller != null) {
					ShadowActivity result = shadowOf(done.controller.get());
					// The result reaches the caller here while it may still be stopped, before its
					// restart and resume. Android delivers onActivityResult after the caller's
					// onStart, just before its onResume.
					shadowOf(done.caller).callOnActivityResult(done.requestCode, result.getResultCode(),
							result.getResultIntent());
				}
				if (back.stopped) {
					back.controller.restart();
					back.stopped = false;
				}
				if (!back.resumed) {
					back.controller.resume();
					back.resumed = true;
				}
			}
			if (!done.stopped) {
				done.controller.stop();
			}
			done.controller.destroy();
			System.out.println("[host] ended " + done.controller.get().getClass().getName());
		}
	}

	private void startService(Intent intent) {
		// Robolectric lists the services bound among the started ones: the app binds with a bare
		// intent and starts with one that carries its work
		if (intent.getExtras() == null) {
			return;
		}
		if (intent.getComponent() == null) {
			System.out.println("[host] no service answers " + intent);
			return;
		}
		try {
			Class<?> cls = Class.forName(intent.getComponent().getClassName());
			Service service = services.get(cls);
			if (service == null) {
				service = Robolectric.buildService(cls.asSubclass(Service.class), intent).create().get();
				services.put(cls, service);
			}
			service.onStartCommand(intent, 0, startId++);
		} catch (ClassNotFoundException e) {
			System.out.println("[host] no service answers " + intent);
		}
	}
}
