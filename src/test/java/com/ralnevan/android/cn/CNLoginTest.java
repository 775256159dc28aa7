/*
 * Drives the SDK's CN login in a bare Robolectric activity. setUp starts the servers and binds the
 * download service the SDK expects. It then initialises the SDK in sandbox mode with the app's own
 * consumer key, secret and app id, clears any remembered user and registers a Listener. One test
 * logs in with valid credentials. The other starts with a refused consumer key, goes through the
 * retry dialog, and then logs in. Both call checkLoginStatus and poll through GameHost until the
 * listener sees a user or an error.
 */
package com.ralnevan.android.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;

import cn.ralnevan.g13000203.R;

import com.ralnevan.android.Error;
import com.ralnevan.android.LoginController;
import com.ralnevan.android.Platform;
import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.cn.autoupdate.DownloadService;

import host.GameHost;
import host.Servers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The CN login of the SDK: check-and-auth, the OAuth access token, the platform listener. */
@RunWith(RobolectricTestRunner.class)
public class CNLoginTest {
	/**
	 * Used only to pump the main looper and poll conditions; the game itself is never started
	 * here.
	 */
	private final GameHost looper = new GameHost();
	private Listener listener;

	/**
	 * Records the last user id and error so the tests can poll them; PlatformServicesTest reuses
	 * it.
	 */
	static class Listener implements Ralnevan.PlatformListener {
		String userId = null;
		Error error = null;

		public void onSplashComplete() {
		}

		public void onLoginRequired() {
		}

		public void onLoginCancel() {
		}

		public void onLoginComplete(String userId) {
			this.userId = userId;
		}

		public void onLoginError(Error error) {
			this.error = error;
		}
	}

	@Before
	public void setUp() throws Exception {
		Servers.start();
		Application app = RuntimeEnvironment.getApplication();
		// The bind to DownloadService is answered with a real service's binder, so the SDK's bind
		// call succeeds under Robolectric.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, DownloadService.class),
				new ComponentName(app, DownloadService.class), Robolectric.setupService(DownloadService.class).onBind(null));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Ralnevan.registerRalnevanResource(activity, R.class.getName());
		Ralnevan.initialize(Ralnevan.Region.CN, Ralnevan.ServerMode.SANDBOX, app.getString(R.string.platform_consumer_key),
				app.getString(R.string.platform_consumer_secret), app.getString(R.string.platform_app_id), activity);
		// Cleared so a user id left over from an earlier test cannot satisfy the waits.
		Platform.getInstance().setUserId(null);
		listener = new Listener();
		Ralnevan.addPlatformListener(listener);
	}

	@After
	public void tearDown() {
		// Removed so later tests' logins do not reach this listener.
		Ralnevan.removePlatformListener(listener);
	}

	@Test
	public void loginCompleteReachesTheListenerWithTheUserAndAnAccessToken() throws Exception {
		Ralnevan.checkLoginStatus();

		assertTrue(looper.waitFor(10000, () -> listener.userId != null));
		assertEquals(Platform.getInstance().getUserId(), listener.userId);
		String token = LoginController.getInstance().getCredentials().getToken();
		assertTrue(token != null && token.length() > 0);
		assertNull(listener.error);
	}

	@Test
	public void refusedCheckShowsTheRetryDialogAndRetryLogsIn() throws Exception {
		// a consumer key the platform does not know: the web API refuses the check-and-auth
		LoginController.getInstance().setConsumerInfo("sdk_app_id:0", "0");
		Ralnevan.checkLoginStatus();

		assertTrue(looper.waitFor(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing()));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The title is compared with the expected text, written as Unicode escapes.
		assertEquals("\u670d\u52a1\u5668\u8fde\u63a5\u9519\u8bef", shadowOf(dialog).getTitle().toString());
		// Looping half a second longer shows that no login slips through while the dialog is open.
		looper.idle(500);
		assertNull(listener.userId);
		assertNull(Platform.getInstance().getUserId());

		Application app = RuntimeEnvironment.getApplication();
		// The real credentials go back before Retry, so the repeated check can succeed.
		LoginController.getInstance().setConsumerInfo(app.getString(R.string.platform_consumer_key),
				app.getString(R.string.platform_consumer_secret));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		assertTrue(looper.waitFor(10000, () -> listener.userId != null));
		assertNotNull(LoginController.getInstance().getCredentials().getToken());
		assertFalse(listener.userId.length() == 0);
	}
}
