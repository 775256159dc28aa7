package elnofen.scene.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import elnofen.data.Data;
import elnofen.data.map.control.GameInfo;
import elnofen.data.map.control.MapControler;
import elnofen.data.map.control.MapData;
import elnofen.data.role.CharacterBox;
import elnofen.data.role.CharacterFight;
import elnofen.data.role.CharacterGather;
import elnofen.data.role.CharacterUser;
import elnofen.model.SceneModel;
import elnofen.model.TaskModel;
import elnofen.scene.WorldPath;
import elnofen.view.FrameView;
import elnofen.view.widget.Widget_GameAlert;
import elnofen.view.widget.Widget_GatherBar;
import elnofen.view.widget.Widget_GameMap;
import elnofen.view.widget.Widget_GameShopItemInfo;
import elnofen.view.widget.Widget_HotKeyInfo;
import elnofen.view.widget.Widget_MagicLearnList;
import elnofen.view.widget.Widget_NPCMenu;
import elnofen.view.widget.Widget_PlayerTeach;
import elnofen.view.widget.Widget_RoleInfo;
import elnofen.view.widget.Widget_TaskCatch;
import elnofen.view.widget.Widget_TaskDeal;
import elnofen.view.widget.Widget_TaskList;
import elnofen.view.widget.Widget_TaskTalk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import host.GameHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The jobs through the game's own screens against the game-server stand-in: NPC menus,
 * quests, combat, death and revive, gathering, skills and hot keys, the world map and travel. Each
 * starts a new 剑豪 at the village's start (cell 20,15), where the elder stands up and to the left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class QuestsCombatTest {
	// screen spots: the attack (or talk, pick) key, skill keys 1 and 2, the menu bar's TASK icon, the
	// minimap
	static final int[] KEY0 = { 752, 378 }, KEY1 = { 666, 380 }, KEY2 = { 692, 320 }, TASK = { 578, 440 },
			MINIMAP = { 720, 60 };

	GameHost host;

	/** The game's widgets keep their state in statics, which outlive a test in this JVM. */
	@After
	public void closeTheWidgets() {
		Widget_GatherBar.isShowWidget = false;
		Widget_NPCMenu.isShowWidget = false;
		Widget_TaskTalk.isShowWidget = false;
		Widget_TaskCatch.isShowWidget = false;
		Widget_TaskDeal.isShowWidget = false;
		Widget_TaskList.isShowWidget = false;
		Widget_GameMap.isShowWidget = false;
		Widget_HotKeyInfo.isShow = false;
		Widget_GameAlert.getInstance().Release();
		Widget_GameShopItemInfo.getInstance().Release();
		Widget_MagicLearnList.getInstance().Release();
	}

	void enter(String name) throws Exception {
		WorldPath path = WorldPath.roleList(name);
		path.create(0, name + path.tag);
		path.enter();
		host = path.host;
	}

	void tap(int[] spot) {
		host.tap(spot[0], spot[1]);
	}

	CharacterUser hero() {
		return GameInfo.getInstance().currentCharacter;
	}

	/**
	 * Teleports as the walk alert's 传送 does (1301 type 2), to (x, y) of scene, and waits for it,
	 * past the little helper's tip a first fight scene shows.
	 */
	void teleport(String scene, int x, int y) {
		SceneModel.getInstance().sendSceneEnter(scene, scene, (short) x, (short) y, (byte) 3, true, (byte) 2, 0);
		assertTrue(host.waitFor(10000, () -> hero() != null && scene.equals(MapData.getInstance().sceneID)
				&& hero().getRoleX() == x && !Data.isShowLoading));
		pastTheTip();
	}

	void pastTheTip() {
		host.waitFor(2000, () -> Widget_PlayerTeach.isShowWidget);
		host.waitFor(3000, () -> {
			if (!Widget_PlayerTeach.isShowWidget) {
				return true;
			}
			host.tap(400, 260);
			return false;
		});
	}

	/** Walks to the village elder: the menu opens where the walk stops. */
	void walkToTheElder() {
		host.tap(280, 185);
		assertTrue(host.waitFor(10000, () -> Widget_NPCMenu.isShowWidget));
		host.idle(1000);
	}

	String[] menu() {
		return ReflectionHelpers.getField(Widget_NPCMenu.getInstance(), "strMenu");
	}

	@Test
	public void anNpcsMenuOpensWhereTheWalkStopsAndByTheTalkKeyAndItsOptionsLeadOn() throws Exception {
		enter("npc");

		walkToTheElder();
		assertEquals("[任务] 剿灭山贼 (可接)", menu()[0].trim());
		assertEquals("离开", menu()[menu().length - 1]);
		host.tap(300, 395); // 离开
		assertTrue(host.waitFor(2000, () -> !Widget_NPCMenu.isShowWidget));
		tap(KEY0); // the talk key, with the elder beside
		assertTrue(host.waitFor(5000, () -> Widget_NPCMenu.isShowWidget));
		host.idle(1000);

		host.tap(300, 345); // 送我去城外山林: its packet takes the role to the forest
		assertTrue(host.waitFor(10000, () -> "2".equals(MapData.getInstance().sceneID) && !Data.isShowLoading));
		assertTrue(MapData.getInstance().isMapFight());
	}

	/** The menu's first quest: its talk, its details, 接受 (the entry's packet, 1411 type "1"); the way to it opens. */
	void accept() {
		host.tap(300, 245);
		assertTrue(host.waitFor(3000, () -> Widget_TaskTalk.isShowWidget));
		host.idle(500);
		assertTrue(host.waitFor(5000, () -> {
			host.tap(400, 300);
			return Widget_TaskCatch.isShowWidget;
		}));
		host.tap(400, 442); // the elder's closing talk (BeginTalk); its end asks the way (1305)
		assertTrue(host.waitFor(8000, () -> {
			host.tap(400, 300);
			return Widget_GameAlert.isShow;
		}));
	}

	/** Taps through the giver's closing talk a quest reply (61411) carries. */
	void pastTheTalk() {
		assertTrue(host.waitFor(3000, () -> Widget_TaskTalk.isShowWidget));
		assertTrue(host.waitFor(5000, () -> {
			host.tap(400, 300);
			return !Widget_TaskTalk.isShowWidget;
		}));
	}

	/** The count of the last quest note (61007), as in "剿灭山贼 (2/3)"; 0 before one. */
	static int killed() {
		String note = SceneModel.getInstance().syn_Info;
		int at = note != null ? note.indexOf("/3)") : -1;
		return at > 0 ? note.charAt(at - 1) - '0' : 0;
	}

	@Test
	public void aQuestIsAcceptedLoggedAbandonedTakenAgainFoughtAndHandedIn() throws Exception {
		enter("quest");
		walkToTheElder();
		accept();
		assertEquals(1, TaskModel.getInstance().controlType);
		Widget_GameAlert.getInstance().Release();

		// the quest log (1412): the quest with its count; its guided-map tab walks to where quests are given
		tap(TASK);
		assertTrue(host.waitFor(5000, () -> Widget_TaskList.isShowWidget));
		assertEquals("0/3", TaskModel.getInstance().vector_Task[0].elementAt(0).view.split("&")[4]);
		host.tap(330, 65); // 可接 tab: 1412 type 1 and 1413, whose answer asks the way there (1305)
		assertTrue(host.waitFor(5000, () -> {
			String[] guided = ReflectionHelpers.getField(Widget_TaskList.getInstance(), "gruidMsg");
			return guided != null && "村长".equals(guided[0]);
		}));
		host.tap(45, 65); // 全部 tab, its first quest, 放弃任务 and confirm
		host.idle(500);
		host.tap(320, 455);
		host.idle(500);
		host.tap(320, 270);
		assertTrue(host.waitFor(5000, () -> TaskModel.getInstance().controlType == 0
				&& TaskModel.getInstance().vector_Task[0].isEmpty()));
		Widget_TaskList.isShowWidget = false;
		pastTheTalk();

		// taken again (the elder is beside: the talk key), then three bandits, each where the quest's way leads
		tap(KEY0);
		assertTrue(host.waitFor(5000, () -> Widget_NPCMenu.isShowWidget));
		host.idle(1000);
		accept();
		while (killed() < 3) {
			SceneModel.getInstance().sendSceneEnter(Widget_GameAlert.getInstance().autoWalkBody, (byte) 3);
			assertTrue(host.waitFor(10000, () -> "2".equals(MapData.getInstance().sceneID) && !Data.isShowLoading
					&& !Widget_GameAlert.isShow));
			pastTheTip();
			int before = killed();
			tap(KEY0); // attack: it goes on by itself until the bandit falls
			assertTrue(host.waitFor(20000, () -> killed() > before));
			SceneModel.getInstance().SendSceneAutoWalk((byte) 1, "101");
			assertTrue(host.waitFor(5000, () -> Widget_GameAlert.isShow));
		}
		// the basic attack alone puts no other skill on the common cooldown
		String strike = GameInfo.getInstance().getHotKeyInfo().getHotKey(1).keyValue;
		assertEquals(0L, (long) ReflectionHelpers.getField(GameInfo.getInstance().getMagic(strike), "commonCDTime"));
		// done: a touch on the stick ends the attacking; the way leads back to the elder, whose menu
		// hands the quest in (1411 type "3")
		host.tap(95, 345);
		SceneModel.getInstance().sendSceneEnter(Widget_GameAlert.getInstance().autoWalkBody, (byte) 3);
		assertTrue(host.waitFor(10000, () -> "1".equals(MapData.getInstance().sceneID) && !Data.isShowLoading));
		host.idle(500);
		int money = hero().getPropData(24);
		host.tap(340, 236); // the elder, left of the hero: the walk into him opens his menu
		assertTrue(host.waitFor(5000, () -> Widget_NPCMenu.isShowWidget));
		host.idle(1000);
		assertEquals("[任务] 剿灭山贼 (完成)", menu()[0].trim());
		host.tap(300, 245);
		assertTrue(host.waitFor(3000, () -> Widget_TaskDeal.isShowWidget));
		host.tap(400, 442);
		assertTrue(host.waitFor(5000, () -> hero().getPropData(24) == money + 200));
		assertEquals(3, TaskModel.getInstance().controlType);
		// the kills (20 each) and the reward's 100 pass level 1's cap of 100: level 2 (71208)
		assertTrue(host.waitFor(5000, () -> hero().getPropData(23) == 2));
	}

	@Test
	public void aCriticalStrikeShakesTheCameraHurtsAndPoisonsAndTheBanditDropsABoxToPickUp() throws Exception {
		enter("fight");
		teleport("2", 28 * 24 + 12 + 60, 12 * 24 + 12 + 6); // beside the bandit b7, no other monster near
		CharacterFight bandit = (CharacterFight) MapControler.getInstance().getCharacter("b7");
		int full = bandit.getPropData(4);

		// 旋风斩: always critical, poisons: the bandit is hurt and poisoned (a harmful buff until it
		// falls, and its ticks, 71313, which a quick fall may outrun on the screen); the critical
		// number shakes the camera, and the shake winds down. The shake moves the camera for about
		// half a second; only a shake starts its two seconds' cool-down, which a slow look still sees.
		boolean[] seen = { false, false, false };
		SceneModel.getInstance().id = null;
		tap(KEY1);
		host.waitFor(15000, () -> {
			seen[0] |= bandit.getPropData(6) < full;
			seen[1] |= !bandit.getBuffList((byte) 2).isEmpty() || "b7".equals(SceneModel.getInstance().id);
			seen[2] |= FrameView.s_camOffsetX != 0 || FrameView.s_camShakeInterval > 0;
			return seen[0] && seen[1] && seen[2];
		});
		assertTrue("hurt", seen[0]);
		assertTrue("poisoned", seen[1]);
		assertTrue("shaken", seen[2]);
		assertTrue("settled", host.waitFor(4000, () -> FrameView.s_camOffsetX == 0 && FrameView.s_camOffsetY == 0));

		// the fight goes on by itself until the bandit falls and its box drops
		assertTrue(host.waitFor(20000, () -> bandit.getPropData(6) == 0));
		assertTrue(host.waitFor(5000, () -> GameInfo.getInstance().tempRole instanceof CharacterBox
				&& GameInfo.getInstance().tempRole.beGather));
		tap(KEY0); // 拾取: the gather bar, then 1314
		assertTrue(host.waitFor(8000, () -> "打开宝箱，获得 金疮药 x1".equals(SceneModel.getInstance().gather_Info)));
	}

	@Test
	public void theChiefKillsTheHeroWhoRevivesWeakOrIsOfferedTheMallForAFullRevive() throws Exception {
		enter("dead");
		teleport("2", 35 * 24 + 12 + 60, 25 * 24 + 12 + 6); // beside the bandit chief

		tap(KEY0);
		assertTrue(host.waitFor(30000, () -> Widget_GameAlert.isShow)); // 玩家死亡
		assertEquals(0, hero().getPropData(6));

		host.idle(500);
		host.tap(480, 327); // 满血复活 (1320): no revive pill, the mall is offered
		assertTrue(host.waitFor(5000, () -> Widget_GameShopItemInfo.isShow));
		Widget_GameShopItemInfo.getInstance().Release();
		host.tap(318, 327); // 虚弱复活 (1301 type 4): at the forest's revive point with a fifth of the HP
		assertTrue(host.waitFor(10000, () -> hero() != null && hero().getRoleX() == 4 * 24 + 12
				&& !Data.isShowLoading));
		assertEquals(hero().getPropData(4) / 5, hero().getPropData(6));
	}

	@Test
	public void aHerbIsGatheredThroughTheGatherBarAndHides() throws Exception {
		enter("herb");
		teleport("2", 2 * 24 + 12 + 60, 8 * 24 + 12 + 6); // beside the herb h2
		CharacterGather herb = (CharacterGather) MapControler.getInstance().getCharacter("h2");
		assertTrue(host.waitFor(5000, () -> GameInfo.getInstance().tempRole == herb));

		tap(KEY0); // 采集
		assertTrue(host.waitFor(8000, () -> "采集到 草药 x1".equals(SceneModel.getInstance().gather_Info)));
		assertTrue(host.waitFor(3000, () -> !herb.isShowGather));
	}

	@Test
	public void aSkillIsLearnedFromTheMasterSetOnAHotKeyAndUsed() throws Exception {
		enter("skill");
		host.tap(150, 150); // the weapons master
		assertTrue(host.waitFor(10000, () -> Widget_NPCMenu.isShowWidget));
		host.idle(1000);
		host.tap(300, 245); // 学习技能 (its packet: 1309)
		assertTrue(host.waitFor(5000, () -> Widget_MagicLearnList.isShow));
		host.idle(500);
		host.tap(190, 330); // 剑意
		host.idle(300);
		host.tap(600, 435); // learn (1310): it comes on the first free key (71211)
		assertTrue(host.waitFor(5000, () -> GameInfo.getInstance().getMagic("MG01201") != null
				&& "MG01201".equals(GameInfo.getInstance().getHotKeyInfo().getHotKey(2).keyValue)));
		Widget_MagicLearnList.getInstance().Release();

		// ROLE, 角色属性, the 技能 tab: 旋风斩's next level shows its mana cost, 15, as such
		host.tap(398, 440);
		host.idle(800);
		host.tap(560, 324);
		assertTrue(host.waitFor(5000, () -> Widget_RoleInfo.isShow));
		host.tap(230, 62);
		host.idle(1000);
		List<String> texts = new ArrayList<String>();
		Widget_RoleInfo.getInstance().onDraw(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		}, new Paint());
		assertTrue(texts.toString(), texts.contains("法力消耗：15"));
		host.tap(770, 22);
		host.idle(800);

		// the system menu's 热键设置: the first item key, 更换药品, the bag's first usable thing (1210)
		host.tap(760, 405);
		host.idle(800);
		host.tap(555, 204);
		assertTrue(host.waitFor(5000, () -> Widget_HotKeyInfo.isShow
				&& !(Boolean) ReflectionHelpers.getField(Widget_HotKeyInfo.getInstance(), "isLoading")));
		host.tap(156, 437);
		host.idle(300);
		host.tap(603, 451);
		host.idle(800);
		host.tap(445, 110);
		assertTrue(host.waitFor(5000, () -> GameInfo.getInstance().getHotKeyInfo().isHaveKey(5)));
		assertTrue(host.waitFor(5000, () -> GameInfo.getInstance().getHotKeyInfo().timeType == 0)); // its cooldown (1714)
		host.tap(770, 22);

		teleport("2", 24 * 24 + 12 + 60, 18 * 24 + 12 + 6); // beside the bandit b6
		tap(KEY2); // 剑意: the power-up on the hero
		assertTrue(host.waitFor(5000, () -> !hero().getBuffList((byte) 1).isEmpty()));
		CharacterFight bandit = (CharacterFight) MapControler.getInstance().getCharacter("b6");
		host.idle(1200); // the common cooldown
		tap(KEY1); // 旋风斩
		assertTrue(host.waitFor(5000, () -> bandit.getPropData(6) < bandit.getPropData(4)));
		host.tap(672, 140); // the potion's key (1704)
		assertTrue(host.waitFor(5000, () -> "使用了金疮药".equals(WorldPath.lastAlert())));
		assertTrue(host.waitFor(5000, () -> "9".equals(GameInfo.getInstance().getHotKeyInfo().getHotKey(5).num)));
	}

	@Test
	public void theWorldMapListsAPlacesNpcsAndTeleportsThere() throws Exception {
		enter("map");
		tap(MINIMAP); // 1311
		assertTrue(host.waitFor(5000, () -> Widget_GameMap.isShowWidget));
		host.idle(800);
		host.tap(480, 210); // 城外山林 (1318): its fourteen NPCs
		assertTrue(host.waitFor(5000, () -> (Integer) ReflectionHelpers.getField(Widget_GameMap.getInstance(),
				"lsize") == 14));
		host.idle(1000);
		// eleven rows show: the thumb dragged down reaches the track's end as the list its last row
		host.drag(563, 127, 563, 400);
		assertEquals(3, (int) (Integer) ReflectionHelpers.getField(Widget_GameMap.getInstance(), "curIndex"));
		assertEquals(238, (int) (Integer) ReflectionHelpers.getField(Widget_GameMap.getInstance(), "barY"));
		host.tap(300, 70); // the top row now, the fourth bandit (1305 type 2)
		assertTrue(host.waitFor(5000, () -> Widget_GameAlert.isShow));
		host.idle(500);
		host.tap(480, 327); // 传送
		assertTrue(host.waitFor(10000, () -> "2".equals(MapData.getInstance().sceneID) && !Data.isShowLoading));
		assertEquals(14 * 24 + 12 + 60, hero().getRoleX());
	}
}
