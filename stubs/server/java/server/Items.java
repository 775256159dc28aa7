// Part of the game-server stand-in (stubs/server): the character's bag and equipment, money and
// ingots, the NPC shop, the mall, the exchange shop, the recharge fee list, equipment work
// (strengthen, gems, re-roll, refine, crafting, gem fusion) and pills. Each role's
// belongings live here, keyed by role id, from the first request that needs them; money, ingots,
// honour and the attributes equipment gives are kept on the World's Role. Replies follow the
// client's Response* parsers; refusals come as the client expects them (a type in the reply where
// the reply has one, otherwise 60004 naming the request).
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import server.Commands.B;
import server.GameServer.Conn;
import server.World.Role;

public class Items implements Module {
	// the bag: 3 pages of 6 columns by 5 rows
	static final int PAGES = 3, COLS = 6, ROWS = 5;
	static final int STACK = 99;
	/** Equipment slots, as Data.equipTypeText names them: 头盔 武器 衣服 项链 护腕 鞋子 宝器. */
	static final int SLOTS = 7;
	static final int MAX_STRONG = 15, MAX_HOLES = 3, MAX_PILLS = 10;
	// attribute indexes (SynAttriButeBody.attributeType, Data.roleBaseAttribute)
	static final int STR = 0, AGI = 1, STA = 2, ING = 3, MHP = 4, MMP = 5, CHP = 6, CMP = 7, AP = 8, DEF = 9,
			DMG = 10, SDF = 11, HIT = 12, DOD = 13, CRIT = 16, SMY = 24, GMY = 25, GLORY = 27;
	// the client's item kinds (ItemBagListBody.respType)
	static final byte EQUIP = 0, USE = 1, STRONG_CHARM = 5, LUCK_CHARM = 6, MATERIAL = 7, PUNCH = 8,
			REFINE_CHARM = 9, UNINLAY = 10, GEM = 11, SCROLL = 12, REROLL = 14;

	/** An item kind: what every item made from it shares. */
	static class Tpl {
		final String id, name, desc, image;
		final byte kind;
		byte quality = 0, part = -1, needLevel = 1, usedType = 3;
		int level = 1, cdType = -1, cdSeconds = 0, sell = 0, buy = 0, stack = STACK;
		int[][] base = {}; // equipment base attributes {attr, value, max}
		int[][] add = {}; // equipment extra attributes {attr, value, limit, perfect limit}
		int[][] use = {}; // what using it does {syn type (1 set, 2 add), attr, value}
		int pill = -1; // a pill: the attribute it raises (0-3), its grade in quality
		String makes; // a scroll: the item it crafts
		String[][] needs = {}; // a scroll: {material id, count}
		int gemAttr = -1, gemValue; // a gem: what it adds when inlaid
		String fuseTo; // a gem: what two of it fuse into

		Tpl(String id, String name, byte kind, String image, String desc) {
			this.id = id;
			this.name = name;
			this.kind = kind;
			this.image = image;
			this.desc = desc;
		}

		Tpl price(int buy, int sell) {
			this.buy = buy;
			this.sell = sell;
			return this;
		}

		Tpl equip(int part, int quality, int needLevel, int[][] base, int[][] add) {
			this.part = (byte) part;
			this.quality = (byte) quality;
			this.needLevel = (byte) needLevel;
			this.level = needLevel;
			this.base = base;
			this.add = add;
			this.stack = 1;
			this.usedType = 0;
			return this;
		}

		Tpl use(int cdType, int cdSeconds, int[]... use) {
			this.cdType = cdType;
			this.cdSeconds = cdSeconds;
			this.use = use;
			this.usedType = 0;
			return this;
		}
	}

	/** One item a role owns: a stack in the bag, or a piece of equipment. */
	static class Item {
		final String code;
		final Tpl tpl;
		int count;
		int page, col, row;
		byte quality;
		int strong;
		int holes;
		int[][] base, add;
		final List<Gem> gems = new ArrayList<Gem>();

		Item(String code, Tpl tpl, int count) {
			this.code = code;
			this.tpl = tpl;
			this.count = count;
			this.quality = tpl.quality;
			this.base = copy(tpl.base);
			this.add = copy(tpl.add);
		}
	}

	static class Gem {
		final int id;
		final Tpl tpl;

		Gem(int id, Tpl tpl) {
			this.id = id;
			this.tpl = tpl;
		}
	}

	/** A role's belongings. */
	static class Bag {
		final List<Item> items = new ArrayList<Item>();
		final Item[] equip = new Item[SLOTS];
		final int[][] pills = new int[4][9];
		/** What equipment and suits add to the role now, by attribute (kept on the Role's fields). */
		final Map<Integer, Integer> bonus = new HashMap<Integer, Integer>();
		/** Per cooldown group, when it may be used again (ms). */
		final Map<Integer, Long> cdUntil = new HashMap<Integer, Long>();
	}

	/** A shop's goods: item id and price. */
	static class Goods {
		final Tpl tpl;
		final int price;

		Goods(Tpl tpl, int price) {
			this.tpl = tpl;
			this.price = price;
		}
	}

	static final Map<String, Tpl> TPL = new LinkedHashMap<String, Tpl>();
	/** No item: what a refused reply that must still carry an ItemData describes. */
	static final Tpl NONE = new Tpl("0", "", USE, "", "");

	static Tpl tpl(Tpl t) {
		TPL.put(t.id, t);
		return t;
	}

	static {
		tpl(new Tpl("100001", "布帽", EQUIP, "cap", "粗布缝制的帽子。").price(120, 30)
				.equip(0, 0, 1, new int[][] { { DEF, 5, 6 } }, new int[][] { { MHP, 20, 30, 40 } }));
		tpl(new Tpl("100101", "青铜剑", EQUIP, "sword", "新手常用的青铜长剑。").price(200, 50)
				.equip(1, 0, 1, new int[][] { { AP, 20, 24 } }, new int[][] { { CRIT, 100, 200, 300 } }));
		tpl(new Tpl("100102", "铁剑", EQUIP, "ironsword", "按图纸打造的铁剑，锋利耐用。").price(0, 120)
				.equip(1, 1, 1, new int[][] { { AP, 35, 40 } }, new int[][] { { CRIT, 150, 250, 400 } }));
		tpl(new Tpl("100201", "布衣", EQUIP, "cloth", "朴素的布衣。").price(150, 40)
				.equip(2, 0, 1, new int[][] { { DEF, 10, 12 }, { MHP, 50, 60 } }, new int[][] { { DOD, 100, 150, 200 } }));
		tpl(new Tpl("100301", "玉坠", EQUIP, "pendant", "温润的玉坠，以荣誉兑换。").price(0, 80)
				.equip(3, 1, 1, new int[][] { { MMP, 40, 50 } }, new int[][] { { SDF, 5, 8, 10 } }));
		tpl(new Tpl("100401", "皮护腕", EQUIP, "bracer", "结实的皮护腕。").price(150, 40)
				.equip(4, 0, 1, new int[][] { { DEF, 4, 5 } }, new int[][] { { HIT, 50, 100, 150 } }));
		tpl(new Tpl("200001", "金疮药", USE, "hpot", "恢复100点生命。").price(20, 5)
				.use(0, 5, new int[] { 1, CHP, 100 }));
		tpl(new Tpl("200002", "回气丹", USE, "mpot", "恢复80点法力。").price(25, 6)
				.use(1, 5, new int[] { 1, CMP, 80 }));
		tpl(new Tpl("200101", "新手礼包", USE, "gift", "打开获得100元宝和50荣誉。")
				.use(-1, 0, new int[] { 2, GMY, 100 }, new int[] { 2, GLORY, 50 }));
		tpl(new Tpl("200102", "银币袋", USE, "silver", "打开获得1000银币。")
				.use(-1, 0, new int[] { 2, SMY, 1000 }));
		for (int i = 0; i < 4; i++) {
			Tpl p = tpl(new Tpl("21000" + (i + 1), new String[] { "力量丹", "敏捷丹", "耐力丹", "智力丹" }[i], USE,
					"pill" + i, "服用后" + new String[] { "力量", "敏捷", "耐力", "智力" }[i] + "+2，每种最多服用"
							+ MAX_PILLS + "颗。").price(0, 10).use(-1, 0, new int[] { 2, i, 2 }));
			p.pill = i;
		}
		for (int q = 0; q < 5; q++) {
			Tpl c = tpl(new Tpl("40005" + (q + 1), new String[] { "灵器", "宝器", "道器", "仙器", "神器" }[q] + "强化符",
					STRONG_CHARM, "scharm", "强化对应品质的装备。").price(100, 20));
			c.quality = (byte) q;
		}
		tpl(new Tpl("400061", "幸运符", LUCK_CHARM, "luck", "强化时成功率+20%。").price(300, 50));
		tpl(new Tpl("400071", "打孔符", PUNCH, "punch", "为装备打一个孔。").price(200, 40));
		tpl(new Tpl("400081", "卸星符", UNINLAY, "unstar", "从装备上拆下一颗宝石。").price(200, 40));
		for (int q = 1; q < 5; q++) {
			Tpl c = tpl(new Tpl("40010" + q, new String[] { "灵器", "宝器", "道器", "仙器", "神器" }[q] + "点化符",
					REFINE_CHARM, "rcharm", "将装备点化为" + new String[] { "灵器", "宝器", "道器", "仙器", "神器" }[q] + "。")
					.price(0, 50));
			c.quality = (byte) q;
		}
		String[] reroll = { "洗练仙石", "洗练灵石", "洗练宝石", "重铸灵石" };
		String[] rerollWhat = { "基础属性值", "附加属性值", "附加属性上限", "附加属性类型" };
		for (int i = 0; i < 4; i++) {
			tpl(new Tpl("40009" + (i + 1), reroll[i], (byte) (REROLL + i), "stone" + i, "洗练装备的" + rerollWhat[i] + "。")
					.price(0, 20));
		}
		Tpl gem3 = tpl(new Tpl("300103", "红宝石·三级", GEM, "gem3", "镶嵌后物攻+20。").price(0, 200));
		gem3.gemAttr = AP;
		gem3.gemValue = 20;
		Tpl gem2 = tpl(new Tpl("300102", "红宝石·二级", GEM, "gem2", "镶嵌后物攻+10。").price(0, 80));
		gem2.gemAttr = AP;
		gem2.gemValue = 10;
		gem2.fuseTo = gem3.id;
		Tpl gem1 = tpl(new Tpl("300101", "红宝石·一级", GEM, "gem1", "镶嵌后物攻+5。").price(0, 30));
		gem1.gemAttr = AP;
		gem1.gemValue = 5;
		gem1.fuseTo = gem2.id;
		tpl(new Tpl("600001", "铁矿", MATERIAL, "ore", "打造兵器的材料。").price(30, 8));
		tpl(new Tpl("600002", "兽皮", MATERIAL, "hide", "打造护具的材料。").price(30, 8));
		Tpl scroll = tpl(new Tpl("500101", "铁剑图纸", SCROLL, "scroll", "打开图纸，用3块铁矿和1张兽皮打造铁剑。").price(0, 10));
		scroll.makes = "100102";
		scroll.needs = new String[][] { { "600001", "3" }, { "600002", "1" } };
	}

	// the NPC shop, the mall's tabs (by RequestShopSuperGetList type) and the exchange shop
	static final String NPC_SHOP = "s1", MALL = "mall", EXCHANGE = "ex1";
	static final String SHOP_NPC = "n2"; // 商人 of the start scene
	static final List<Goods> NPC_GOODS = goods("200001", 20, "200002", 25, "100001", 120, "100101", 200, "100401", 150,
			"400051", 100, "600001", 30, "600002", 30);
	static final Map<Integer, List<Goods>> MALL_TABS = new LinkedHashMap<Integer, List<Goods>>();
	static {
		MALL_TABS.put(0, goods("200102", 10));
		MALL_TABS.put(1, goods("210001", 20, "210002", 20, "210003", 20, "210004", 20));
		MALL_TABS.put(3, goods("200001", 2, "200002", 2));
		MALL_TABS.put(4, goods("400051", 5, "400052", 8, "400061", 10, "400071", 8, "400081", 8, "400091", 5,
				"400101", 20, "300101", 6, "400092", 5));
		MALL_TABS.put(5, goods("500101", 15, "600001", 1, "600002", 1));
	}
	static final int EXCHANGE_TYPE = 2; // 荣誉商店
	static final List<Goods> EXCHANGE_GOODS = goods("100301", 30, "400061", 10, "400101", 20);

	static List<Goods> goods(Object... idPrice) {
		List<Goods> list = new ArrayList<Goods>();
		for (int i = 0; i < idPrice.length; i += 2) {
			list.add(new Goods(TPL.get((String) idPrice[i]), (Integer) idPrice[i + 1]));
		}
		return list;
	}

	final Commands commands;
	final Map<Integer, Bag> bags = new HashMap<Integer, Bag>();
	final Random random = new Random();
	private int nextCode = 1;
	private int nextGem = 1;

	Items(Commands commands) {
		this.commands = commands;
	}

	public boolean handle(Conn c, int cmd, DataInputStream in) throws IOException {
		switch (cmd) {
		case 1306:
		case 1701:
		case 1702:
		case 1703:
		case 1704:
		case 1707:
		case 1708:
		case 1709:
		case 1714:
		case 1715:
		case 1716:
		case 1717:
		case 1760:
		case 1761:
		case 1762:
		case 1763:
		case 1764:
		case 1765:
		case 1766:
		case 1767:
		case 2001:
		case 2002:
		case 2011:
		case 2601:
		case 3101:
		case 1224:
			break;
		default:
			return false;
		}
		if (cmd == 1306) {
			// only the merchant's menu is this module's; other NPCs' talk belongs elsewhere
			return npcMenu(c, in);
		}
		Role r = c.role;
		if (r == null) {
			commands.common(c, cmd, 1, 0, "请先选择角色");
			return true;
		}
		Bag bag = bag(r);
		switch (cmd) {
		case 1701:
			npcStore(c, in);
			break;
		case 1702:
			bagList(c, r, bag, in);
			break;
		case 1703:
			handleItem(c, r, bag, in);
			break;
		case 1704:
			use(c, r, bag, in);
			break;
		case 1707:
			sort(c, bag, in);
			break;
		case 1708:
			view(c, in);
			break;
		case 1709:
			move(c, bag, in);
			break;
		case 1714:
			cdType(c, in);
			break;
		case 1715:
			exchangeShop(c, in);
			break;
		case 1716:
			exchange(c, r, bag, in);
			break;
		case 1717:
			fuse(c, r, bag, in);
			break;
		case 1760:
			scroll(c, bag, in);
			break;
		case 1761:
			make(c, bag, in);
			break;
		case 1762:
			reroll(c, bag, in);
			break;
		case 1763:
			suitView(c, in);
			break;
		case 1764:
			suit(c, in);
			break;
		case 1765:
			rerollView(c, bag, in);
			break;
		case 1766:
			score(c, in);
			break;
		case 1767:
			refine(c, r, bag, in);
			break;
		case 2001:
			strongPreview(c, r, bag, in);
			break;
		case 2002:
			strengthen(c, r, bag, in);
			break;
		case 2011:
			inlay(c, r, bag, in);
			break;
		case 2601:
			mall(c, in);
			break;
		case 3101:
			payList(c);
			break;
		case 1224:
			pills(c, bag);
			break;
		}
		return true;
	}

	// ---------------------------------------------------------------- state

	/** The role's belongings; a new role starts with the things a newcomer is given. */
	Bag bag(Role r) {
		Bag bag = bags.get(r.id);
		if (bag == null) {
			bag = new Bag();
			bags.put(r.id, bag);
			String[][] start = { { "100101", "1" }, { "100201", "1" }, { "100001", "1" }, { "200001", "10" },
					{ "200002", "5" }, { "200101", "1" }, { "210001", "2" }, { "400051", "5" }, { "400061", "2" },
					{ "400071", "3" }, { "400081", "2" }, { "300101", "12" }, { "400091", "5" }, { "400101", "1" },
					{ "500101", "1" }, { "600001", "5" }, { "600002", "1" } };
			for (String[] s : start) {
				add(bag, TPL.get(s[0]), Integer.parseInt(s[1]), 0);
			}
			// the second page holds a stack of its own
			Item hides = new Item(newCode(), TPL.get("600002"), 2);
			int[] cell = freeCellOn(bag, 1);
			hides.page = cell[0];
			hides.col = cell[1];
			hides.row = cell[2];
			bag.items.add(hides);
		}
		return bag;
	}

	String newCode() {
		return "i" + (nextCode++);
	}

	/** Adds count of t, filling stacks and then free cells from the given page on; false when it does not fit. */
	boolean add(Bag bag, Tpl t, int count, int fromPage) {
		if (room(bag, t, fromPage) < count) {
			return false;
		}
		for (Item it : bag.items) {
			if (count > 0 && it.tpl == t && t.stack > 1 && it.count < t.stack) {
				int n = Math.min(count, t.stack - it.count);
				it.count += n;
				count -= n;
			}
		}
		while (count > 0) {
			int[] cell = freeCell(bag, fromPage);
			Item it = new Item(newCode(), t, Math.min(count, t.stack));
			it.page = cell[0];
			it.col = cell[1];
			it.row = cell[2];
			bag.items.add(it);
			count -= it.count;
		}
		return true;
	}

	/** How many of t still fit in the bag. */
	int room(Bag bag, Tpl t, int fromPage) {
		int n = 0;
		for (Item it : bag.items) {
			if (it.tpl == t && t.stack > 1) {
				n += t.stack - it.count;
			}
		}
		return n + freeCells(bag) * t.stack;
	}

	int freeCells(Bag bag) {
		return PAGES * COLS * ROWS - bag.items.size();
	}

	/** The first free cell {page, col, row}, looking from the given page on and then from page 0; null when full. */
	int[] freeCell(Bag bag, int fromPage) {
		for (int i = 0; i < PAGES; i++) {
			int page = (fromPage + i) % PAGES;
			int[] cell = freeCellOn(bag, page);
			if (cell != null) {
				return cell;
			}
		}
		return null;
	}

	int[] freeCellOn(Bag bag, int page) {
		boolean[] used = new boolean[COLS * ROWS];
		for (Item it : bag.items) {
			if (it.page == page) {
				used[it.row * COLS + it.col] = true;
			}
		}
		for (int i = 0; i < used.length; i++) {
			if (!used[i]) {
				return new int[] { page, i % COLS, i / COLS };
			}
		}
		return null;
	}

	Item find(Bag bag, String code) {
		for (Item it : bag.items) {
			if (it.code.equals(code)) {
				return it;
			}
		}
		return null;
	}

	/** A bag item by its code, or by its kind's id (hot keys keep the id). */
	Item findUsable(Bag bag, String codeOrId) {
		Item it = find(bag, codeOrId);
		if (it == null) {
			for (Item i : bag.items) {
				if (i.tpl.id.equals(codeOrId)) {
					return i;
				}
			}
		}
		return it;
	}

	int equippedSlot(Bag bag, String code) {
		for (int i = 0; i < SLOTS; i++) {
			if (bag.equip[i] != null && bag.equip[i].code.equals(code)) {
				return i;
			}
		}
		return -1;
	}

	/** Any role's item (bag or body) by its code. */
	Item anyItem(String code) {
		for (Bag bag : bags.values()) {
			Item it = find(bag, code);
			if (it != null) {
				return it;
			}
			int slot = equippedSlot(bag, code);
			if (slot >= 0) {
				return bag.equip[slot];
			}
		}
		return null;
	}

	int held(Bag bag, Tpl t) {
		int n = 0;
		for (Item it : bag.items) {
			if (it.tpl == t) {
				n += it.count;
			}
		}
		return n;
	}

	void take(Bag bag, Item it, int n) {
		it.count -= n;
		if (it.count <= 0) {
			bag.items.remove(it);
		}
	}

	/** Takes n of kind t from the bag's stacks, first stack first. */
	void takeKind(Bag bag, Tpl t, int n) {
		for (Item it : new ArrayList<Item>(bag.items)) {
			if (n > 0 && it.tpl == t) {
				int k = Math.min(n, it.count);
				take(bag, it, k);
				n -= k;
			}
		}
	}

	static int[][] copy(int[][] a) {
		int[][] b = new int[a.length][];
		for (int i = 0; i < a.length; i++) {
			b[i] = a[i].clone();
		}
		return b;
	}

	/** What strengthening adds to a base value: a tenth of it per level. */
	static int strongBonus(int value, int strong) {
		return value * strong / 10;
	}

	// ---------------------------------------------------------------- role attributes

	static int get(Role r, int attr) {
		switch (attr) {
		case 0: return r.str;
		case 1: return r.agi;
		case 2: return r.sta;
		case 3: return r.ing;
		case 4: return r.maxHp;
		case 5: return r.maxMp;
		case 6: return r.hp;
		case 7: return r.mp;
		case 8: return r.ap;
		case 9: return r.def;
		case 10: return r.dmg;
		case 11: return r.sdf;
		case 12: return r.hit;
		case 13: return r.dod;
		case 14: return r.sp;
		case 15: return r.tou;
		case 16: return r.crit;
		case 17: return r.rss;
		case 18: return r.dbl;
		case 19: return r.dbn;
		case 23: return r.level;
		case 24: return r.money;
		case 25: return r.ingot;
		case 27: return r.glory;
		case 30: return r.fmoney;
		default: return 0;
		}
	}

	static void set(Role r, int attr, int v) {
		switch (attr) {
		case 0: r.str = v; break;
		case 1: r.agi = v; break;
		case 2: r.sta = v; break;
		case 3: r.ing = v; break;
		case 4: r.maxHp = v; break;
		case 5: r.maxMp = v; break;
		case 6: r.hp = v; break;
		case 7: r.mp = v; break;
		case 8: r.ap = v; break;
		case 9: r.def = v; break;
		case 10: r.dmg = v; break;
		case 11: r.sdf = v; break;
		case 12: r.hit = v; break;
		case 13: r.dod = v; break;
		case 14: r.sp = v; break;
		case 15: r.tou = v; break;
		case 16: r.crit = v; break;
		case 17: r.rss = v; break;
		case 18: r.dbl = v; break;
		case 19: r.dbn = v; break;
		case 24: r.money = v; break;
		case 25: r.ingot = v; break;
		case 27: r.glory = v; break;
		case 30: r.fmoney = v; break;
		default: break;
		}
	}

	/** What the worn equipment, its gems and the active suits add, by attribute. */
	Map<Integer, Integer> equipBonus(Bag bag) {
		Map<Integer, Integer> m = new HashMap<Integer, Integer>();
		for (Item it : bag.equip) {
			if (it == null) {
				continue;
			}
			for (int[] p : it.base) {
				plus(m, p[0], p[1] + strongBonus(p[1], it.strong));
			}
			for (int[] p : it.add) {
				plus(m, p[0], p[1]);
			}
			for (Gem g : it.gems) {
				plus(m, g.tpl.gemAttr, g.tpl.gemValue);
			}
		}
		int[] q = qualitySuit(bag);
		if (q != null) {
			for (int[] p : suitAttrs(1, q[0])) {
				plus(m, p[0], p[1]);
			}
		}
		int[] s = strongSuit(bag);
		if (s != null) {
			for (int[] p : suitAttrs(0, s[0])) {
				plus(m, p[0], p[1]);
			}
		}
		return m;
	}

	static void plus(Map<Integer, Integer> m, int attr, int v) {
		Integer old = m.get(attr);
		m.put(attr, (old == null ? 0 : old) + v);
	}

	/**
	 * Brings the role's attributes in line with what it wears: each attribute moves by the change
	 * in what equipment adds (so changes made elsewhere stay). Returns the changed attributes with
	 * their new values, as SynAttriButeBody "set" entries.
	 */
	List<int[]> applyEquipment(Role r, Bag bag) {
		Map<Integer, Integer> now = equipBonus(bag);
		Map<Integer, Integer> attrs = new LinkedHashMap<Integer, Integer>();
		for (Integer a : bag.bonus.keySet()) {
			attrs.put(a, 0);
		}
		for (Integer a : now.keySet()) {
			attrs.put(a, 0);
		}
		List<int[]> changed = new ArrayList<int[]>();
		for (Integer a : attrs.keySet()) {
			int before = bag.bonus.containsKey(a) ? bag.bonus.get(a) : 0;
			int after = now.containsKey(a) ? now.get(a) : 0;
			if (before != after) {
				set(r, a, get(r, a) + after - before);
				changed.add(new int[] { 1, a, get(r, a) });
			}
		}
		if (r.hp > r.maxHp) {
			r.hp = r.maxHp;
			changed.add(new int[] { 1, CHP, r.hp });
		}
		if (r.mp > r.maxMp) {
			r.mp = r.maxMp;
			changed.add(new int[] { 1, CMP, r.mp });
		}
		bag.bonus.clear();
		bag.bonus.putAll(now);
		return changed;
	}

	static void syn(B b, List<int[]> props) {
		b.b(props.size());
		for (int[] p : props) {
			b.b(p[0]).i(p[1]).i(p[2]);
		}
	}

	// ---------------------------------------------------------------- bodies

	/** ItemBagListBody. */
	static void bagBody(B b, Item it, int col, int row) {
		Tpl t = it.tpl;
		b.b(t.kind).b(col).b(row).b(it.quality).u(it.code).u(t.id).u(t.name).u(t.desc).u(t.image).b(0)
				.b(it.count).u("").i(t.level).b(t.needLevel).i(t.cdType);
		for (int j = 0; j < 4; j++) {
			b.b(1);
		}
		b.b(t.usedType).i(t.sell);
	}

	/** ItemData for an item (null it: the kind itself, as a shop shows it). */
	static void itemData(B b, Tpl t, Item it, int container) {
		int[][] base = it != null ? it.base : t.base;
		int[][] add = it != null ? it.add : t.add;
		int strong = it != null ? it.strong : 0;
		b.b(container).b(t.kind).b(it != null ? it.col : 0).b(it != null ? it.row : 0).u(it != null ? it.code : "")
				.u(t.id).u(t.name).u(t.desc).u(t.image).b(0).b(it != null ? it.count : 1)
				.b(it != null ? it.quality : t.quality).b(strong).u("").b(0).i(0)
				.b(t.sell > 0 ? 1 : 0).b(t.usedType == 3 ? 0 : 1).b(1).i(t.sell).i(t.buy).i(t.level).b(t.needLevel)
				.b(t.part).i(0).i(0);
		for (int j = 0; j < 4; j++) {
			b.b(1);
		}
		b.b(0).i(0).u("").u("").u("").i(0).b(0).i(0);
		b.b(base.length);
		for (int[] p : base) {
			b.b(0).b(p[0]).i(p[1]).i(strongBonus(p[1], strong)).i(p[2]);
		}
		b.b(add.length);
		for (int[] p : add) {
			b.b(1).b(p[0]).i(p[1]).i(p[2]).i(p[3]);
		}
		b.i(0).u("").u("").u("").b(0).b(0);
		List<Gem> gems = it != null ? it.gems : new ArrayList<Gem>();
		b.b(it != null ? it.holes : 0).b(gems.size());
		for (Gem g : gems) {
			b.u(g.tpl.name).u(g.tpl.image).b(g.tpl.gemAttr).i(g.tpl.gemValue);
		}
	}

	// ---------------------------------------------------------------- shops

	/** 1306 for the merchant: 61306 with his shop (type 0) and the honour exchange (its own command). */
	boolean npcMenu(Conn c, DataInputStream in) throws IOException {
		in.mark(1 << 16);
		String seq = in.readUTF();
		if (!SHOP_NPC.equals(seq)) {
			in.reset();
			return false;
		}
		byte[] shop = Commands.packet(c, 1701, new B().u(NPC_SHOP).b(0).bytes());
		byte[] exchange = Commands.packet(c, 1715, new B().u(EXCHANGE).b(EXCHANGE_TYPE).b(1).b(8).bytes());
		B b = new B().b(2);
		b.b(0).u("购买物品").u("").u("").i(shop.length);
		b.d.write(shop);
		b.b(0);
		b.b(2).u("荣誉兑换").u("").u("").i(exchange.length);
		b.d.write(exchange);
		b.b(0);
		c.send(61306, b.bytes());
		return true;
	}

	/** 1701 RequestItemGetNpcStore(storeID, itemType) -> 61701 the shop's goods. */
	void npcStore(Conn c, DataInputStream in) throws IOException {
		String shop = in.readUTF();
		in.readByte();
		List<Goods> goods = NPC_SHOP.equals(shop) ? NPC_GOODS : new ArrayList<Goods>();
		B b = new B().u(shop).b(6).b(6).b(goods.size());
		for (int i = 0; i < goods.size(); i++) {
			Goods g = goods.get(i);
			Tpl t = g.tpl;
			b.b(i % 6).b(i / 6).u(t.id).u(t.name).u(t.desc).u(t.image).b(t.quality).b(0).b(0).u("银币").i(g.price)
					.i(g.price);
			for (int j = 0; j < 4; j++) {
				b.b(1);
			}
			b.i(t.level);
		}
		c.send(61701, b.bytes());
	}

	static Goods goodsOf(List<Goods> list, String id) {
		if (list != null) {
			for (Goods g : list) {
				if (g.tpl.id.equals(id)) {
					return g;
				}
			}
		}
		return null;
	}

	/**
	 * 1703 RequestItemHandle(handleType 0 buy / 1 sell / 2 drop, shopID, itemCode, count) -> 61703
	 * type (0 done), info, silver, ingots.
	 */
	void handleItem(Conn c, Role r, Bag bag, DataInputStream in) throws IOException {
		byte type = in.readByte();
		String shop = in.readUTF();
		String code = in.readUTF();
		int n = in.readByte();
		String info;
		int result = 1;
		Item it = type == 0 ? null : find(bag, code);
		if (n <= 0) {
			info = "数量有误";
		} else if (type == 0) {
			boolean mall = MALL.equals(shop);
			Goods g = null;
			if (mall) {
				for (List<Goods> tab : MALL_TABS.values()) {
					if (g == null) {
						g = goodsOf(tab, code);
					}
				}
			} else if (NPC_SHOP.equals(shop)) {
				g = goodsOf(NPC_GOODS, code);
			}
			int cost = g == null ? 0 : g.price * n;
			if (g == null) {
				info = "商店没有这件物品";
			} else if (mall && r.ingot < cost) {
				info = "元宝不足";
			} else if (!mall && r.money < cost) {
				info = "银币不足";
			} else if (!add(bag, g.tpl, n, 0)) {
				info = "背包已满";
			} else {
				if (mall) {
					r.ingot -= cost;
				} else {
					r.money -= cost;
				}
				result = 0;
				info = "购买" + g.tpl.name + "×" + n + "，花费" + cost + (mall ? "元宝" : "银币");
			}
		} else if (it == null) {
			info = "物品不存在";
		} else if (it.count < n) {
			info = "物品数量不足";
		} else if (type == 1) {
			if (it.tpl.sell <= 0) {
				info = "该物品无法出售";
			} else {
				int gain = it.tpl.sell * n;
				r.money += gain;
				take(bag, it, n);
				result = 0;
				info = "出售" + it.tpl.name + "×" + n + "，获得" + gain + "银币";
			}
		} else if (type == 2) {
			take(bag, it, n);
			result = 0;
			info = "丢弃" + it.tpl.name + "×" + n;
		} else {
			info = "操作有误";
		}
		c.send(61703, new B().b(result).u(info).i(r.money).i(r.ingot).bytes());
	}

	/** 2601 RequestShopSuperGetList(type, page, pageRow) -> 62601 the mall tab's page. */
	void mall(Conn c, DataInputStream in) throws IOException {
		int type = in.readByte();
		int page = in.readByte();
		int rows = in.readByte();
		List<Goods> goods = MALL_TABS.get(type);
		if (goods == null) {
			c.send(62601, new B().b(1).u("该分类暂无商品").u(MALL).b(0).b(1).b(1).bytes());
			return;
		}
		rows = rows <= 0 ? 8 : rows;
		int pages = Math.max(1, (goods.size() + rows - 1) / rows);
		page = Math.max(1, Math.min(page, pages));
		List<Goods> shown = goods.subList((page - 1) * rows, Math.min(goods.size(), page * rows));
		B b = new B().b(0).u("").u(MALL).b(shown.size());
		for (Goods g : shown) {
			b.u(g.tpl.id).u(g.tpl.image).u(g.tpl.name).u(g.tpl.desc).b(1).i(g.price);
		}
		b.b(page).b(pages);
		c.send(62601, b.bytes());
	}

	/** 3101 RequestPayList -> 63101 the recharge channels (paid through the platform): the amounts in yuan
	 * that the app's carrier billing has pay codes for (res/xml/alliance.xml). */
	void payList(Conn c) {
		c.send(63101, new B().b(0).u("").b(1).u("15").u("ralnevan").u("平台充值").u("1#2#5#10#15")
				.u("10元宝#20元宝#50元宝#100元宝#150元宝").u("1元兑换10元宝").u("使用平台账户支付").bytes());
	}

	/** 1715 RequestItemExChangeShop(shopID, shopType, page, pageSize) -> 61715 the exchange goods. */
	void exchangeShop(Conn c, DataInputStream in) throws IOException {
		String shop = in.readUTF();
		int type = in.readByte();
		int page = in.readByte();
		int rows = in.readByte();
		if (!EXCHANGE.equals(shop)) {
			commands.common(c, 1715, 1, 0, "兑换商店不存在");
			return;
		}
		rows = rows <= 0 ? 8 : rows;
		List<Goods> goods = EXCHANGE_GOODS;
		int pages = Math.max(1, (goods.size() + rows - 1) / rows);
		page = Math.max(1, Math.min(page, pages));
		List<Goods> shown = goods.subList((page - 1) * rows, Math.min(goods.size(), page * rows));
		B b = new B().b(0).u("").u(EXCHANGE).b(EXCHANGE_TYPE).b(0).b(shown.size());
		for (Goods g : shown) {
			itemData(b, g.tpl, null, 0);
			b.i(g.price).b(0).i(0);
		}
		b.b(page).b(pages);
		c.send(61715, b.bytes());
	}

	/** 1716 RequestItemExHandler(shopID, itemID, count) -> 61716 type (0 done, 2 refused), info, changed attributes. */
	void exchange(Conn c, Role r, Bag bag, DataInputStream in) throws IOException {
		String shop = in.readUTF();
		int id = in.readInt();
		int n = in.readByte();
		Goods g = EXCHANGE.equals(shop) ? goodsOf(EXCHANGE_GOODS, String.valueOf(id)) : null;
		String info;
		List<int[]> props = new ArrayList<int[]>();
		int type = 2;
		if (g == null) {
			info = "没有这件物品";
		} else if (n <= 0) {
			info = "数量有误";
		} else if (r.glory < g.price * n) {
			info = "荣誉不足";
		} else if (!add(bag, g.tpl, n, 0)) {
			info = "背包已满";
		} else {
			r.glory -= g.price * n;
			props.add(new int[] { 1, GLORY, r.glory });
			type = 0;
			info = "兑换" + g.tpl.name + "×" + n + "，消耗" + g.price * n + "荣誉";
		}
		B b = new B().b(type).u(info);
		syn(b, props);
		c.send(61716, b.bytes());
	}

	// ---------------------------------------------------------------- bag

	/** 1702 RequestItemBagList(container 0 bag / 2 equipment, page) -> 61702. */
	void bagList(Conn c, Role r, Bag bag, DataInputStream in) throws IOException {
		int type = in.readByte();
		int page = in.readByte();
		if (type == 2) {
			sendEquip(c, bag);
		} else {
			sendPage(c, bag, page);
		}
	}

	void sendPage(Conn c, Bag bag, int page) {
		List<Item> list = new ArrayList<Item>();
		for (Item it : bag.items) {
			if (it.page == page) {
				list.add(it);
			}
		}
		B b = new B().b(0).b(list.size()).b(COLS).b(ROWS);
		for (Item it : list) {
			bagBody(b, it, it.col, it.row);
		}
		c.send(61702, b.bytes());
	}

	void sendEquip(Conn c, Bag bag) {
		int n = 0;
		for (Item it : bag.equip) {
			n += it != null ? 1 : 0;
		}
		B b = new B().b(2).b(n).b(COLS).b(ROWS);
		for (int i = 0; i < SLOTS; i++) {
			if (bag.equip[i] != null) {
				bagBody(b, bag.equip[i], i, 0);
			}
		}
		c.send(61702, b.bytes());
	}

	/** 1707 RequestItemCleanBagHouse(id, page): stacks merged and packed in order -> 61702 the page. */
	void sort(Conn c, Bag bag, DataInputStream in) throws IOException {
		in.readByte();
		int page = in.readByte();
		List<Item> list = new ArrayList<Item>();
		for (Item it : bag.items) {
			if (it.page == page) {
				list.add(it);
			}
		}
		bag.items.removeAll(list);
		List<Item> merged = new ArrayList<Item>();
		for (Item it : list) {
			for (Item m : merged) {
				if (it.count > 0 && m.tpl == it.tpl && it.tpl.stack > 1 && m.count < it.tpl.stack) {
					int k = Math.min(it.count, it.tpl.stack - m.count);
					m.count += k;
					it.count -= k;
				}
			}
			if (it.count > 0) {
				merged.add(it);
			}
		}
		java.util.Collections.sort(merged, new java.util.Comparator<Item>() {
			public int compare(Item a, Item b) {
				if (a.tpl.kind != b.tpl.kind) {
					return a.tpl.kind - b.tpl.kind;
				}
				return a.tpl.id.compareTo(b.tpl.id);
			}
		});
		for (int i = 0; i < merged.size(); i++) {
			Item it = merged.get(i);
			it.col = i % COLS;
			it.row = i / COLS;
			bag.items.add(it);
		}
		sendPage(c, bag, page);
	}

	/** 1709 RequestItemBagMoveRes(itemCode, from page, to page) -> 61709 type, info. */
	void move(Conn c, Bag bag, DataInputStream in) throws IOException {
		String code = in.readUTF();
		in.readByte();
		int to = in.readByte();
		Item it = find(bag, code);
		int[] cell = to >= 0 && to < PAGES ? freeCellOn(bag, to) : null;
		if (it == null) {
			c.send(61709, new B().b(1).u("物品不存在").bytes());
		} else if (cell == null) {
			c.send(61709, new B().b(1).u("背包" + (to + 1) + "已满").bytes());
		} else {
			it.page = cell[0];
			it.col = cell[1];
			it.row = cell[2];
			c.send(61709, new B().b(0).u(it.tpl.name + "已移动到背包" + (to + 1)).bytes());
		}
	}

	/** 1708 RequestItemViewInfo(itemCode, itemID) -> 61708 ItemData (by code, or the kind when no code). */
	void view(Conn c, DataInputStream in) throws IOException {
		String code = in.readUTF();
		String id = in.readUTF();
		Item it = code.length() > 0 ? anyItem(code) : null;
		Tpl t = it != null ? it.tpl : TPL.get(id);
		if (t == null) {
			commands.common(c, 1708, 1, 0, "物品不存在");
			return;
		}
		int container = 0;
		if (it != null) {
			for (Bag bag : bags.values()) {
				if (equippedSlot(bag, it.code) >= 0) {
					container = 2;
				}
			}
		}
		B b = new B();
		itemData(b, t, it, container);
		c.send(61708, b.bytes());
	}

	/**
	 * 1704 RequestItemBeUse(itemCode or id, target kind, target role) -> 61704: equips a bag item,
	 * takes off a worn one, or uses it up.
	 */
	void use(Conn c, Role r, Bag bag, DataInputStream in) throws IOException {
		String code = in.readUTF();
		in.readByte();
		in.readUTF();
		int slot = equippedSlot(bag, code);
		if (slot >= 0) {
			Item it = bag.equip[slot];
			int[] cell = freeCell(bag, 0);
			if (cell == null) {
				useReply(c, 1, "背包已满，无法卸下", 0, it.tpl, new ArrayList<int[]>());
				return;
			}
			bag.equip[slot] = null;
			it.page = cell[0];
			it.col = cell[1];
			it.row = cell[2];
			bag.items.add(it);
			useReply(c, 0, r.id + "#" + r.avatar, 0, it.tpl, applyEquipment(r, bag));
			return;
		}
		Item it = findUsable(bag, code);
		if (it == null) {
			useReply(c, 1, "物品不存在", 1, null, new ArrayList<int[]>());
			return;
		}
		Tpl t = it.tpl;
		if (t.kind == EQUIP) {
			if (r.level < t.needLevel) {
				useReply(c, 1, "等级不足", 0, t, new ArrayList<int[]>());
				return;
			}
			Item old = bag.equip[t.part];
			bag.items.remove(it);
			bag.equip[t.part] = it;
			if (old != null) {
				old.page = it.page;
				old.col = it.col;
				old.row = it.row;
				bag.items.add(old);
			}
			useReply(c, 0, r.id + "#" + r.avatar, 0, t, applyEquipment(r, bag));
			return;
		}
		if (t.kind != USE) {
			useReply(c, 1, "该物品无法使用", 1, t, new ArrayList<int[]>());
			return;
		}
		long now = System.currentTimeMillis();
		Long until = bag.cdUntil.get(t.cdType);
		if (t.cdType >= 0 && until != null && now < until) {
			useReply(c, 1, t.name + "冷却中", 1, t, new ArrayList<int[]>());
			return;
		}
		if (t.pill >= 0 && bag.pills[t.pill][t.quality] >= MAX_PILLS) {
			useReply(c, 1, t.name + "已服用至上限", 1, t, new ArrayList<int[]>());
			return;
		}
		List<int[]> props = new ArrayList<int[]>();
		for (int[] u : t.use) {
			if (u[0] == 1) {
				// restores: hp/mp up to the maximum, sent as the new value
				int max = u[1] == CHP ? r.maxHp : r.maxMp;
				set(r, u[1], Math.min(max, get(r, u[1]) + u[2]));
				props.add(new int[] { 1, u[1], get(r, u[1]) });
			} else {
				set(r, u[1], get(r, u[1]) + u[2]);
				props.add(new int[] { 2, u[1], u[2] });
			}
		}
		if (t.pill >= 0) {
			bag.pills[t.pill][t.quality]++;
		}
		if (t.cdType >= 0) {
			bag.cdUntil.put(t.cdType, now + t.cdSeconds * 1000L);
		}
		take(bag, it, 1);
		useReply(c, 0, "使用了" + t.name, 1, t, props);
		Combat.keyCount(c, r, t);
	}

	/** 61704 ResponseItemBeUse: type, info, item type (0 equipment, 1 used up), item id, effect, cd type, cd seconds, attributes. */
	void useReply(Conn c, int type, String info, int itemType, Tpl t, List<int[]> props) {
		B b = new B().b(type).u(info).b(itemType).u(t != null ? t.id : "").u("").i(t != null && type == 0 ? t.cdType : -1)
				.i(t != null && type == 0 ? t.cdSeconds : 0);
		syn(b, props);
		c.send(61704, b.bytes());
	}

	/** 1714 RequestItemCDType(UTF item id), an item key's -> 61714 UTF item id, int its cooldown group (-1 none). */
	void cdType(Conn c, DataInputStream in) throws IOException {
		String id = in.readUTF();
		Tpl t = TPL.get(id);
		c.send(61714, new B().u(id).i(t != null ? t.cdType : -1).bytes());
	}

	/** 1224 RequestRoleGetPillsReq -> 61224 the pills the role has taken. */
	void pills(Conn c, Bag bag) {
		List<Tpl> taken = new ArrayList<Tpl>();
		for (Tpl t : TPL.values()) {
			if (t.pill >= 0 && bag.pills[t.pill][t.quality] > 0) {
				taken.add(t);
			}
		}
		B b = new B().b(0).u("").b(taken.size());
		for (Tpl t : taken) {
			b.i(Integer.parseInt(t.id)).u(t.image).b(t.pill).b(t.quality).i(bag.pills[t.pill][t.quality]);
		}
		c.send(61224, b.bytes());
	}

	// ---------------------------------------------------------------- character

	/** The quality suit {level} when at least three pieces are worn: the lowest quality among them. */
	int[] qualitySuit(Bag bag) {
		int n = 0, q = 9;
		for (Item it : bag.equip) {
			if (it != null) {
				n++;
				q = Math.min(q, it.quality);
			}
		}
		return n >= 3 ? new int[] { q } : null;
	}

	/** The strengthen suit {level 0 低级 / 1 高级 / 2 终极} when three or more worn pieces are all +5, +10 or +15. */
	int[] strongSuit(Bag bag) {
		int n = 0, s = MAX_STRONG;
		for (Item it : bag.equip) {
			if (it != null) {
				n++;
				s = Math.min(s, it.strong);
			}
		}
		if (n < 3 || s < 5) {
			return null;
		}
		return new int[] { s >= 15 ? 2 : s >= 10 ? 1 : 0 };
	}

	static int[][] suitAttrs(int type, int level) {
		if (type == 1) {
			return new int[][] { { MHP, 30 * (level + 1) }, { DEF, 3 * (level + 1) } };
		}
		return new int[][] { { AP, 10 * (level + 1) } };
	}

	/** 1764 RequestItemSuitReq(roleID) -> 61764 which suits are active: 0 none, 2 quality, 3 strengthen, 4 both. */
	void suit(Conn c, DataInputStream in) throws IOException {
		int id = in.readInt();
		Role r = commands.world.role(id);
		if (r == null) {
			c.send(61764, new B().b(1).u("角色不存在").i(id).bytes());
			return;
		}
		Bag bag = bag(r);
		boolean q = qualitySuit(bag) != null, s = strongSuit(bag) != null;
		c.send(61764, new B().b(q && s ? 4 : q ? 2 : s ? 3 : 0).u("").i(id).bytes());
	}

	/** 1763 RequestItemSuitView(type 1 quality / 0 strengthen, roleID) -> 61763 the suit's name and bonus. */
	void suitView(Conn c, DataInputStream in) throws IOException {
		int type = in.readByte();
		int id = in.readInt();
		Role r = commands.world.role(id);
		int[] suit = r == null ? null : type == 1 ? qualitySuit(bag(r)) : strongSuit(bag(r));
		if (suit == null) {
			c.send(61763, new B().b(1).u("套装未激活").i(id).b(type).b(0).b(0).bytes());
			return;
		}
		int[][] attrs = suitAttrs(type, suit[0]);
		B b = new B().b(0).u("").i(id).b(type).b(suit[0]).b(attrs.length);
		for (int[] p : attrs) {
			b.b(2).i(p[0]).i(p[1]);
		}
		c.send(61763, b.bytes());
	}

	static int score(Item it) {
		int s = it.quality * 20 + it.strong * 10;
		for (int[] p : it.base) {
			s += p[1] + strongBonus(p[1], it.strong);
		}
		for (int[] p : it.add) {
			s += p[0] == CRIT || p[0] == DOD || p[0] == HIT ? p[1] / 10 : p[1];
		}
		for (Gem g : it.gems) {
			s += g.tpl.gemValue * 2;
		}
		return s;
	}

	/** 1766 RequestEquipScore(type 0 a role's worn equipment / 1 one item, id) -> 61766. */
	void score(Conn c, DataInputStream in) throws IOException {
		int type = in.readByte();
		String id = in.readUTF();
		int s = 0;
		if (type == 0) {
			Role r = null;
			try {
				r = commands.world.role(Integer.parseInt(id));
			} catch (NumberFormatException e) {
				r = null;
			}
			if (r == null) {
				c.send(61766, new B().b(1).u("角色不存在").b(type).u(id).i(0).bytes());
				return;
			}
			for (Item it : bag(r).equip) {
				s += it != null ? score(it) : 0;
			}
		} else {
			Item it = anyItem(id);
			if (it == null || it.tpl.kind != EQUIP) {
				c.send(61766, new B().b(1).u("装备不存在").b(type).u(id).i(0).bytes());
				return;
			}
			s = score(it);
		}
		c.send(61766, new B().b(0).u("").b(type).u(id).i(s).bytes());
	}

	// ---------------------------------------------------------------- equipment work

	/** The strengthen cost in silver and the success rate in hundredths of a percent. */
	static int strongCost(Item it) {
		return 100 * (it.strong + 1);
	}

	static int strongRate(Item it, boolean luck) {
		int rate = it.strong < 3 ? 100 : Math.max(10, 100 - (it.strong - 2) * 15);
		return Math.min(100, rate + (luck ? 20 : 0)) * 100;
	}

	/** The level a failed strengthen falls back to: +5..+9 to +1, +10 to +5, +11..+15 to +10. */
	static int strongFail(int level) {
		return level >= 11 ? 10 : level >= 10 ? 5 : level >= 5 ? 1 : level;
	}

	/** 2001 RequestItemStrongHandler(itemCode, charmCode, luckCode) -> 62001 the preview. */
	void strongPreview(Conn c, Role r, Bag bag, DataInputStream in) throws IOException {
		String code = in.readUTF();
		in.readUTF();
		String luck = in.readUTF();
		Item it = find(bag, code);
		if (it == null || it.tpl.kind != EQUIP) {
			c.send(62001, new B().b(1).u("请放入要强化的装备").i(0).i(0).b(0).b(0).i(0).b(0).u("").b(0).b(0).bytes());
			return;
		}
		if (it.strong >= MAX_STRONG) {
			c.send(62001, new B().b(1).u(it.tpl.name + "已强化至最高等级").i(0).i(0).b(it.strong).b(it.tpl.part).i(0)
					.b(it.holes).u("").b(0).b(0).bytes());
			return;
		}
		Item l = find(bag, luck);
		B b = new B().b(0).u("").i(strongRate(it, l != null && l.tpl.kind == LUCK_CHARM)).i(strongCost(it))
				.b(it.strong).b(it.tpl.part).i(strongFail(it.strong)).b(it.holes).u(gemImages(it));
		b.b(it.base.length);
		for (int[] p : it.base) {
			b.b(1).i(p[0]).i(p[1] + strongBonus(p[1], it.strong));
		}
		b.b(it.base.length);
		for (int[] p : it.base) {
			b.b(1).i(p[0]).i(p[1] + strongBonus(p[1], it.strong + 1));
		}
		c.send(62001, b.bytes());
	}

	static String gemImages(Item it) {
		StringBuilder s = new StringBuilder();
		for (Gem g : it.gems) {
			s.append(s.length() > 0 ? "," : "").append(g.tpl.image);
		}
		return s.toString();
	}

	/** 2002 RequestItemStrengthen(itemCode, charmCode, luckCode) -> 62002 (0 success, 1 failed) or 60004 refused. */
	void strengthen(Conn c, Role r, Bag bag, DataInputStream in) throws IOException {
		String code = in.readUTF();
		String charmCode = in.readUTF();
		String luckCode = in.readUTF();
		Item it = find(bag, code);
		Item charm = find(bag, charmCode);
		Item luck = luckCode.length() > 0 ? find(bag, luckCode) : null;
		String refused = null;
		if (it == null || it.tpl.kind != EQUIP) {
			refused = "请放入要强化的装备";
		} else if (it.strong >= MAX_STRONG) {
			refused = it.tpl.name + "已强化至最高等级";
		} else if (charm == null || charm.tpl.kind != STRONG_CHARM) {
			refused = "请放入强化符";
		} else if (charm.tpl.quality != it.quality) {
			refused = "强化符与装备品质不符";
		} else if (luckCode.length() > 0 && (luck == null || luck.tpl.kind != LUCK_CHARM)) {
			refused = "幸运符不存在";
		} else if (r.money < strongCost(it)) {
			refused = "银币不足，强化需要" + strongCost(it) + "银币";
		}
		if (refused != null) {
			commands.common(c, 2002, 1, 0, refused);
			return;
		}
		r.money -= strongCost(it);
		boolean ok = random.nextInt(10000) < strongRate(it, luck != null);
		take(bag, charm, 1);
		if (luck != null) {
			take(bag, luck, 1);
		}
		String info;
		if (ok) {
			it.strong++;
			info = it.tpl.name + "强化成功，当前+" + it.strong;
		} else {
			it.strong = strongFail(it.strong);
			info = it.tpl.name + "强化失败，当前+" + it.strong;
		}
		c.send(62002, new B().b(ok ? 0 : 1).u(info).i(r.money).bytes());
	}

	/** 2011 RequestItemInlayHandler(type 1 inlay / 2 remove / 3 punch, status 0 preview / 1 do, equip, tool or gem, gem id). */
	void inlay(Conn c, Role r, Bag bag, DataInputStream in) throws IOException {
		int type = in.readByte();
		int status = in.readByte();
		String code = in.readUTF();
		String tool = in.readUTF();
		int gemId = in.readInt();
		Item it = find(bag, code);
		Item t = tool.length() > 0 ? find(bag, tool) : null;
		if (it == null || it.tpl.kind != EQUIP) {
			if (status == 0) {
				c.send(62011, new B().b(1).u("请放入装备").i(0).b(0).i(0).b(0).b(0).b(0).bytes());
			} else {
				commands.common(c, 2011, 1, 0, "请放入装备");
			}
			return;
		}
		int cost = type == 3 ? 100 * (it.holes + 1) : 50;
		if (status == 0) {
			B b = new B().b(0).u("").i(cost).b(it.tpl.part).i(0).b(it.holes);
			boolean preview = type == 1 && t != null && t.tpl.kind == GEM;
			b.b(preview ? 1 : 0).b(it.gems.size());
			for (Gem g : it.gems) {
				b.i(g.id).u(g.tpl.image).b(g.tpl.gemAttr).i(attrOn(it, g.tpl.gemAttr)).i(g.tpl.gemValue);
			}
			if (preview) {
				b.i(0).u(t.tpl.image).b(t.tpl.gemAttr).i(attrOn(it, t.tpl.gemAttr)).i(t.tpl.gemValue);
			}
			c.send(62011, b.bytes());
			return;
		}
		String refused = null;
		Gem gem = null;
		if (type == 1) {
			if (t == null || t.tpl.kind != GEM) {
				refused = "请放入宝石";
			} else if (it.gems.size() >= it.holes) {
				refused = "装备没有空余的孔";
			}
		} else if (type == 2) {
			for (Gem g : it.gems) {
				if (g.id == gemId) {
					gem = g;
				}
			}
			if (t == null || t.tpl.kind != UNINLAY) {
				refused = "请放入卸星符";
			} else if (gem == null) {
				refused = "您未镶嵌宝石";
			} else if (room(bag, gem.tpl, 0) < 1) {
				refused = "背包已满";
			}
		} else if (type == 3) {
			if (t == null || t.tpl.kind != PUNCH) {
				refused = "请放入打孔符";
			} else if (it.holes >= MAX_HOLES) {
				refused = "装备的孔已打满";
			}
		} else {
			refused = "操作有误";
		}
		if (refused == null && r.money < cost) {
			refused = "银币不足，需要" + cost + "银币";
		}
		if (refused != null) {
			commands.common(c, 2011, 1, 0, refused);
			return;
		}
		r.money -= cost;
		take(bag, t, 1);
		String info;
		if (type == 1) {
			it.gems.add(new Gem(nextGem++, t.tpl));
			info = t.tpl.name + "镶嵌成功";
		} else if (type == 2) {
			it.gems.remove(gem);
			add(bag, gem.tpl, 1, 0);
			info = "拆下" + gem.tpl.name;
		} else {
			it.holes++;
			info = it.tpl.name + "打孔成功，现有" + it.holes + "个孔";
		}
		c.send(62012, new B().b(0).u(info).i(r.money).bytes());
	}

	/** An item's total of one attribute: base (with strengthening), extras and gems. */
	static int attrOn(Item it, int attr) {
		int v = 0;
		for (int[] p : it.base) {
			v += p[0] == attr ? p[1] + strongBonus(p[1], it.strong) : 0;
		}
		for (int[] p : it.add) {
			v += p[0] == attr ? p[1] : 0;
		}
		for (Gem g : it.gems) {
			v += g.tpl.gemAttr == attr ? g.tpl.gemValue : 0;
		}
		return v;
	}

	/** The attributes a re-roll of this kind (0 base values, 1 extra values, 2 extra limits, 3 extra types) works on. */
	static List<int[]> rerollAttrs(Item it, int kind) {
		List<int[]> list = new ArrayList<int[]>();
		if (kind == 0) {
			for (int[] p : it.base) {
				list.add(new int[] { 1, p[0], p[1] });
			}
		} else {
			for (int[] p : it.add) {
				list.add(new int[] { 1, p[0], kind == 2 ? p[2] : p[1] });
			}
		}
		return list;
	}

	/** 1765 RequestItemEquipAttributeReq(itemCode, kind, 0 before / 1 after) -> 61765 the attributes. */
	void rerollView(Conn c, Bag bag, DataInputStream in) throws IOException {
		String code = in.readUTF();
		int kind = in.readByte();
		int which = in.readByte();
		Item it = find(bag, code);
		if (it == null || it.tpl.kind != EQUIP) {
			c.send(61765, new B().b(1).u("装备不存在").b(which).b(kind).b(0).bytes());
			return;
		}
		B b = new B().b(0).u("").b(which).b(kind);
		syn(b, rerollAttrs(it, kind));
		c.send(61765, b.bytes());
	}

	static final int[] EXTRA_TYPES = { MHP, MMP, SDF, HIT, DOD, CRIT };

	/** 1762 RequestItemRefresh(itemCode, stoneCode, kind) -> 61762 type (0 done), info. */
	void reroll(Conn c, Bag bag, DataInputStream in) throws IOException {
		String code = in.readUTF();
		String stoneCode = in.readUTF();
		int kind = in.readByte();
		Item it = find(bag, code);
		Item stone = find(bag, stoneCode);
		String refused = null;
		if (it == null || it.tpl.kind != EQUIP) {
			refused = "请添加要洗练的装备";
		} else if (kind < 0 || kind > 3 || stone == null || stone.tpl.kind != REROLL + kind) {
			refused = "洗练材料不符";
		} else if (kind > 0 && it.add.length == 0) {
			refused = "此装备无附加属性，无法洗练";
		}
		if (refused != null) {
			c.send(61762, new B().b(1).u(refused).bytes());
			return;
		}
		take(bag, stone, 1);
		if (kind == 0) {
			for (int[] p : it.base) {
				p[1] = p[2] / 2 + random.nextInt(p[2] - p[2] / 2 + 1);
			}
		} else {
			for (int[] p : it.add) {
				if (kind == 1) {
					p[1] = 1 + random.nextInt(p[2]);
				} else if (kind == 2) {
					p[2] = p[1] + random.nextInt(p[3] - p[1] + 1);
				} else {
					p[0] = EXTRA_TYPES[random.nextInt(EXTRA_TYPES.length)];
				}
			}
		}
		c.send(61762, new B().b(0).u("洗练完成").bytes());
	}

	/** 1767 RequestItemEquipRefine(itemCode) -> 61767 type (0 done, -1 refused), info, silver. */
	void refine(Conn c, Role r, Bag bag, DataInputStream in) throws IOException {
		String code = in.readUTF();
		Item it = find(bag, code);
		String refused = null;
		Tpl charm = null;
		int cost = 0;
		if (it == null || it.tpl.kind != EQUIP) {
			refused = "装备不存在";
		} else if (it.quality >= 4) {
			refused = "神器无法点化";
		} else {
			charm = TPL.get("40010" + (it.quality + 1));
			cost = 200 * (it.quality + 1);
			if (held(bag, charm) < 1) {
				refused = "缺少" + charm.name;
			} else if (r.money < cost) {
				refused = "银币不足，点化需要" + cost + "银币";
			}
		}
		if (refused != null) {
			c.send(61767, new B().b(-1).u(refused).i(r.money).bytes());
			return;
		}
		takeKind(bag, charm, 1);
		r.money -= cost;
		it.quality++;
		for (int[] p : it.base) {
			p[1] = p[1] * 6 / 5;
			p[2] = p[2] * 6 / 5;
		}
		String[] q = { "灵器", "宝器", "道器", "仙器", "神器" };
		c.send(61767, new B().b(0).u(it.tpl.name + "点化成功，升为" + q[it.quality]).i(r.money).bytes());
	}

	/** 1760 RequestItemMakeHandlerAction(scrollCode) -> 61760 what the scroll makes and what it needs. */
	void scroll(Conn c, Bag bag, DataInputStream in) throws IOException {
		String code = in.readUTF();
		Item s = find(bag, code);
		if (s == null || s.tpl.kind != SCROLL) {
			// the client reads the whole reply even when refused: an empty item and no materials
			B b = new B().b(1).u("图纸不存在");
			itemData(b, NONE, null, 0);
			c.send(61760, b.b(0).bytes());
			return;
		}
		Tpl made = TPL.get(s.tpl.makes);
		B b = new B().b(0).u("");
		itemData(b, made, null, 0);
		b.b(s.tpl.needs.length);
		for (String[] need : s.tpl.needs) {
			Tpl m = TPL.get(need[0]);
			b.u("").u(m.id).u(m.image).i(Integer.parseInt(need[1])).i(held(bag, m));
		}
		c.send(61760, b.bytes());
	}

	/** 1761 RequestItemMakeAction(scrollCode): crafts, answered by 60004 naming 1761. */
	void make(Conn c, Bag bag, DataInputStream in) throws IOException {
		String code = in.readUTF();
		Item s = find(bag, code);
		if (s == null || s.tpl.kind != SCROLL) {
			commands.common(c, 1761, 1, 0, "图纸不存在");
			return;
		}
		for (String[] need : s.tpl.needs) {
			Tpl m = TPL.get(need[0]);
			if (held(bag, m) < Integer.parseInt(need[1])) {
				commands.common(c, 1761, 1, 0, m.name + "不足");
				return;
			}
		}
		Tpl made = TPL.get(s.tpl.makes);
		if (s.count > 1 && freeCells(bag) < 1) {
			commands.common(c, 1761, 1, 0, "背包已满");
			return;
		}
		for (String[] need : s.tpl.needs) {
			takeKind(bag, TPL.get(need[0]), Integer.parseInt(need[1]));
		}
		take(bag, s, 1);
		add(bag, made, 1, 0);
		commands.common(c, 1761, 0, 0, "打造成功，获得" + made.name);
	}

	/**
	 * 1717 RequestItemFuseGemReq(times 0 once / 1 ten / 2 all, gem, count, gem, count): two gems of
	 * a kind make one of the next grade, 10 silver each; 61716 when done, 60004 naming 1717 when
	 * refused.
	 */
	void fuse(Conn c, Role r, Bag bag, DataInputStream in) throws IOException {
		int type = in.readByte();
		String code1 = in.readUTF();
		int n1 = in.readByte();
		String code2 = in.readUTF();
		int n2 = in.readByte();
		Item a = find(bag, code1), b = find(bag, code2);
		int times = type == 0 ? 1 : type == 1 ? Math.min(10, Math.min(n1, n2)) : Math.min(n1, n2);
		String refused = null;
		if (a == null || b == null || a.tpl.kind != GEM || b.tpl.kind != GEM) {
			refused = "请放入宝石";
		} else if (a.tpl != b.tpl) {
			refused = "只有相同的宝石才能合成";
		} else if (a.tpl.fuseTo == null) {
			refused = a.tpl.name + "已是最高等级";
		} else if (n1 <= 0 || n2 <= 0 || times <= 0 || (a == b ? a.count < n1 + n2 : a.count < n1 || b.count < n2)) {
			refused = "宝石数量不足";
		} else if (r.money < 10 * times) {
			refused = "银币不足，合成需要" + 10 * times + "银币";
		} else if (room(bag, TPL.get(a.tpl.fuseTo), 0) < times) {
			refused = "背包已满";
		}
		if (refused != null) {
			commands.common(c, 1717, 1, 0, refused);
			return;
		}
		Tpl to = TPL.get(a.tpl.fuseTo);
		takeKind(bag, a.tpl, 2 * times);
		add(bag, to, times, 0);
		r.money -= 10 * times;
		List<int[]> props = new ArrayList<int[]>();
		props.add(new int[] { 1, SMY, r.money });
		B reply = new B().b(0).u("合成" + to.name + "×" + times);
		syn(reply, props);
		c.send(61716, reply.bytes());
	}
}
