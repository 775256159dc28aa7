/*
 * Feeds hand-encoded effect bodies to AffectInfo and checks a monster's HP, its damage number and
 * its death action. hit writes the fields in the order SceneActionEffectBody reads them, so this
 * byte layout must follow that parser exactly. monster builds a target whose props 4 and 6 both
 * hold hp.
 */
package elnofen.data.skill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import elnofen.data.role.CharacterMonster;
import elnofen.network.command.response.body.SceneActionEffectBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DamageAndDeathTest {
	/** A hit's effect as 71307 carries it: the target's new HP negated, status 4 for death. */
	static SceneActionEffectBody hit(String id, int newHp, boolean crit, int status) throws Exception {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(bo);
		d.writeByte(1);
		d.writeUTF(id);
		d.writeBoolean(crit);
		d.writeInt(60);
		d.writeInt(0);
		// The new HP travels negated: a hit that leaves 41 sends -41.
		d.writeInt(-newHp);
		d.writeInt(0);
		d.writeByte(status);
		d.writeInt(0);
		d.writeByte(0);
		d.writeInt(0);
		d.writeUTF("");
		d.writeInt(0);
		d.writeByte(0);
		d.writeByte(0);
		d.writeByte(0);
		SceneActionEffectBody body = new SceneActionEffectBody();
		// The parser reads the stream in the order it was written, so an added or removed field
		// shifts every later read.
		body.DealSceneActionEffectBody(new DataInputStream(new ByteArrayInputStream(bo.toByteArray())));
		return body;
	}

	static CharacterMonster monster(String id, int hp) {
		CharacterMonster m = new CharacterMonster(id, "山贼", (short) 100, (short) 100, (byte) 0, "monster", "m1.dat");
		m.setPropData(4, hp);
		m.setPropData(6, hp);
		return m;
	}

	@Test
	public void aHitTakesTheDifferenceAndTheLastOneKills() throws Exception {
		CharacterMonster attacker = monster("a", 100);
		CharacterMonster bandit = monster("b1", 60);
		// Going from 60 to 41, the hit takes 19; effectTempHp applies it and adds one floating
		// number.
		new AffectInfo(attacker, bandit, hit("b1", 41, false, 0)).effectTempHp(1);
		assertEquals(41, bandit.getPropData(6));
		assertEquals(1, bandit.getCurrentFloatFont().size()); // the damage number
		// A critical hit down to 0 with status 4 leaves HP at 0 and starts the dying.
		new AffectInfo(attacker, bandit, hit("b1", 0, true, 4)).effectTempHp(1);
		assertEquals(0, bandit.getPropData(6));
		// dying: the death action (6), or its held last frame (9) for a role out of view
		assertTrue(bandit.checkActionState((short) 6) || bandit.checkActionState((short) 9));
	}
}
