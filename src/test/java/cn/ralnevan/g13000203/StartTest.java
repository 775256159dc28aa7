/*
 * Boots the game in a Robolectric landscape 800x480 configuration with the test servers running.
 * It checks that the main menu appears within 15 seconds, then that a tap at (492, 340) opens the
 * help scene within 3 seconds.
 */
package cn.ralnevan.g13000203;

import static org.junit.Assert.assertTrue;

import elnofen.scene.menu.Scene_MainMenu;
import elnofen.scene.menu.Scene_MenuHelp;

import host.GameHost;
import host.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartTest {
	@Test
	public void startReachesTheMainMenuAndItsHelp() throws Exception {
		Servers.start();
		GameHost host = new GameHost().start();
		assertTrue(host.waitForScene(15000, Scene_MainMenu.class));
		host.tap(492, 340);
		assertTrue(host.waitForScene(3000, Scene_MenuHelp.class));
	}
}
