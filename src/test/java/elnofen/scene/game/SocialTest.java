package elnofen.scene.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import elnofen.data.map.control.GameInfo;
import elnofen.data.map.control.MapControler;
import elnofen.data.role.CharacterBase;
import elnofen.model.AuctionModel;
import elnofen.model.FactionModel;
import elnofen.model.IMModel;
import elnofen.model.ItemModel;
import elnofen.model.MailModel;
import elnofen.model.RoleModel;
import elnofen.model.SceneModel;
import elnofen.model.TeamModel;
import elnofen.network.command.request.RequestAuctionBuction;
import elnofen.network.command.request.RequestFactionApplicaiton;
import elnofen.network.command.request.RequestFactionQuery;
import elnofen.network.command.request.RequestMailReceiveMailReqMessage;
import elnofen.network.command.request.RequestMailTakeAttachReqMessage;
import elnofen.network.command.request.RequestPKHandleInviet;
import elnofen.network.command.request.RequestRoleChart;
import elnofen.network.command.request.RequestSceneEnter;
import elnofen.network.command.request.RequestTeamHandleInvie;
import elnofen.network.command.request.RequestTranUserLock;
import elnofen.network.command.request.RequestTranUserTransferItemSelect;
import elnofen.network.command.request.RequestTranUserTransferOk;
import elnofen.network.command.response.body.ItemBagListBody;
import elnofen.scene.WorldPath;
import elnofen.scene.game.WalkTest.OtherPlayer;
import elnofen.view.widget.Widget_Auction_Sell;
import elnofen.view.widget.Widget_Bargaining;
import elnofen.view.widget.Widget_PKResult;
import elnofen.view.widget.Widget_RoleInfoLook;

import host.GameHost;

import java.io.DataInputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The jobs between players: the hero in the game meets a second player that speaks the
 * protocol through the game's own request classes (WalkTest.OtherPlayer), both on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SocialTest {
	GameHost host;
	OtherPlayer other;
	int heroId;

	/** The hero (a 剑豪) in the world, and the other player (a 猛将) beside it. */
	void meet(String name) throws Exception {
		WorldPath path = WorldPath.roleList(name);
		path.create(0, "关羽" + path.tag);
		path.enter();
		host = path.host;
		heroId = Integer.parseInt(GameInfo.getInstance().currentCharacter.roleID);
		other = new OtherPlayer(host, "other" + System.nanoTime() % 1000000, "张飞" + path.tag);
		String otherId = String.valueOf(other.roleId);
		assertTrue(host.waitFor(5000, () -> MapControler.getInstance().getCharacter(otherId) != null));
	}

	@After
	public void otherLeaves() throws Exception {
		if (other != null) {
			other.socket.close();
		}
	}

	/** How many of the item the hero's bag holds, as the bag's first page (1702) lists it. */
	int held(String name) {
		ItemModel.getInstance().itemBagListBody = null;
		ItemModel.getInstance().SendItemBagList((byte) 0, (byte) 0);
		assertTrue(host.waitFor(5000, () -> ItemModel.getInstance().itemBagListBody != null));
		int n = 0;
		for (ItemBagListBody b : ItemModel.getInstance().itemBagListBody) {
			n += b.itemName.equals(name) ? b.itempNum : 0;
		}
		return n;
	}

	String codeOf(String name) {
		held(name);
		for (ItemBagListBody b : ItemModel.getInstance().itemBagListBody) {
			if (b.itemName.equals(name)) {
				return b.itemCode;
			}
		}
		throw new AssertionError("no " + name);
	}

	@Test
	public void chatFriendsInspectAndTeam() throws Exception {
		meet("social");
		String otherId = String.valueOf(other.roleId);

		// chat: a local line with an item link (the chat's own tag) reaches the other (71801);
		// the other's local line shows in the bubble over its character
		String link = "/c1[ 青铜剑 ]/cc[CODE" + codeOf("青铜剑") + "-100101/CODE]";
		IMModel.getInstance().SendRoleChart((byte) 2, 0, "大家好" + link);
		DataInputStream chat = other.await(71801);
		assertEquals(2, chat.readByte());
		chat.readByte();
		assertEquals(String.valueOf(heroId), chat.readUTF());
		chat.readUTF();
		assertTrue(chat.readUTF().endsWith(":大家好" + link));
		other.send(new RequestRoleChart((byte) 2, 0, "幸会"));
		CharacterBase seen = MapControler.getInstance().getCharacter(otherId);
		host.waitFor(5000, () -> "幸会".equals(ReflectionHelpers.getField(seen.getSceneTalk(), "strMsg")));
		assertEquals("幸会", ReflectionHelpers.getField(seen.getSceneTalk(), "strMsg"));

		// friends: added from the player menu's request (1901), listed (1902 -> 61902), deleted
		IMModel.getInstance().SendRelationOperationAction((byte) 0, (byte) 0, seen.roleName, other.roleId);
		IMModel.getInstance().SendRelationListAction((byte) 0, (byte) 0);
		assertTrue(host.waitFor(5000, () -> IMModel.getInstance().list_RoleNum == 1
				&& IMModel.getInstance().list_RoleID[0] == other.roleId));
		IMModel.getInstance().SendRelationOperationAction((byte) 1, (byte) 0, seen.roleName, other.roleId);
		assertTrue(host.waitFor(5000, () -> WorldPath.lastAlert().endsWith("从好友中删除")));
		IMModel.getInstance().SendRelationListAction((byte) 0, (byte) 0);
		assertTrue(host.waitFor(5000, () -> IMModel.getInstance().list_RoleNum == 0));

		// inspect: 1215 -> 61215 opens the look screen on the other's role
		RoleModel.getInstance().SendRoleLookRoleInfo(other.roleId);
		assertTrue(host.waitFor(5000, () -> Widget_RoleInfoLook.isShow));
		assertEquals(seen.roleName, RoleModel.getInstance().lookRoleInfoBody.roleName);
		host.tap(770, 20);
		assertTrue(host.waitFor(2000, () -> !Widget_RoleInfoLook.isShow));

		// team: the invitation reaches the other (62202); its acceptance (2203) makes a team of two
		TeamModel.getInstance().sendInvietMember(other.roleId);
		DataInputStream invite = other.await(62202);
		assertEquals(heroId, invite.readInt());
		other.send(new RequestTeamHandleInvie((byte) 0, heroId));
		assertTrue(host.waitFor(5000, () -> TeamModel.getInstance().memberCount == 2));
		TeamModel.getInstance().sendKickMember(other.roleId, seen.roleName);
		// the team of one left breaks up (62201 type 2): the hero's team data is dropped
		assertTrue(host.waitFor(5000, () -> TeamModel.getInstance().roleID == null));
	}

	@Test
	public void tradeMovesTheLockedGoodsAndTheDuelEndsWithAResult() throws Exception {
		meet("trade");
		int potions = held("金疮药");
		String code = codeOf("金疮药");

		// the other accepts the trade (1751 -> 61752, 1753): both sides' trade screens open
		ItemModel.getInstance().SendTranUserTransferItem(other.roleId);
		other.await(61752);
		other.send(new RequestTranUserTransferItemSelect(heroId, (byte) 0));
		assertTrue(host.waitFor(5000, () -> Widget_Bargaining.isShow));
		Widget_Bargaining trade = Widget_Bargaining.getInstance();
		// its buttons are placed when it is first drawn
		assertTrue(host.waitFor(5000, () -> (int) ReflectionHelpers.getField(trade, "bottonR") > 0));

		// the lock rule: no trade before both sides have locked, no second lock
		host.tap(200, 452);
		assertFalse(trade.isJiaoYi);
		ItemModel.getInstance().SendTranUserLock(0, code + ",3;");
		assertTrue(host.waitFor(5000, () -> trade.isSuoSelf));
		host.tap(200, 452);
		assertFalse(trade.isJiaoYi);
		other.send(new RequestTranUserLock(0, ""));
		assertTrue(host.waitFor(5000, () -> trade.isSuoOther));
		host.tap(200, 452);
		assertTrue(trade.isJiaoYi);
		other.send(new RequestTranUserTransferOk());
		assertTrue(host.waitFor(5000, () -> !Widget_Bargaining.isShow));
		assertEquals("交易成功", WorldPath.lastAlert());
		assertEquals(potions - 3, held("金疮药"));

		// the duel: invited (71315), accepted (1316); both go to the arena, count down, and the
		// result shows there before both come back
		SceneModel.getInstance().SendPKInviet((byte) 0, other.roleId);
		other.await(71315);
		other.send(new RequestPKHandleInviet((byte) 0, "", (byte) 0, heroId));
		other.await(71316);
		other.send(new RequestSceneEnter("1", "pk1", (short) 540, (short) 372, (byte) 1, false, (byte) 0, 0));
		assertTrue(host.waitFor(5000, () -> "pk1".equals(WorldPath.sceneId())));
		assertTrue(host.waitFor(15000, () -> Widget_PKResult.isShowWidget));
		assertTrue(host.waitFor(15000, () -> "1".equals(WorldPath.sceneId())));
	}

	/** ITEM, 拍卖, then the auction menu's row at y: 寄拍物品 170, the buy screen 216. */
	void auctionMenu(int y) {
		host.tap(458, 440);
		host.idle(1000);
		host.tap(560, 405);
		host.idle(1000);
		host.tap(400, y);
	}

	/** The sell screen's price box: the dialog, the text typed, 确定. */
	void sellPrice(String text) {
		host.tap(245, 405);
		host.idle(500);
		host.type(1, text);
		host.press("positive");
	}

	@Test
	public void mailPaidOnDeliveryAuctionPagesAndFaction() throws Exception {
		meet("post");
		String name = MapControler.getInstance().getCharacter(String.valueOf(other.roleId)).roleName;

		// mail with money, three 金疮药 and a charge of 50 silver on delivery (1771)
		int potions = held("金疮药");
		MailModel.getInstance().SendMailReqMessage(name, "军粮", "货到付款", 100, 0, codeOf("金疮药") + ",3;", 50, 0);
		assertTrue(host.waitFor(5000, () -> MailModel.getInstance().SMY == 900));
		assertEquals(potions - 3, held("金疮药"));
		// the other takes it (1772, 1774): it pays 50 and gets the 100
		other.send(new RequestMailReceiveMailReqMessage(1));
		DataInputStream box = other.await(61772);
		box.readByte();
		box.readInt();
		box.readInt();
		assertEquals(1, box.readByte());
		other.send(new RequestMailTakeAttachReqMessage(box.readInt()));
		DataInputStream taken = other.await(61774);
		assertEquals(0, taken.readByte());
		taken.readUTF();
		assertEquals(1000 + 100 - 50, taken.readInt());
		// the charge comes back to the hero by mail (1772, 1773, 1774)
		MailModel.getInstance().mailTitleBody = null;
		MailModel.getInstance().SendMailReceiveMailReqMessage(1);
		assertTrue(host.waitFor(5000, () -> MailModel.getInstance().mailTitleBody != null
				&& MailModel.getInstance().mailTitleBody.length == 1));
		int payment = MailModel.getInstance().mailTitleBody[0].MailId;
		MailModel.getInstance().SendMailViewMailDetailReqMessage(payment);
		assertTrue(host.waitFor(5000, () -> MailModel.getInstance().GiveCoinNum == 50));
		MailModel.getInstance().SendMailTakeAttachReqMessage(payment);
		assertTrue(host.waitFor(5000, () -> MailModel.getInstance().SMY == 950));

		// the sell screen's price: 30 is taken; a price past an int leaves it at 30
		auctionMenu(170);
		assertTrue(host.waitFor(5000, () -> Widget_Auction_Sell.isShow));
		host.idle(1500);
		sellPrice("30");
		assertEquals(30, (int) (Integer) ReflectionHelpers.getField(Widget_Auction_Sell.getInstance(), "fixedPrice"));
		sellPrice("99999999999");
		assertEquals(30, (int) (Integer) ReflectionHelpers.getField(Widget_Auction_Sell.getInstance(), "fixedPrice"));
		// a lot with its price cleared is refused (3001); the item stays held for another try
		host.tap(635, 155);
		host.idle(800);
		host.tap(411, 280);
		host.idle(1000);
		host.tap(280, 336);
		host.idle(800);
		assertTrue(ReflectionHelpers.getField(Widget_Auction_Sell.getInstance(), "currentItem") != null);
		sellPrice("");
		host.tap(204, 447);
		assertTrue(host.waitFor(5000, () -> "请输入拍卖价格".equals(WorldPath.lastAlert())));
		host.idle(500);
		assertTrue(ReflectionHelpers.getField(Widget_Auction_Sell.getInstance(), "currentItem") != null);
		host.tap(770, 20);
		host.idle(500);

		// auction: five lots of goods (3001); the search's second page (3003 through the buy
		// screen's page arrow) holds the fifth; the other buys one (3002)
		String[] goods = { "金疮药", "金疮药", "回气丹", "回气丹", "新手礼包" };
		for (String g : goods) {
			AuctionModel.getInstance().SendAuctionItemAdd(codeOf(g), 1, 30, 0, (byte) 0, 0);
		}
		auctionMenu(216);
		host.idle(1500);
		host.tap(317, 117);
		host.tap(71, 220);
		host.tap(71, 325);
		host.idle(500);
		host.tap(67, 434);
		assertTrue(host.waitFor(5000, () -> AuctionModel.getInstance().pageNum == 2
				&& AuctionModel.getInstance().auctionInfoBody.length == 4));
		host.tap(648, 432);
		assertTrue(host.waitFor(5000, () -> AuctionModel.getInstance().curPageNum == 2
				&& AuctionModel.getInstance().auctionInfoBody != null
				&& AuctionModel.getInstance().auctionInfoBody.length == 1));
		other.send(new RequestAuctionBuction(AuctionModel.getInstance().auctionInfoBody[0].id, (byte) 1, 30));
		DataInputStream bought = other.await(63002);
		assertEquals(0, bought.readByte());
		host.tap(770, 20);

		// faction: founded (2308), found and applied to by the other (2302 type 3, 2309),
		// approved (2312), two members (2302 type 2)
		FactionModel.getInstance().SendFactionCreat("桃园", "同心协力");
		FactionModel.getInstance().SendFactionQuery((byte) 0, "0", "");
		assertTrue(host.waitFor(5000, () -> "桃园".equals(FactionModel.getInstance().name)));
		other.send(new RequestFactionQuery((byte) 3, "桃", ""));
		DataInputStream found = other.await(62305);
		assertEquals(1, found.readInt());
		for (int i = 0; i < 7; i++) {
			if (i == 1) {
				found.readByte();
			} else if (i == 2) {
				found.readInt();
			} else {
				found.readUTF();
			}
		}
		other.send(new RequestFactionApplicaiton(found.readInt()));
		other.await(60004);
		FactionModel.getInstance().appMemberBody = null;
		FactionModel.getInstance().SendFactionQuery((byte) 4, "0", "");
		assertTrue(host.waitFor(5000, () -> FactionModel.getInstance().appMemberBody != null
				&& FactionModel.getInstance().appMemberBody.length == 1));
		FactionModel.getInstance().SendFactionControl((byte) 0, (byte) 0, other.roleId);
		FactionModel.getInstance().membersBody = null;
		FactionModel.getInstance().SendFactionQuery((byte) 2, "0", "");
		assertTrue(host.waitFor(5000, () -> FactionModel.getInstance().membersBody != null
				&& FactionModel.getInstance().membersBody.length == 2));
		// the faction battle: signed up (2310), then entered (2311 -> 61301, the battleground)
		FactionModel.getInstance().SendFactionBattleApp();
		FactionModel.getInstance().SendFactionBattleEnterScene();
		assertTrue(host.waitFor(5000, () -> "fb1".equals(WorldPath.sceneId())));
	}
}
