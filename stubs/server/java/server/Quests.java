// Part of the game-server stand-in (stubs/server): the jobs of NPCs, quests and travel. It adds to
// the World a fight scene outside the village (scene 2, map assets/map/2.scns) with bandits,
// wolves, a bandit chief and herbs, a weapons master in the village, and the jump points that join
// the two scenes; it answers the NPC menus (1306), quest accept, hand-in and abandon (1411), the
// quest log (1412), the guided map (1413), path finding (1305), the world map (1311) and a place's
// NPC list (1318). Each role's quests are kept here, keyed by the World's own Role objects.
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import server.Commands.B;
import server.GameServer.Conn;
import server.World.Npc;
import server.World.Role;
import server.World.Scene;

class Quests implements Module {
	/** A jump point: standing on (x, y) of its scene takes the role to (toX, toY) of toScene. */
	static class Jump {
		final Scene from, to;
		final short x, y, toX, toY;
		final String desc;

		Jump(Scene from, int x, int y, Scene to, int toX, int toY, String desc) {
			this.from = from;
			this.to = to;
			this.x = (short) x;
			this.y = (short) y;
			this.toX = (short) toX;
			this.toY = (short) toY;
			this.desc = desc;
		}
	}

	/** A quest: kill or gather count of target (an NPC id) in targetScene, given by giver (an NPC seq). */
	static class Quest {
		final String id, name, giver, giverScene, target, targetScene, targetName;
		final boolean main, gather;
		final int count, exp, money, pills;
		final String desc, goal, talks;

		Quest(String id, String name, boolean main, String giver, String giverScene, boolean gather,
				String target, String targetName, String targetScene, int count, int exp, int money,
				int pills, String desc, String goal, String talks) {
			this.id = id;
			this.name = name;
			this.main = main;
			this.giver = giver;
			this.giverScene = giverScene;
			this.gather = gather;
			this.target = target;
			this.targetName = targetName;
			this.targetScene = targetScene;
			this.count = count;
			this.exp = exp;
			this.money = money;
			this.pills = pills;
			this.desc = desc;
			this.goal = goal;
			this.talks = talks;
		}
	}

	/** A role's quests: accepted ones with their progress, and the ones handed in. */
	static class Log {
		final Map<String, Integer> accepted = new LinkedHashMap<String, Integer>();
		final List<String> done = new ArrayList<String>();
	}

	/** The revive pill a quest gives (Combat.PILL: its item id and picture, item/fuhuo_1.png). */
	static final String PILL_ID = "200201", PILL_NAME = "复活丹", PILL_IMAGE = "fuhuo";

	static final List<Quest> QUESTS = new ArrayList<Quest>();
	static {
		QUESTS.add(new Quest("101", "剿灭山贼", true, "n1", "1", false, "m1", "山贼", "2", 3, 100, 200, 1,
				"城外山林有山贼出没，劫掠过往行人。", "到城外山林消灭3个山贼，回来告诉村长。",
				"少年，城外山林里来了一伙山贼，专抢过往商旅。&山贼？我这就去会会他们！&他们人多势众，可要小心。&放心吧，村长。"));
		QUESTS.add(new Quest("102", "采集草药", false, "n1", "1", true, "herb", "草药", "2", 2, 50, 100, 0,
				"村里的郎中缺少草药。", "到城外山林采集2株草药，交给村长。",
				"郎中的草药用完了，你能帮忙采些回来吗？&草药长在哪里？&城外山林里就有，靠近了就能采。&好，我去去就回。"));
	}

	/** Per World: the jump points of each scene. */
	static final Map<Scene, List<Jump>> jumps = new WeakHashMap<Scene, List<Jump>>();
	/** Per World: each role's quest log. */
	static final Map<Role, Log> logs = new WeakHashMap<Role, Log>();

	final Commands commands;
	final World world;

	Quests(Commands commands) {
		this.commands = commands;
		this.world = commands.world;
		Scene town = world.scene("1");
		// the village elder gets an id of his own, so quest marks (61411 npc tags) fall on him alone
		for (int i = 0; i < town.npcs.size(); i++) {
			Npc n = town.npcs.get(i);
			if (n.seq.equals("n1")) {
				town.npcs.set(i, new Npc(n.seq, "cunzhang", n.name, n.title, n.desc, n.avatar, n.type, n.level,
						n.maxHp, n.maxMp, n.targ, n.x, n.y));
			}
		}
		town.npcs.add(new Npc("n3", "jiaotou", "武馆教头", "传授武艺", "习武之人，先练好基本功。", "npc1", (byte) 0, 40,
				8000, 1000, World.TARG_PLAYER, World.cell(10), World.cell(10)));
		// the fight scene: skills are allowed (showType 1); the role arrives at cell (4,15)
		Scene wild = new Scene("2", "2", "城外山林", "山贼出没的林地", (byte) 0, (byte) 1, World.cell(4), World.cell(15));
		int[][] bandits = { { 12, 8 }, { 16, 11 }, { 20, 9 }, { 14, 20 }, { 18, 23 }, { 24, 18 }, { 28, 12 }, { 27, 24 } };
		for (int i = 0; i < bandits.length; i++) {
			wild.npcs.add(new Npc("b" + (i + 1), "m1", "山贼", "", "占山为王的小贼。", "m1", (byte) 2, 2, 150, 0,
					World.TARG_MONSTER, World.cell(bandits[i][0]), World.cell(bandits[i][1])));
		}
		int[][] wolves = { { 32, 6 }, { 34, 9 }, { 31, 18 } };
		for (int i = 0; i < wolves.length; i++) {
			wild.npcs.add(new Npc("w" + (i + 1), "m2", "野狼", "", "饥饿的野狼。", "m2", (byte) 2, 3, 140, 0,
					World.TARG_MONSTER, World.cell(wolves[i][0]), World.cell(wolves[i][1])));
		}
		wild.npcs.add(new Npc("boss", "m3", "山贼头目", "头目", "山贼的首领，力大无穷。", "m3", (byte) 2, 10, 800, 0,
				World.TARG_MONSTER, World.cell(35), World.cell(25)));
		wild.npcs.add(new Npc("h1", "herb", "草药", "", "可以采集的草药。", "herb", (byte) 4, 1, 1, 0,
				World.TARG_PLAYER, World.cell(2), World.cell(22)));
		wild.npcs.add(new Npc("h2", "herb", "草药", "", "可以采集的草药。", "herb", (byte) 4, 1, 1, 0,
				World.TARG_PLAYER, World.cell(2), World.cell(8)));
		world.scenes.put(wild.sceneId, wild);
		List<Jump> fromTown = new ArrayList<Jump>();
		fromTown.add(new Jump(town, World.cell(38), World.cell(15), wild, World.cell(4), World.cell(15), "城外山林"));
		jumps.put(town, fromTown);
		List<Jump> fromWild = new ArrayList<Jump>();
		fromWild.add(new Jump(wild, World.cell(1), World.cell(15), town, World.cell(35), World.cell(15), "新手村"));
		jumps.put(wild, fromWild);
	}

	public boolean handle(Conn c, int cmd, DataInputStream in) throws IOException {
		switch (cmd) {
		case 1306:
			return npcMenu(c, in);
		case 1411:
			taskControl(c, in);
			return true;
		case 1412:
			taskList(c, in);
			return true;
		case 1413:
			guidedMap(c);
			return true;
		case 1305:
			return autoWalk(c, in);
		case 1311:
			worldMap(c, in);
			return true;
		case 1318:
			sceneObjects(c, in);
			return true;
		default:
			return false;
		}
	}

	static Log log(Role r) {
		Log l = logs.get(r);
		if (l == null) {
			l = new Log();
			logs.put(r, l);
		}
		return l;
	}

	static Quest quest(String id) {
		for (Quest q : QUESTS) {
			if (q.id.equals(id)) {
				return q;
			}
		}
		return null;
	}

	static Npc npc(Scene s, String seq) {
		if (s != null) {
			for (Npc n : s.npcs) {
				if (n.seq.equals(seq)) {
					return n;
				}
			}
		}
		return null;
	}

	/** A monster was killed or a herb gathered by r: the quests counting it move on; a note for the player or null. */
	static String progress(Role r, String npcId, String sceneId) {
		String note = null;
		Log l = log(r);
		for (Quest q : QUESTS) {
			Integer have = l.accepted.get(q.id);
			if (have != null && q.target.equals(npcId) && q.targetScene.equals(sceneId) && have < q.count) {
				l.accepted.put(q.id, have + 1);
				note = q.name + " (" + (have + 1) + "/" + q.count + ")" + (have + 1 == q.count ? " 已完成，回去找村长吧" : "");
			}
		}
		return note;
	}

	/** SceneBody's jump points: byte n, n x JumpMapBody. */
	static void jumpPoints(B b, Scene s) {
		List<Jump> list = jumps.get(s);
		if (list == null) {
			b.b(0);
			return;
		}
		b.b(list.size());
		for (Jump j : list) {
			// from map, scene, x, y, aspect; to map, scene, x, y, aspect; isOpened (0 open), desc
			b.u(j.from.mapId).u(j.from.sceneId).s(j.x).s(j.y).b(0);
			b.u(j.to.mapId).u(j.to.sceneId).s(j.toX).s(j.toY).b(0);
			b.b(0).u(j.desc);
		}
	}

	// ---------------------------------------------------------------- NPC menus and quests

	/**
	 * A quest's view, '&'-separated as the client reads it by position: [1] id, [2] name, [3] menu
	 * command (1 accept, 3 hand in, 2 under way), [4] progress, [5] "0" main or "1" side, [6] type,
	 * [7] description, [8] goal, [12] the menu's prefix.
	 */
	static String view(Quest q, int command, String progress) {
		return "T&" + q.id + "&" + q.name + "&" + command + "&" + progress + "&" + (q.main ? "0" : "1") + "&"
				+ (q.main ? "主线" : "支线") + "&" + q.desc + "&" + q.goal + "&&&&[任务]";
	}

	/** SceneNpcMissionRewardBody x n: byte count first. */
	static void rewards(B b, Quest q) {
		b.b(q.pills > 0 ? 3 : 2);
		b.b(0).b(21).u("exp").u("经验").i(q.exp);
		b.b(4).b(24).u("money").u("银两").i(q.money);
		if (q.pills > 0) {
			b.b(1).b(0).u(PILL_ID + "&" + PILL_IMAGE).u(PILL_NAME + " x" + q.pills).i(q.pills);
		}
	}

	/** 1306 RequestSceneNpcMenu(UTF npcSeq) -> 61306: byte n, n x SceneNpcMenuBody. NPCs this module does not know are left to the others. */
	boolean npcMenu(Conn c, DataInputStream in) throws IOException {
		in.mark(256);
		String seq = in.readUTF();
		Role r = c.role;
		Scene s = r != null ? world.scene(r.sceneId) : null;
		Npc n = npc(s, seq);
		boolean giver = false;
		for (Quest q : QUESTS) {
			giver |= q.giver.equals(seq) && q.giverScene.equals(r != null ? r.sceneId : "");
		}
		if (n == null || !(giver || seq.equals("n3"))) {
			in.reset();
			return false;
		}
		B b = new B();
		int count = 0;
		B items = new B();
		if (giver) {
			Log l = log(r);
			for (Quest q : QUESTS) {
				if (!q.giver.equals(seq) || l.done.contains(q.id)) {
					continue;
				}
				Integer have = l.accepted.get(q.id);
				if (have == null) {
					byte[] accept = new B().u("1").u(q.id).u(seq).i(0).bytes();
					byte[] p = Commands.packet(c, 1411, accept);
					items.b(-1).u(q.name).u(q.talks).u(view(q, 1, "可接")).i(p.length);
					items.d.write(p);
				} else if (have >= q.count) {
					items.b(-1).u(q.name).u("").u(view(q, 3, "完成")).i(0);
				} else {
					items.b(-1).u(q.name).u("").u(view(q, 2, have + "/" + q.count)).i(0);
				}
				rewards(items, q);
				count++;
			}
			// travel: the elder sends the role to the fight scene (menu type 3 shows loading, then 61301)
			Scene wild = world.scene("2");
			byte[] go = new B().b(2).i(0).u(wild.mapId).u(wild.sceneId).s(wild.startX).s(wild.startY).b(0).z(false)
					.bytes();
			byte[] p = Commands.packet(c, 1301, go);
			items.b(3).u("送我去" + wild.name).u("").u("").i(p.length);
			items.d.write(p);
			items.b(0);
			count++;
		} else {
			// the weapons master teaches skills: the option asks for the list of the role's job (1309 -> 61309)
			byte[] p = Commands.packet(c, 1309, new B().b(r.job).b(1).bytes());
			items.b(2).u("学习技能").u("").u("").i(p.length);
			items.d.write(p);
			items.b(0);
			count++;
		}
		b.b(count);
		b.d.write(items.bytes());
		c.send(61306, b.bytes());
		return true;
	}

	/**
	 * 61411 ResponseTaskControl: byte type, byte controlType, UTF info, UTF npcID, events, attribute
	 * changes, npc tags (the mark over an NPC: 1 a quest to accept, 2 one under way, -1 none),
	 * destinations, UTF BeginTalk (the giver's closing talk, "npc&hero" pairs: when its last pair is
	 * read the client walks to the destinations and marks the talk done; "" for a refusal).
	 */
	void taskReply(Conn c, int type, int control, String info, String npcId, String event, B props, int propCount,
			String tagNpc, int tag, String dest, String destDesc, String talk) {
		B b = new B().b(type).b(control).u(info).u(npcId);
		if (event != null) {
			b.b(1).b(0).b(0).u(event);
		} else {
			b.b(0);
		}
		b.b(propCount);
		if (propCount > 0) {
			try {
				b.d.write(props.bytes());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		if (tagNpc != null) {
			b.b(1).u(tagNpc).b(tag);
		} else {
			b.b(0);
		}
		if (dest != null) {
			b.b(1).u(dest).u(destDesc);
		} else {
			b.b(0);
		}
		b.u(talk);
		c.send(61411, b.bytes());
	}

	/** 1411 RequestTaskControl(UTF controlType, UTF taskId, UTF npcId, int goodsId): "1" accept, "3" hand in, "0" abandon. */
	void taskControl(Conn c, DataInputStream in) throws IOException {
		String control = in.readUTF();
		String taskId = in.readUTF();
		String npcSeq = in.readUTF();
		in.readInt(); // the chosen reward item, when a quest offers a choice
		Role r = c.role;
		Quest q = quest(taskId);
		int ctl = control.equals("1") ? 1 : control.equals("3") ? 3 : 0;
		if (r == null || q == null) {
			taskReply(c, 1, ctl, "没有这个任务", npcSeq, null, null, 0, null, 0, null, null, "");
			return;
		}
		Log l = log(r);
		Integer have = l.accepted.get(q.id);
		Npc giver = npc(world.scene(q.giverScene), q.giver);
		switch (ctl) {
		case 1:
			if (l.done.contains(q.id)) {
				taskReply(c, 1, 1, "该任务已经完成", npcSeq, null, null, 0, null, 0, null, null, "");
			} else if (have != null) {
				taskReply(c, 1, 1, "您已经接受了该任务", npcSeq, null, null, 0, null, 0, null, null, "");
			} else if (!npcSeq.equals(q.giver) || !r.sceneId.equals(q.giverScene)) {
				taskReply(c, 1, 1, "请找" + giver.name + "接受任务", npcSeq, null, null, 0, null, 0, null, null, "");
			} else {
				l.accepted.put(q.id, 0);
				// the giver's mark turns to "under way" (2, a grey ?), and the client walks to the quest's place
				taskReply(c, 0, 1, "接受任务：" + q.name, npcSeq, null, null, 0, giver.id, 2, "q:" + q.id,
						"前往" + world.scene(q.targetScene).name, "速去速回，多加小心。&遵命！");
			}
			break;
		case 3:
			if (have == null) {
				taskReply(c, 1, 3, "您没有接受该任务", npcSeq, null, null, 0, null, 0, null, null, "");
			} else if (have < q.count) {
				taskReply(c, 1, 3, q.name + "尚未完成 (" + have + "/" + q.count + ")", npcSeq, null, null, 0, null, 0,
						null, null, "");
			} else if (!(npcSeq.equals(q.giver) || npcSeq.equals(giver.id)) || !r.sceneId.equals(q.giverScene)) {
				// the hand-in (GameInfo.SendTaskDeal) names the NPC by its id, the accept packet by its seq
				taskReply(c, 1, 3, "请回去找" + giver.name + "交任务", npcSeq, null, null, 0, null, 0, null, null, "");
			} else {
				l.accepted.remove(q.id);
				l.done.add(q.id);
				r.exp += q.exp;
				r.money += q.money;
				Items items = Combat.items(commands);
				if (q.pills > 0 && items != null) {
					items.add(items.bag(r), Combat.PILL, q.pills, 0);
				}
				// the client sets experience (21) and money (24) to the new values
				B props = new B();
				props.b(1).i(21).i(r.exp);
				props.b(1).i(24).i(r.money);
				boolean more = false;
				for (Quest o : QUESTS) {
					more |= o.giver.equals(q.giver) && !l.done.contains(o.id) && !l.accepted.containsKey(o.id);
				}
				taskReply(c, 0, 3, "完成任务：" + q.name + "，获得经验" + q.exp + "、银两" + q.money
						+ (q.pills > 0 ? "、" + PILL_NAME + "x" + q.pills : ""), npcSeq, "任务完成", props, 2, giver.id,
						more ? 1 : -1, null, null, "辛苦了，这是你应得的。&多谢村长！");
				commands.levelUp(r);
			}
			break;
		default:
			if (have == null) {
				taskReply(c, 1, 0, "您没有接受该任务", npcSeq, null, null, 0, null, 0, null, null, "");
			} else {
				l.accepted.remove(q.id);
				taskReply(c, 0, 0, "已放弃任务：" + q.name, npcSeq, null, null, 0, giver.id, 1, null, null,
						"也罢，想好了再来找我。&是。");
			}
			break;
		}
	}

	/** 1412 RequestTaskList(byte type): 0 the accepted quests, 1 those that can be accepted -> 61412. */
	void taskList(Conn c, DataInputStream in) throws IOException {
		byte type = in.readByte();
		Role r = c.role;
		List<Quest> list = new ArrayList<Quest>();
		Log l = r != null ? log(r) : new Log();
		for (Quest q : QUESTS) {
			boolean accepted = l.accepted.containsKey(q.id);
			if (type == 0 ? accepted : !accepted && !l.done.contains(q.id)) {
				list.add(q);
			}
		}
		// byte taskType, byte n, n x SynMissionBody(UTF destID, UTF view, rewards)
		B b = new B().b(type).b(list.size());
		for (Quest q : list) {
			if (type == 0) {
				int have = l.accepted.get(q.id);
				b.u("q:" + q.id).u(view(q, have >= q.count ? 3 : 2, have >= q.count ? "完成" : have + "/" + q.count));
			} else {
				b.u("n:" + q.giver).u(view(q, 1, "可接"));
			}
			rewards(b, q);
		}
		c.send(61412, b.bytes());
	}

	/** 1413 RequestGuidedMapList -> 61413: the places where quests can be accepted, byte type, UTF info, byte n, n x (UTF sceneName, UTF destId). */
	void guidedMap(Conn c) {
		Role r = c.role;
		Log l = r != null ? log(r) : new Log();
		List<String> dests = new ArrayList<String>();
		B entries = new B();
		for (Quest q : QUESTS) {
			String dest = "n:" + q.giver;
			if (!l.accepted.containsKey(q.id) && !l.done.contains(q.id) && !dests.contains(dest)) {
				dests.add(dest);
				Scene s = world.scene(q.giverScene);
				entries.u(s.name + "·" + npc(s, q.giver).name).u(dest);
			}
		}
		B b = new B().b(0).u(dests.isEmpty() ? "暂无可接任务" : "").b(dests.size());
		try {
			b.d.write(entries.bytes());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		c.send(61413, b.bytes());
	}

	// ---------------------------------------------------------------- paths and maps

	/** A waypoint: map, scene, x, y. */
	static class Point {
		final Scene scene;
		final short x, y;

		Point(Scene scene, int x, int y) {
			this.scene = scene;
			this.x = (short) x;
			this.y = (short) y;
		}
	}

	/** The waypoints from scene from to p: through a jump point when p lies in the other scene, or null. */
	static List<Point> route(Scene from, Point p) {
		List<Point> path = new ArrayList<Point>();
		if (from != p.scene) {
			Jump via = null;
			List<Jump> list = jumps.get(from);
			if (list != null) {
				for (Jump j : list) {
					if (j.to == p.scene) {
						via = j;
					}
				}
			}
			if (via == null) {
				return null;
			}
			path.add(new Point(from, via.x, via.y));
		}
		path.add(p);
		return path;
	}

	/** Where a walk to an NPC ends: two and a half cells to its right, within its 100 px reach. */
	static Point besideNpc(Scene s, Npc n) {
		return new Point(s, n.x + 60, n.y + 6);
	}

	/**
	 * 1305 RequestSceneAutoWalk(byte type, UTF destId) -> 61305. type 0: "map,scene,x,y", "n:" an
	 * NPC seq or "q:" a quest id; type 1: a quest id; type 2: an NPC seq. Destinations this module
	 * does not know are left to the others.
	 */
	boolean autoWalk(Conn c, DataInputStream in) throws IOException {
		in.mark(512);
		byte type = in.readByte();
		String dest = in.readUTF();
		Role r = c.role;
		Scene here = r != null ? world.scene(r.sceneId) : null;
		if (here == null) {
			in.reset();
			return false;
		}
		Point p = null;
		String name = null;
		String questId = type == 1 ? dest : type == 0 && dest.startsWith("q:") ? dest.substring(2) : null;
		String npcSeq = type == 2 ? dest : type == 0 && dest.startsWith("n:") ? dest.substring(2) : null;
		if (questId != null) {
			Quest q = quest(questId);
			Integer have = q != null ? log(r).accepted.get(q.id) : null;
			if (q == null || have == null) {
				walkRefused(c, "您没有接受该任务");
				return true;
			}
			if (have >= q.count) {
				Scene s = world.scene(q.giverScene);
				Npc n = npc(s, q.giver);
				p = besideNpc(s, n);
				name = n.name;
			} else {
				// the nearest standing target in the quest's scene
				Scene s = world.scene(q.targetScene);
				for (Npc n : s.npcs) {
					if (n.id.equals(q.target) && n.hp > 0) {
						p = besideNpc(s, n);
						name = s.name + "·" + q.targetName;
						break;
					}
				}
				if (p == null) {
					p = new Point(s, s.startX, s.startY);
					name = s.name;
				}
			}
		} else if (npcSeq != null) {
			for (Scene s : world.scenes.values()) {
				Npc n = npc(s, npcSeq);
				if (n != null) {
					p = besideNpc(s, n);
					name = n.name;
					break;
				}
			}
		} else if (type == 0) {
			String[] parts = dest.split(",");
			Scene s = parts.length == 4 ? world.scene(parts[1]) : null;
			if (s != null) {
				try {
					p = new Point(s, Short.parseShort(parts[2]), Short.parseShort(parts[3]));
					name = s.name + "(" + p.x / 24 + "," + p.y / 24 + ")";
				} catch (NumberFormatException e) {
					p = null;
				}
			}
		}
		if (p == null) {
			in.reset();
			return false;
		}
		List<Point> path = route(here, p);
		if (path == null) {
			walkRefused(c, "无法到达" + name);
			return true;
		}
		// byte type 0, UTF info, byte 1 route: byte type (0 walk or teleport), UTF name, byte n, n x (map, scene, x, y)
		B b = new B().b(0).u("").b(1).b(0).u(name).b(path.size());
		for (Point w : path) {
			b.u(w.scene.mapId).u(w.scene.sceneId).s(w.x).s(w.y);
		}
		c.send(61305, b.bytes());
		return true;
	}

	void walkRefused(Conn c, String info) {
		c.send(61305, new B().b(1).u(info).b(0).bytes());
	}

	/** The world map's places: name and where each sits on the 400x300 picture. */
	static final String[] PLACES = { "1", "2" };
	static final int[][] PLACE_XY = { { 120, 160 }, { 280, 120 } };

	/**
	 * 1311 RequestSceneWorldMap(byte mapId) -> 61311: byte type, UTF info, UTF scene name, UTF map,
	 * UTF scene, short x, short y (the role's cell), int n, n x WorldMapBody (status 1 marks where the
	 * role is).
	 */
	void worldMap(Conn c, DataInputStream in) throws IOException {
		in.readByte();
		Role r = c.role;
		Scene here = r != null ? world.scene(r.sceneId) : null;
		if (here == null) {
			c.send(61311, new B().b(1).u("请先进入场景").u("").u("").u("").s(0).s(0).i(0).bytes());
			return;
		}
		B b = new B().b(0).u("").u(here.name).u(here.mapId).u(here.sceneId).s(r.x / 24).s(r.y / 24).i(PLACES.length);
		for (int i = 0; i < PLACES.length; i++) {
			Scene s = world.scene(PLACES[i]);
			b.u(s.name).b(s == here ? 1 : 0).s(PLACE_XY[i][0]).s(PLACE_XY[i][1]).u(s.mapId).u(s.sceneId).s(s.startX)
					.s(s.startY);
		}
		c.send(61311, b.bytes());
	}

	/**
	 * 1318 RequestSceneObject(UTF map, UTF scene) -> 61318: byte type, UTF info, UTF map, UTF scene,
	 * byte n, n x SceneObjectBody(byte type, UTF id, UTF name, short x, short y), x and y in cells.
	 */
	void sceneObjects(Conn c, DataInputStream in) throws IOException {
		String mapId = in.readUTF();
		String sceneId = in.readUTF();
		Scene s = world.scene(sceneId);
		if (s == null) {
			c.send(61318, new B().b(1).u("没有这个地点").u(mapId).u(sceneId).b(0).bytes());
			return;
		}
		List<Npc> list = new ArrayList<Npc>();
		for (Npc n : s.npcs) {
			if (n.type == 0 || n.type == 2 || n.type == 4) {
				list.add(n);
			}
		}
		B b = new B().b(0).u("").u(s.mapId).u(s.sceneId).b(list.size());
		for (Npc n : list) {
			b.b(n.type).u(n.seq).u(n.name).s(n.x / 24).s(n.y / 24);
		}
		c.send(61318, b.bytes());
	}
}
