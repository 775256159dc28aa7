// Part of the game-server stand-in (stubs/server): the stand-in's own state, kept in memory for
// the life of the process: accounts and their sessions, the roles of each game server, the
// scenes with their NPCs and monsters. Positions are map pixels (24-pixel cells).
package server;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class World {
	public static final int MAX_ROLES = 4;
	public static final int MAX_NAME = 7;
	// camps (roleTarg): players and friendly NPCs share one, monsters have their own
	public static final int TARG_PLAYER = 1;
	public static final int TARG_MONSTER = 2;

	public static class Account {
		public final String name;
		public final String password;

		Account(String name, String password) {
			this.name = name;
			this.password = password;
		}
	}

	public static class Role {
		public final int id;
		public final int serverId;
		public final String account;
		public final String name;
		public final byte sex;
		public final byte job;
		public final String createTime;
		public String lastLoginTime;
		public String avatar = "0;0;0;0;0;0;0"; // every part "0": the job's base equipment in all 7 slots
		public String title = "";
		public String faction = "";
		public int level = 1;
		public int str, agi, sta, ing;
		public int maxHp, maxMp, hp, mp;
		public int ap, def, dmg, sdf, hit, dod, sp, tou, crit, rss, dbl, dbn;
		public int exp = 0, maxExp = 100;
		public int money = 1000, ingot = 0;
		public int amp, glory, ftg, kamp, fmoney, itgl, pk;
		public int gameIndexHp = 0, gameIndexMp = 0;
		public String mapId, sceneId;
		public short x, y;
		public byte aspect = 0;

		Role(int id, int serverId, String account, String name, byte sex, byte job) {
			this.id = id;
			this.serverId = serverId;
			this.account = account;
			this.name = name;
			this.sex = sex;
			this.job = job;
			this.createTime = now();
			this.lastLoginTime = createTime;
		}
	}

	public static class Npc {
		public final String seq, id, name, title, desc, avatar, head;
		public final byte type; // 0 stand NPC, 2 monster
		public final int level, maxHp, maxMp, targ;
		public int hp, mp;
		public short x, y;
		public byte aspect = 0;

		Npc(String seq, String id, String name, String title, String desc, String avatar, byte type,
				int level, int maxHp, int maxMp, int targ, int x, int y) {
			this.seq = seq;
			this.id = id;
			this.name = name;
			this.title = title;
			this.desc = desc;
			this.avatar = avatar;
			this.head = "0"; // target panel with bars and no head picture
			this.type = type;
			this.level = level;
			this.maxHp = this.hp = maxHp;
			this.maxMp = this.mp = maxMp;
			this.targ = targ;
			this.x = (short) x;
			this.y = (short) y;
		}
	}

	public static class Scene {
		public final String mapId, sceneId, name, desc;
		public final byte mapType, showType; // mapType 0 ordinary, showType 0 city
		public final short startX, startY;
		public final String bgImage = "0", bgColor = "40,56,40";
		public final List<Npc> npcs = new ArrayList<Npc>();

		Scene(String mapId, String sceneId, String name, String desc, byte mapType, byte showType,
				int startX, int startY) {
			this.mapId = mapId;
			this.sceneId = sceneId;
			this.name = name;
			this.desc = desc;
			this.mapType = mapType;
			this.showType = showType;
			this.startX = (short) startX;
			this.startY = (short) startY;
		}
	}

	final Map<String, Account> accounts = new HashMap<String, Account>();
	final Map<String, String> sessions = new HashMap<String, String>(); // session id / login code -> account
	final Map<String, Role> sessionRoles = new HashMap<String, Role>(); // session id -> the role its closed connection had in the world
	final Map<Integer, Role> roles = new LinkedHashMap<Integer, Role>();
	final Map<String, Scene> scenes = new LinkedHashMap<String, Scene>();
	private int nextRoleId = 10001;
	private final SecureRandom random = new SecureRandom();

	public World() {
		// The start scene: map file assets/map/1.scns (about 40x30 cells). Start at cell (20,15).
		Scene start = new Scene("1", "1", "新手村", "初入三国的村落", (byte) 0, (byte) 0, cell(20), cell(15));
		start.npcs.add(new Npc("n1", "npc1", "村长", "新手指引", "少年，乱世将至，先四处走走吧。", "npc1",
				(byte) 0, 30, 5000, 1000, TARG_PLAYER, cell(15), cell(12)));
		start.npcs.add(new Npc("n2", "npc1", "商人", "杂货", "刀剑药品，应有尽有。", "npc1",
				(byte) 0, 20, 3000, 500, TARG_PLAYER, cell(25), cell(12)));
		start.npcs.add(new Npc("m1", "m1", "山贼", "", "占山为王的小贼。", "m1",
				(byte) 2, 1, 60, 0, TARG_MONSTER, cell(22), cell(20)));
		scenes.put(start.sceneId, start);
	}

	/** The pixel centre of a cell. */
	static int cell(int c) {
		return c * 24 + 12;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public String newToken() {
		return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
	}

	public Account account(String name) {
		return accounts.get(name);
	}

	public Account createAccount(String name, String password) {
		Account a = new Account(name, password);
		accounts.put(name, a);
		return a;
	}

	/** Issues a session id, which is also the login code the client sends with 1201 and 1203. */
	public String issueSession(String account) {
		String s = newToken();
		sessions.put(s, account);
		return s;
	}

	public String sessionAccount(String session) {
		return sessions.get(session);
	}

	public List<Role> roles(int serverId, String account) {
		List<Role> list = new ArrayList<Role>();
		for (Role r : roles.values()) {
			if (r.serverId == serverId && r.account.equals(account)) {
				list.add(r);
			}
		}
		return list;
	}

	public Role roleByName(int serverId, String name) {
		for (Role r : roles.values()) {
			if (r.serverId == serverId && r.name.equals(name)) {
				return r;
			}
		}
		return null;
	}

	public Role role(int id) {
		return roles.get(id);
	}

	public Scene scene(String sceneId) {
		return scenes.get(sceneId);
	}

	/** A new level-1 role in the start scene; its attributes follow its job (0 剑豪 1 谋士 2 猛将 3 舞姬). */
	public Role createRole(int serverId, String account, String name, byte sex, byte job) {
		Role r = new Role(nextRoleId++, serverId, account, name, sex, job);
		int[][] base = { { 10, 8, 10, 6 }, { 5, 7, 8, 14 }, { 12, 6, 12, 4 }, { 6, 10, 8, 10 } };
		r.str = base[job][0];
		r.agi = base[job][1];
		r.sta = base[job][2];
		r.ing = base[job][3];
		r.maxHp = r.hp = 100 + r.sta * 10;
		r.maxMp = r.mp = 50 + r.ing * 10;
		r.ap = r.str * 2;
		r.def = r.sta;
		r.dmg = r.str;
		r.sdf = r.ing;
		r.hit = 9000; // hit, dodge and crit in hundredths of a percent
		r.dod = 300 + r.agi * 20;
		r.sp = 6;
		r.tou = 0;
		r.crit = 500;
		r.rss = 0;
		r.dbl = 0;
		r.dbn = 0;
		Scene start = scenes.values().iterator().next();
		r.mapId = start.mapId;
		r.sceneId = start.sceneId;
		r.x = start.startX;
		r.y = start.startY;
		roles.put(r.id, r);
		return r;
	}

	public void deleteRole(Role r) {
		roles.remove(r.id);
	}
}
