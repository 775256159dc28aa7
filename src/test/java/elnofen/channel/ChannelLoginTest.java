/*
 * Runs the whole game in an 800x480 landscape configuration against the local servers. It checks
 * that the main menu's login button signs in through the platform and lands on the game's server
 * list, with the platform user as the game user. The pause and resume at the end check that the
 * activity survives the lifecycle after login.
 */
package elnofen.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.ralnevan.g13000203.NetGameActivity;

import com.ralnevan.android.Platform;

import elnofen.model.UserModel;
import elnofen.scene.menu.Scene_MainMenu;
import elnofen.scene.serverlist.Scene_ServerList;

import host.GameHost;
import host.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ChannelLoginTest {
	@Test
	public void loginButtonGoesThroughThePlatformToTheServerList() throws Exception {
		Servers.start();
		GameHost host = new GameHost().start();
		assertTrue(host.waitForScene(15000, Scene_MainMenu.class));

		// The login button's point in the 800x480 landscape layout.
		host.tap(165, 340);

		assertTrue(host.waitFor(15000, () -> host.activity.frameView.currentView instanceof Scene_ServerList));
		String userId = Platform.getInstance().getUserId();
		assertTrue(userId != null && userId.length() > 0);
		// the game server accepted the platform's user (1102 -> 61102) and sent its list (1104)
		assertEquals(userId, UserModel.getInstance().strUserName);
		assertTrue(!NetGameActivity.channelmgr.checkResult());

		// Pausing and resuming after login must not throw; idle lets the posted work run.
		host.controller.pause();
		host.controller.resume();
		host.idle(200);
	}
}
