/*
 * Tests the registration scene by typing into its three fields through the game host. A mismatched
 * second password is refused with an alert and leaves the user name unset. Matching passwords lead
 * on to the login scene.
 */
package elnofen.scene.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import elnofen.model.UserModel;
import elnofen.scene.WorldPath;

import host.GameHost;
import host.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RegisterTest {
	/**
	 * The host must reach the main menu before the scene is swapped, because changeCurScene runs
	 * on the live activity. The short idle lets the new scene lay itself out before its positions
	 * are tapped.
	 */
	private GameHost register(String name, String password, String again) {
		GameHost host = new GameHost().start();
		// Fields 1, 2 and 3 take the name, the password and its repeat, in that order.
		host.waitForScene(15000, Scene_MainMenu.class);
		host.activity.changeCurScene(new Scene_Register());
		host.idle(300);
		host.tap(400, 133);
		host.type(1, name);
		host.type(2, password);
		host.type(3, again);
		host.press("positive");
		host.tap(400, 315);
		return host;
	}

	@Test
	public void aSecondPasswordThatDiffersIsRefused() throws Exception {
		Servers.start();
		register("newplayer", "secret1", "secret2");
		assertEquals("两次密码不相同,请重新输入!", WorldPath.lastAlert());
		assertNotEquals("newplayer", UserModel.getInstance().strUserName);
	}

	@Test
	public void aNewAccountIsRegisteredAndLeadsToLogin() throws Exception {
		Servers.start();
		// The nanoTime suffix keeps the name apart from accounts left by earlier runs.
		GameHost host = register("player" + System.nanoTime() % 100000, "secret1", "secret1");
		assertTrue(host.waitForScene(5000, Scene_Login.class));
	}
}
