/*
 * Tests role creation from the role list through WorldPath: created roles are counted with their
 * names and job types, an overlong name is shortened, and an empty name is refused with an alert
 * while the creation scene stays in front.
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
public class RoleCreatTest {
	@Test
	public void aCreatedRoleJoinsTheListWithItsJob() throws Exception {
		WorldPath path = WorldPath.roleList("create");
		path.create(0, "黄忠" + path.tag);

		path.create(1, "诸葛亮" + path.tag);

		RoleModel roles = RoleModel.getInstance();
		// Both creations count, and the second sits at index 1 with job type 1, the job index
		// passed to create.
		assertEquals(2, roles.role_Num);
		assertEquals("诸葛亮" + path.tag, roles.role_Name[1]);
		assertEquals(1, roles.role_Type[1]);
	}

	@Test
	public void aNameIsCutToSevenCharacters() throws Exception {
		WorldPath path = WorldPath.roleList("long");

		path.create(2, "燕人" + path.tag + "猛将翼德");

		// Only the leading part of the typed name is kept, so the stored name must end at 猛将,
		// dropping the final 翼德.
		assertEquals("燕人" + path.tag + "猛将", RoleModel.getInstance().role_Name[0]);
	}

	@Test
	public void anEmptyNameIsRefused() throws Exception {
		WorldPath path = WorldPath.roleList("empty");
		// The first tap opens the creation scene, and the tap at 136,396 submits it with no name
		// typed.
		path.host.tap(90, 395);
		assertTrue(path.host.waitForScene(5000, Scene_RoleCreat.class));

		// The idle gives the alert time to be raised before lastAlert reads it.
		path.host.tap(136, 396);
		path.host.idle(1000);

		assertEquals("昵称不能为空", WorldPath.lastAlert());
		assertTrue(path.host.activity.frameView.currentView instanceof Scene_RoleCreat);
	}
}
