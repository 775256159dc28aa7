// Part of the game-server stand-in (stubs/server): mail (1771-1776), the auction house (3001-3005)
// and factions (2301-2319, and the faction steward's menu 1306). Items and money that travel go
// out of one role's bag and into another's through the bag (Social.Bag); a mail carries them
// until they are taken, paying on delivery sends the payment to the sender by mail, an auction
// holds the item until it is bought (the price goes to the seller by mail) or runs out (the item
// goes back by mail). Answers come from the request and this state; refusals as the client
// expects them (a type byte in the reply, or 60004 naming the request).
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.Commands.B;
import server.GameServer.Conn;
import server.Social.Stack;
import server.World.Npc;
import server.World.Role;
import server.World.Scene;

/**
 * Handles mail, auction and faction requests for a role, keeping all their state in memory:
 * inboxes keyed by role id, a list of lots, and factions keyed by name. handle answers only when
 * the connection already has a role, and it sends each request id to one method; 1306 is claimed
 * only for the steward's sequence, and other NPCs' requests are rewound and declined. Each inbox
 * read first drops letters past their expiry, and search, listing and buying first run expire, so
 * lapsed lots never appear. A role counts as in a faction only while its faction name and that
 * faction's member map agree, so join and part always update both.
 */
class Mail implements Module {
	static final int MAIL_PAGE = 12; // two columns of six
	static final int MAIL_ITEMS = 3;
	static final long MAIL_DAYS = 30;
	static final int AUCTION_PAGE = 4;
	static final int MY_AUCTION_PAGE = 8;
	static final int[] AUCTION_HOURS = { 2, 8, 24 };
	static final int FACTION_COST = 500; // silver to found a faction
	static final int FACTION_MAX_LEVEL = 5;
	static final int FACTION_NAME = 6;
	static final String OWNER = "帮主", VICE = "副帮主", MEMBER = "帮众";
	static final String[] TITLES = { OWNER, VICE, "长老", "堂主", MEMBER };
	/** The faction steward standing in the start scene, and the faction battle's ground. */
	static final String STEWARD = "f1", BATTLE = "fb1";
	static final String[] JOBS = { "剑豪", "谋士", "猛将", "舞姬" };

	final Commands cmds;
	final World world;
	final Social social;
	final Social.Bag bag;

	static class Letter {
		final int id;
		final int senderId; // 0: the system
		final String sender, subject, message, sendTime, expireTime;
		final long expires;
		int coin, ingot, feeCoin, feeIngot;
		final List<Stack> items = new ArrayList<Stack>();
		boolean read, taken;

		Letter(int id, int senderId, String sender, String subject, String message) {
			this.id = id;
			this.senderId = senderId;
			this.sender = sender;
			this.subject = subject;
			this.message = message;
			long now = System.currentTimeMillis();
			this.expires = now + MAIL_DAYS * 24 * 3600 * 1000L;
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			this.sendTime = f.format(new Date(now));
			this.expireTime = f.format(new Date(expires));
		}

		boolean hasAttachment() {
			return !taken && (coin > 0 || ingot > 0 || !items.isEmpty());
		}
	}

	final Map<Integer, List<Letter>> inboxes = new LinkedHashMap<Integer, List<Letter>>(); // newest first
	private int nextLetter = 1;

	static class Lot {
		final int id;
		final Role seller;
		final Stack stack;
		final int price, priceType;
		final long ends;

		Lot(int id, Role seller, Stack stack, int price, int priceType, long ends) {
			this.id = id;
			this.seller = seller;
			this.stack = stack;
			this.price = price;
			this.priceType = priceType;
			this.ends = ends;
		}
	}

	final List<Lot> lots = new ArrayList<Lot>(); // oldest first
	private int nextLot = 1;

	static class Faction {
		final int id;
		final String name;
		final String createTime = World.now();
		int level = 1;
		String tenet, notice = "";
		final Map<Integer, String> members = new LinkedHashMap<Integer, String>(); // roleId -> title
		final Map<Integer, String> applicants = new LinkedHashMap<Integer, String>(); // roleId -> day
		boolean battle;

		Faction(int id, String name, String tenet) {
			this.id = id;
			this.name = name;
			this.tenet = tenet;
		}

		int owner() {
			for (Map.Entry<Integer, String> e : members.entrySet()) {
				if (OWNER.equals(e.getValue())) {
					return e.getKey();
				}
			}
			return 0;
		}
	}

	final Map<String, Faction> factions = new LinkedHashMap<String, Faction>(); // by name
	final Map<Integer, Integer> factionInvites = new LinkedHashMap<Integer, Integer>(); // invitee -> inviter
	private int nextFaction = 1;

	Mail(Commands cmds) {
		this.cmds = cmds;
		this.world = cmds.world;
		Social s = null;
		for (Module m : cmds.modules) {
			if (m instanceof Social) {
				s = (Social) m;
			}
		}
		this.social = s != null ? s : new Social(cmds);
		this.bag = social.bag;
		Scene start = world.scene("1");
		start.npcs.add(new Npc(STEWARD, "npc1", "帮派总管", "帮派事务", "创建帮派、加入帮派、帮派战报名，都可以找我。", "npc1",
				(byte) 0, 40, 6000, 1000, World.TARG_PLAYER, World.cell(18), World.cell(18)));
		world.scenes.put(BATTLE, new Scene(start.mapId, BATTLE, "帮派战场", "帮派之间一决高下", (byte) 0, (byte) 1,
				World.cell(20), World.cell(15)));
	}

	@Override
	public boolean handle(Conn c, int cmd, DataInputStream in) throws IOException {
		if (c.role == null) {
			return false;
		}
		switch (cmd) {
		case 1306:
			return steward(c, in);
		case 1771:
			send(c, in);
			return true;
		case 1772:
			inbox(c, in);
			return true;
		case 1773:
			read(c, in);
			return true;
		case 1774:
			take(c, in);
			return true;
		case 1775:
			giveBack(c, in);
			return true;
		case 1776:
			delete(c, in);
			return true;
		case 3001:
			sell(c, in);
			return true;
		case 3002:
			buy(c, in);
			return true;
		case 3003:
			search(c, in);
			return true;
		case 3004:
			myLots(c, in);
			return true;
		case 3005:
			viewLot(c, in);
			return true;
		case 2301:
			factionInvite(c, in);
			return true;
		case 2302:
			factionQuery(c, in);
			return true;
		case 2307:
			battleInfo(c, in);
			return true;
		case 2308:
			factionCreate(c, in);
			return true;
		case 2309:
			factionApply(c, in);
			return true;
		case 2310:
			battleSignUp(c);
			return true;
		case 2311:
			battleEnter(c);
			return true;
		case 2312:
			factionControl(c, in);
			return true;
		case 2313:
			factionKick(c, in);
			return true;
		case 2314:
			factionLeave(c);
			return true;
		case 2315:
			factionNotice(c, in);
			return true;
		case 2316:
			factionRank(c, in);
			return true;
		case 2318:
			factionDismiss(c);
			return true;
		case 2319:
			factionPromote(c);
			return true;
		default:
			return false;
		}
	}

	// ---------------------------------------------------------------- mail

	List<Letter> inbox(Role r) {
		List<Letter> box = inboxes.get(r.id);
		if (box == null) {
			box = new ArrayList<Letter>();
			inboxes.put(r.id, box);
		}
		long now = System.currentTimeMillis();
		box.removeIf(l -> l.expires < now);
		return box;
	}

	/** Puts a letter in r's inbox; if r is in the world its mail label lights up (61218). */
	void deliver(Role r, Letter l) {
		inbox(r).add(0, l);
		Conn o = social.online(r);
		if (o != null) {
			int unread = 0;
			for (Letter x : inbox(r)) {
				if (!x.read) {
					unread++;
				}
			}
			// 61218: byte labelType 0, UTF info, byte n, RoleLabelRespBody(byte type 1 add, byte
			// labelType 3 mail, UTF title, UTF icon, byte status 0 flashing, int num)
			o.send(61218, new B().b(0).u("").b(1).b(1).b(3).u("信件").u("mail").b(0).i(unread).bytes());
		}
	}

	/** A letter from the stand-in itself, carrying money or items. */
	Letter system(Role to, String subject, String message) {
		Letter l = new Letter(nextLetter++, 0, "系统", subject, message);
		return l;
	}

	Letter letter(Conn c, int id) {
		for (Letter l : inbox(c.role)) {
			if (l.id == id) {
				return l;
			}
		}
		return null;
	}

	/** Parses "itemCode,count;..." (the form trade and mail send) in order, adding up repeats. */
	static Map<String, Integer> itemList(String list) {
		Map<String, Integer> items = new LinkedHashMap<String, Integer>();
		for (String part : list.split(";")) {
			String[] p = part.split(",");
			if (p.length < 2 || p[0].length() == 0) {
				continue;
			}
			int n;
			try {
				n = Integer.parseInt(p[1].trim());
			} catch (NumberFormatException e) {
				n = 0;
			}
			Integer before = items.get(p[0]);
			items.put(p[0], (before == null ? 0 : before) + n);
		}
		return items;
	}

	/**
	 * 1771 RequestMailSendMessage(UTF to, UTF subject, UTF message, int coin, int ingot, UTF items,
	 * int feeCoin, int feeIngot) -> 61771 byte type, UTF info, int silver, int ingots.
	 */
	void send(Conn c, DataInputStream in) throws IOException {
		String to = in.readUTF().trim();
		String subject = in.readUTF();
		String message = in.readUTF();
		int coin = in.readInt();
		int ingot = in.readInt();
		Map<String, Integer> items = itemList(in.readUTF());
		int feeCoin = in.readInt();
		int feeIngot = in.readInt();
		Role r = c.role;
		Role dest = world.roleByName(r.serverId, to);
		String refuse = null;
		if (to.length() == 0 || subject.trim().length() == 0) {
			refuse = "收件人和主题不能为空";
		} else if (dest == null) {
			refuse = "没有名为" + to + "的角色";
		} else if (dest == r) {
			refuse = "不能给自己发邮件";
		} else if (coin < 0 || ingot < 0 || feeCoin < 0 || feeIngot < 0) {
			refuse = "金额不正确";
		} else if (coin > r.money) {
			refuse = "银币不足";
		} else if (ingot > r.ingot) {
			refuse = "元宝不足";
		} else if (items.size() > MAIL_ITEMS) {
			refuse = "最多只能附带" + MAIL_ITEMS + "种物品";
		} else if ((feeCoin > 0 || feeIngot > 0) && items.isEmpty() && coin == 0 && ingot == 0) {
			refuse = "付费邮件须带有附件";
		}
		for (Map.Entry<String, Integer> e : items.entrySet()) {
			if (refuse == null && (e.getValue() <= 0 || bag.count(r, e.getKey()) < e.getValue())) {
				refuse = "物品数量不足";
			}
		}
		if (refuse != null) {
			c.send(61771, new B().b(1).u(refuse).i(r.money).i(r.ingot).bytes());
			return;
		}
		Letter l = new Letter(nextLetter++, r.id, r.name, subject, message);
		l.coin = coin;
		l.ingot = ingot;
		l.feeCoin = feeCoin;
		l.feeIngot = feeIngot;
		for (Map.Entry<String, Integer> e : items.entrySet()) {
			l.items.add(bag.take(r, e.getKey(), e.getValue()));
		}
		r.money -= coin;
		r.ingot -= ingot;
		deliver(dest, l);
		c.send(61771, new B().b(0).u("邮件已发送给" + dest.name).i(r.money).i(r.ingot).bytes());
	}

	/** 1772 RequestMailReceiveMailReqMessage(int page) -> 61772 byte type, int page, int pages, byte n, n x MailTitleBody. */
	void inbox(Conn c, DataInputStream in) throws IOException {
		int page = in.readInt();
		List<Letter> box = inbox(c.role);
		int pages = Math.max(1, (box.size() + MAIL_PAGE - 1) / MAIL_PAGE);
		if (page < 1 || page > pages) {
			c.send(61772, new B().b(1).i(page).i(pages).b(0).bytes());
			return;
		}
		List<Letter> shown = box.subList((page - 1) * MAIL_PAGE, Math.min(box.size(), page * MAIL_PAGE));
		B b = new B().b(0).i(page).i(pages).b(shown.size());
		for (Letter l : shown) {
			b.i(l.id).u(l.sender).u(l.subject).u(l.sendTime).u(l.expireTime).z(l.hasAttachment()).z(l.read)
					.z(l.taken).z(l.feeCoin > 0 || l.feeIngot > 0).b(0);
		}
		c.send(61772, b.bytes());
	}

	/**
	 * 1773 RequestMailViewMailDetailReqMessage(int id) -> 61773 UTF sender, UTF subject, UTF text,
	 * int coin, int ingots, byte n, n x MailItemInfoBody, int fee in silver, int fee in ingots; what
	 * was taken is no longer shown.
	 */
	void read(Conn c, DataInputStream in) throws IOException {
		Letter l = letter(c, in.readInt());
		if (l == null) {
			cmds.common(c, 1773, 1, 0, "邮件不存在");
			return;
		}
		l.read = true;
		boolean open = !l.taken;
		B b = new B().u(l.sender).u(l.subject).u(l.message).i(open ? l.coin : 0).i(open ? l.ingot : 0);
		b.b(open ? l.items.size() : 0);
		if (open) {
			for (Stack s : l.items) {
				int id;
				try {
					id = Integer.parseInt(s.id);
				} catch (NumberFormatException e) {
					id = 0;
				}
				// UTF code, int id, byte type (0 a bag item), UTF name, UTF image, int colour, int count
				b.u(s.code).i(id).b(0).u(s.name).u(s.image).i(s.quality).i(s.num);
			}
		}
		b.i(open ? l.feeCoin : 0).i(open ? l.feeIngot : 0);
		c.send(61773, b.bytes());
	}

	/**
	 * 1774 RequestMailTakeAttachReqMessage(int id) -> 61774 byte type, UTF info, int silver, int
	 * ingots. Paying on delivery takes the fee first; the fee goes to the sender by mail.
	 */
	void take(Conn c, DataInputStream in) throws IOException {
		Letter l = letter(c, in.readInt());
		Role r = c.role;
		String refuse = null;
		if (l == null) {
			refuse = "邮件不存在";
		} else if (!l.hasAttachment()) {
			refuse = "没有可收取的附件";
		} else if (l.feeCoin > r.money) {
			refuse = "银币不足，无法支付" + l.feeCoin + "银币";
		} else if (l.feeIngot > r.ingot) {
			refuse = "元宝不足，无法支付" + l.feeIngot + "元宝";
		} else if (!bag.fits(r, l.items)) {
			refuse = "背包已满";
		}
		if (refuse != null) {
			c.send(61774, new B().b(1).u(refuse).i(r.money).i(r.ingot).bytes());
			return;
		}
		if (l.feeCoin > 0 || l.feeIngot > 0) {
			r.money -= l.feeCoin;
			r.ingot -= l.feeIngot;
			Role sender = world.role(l.senderId);
			if (sender != null) {
				Letter pay = system(sender, "付费邮件款项", r.name + "收取了您的邮件《" + l.subject + "》，支付的款项见附件。");
				pay.coin = l.feeCoin;
				pay.ingot = l.feeIngot;
				deliver(sender, pay);
			}
		}
		for (Stack s : l.items) {
			bag.give(r, s);
		}
		r.money += l.coin;
		r.ingot += l.ingot;
		l.taken = true;
		c.send(61774, new B().b(0).u("附件已收取").i(r.money).i(r.ingot).bytes());
	}

	/** 1775 RequestMailRefuseMailReqMessage(int id) -> 61775: the letter goes back with what it carries. */
	void giveBack(Conn c, DataInputStream in) throws IOException {
		Letter l = letter(c, in.readInt());
		Role sender = l == null ? null : world.role(l.senderId);
		if (l == null) {
			c.send(61775, new B().b(1).u("邮件不存在").bytes());
		} else if (sender == null) {
			c.send(61775, new B().b(1).u("系统邮件不能退回").bytes());
		} else {
			inbox(c.role).remove(l);
			Letter back = new Letter(nextLetter++, 0, c.role.name, "退信：" + l.subject, l.message);
			if (!l.taken) {
				back.coin = l.coin;
				back.ingot = l.ingot;
				back.items.addAll(l.items);
			}
			deliver(sender, back);
			c.send(61775, new B().b(0).u("邮件已退回给" + sender.name).bytes());
		}
	}

	/** 1776 RequestMailDelMailReqMessage(int id) -> 61776; a letter still carrying things stays. */
	void delete(Conn c, DataInputStream in) throws IOException {
		Letter l = letter(c, in.readInt());
		if (l == null) {
			c.send(61776, new B().b(1).u("邮件不存在").bytes());
		} else if (l.hasAttachment()) {
			c.send(61776, new B().b(1).u("请先收取附件").bytes());
		} else {
			inbox(c.role).remove(l);
			c.send(61776, new B().b(0).u("邮件已删除").bytes());
		}
	}

	// ---------------------------------------------------------------- auction

	/** Lots past their time go back to their sellers by mail. */
	void expire() {
		long now = System.currentTimeMillis();
		for (Lot lot : new ArrayList<Lot>(lots)) {
			if (lot.ends <= now) {
				lots.remove(lot);
				Letter l = system(lot.seller, "寄拍到期", "您寄拍的" + lot.stack.name + "无人购买，现退还给您。");
				l.items.add(lot.stack);
				deliver(lot.seller, l);
			}
		}
	}

	/**
	 * 3001 RequestAuctionItemAdd(UTF itemCode, int count, int fixedPrice, int price, byte time 0 2h 1
	 * 8h 2 24h, int priceType 0 silver 1 ingots) -> 63001 byte type, UTF info, int silver.
	 */
	void sell(Conn c, DataInputStream in) throws IOException {
		String code = in.readUTF();
		int count = in.readInt();
		int fixed = in.readInt();
		in.readInt(); // the starting bid: the client only sells at the fixed price
		byte time = in.readByte();
		int priceType = in.readInt();
		Role r = c.role;
		String refuse = null;
		if (count <= 0 || bag.count(r, code) < count) {
			refuse = "物品数量不足";
		} else if (fixed <= 0) {
			refuse = "请输入拍卖价格";
		} else if (time < 0 || time >= AUCTION_HOURS.length || priceType < 0 || priceType > 1) {
			refuse = "拍卖设置有误";
		}
		if (refuse != null) {
			c.send(63001, new B().b(1).u(refuse).i(r.money).bytes());
			return;
		}
		Stack s = bag.take(r, code, count);
		lots.add(new Lot(nextLot++, r, s, fixed, priceType,
				System.currentTimeMillis() + AUCTION_HOURS[time] * 3600 * 1000L));
		c.send(63001, new B().b(0).u(s.name + "已寄拍").i(r.money).bytes());
	}

	/** 63003: byte type, UTF info, byte n, n x AuctionInfoBody, int page, int pages. */
	void sendLots(Conn c, List<Lot> found, int page, int size) {
		int pages = Math.max(1, (found.size() + size - 1) / size);
		page = Math.max(1, Math.min(page, pages));
		List<Lot> shown = found.subList((page - 1) * size, Math.min(found.size(), page * size));
		long now = System.currentTimeMillis();
		B b = new B().b(0).u("").b(shown.size());
		for (Lot lot : shown) {
			// UTF id, UTF name, UTF image, int count, int price now, int fixed price, long ms left, int price type
			b.u(String.valueOf(lot.id)).u(lot.stack.name).u(lot.stack.image).i(lot.stack.num).i(lot.price)
					.i(lot.price).l(lot.ends - now).i(lot.priceType);
		}
		b.i(page).i(pages);
		c.send(63003, b.bytes());
	}

	/**
	 * 3003 RequestAuctionQuery(byte kind 1 weapon 2 equipment 3 goods 4 material, byte quality 0
	 * any, byte level 0 any 1 1-10 2 11-20 ..., int page, int priceType) -> 63003, four a page.
	 */
	void search(Conn c, DataInputStream in) throws IOException {
		byte kind = in.readByte();
		byte quality = in.readByte();
		byte level = in.readByte();
		int page = in.readInt();
		int priceType = in.readInt();
		expire();
		List<Lot> found = new ArrayList<Lot>();
		for (Lot lot : lots) {
			Stack s = lot.stack;
			if (s.kind == kind && (quality == 0 || s.quality + 1 == quality)
					&& (level == 0 || (s.level + 9) / 10 == level) && lot.priceType == priceType) {
				found.add(lot);
			}
		}
		sendLots(c, found, page, AUCTION_PAGE);
	}

	/** 3004 RequestAuctionMyAuction(byte type, int page) -> 63003 with the role's own lots, eight a page. */
	void myLots(Conn c, DataInputStream in) throws IOException {
		in.readByte();
		int page = in.readInt();
		expire();
		List<Lot> mine = new ArrayList<Lot>();
		for (Lot lot : lots) {
			if (lot.seller == c.role) {
				mine.add(lot);
			}
		}
		sendLots(c, mine, page, MY_AUCTION_PAGE);
	}

	Lot lot(String id) {
		for (Lot lot : lots) {
			if (String.valueOf(lot.id).equals(id)) {
				return lot;
			}
		}
		return null;
	}

	/**
	 * 3002 RequestAuctionBuction(UTF id, byte type 1 at the fixed price, int price) -> 63002 byte
	 * type, UTF info, SynAttriButeBody (the buyer's money now). The item goes to the buyer's bag,
	 * the price to the seller by mail.
	 */
	void buy(Conn c, DataInputStream in) throws IOException {
		String id = in.readUTF();
		in.readByte();
		int price = in.readInt();
		expire();
		Role r = c.role;
		Lot lot = lot(id);
		String refuse = null;
		if (lot == null) {
			refuse = "该物品已售出或已下架";
		} else if (lot.seller == r) {
			refuse = "不能购买自己寄拍的物品";
		} else if (price != lot.price) {
			refuse = "价格已变动";
		} else if (lot.priceType == 0 ? r.money < lot.price : r.ingot < lot.price) {
			refuse = lot.priceType == 0 ? "银币不足" : "元宝不足";
		} else {
			List<Stack> one = new ArrayList<Stack>();
			one.add(lot.stack);
			if (!bag.fits(r, one)) {
				refuse = "背包已满";
			}
		}
		int attr = lot != null && lot.priceType == 1 ? 25 : 24;
		if (refuse != null) {
			c.send(63002, new B().b(1).u(refuse).b(1).i(attr).i(attr == 25 ? r.ingot : r.money).bytes());
			return;
		}
		lots.remove(lot);
		if (lot.priceType == 0) {
			r.money -= lot.price;
		} else {
			r.ingot -= lot.price;
		}
		bag.give(r, lot.stack);
		Letter pay = system(lot.seller, "寄拍成交", "您寄拍的" + lot.stack.name + "已被" + r.name + "买下，货款见附件。");
		if (lot.priceType == 0) {
			pay.coin = lot.price;
		} else {
			pay.ingot = lot.price;
		}
		deliver(lot.seller, pay);
		// SynAttriButeBody: byte type 1 (set), int attribute, int value
		c.send(63002, new B().b(0).u("购买成功，获得" + lot.stack.name).b(1).i(attr)
				.i(attr == 25 ? r.ingot : r.money).bytes());
	}

	/** 3005 RequestAuctionViewInfo(UTF id) -> 61708 with the item's details. */
	void viewLot(Conn c, DataInputStream in) throws IOException {
		Lot lot = lot(in.readUTF());
		if (lot == null) {
			cmds.common(c, 3005, 1, 0, "该物品已售出或已下架");
		} else {
			bag.view(c, lot.stack);
		}
	}

	// ---------------------------------------------------------------- faction

	Faction factionOf(Role r) {
		Faction f = factions.get(r.faction);
		if (f == null || !f.members.containsKey(r.id)) {
			return null;
		}
		return f;
	}

	Faction byId(int id) {
		for (Faction f : factions.values()) {
			if (f.id == id) {
				return f;
			}
		}
		return null;
	}

	void join(Faction f, Role r, String title) {
		f.members.put(r.id, title);
		f.applicants.remove(r.id);
		r.faction = f.name;
		for (Faction o : factions.values()) {
			o.applicants.remove(r.id);
		}
	}

	void part(Faction f, Role r) {
		f.members.remove(r.id);
		r.faction = "";
	}

	/** The faction c's role may run (leader, or deputy when vice), or null after 60004 why not. */
	Faction managed(Conn c, int cmd, boolean vice) {
		Faction f = factionOf(c.role);
		String title = f == null ? null : f.members.get(c.role.id);
		if (f == null) {
			cmds.common(c, cmd, 1, 0, "您还没有加入帮派");
		} else if (!OWNER.equals(title) && !(vice && VICE.equals(title))) {
			cmds.common(c, cmd, 1, 0, "您没有这个权限");
			f = null;
		}
		return f;
	}

	/** A message to a role if it is in the world (60004 with the request's id). */
	void tell(Role r, int cmd, String info) {
		Conn o = social.online(r);
		if (o != null) {
			cmds.common(o, cmd, 0, 0, info);
		}
	}

	/**
	 * 1306 RequestSceneNpcMenu(UTF npcSeq) for the faction steward -> 61306 with its menu: found a
	 * faction (type 4), look for one (type 5), and the faction battle (its entry carries a 2307
	 * request for the client to send back). Other NPCs are not this module's.
	 */
	boolean steward(Conn c, DataInputStream in) throws IOException {
		in.mark(1 << 16);
		String seq = in.readUTF();
		if (!STEWARD.equals(seq)) {
			in.reset();
			return false;
		}
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(frame);
		d.writeInt(2307);
		d.writeUTF(c.session);
		d.writeInt(0);
		d.writeByte(0);
		byte[] f = frame.toByteArray();
		B packet = new B().i(f.length);
		packet.d.write(f);
		byte[] battle = packet.bytes();
		// byte n, n x SceneNpcMenuBody(byte type, UTF title, UTF talks, UTF view, int length, byte[] protocol, byte rewards)
		B b = new B().b(3);
		b.b(4).u("创建帮派").u("").u("").i(0).b(0);
		b.b(5).u("查找帮派").u("").u("").i(0).b(0);
		b.b(6).u("帮派战").u("").u("").i(battle.length);
		b.d.write(battle);
		b.b(0);
		c.send(61306, b.bytes());
		return true;
	}

	/** 2302 RequestFactionQuery(byte type, UTF str, UTF owner). */
	void factionQuery(Conn c, DataInputStream in) throws IOException {
		byte type = in.readByte();
		String str = in.readUTF();
		in.readUTF();
		Role r = c.role;
		Faction f = factionOf(r);
		switch (type) {
		case 0: // 62302 the faction's information
			if (f == null) {
				cmds.common(c, 2302, 1, 0, "您还没有加入帮派");
				return;
			}
			c.send(62302, new B().b(0).u("").u(f.name).b(f.level).i(f.members.size()).u("")
					.u(world.role(f.owner()).name).u(f.tenet).u(f.notice).u(f.createTime).u(f.members.get(r.id))
					.i(rank(f)).bytes());
			return;
		case 1: { // 62303 what the asker may do to a member, and the titles
			String title = f == null ? "" : f.members.get(r.id);
			byte[] menu = OWNER.equals(title) ? new byte[] { 0, 1, 2, 3, 4, 5 }
					: VICE.equals(title) ? new byte[] { 1, 4, 5 } : new byte[] { 5 };
			B b = new B().b(menu.length);
			for (byte m : menu) {
				b.b(m);
			}
			for (String t : TITLES) {
				b.u(t);
			}
			c.send(62303, b.bytes());
			return;
		}
		case 2: { // 62304 the members ("1": those in the world only)
			if (f == null) {
				cmds.common(c, 2302, 1, 0, "您还没有加入帮派");
				return;
			}
			List<Role> list = new ArrayList<Role>();
			for (int id : f.members.keySet()) {
				Role m = world.role(id);
				if (m != null && (!"1".equals(str) || social.online(m) != null)) {
					list.add(m);
				}
			}
			B b = new B().i(list.size());
			for (Role m : list) {
				// int id, UTF name, int camp, UTF title, int member level, UTF online, UTF job, int level
				b.i(m.id).u(m.name).i(0).u(f.members.get(m.id)).i(0).u(social.online(m) != null ? "是" : "否")
						.u(String.valueOf(m.job)).i(m.level);
			}
			c.send(62304, b.bytes());
			return;
		}
		case 3: { // 62305 the factions, or those whose name holds the text
			List<Faction> list = new ArrayList<Faction>();
			for (Faction x : factions.values()) {
				if ("0".equals(str) || str.length() == 0 || x.name.contains(str)) {
					list.add(x);
				}
			}
			B b = new B().i(list.size());
			for (Faction x : list) {
				b.u(x.name).b(x.level).i(x.members.size()).u("").u(world.role(x.owner()).name).u(x.tenet)
						.u(x.notice).i(x.id).u(x.createTime).i(rank(x));
			}
			c.send(62305, b.bytes());
			return;
		}
		case 4: { // 62306 the applicants
			if (f == null) {
				cmds.common(c, 2302, 1, 0, "您还没有加入帮派");
				return;
			}
			B b = new B().i(f.applicants.size());
			for (Map.Entry<Integer, String> e : f.applicants.entrySet()) {
				Role a = world.role(e.getKey());
				b.i(a.id).u(a.name).i(a.level).b(a.job).u(JOBS[a.job]).u(e.getValue());
			}
			c.send(62306, b.bytes());
			return;
		}
		case 5: // 62308 what founding one takes
			c.send(62308, new B().u("创建帮派需要：/n1. 尚未加入任何帮派；/n2. 银币" + FACTION_COST
					+ "。/n帮派名称不超过" + FACTION_NAME + "个字。").bytes());
			return;
		default:
			cmds.common(c, 2302, 1, 0, "查询类型有误");
		}
	}

	/** A faction's place: more members first, then higher level, then the older. */
	int rank(Faction f) {
		int rank = 1;
		for (Faction o : factions.values()) {
			if (o != f && (o.members.size() > f.members.size()
					|| (o.members.size() == f.members.size() && (o.level > f.level
							|| (o.level == f.level && o.id < f.id))))) {
				rank++;
			}
		}
		return rank;
	}

	/** 2308 RequestFactionCreate(UTF name, UTF tenet) -> 60004; the founder leads and pays. */
	void factionCreate(Conn c, DataInputStream in) throws IOException {
		String name = in.readUTF().trim();
		String tenet = in.readUTF();
		Role r = c.role;
		String refuse = null;
		if (factionOf(r) != null) {
			refuse = "您已经加入了帮派";
		} else if (name.length() == 0) {
			refuse = "请输入帮派名!";
		} else if (name.length() > FACTION_NAME) {
			refuse = "您输入的帮派名称过长,请修改!";
		} else if (factions.containsKey(name)) {
			refuse = "该帮派名称已被使用";
		} else if (r.money < FACTION_COST) {
			refuse = "银币不足" + FACTION_COST;
		}
		if (refuse != null) {
			cmds.common(c, 2308, 1, 0, refuse);
			return;
		}
		Faction f = new Faction(nextFaction++, name, tenet);
		factions.put(name, f);
		join(f, r, OWNER);
		r.money -= FACTION_COST;
		bag.syncMoney(c);
		cmds.common(c, 2308, 0, 0, "帮派【" + name + "】创建成功");
	}

	/** 2309 RequestFactionApplicaiton(int factionId) -> 60004. */
	void factionApply(Conn c, DataInputStream in) throws IOException {
		Faction f = byId(in.readInt());
		Role r = c.role;
		if (factionOf(r) != null) {
			cmds.common(c, 2309, 1, 0, "您已经加入了帮派");
		} else if (f == null) {
			cmds.common(c, 2309, 1, 0, "该帮派不存在");
		} else if (f.applicants.containsKey(r.id)) {
			cmds.common(c, 2309, 1, 0, "您已经申请过了，请等待审核");
		} else {
			f.applicants.put(r.id, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			cmds.common(c, 2309, 0, 0, "已向【" + f.name + "】提交申请");
			for (Map.Entry<Integer, String> e : f.members.entrySet()) {
				if (!MEMBER.equals(e.getValue())) {
					tell(world.role(e.getKey()), 2309, r.name + "申请加入帮派");
				}
			}
		}
	}

	/** 2301 RequestFactionInvite(UTF roleName) -> 62301 to the one asked. */
	void factionInvite(Conn c, DataInputStream in) throws IOException {
		String name = in.readUTF();
		Faction f = managed(c, 2301, true);
		if (f == null) {
			return;
		}
		Role o = world.roleByName(c.role.serverId, name);
		Conn oc = social.online(o);
		if (oc == null) {
			cmds.common(c, 2301, 1, 0, "对方不在线");
		} else if (factionOf(o) != null) {
			cmds.common(c, 2301, 1, 0, o.name + "已经加入了帮派");
		} else {
			factionInvites.put(o.id, c.role.id);
			oc.send(62301, new B().i(c.role.id).u(c.role.name).u(c.role.name + "邀请您加入帮派【" + f.name + "】")
					.bytes());
			cmds.common(c, 2301, 0, 0, "已向" + o.name + "发出邀请");
		}
	}

	/**
	 * 2312 RequestFactionControl(byte type, byte control 0 yes 1 no, int roleID): type 0 answers an
	 * applicant (roleID the applicant), type 1 an invitation (roleID who invited).
	 */
	void factionControl(Conn c, DataInputStream in) throws IOException {
		byte type = in.readByte();
		byte control = in.readByte();
		int id = in.readInt();
		Role r = c.role;
		if (type == 1) {
			Integer inviter = factionInvites.remove(r.id);
			Role from = inviter == null || inviter != id ? null : world.role(id);
			Faction f = from == null ? null : factionOf(from);
			if (f == null) {
				cmds.common(c, 2312, 1, 0, "邀请已失效");
			} else if (control != 0) {
				tell(from, 2312, r.name + "拒绝了您的帮派邀请");
			} else if (factionOf(r) != null) {
				cmds.common(c, 2312, 1, 0, "您已经加入了帮派");
			} else {
				join(f, r, MEMBER);
				cmds.common(c, 2312, 0, 0, "您加入了帮派【" + f.name + "】");
				tell(from, 2312, r.name + "加入了帮派");
			}
			return;
		}
		Faction f = managed(c, 2312, true);
		if (f == null) {
			return;
		}
		Role a = world.role(id);
		if (a == null || !f.applicants.containsKey(id)) {
			cmds.common(c, 2312, 1, 0, "没有这个申请");
		} else if (control != 0) {
			f.applicants.remove(id);
			cmds.common(c, 2312, 0, 0, "已拒绝" + a.name + "的申请");
			tell(a, 2312, "【" + f.name + "】拒绝了您的申请");
		} else if (factionOf(a) != null) {
			f.applicants.remove(id);
			cmds.common(c, 2312, 1, 0, a.name + "已经加入了别的帮派");
		} else {
			join(f, a, MEMBER);
			cmds.common(c, 2312, 0, 0, a.name + "加入了帮派");
			tell(a, 2312, "您加入了帮派【" + f.name + "】");
		}
	}

	/** 2313 RequestFactionKickPlayer(int roleID): a deputy may put out members only. */
	void factionKick(Conn c, DataInputStream in) throws IOException {
		int id = in.readInt();
		Faction f = managed(c, 2313, true);
		if (f == null) {
			return;
		}
		String title = f.members.get(id);
		String mine = f.members.get(c.role.id);
		if (title == null || id == c.role.id) {
			cmds.common(c, 2313, 1, 0, "请选择请出的玩家!");
		} else if (OWNER.equals(title) || (VICE.equals(mine) && VICE.equals(title))) {
			cmds.common(c, 2313, 1, 0, "您没有这个权限");
		} else {
			Role m = world.role(id);
			part(f, m);
			cmds.common(c, 2313, 0, 0, m.name + "已被请出帮派");
			tell(m, 2313, "您被请出了帮派【" + f.name + "】");
		}
	}

	/** 2314 RequestFactionMemberLeave: the leader must hand over or dismiss instead. */
	void factionLeave(Conn c) {
		Faction f = factionOf(c.role);
		if (f == null) {
			cmds.common(c, 2314, 1, 0, "您还没有加入帮派");
		} else if (OWNER.equals(f.members.get(c.role.id))) {
			cmds.common(c, 2314, 1, 0, "帮主不能退出帮派，请先移交帮主");
		} else {
			part(f, c.role);
			cmds.common(c, 2314, 0, 0, "您退出了帮派【" + f.name + "】");
		}
	}

	/** 2315 RequestFactionModifyInfo(byte type 0 notice, UTF content). */
	void factionNotice(Conn c, DataInputStream in) throws IOException {
		byte type = in.readByte();
		String text = in.readUTF();
		Faction f = managed(c, 2315, true);
		if (f == null) {
			return;
		}
		if (type == 0) {
			f.notice = text;
			cmds.common(c, 2315, 0, 0, "公告已发布");
		} else {
			f.tenet = text;
			cmds.common(c, 2315, 0, 0, "宗旨已修改");
		}
	}

	/**
	 * 2316 RequestFactionModifyMbLevel(byte type, byte level, int roleID): (0,-1) hands the lead over,
	 * (0,-2) makes a deputy, (1,-2) takes the deputy's title back. The leader's alone.
	 */
	void factionRank(Conn c, DataInputStream in) throws IOException {
		byte type = in.readByte();
		byte level = in.readByte();
		int id = in.readInt();
		Faction f = managed(c, 2316, false);
		if (f == null) {
			return;
		}
		Role m = world.role(id);
		if (m == null || !f.members.containsKey(id) || id == c.role.id) {
			cmds.common(c, 2316, 1, 0, "请选择一名帮众");
		} else if (type == 0 && level == -1) {
			f.members.put(c.role.id, MEMBER);
			f.members.put(id, OWNER);
			cmds.common(c, 2316, 0, 0, "帮主已移交给" + m.name);
			tell(m, 2316, "您成为了【" + f.name + "】的帮主");
		} else if (type == 0 && level == -2) {
			f.members.put(id, VICE);
			cmds.common(c, 2316, 0, 0, m.name + "被任命为副帮主");
		} else if (type == 1 && level == -2 && VICE.equals(f.members.get(id))) {
			f.members.put(id, MEMBER);
			cmds.common(c, 2316, 0, 0, "已免除" + m.name + "的副帮主");
		} else {
			cmds.common(c, 2316, 1, 0, "操作有误");
		}
	}

	/** 2318 RequestFactionOwnerDismiss: the faction is no more. */
	void factionDismiss(Conn c) {
		Faction f = managed(c, 2318, false);
		if (f == null) {
			return;
		}
		factions.remove(f.name);
		for (int id : new ArrayList<Integer>(f.members.keySet())) {
			Role m = world.role(id);
			part(f, m);
			if (m != c.role) {
				tell(m, 2318, "帮派【" + f.name + "】已解散");
			}
		}
		cmds.common(c, 2318, 0, 0, "帮派【" + f.name + "】已解散");
	}

	/** 2319 RequestFactionPromoteLevel: the one asking pays level x 1000 silver. */
	void factionPromote(Conn c) {
		Faction f = managed(c, 2319, true);
		if (f == null) {
			return;
		}
		int cost = f.level * 1000;
		if (f.level >= FACTION_MAX_LEVEL) {
			cmds.common(c, 2319, 1, 0, "帮派已是最高等级");
		} else if (c.role.money < cost) {
			cmds.common(c, 2319, 1, 0, "升级帮派需要银币" + cost);
		} else {
			c.role.money -= cost;
			f.level++;
			bag.syncMoney(c);
			cmds.common(c, 2319, 0, 0, "帮派升到了" + f.level + "级");
		}
	}

	/** 2307 RequestFactionBattleShowInfo(byte type) -> 62307 with the battle's notice; showApp 0 offers the sign-up. */
	void battleInfo(Conn c, DataInputStream in) throws IOException {
		in.readByte();
		Faction f = factionOf(c.role);
		String title = f == null ? null : f.members.get(c.role.id);
		List<String> lines = new ArrayList<String>();
		lines.add("帮派战每晚开启，由帮主或副帮主报名。");
		lines.add("报名后，帮众点击左上角的帮派战图标即可进入战场。");
		if (f == null) {
			lines.add("/c1您还没有加入帮派。/cc");
		} else {
			lines.add("您的帮派【" + f.name + "】" + (f.battle ? "已经报名。" : "尚未报名。"));
		}
		boolean canSign = f != null && !f.battle && (OWNER.equals(title) || VICE.equals(title));
		// byte type, UTF info, byte showType, UTF title, byte n, n x UTF, byte showApp (0 shows the button)
		B b = new B().b(0).u("").b(0).u("帮派战").b(lines.size());
		for (String l : lines) {
			b.u(l);
		}
		b.b(canSign ? 0 : 1);
		c.send(62307, b.bytes());
	}

	/** 2310 RequestFactionBattleApp: the faction is in; its members in the world get the battle label. */
	void battleSignUp(Conn c) {
		Faction f = managed(c, 2310, true);
		if (f == null) {
			return;
		}
		if (f.battle) {
			cmds.common(c, 2310, 1, 0, "您的帮派已经报名");
			return;
		}
		f.battle = true;
		cmds.common(c, 2310, 0, 0, "帮派战报名成功");
		for (int id : f.members.keySet()) {
			Conn o = social.online(world.role(id));
			if (o != null) {
				o.send(61218, new B().b(0).u("").b(1).b(1).b(4).u("帮派战").u("fbattle").b(0).i(0).bytes());
			}
		}
	}

	/** 2311 RequestFactionBattleEnterScene: a member of a signed-up faction goes to the battleground (61301). */
	void battleEnter(Conn c) {
		Faction f = factionOf(c.role);
		if (f == null) {
			cmds.common(c, 2311, 1, 0, "您还没有加入帮派");
			return;
		}
		if (!f.battle) {
			cmds.common(c, 2311, 1, 0, "您的帮派没有报名帮派战");
			return;
		}
		cmds.enterScene(c, world.scene(BATTLE));
	}
}
