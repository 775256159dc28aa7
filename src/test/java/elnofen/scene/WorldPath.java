/*
 * Walks the game from its start into the world. login reaches the server list, roleList picks a
 * server, create adds a role and enter goes into the world. The calls must come in that order,
 * each starting on the scene the previous one ends on. The taps are screen points in the 800x480
 * landscape layout that the tests configure. sceneId and lastAlert read game state for the waits
 * and asserts.
 */
package elnofen.scene;

import static org.junit.Assert.assertTrue;

import elnofen.data.Data;
import elnofen.data.map.control.GameInfo;
import elnofen.model.RoleModel;
import elnofen.model.SceneModel;
import elnofen.network.command.response.body.SceneBody;
import elnofen.scene.game.Scene_GameMain;
import elnofen.scene.menu.Scene_MainMenu;
import elnofen.scene.role.Scene_RoleCreat;
import elnofen.scene.role.Scene_RoleList;
import elnofen.scene.serverlist.Scene_ServerList;
import elnofen.view.widget.Widget_Alert;
import elnofen.view.widget.Widget_LoadShow;
import elnofen.view.widget.Widget_PlayerTeach;

import host.GameHost;
import host.Servers;

import java.util.Vector;

import org.robolectric.util.ReflectionHelpers;

/**
 * The steps of the way into the world, through the game's own scenes against the game-server
 * stand-in. The game login is the one the platform login ends in (Scene_MainMenu.loginPlatform),
 * here with an account of the test's own, so tests need no platform account and share no roles.
 */
public class WorldPath {
	public final GameHost host;
	/** Three digits for role names: names are unique on a game server, whose roles outlive a test. */
	public final String tag = String.format("%03d", System.nanoTime() % 1000);

	private WorldPath(GameHost host) {
		this.host = host;
	}

	/** Starts the game, logs in to the game server as name and waits for its server list. */
	public static WorldPath login(String name) throws Exception {
		// the game's statics outlive an earlier test in this JVM: left as a new start has them
		if (GameInfo.getInstance().currentCharacter != null) {
			GameInfo.getInstance().Release();
		}
		// Reset to -1, its value before any logout.
		Data.roleLogoutType = -1;
		Servers.start();
		GameHost host = new GameHost().start();
		assertTrue(host.waitForScene(15000, Scene_MainMenu.class));
		((Scene_MainMenu) host.activity.frameView.currentView).loginPlatform("pw-" + name, name);
		assertTrue(host.waitForScene(5000, Scene_ServerList.class));
		return new WorldPath(host);
	}

	/** Logs in as a new account and picks the first server: its role list. */
	public static WorldPath roleList(String name) throws Exception {
		// Six digits from nanoTime are appended, making each call a new account: "a" becomes
		// "a123456".
		WorldPath path = login(name + System.nanoTime() % 1000000);
		path.host.tap(190, 105);
		assertTrue(path.host.waitForScene(5000, Scene_RoleList.class));
		return path;
	}

	/** From the role list: creates a role of job (0 to 3) named name, back on the role list. */
	public void create(int job, String name) {
		// Taken before the creation, so the wait below can see the list grow.
		int count = RoleModel.getInstance().roleList.size();
		host.tap(90, 395);
		assertTrue(host.waitForScene(5000, Scene_RoleCreat.class));
		// The four job buttons form a 2x2 grid. Even jobs are on the left (x 335) and odd ones on
		// the right (467); jobs 0 and 1 are on top (y 190), 2 and 3 below (258). Job 3 taps (467,
		// 258).
		host.tap(job % 2 == 0 ? 335 : 467, job < 2 ? 190 : 258);
		host.tap(400, 125);
		// type and press fill in and confirm the name dialog that the tap opened.
		host.type(1, name);
		host.press("positive");
		host.tap(136, 396);
		assertTrue(host.waitFor(5000, () -> host.activity.frameView.currentView instanceof Scene_RoleList
				&& RoleModel.getInstance().roleList.size() > count));
	}

	/** From the role list: enters the world with the role shown, past a new role's story and hints. */
	public void enter() {
		host.tap(310, 230);
		assertTrue(host.waitForScene(10000, Scene_GameMain.class));
		host.idle(1000);
		// Taps the screen centre each round until the load and teach widgets have closed; the
		// outcome is asserted after the wait, not by it.
		host.waitFor(8000, () -> {
			if (!Widget_LoadShow.isShowWidget && !Widget_PlayerTeach.isShowWidget) {
				return true;
			}
			host.tap(400, 240);
			return false;
		});
		assertTrue(!Widget_LoadShow.isShowWidget && !Widget_PlayerTeach.isShowWidget);
	}

	/** The id of the scene the game is in, or null while it takes in another (61301 drops the old one first). */
	public static String sceneId() {
		// sceneBody is null while a new scene is being taken in.
		SceneBody body = SceneModel.getInstance().sceneBody;
		return body == null ? null : body.sceneId;
	}

	/** The text of the game's last alert, or "" once all have gone (each goes after its seconds). */
	public static String lastAlert() {
		Vector<?> alerts = ReflectionHelpers.getField(Widget_Alert.getInstance(), "alertVector");
		// Holding the vector's lock keeps isEmpty and lastElement consistent with each other.
		synchronized (alerts) {
			return alerts.isEmpty() ? "" : ReflectionHelpers.getField(alerts.lastElement(), "strInfo");
		}
	}
}
