/*
 * Tests deletion from the role list. After one of two roles is deleted, the count falls to 1, the
 * remaining role is shown, and paging wraps only over the roles that are left.
 */
package elnofen.scene.role;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import elnofen.model.RoleModel;
import elnofen.scene.WorldPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RoleDeleteTest {
	@Test
	public void aDeletedRoleLeavesTheListAndPagingKeepsToTheRest() throws Exception {
		WorldPath path = WorldPath.roleList("delete");
		path.create(0, "马超" + path.tag);
		path.create(1, "庞统" + path.tag);

		// The first tap deletes the role on show and the second confirms; 庞统 being left shows that
		// the deleted role was 马超, the first created.
		path.host.tap(540, 395);
		path.host.tap(320, 270);

		assertTrue(path.host.waitFor(5000, () -> RoleModel.getInstance().role_Num == 1));
		// The idle lets the list refresh its shown character after role_Num changes.
		path.host.idle(300);
		Scene_RoleList list = (Scene_RoleList) path.host.activity.frameView.currentView;
		assertEquals("庞统" + path.tag, list.character.roleName);
		// paging goes round the roles that are left
		path.host.tap(535, 236);
		path.host.idle(600);
		assertEquals("庞统" + path.tag, list.character.roleName);
	}
}
