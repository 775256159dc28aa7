package elnofen.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import cn.ralnevan.g13000203.NetGameActivity;

import com.ralnevan.android.Platform;
import com.ralnevan.android.cn.autoupdate.DownloadService;

import elnofen.model.UserModel;
import elnofen.scene.menu.Scene_MainMenu;
import elnofen.scene.serverlist.Scene_ServerList;

import host.GameHost;
import host.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ChannelLoginTest {
	@Test
	public void loginButtonGoesThroughThePlatformToTheServerList() throws Exception {
		Servers.start();
		GameHost host = new GameHost().start();
		// the SDK's update check binds its download service after the login
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, DownloadService.class),
				new ComponentName(app, DownloadService.class), Robolectric.setupService(DownloadService.class).onBind(null));
		assertTrue(host.waitFor(15000, () -> host.activity.frameView.currentView instanceof Scene_MainMenu));
		host.idle(500);

		host.tap(165, 340);

		assertTrue(host.waitFor(15000, () -> host.activity.frameView.currentView instanceof Scene_ServerList));
		String userId = Platform.getInstance().getUserId();
		assertTrue(userId != null && userId.length() > 0);
		// the game server accepted the platform's user (1102 -> 61102) and sent its list (1104)
		assertEquals(userId, UserModel.getInstance().strUserName);
		assertTrue(!NetGameActivity.channelmgr.checkResult());

		host.controller.pause();
		host.controller.resume();
		host.idle(200);
	}
}
