/*
 * Exercises the game's activities and system functions end to end in the world. Each test first
 * creates a new role with inTheWorld, then opens a widget or sends a model request, taps its
 * screen points and waits for the server's reply to show in the models. waitFor, shown and arrive
 * are the waiting helpers, and npcOption does what a tap on an NPC menu entry does. closeWidgets
 * runs after each test because the widgets are static singletons, and one left open would take the
 * next test's taps.
 */
package elnofen.scene.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import elnofen.data.Data;
import elnofen.data.map.control.GameInfo;
import elnofen.model.RoleModel;
import elnofen.model.SceneModel;
import elnofen.model.TaskModel;
import elnofen.model.UserModel;
import elnofen.scene.WorldPath;
import elnofen.scene.logo.Scene_Logo;
import elnofen.view.widget.Widget_AnswerInfo;
import elnofen.view.widget.Widget_CodeInfo;
import elnofen.view.widget.Widget_GameAlert;
import elnofen.view.widget.Widget_HeroMapEnter;
import elnofen.view.widget.Widget_NPCMenu;
import elnofen.view.widget.Widget_PlayerTeach;
import elnofen.view.widget.Widget_RankList;
import elnofen.view.widget.Widget_RiddleInfo;
import elnofen.view.widget.Widget_RoleCopyList;
import elnofen.view.widget.Widget_RoleDayMissionList;
import elnofen.view.widget.Widget_RoleNameUpdate;
import elnofen.view.widget.Widget_Service;
import elnofen.view.widget.Widget_SetSystem;
import elnofen.view.widget.Widget_SystemNotice;
import elnofen.view.widget.Widget_TitleList;
import elnofen.view.widget.Widget_TowerEnter;

import host.GameHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The activity and system jobs, each through the client's own widgets and models against the
 * game-server stand-in, in the world as scripts/activities-*.play reach it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ActivitiesTest {
	/**
	 * Set by inTheWorld, which every test calls first.
	 */
	WorldPath path;
	GameHost host;
	String name;

	/**
	 * Logs in a new account, creates a job-0 role named base plus the path's tag and enters the
	 * world with it: base "x" and tag "042" give "x042".
	 */
	void inTheWorld(String base) throws Exception {
		path = WorldPath.roleList(base);
		host = path.host;
		name = base + path.tag;
		path.create(0, name);
		path.enter();
	}

	/**
	 * Every wait here allows 8 s unless a test passes its own limit.
	 */
	boolean waitFor(java.util.function.BooleanSupplier condition) {
		return host.waitFor(8000, condition);
	}

	/** The widgets are the game's static singletons, which outlive a test: close what these tests open. */
	@After
	public void closeWidgets() {
		Widget_RoleDayMissionList.getInstance().Release();
		Widget_RoleCopyList.getInstance().Release();
		// Widgets without a Release are closed through their show flag.
		Widget_NPCMenu.isShowWidget = false;
		Widget_GameAlert.getInstance().Release();
		Widget_HeroMapEnter.isShowWidget = false;
		Widget_TowerEnter.getInstance().onRelease();
		Widget_AnswerInfo.getInstance().Release();
		Widget_RiddleInfo.getInstance().Release();
		Widget_CodeInfo.getInstance().Release();
		Widget_RankList.isShowWidget = false;
		Widget_SystemNotice.isShowWidget = false;
		Widget_TitleList.getInstance().Release();
		Widget_SetSystem.isShowWidget = false;
		Widget_Service.isShowWidget = false;
		elnofen.view.widget.Widget_Help.isShowWidget = false;
		Widget_RoleNameUpdate.isShowWidget = false;
	}

	/** Waits until condition holds, then a moment more: a widget sets its touch areas as it draws. */
	void shown(java.util.function.BooleanSupplier condition) {
		assertTrue(waitFor(condition));
		// The extra second lets the widget draw, so its touch areas exist before the next tap.
		host.idle(1000);
	}

	/** Opens an NPC's menu (1306) and sends its entry's packet, as Widget_NPCMenu does. */
	void npcOption(String seq, String title, int entry) {
		// Cleared first, so the wait sees this request's reply and not an earlier menu.
		SceneModel.getInstance().sceneNpcMenuBody = null;
		SceneModel.getInstance().SendSceneNpcMenu(seq);
		assertTrue(waitFor(() -> SceneModel.getInstance().sceneNpcMenuBody != null));
		// The entry's title is checked before choosing it, so a changed menu fails here and not at
		// a later step.
		assertEquals(title, SceneModel.getInstance().sceneNpcMenuBody[entry].title);
		// Sends the entry's index as the choice.
		TaskModel.getInstance().SendTaskCatch(entry);
	}

	/** Waits for the scene, then past the hint a fight scene opens with. */
	void arrive(String sceneId) {
		// Waits until the scene id matches and the loading screen is gone.
		assertTrue(waitFor(() -> sceneId.equals(WorldPath.sceneId()) && !Data.isShowLoading));
		host.idle(1000);
		// Taps the centre until any teach hint is gone; nothing is asserted, because a scene may
		// open no hint.
		host.waitFor(3000, () -> {
			if (!Widget_PlayerTeach.isShowWidget) {
				return true;
			}
			host.tap(400, 240);
			return false;
		});
	}

	@Test
	public void dailyMissionsAndDungeonsWalkToTheirNpc() throws Exception {
		inTheWorld("任务");
		Widget_RoleDayMissionList.getInstance().Init();
		shown(() -> RoleModel.getInstance().dayMissionRespBody != null);
		// The first row's name and the second row's progress, as the server sends them.
		assertEquals("每日答题", RoleModel.getInstance().dayMissionRespBody[0].name);
		assertEquals("0/3", RoleModel.getInstance().dayMissionRespBody[1].status);
		host.tap(650, 110); // the first row's 自动寻路
		assertTrue(waitFor(() -> Widget_GameAlert.isShow && Widget_GameAlert.getInstance().autoWalkBody != null));
		assertEquals("活动使者", Widget_GameAlert.getInstance().autoWalkBody.autoName);
		// Both are closed, so the dungeon list can take taps at the same point.
		Widget_GameAlert.getInstance().Release();
		Widget_RoleDayMissionList.getInstance().Release();

		Widget_RoleCopyList.getInstance().Init();
		shown(() -> SceneModel.getInstance().rcl_Body != null);
		assertEquals("虎牢关", SceneModel.getInstance().rcl_Body[1].mapName);
		assertEquals(10, SceneModel.getInstance().rcl_Body[1].enterLevel);
		host.tap(650, 110);
		assertTrue(waitFor(() -> Widget_GameAlert.isShow && Widget_GameAlert.getInstance().autoWalkBody != null));
		assertEquals("英雄使者", Widget_GameAlert.getInstance().autoWalkBody.autoName);
		host.tap(318, 328); // 自动寻路: the role walks up to the NPC
		// The walk ends at y = 17 * 24 + 12 + 24 = 444 pixels, the centre of cell row 18, one
		// below row 17.
		assertTrue(host.waitFor(15000, () -> GameInfo.getInstance().currentCharacter.getRoleY() == 17 * 24 + 12 + 24));
	}

	@Test
	public void theHeroDungeonAndTheTowerTakeTheRoleIn() throws Exception {
		inTheWorld("登塔");
		npcOption("a1", "英雄副本", 0);
		shown(() -> Widget_HeroMapEnter.isShowWidget);
		// The first entry needs a level the new role lacks, and the refusal arrives in hm_Info.
		host.tap(250, 295); // 虎牢关 asks for level 10
		assertTrue(waitFor(() -> "虎牢关需要10级才能进入".equals(SceneModel.getInstance().hm_Info)));
		npcOption("a1", "英雄副本", 0);
		shown(() -> Widget_HeroMapEnter.isShowWidget);
		host.tap(250, 245); // 黄巾营地
		arrive("h1");
		// Leaves the dungeon for scene 1 before the tower.
		npcOption("xh1", "返回新手村", 0);
		arrive("1");

		npcOption("a2", "挑战天王塔", 0);
		shown(() -> Widget_TowerEnter.isShowWidget);
		// A new role starts the tower at floor 1.
		assertEquals(1, SceneModel.getInstance().te_mLayer);
		host.tap(400, 220); // the floor field opens R.layout.towernum
		// Enters floor 1 and confirms the number dialog.
		host.type(1, "1");
		host.press("positive");
		host.tap(400, 298); // 开始挑战
		arrive("t1");
	}

	@Test
	public void theQuizRiddleAndGiftCode() throws Exception {
		inTheWorld("答题");
		SceneModel.getInstance().SendSceneAnswerGetActivity();
		shown(() -> Widget_GameAlert.isShow);
		host.tap(318, 328); // 参加
		// The x positions of answers A to D along y 435. Four right answers and then a wrong one
		// give 5 answered and 4 right.
		int[] choices = { 107, 302, 497, 692, 302 }; // A B C D right, the last one wrong
		for (int i = 0; i < choices.length; i++) {
			// A final copy for the lambda, because i changes.
			int question = i + 1;
			assertTrue(waitFor(() -> Widget_AnswerInfo.isShow && SceneModel.getInstance().questionId == question));
			// Lets the question draw before the tap.
			host.idle(300);
			host.tap(choices[i], 435);
		}
		assertTrue(waitFor(() -> SceneModel.getInstance().isOver == 2));
		assertEquals("共答5题;答对4题;共获得经验200", SceneModel.getInstance().options);

		npcOption("a3", "猜灯谜", 1);
		shown(() -> Widget_RiddleInfo.isShow);
		host.tap(300, 248); // A 重
		assertTrue(waitFor(() -> "猜对了!获得经验50".equals(SceneModel.getInstance().riddleInfo)));

		npcOption("a3", "礼包兑换", 2);
		shown(() -> Widget_CodeInfo.isShow);
		host.tap(400, 300); // the code field opens R.layout.dialog
		// An empty code is confirmed to check that the client refuses it itself.
		host.type(1, "");
		host.press("positive");
		host.tap(400, 390); // 提交: an empty code is refused at once
		// The refusal happens in the client, so it is checked right after the tap with no wait.
		assertEquals("激活码不可为空", WorldPath.lastAlert());
		assertTrue(Widget_CodeInfo.isShow);
		host.tap(400, 300);
		host.type(1, "XINSHOU888");
		host.press("positive");
		host.tap(400, 390);
		// Waits for the reward to reach the character (prop 25 at 100) before checking the
		// message.
		assertTrue(waitFor(() -> GameInfo.getInstance().currentCharacter.getPropData(25) == 100));
		assertEquals("兑换成功!获得新手礼包:银两1000,元宝100", SceneModel.getInstance().codeStrInfo);
	}

	@Test
	public void rankingsNoticeAndTitles() throws Exception {
		inTheWorld("排行");
		SceneModel.getInstance().SendRankList((byte) 3);
		shown(() -> Widget_RankList.isShowWidget && SceneModel.getInstance().rank_ListType == 3);
		// the top ten of the server's roles by level (other tests' roles may outrank this one)
		assertTrue(SceneModel.getInstance().rank_Num > 0 && SceneModel.getInstance().rankList[0].data1.length() > 0);
		host.tap(100, 113); // 财富排名
		assertTrue(waitFor(() -> SceneModel.getInstance().rank_ListType == 1));
		host.tap(100, 212); // 装备总评: nobody has a score here
		assertTrue(waitFor(() -> SceneModel.getInstance().rank_ListType == 4));
		// No role has this score, so the list is empty.
		assertEquals(0, SceneModel.getInstance().rank_Num);
		Widget_RankList.isShowWidget = false;

		SceneModel.getInstance().SendSystemNotice();
		assertTrue(waitFor(() -> Widget_SystemNotice.isShowWidget));
		assertTrue(SceneModel.getInstance().str_Notices.contains("天王塔"));
		Widget_SystemNotice.isShowWidget = false;

		Widget_TitleList.getInstance().Init();
		shown(() -> RoleModel.getInstance().roleTitleListBody != null);
		assertEquals("初入江湖", RoleModel.getInstance().roleTitleListBody[0].title);
		// Two taps: the first selects the row and the second opens its menu.
		host.tap(400, 120);
		host.tap(400, 120); // the selected row's menu
		host.tap(465, 147); // 显示
		// The chosen title becomes the character's.
		assertTrue(waitFor(() -> "初入江湖".equals(GameInfo.getInstance().currentCharacter.getRoleTitle())));
	}

	/**
	 * A role's settings live on the server (the role body carries them) and, for the start, in
	 * the phone's store under the role's id. Where the store lacks them (another phone, a new
	 * install), entering the role must put the server's there, so the next start applies them.
	 */
	@Test
	public void settingsAreKeptForTheRoleAcrossARestart() throws Exception {
		inTheWorld("设置");
		String id = GameInfo.getInstance().currentCharacter.roleID;
		Widget_SetSystem.getInstance().setSelectValue();
		// Lets the settings widget draw its buttons before the taps.
		host.idle(1000);
		host.tap(595, 190); // 音乐: 关
		// Turning music off shows at once in Data.isPlayMusic.
		assertTrue(waitFor(() -> !Data.isPlayMusic));
		host.tap(625, 65); // 屏蔽
		host.idle(300);
		// again: the first switch may race the render thread still drawing the sound tab, which
		// lays its buttons' hit boxes over the ones of this tab after the switch cleared them
		host.tap(625, 65);
		host.tap(435, 190); // 屏蔽其他玩家: 开
		assertTrue(waitFor(() -> "1".equals(SceneModel.getInstance().set_Value)));
		Widget_SetSystem.isShowWidget = false;

		// another phone: nothing of this role in its store
		RuntimeEnvironment.getApplication().getSharedPreferences("elnofen.system." + id, Context.MODE_PRIVATE)
				.edit().clear().commit();
		// entering the role there: the role body brings the server's settings (61203)
		RoleModel.getInstance().role_Body = null;
		RoleModel.getInstance().sendEnterRole(Integer.parseInt(id), UserModel.getInstance().strloginCode);
		assertTrue(waitFor(() -> RoleModel.getInstance().role_Body != null));
		// Waits to be back in scene 1.
		arrive("1");

		// Set on, so that only the restored setting can turn it off.
		Data.isPlayMusic = true;
		// dataInit reads the store as a fresh start does, so music being off shows that the
		// server's setting was written there.
		new Scene_Logo().dataInit(); // the next start
		assertFalse(Data.isPlayMusic);
	}

	@Test
	public void feedbackGoesToTheGameMasterAndHelpOpens() throws Exception {
		inTheWorld("客服");
		// Opens the system menu; idle lets it draw.
		host.tap(750, 400); // SYSTEM
		host.idle(800);
		host.tap(555, 244); // 客服建议
		shown(() -> Widget_Service.isShowWidget);
		// The first send, with the field empty, opens the input dialog instead of sending.
		host.tap(550, 445); // 发送 with nothing typed opens the input first
		host.type(1, "希望增加更多副本");
		host.press("positive");
		// The second send, now with text, goes to the server.
		host.tap(550, 445);
		assertTrue(waitFor(() -> "感谢您的建议,客服会尽快处理!".equals(WorldPath.lastAlert())));
		// The widget closes on success.
		assertFalse(Widget_Service.isShowWidget);

		// Waits for the alert to go before tapping the system menu again.
		host.idle(3000); // the alert goes
		host.tap(750, 400);
		host.idle(800);
		host.tap(555, 284); // 游戏帮助
		assertTrue(waitFor(() -> elnofen.view.widget.Widget_Help.isShowWidget));
	}

	@Test
	public void labelRewardStaminaPillAndRename() throws Exception {
		inTheWorld("奖励");
		// A new role holds no ingots, so the exchange is refused and the reason arrives in
		// labelInfo.
		RoleModel.getInstance().SendRoleExchangeBag(); // the pill label's 确定: 20 ingots, none held
		assertTrue(waitFor(() -> "元宝不足,兑换体力丹需要20元宝".equals(RoleModel.getInstance().labelInfo)));
		// Prop 24 before the reward, to check that it grows by exactly 250.
		int silver = GameInfo.getInstance().currentCharacter.getPropData(24);
		RoleModel.getInstance().SendRoleReceiveRewards();
		assertTrue(waitFor(() -> GameInfo.getInstance().currentCharacter.getPropData(24) == silver + 250));
		// A second claim on the same day is refused.
		RoleModel.getInstance().SendRoleReceiveRewards(); // once a day
		assertTrue(waitFor(() -> "今日奖励已领取,明日再来".equals(RoleModel.getInstance().labelInfo)));

		// the rename offered after an account upgrade (UserModel, 61110)
		Widget_RoleNameUpdate.isShowWidget = true;
		host.idle(1000);
		host.tap(400, 205); // the name field opens R.layout.input
		// The tag keeps the new name unique on the server.
		String renamed = "新名" + path.tag;
		host.type(1, renamed);
		host.press("positive");
		host.tap(270, 383); // 确定
		// Waits for the new name to reach the character.
		assertTrue(waitFor(() -> renamed.equals(GameInfo.getInstance().currentCharacter.roleName)));
	}
}
