// Part of the game-server stand-in (stubs/server): the jobs of combat, gathering, revive, skills
// and hot keys. It answers attacks and skills (1307 -> 71307 to the scene: the hits, the monster's
// blow back, deaths with their experience), buffs (71312) and poison ticks (71313), monsters'
// drops as boxes that fall where they died (71308) and are picked up through the gather bar (1314)
// or 1711 (71317 then hides them), gathering herbs (1314, 71317), the full revive (1320) and the weak one (1301 type 4,
// through Commands.sceneEnter), the skill list and learning (1309, 1310) and the hot keys (1210,
// 71211). Each role's skills and hot keys are kept here, keyed by the World's own Role objects;
// dropped and rewarded items go to the bag the Items module keeps.
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import server.Commands.B;
import server.GameServer.Conn;
import server.World.Npc;
import server.World.Role;
import server.World.Scene;

class Combat implements Module {
	static final int ATTACK = 0, BUFF = 1;

	/** A skill of a job at one level. */
	static class Magic {
		final String id, name, desc, icon, res;
		final int level, kind, consume, cd, mult, reqMoney;
		final boolean crit;
		Magic next, prev;

		Magic(String id, String name, int level, int kind, int consume, int cd, int mult, boolean crit, String res,
				String icon, int reqMoney, String desc) {
			this.id = id;
			this.name = name;
			this.level = level;
			this.kind = kind;
			this.consume = consume;
			this.cd = cd;
			this.mult = mult;
			this.crit = crit;
			this.res = res;
			this.icon = icon;
			this.reqMoney = reqMoney;
			this.desc = desc;
		}
	}

	// each job's skills: the skill resource keys are those SkillCommon plays (elnofen.data.skill),
	// ones whose actions (12-15) the role sprites have
	static final String[] BASIC_RES = { "JNZ0001", "JNZ1001", "JNZ2001", "JNZ3001" };
	static final String[] STRIKE_RES = { "JNZ0003", "JNZ1003", "JNZ2003", "JNZ3003" };
	static final String[] STRIKE_NAME = { "旋风斩", "闪电锥", "怒钩手", "九尾狂花" };
	static final String[] BUFF_RES = { "JNZ0002", "JNZ1002", "JNZ2002", "JNZ3002" };
	static final String[] BUFF_NAME = { "剑意", "凝神", "战吼", "舞魂" };
	/** Per job: basic attack, strike level 1 and 2, power-up; ids of 7 letters, the basic one ending in 001. */
	static final Magic[][] MAGICS = new Magic[4][];
	static {
		for (int j = 0; j < 4; j++) {
			Magic basic = new Magic("MG" + j + "0001", "普通攻击", 1, ATTACK, 0, j == 0 ? 800 : 900, 1, false,
					BASIC_RES[j], "atk", 0, "对身边的敌人造成普通伤害。");
			Magic strike1 = new Magic("MG" + j + "1101", STRIKE_NAME[j], 1, ATTACK, 10, 5000, 2, true, STRIKE_RES[j],
					"strike", 0, "必定暴击，造成两倍伤害，并使目标中毒。");
			Magic strike2 = new Magic("MG" + j + "1102", STRIKE_NAME[j], 2, ATTACK, 15, 4000, 3, true, STRIKE_RES[j],
					"strike", 300, "必定暴击，造成三倍伤害，并使目标中毒。");
			Magic power = new Magic("MG" + j + "1201", BUFF_NAME[j], 1, BUFF, 20, 20000, 1, false, BUFF_RES[j],
					"power", 100, "提升自身攻击力五成，持续15秒。");
			strike1.next = strike2;
			strike2.prev = strike1;
			MAGICS[j] = new Magic[] { basic, strike1, strike2, power };
		}
	}

	static final int KEYS = 7;
	static final long POWER_MS = 15000, POISON_TICK_MS = 500, RESPAWN_MS = 10000, REGROW_MS = 15000, BOX_MS = 60000;
	static final int POISON_TICKS = 4, POISON_DAMAGE = 5, REACH = 130;

	/** A role's fighting state: learned skills, hot keys, when each skill was last used. */
	static class Fighter {
		final List<Magic> learned = new ArrayList<Magic>();
		final String[] keys = new String[KEYS];
		final Map<String, Long> lastUse = new HashMap<String, Long>();
		long powerUntil;
		int combo;
		long lastHit;
	}

	/** A monster's kind: attack, defence, experience, and what its box holds (an Items kind, or null). */
	static final Map<String, int[]> MONSTERS = new HashMap<String, int[]>();
	static final Map<String, String> DROPS = new HashMap<String, String>();
	static {
		MONSTERS.put("m1", new int[] { 12, 2, 20 });
		MONSTERS.put("m2", new int[] { 16, 4, 30 });
		MONSTERS.put("m3", new int[] { 70, 10, 200 });
		DROPS.put("m1", "200001"); // 金疮药
		DROPS.put("m2", "600002"); // 兽皮
		DROPS.put("m3", "200201"); // 复活丹
	}
	/** The monsters' blow back, a skill SkillCommon plays for any monster sprite. */
	static final String MONSTER_RES = "JNGlingshe";

	/** The revive pill, a kind added to the Items catalogue (item/fuhuo_1.png). */
	static final Items.Tpl PILL = Items.tpl(new Items.Tpl("200201", "复活丹", Items.MATERIAL, "fuhuo",
			"死亡后在原地满血复活。"));

	static final Map<Role, Fighter> fighters = new WeakHashMap<Role, Fighter>();

	final Commands commands;
	final World world;
	final Random random = new Random();
	final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "combat-timer");
		t.setDaemon(true);
		return t;
	});
	/** The boxes monsters left, with the Items kind each holds. */
	final Map<Npc, String> boxes = new HashMap<Npc, String>();
	int nextBox = 1;

	Combat(Commands commands) {
		this.commands = commands;
		this.world = commands.world;
	}

	public boolean handle(Conn c, int cmd, DataInputStream in) throws IOException {
		switch (cmd) {
		case 1307:
			action(c, in);
			return true;
		case 1314:
			gather(c, in);
			return true;
		case 1711:
			pick(c, in);
			return true;
		case 1320:
			fullRevive(c, in);
			return true;
		case 1309:
			magicList(c, in);
			return true;
		case 1310:
			learn(c, in);
			return true;
		case 1210:
			hotKey(c, in);
			return true;
		default:
			return false;
		}
	}

	static Fighter fighter(Role r) {
		Fighter f = fighters.get(r);
		if (f == null) {
			f = new Fighter();
			Magic[] m = MAGICS[r.job];
			f.learned.add(m[0]);
			f.learned.add(m[1]);
			f.keys[0] = m[0].id;
			f.keys[1] = m[1].id;
			fighters.put(r, f);
		}
		return f;
	}

	static Magic magic(int job, String id) {
		for (Magic m : MAGICS[job]) {
			if (m.id.equalsIgnoreCase(id)) {
				return m;
			}
		}
		return null;
	}

	static Magic learned(Fighter f, String id) {
		for (Magic m : f.learned) {
			if (m.id.equalsIgnoreCase(id)) {
				return m;
			}
		}
		return null;
	}

	/** The Items module's bag, where drops and rewards go; null when no Items module serves. */
	Items items() {
		return items(commands);
	}

	static Items items(Commands commands) {
		for (Module m : commands.modules) {
			if (m instanceof Items) {
				return (Items) m;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- bodies

	/**
	 * SynMagicRespBody: type 1 update, 2 add, 3 remove (0 in the role body); the skill type as
	 * SkillCommon.skillType labels it, 0 主动技能 (every skill here is cast, the power-up too).
	 */
	static void magicBody(B b, int type, Magic m) {
		Magic n = m.next;
		b.b(type).u(m.id).u(m.name).b(m.level).b(0).u(m.desc).i(m.consume).u(m.icon).i(0)
				.i(m.cd).u(m.res).i(0);
		if (n == null) {
			b.u("-1").u("").b(0).b(0).u("").i(0).u("").i(0).i(0);
		} else {
			b.u(n.id).u(n.name).b(n.level).b(0).u(n.desc).i(n.consume).u(n.icon).i(n.reqMoney)
					.i(0);
		}
	}

	/** RoleBody's skills: byte n, n x SynMagicRespBody. */
	static void magics(B b, Role r) {
		Fighter f = fighter(r);
		b.b(f.learned.size());
		for (Magic m : f.learned) {
			magicBody(b, 0, m);
		}
	}

	/** HotKeyBody x 7, keys "hk0".."hk6": 0-4 skills (keyType 0), 5-6 items (keyType 1); "-1" is an empty key. */
	void keyBodies(B b, Role r) {
		Fighter f = fighter(r);
		b.b(KEYS);
		for (int i = 0; i < KEYS; i++) {
			keyBody(b, r, f, i, items());
		}
	}

	static void keyBody(B b, Role r, Fighter f, int i, Items items) {
		String v = f.keys[i];
		if (i < 5) {
			Magic m = v != null ? learned(f, v) : null;
			b.b(0).u("hk" + i).b(0).u(m != null ? m.id : "-1").u(m != null ? m.icon : "").u("0");
		} else {
			Items.Tpl t = v != null ? Items.TPL.get(v) : null;
			int held = t != null && items != null ? items.held(items.bag(r), t) : 0;
			b.b(0).u("hk" + i).b(1).u(t != null ? t.id : "-1").u(t != null ? t.image : "").u(String.valueOf(held));
		}
	}

	/** RoleBody's hot keys (the role body is built statically: the bag is the running server's). */
	static void hotKeys(B b, Role r) {
		Fighter f = fighter(r);
		Items items = GameServer.commands != null ? items(GameServer.commands) : null;
		b.b(KEYS);
		for (int i = 0; i < KEYS; i++) {
			keyBody(b, r, f, i, items);
		}
	}

	/** 71211 ResponseHotKeyTran, the keys again, when an item key holds kind t: its count follows the bag. */
	static void keyCount(Conn c, Role r, Items.Tpl t) {
		Fighter f = fighter(r);
		if (t.id.equals(f.keys[5]) || t.id.equals(f.keys[6])) {
			B b = new B();
			hotKeys(b, r);
			c.send(71211, b.bytes());
		}
	}

	/** 61007 ResponseSynCommonData: int role, UTF info (shown to that role when not empty), byte type 0, attributes {type, attr, value}. */
	static byte[] syn(Role r, String info, int[]... attrs) {
		B b = new B().i(r.id).u(info).b(0).b(attrs.length);
		for (int[] a : attrs) {
			b.b(a[0]).i(a[1]).i(a[2]);
		}
		return b.bytes();
	}

	/** SynBuffRespBody: type 2 add, 3 finished; the time left in ms. */
	static void buffBody(B b, int type, String id, String name, String desc, String icon, int ms) {
		b.b(type).u(type == 2 ? name : "").u(id).u(name).u(desc).u(icon).u("-1").u("-1").u("-1").i(ms).i(ms);
	}

	/**
	 * SceneActionEffectBody: chp and cmp carry the new values negated (the client takes a value of 0
	 * or less that way); status 4 is death; exp is shown to the attacker.
	 */
	static void effect(B b, String id, boolean crit, int mhp, int mmp, int hp, int mp, int status, int exp, int ctype,
			byte[] buff) {
		b.b(1).u(id).z(crit).i(mhp).i(mmp).i(-hp).i(-mp).b(status).i(0).b(0).i(0).u("").i(exp).b(0).b(ctype);
		if (buff != null) {
			b.b(1);
			try {
				b.d.write(buff);
			} catch (IOException e) {
				throw new java.io.UncheckedIOException(e);
			}
		} else {
			b.b(0);
		}
	}

	/** 71307 ResponseSceneAction: the caster's action with its effects. */
	static byte[] action(String sysTime, String src, String magicId, String name, String res, int consume, int combo,
			B effects, int n) {
		B b = new B().u(sysTime).b(0).b(1).u(src).u(magicId).u(name).u(res).i(-consume).i(combo).i(0).b(n);
		try {
			b.d.write(effects.bytes());
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
		return b.bytes();
	}

	/** The connections whose roles stand in scene s. */
	static List<Conn> inScene(Scene s) {
		List<Conn> list = new ArrayList<Conn>();
		for (Conn o : GameServer.conns) {
			if (o.inScene && o.role != null && o.role.sceneId.equals(s.sceneId)) {
				list.add(o);
			}
		}
		return list;
	}

	static void toScene(Scene s, int cmd, byte[] body) {
		for (Conn o : inScene(s)) {
			o.send(cmd, body);
		}
	}

	/** Runs later, under the server's lock, unless the server has stopped since. */
	void later(long ms, Runnable task) {
		timer.schedule(() -> {
			synchronized (commands) {
				if (GameServer.commands == commands) {
					task.run();
				}
			}
		}, ms, TimeUnit.MILLISECONDS);
	}

	// ---------------------------------------------------------------- the rules

	/** A hit's damage: attack times the skill's multiple, less half the defence, at least 1; a critical hit doubles it. */
	static int damage(int attack, int defence, int mult, boolean crit) {
		int d = Math.max(1, attack * mult - defence / 2);
		return crit ? d * 2 : d;
	}

	/** A role's attack: the stronger of its physical attack and twice its intellect, half as much again while powered up. */
	static int attack(Role r, Fighter f, long now) {
		int a = Math.max(r.ap, r.ing * 2);
		return now < f.powerUntil ? a * 3 / 2 : a;
	}

	/** Whether skill m may be used again at now: its cooldown has run out since its last use (a tenth of a second spare). */
	static boolean ready(Fighter f, Magic m, long now) {
		Long last = f.lastUse.get(m.res);
		return last == null || now - last >= m.cd - 100;
	}

	static int distance(int x1, int y1, int x2, int y2) {
		return (int) Math.hypot(x1 - x2, y1 - y2);
	}

	/** The nearest living monster within reach of r, or null. */
	static Npc target(Scene s, Role r) {
		Npc best = null;
		for (Npc n : s.npcs) {
			if (n.type == 2 && n.hp > 0) {
				int d = distance(n.x, n.y, r.x, r.y);
				if (d <= REACH && (best == null || d < distance(best.x, best.y, r.x, r.y))) {
					best = n;
				}
			}
		}
		return best;
	}

	// ---------------------------------------------------------------- combat

	/** 1307 RequestSceneAction(UTF magicId, UTF sysTime) -> 71307 to the scene; refusals 60004 (the client resets its skill). */
	void action(Conn c, DataInputStream in) throws IOException {
		String magicId = in.readUTF();
		String sysTime = in.readUTF();
		Role r = c.role;
		Scene s = r != null && c.inScene ? world.scene(r.sceneId) : null;
		if (s == null) {
			commands.common(c, 1307, 1, 0, "请先进入场景");
			return;
		}
		Fighter f = fighter(r);
		Magic m = learned(f, magicId);
		long now = System.currentTimeMillis();
		String refusal = s.showType != 1 ? "安全区内不能战斗" : r.hp <= 0 ? "您已经死亡" : m == null ? "您还没有学会该技能"
				: r.mp < m.consume ? "法力不足" : null;
		if (refusal == null && !ready(f, m, now)) {
			// a skill resent before its action came back (the client starts its cooldown on 71307):
			// the cast already under way stands, the repeat is dropped
			return;
		}
		if (refusal != null) {
			commands.common(c, 1307, 1, 0, refusal);
			return;
		}
		f.lastUse.put(m.res, now);
		r.mp -= m.consume;
		String self = String.valueOf(r.id);
		if (m.kind == BUFF) {
			f.powerUntil = now + POWER_MS;
			B buff = new B();
			buffBody(buff, 2, "power", "攻击提升", "攻击力提升五成", "power", (int) POWER_MS);
			B e = new B();
			effect(e, self, false, r.maxHp, r.maxMp, r.hp, r.mp, 0, 0, 1, buff.bytes());
			toScene(s, 71307, action(sysTime, self, m.id, m.name, m.res, m.consume, 0, e, 1));
			final long until = f.powerUntil;
			later(POWER_MS, () -> {
				if (f.powerUntil == until && r.sceneId.equals(s.sceneId)) {
					buffTran(s, 0, self, r.maxHp, r.maxMp, r.hp, r.mp, 1, 3, "power", "攻击提升", "icon");
				}
			});
			return;
		}
		Npc target = target(s, r);
		if (target == null) {
			// nothing within reach: the blow falls on the air, the skill still cools down
			toScene(s, 71307, action(sysTime, self, m.id, m.name, m.res, m.consume, 0, new B(), 0));
			return;
		}
		// hits within 3 seconds of each other make a combo
		f.combo = now - f.lastHit < 3000 ? f.combo + 1 : 1;
		f.lastHit = now;
		boolean crit = m.crit || random.nextInt(10000) < r.crit;
		int[] kind = MONSTERS.get(target.id);
		target.hp = Math.max(0, target.hp - damage(attack(r, f, now), kind[1], m.mult, crit));
		boolean dead = target.hp == 0;
		// a strike that leaves the monster standing poisons it: the harmful buff comes with the hit
		boolean poisons = !dead && m.mult > 1;
		byte[] buff = null;
		if (poisons) {
			B p = new B();
			buffBody(p, 2, "poison", "中毒", "中毒", "poison", (int) (POISON_TICKS * POISON_TICK_MS + 500));
			buff = p.bytes();
		}
		B e = new B();
		effect(e, target.seq, crit, target.maxHp, target.maxMp, target.hp, target.mp, dead ? 4 : 0, dead ? kind[2] : 0,
				2, buff);
		toScene(s, 71307, action(sysTime, self, m.id, m.name, m.res, m.consume, f.combo, e, 1));
		if (dead) {
			killed(c, r, s, target);
			return;
		}
		if (poisons) {
			poison(c, r, s, target);
		}
		blowBack(c, r, s, target);
	}

	/** The monster hits back at r (71307 from the monster); at 0 HP the role dies. */
	void blowBack(Conn c, Role r, Scene s, Npc n) {
		int[] kind = MONSTERS.get(n.id);
		r.hp = Math.max(0, r.hp - damage(kind[0], r.def, 1, false));
		B e = new B();
		effect(e, String.valueOf(r.id), false, r.maxHp, r.maxMp, r.hp, r.mp, r.hp == 0 ? 4 : 0, 0, 0, null);
		toScene(s, 71307, action("", n.seq, "", n.name, MONSTER_RES, 0, 0, e, 1));
	}

	/** 71312 ResponseSceneSynBuffTranMessage: the object's HP and MP and one buff change (type 3: it ended) of list ctype. */
	static void buffTran(Scene s, int objType, String id, int mhp, int mmp, int hp, int mp, int ctype, int type,
			String buffId, String name, String icon) {
		B b = new B().b(objType).u(id).i(mhp).i(mmp).i(hp).i(mp).b(0).i(0).b(0).b(ctype).b(1);
		buffBody(b, type, buffId, name, name, icon, 0);
		toScene(s, 71312, b.bytes());
	}

	/** The poison's ticks: damage each half second (71313); the last one ends the buff (71312). */
	void poison(Conn c, Role r, Scene s, Npc n) {
		for (int i = 1; i <= POISON_TICKS; i++) {
			final boolean last = i == POISON_TICKS;
			later(i * POISON_TICK_MS, () -> {
				if (n.hp > 0 && s.npcs.contains(n)) {
					int before = n.hp;
					n.hp = Math.max(0, n.hp - POISON_DAMAGE);
					// byte objType, UTF id, int HP change, int MP change, bool dead
					toScene(s, 71313, new B().b(1).u(n.seq).i(n.hp - before).i(0).z(n.hp == 0).bytes());
					if (n.hp == 0) {
						killed(c.role == r ? c : null, r, s, n);
					} else if (last) {
						buffTran(s, 1, n.seq, n.maxHp, n.maxMp, n.hp, n.mp, 2, 3, "poison", "中毒", "poison");
					}
				}
			});
		}
	}

	/** n died at r's hands: experience, quest progress, a box where it fell, and the monster back later. */
	void killed(Conn c, Role r, Scene s, Npc n) {
		int[] kind = MONSTERS.get(n.id);
		r.exp += kind[2];
		String note = Quests.progress(r, n.id, s.sceneId);
		if (c != null) {
			c.send(61007, syn(r, note != null ? note : "", new int[] { 1, 21, r.exp }));
		}
		commands.levelUp(r);
		String drop = DROPS.get(n.id);
		if (drop != null) {
			Npc box = new Npc("x" + (nextBox++), "box", "宝箱", "", "打开可以获得物品。", "box1", (byte) 7, 1, 1, 0,
					World.TARG_PLAYER, n.x, n.y);
			boxes.put(box, drop);
			s.npcs.add(box);
			B b = new B().b(0);
			Commands.npcBody(b, s, box);
			toScene(s, 71308, b.bytes());
			later(BOX_MS, () -> {
				if (removeBox(s, box)) {
					boxes.remove(box);
				}
			});
		}
		later(RESPAWN_MS, () -> {
			n.hp = n.maxHp;
			B b = new B().b(2);
			Commands.npcBody(b, s, n);
			toScene(s, 71308, b.bytes());
		});
	}

	/**
	 * Takes box n out of scene s; the clients hide it and stop offering it (71317 status 4, not
	 * gatherable), which also drops it as their target. False when it was already gone.
	 */
	static boolean removeBox(Scene s, Npc n) {
		if (!s.npcs.remove(n)) {
			return false;
		}
		toScene(s, 71317, new B().b(1).u(n.seq).b(4).z(false).bytes());
		return true;
	}

	/** Opens box n for r: its item goes to the bag; the note for the player. */
	String openBox(Role r, Scene s, Npc box) {
		removeBox(s, box);
		Items items = items();
		Items.Tpl t = Items.TPL.get(boxes.remove(box));
		if (items == null || t == null) {
			return "宝箱是空的";
		}
		if (!items.add(items.bag(r), t, 1, 0)) {
			return "背包已满，" + t.name + "掉在地上不见了";
		}
		return "打开宝箱，获得 " + t.name + " x1";
	}

	/** 1314 RequestSceneGather(UTF npcSeq) -> 61314 byte type, UTF info: opens a box or gathers a herb (71317 hides it until it grows back). */
	void gather(Conn c, DataInputStream in) throws IOException {
		String seq = in.readUTF();
		Role r = c.role;
		Scene s = r != null && c.inScene ? world.scene(r.sceneId) : null;
		Npc n = Quests.npc(s, seq);
		if (n == null || (n.type != 4 && n.type != 7)) {
			c.send(61314, new B().b(1).u("目标已经不在了").bytes());
		} else if (distance(n.x, n.y, r.x, r.y) > REACH) {
			c.send(61314, new B().b(1).u("距离太远，无法采集").bytes());
		} else if (n.type == 7) {
			c.send(61314, new B().b(0).u(openBox(r, s, n)).bytes());
		} else if (n.hp <= 0) {
			c.send(61314, new B().b(1).u(n.name + "还没有长出来").bytes());
		} else {
			n.hp = 0;
			// byte n, n x NpcStatusBody(UTF id, byte status (4 hidden), bool beGather)
			toScene(s, 71317, new B().b(1).u(n.seq).b(4).z(false).bytes());
			String note = Quests.progress(r, n.id, s.sceneId);
			c.send(61314, new B().b(0).u("采集到 " + n.name + " x1" + (note != null ? "，" + note : "")).bytes());
			later(REGROW_MS, () -> {
				n.hp = n.maxHp;
				toScene(s, 71317, new B().b(1).u(n.seq).b(0).z(true).bytes());
			});
		}
	}

	/** 1711 RequestUserPickItem(UTF code) -> 61711 byte type (0 picked), UTF ground item: picks up a box. */
	void pick(Conn c, DataInputStream in) throws IOException {
		String code = in.readUTF();
		Role r = c.role;
		Scene s = r != null && c.inScene ? world.scene(r.sceneId) : null;
		Npc n = Quests.npc(s, code);
		if (n == null || n.type != 7 || distance(n.x, n.y, r.x, r.y) > REACH) {
			c.send(61711, new B().b(1).u(code).bytes());
			return;
		}
		openBox(r, s, n);
		c.send(61711, new B().b(0).u(code).bytes());
	}

	// ---------------------------------------------------------------- revive

	/** Brings a dead role back with hp and mp: 61007 sets them and the life state (20) to 0. */
	static void revive(Conn c, Role r, int hp, int mp, String info) {
		r.hp = hp;
		r.mp = mp;
		c.send(61007, syn(r, info, new int[] { 1, 6, r.hp }, new int[] { 1, 7, r.mp }, new int[] { 1, 20, 0 }));
	}

	/** The weak revive (1301 type 4, at the scene's revive point): a dead role gets a fifth of its HP back. */
	static void weakRevive(Conn c, Role r) {
		if (r.hp <= 0) {
			revive(c, r, Math.max(1, r.maxHp / 5), r.mp, "虚弱复活，生命恢复两成");
		}
	}

	/** 1320 RequestSceneConsumeCheckAction(byte event 1, full revive) -> 61320 byte event, byte type, UTF info, int item, byte buyType, UTF store. */
	void fullRevive(Conn c, DataInputStream in) throws IOException {
		byte event = in.readByte();
		Role r = c.role;
		Items items = items();
		if (r == null || event != 1) {
			c.send(61320, new B().b(event).b(1).u("无法复活").i(0).b(0).u("").bytes());
		} else if (r.hp > 0) {
			c.send(61320, new B().b(event).b(1).u("您没有死亡").i(0).b(0).u("").bytes());
		} else if (items == null || items.held(items.bag(r), PILL) == 0) {
			// type 2: the client offers the mall
			c.send(61320, new B().b(event).b(2).u("您没有" + PILL.name + "。" + PILL.name + "可以在商城购买，是否前往？")
					.i(Integer.parseInt(PILL.id)).b(1).u(Items.MALL).bytes());
		} else {
			items.takeKind(items.bag(r), PILL, 1);
			revive(c, r, r.maxHp, r.maxMp, "");
			c.send(61320, new B().b(event).b(0).u("使用" + PILL.name + "，原地满血复活").i(Integer.parseInt(PILL.id)).b(0)
					.u("").bytes());
		}
	}

	// ---------------------------------------------------------------- skills and hot keys

	/** A skill's state in the learning list: 0 can learn, 1 learned, 3 not enough money, 4 the level before not learned. */
	static int status(Role r, Fighter f, Magic m) {
		if (learned(f, m.id) != null || (m.next != null && learned(f, m.next.id) != null)) {
			return 1;
		}
		if (m.prev != null && learned(f, m.prev.id) == null) {
			return 4;
		}
		return r.money < m.reqMoney ? 3 : 0;
	}

	/** 1309 RequestSceneMagicList(byte job, byte filter) -> 61309 byte n, n x SynMagicListRespBody: the weapons master's skills. */
	void magicList(Conn c, DataInputStream in) throws IOException {
		byte job = in.readByte();
		in.readByte();
		Role r = c.role;
		if (r == null || job < 0 || job > 3) {
			c.send(61309, new B().b(0).bytes());
			return;
		}
		Fighter f = fighter(r);
		List<Magic> list = new ArrayList<Magic>();
		for (Magic m : MAGICS[job]) {
			if (m.reqMoney > 0 || m.level > 1 || (m.kind == ATTACK && m.mult > 1)) {
				list.add(m);
			}
		}
		B b = new B().b(list.size());
		for (Magic m : list) {
			b.u(m.id).u(m.name).b(m.level).b(0).u(m.desc).i(m.consume).b(1).i(m.reqMoney)
					.b(status(r, f, m)).u(m.icon);
		}
		c.send(61309, b.bytes());
	}

	/**
	 * 1310 RequestSceneLearnMagic(UTF magicId) -> 61310 byte type, UTF info, skills, attributes. A
	 * skill not yet learned is learned; a learned one moves to its next level. A new skill goes on
	 * the first free skill key (71211).
	 */
	void learn(Conn c, DataInputStream in) throws IOException {
		String id = in.readUTF();
		Role r = c.role;
		Magic m = r != null ? magic(r.job, id) : null;
		if (m == null) {
			learnRefused(c, "没有这个技能");
			return;
		}
		Fighter f = fighter(r);
		Magic want = learned(f, m.id) != null ? m.next : m;
		if (want == null) {
			learnRefused(c, m.name + "已经是最高等级");
			return;
		}
		int st = status(r, f, want);
		if (st != 0) {
			learnRefused(c, st == 1 ? "已经学会了" + want.name : st == 4 ? "请先学会上一级" + want.name : "银两不足，需要"
					+ want.reqMoney);
			return;
		}
		r.money -= want.reqMoney;
		if (want.prev != null) {
			f.learned.remove(want.prev);
		}
		f.learned.add(want);
		B b = new B().b(0).u("学会了" + want.name + want.level + "级").b(1);
		magicBody(b, 2, want);
		b.b(1).b(1).i(24).i(r.money);
		c.send(61310, b.bytes());
		if (want.prev == null) {
			for (int i = 1; i < 5; i++) {
				if (f.keys[i] == null) {
					f.keys[i] = want.id;
					B t = new B();
					keyBodies(t, r);
					c.send(71211, t.bytes());
					break;
				}
			}
		}
	}

	void learnRefused(Conn c, String info) {
		c.send(61310, new B().b(1).u(info).b(0).b(0).bytes());
	}

	/**
	 * 1210 RequestHotKey(byte action, UTF key "hkN", UTF value) -> 61210 byte type, UTF info, the
	 * keys: a learned skill on keys 1-4, an item kind the bag holds on 5-6; a skill already on
	 * another key leaves that key.
	 */
	void hotKey(Conn c, DataInputStream in) throws IOException {
		in.readByte();
		String key = in.readUTF();
		String value = in.readUTF();
		Role r = c.role;
		if (r == null) {
			commands.common(c, 1210, 1, 0, "请先选择角色");
			return;
		}
		Fighter f = fighter(r);
		int slot = key.length() == 3 && key.startsWith("hk") ? key.charAt(2) - '0' : -1;
		String refusal = null;
		Items items = items();
		if (slot < 0 || slot >= KEYS) {
			refusal = "没有这个热键";
		} else if (slot == 0) {
			refusal = "普通攻击不能设置";
		} else if (slot < 5) {
			Magic m = learned(f, value);
			if (m == null || m.kind == ATTACK && m.mult == 1) {
				refusal = "您还没有学会该技能";
			} else {
				for (int i = 1; i < 5; i++) {
					if (m.id.equalsIgnoreCase(f.keys[i])) {
						f.keys[i] = null;
					}
				}
				f.keys[slot] = m.id;
			}
		} else {
			Items.Tpl t = Items.TPL.get(value);
			if (t == null || items == null || items.held(items.bag(r), t) == 0) {
				refusal = "背包里没有该物品";
			} else if (t.kind != Items.USE) {
				refusal = t.name + "不能放入快捷栏";
			} else {
				f.keys[slot] = t.id;
			}
		}
		B b = new B().b(refusal == null ? 0 : 1).u(refusal == null ? "热键设置成功" : refusal);
		keyBodies(b, r);
		c.send(61210, b.bytes());
	}
}
