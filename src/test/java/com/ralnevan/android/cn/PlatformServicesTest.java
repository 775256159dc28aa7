/*
 * Tests the CN platform services after a real login through the SDK's own entry points. The
 * `@Before` method starts the servers, marks external storage mounted and builds a
 * `DownloadService` whose binder answers `bindService`. It then sets up a bare `Activity`,
 * initializes `Ralnevan` for CN with keys from resources and waits for the listener to get a user
 * id. Tests then drive SDK calls and inspect Robolectric's records: started activities and
 * services, broadcasts, shown dialogs and `HostWebView` shadows of the pages. Robolectric does not
 * launch what the code starts, so tests build each started activity or feed each service intent by
 * hand.
 */
package com.ralnevan.android.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.ralnevan.g13000203.R;

import com.ralnevan.android.Error;
import com.ralnevan.android.LoginController;
import com.ralnevan.android.Platform;
import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.cn.autoupdate.DownloadService;
import com.ralnevan.android.cn.resumingad.CNAdDialog;
import com.ralnevan.android.cn.widget.CNSlideDialog;
import com.ralnevan.android.social.BalanceButton;
import com.ralnevan.android.social.User;
import com.ralnevan.android.social.cn.RankingApi;
import com.ralnevan.android.social.common.Appdata;
import com.ralnevan.android.social.common.People;
import com.ralnevan.android.social.common.Service;
import com.sydelix.account.utils.Utility;
import com.sydelix.account.weakaccount.WeakAccountActivity;

import elnofen.channel.ChannelMbg;

import host.GameHost;
import host.HostWebView;
import host.Servers;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import jp.obtarel.ralnevan.android.RalnevanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The platform's services after the CN login, through the SDK's own calls: portal, balance, SDK
 * update, resume ad, promotion, social and ranking calls, the guest account page and the SSO link.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformServicesTest {
	/**
	 * Never started in this class; only its `waitFor` and `idle` are used, to poll conditions
	 * while the loopers run.
	 */
	private final GameHost looper = new GameHost();
	/**
	 * Tests read its `userId` and set it back to null before a new login, so a later wait only
	 * passes on a fresh callback.
	 */
	private final CNLoginTest.Listener listener = new CNLoginTest.Listener();
	private Activity activity;
	/**
	 * The service the phone would run. `logIn` registers its binder, and the SDK-update test
	 * passes it the started intent itself.
	 */
	private DownloadService download;

	@Before
	public void logIn() throws Exception {
		Servers.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		download = Robolectric.buildService(DownloadService.class).create().get();
		// Robolectric does not bind services on its own; this makes a bind for the
		// `DownloadService` intent connect to the instance built above.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, DownloadService.class),
				new ComponentName(app, DownloadService.class), download.onBind(null));
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		Ralnevan.registerRalnevanResource(activity, R.class.getName());
		Ralnevan.initialize(Ralnevan.Region.CN, Ralnevan.getPlatformEnvironment(activity, R.xml.init),
				app.getString(R.string.platform_consumer_key),
				app.getString(R.string.platform_consumer_secret), app.getString(R.string.platform_app_id), activity);
		// `Platform` is a singleton kept across tests; clearing its user id here and in `tearDown`
		// keeps each test's login its own.
		Platform.getInstance().setUserId(null);
		Ralnevan.addPlatformListener(listener);
		Ralnevan.checkLoginStatus();
		assertTrue(looper.waitFor(10000, () -> listener.userId != null));
	}

	@After
	public void tearDown() {
		Ralnevan.removePlatformListener(listener);
		System.clearProperty("update.root");
		Platform.getInstance().setUserId(null);
	}

	/** Waits for the alert with these words in its title or message and presses its positive button. */
	private void press(String words) {
		// A one-element array gives the lambda a holder it can write; with no break, the last
		// matching showing alert is the one pressed.
		final AlertDialog[] found = new AlertDialog[1];
		assertTrue(looper.waitFor(10000, () -> {
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				// `String.valueOf` turns a missing title or message into the text "null", so the
				// check never throws on it.
				if (dialog instanceof AlertDialog && dialog.isShowing()
						&& (String.valueOf(shadowOf((AlertDialog) dialog).getTitle()).contains(words)
								|| String.valueOf(shadowOf((AlertDialog) dialog).getMessage()).contains(words))) {
					found[0] = (AlertDialog) dialog;
				}
			}
			return found[0] != null;
		}));
		found[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Gives the click's handlers 200 ms on the loopers before the test goes on.
		looper.idle(200);
	}

	private static HostWebView page(WebView view) {
		// The cast holds only while `HostWebView` is the shadow installed for `WebView`.
		return (HostWebView) Shadow.extract(view);
	}

	private static WebView contentWebView(Activity activity) {
		// Assumes the activity set a `WebView` as the first child of its content view.
		return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void portalOpensOnTheSignedInUsersTopPage() throws Exception {
		boolean[] dismissed = { false };
		// The runnable flips the flag, so the assertion below shows it was called when the dialog
		// closed.
		Service.launchPortalApp(() -> dismissed[0] = true);
		press("\u7a0b\u5e8f");
		assertTrue(dismissed[0]); // the caller hears that the dialog has closed

		// `getNextStartedActivity` removes the intent from Robolectric's queue, so a later call
		// sees only newer starts.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CNPortalActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(GlobalVAR.API_SERVER_PATH, started.getStringExtra(CNPortalActivity.EXTRA_URL));
		// Started activities are only recorded, so the portal is built from the recorded intent to
		// load its page.
		CNPortalActivity portal = Robolectric.buildActivity(CNPortalActivity.class, started).setup().get();
		HostWebView page = page(contentWebView(portal));
		assertTrue(looper.waitFor(5000, () -> page.text().contains("ID:" + listener.userId)));
	}

	@Test
	public void mallBalanceIsThePlatformsBalance() {
		ChannelMbg.updateBalance();
		// Reads the private static `sLastBalanceText` by reflection; the platform's balance for
		// this user shows as "0".
		assertTrue(looper.waitFor(5000,
				() -> "0".equals(ReflectionHelpers.getStaticField(BalanceButton.class, "sLastBalanceText"))));
	}

	@Test
	public void announcedSdkUpdateIsDownloadedToTheInstallStep() throws Exception {
		System.setProperty("update.root", "stubs/update-sdk");
		// A second login check, now with the root at the SDK-update folder; the test then presses
		// the alert that follows.
		Ralnevan.checkLoginStatus();
		press("\u5347\u7ea7\u63d0\u793a");

		// the phone starts the download service with the SDK's intent
		Intent start;
		// Drains started services, skipping those with no extras, until one has extras or the
		// queue is empty (`null`, which fails the next line).
		do {
			start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (start != null && start.getExtras() == null);
		assertNotNull(start);
		// Robolectric does not deliver start commands, so the intent goes in by hand with start id
		// 1.
		download.onStartCommand(start, 0, 1);
		assertTrue(looper.waitFor(10000, () -> install() != null));
		// The install broadcast's `filePath` extra must name a file that now exists.
		assertTrue(new File(install().getStringExtra("filePath")).isFile());
	}

	private static Intent install() {
		// Scans every broadcast sent so far and returns the first with the SDK install action, or
		// null while none has been sent.
		for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.sydelix.nativesdk.install.sdk".equals(broadcast.getAction())) {
				return broadcast;
			}
		}
		return null;
	}

	@Test
	public void resumeAdShowsOnceInItsTimeSlot() {
		Ralnevan.onPause();
		Ralnevan.onResume();
		// The first pause and resume shows exactly one `CNAdDialog`; it is dismissed so the second
		// round starts with none showing.
		assertTrue(looper.waitFor(5000, () -> adsShown() == 1));
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof CNAdDialog) {
				dialog.dismiss();
			}
		}

		Ralnevan.onPause();
		Ralnevan.onResume();
		// 1.5 s is time enough for a second ad to be shown; the count staying 1 means the second
		// resume showed none.
		looper.idle(1500);
		assertEquals(1, adsShown());
	}

	/**
	 * Counts every `CNAdDialog` Robolectric recorded as shown, showing or not, so a dismissed ad
	 * still counts.
	 */
	private static int adsShown() {
		int shown = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof CNAdDialog) {
				shown++;
			}
		}
		return shown;
	}

	@Test
	public void promotionDownloadsThePromotedGamesPackage() throws Exception {
		CNSlideDialog slide = new CNSlideDialog(activity);
		slide.loadUrl(GlobalVAR.API_SERVER + "/_cross_promo?game_id=" + Platform.getInstance().getAppId() + "&affcode=15");
		slide.showDialog();
		// The dialog's page lives in the private `mWebView` field, reached by reflection.
		HostWebView page = page(ReflectionHelpers.getField(slide, "mWebView"));
		// `tapLink` is retried on each poll until the page has loaded the link and the tap
		// succeeds.
		assertTrue(looper.waitFor(5000, () -> page.tapLink("\u4e0b\u8f7d")));

		// `peek` leaves the intent queued so the next line can take it.
		assertTrue(looper.waitFor(10000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
		Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// the package stays in the game's own files: the installer reads it through the game's grant
		assertEquals("content", installer.getData().getScheme());
		// Bitwise test of the read-grant flag, which lets the installer open the content URI.
		assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// Opening the data URI through the app's content resolver must give at least one byte, so
		// the package is readable there.
		InputStream apk = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(installer.getData());
		assertTrue(apk.read() != -1);
		apk.close();
	}

	@Test
	public void socialAndRankingCallsReturnToTheirCallbacks() throws Exception {
		final User[] user = new User[1];
		People.getCurrentUser(null, new People.OnGetUserComplete() {
			public void onSuccess(User u) {
				user[0] = u;
			}

			public void onError(Error e) {
			}
		});
		HashMap<String, String> entries = new HashMap<String, String>();
		entries.put("level", "3");
		final List<String> updated = new ArrayList<String>();
		Appdata.updateEntries(entries, new Appdata.OnUpdateEntriesComplete() {
			public void onSuccess(ArrayList<String> keys) {
				updated.addAll(keys);
			}

			public void onError(Error e) {
			}
		});
		// Both calls run at once; the wait holds until the user and at least one updated key have
		// come back.
		assertTrue(looper.waitFor(5000, () -> user[0] != null && !updated.isEmpty()));
		assertEquals(listener.userId, user[0].getId());

		final HashMap<String, String> read = new HashMap<String, String>();
		Appdata.getEntries(new ArrayList<String>(Arrays.asList("level")), new Appdata.OnGetEntriesComplete() {
			public void onSuccess(HashMap<String, String> got) {
				read.putAll(got);
			}

			public void onError(Error e) {
			}
		});
		// `Boolean` rather than `boolean`, so null marks that the callback has not run yet.
		final Boolean[] saved = new Boolean[1];
		HashMap<String, String> score = new HashMap<String, String>();
		score.put("score", "1200");
		score.put("score_str", "1200\u5206");
		new RankingApi().saveFinishData(activity, activity, score, (data, success) -> saved[0] = success);
		assertTrue(looper.waitFor(5000, () -> read.containsKey("level") && saved[0] != null));
		assertEquals("3", read.get("level"));
		assertTrue(saved[0]);

		// the friend picker is the platform's page in the web dialog; done ends it with no pick
		final List<String> picked = new ArrayList<String>();
		final boolean[] dismissed = new boolean[1];
		Service.openFriendPicker(3, new Service.OnFriendPickerComplete() {
			public void onPicked(ArrayList<String> userIds) {
				picked.addAll(userIds);
			}

			public void onInviteSent(ArrayList<String> userIds) {
			}

			public void onDismiss() {
				dismissed[0] = true;
			}
		});
		final CNWebDialog[] dialog = new CNWebDialog[1];
		// Each poll looks for the showing `CNWebDialog` and taps its link, so the wait ends only
		// once both have happened.
		assertTrue(looper.waitFor(5000, () -> {
			for (Dialog shown : ShadowDialog.getShownDialogs()) {
				if (shown instanceof CNWebDialog && shown.isShowing()) {
					dialog[0] = (CNWebDialog) shown;
				}
			}
			return dialog[0] != null && page(ReflectionHelpers.getField(dialog[0], "mWebView")).tapLink("\u5b8c\u6210");
		}));
		assertTrue(looper.waitFor(5000, () -> dismissed[0]));
		assertTrue(picked.isEmpty());
		assertFalse(dialog[0].isShowing());
	}

	@Test
	public void loginEndedOnTheWebAsksOnTheGuestPage() throws Exception {
		// Kept so the end can check that continuing as a guest signs the same user back in.
		String userId = listener.userId;
		// the portal's 退出登录, then the SDK logs out as the game does when told the session is over
		LaunchDashBoardItem.launchDashboardURL(activity, activity, GlobalVAR.API_SERVER + "/_logout", false);
		CNPortalActivity portal = Robolectric.buildActivity(CNPortalActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		HostWebView logout = page(contentWebView(portal));
		// Waits until the logout page has loaded some text before the portal is closed.
		assertTrue(looper.waitFor(5000, () -> logout.text().length() > 0));
		portal.finish();
		LoginController.getInstance().logout();
		looper.idle(500);
		// Cleared so the wait below passes only on the login that follows.
		listener.userId = null;

		Ralnevan.checkLoginStatus();
		assertTrue(looper.waitFor(5000, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
		Intent guest = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WeakAccountActivity.class.getName(), guest.getComponent().getClassName());
		WeakAccountActivity page = Robolectric.buildActivity(WeakAccountActivity.class, guest).setup().get();
		// The page's view id is looked up by the name `webview1` in the registered resources.
		HostWebView view = page((WebView) page.findViewById(RalnevanResource.getInstance().id.get("webview1")));
		assertTrue(looper.waitFor(5000, () -> view.tapLink("\u7ee7\u7eed\u4f7f\u7528\u6e38\u5ba2\u8d26\u53f7")));

		assertTrue(looper.waitFor(10000, () -> listener.userId != null));
		assertEquals(userId, listener.userId);
		// The guest page closes itself once the login has gone through.
		assertTrue(page.isFinishing());
	}

	@Test
	public void ssoLinkLogsInThroughTheTopActivity() throws Exception {
		String userId = listener.userId;
		// The token is taken while still signed in and must be non-empty, since the link below
		// carries it.
		String ssoToken = Utility.getToken();
		assertFalse(ssoToken.isEmpty());
		LoginController.getInstance().logout();
		looper.idle(500);
		listener.userId = null;

		// another app hands the game its ralnevan-cn-<app id> link
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ralnevan-cn-13000203://login?token=" + ssoToken));
		link.putExtra("uri", link.getDataString());
		Robolectric.buildActivity(RalnevanActivity.class, link).setup();
		// Building `RalnevanActivity` with the link must hand the `uri` extra on to the game's own
		// activity's intent.
		assertEquals(link.getDataString(), activity.getIntent().getStringExtra("uri"));
		// the top activity comes back to the front
		Ralnevan.onResume();

		// Passes only on a new login, because `userId` was cleared after the logout; the same user
		// id must come back.
		assertTrue(looper.waitFor(10000, () -> listener.userId != null));
		assertEquals(userId, listener.userId);
	}
}
