/*
 * Checks two cooldowns of SynMagicRespBody against the wall clock. setCD starts the skill's own
 * magicCd. setCDCommon starts a shared cooldown that, as the sleeps show, lasts between 700 and
 * 1100 ms whatever magicCd holds.
 */
package elnofen.data.skill;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import elnofen.network.command.response.body.SynMagicRespBody;

import org.junit.Test;

public class SkillCooldownTest {
	@Test
	public void aUsedSkillCoolsForItsOwnTimeAndTheOthersForTheCommonSecond() throws Exception {
		// as GameInfo.setBttInfo does after a skill: its cooldown starts, the other skills get the common one
		SynMagicRespBody used = new SynMagicRespBody();
		used.magicCd = 600;
		SynMagicRespBody other = new SynMagicRespBody();
		other.magicCd = 5000;
		used.setCD();
		other.setCDCommon();
		assertTrue(used.isCD(false));
		assertTrue(other.isCD(false));
		// 700 ms is past the used skill's 600 ms but short of the common second.
		Thread.sleep(700);
		assertFalse("the used skill is ready after its 600 ms", used.isCD(false));
		assertTrue("the others wait out the common second", other.isCD(false));
		// 1100 ms in all, which is past the common cooldown.
		Thread.sleep(400);
		assertFalse(other.isCD(false));
	}
}
