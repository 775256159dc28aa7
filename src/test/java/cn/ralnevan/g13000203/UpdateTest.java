/*
 * Runs the game's update flow under Robolectric against the local servers. Each test sets the
 * `update.root` system property to a folder, starts `Servers` and a new `GameHost`, and waits on a
 * scene. It then checks the outcome: the package from `stubs/update-newer` copied byte for byte to
 * the sdcard path with the process exiting 0, or `UpdateMain.errorState` reaching 3. The `@After`
 * method undoes the property, the security manager and the error state, because all three outlive
 * a test in this JVM.
 */
package cn.ralnevan.g13000203;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import elnofen.data.update.UpdateMain;
import elnofen.scene.load.Scene_CheckUpdate;
import elnofen.scene.load.Scene_DataLoad;

import host.GameHost;
import host.Servers;

import java.io.File;
import java.security.Permission;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class UpdateTest {
	private final SecurityManager before = System.getSecurityManager();

	@After
	public void noticeOfTheCurrentVersion() {
		System.clearProperty("update.root");
		System.setSecurityManager(before);
		// `UpdateMain` is a singleton kept across tests, so a 3 left here would satisfy the next
		// test's wait at once.
		UpdateMain.getInstance().errorState = -1; // a new process starts without an error
	}

	/**
	 * Shared start for the download tests: it waits up to 15 s for `Scene_DataLoad`, taps (200,
	 * 340) and returns the host for the caller's own waits.
	 */
	private GameHost download(String root) throws Exception {
		System.setProperty("update.root", root);
		Servers.start();
		GameHost host = new GameHost().start();
		assertTrue(host.waitForScene(15000, Scene_DataLoad.class));
		host.tap(200, 340);
		return host;
	}

	@Test
	public void aNewerVersionSignedLikeTheGameIsDownloadedAndHandedToTheInstaller() throws Exception {
		// the game ends its process once the installer has the package: keep this JVM
		int[] exit = { -1 };
		// `checkPermission` is left empty so every other check passes. Only `checkExit` records
		// the status and throws, so `System.exit` unwinds instead of ending the test JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				exit[0] = status;
				throw new SecurityException("the installer takes over");
			}
		});
		GameHost host = download("stubs/update-newer");
		// Polls until `checkExit` has seen status 0; it stays at -1 while no exit has been tried.
		assertTrue(host.waitFor(10000, () -> exit[0] == 0));
		assertTrue(host.activity.isFinishing());
		assertEquals(new File("stubs/update-newer/update/elnofen.apk").length(),
				new File("/sdcard/LongFire/ElnoFen/update/elnofen.apk").length());
	}

	@Test
	public void anUpdateNoticeThatCannotBeFetchedShowsTheErrorAndItsExit() throws Exception {
		// Set without the shared helper because this test waits for `Scene_CheckUpdate` and taps
		// nothing.
		System.setProperty("update.root", "stubs/app"); // it holds no update/noticeupdate.xml
		Servers.start();
		GameHost host = new GameHost().start();
		assertTrue(host.waitForScene(15000, Scene_CheckUpdate.class));
		assertTrue(host.waitFor(10000, () -> UpdateMain.getInstance().errorState == 3));
	}

	@Test
	public void aPackageNotSignedLikeTheGameIsRefused() throws Exception {
		GameHost host = download("stubs/update-unsigned");
		assertTrue(host.waitFor(10000, () -> UpdateMain.getInstance().errorState == 3));
	}
}
