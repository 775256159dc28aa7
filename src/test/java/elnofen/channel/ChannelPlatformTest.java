/*
 * Logs a new device in through the platform before each test, then checks the platform's menu bar
 * and its carrier billing as the game joins them. The @Before and @After pair keeps state from
 * leaking between tests: the platform user id is cleared, play.device gets a new value for each
 * test, and the channel manager stops being a platform listener afterwards. The static counter
 * phones gives every test in the JVM a device id of its own.
 */
package elnofen.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import cn.ralnevan.g13000203.NetGameActivity;
import cn.ralnevan.g13000203.R;

import com.ralnevan.android.Platform;
import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.cn.dynamicmenubar.DynamicMenuBarController;
import com.sydelix.mmpay.MMPayActivity;

import elnofen.scene.menu.Scene_MainMenu;
import elnofen.scene.serverlist.Scene_ServerList;
import elnofen.view.widget.Widget_ReCharge;

import host.GameHost;
import host.Servers;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The platform's menu bar and its carrier billing as the game joins them after the platform login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ChannelPlatformTest {
	/**
	 * Counts the tests run in this JVM, one per login.
	 */
	private static int phones = 0;
	private GameHost host;

	@Before
	public void logIn() throws Exception {
		Servers.start();
		// a new start of the game on a phone of its own: no platform user yet
		Platform.getInstance().setUserId(null);
		// Appends the counter to the base: the first test gets 860000000000100 and the second
		// 860000000000101.
		System.setProperty("play.device", "86000000000010" + phones++);
		host = new GameHost().start();
		assertTrue(host.waitForScene(15000, Scene_MainMenu.class));
		// The main menu's login button.
		host.tap(165, 340);
		assertTrue(host.waitFor(15000, () -> host.activity.frameView.currentView instanceof Scene_ServerList));
	}

	@After
	public void tearDown() {
		// Takes the channel manager off the platform's listeners, so the next test's login starts
		// without this one's listener.
		Ralnevan.removePlatformListener(NetGameActivity.channelmgr);
		Platform.getInstance().setUserId(null);
		System.clearProperty("play.device");
	}

	@Test
	public void menuBarHasThePlatformsButtonsAndMarksTheUnreadMessage() {
		// isMsgUpdate turns true once the platform has reported an unread message.
		assertTrue(host.waitFor(15000, () -> DynamicMenuBarController.isMsgUpdate));
		assertEquals(Arrays.asList("game", "message", "recharge", "promo"),
				new ArrayList<String>(DynamicMenuBarController.menuList.keySet()));
		assertEquals(2, DynamicMenuBarController.menuList.get("message").getBtnStatus());
		// once the bar has slid back, the platform icon carries the new-message mark
		assertTrue(host.waitFor(15000, () -> host.activity.findViewById(R.id.img_new).getVisibility() == View.VISIBLE));
	}

	@Test
	public void rechargeRowRunsCarrierBillingWhichEndsUnpaid() {
		// A recharge row as the recharge widget lists it. ChargeMsg is an inner class, so it is
		// created on the widget singleton. The fifth argument, 10, is the amount that reaches the
		// pay activity.
		Widget_ReCharge.ChargeMsg row = Widget_ReCharge.getInstance().new ChargeMsg("15", "ralnevan", "\u5e73\u53f0\u5145\u503c",
				"1\u5143\u5151\u636210\u5143\u5b9d", "10", "100\u5143\u5b9d");
		NetGameActivity.channelmgr.buyYuanbao(row);
		// buyYuanbao starts MMPayActivity; host.front() gives whichever activity is in front.
		assertTrue(host.waitFor(5000, () -> host.front() instanceof MMPayActivity));
		MMPayActivity pay = (MMPayActivity) host.front();
		assertEquals("10", pay.getIntent().getStringExtra("amount"));

		// the licence check refuses the order, and the SDK says so
		assertTrue(host.waitFor(10000, () -> host.dialog() instanceof AlertDialog && String.valueOf(
				shadowOf((AlertDialog) host.dialog()).getMessage()).contains("\u4e0d\u662f\u79fb\u52a8\u5e94\u7528\u5546\u573a\u4e0b\u8f7d")));
		// Confirming the refusal brings the game activity back to the front.
		host.press("positive");
		assertTrue(host.waitFor(5000, () -> host.front() == host.activity));
		// Only the result code is checked: whatever it is, it must not be the success code.
		assertNotEquals(MMPayActivity.MSG_PAYSUCCESS, shadowOf(pay).getResultCode());
	}
}
