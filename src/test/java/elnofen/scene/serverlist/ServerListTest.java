/*
 * Logs in with a fresh account and checks the server list filled in the user model. Picking the
 * single entry opens the role list, sets the static server port and shows no roles for the new
 * account.
 */
package elnofen.scene.serverlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import elnofen.model.RoleModel;
import elnofen.model.UserModel;
import elnofen.scene.WorldPath;
import elnofen.scene.role.Scene_RoleList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ServerListTest {
	@Test
	public void theLoginServerListsItsGameServerAndPickingItOpensTheRoleList() throws Exception {
		// The nanoTime suffix gives a new account each run, so the role count checked at the end
		// starts at 0.
		WorldPath path = WorldPath.login("servers" + System.nanoTime() % 1000000);
		UserModel user = UserModel.getInstance();
		assertEquals(1, user.server_ListNum);
		assertEquals("login.game.example", user.server_Host[0]);
		assertEquals(9001, user.server_Port[0]);

		path.host.tap(190, 105);

		assertTrue(path.host.waitForScene(5000, Scene_RoleList.class));
		// Picking the entry copies its port into the static serverPort, apart from the per-entry
		// array.
		assertEquals(9001, UserModel.serverPort);
		assertEquals(0, RoleModel.getInstance().role_Num);
	}
}
