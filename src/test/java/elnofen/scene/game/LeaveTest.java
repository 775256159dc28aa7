/*
 * Checks the three ways out of the world: the system menu's switch-role entry, its exit entry, and
 * the back key's question. inTheWorld gives each test a job-0 role that is already in the world.
 * systemMenu then taps the menu, one of its entries and the alert's confirm, in that order. Each
 * test waits up to eight seconds for the scene the game lands on.
 */
package elnofen.scene.game;

import static org.junit.Assert.assertTrue;

import elnofen.scene.WorldPath;
import elnofen.scene.menu.Scene_MainMenu;
import elnofen.scene.role.Scene_RoleList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class LeaveTest {
	private WorldPath inTheWorld(String role) throws Exception {
		WorldPath path = WorldPath.roleList("leave");
		path.create(0, role + path.tag);
		path.enter();
		return path;
	}

	/** The system menu (bottom right), one of its entries, and 确定 in the game's alert. */
	private static void systemMenu(WorldPath path, int entryY) {
		path.host.tap(760, 405);
		path.host.tap(555, entryY);
		path.host.tap(320, 270);
	}

	@Test
	public void switchingRoleLandsOnTheRoleList() throws Exception {
		WorldPath path = inTheWorld("孙权");

		// The entry 364 pixels down switches role; exitingLandsOnTheMainMenu uses the one at 404,
		// just below it.
		systemMenu(path, 364);

		assertTrue(path.host.waitForScene(8000, Scene_RoleList.class));
	}

	@Test
	public void exitingLandsOnTheMainMenu() throws Exception {
		WorldPath path = inTheWorld("孙策");

		systemMenu(path, 404);

		assertTrue(path.host.waitForScene(8000, Scene_MainMenu.class));
	}

	@Test
	public void backAsksAndReturnsToTheMainMenu() throws Exception {
		WorldPath path = inTheWorld("周瑜");

		path.host.back();
		// Back does not leave at once: it raises a dialog, and only its positive button leads on
		// to the main menu.
		assertTrue(path.host.dialog() != null);
		path.host.press("positive");

		assertTrue(path.host.waitForScene(8000, Scene_MainMenu.class));
	}
}
