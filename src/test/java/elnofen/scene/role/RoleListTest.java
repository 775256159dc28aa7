/*
 * Tests the role list's limits. Four created roles are each shown in creation order by paging
 * right, and a fifth creation is refused with an alert. On an empty list, paging left and tapping
 * the portrait neither starts loading nor leaves the scene.
 */
package elnofen.scene.role;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import elnofen.data.Data;
import elnofen.model.RoleModel;
import elnofen.scene.WorldPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class RoleListTest {
	@Test
	public void theListShowsEachOfUpToFourRolesAndRefusesAFifth() throws Exception {
		WorldPath path = WorldPath.roleList("four");
		String[] names = { "刘备" + path.tag, "关羽" + path.tag, "张飞" + path.tag, "赵云" + path.tag };
		for (int i = 0; i < names.length; i++) {
			path.create(i, names[i]);
		}
		assertEquals(4, RoleModel.getInstance().role_Num);
		for (String name : names) {
			// The current scene is read afresh each turn, and each right-arrow tap at 535,236 must
			// bring up the next name in creation order.
			Scene_RoleList list = (Scene_RoleList) path.host.activity.frameView.currentView;
			assertEquals(name, list.character.roleName);
			path.host.tap(535, 236);
			path.host.idle(600);
		}

		// With four roles, the create button raises the full-list alert instead of opening the
		// creation scene.
		path.host.tap(90, 395);
		path.host.idle(500);

		assertEquals("对不起,您的角色已满,无法创建新的角色!", WorldPath.lastAlert());
		assertTrue(path.host.activity.frameView.currentView instanceof Scene_RoleList);
	}

	@Test
	public void anEmptyListPagedLeftEntersNothing() throws Exception {
		WorldPath path = WorldPath.roleList("empty");
		path.host.tap(96, 236); // the left arrow
		path.host.idle(600);
		path.host.tap(310, 230); // the portrait
		path.host.idle(500);
		// No loading flag and no scene change show that no role entry was started from the empty
		// list.
		assertFalse(Data.isShowLoading);
		assertTrue(path.host.activity.frameView.currentView instanceof Scene_RoleList);
	}
}
