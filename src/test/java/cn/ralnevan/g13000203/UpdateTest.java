package cn.ralnevan.g13000203;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import elnofen.data.update.UpdateMain;
import elnofen.scene.load.Scene_DataLoad;

import host.GameHost;
import host.Servers;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class UpdateTest {
	@After
	public void noticeOfTheCurrentVersion() {
		System.clearProperty("update.root");
	}

	@Test
	public void newerVersionIsDownloadedAndItsSignatureChecked() throws Exception {
		System.setProperty("update.root", "stubs/update-newer");
		Servers.start();
		GameHost host = new GameHost().start();
		assertTrue(host.waitForScene(15000, Scene_DataLoad.class));
		host.tap(200, 340);
		// the stand-in's package is not signed like the installed game, so the game refuses it
		assertTrue(host.waitFor(10000, () -> UpdateMain.getInstance().errorState == 3));
		assertEquals(new File("stubs/update-newer/update/elnofen.apk").length(),
				new File("/sdcard/LongFire/ElnoFen/update/elnofen.apk").length());
	}
}
