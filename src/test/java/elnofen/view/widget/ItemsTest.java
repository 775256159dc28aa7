/*
 * Runs each item job end to end. inTheWorld resets the static widgets and models left by earlier
 * tests, then creates and enters a fresh role. Each test then sends requests through the game's
 * models, or taps the widgets, and waits for the server's replies to change the character's
 * properties, the bag page or widget state. Properties are read by index through getPropData.
 * bagItem searches only the bag page Widget_BagInfo currently holds, so a test that pages the bag
 * changes what it can find. Every wait polls for up to eight seconds while the host keeps the game
 * running.
 */
package elnofen.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnevan.android.cn.resumingad.CNAdDialog;

import elnofen.data.map.control.GameInfo;
import elnofen.data.role.CharacterUser;
import elnofen.model.CommonModel;
import elnofen.model.ItemModel;
import elnofen.model.PayFeeModel;
import elnofen.model.SceneModel;
import elnofen.model.TaskModel;
import elnofen.network.command.response.body.ItemBagListBody;
import elnofen.network.command.response.body.PillItemBody;
import elnofen.scene.WorldPath;

import host.GameHost;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The character, bag, shop, mall, exchange, equipment-work and pill jobs, each through the
 * client's own widgets and models against the game-server stand-in, in the world as
 * scripts/items-*.play reach it. A new role starts with 1000 silver and the stand-in's newcomer
 * bag (青铜剑, 布衣, 布帽, potions, a 新手礼包, charms, gems, stones, a scroll, ore and hide).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ItemsTest {
	/**
	 * Both are set by inTheWorld at the start of each test.
	 */
	GameHost host;
	CharacterUser me;

	void inTheWorld(String base) throws Exception {
		// the widgets and models are the game's statics, which outlive an earlier test in this JVM
		if (Widget_RoleInfo.isShow) {
			Widget_RoleInfo.getInstance().Release();
		}
		if (Widget_ItemStrong.isShow) {
			Widget_ItemStrong.getInstance().Release();
		}
		if (Widget_ShopSuper.isShow) {
			Widget_ShopSuper.getInstance().Release();
		}
		if (Widget_Shop.isShow) {
			Widget_Shop.getInstance().Release();
		}
		if (Widget_ShopItemChange.isShow) {
			Widget_ShopItemChange.getInstance().Release();
		}
		if (Widget_ItemScrollMade.isShow) {
			Widget_ItemScrollMade.getInstance().Release();
		}
		Widget_BagInfo.getInstance().Release();
		Widget_NumInfo.getInstance().Release();
		// These two flags are only cleared, with no release.
		Widget_ItemInfo.isShow = false;
		Widget_ReCharge.isShowWidget = false;
		ItemModel items = ItemModel.getInstance();
		// Model results are reset to null, -1 or 0 so that waits in the next test pass only on a
		// fresh reply.
		items.itemBagListBody = null;
		items.SynAttriButeSuitViewBody = null;
		items.suitType = -1;
		items.equipScore = 0;
		items.curItemData = null;
		items.itemMakeBody = null;
		items.itemSuperBody = null;
		// -1 matches no command id, so a wait on a particular reqCmdID passes only after a new
		// reply.
		CommonModel.getInstance().reqCmdID = -1;
		WorldPath path = WorldPath.roleList(base);
		host = path.host;
		// The role takes job index 0 and the name base plus the path tag, so each test's role has
		// its own name.
		path.create(0, base + path.tag);
		path.enter();
		// Read after enter, once the current character exists.
		me = GameInfo.getInstance().currentCharacter;
	}

	boolean waitFor(BooleanSupplier condition) {
		return host.waitFor(8000, condition);
	}

	/** The role screen on its equipment tab with the bag, as the bottom bar's 物品 opens it. */
	void openBag() {
		Widget_RoleInfo.getInstance().Init(me);
		Widget_RoleInfo.getInstance().setPageIndex((byte) 1);
		bagDrawn();
	}

	/** Waits for the bag's list and a frame that drew it (touches use the places drawing set). */
	void bagDrawn() {
		assertTrue(waitFor(() -> Widget_BagInfo.getInstance().itemBagListBody != null
				&& (Integer) ReflectionHelpers.getField(Widget_BagInfo.getInstance(), "bagRight") > 0));
	}

	/** The bag page's entry of that name, or null. */
	static ItemBagListBody bagItem(String name) {
		// Returns the first match by name, so with two stacks of one name only the first is seen;
		// a null list gives null.
		ItemBagListBody[] list = Widget_BagInfo.getInstance().itemBagListBody;
		for (int i = 0; list != null && i < list.length; i++) {
			if (list[i].itemName.equals(name)) {
				return list[i];
			}
		}
		return null;
	}

	int count(String name) {
		ItemBagListBody it = bagItem(name);
		// A missing item counts as 0, so waits can test for a stack running out.
		return it == null ? 0 : it.itempNum;
	}

	void use(String name) {
		// Uses the item by its code, with type 0, on the current role; a name not on the shown
		// page makes bagItem return null and this line throw NullPointerException.
		ItemModel.getInstance().SendItemBeUse(bagItem(name).itemCode, (byte) 0, me.roleID);
	}

	static boolean worn(String name) {
		// Empty worn slots are null and skipped.
		ItemBagListBody[] worn = Widget_RoleEquip.getInstance().itemBodyListBody;
		for (int i = 0; worn != null && i < worn.length; i++) {
			if (worn[i] != null && worn[i].itemName.equals(name)) {
				return true;
			}
		}
		return false;
	}

	/** Opens the merchant's menu (1306) and picks an entry as Widget_NPCMenu does. */
	void merchant(int entry, String title) {
		// Cleared first so the wait below passes only on the reply to this request.
		SceneModel.getInstance().sceneNpcMenuBody = null;
		SceneModel.getInstance().SendSceneNpcMenu("n2");
		assertTrue(waitFor(() -> SceneModel.getInstance().sceneNpcMenuBody != null));
		// The entry's title is checked before it is picked, so a changed menu order fails here
		// instead of opening the wrong screen.
		assertEquals(title, SceneModel.getInstance().sceneNpcMenuBody[entry].title);
		// Setting menuIndex and then calling DealSelectMenu selects the entry without a touch.
		Widget_NPCMenu.getInstance().menuIndex = entry;
		Widget_NPCMenu.getInstance().DealSelectMenu();
	}

	@Test
	public void theRoleWearsEquipmentAndItsSuit() throws Exception {
		inTheWorld("装备");
		openBag();
		// Property 4 is 200 before anything is worn.
		assertEquals(200, me.getPropData(4));
		for (String name : new String[] { "青铜剑", "布衣", "布帽" }) {
			use(name);
			// Each item must show as worn before the next is used, so the three requests are never
			// in flight together.
			assertTrue(waitFor(() -> worn(name)));
		}
		assertEquals(40, me.getPropData(8)); // 物攻 20 and the sword's 20
		assertEquals(300, me.getPropData(4)); // 布衣 50, 布帽 20, the suit 30
		// The suit type and score are waited for on their own, apart from the property change.
		assertTrue(waitFor(() -> ItemModel.getInstance().suitType == 2 && ItemModel.getInstance().equipScore == 125));
		// The role id is a string on the character and is parsed to int for this request.
		ItemModel.getInstance().SendItemSuitView((byte) 1, Integer.parseInt(me.roleID));
		assertTrue(waitFor(() -> ItemModel.getInstance().SynAttriButeSuitViewBody != null));
		assertEquals(1, ItemModel.getInstance().suitTypeResp);
		assertEquals(0, ItemModel.getInstance().suitLevel); // 灵器套装
		// taking the cap off breaks the suit
		ItemModel.getInstance().SendItemBeUse(Widget_RoleEquip.getInstance().itemBodyListBody[0].itemCode, (byte) 0,
				me.roleID);
		// Using the worn item in slot 0 takes it off; the cap returns to the bag and property 4
		// loses its 20 and the suit's 30, from 300 to 250.
		assertTrue(waitFor(() -> !worn("布帽") && bagItem("布帽") != null));
		assertEquals(250, me.getPropData(4));
	}

	@Test
	public void theBagsPagesDetailsUseDropMoveAndSort() throws Exception {
		inTheWorld("背包");
		openBag();
		host.tap(538, 113); // 背包2
		// The second page holds 兽皮 but not the sword, which shows the page really changed.
		assertTrue(waitFor(() -> bagItem("兽皮") != null && bagItem("青铜剑") == null));
		assertEquals(2, count("兽皮"));
		// Back to the first page, which all later lookups search.
		host.tap(448, 113);
		assertTrue(waitFor(() -> bagItem("青铜剑") != null));
		ItemBagListBody sword = bagItem("青铜剑");
		// Viewing details opens Widget_ItemInfo; its flag is cleared by hand afterwards.
		ItemModel.getInstance().SendItemViewInfo(sword.itemID, sword.itemCode, false);
		assertTrue(waitFor(() -> Widget_ItemInfo.isShow && ItemModel.getInstance().curItemData != null));
		assertEquals(1, ItemModel.getInstance().curItemData.partIndex); // 武器
		Widget_ItemInfo.isShow = false;
		use("新手礼包");
		// Using the gift pack raises properties 25 and 27 to 100 and 50 and removes the pack from
		// the bag.
		assertTrue(waitFor(() -> me.getPropData(25) == 100 && me.getPropData(27) == 50 && bagItem("新手礼包") == null));
		// Handle type 2 with a count of 2 must leave the ore stack at 3.
		ItemModel.getInstance().SendItemHandle((byte) 2, "", bagItem("铁矿").itemCode, (byte) 2);
		assertTrue(waitFor(() -> count("铁矿") == 3));
		// Moving 兽皮 to bag 2 takes it off the page shown and sets strInfo to the message checked
		// next.
		ItemModel.getInstance().SendItemMoveAction(bagItem("兽皮").itemCode, (byte) 0, (byte) 1);
		assertTrue(waitFor(() -> bagItem("兽皮") == null));
		assertEquals("兽皮已移动到背包2", ItemModel.getInstance().strInfo);
		ItemModel.getInstance().SendItemCleanBagHouse((byte) 0, (byte) 0);
		assertTrue(waitFor(() -> bagItem("布帽").currentLine == 0 && bagItem("布帽").currentRow == 0));
	}

	@Test
	public void theShopsMoneyAfterBuyingAndSelling() throws Exception {
		inTheWorld("商店");
		merchant(0, "购买物品");
		// The bag list is waited for as well as the shop, because the sale below looks the ore up
		// in it.
		assertTrue(waitFor(() -> Widget_Shop.isShow && Widget_Shop.getInstance().shopItemList != null
				&& Widget_BagInfo.getInstance().itemBagListBody != null));
		assertEquals("金疮药", Widget_Shop.getInstance().shopItemList[0].itemName);
		assertEquals(20, Widget_Shop.getInstance().shopItemList[0].get_PriceValue);
		assertEquals(1000, me.getPropData(24));
		// A potion costs 20, so buying 3 takes silver from 1000 to 940 and the potion stack from
		// 10 to 13.
		ItemModel.getInstance().SendItemHandle((byte) 0, ItemModel.getInstance().shopID, "200001", (byte) 3);
		assertTrue(waitFor(() -> me.getPropData(24) == 940 && count("金疮药") == 13));
		// Selling 3 ore adds 24, 8 each, taking silver to 964 and the ore to 2.
		ItemModel.getInstance().SendItemHandle((byte) 1, "", bagItem("铁矿").itemCode, (byte) 3);
		assertTrue(waitFor(() -> me.getPropData(24) == 964 && count("铁矿") == 2));
		// five swords cost 1000: refused, nothing changes
		ItemModel.getInstance().strInfo = null;
		ItemModel.getInstance().SendItemHandle((byte) 0, ItemModel.getInstance().shopID, "100101", (byte) 5);
		assertTrue(waitFor(() -> "银币不足".equals(ItemModel.getInstance().strInfo)));
		// The refused purchase leaves both the silver and the sword count unchanged.
		assertEquals(964, me.getPropData(24));
		assertEquals(1, count("青铜剑"));
	}

	@Test
	public void theMallSellsForIngotsAndOffersRecharge() throws Exception {
		inTheWorld("商城");
		Widget_ShopSuper.getInstance().Init();
		assertTrue(waitFor(() -> Widget_ShopSuper.getInstance().isUpdataItemList));
		assertEquals("力量丹", ItemModel.getInstance().itemSuperBody[0].itemName);
		// curFrameR is private and set when the mall draws; the taps below need the positions that
		// drawing sets.
		assertTrue(waitFor(() -> (Integer) ReflectionHelpers.getField(Widget_ShopSuper.getInstance(), "curFrameR") > 0));
		host.tap(342, 135); // 购买: the count dialog
		assertTrue(Widget_NumInfo.isShow);
		host.tap(290, 340); // 确定 with no ingots
		assertEquals("元宝不足！点击确定去充值...", WorldPath.lastAlert());
		host.tap(320, 270); // 确定: the fee list
		// Five fees come back, and the first fee body holds its money values joined by #.
		assertTrue(waitFor(() -> Widget_ReCharge.isShowWidget && Widget_ReCharge.getInstance().listSize == 5));
		assertEquals("1#2#5#10#15", PayFeeModel.getInstance().feeBody[0].feeMoney);
		// the 10元宝 row runs the carrier billing over the game, which ends unpaid; the game comes back
		// on a new connection with its session, which is still the role in the world
		host.tap(200, 70);
		// The billing flow takes the foreground with a dialog; answering it must bring the game
		// activity back, showing a CNAdDialog.
		assertTrue(waitFor(() -> host.front() != host.activity && host.dialog() != null));
		host.press("positive");
		assertTrue(waitFor(() -> host.front() == host.activity && host.dialog() instanceof CNAdDialog));
		host.dialog().dismiss(); // the platform's resume ad
		// Asking for the bag list afresh shows the new connection still serves this role.
		ItemModel.getInstance().SendItemBagList((byte) 0, (byte) 0);
		assertTrue(waitFor(() -> ItemModel.getInstance().itemBagListBody != null));
		for (ItemBagListBody it : ItemModel.getInstance().itemBagListBody) {
			if (it.itemName.equals("新手礼包")) {
				ItemModel.getInstance().SendItemBeUse(it.itemCode, (byte) 0, me.roleID);
			}
		}
		assertTrue(waitFor(() -> me.getPropData(25) == 100));
		// Buying item 210001 once must take property 25 from the gift pack's 100 down to 80.
		ItemModel.getInstance().SendItemHandle((byte) 0, ItemModel.getInstance().shopID, "210001", (byte) 1);
		assertTrue(waitFor(() -> me.getPropData(25) == 80));
	}

	@Test
	public void theExchangeShopTakesHonour() throws Exception {
		inTheWorld("兑换");
		openBag();
		use("新手礼包");
		// The gift pack gives property 27 its 50, which the exchange spends.
		assertTrue(waitFor(() -> me.getPropData(27) == 50));
		Widget_RoleInfo.getInstance().Release();
		merchant(1, "荣誉兑换");
		assertTrue(waitFor(() -> Widget_ShopItemChange.isShow));
		assertEquals("玉坠", ItemModel.getInstance().itemExChangeInfoBody[0].itemBody.itemName);
		assertEquals(30, ItemModel.getInstance().itemExChangeInfoBody[0].costMoney);
		// Exchanging item 100301 costs 30, taking 50 to 20; a second exchange is then refused and
		// leaves 20.
		ItemModel.getInstance().SendItemExHandler(ItemModel.getInstance().shopID, 100301, (byte) 1);
		assertTrue(waitFor(() -> me.getPropData(27) == 20));
		ItemModel.getInstance().SendItemExHandler(ItemModel.getInstance().shopID, 100301, (byte) 1);
		assertTrue(waitFor(() -> "荣誉不足".equals(WorldPath.lastAlert())));
		assertEquals(20, me.getPropData(27));
	}

	/** Waits until the strengthen screen takes touches again: no request pending, no bar, no animation. */
	void settled(Widget_ItemStrong strong) {
		assertTrue(waitFor(() -> !(Boolean) ReflectionHelpers.getField(strong, "isLoading")
				&& !(Boolean) ReflectionHelpers.getField(strong, "isLoadLine")
				&& !(Boolean) ReflectionHelpers.getField(strong, "isFinishAction")));
	}

	@Test
	public void equipmentWorkChangesMoneyAndItems() throws Exception {
		inTheWorld("强化");
		Widget_ItemStrong strong = Widget_ItemStrong.getInstance();
		strong.Init();
		bagDrawn();
		host.tap(442, 160); // 青铜剑
		host.tap(545, 288); // 添加: its 强化符 follows (2001)
		assertTrue(waitFor(() -> strong.isUpdata && strong.itemList[1] != null));
		// A freshly added charm on an unstrengthened sword gives a 100% rate.
		assertEquals("成功率：100%", strong.successRate);
		host.tap(335, 330); // 强化 (2002)
		// Strengthening costs 100 silver, 1000 to 900, and raises the level to 1.
		assertTrue(waitFor(() -> me.getPropData(24) == 900 && strong.itemStrongLevel == 1));
		// Each step waits for the screen to settle before its next tab or slot taps.
		settled(strong);
		// 镶嵌 without a hole: refused by 60004 naming 2011
		host.tap(270, 65);
		host.tap(442, 160);
		host.tap(545, 288);
		assertTrue(waitFor(() -> strong.itemList[2] != null));
		host.tap(335, 330);
		// The refusal comes back as a common reply naming command 2011, read from reqCmdID and
		// reqInfo.
		assertTrue(waitFor(() -> CommonModel.getInstance().reqCmdID == 2011));
		assertEquals("装备没有空余的孔", CommonModel.getInstance().reqInfo);
		settled(strong);
		// 打孔 (2011 type 3) for 100 silver, then the gem goes in (type 1) for 50
		host.tap(380, 65);
		host.tap(442, 160);
		host.tap(545, 288);
		assertTrue(waitFor(() -> strong.itemList[2] != null && strong.isUpdata));
		host.tap(335, 330);
		// Punching a hole costs 100, from 900 to 800.
		assertTrue(waitFor(() -> me.getPropData(24) == 800));
		settled(strong);
		// Back on the tab at 270,65, the gem now goes into the new hole for 50, 800 to 750, and
		// the inlay bodies arrive.
		host.tap(270, 65);
		host.tap(442, 160);
		host.tap(545, 288);
		assertTrue(waitFor(() -> strong.itemList[2] != null && strong.isUpdata));
		host.tap(335, 330);
		assertTrue(waitFor(() -> me.getPropData(24) == 750 && ItemModel.getInstance().itemInlayBodys != null));
		// The strengthen screen is released before the bag is opened on the role screen.
		strong.Release();
		// 点化 from the bag (1767): the sword becomes a 宝器 for 200 silver and the charm
		openBag();
		ItemModel.getInstance().SendItemEquipRefine(bagItem("青铜剑").itemCode);
		// Refining costs 200, from 750 to 550, sets the sword's quality to 1 and uses up the
		// 宝器点化符.
		assertTrue(waitFor(() -> me.getPropData(24) == 550 && bagItem("青铜剑").itemQuality == 1));
		assertNull(bagItem("宝器点化符"));
		// 打造 from the scroll (1760, 1761 answered by 60004)
		Widget_ItemScrollMade.getInstance().Init(bagItem("铁剑图纸"));
		// Opening the scroll screen fetches its materials, and the first one needs 3.
		assertTrue(waitFor(() -> ItemModel.getInstance().itemMakeBody != null));
		assertEquals(3, ItemModel.getInstance().itemMakeBody[0].requiredNum);
		ItemModel.getInstance().SendItemMakeAction(bagItem("铁剑图纸").itemCode);
		// The make result also arrives as a common reply, under 1761.
		assertTrue(waitFor(() -> CommonModel.getInstance().reqCmdID == 1761));
		assertEquals("打造成功，获得铁剑", CommonModel.getInstance().reqInfo);
	}

	@Test
	public void pillsTakenShowOnThePillTab() throws Exception {
		inTheWorld("丹药");
		openBag();
		use("力量丹");
		// The pill raises property 0 to 12 and leaves one in the stack.
		assertTrue(waitFor(() -> me.getPropData(0) == 12 && count("力量丹") == 1));
		host.tap(385, 62); // a tap on 丹药 is refused
		assertEquals("功能未开启", WorldPath.lastAlert());
		assertFalse(Widget_PillInfo.isShow);
		host.drag(320, 62, 390, 62); // a drag along the tabs reaches it (1224)
		assertTrue(waitFor(() -> Widget_PillInfo.isShow
				&& ReflectionHelpers.getField(Widget_PillInfo.getInstance(), "pillItem") != null));
		// pillItem is a private two-dimensional array read by reflection; the pill taken sits at
		// [0][0] with a count of 1.
		PillItemBody[][] pills = ReflectionHelpers.getField(Widget_PillInfo.getInstance(), "pillItem");
		assertNotNull(pills[0][0]);
		assertEquals(1, pills[0][0].count);
	}
}
