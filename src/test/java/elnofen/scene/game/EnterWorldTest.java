/*
 * Drives a new role from the role list into the world, then checks what the game's singletons hold
 * once it is there. WorldPath.roleList opens a session, create adds a role of the given job index
 * whose name ends with path.tag, and enter must come after create. The assertions then read the
 * scene id from SceneModel, the hero from GameInfo and the NPC and monster from MapControler.
 */
package elnofen.scene.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import elnofen.data.map.control.GameInfo;
import elnofen.data.map.control.MapControler;
import elnofen.data.role.CharacterMonster;
import elnofen.data.role.CharacterStand;
import elnofen.data.role.CharacterUser;
import elnofen.data.role.XmlSpriteInfo;
import elnofen.model.SceneModel;
import elnofen.scene.WorldPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class EnterWorldTest {
	@Test
	public void theRoleEntersTheStartSceneAmongItsNpcsAndAMonster() throws Exception {
		WorldPath path = WorldPath.roleList("enter");
		path.create(1, "司马懿" + path.tag);

		path.enter();

		assertEquals("1", SceneModel.getInstance().sceneBody.sceneId);
		CharacterUser hero = GameInfo.getInstance().currentCharacter;
		assertEquals("司马懿" + path.tag, hero.roleName);
		// Positions are in pixels at the centre of 24-pixel cells, so cell 20,15 gives x 20*24+12
		// = 492 and y 15*24+12 = 372.
		assertEquals(20 * 24 + 12, hero.getRoleX());
		assertEquals(15 * 24 + 12, hero.getRoleY());
		assertTrue(MapControler.getInstance().getCharacter("n1") instanceof CharacterStand);
		assertTrue(MapControler.getInstance().getCharacter("m1") instanceof CharacterMonster);
	}

	@Test
	public void theHeroWearsItsJobsOwnParts() throws Exception {
		WorldPath path = WorldPath.roleList("parts");
		path.create(3, "貂蝉" + path.tag);

		path.enter();

		XmlSpriteInfo sprite = GameInfo.getInstance().currentCharacter.characterSprite;
		// Job 3 is the index passed to create, so each of the equip_counts slots must carry that
		// job's base sprite name.
		for (int slot = 0; slot < XmlSpriteInfo.equip_counts; slot++) {
			assertEquals(XmlSpriteInfo.baseEquip[3][slot], sprite.body[slot].strSpriteName);
		}
	}
}
