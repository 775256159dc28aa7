// Part of the game-server stand-in (stubs/server): the activity and system jobs. Daily missions
// (1219 -> 61219) and the dungeon list (1322 -> 61322) with the walk to their NPC (1305 type 2, an NPC seq),
// the hero dungeons (61330 and its menu, entering by 61301) and the tower (61331, 1332), the quiz
// (2501/2502), riddles (62505/62506) and gift codes (62503, 2504), rankings (2401), the system
// notice (1321), titles (1216/1217, 71217 to the scene), settings (2402, 1225; the role body
// carries them), feedback (2403), label rewards (1221), the stamina pill (1220) and renaming
// (1209). The NPCs of these jobs answer their own menus (1306); menu entries and answers carry
// complete client packets (framed as the client frames them) that the client sends back as they
// are. Each answer comes from what the request carries and from the state kept here.
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import server.Commands.B;
import server.GameServer.Conn;
import server.World.Npc;
import server.World.Role;
import server.World.Scene;

class Activities implements Module {
	/** The tower's floors. */
	static final int TOWER_FLOORS = 10;
	/** Entries into each hero dungeon a day. */
	static final int DUNGEON_TIMES = 3;
	static final int QUIZ_ID = 1;
	static final int QUIZ_EXP = 50;
	static final int RIDDLE_EXP = 50;
	static final int PILL_PRICE = 20; // ingots
	// the client's attribute ids (CharacterBase.propData): experience, silver, ingots
	static final int ATTR_EXP = 21, ATTR_MONEY = 24, ATTR_INGOT = 25;
	// label types (GameLabelInfo.dealType)
	static final byte LABEL_COPY = 1, LABEL_DAY = 2, LABEL_QUIZ = 5, LABEL_REWARD = 6, LABEL_PILL = 7;

	/** A hero dungeon: its scene, the level it asks for, and the NPC (seq) that sends roles in. */
	static class Dungeon {
		final String sceneId, name, desc, npcId, npcName;
		final int level;

		Dungeon(String sceneId, String name, String desc, int level, String npcId, String npcName) {
			this.sceneId = sceneId;
			this.name = name;
			this.desc = desc;
			this.level = level;
			this.npcId = npcId;
			this.npcName = npcName;
		}
	}

	static class Title {
		final String title, type, time, info;

		Title(String title, String type, String info) {
			this.title = title;
			this.type = type;
			this.time = World.now();
			this.info = info;
		}
	}

	/** What one role did in these jobs; the daily counts start again each day. */
	static class Progress {
		String day = "";
		final Map<String, Integer> dungeonTimes = new LinkedHashMap<String, Integer>();
		int towerTimes;
		int quizQuestion; // 0 not started, 1..n the question asked, n + 1 finished
		int quizRight;
		int riddle; // riddles answered today
		boolean rewardTaken;
		int towerFloor; // the highest floor reached
		int pills;
		final List<Title> titles = new ArrayList<Title>();
		final List<String> codesUsed = new ArrayList<String>();
		// settings as the client keys them: "0".."10" option index, "11" "hp-mp", "12" hide players
		final String[] settings = { "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0", "0-0", "0" };
	}

	/** Each role's progress; the roles are the World's, so a new World starts afresh. */
	static final Map<Role, Progress> progress = new WeakHashMap<Role, Progress>();

	static synchronized Progress of(Role r) {
		Progress p = progress.get(r);
		if (p == null) {
			p = new Progress();
			p.titles.add(new Title("初入江湖", "成长", "踏入乱世的新人"));
			progress.put(r, p);
		}
		String today = World.now().substring(0, 10);
		if (!today.equals(p.day)) {
			p.day = today;
			p.dungeonTimes.clear();
			p.towerTimes = 0;
			p.quizQuestion = 0;
			p.quizRight = 0;
			p.riddle = 0;
			p.rewardTaken = false;
		}
		return p;
	}

	static final String[][] QUIZ = {
			{ "桃园三结义中,排行老大的是谁?", "1|刘备;2|关羽;3|张飞;4|赵云", "1" },
			{ "三顾茅庐请出的是哪位谋士?", "1|庞统;2|诸葛亮;3|徐庶;4|司马懿", "2" },
			{ "赤壁之战中,火烧曹营的是哪两家联军?", "1|袁绍与刘表;2|董卓与吕布;3|孙权与刘备;4|马超与韩遂", "3" },
			{ "过五关斩六将的是哪位武将?", "1|张辽;2|黄忠;3|许褚;4|关羽", "4" },
			{ "“鞠躬尽瘁,死而后已”出自谁的文章?", "1|诸葛亮;2|曹操;3|周瑜;4|鲁肃", "1" } };

	static final String[][] RIDDLES = {
			{ "千里相逢(打一字)", "重", "里", "千", "逢" },
			{ "一口咬掉牛尾巴(打一字)", "生", "告", "牛", "吉" },
			{ "半个月亮(打一字)", "明", "朋", "胖", "肚" } };
	static final int[] RIDDLE_ANSWER = { 0, 1, 2 };

	/** Gift codes: code -> {name, silver, ingots}; each role may use each code once. */
	static final Map<String, Object[]> CODES = new LinkedHashMap<String, Object[]>();
	static {
		CODES.put("XINSHOU888", new Object[] { "新手礼包", 1000, 100 });
		CODES.put("SANGUO2024", new Object[] { "三国礼包", 500, 50 });
	}
	static final int CODE_ACTIVITY = 1;

	final Commands commands;
	final World world;
	final List<Dungeon> dungeons = new ArrayList<Dungeon>();
	/** Feedback sent to the game master, oldest first. */
	final List<String> advice = new ArrayList<String>();
	final List<String> notices = new ArrayList<String>();

	Activities(Commands commands) {
		this.commands = commands;
		this.world = commands.world;
		Scene start = world.scenes.values().iterator().next();
		start.npcs.add(new Npc("a1", "hero", "英雄使者", "英雄副本", "英雄副本凶险异常,每日可进入三次。", "npc1",
				(byte) 0, 40, 5000, 1000, World.TARG_PLAYER, World.cell(12), World.cell(17)));
		start.npcs.add(new Npc("a2", "tower", "守塔将军", "天王塔", "天王塔共十层,层层皆有守将。", "npc1",
				(byte) 0, 40, 5000, 1000, World.TARG_PLAYER, World.cell(28), World.cell(17)));
		start.npcs.add(new Npc("a3", "event", "活动使者", "活动", "答题、灯谜、礼包,皆可在此参加。", "npc1",
				(byte) 0, 30, 5000, 1000, World.TARG_PLAYER, World.cell(20), World.cell(9)));
		dungeons.add(new Dungeon("h1", "黄巾营地", "黄巾余党聚集之地", 1, "a1", "英雄使者"));
		dungeons.add(new Dungeon("h2", "虎牢关", "吕布镇守的雄关", 10, "a1", "英雄使者"));
		addScene("h1", "黄巾营地", "黄巾余党聚集之地", new Npc("hm1", "m1", "黄巾头目", "", "黄巾军的小头目。", "m1",
				(byte) 2, 3, 300, 0, World.TARG_MONSTER, World.cell(22), World.cell(19)));
		addScene("h2", "虎牢关", "吕布镇守的雄关", new Npc("hm2", "m1", "吕布", "", "人中吕布,马中赤兔。", "m1",
				(byte) 2, 12, 3000, 0, World.TARG_MONSTER, World.cell(22), World.cell(19)));
		addScene("t1", "天王塔", "层层皆有守将", new Npc("tm1", "m1", "守塔卫士", "", "天王塔的守卫。", "m1",
				(byte) 2, 5, 500, 0, World.TARG_MONSTER, World.cell(22), World.cell(19)));
		notices.add("/c1【公告】天王塔已开放,共十层,每日可挑战一次。/n");
		notices.add("/c1【活动】每日答题:五道题,答对一题得经验" + QUIZ_EXP + "。/n");
		notices.add("/c1【活动】活动使者处可猜灯谜、兑换礼包激活码。/n");
		notices.add("/c1【副本】英雄使者处可进入英雄副本,每个副本每日三次。/n");
	}

	/** A dungeon scene: the start map's ground, one monster and a guide who leads back. */
	void addScene(String id, String name, String desc, Npc monster) {
		Scene s = new Scene(id, id, name, desc, (byte) 1, (byte) 1, World.cell(18), World.cell(15));
		s.npcs.add(new Npc("x" + id, "guide", "引路人", "离开", "要回新手村吗?", "npc1", (byte) 0, 30, 5000, 1000,
				World.TARG_PLAYER, World.cell(16), World.cell(13)));
		s.npcs.add(monster);
		world.scenes.put(id, s);
	}

	@Override
	public boolean handle(Conn c, int cmd, DataInputStream in) throws IOException {
		switch (cmd) {
		case 1209:
			rename(c, in);
			return true;
		case 1216:
			titles(c);
			return true;
		case 1217:
			titleControl(c, in);
			return true;
		case 1219:
			dayMissions(c);
			return true;
		case 1220:
			pill(c);
			return true;
		case 1221:
			reward(c);
			return true;
		case 1225:
			players(c);
			return true;
		case 1305:
			return walk(c, in);
		case 1306:
			return npcMenu(c, in);
		case 1321:
			notice(c);
			return true;
		case 1322:
			copyList(c);
			return true;
		case 1330:
			heroMap(c, in);
			return true;
		case 1331:
			towerDialog(c);
			return true;
		case 1332:
			towerEnter(c, in);
			return true;
		case 2401:
			rank(c, in);
			return true;
		case 2402:
			setting(c, in);
			return true;
		case 2403:
			feedback(c, in);
			return true;
		case 2501:
			quizList(c);
			return true;
		case 2502:
			quizAnswer(c, in);
			return true;
		case 2503:
			codePanel(c);
			return true;
		case 2504:
			code(c, in);
			return true;
		case 2505:
			riddle(c);
			return true;
		case 2506:
			riddleAnswer(c, in);
			return true;
		default:
			return false;
		}
	}

	/** 61007 ResponseSynCommonData: int roleId, UTF info, byte type 0, byte n, n x {byte how (1 set, 2 add), int attr, int value}. */
	static void sync(Conn c, Role r, int[][] attrs) {
		B b = new B().i(r.id).u("").b(0).b(attrs.length);
		for (int[] a : attrs) {
			b.b(a[0]).i(a[1]).i(a[2]);
		}
		c.send(61007, b.bytes());
	}

	/** 61218 ResponseRoleGetAllLabelResp with one label: byte type 0, UTF info, byte 1, RoleLabelRespBody. */
	static void label(Conn c, int how, byte type, Progress p) {
		B b = new B().b(0).u("").b(1);
		labelBody(b, how, type, p);
		c.send(61218, b.bytes());
	}

	/** RoleLabelRespBody: byte type (1 add, 2 update, 3 remove), byte labelType, UTF title, UTF icon, byte status (0 flashes), int num. */
	static void labelBody(B b, int how, byte type, Progress p) {
		switch (type) {
		case LABEL_COPY:
			b.b(how).b(type).u("副本").u("copy").b(1).i(0);
			break;
		case LABEL_DAY:
			b.b(how).b(type).u("每日任务").u("day").b(missionsLeft(p) > 0 ? 0 : 1).i(missionsLeft(p));
			break;
		case LABEL_QUIZ:
			b.b(how).b(type).u("答题").u("quiz").b(0).i(0);
			break;
		case LABEL_REWARD:
			b.b(how).b(type).u("领取奖励").u("reward").b(0).i(0);
			break;
		case LABEL_PILL:
			b.b(how).b(type).u("体力丹").u("pill").b(1).i(p.pills);
			break;
		}
	}

	/** The settings part of the role body: byte n, n x SetSystemBody {byte type, UTF key, UTF value}. */
	static void settings(B b, Role r) {
		Progress p = of(r);
		b.b(p.settings.length);
		for (int i = 0; i < p.settings.length; i++) {
			b.b(0).u(String.valueOf(i)).u(p.settings[i]);
		}
	}

	/** The labels part of the role body: byte n, n x RoleLabelRespBody. */
	static void labels(B b, Role r) {
		Progress p = of(r);
		List<Byte> types = new ArrayList<Byte>();
		types.add(LABEL_COPY);
		types.add(LABEL_DAY);
		if (p.quizQuestion <= QUIZ.length) {
			types.add(LABEL_QUIZ);
		}
		if (!p.rewardTaken) {
			types.add(LABEL_REWARD);
		}
		types.add(LABEL_PILL);
		b.b(types.size());
		for (byte t : types) {
			labelBody(b, 1, t, p);
		}
	}

	// ---------------------------------------------------------------- missions, dungeons, walking

	static int missionsLeft(Progress p) {
		int left = 0;
		left += p.quizQuestion > QUIZ.length ? 0 : 1;
		left += p.riddle >= RIDDLES.length ? 0 : 1;
		left += p.towerTimes > 0 ? 0 : 1;
		left += p.dungeonTimes.isEmpty() ? 1 : 0;
		return left;
	}

	/** 1219 -> 61219 byte n, n x DayMissionRespBody {UTF name, int level, UTF status, UTF npcTypeId, UTF npcName}. */
	void dayMissions(Conn c) {
		if (c.role == null) {
			c.send(61219, new B().b(0).bytes());
			return;
		}
		Progress p = of(c.role);
		int times = 0;
		for (int t : p.dungeonTimes.values()) {
			times += t;
		}
		B b = new B().b(4);
		b.u("每日答题").i(1).u(p.quizQuestion > QUIZ.length ? "已完成" : p.quizQuestion > 0 ? "进行中" : "未完成")
				.u("a3").u("活动使者");
		b.u("猜灯谜").i(1).u(p.riddle + "/" + RIDDLES.length).u("a3").u("活动使者");
		b.u("挑战天王塔").i(1).u(Math.min(p.towerTimes, 1) + "/1").u("a2").u("守塔将军");
		b.u("英雄副本").i(1).u(Math.min(times, 1) + "/1").u("a1").u("英雄使者");
		c.send(61219, b.bytes());
	}

	/** 1322 -> 61322 byte type, UTF info, byte n, n x RoleCopyListBody {mapId, mapName, mapDesc, int level, status, npcTypeId, npcName}. */
	void copyList(Conn c) {
		if (c.role == null) {
			c.send(61322, new B().b(1).u("请先进入游戏").b(0).bytes());
			return;
		}
		Progress p = of(c.role);
		B b = new B().b(0).u("").b(dungeons.size());
		for (Dungeon d : dungeons) {
			b.u(d.sceneId).u(d.name).u(d.desc).i(d.level).u("今日" + times(p, d) + "/" + DUNGEON_TIMES + "次")
					.u(d.npcId).u(d.npcName);
		}
		c.send(61322, b.bytes());
	}

	static int times(Progress p, Dungeon d) {
		Integer t = p.dungeonTimes.get(d.sceneId);
		return t == null ? 0 : t;
	}

	/** The scene and NPC with that id, among the NPCs of these jobs; null if none. */
	Object[] npc(String id, boolean bySeq) {
		for (Scene s : world.scenes.values()) {
			for (Npc n : s.npcs) {
				if ((bySeq ? n.seq : n.id).equals(id) && (n.id.equals("hero") || n.id.equals("tower")
						|| n.id.equals("event") || n.id.equals("guide"))) {
					return new Object[] { s, n };
				}
			}
		}
		return null;
	}

	/** 1305 RequestSceneAutoWalk type 2 to an NPC of these jobs -> 61305; other walks are not this module's. */
	boolean walk(Conn c, DataInputStream in) throws IOException {
		in.mark(1 << 16);
		byte type = in.readByte();
		String dest = in.readUTF();
		Object[] found = type == 2 ? npc(dest, true) : null;
		if (found == null) {
			in.reset();
			return false;
		}
		Scene s = (Scene) found[0];
		Npc n = (Npc) found[1];
		if (c.role == null) {
			c.send(61305, new B().b(1).u("请先进入游戏").b(0).bytes());
			return true;
		}
		// from another scene there is no road (no jump points): the client offers teleport only (type 1)
		int walkType = s.sceneId.equals(c.role.sceneId) ? 0 : 1;
		// byte type 0, UTF info, byte n, n x {byte type, UTF name, byte points, points x {map, scene, short x, short y}}
		B b = new B().b(0).u("").b(1);
		b.b(walkType).u(n.name).b(1).u(s.mapId).u(s.sceneId).s(n.x).s(n.y + 24);
		c.send(61305, b.bytes());
		return true;
	}

	/** 1306 RequestSceneNpcMenu(UTF npcSeq) for an NPC of these jobs -> 61306; other NPCs are not this module's. */
	boolean npcMenu(Conn c, DataInputStream in) throws IOException {
		in.mark(1 << 16);
		Object[] found = npc(in.readUTF(), true);
		if (found == null) {
			in.reset();
			return false;
		}
		Npc n = (Npc) found[1];
		List<Object[]> entries = new ArrayList<Object[]>(); // title, packet
		switch (n.id) {
		case "hero":
			entries.add(new Object[] { "英雄副本", Commands.packet(c, 1330, new B().b(0).u("").bytes()) });
			break;
		case "tower":
			entries.add(new Object[] { "挑战天王塔", Commands.packet(c, 1331, new B().b(0).bytes()) });
			break;
		case "event":
			entries.add(new Object[] { "每日答题", Commands.packet(c, 2501, new byte[0]) });
			entries.add(new Object[] { "猜灯谜", Commands.packet(c, 2505, new B().b(0).bytes()) });
			entries.add(new Object[] { "礼包兑换", Commands.packet(c, 2503, new B().b(0).bytes()) });
			break;
		case "guide":
			Scene start = world.scenes.values().iterator().next();
			// RequestSceneEnter: byte type 1 (a jump), int money, UTF map, UTF scene, short x, short y, byte aspect, bool loadImage
			entries.add(new Object[] { "返回新手村", Commands.packet(c, 1301, new B().b(1).i(0).u(start.mapId).u(start.sceneId)
					.s(start.startX).s(start.startY).b(0).z(false).bytes()) });
			break;
		}
		// byte n, n x SceneNpcMenuBody {byte type (2: send the packet), UTF title, UTF talks, UTF view, int len, bytes, byte rewards}
		B b = new B().b(entries.size());
		for (Object[] e : entries) {
			byte[] packet = (byte[]) e[1];
			b.b(2).u((String) e[0]).u("").u("").i(packet.length);
			b.bo.write(packet, 0, packet.length);
			b.b(0);
		}
		c.send(61306, b.bytes());
		return true;
	}

	/**
	 * 1330 (the hero NPC's menu packet): byte 0 opens the dungeon menu (61330 with one packet per
	 * dungeon), byte 1 with a scene id enters that dungeon (61301) or refuses (61330 type 1).
	 */
	void heroMap(Conn c, DataInputStream in) throws IOException {
		byte action = in.readByte();
		String id = in.readUTF();
		Role r = c.role;
		if (r == null) {
			c.send(61330, new B().b(1).u("请先进入游戏").u("").u("").b(0).b(0).bytes());
			return;
		}
		Progress p = of(r);
		Object[] hero = npc("hero", false);
		Npc n = (Npc) hero[1];
		if (action == 0) {
			// byte type 0, UTF info, UTF npc id, UTF npc seq (the dialog shows that NPC), byte close 0, byte n, n x MenuBody {UTF name, int len, bytes}
			B b = new B().b(0).u("英雄副本凶险异常,请选择要挑战的副本:").u(n.id).u(n.seq).b(0).b(dungeons.size());
			for (Dungeon d : dungeons) {
				byte[] packet = Commands.packet(c, 1330, new B().b(1).u(d.sceneId).bytes());
				b.u(d.name + " (" + d.level + "级, 今日" + times(p, d) + "/" + DUNGEON_TIMES + ")").i(packet.length);
				b.bo.write(packet, 0, packet.length);
			}
			c.send(61330, b.bytes());
			return;
		}
		Dungeon d = null;
		for (Dungeon e : dungeons) {
			if (e.sceneId.equals(id)) {
				d = e;
			}
		}
		String refusal = null;
		if (d == null) {
			refusal = "没有这个副本";
		} else if (r.level < d.level) {
			refusal = d.name + "需要" + d.level + "级才能进入";
		} else if (times(p, d) >= DUNGEON_TIMES) {
			refusal = d.name + "今日进入次数已满";
		}
		if (refusal != null) {
			c.send(61330, new B().b(1).u(refusal).u(n.id).u(n.seq).b(0).b(0).bytes());
			return;
		}
		boolean first = p.dungeonTimes.isEmpty();
		p.dungeonTimes.put(d.sceneId, times(p, d) + 1);
		commands.enterScene(c, world.scene(d.sceneId));
		if (first) {
			label(c, 2, LABEL_DAY, p);
		}
	}

	/** 1331 (the tower NPC's menu packet) -> 61331 UTF info, UTF desc, int floors, int reached, int may choose up to, UTF map, UTF npc id, UTF npc seq. */
	void towerDialog(Conn c) {
		Role r = c.role;
		if (r == null) {
			commands.common(c, 1331, 1, 0, "请先进入游戏");
			return;
		}
		Progress p = of(r);
		Npc n = (Npc) npc("tower", false)[1];
		int most = Math.min(p.towerFloor + 1, TOWER_FLOORS);
		c.send(61331, new B().u("天王塔共" + TOWER_FLOORS + "层,您已到达第" + p.towerFloor + "层,可挑战第1-" + most + "层。")
				.u("每日可挑战一次").i(TOWER_FLOORS).i(p.towerFloor).i(most).u("t1").u(n.id).u(n.seq).bytes());
	}

	/** 1332 RequestTowerMapEnter(byte type, UTF map, UTF npc id, UTF npc seq, int floor): into the tower (61301) or 60004 refused. */
	void towerEnter(Conn c, DataInputStream in) throws IOException {
		in.readByte();
		String map = in.readUTF();
		in.readUTF();
		in.readUTF();
		int floor = in.readInt();
		Role r = c.role;
		if (r == null) {
			commands.common(c, 1332, 1, 0, "请先进入游戏");
			return;
		}
		Progress p = of(r);
		Scene s = world.scene(map);
		if (s == null || !map.equals("t1")) {
			commands.common(c, 1332, 1, 0, "没有这座塔");
		} else if (floor < 1 || floor > Math.min(p.towerFloor + 1, TOWER_FLOORS)) {
			commands.common(c, 1332, 1, 0, "第" + floor + "层尚未开启");
		} else if (p.towerTimes > 0) {
			commands.common(c, 1332, 1, 0, "今日已挑战过天王塔,明日再来");
		} else {
			p.towerTimes++;
			if (floor > p.towerFloor) {
				p.towerFloor = floor;
			}
			if (floor == 1) {
				p.titles.add(new Title("登塔勇士", "成就", "首次登上天王塔"));
			}
			commands.enterScene(c, s);
			commands.common(c, 1332, 0, 0, "进入天王塔第" + floor + "层");
			label(c, 2, LABEL_DAY, p);
		}
	}

	// ---------------------------------------------------------------- quiz, riddles, gift codes

	/** 2501 -> 62501 byte type, UTF info, byte n, n x ActivityInfoBody {byte activity type 1 quiz, byte 1 join / 2 go on, int id, UTF title, UTF desc}. */
	void quizList(Conn c) {
		if (c.role == null) {
			c.send(62501, new B().b(1).u("请先进入游戏").b(0).bytes());
			return;
		}
		Progress p = of(c.role);
		if (p.quizQuestion > QUIZ.length) {
			c.send(62501, new B().b(1).u("今日答题已完成,明日再来").b(0).bytes());
			return;
		}
		c.send(62501, new B().b(0).u("").b(1).b(1).b(p.quizQuestion == 0 ? 1 : 2).i(QUIZ_ID).u("每日答题")
				.u("共" + QUIZ.length + "道题,每答对一题获得经验" + QUIZ_EXP + "。").bytes());
	}

	/**
	 * 2502 RequestSceneAnswerGetAnswer(int activity, int question, byte choice): question 0 asks for
	 * the current question; otherwise the choice answers it -> 62502 byte type, UTF info, byte 2 when
	 * over, int question, UTF title, UTF options ("n|text;..." or, when over, the summary lines).
	 */
	void quizAnswer(Conn c, DataInputStream in) throws IOException {
		int activity = in.readInt();
		int question = in.readInt();
		byte choice = in.readByte();
		Role r = c.role;
		if (r == null || activity != QUIZ_ID) {
			c.send(62502, new B().b(1).u("没有这个活动").b(0).i(0).u("").u("").bytes());
			return;
		}
		Progress p = of(r);
		if (p.quizQuestion > QUIZ.length) {
			c.send(62502, new B().b(1).u("今日答题已完成,明日再来").b(0).i(0).u("").u("").bytes());
			return;
		}
		if (p.quizQuestion == 0) {
			p.quizQuestion = 1;
		}
		if (question != 0 && question == p.quizQuestion) {
			if (String.valueOf(choice).equals(QUIZ[question - 1][2])) {
				p.quizRight++;
				r.exp += QUIZ_EXP;
				sync(c, r, new int[][] { { 2, ATTR_EXP, QUIZ_EXP } });
				commands.levelUp(r);
			}
			p.quizQuestion++;
		}
		if (p.quizQuestion > QUIZ.length) {
			if (p.quizRight == QUIZ.length) {
				p.titles.add(new Title("博学之士", "活动", "每日答题全部答对"));
			}
			c.send(62502, new B().b(0).u("答题结束").b(2).i(0).u("")
					.u("共答" + QUIZ.length + "题;答对" + p.quizRight + "题;共获得经验" + p.quizRight * QUIZ_EXP).bytes());
			label(c, 3, LABEL_QUIZ, p);
			label(c, 2, LABEL_DAY, p);
			return;
		}
		String[] q = QUIZ[p.quizQuestion - 1];
		c.send(62502, new B().b(0).u("第" + p.quizQuestion + "/" + QUIZ.length + "题  已答对" + p.quizRight + "题")
				.b(0).i(p.quizQuestion).u(q[0]).u(q[1]).bytes());
	}

	/** 2505 (the event NPC's menu packet) -> 62505 byte type, UTF info, UTF question, byte n, n x {UTF answer, int len, packet 2506}. */
	void riddle(Conn c) {
		Role r = c.role;
		if (r == null) {
			c.send(62505, new B().b(1).u("请先进入游戏").u("").b(0).bytes());
			return;
		}
		Progress p = of(r);
		if (p.riddle >= RIDDLES.length) {
			c.send(62505, new B().b(1).u("今日灯谜已全部猜完,明日再来").u("").b(0).bytes());
			return;
		}
		String[] q = RIDDLES[p.riddle];
		B b = new B().b(0).u("").u(q[0]).b(q.length - 1);
		for (int i = 1; i < q.length; i++) {
			byte[] packet = Commands.packet(c, 2506, new B().i(p.riddle).b(i - 1).bytes());
			b.u(q[i]).i(packet.length);
			b.bo.write(packet, 0, packet.length);
		}
		c.send(62505, b.bytes());
	}

	/** 2506 (an answer's packet: int riddle, byte choice) -> 62506 byte type, UTF info, byte n, n x SynAttriButeBody. */
	void riddleAnswer(Conn c, DataInputStream in) throws IOException {
		int index = in.readInt();
		byte choice = in.readByte();
		Role r = c.role;
		if (r == null) {
			c.send(62506, new B().b(1).u("请先进入游戏").b(0).bytes());
			return;
		}
		Progress p = of(r);
		if (index != p.riddle || index >= RIDDLES.length) {
			c.send(62506, new B().b(1).u("这道灯谜已经答过了").b(0).bytes());
			return;
		}
		p.riddle++;
		if (choice == RIDDLE_ANSWER[index]) {
			r.exp += RIDDLE_EXP;
			c.send(62506, new B().b(0).u("猜对了!获得经验" + RIDDLE_EXP).b(1).b(2).i(ATTR_EXP).i(RIDDLE_EXP).bytes());
			commands.levelUp(r);
		} else {
			c.send(62506, new B().b(1).u("猜错了,谜底是“" + RIDDLES[index][RIDDLE_ANSWER[index] + 1] + "”").b(0).bytes());
		}
		if (p.riddle == RIDDLES.length) {
			label(c, 2, LABEL_DAY, p);
		}
	}

	/** 2503 (the event NPC's menu packet) -> 62503 byte type 0, UTF info, int id, UTF name, UTF description: the code panel. */
	void codePanel(Conn c) {
		if (c.role == null) {
			c.send(62503, new B().b(1).u("请先进入游戏").i(0).u("").u("").bytes());
			return;
		}
		c.send(62503, new B().b(0).u("").i(CODE_ACTIVITY).u("礼包兑换")
				.u("输入礼包激活码,领取银两和元宝。每个激活码每个角色只能使用一次。").bytes());
	}

	/** 2504 RequestSceneActivityCodeAction(int id, UTF code) -> 62503 type 1 with the outcome (the client shows it), 61007 the new money. */
	void code(Conn c, DataInputStream in) throws IOException {
		int id = in.readInt();
		String code = in.readUTF().trim().toUpperCase();
		Role r = c.role;
		String info;
		if (r == null) {
			info = "请先进入游戏";
		} else if (id != CODE_ACTIVITY) {
			info = "没有这个活动";
		} else if (code.length() == 0) {
			info = "激活码不可为空";
		} else if (!CODES.containsKey(code)) {
			info = "激活码无效";
		} else if (of(r).codesUsed.contains(code)) {
			info = "该激活码已经使用过了";
		} else {
			Object[] gift = CODES.get(code);
			of(r).codesUsed.add(code);
			r.money += (Integer) gift[1];
			r.ingot += (Integer) gift[2];
			info = "兑换成功!获得" + gift[0] + ":银两" + gift[1] + ",元宝" + gift[2];
			sync(c, r, new int[][] { { 1, ATTR_MONEY, r.money }, { 1, ATTR_INGOT, r.ingot } });
		}
		c.send(62503, new B().b(1).u(info).i(id).u("").u("").bytes());
	}

	// ---------------------------------------------------------------- rankings, notice, titles

	/** 2401 RequestRankList(byte type) -> 62401 byte type, UTF info, byte list type, byte n, n x RankListBody {int id, UTF, 4 x UTF}. */
	void rank(Conn c, DataInputStream in) throws IOException {
		byte type = in.readByte();
		Role me = c.role;
		if (me == null || type < 0 || type > 11) {
			c.send(62401, new B().b(1).u("没有这个排行榜").b(type).b(0).bytes());
			return;
		}
		List<String[]> rows = new ArrayList<String[]>(); // id, faction id, data1..4
		List<Role> roles = new ArrayList<Role>();
		for (Role r : world.roles.values()) {
			if (r.serverId == me.serverId) {
				roles.add(r);
			}
		}
		switch (type) {
		case 0: {
			// factions named by roles, most members first; their level, experience and leader are not kept here
			Map<String, Integer> members = new LinkedHashMap<String, Integer>();
			for (Role r : roles) {
				if (r.faction.length() > 0) {
					members.merge(r.faction, 1, Integer::sum);
				}
			}
			List<String> names = new ArrayList<String>(members.keySet());
			Collections.sort(names, (a, b) -> members.get(b) - members.get(a));
			for (String f : names) {
				rows.add(new String[] { "0", f, f, "-", "-", "-" });
			}
			break;
		}
		case 1:
			Collections.sort(roles, Comparator.comparingInt((Role r) -> -r.money));
			for (Role r : roles) {
				rows.add(new String[] { String.valueOf(r.id), r.faction, r.name, String.valueOf(r.money), dash(r.faction), dash(r.title) });
			}
			break;
		case 2:
			Collections.sort(roles, Comparator.comparingInt((Role r) -> -r.pk));
			for (Role r : roles) {
				rows.add(new String[] { String.valueOf(r.id), r.faction, r.name, String.valueOf(r.pk), dash(r.faction), dash(r.title) });
			}
			break;
		case 3:
			Collections.sort(roles, Comparator.comparingInt((Role r) -> -r.level).thenComparingInt(r -> -r.exp));
			for (Role r : roles) {
				rows.add(new String[] { String.valueOf(r.id), r.faction, r.name, String.valueOf(r.level), dash(r.faction), dash(r.title) });
			}
			break;
		default:
			// 4..11: equipment; the stand-in keeps no equipment scores here, so these lists are empty
			break;
		}
		int n = Math.min(rows.size(), 10);
		B b = new B().b(0).u(n == 0 ? "暂无列表信息" : "").b(type).b(n);
		for (int i = 0; i < n; i++) {
			String[] row = rows.get(i);
			b.i(Integer.parseInt(row[0])).u(row[1]).u(row[2]).u(row[3]).u(row[4]).u(row[5]);
		}
		c.send(62401, b.bytes());
	}

	static String dash(String s) {
		return s.length() == 0 ? "-" : s;
	}

	/** 1321 -> 61321 UTF the notices (TextView tags: /c colour, /n new line). */
	void notice(Conn c) {
		StringBuilder s = new StringBuilder();
		for (String n : notices) {
			s.append(n);
		}
		int online = 0;
		for (Conn o : GameServer.conns) {
			if (o.role != null && o.server == c.server) {
				online++;
			}
		}
		s.append("/cc当前在线人数:").append(online);
		c.send(61321, new B().u(s.toString()).bytes());
	}

	/** 1216 -> 61216 byte type, UTF info, byte n, n x RoleTitleListBody {title, type, time, info}. */
	void titles(Conn c) {
		if (c.role == null) {
			c.send(61216, new B().b(1).u("请先进入游戏").b(0).bytes());
			return;
		}
		List<Title> list = of(c.role).titles;
		B b = new B().b(0).u("").b(list.size());
		for (Title t : list) {
			b.u(t.title).u(t.type).u(t.time).u(t.info);
		}
		c.send(61216, b.bytes());
	}

	/** 1217 RequestRoleTitleControl(byte control 0 show / 1 delete, UTF title) -> 61217 byte type, UTF info, byte control, UTF title; 71217 to the scene. */
	void titleControl(Conn c, DataInputStream in) throws IOException {
		byte control = in.readByte();
		String name = in.readUTF();
		Role r = c.role;
		Title t = null;
		if (r != null) {
			for (Title e : of(r).titles) {
				if (e.title.equals(name)) {
					t = e;
				}
			}
		}
		if (t == null || (control != 0 && control != 1)) {
			c.send(61217, new B().b(1).u("没有这个称号").b(control).u(name).bytes());
			return;
		}
		String info;
		if (control == 0) {
			r.title = t.title;
			info = "已显示称号“" + t.title + "”";
		} else {
			of(r).titles.remove(t);
			info = "已删除称号“" + t.title + "”";
		}
		c.send(61217, new B().b(0).u(info).b(control).u(t.title).bytes());
		if (control == 0 || r.title.equals(t.title)) {
			if (control == 1) {
				r.title = "";
				c.send(71217, new B().i(r.id).u(r.title).bytes());
			}
			byte[] push = new B().i(r.id).u(r.title).bytes();
			for (Conn o : commands.others(c)) {
				o.send(71217, push);
			}
		}
	}

	// ---------------------------------------------------------------- settings, feedback, rename

	/** 2402 RequestSetSystem(UTF key, UTF value) -> 62402 byte type, UTF info, UTF key, UTF value. */
	void setting(Conn c, DataInputStream in) throws IOException {
		String key = in.readUTF();
		String value = in.readUTF();
		Role r = c.role;
		int k = -1;
		boolean ok = false;
		try {
			k = Integer.parseInt(key);
			if (k >= 0 && k <= 10) {
				int v = Integer.parseInt(value);
				ok = v >= 0 && v <= (k == 2 || k == 4 ? 2 : 1);
			} else if (k == 11) {
				String[] hm = value.split("-");
				int hp = Integer.parseInt(hm[0]);
				int mp = Integer.parseInt(hm[1]);
				ok = hm.length == 2 && hp >= 0 && hp <= 100 && mp >= 0 && mp <= 100;
				if (ok && r != null) {
					r.gameIndexHp = hp;
					r.gameIndexMp = mp;
				}
			} else if (k == 12) {
				ok = value.equals("0") || value.equals("1");
			}
		} catch (RuntimeException e) {
			ok = false;
		}
		if (r == null || !ok) {
			c.send(62402, new B().b(1).u("设置有误").u(key).u(value).bytes());
			return;
		}
		of(r).settings[k] = value;
		c.send(62402, new B().b(0).u("").u(key).u(value).bytes());
	}

	/** 1225 RequestRoleGetPlayersReq -> 61225 byte type, UTF info, int n, n x PlayerBody: the others in the scene. */
	void players(Conn c) {
		if (c.role == null) {
			c.send(61225, new B().b(1).u("请先进入游戏").i(0).bytes());
			return;
		}
		List<Conn> others = commands.others(c);
		B b = new B().b(0).u("").i(others.size());
		for (Conn o : others) {
			Commands.playerBody(b, o.role);
		}
		c.send(61225, b.bytes());
	}

	/** 2403 RequestRoleAdvice(UTF text) -> 60004 naming 2403. */
	void feedback(Conn c, DataInputStream in) throws IOException {
		String text = in.readUTF().trim();
		if (c.role == null) {
			commands.common(c, 2403, 1, 0, "请先进入游戏");
		} else if (text.length() == 0) {
			commands.common(c, 2403, 1, 0, "建议内容不能为空");
		} else {
			advice.add(World.now() + " " + c.role.name + ": " + text);
			GameServer.log("feedback from " + c.role.name + ": " + text);
			commands.common(c, 2403, 0, 0, "感谢您的建议,客服会尽快处理!");
		}
	}

	/** 1209 RequestModifyRoleName(int roleId, UTF name) -> 61209 byte type, UTF info, int roleId, UTF name. */
	void rename(Conn c, DataInputStream in) throws IOException {
		int id = in.readInt();
		String name = in.readUTF().trim();
		Role r = c.role;
		String info = null;
		if (r == null || r.id != id) {
			info = "角色不存在";
		} else if (name.length() == 0) {
			info = "昵称不能为空";
		} else if (name.length() > World.MAX_NAME) {
			info = "昵称不能超过" + World.MAX_NAME + "个字";
		} else if (world.roleByName(r.serverId, name) != null) {
			info = "该昵称已被使用,请换一个";
		}
		if (info != null) {
			c.send(61209, new B().b(1).u(info).i(id).u(r != null ? r.name : "").bytes());
			return;
		}
		try {
			// World.Role keeps its name final; a rename is the one change of it
			Field f = Role.class.getDeclaredField("name");
			f.setAccessible(true);
			f.set(r, name);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		c.send(61209, new B().b(0).u("改名成功,您的新名字是“" + name + "”").i(id).u(name).bytes());
	}

	// ---------------------------------------------------------------- label rewards, stamina pill

	/** 1221 RequestRoleReceiveRewards -> 61221 byte type, UTF info, byte n, n x SynAttriButeBody; the label goes (61218). */
	void reward(Conn c) {
		Role r = c.role;
		if (r == null) {
			c.send(61221, new B().b(1).u("请先进入游戏").b(0).bytes());
			return;
		}
		Progress p = of(r);
		if (p.rewardTaken) {
			c.send(61221, new B().b(1).u("今日奖励已领取,明日再来").b(0).bytes());
			return;
		}
		p.rewardTaken = true;
		int silver = 200 + r.level * 50;
		int exp = 100 + r.level * 20;
		r.money += silver;
		r.exp += exp;
		c.send(61221, new B().b(0).u("领取每日奖励:银两" + silver + ",经验" + exp).b(2).b(2).i(ATTR_MONEY).i(silver)
				.b(2).i(ATTR_EXP).i(exp).bytes());
		commands.levelUp(r);
		label(c, 3, LABEL_REWARD, p);
	}

	/** 1220 RequestRoleExchangeBag: 20 ingots for a stamina pill -> 61220 byte type, UTF info, int silver, int ingots; the label counts the pills (61218). */
	void pill(Conn c) {
		Role r = c.role;
		if (r == null) {
			c.send(61220, new B().b(1).u("请先进入游戏").i(0).i(0).bytes());
			return;
		}
		Progress p = of(r);
		if (r.ingot < PILL_PRICE) {
			c.send(61220, new B().b(1).u("元宝不足,兑换体力丹需要" + PILL_PRICE + "元宝").i(r.money).i(r.ingot).bytes());
			return;
		}
		r.ingot -= PILL_PRICE;
		p.pills++;
		c.send(61220, new B().b(0).u("兑换成功,获得体力丹1枚(共" + p.pills + "枚)").i(r.money).i(r.ingot).bytes());
		label(c, 2, LABEL_PILL, p);
	}
}
