// Part of the game-server stand-in (stubs/server): answers each request from what it carries and
// from the World, writing every reply in the layout the client's Response*/body parsers read
// (elnofen.network.command.response), and pushes the 7xxxx messages to the other roles of a scene.
// Requests with no handler here get 60004 (the client's generic reply) naming the request.
package server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import server.GameServer.Conn;
import server.World.Npc;
import server.World.Role;
import server.World.Scene;

public class Commands {
	final World world;

	Commands(World world) {
		this.world = world;
		addModules();
	}

	/** A reply body in DataOutput layout (big-endian, UTF with a u16 length). */
	static class B {
		final ByteArrayOutputStream bo = new ByteArrayOutputStream();
		final DataOutputStream d = new DataOutputStream(bo);

		B b(int v) {
			try {
				d.writeByte(v);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return this;
		}

		B z(boolean v) {
			return b(v ? 1 : 0);
		}

		B s(int v) {
			try {
				d.writeShort(v);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return this;
		}

		B i(int v) {
			try {
				d.writeInt(v);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return this;
		}

		B l(long v) {
			try {
				d.writeLong(v);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return this;
		}

		B u(String v) {
			try {
				d.writeUTF(v);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return this;
		}

		byte[] bytes() {
			return bo.toByteArray();
		}
	}

	/** The commands of the in-game jobs, a module each; one add line a module. */
	final java.util.List<Module> modules = new java.util.ArrayList<Module>();
	// called by the constructor once world is set (modules read it as they are built)
	void addModules() {
		modules.add(new Accounts(this));
		modules.add(new Social(this));
		modules.add(new Mail(this));
		modules.add(new Activities(this));
		modules.add(new Items(this));
		modules.add(new Quests(this));
		modules.add(new Combat(this));
	}

	public synchronized void handle(Conn c, int cmd, String session, int sequence, byte[] body) {
		c.sequence = sequence;
		if (session.length() > 0) {
			String account = world.sessionAccount(session);
			if (account != null) {
				c.account = account;
				c.session = session;
				if (c.role == null) {
					resume(c);
				}
			} else if (cmd != 1102 && cmd != 1201) {
				// 1102 and 1201 carry their own credentials; anything else needs a session we issued
				common(c, cmd, 1, 0, "会话已失效,请重新登录");
				return;
			}
		}
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
		try {
			switch (cmd) {
			case 1005:
				c.send(61005, new B().l(System.currentTimeMillis()).bytes());
				break;
			case 1102:
				login(c, in);
				break;
			case 1104:
				serverList(c, in);
				break;
			case 1108:
				serverLoad(c, in);
				break;
			case 1201:
				roleList(c, in);
				break;
			case 1202:
				createRole(c, in);
				break;
			case 1203:
				enterRole(c, in);
				break;
			case 1206:
				deleteRole(c, in);
				break;
			case 1207:
				roleLogout(c, in);
				break;
			case 1301:
				sceneEnter(c, in);
				break;
			case 1302:
				walk(c, in);
				break;
			default:
				for (Module m : modules) {
					if (m.handle(c, cmd, in)) {
						return;
					}
				}
				common(c, cmd, 1, 0, "该功能暂未开放");
				break;
			}
		} catch (IOException e) {
			GameServer.log(c.port + " bad body of " + cmd + ": " + e);
			common(c, cmd, 1, 0, "请求数据有误");
		}
	}

	/** The connection is gone: its role leaves the world, until a connection with its session comes back. */
	public synchronized void disconnected(Conn c) {
		if (c.inScene && c.role != null) {
			world.sessionRoles.put(c.session, c.role);
		}
		leaveScene(c);
		c.role = null;
	}

	/** A new connection with the session of a role in the world (the client reconnects so when it comes back
	 * to the front: NetWorker.resetCreateConnection) is that role again, in its scene. */
	void resume(Conn c) {
		for (Conn old : GameServer.conns) {
			if (old != c && old.role != null && old.session.equals(c.session) && old.server == c.server) {
				// the old connection has not closed yet: the role moves over as it stands
				c.role = old.role;
				c.inScene = old.inScene;
				old.role = null;
				old.inScene = false;
				return;
			}
		}
		Role r = world.sessionRoles.get(c.session);
		if (r != null && r.serverId == c.server && holder(r) == null) {
			world.sessionRoles.remove(c.session);
			c.role = r;
			c.inScene = true;
			turnOver(c, 0);
		}
	}

	/** 60004 ResponseCommon: int reqCmdID, byte reqCmdType (0 ok), byte reqAppID, UTF reqInfo. */
	void common(Conn c, int cmd, int type, int app, String info) {
		c.send(60004, new B().i(cmd).b(type).b(app).u(info).bytes());
	}

	// ---------------------------------------------------------------- account

	/** Asks the platform whether the access token is the user's and in force. */
	static boolean platformToken(String userId, String token) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL("http://platform.example/_api_verify_token?user_id="
					+ URLEncoder.encode(userId, "UTF-8") + "&token=" + URLEncoder.encode(token, "UTF-8")).openConnection();
			return connection.getResponseCode() == 200;
		} catch (IOException e) {
			return false;
		}
	}

	/** 1102 RequestLogin -> 61102 ResponseLogin. A new name opens an account with that password. */
	void login(Conn c, DataInputStream in) throws IOException {
		in.readByte(); // userType: 0 the game's own account, 1 the 当乐 account
		String name = in.readUTF();
		String password = in.readUTF();
		String info;
		World.Account a = world.account(name);
		if (name.length() == 0) {
			info = "请输入账号";
		} else if (a != null && !a.password.equals(password) && !platformToken(name, password)) {
			// a platform login's password is the user's access token, which the platform renews
			info = "密码错误";
		} else {
			if (a == null) {
				world.createAccount(name, password);
			}
			c.account = name;
			c.session = world.issueSession(name);
			// UpdateAble, UpdateAddress, login code (= the session id), name, password, SafePwd, Info, Batch
			c.send(61102, new B().b(0).u("").u(c.session).u(name).u(password).u("").u("登录成功").u("").bytes());
			return;
		}
		// UpdateAble 4: refused, the client shows login_Info
		c.send(61102, new B().b(4).u("").u("").u(name).u("").u("").u(info).u("").bytes());
	}

	/** 1104 RequestServerList -> 61104: one entry per game port. */
	void serverList(Conn c, DataInputStream in) throws IOException {
		String name = in.readUTF();
		int[] ports = GameServer.gamePorts;
		B b = new B().b(ports.length);
		for (int i = 0; i < ports.length; i++) {
			int server = i + 1;
			b.i(server).u(server + "区 " + (server == 1 ? "桃园" : "赤壁")).b(0).u("")
					.b(i == 0 ? 0 : 1) // status 0 推荐, 1 正常
					.b(world.roles(server, name).size()).u(GameServer.GAME_HOST).i(ports[i]);
		}
		c.send(61104, b.bytes());
	}

	/** 1108 RequestServerLoad -> 61108: int roles in the world, byte the account's roles. */
	void serverLoad(Conn c, DataInputStream in) throws IOException {
		String name = in.readUTF();
		int online = 0;
		for (Conn o : GameServer.conns) {
			if (o.role != null && (c.server == 0 || o.server == c.server)) {
				online++;
			}
		}
		int roles = 0;
		for (int server = 1; server <= GameServer.gamePorts.length; server++) {
			if (c.server == 0 || c.server == server) {
				roles += world.roles(server, name).size();
			}
		}
		c.send(61108, new B().i(online).b(roles).bytes());
	}

	// ---------------------------------------------------------------- roles

	/** 1201 RequestRoleList(user, login code) -> 61201. */
	void roleList(Conn c, DataInputStream in) throws IOException {
		String name = in.readUTF();
		String code = in.readUTF();
		String account = world.sessionAccount(code);
		if (c.server == 0) {
			sendRoleList(c, 1, "请先选择服务器");
		} else if (account == null || !account.equals(name)) {
			sendRoleList(c, 1, "登录已失效,请重新登录");
		} else {
			c.account = account;
			c.session = code;
			sendRoleList(c, 0, "");
		}
	}

	/** 61201 ResponseRoleList: byte type (0 ok), UTF info, byte n, n x {int id, UTF name, int level, UTF avatar, byte job, byte sex}. */
	void sendRoleList(Conn c, int type, String info) {
		List<Role> list = c.account != null && c.server > 0 ? world.roles(c.server, c.account) : new ArrayList<Role>();
		B b = new B().b(type).u(info).b(list.size());
		for (Role r : list) {
			b.i(r.id).u(r.name).i(r.level).u(r.avatar).b(r.job).b(r.sex);
		}
		c.send(61201, b.bytes());
	}

	/** 1202 RequestCreateRole -> 61201 (refusals keep the list and carry the reason). */
	void createRole(Conn c, DataInputStream in) throws IOException {
		String user = in.readUTF();
		String name = in.readUTF();
		byte sex = in.readByte();
		byte job = in.readByte();
		if (c.account == null || c.server == 0 || !user.equals(c.account)) {
			sendRoleList(c, 1, "登录已失效,请重新登录");
		} else if (name.length() == 0) {
			sendRoleList(c, 1, "昵称不能为空");
		} else if (name.length() > World.MAX_NAME) {
			sendRoleList(c, 1, "昵称不能超过" + World.MAX_NAME + "个字");
		} else if (job < 0 || job > 3) {
			sendRoleList(c, 1, "没有这个职业");
		} else if (world.roles(c.server, c.account).size() >= World.MAX_ROLES) {
			sendRoleList(c, 1, "对不起,您的角色已满,无法创建新的角色!");
		} else if (world.roleByName(c.server, name) != null) {
			sendRoleList(c, 1, "该昵称已被使用,请换一个");
		} else {
			world.createRole(c.server, c.account, name, sex, job);
			sendRoleList(c, 0, "创建成功");
		}
	}

	/** 1206 RequestDeleteRole(int roleID, byte confirm) -> 61206 byte type, UTF info. */
	void deleteRole(Conn c, DataInputStream in) throws IOException {
		int id = in.readInt();
		Role r = world.role(id);
		String info;
		int type = 1;
		if (r == null || c.account == null || !r.account.equals(c.account) || r.serverId != c.server) {
			info = "角色不存在";
		} else if (holder(r) != null) {
			info = "角色在游戏中,无法删除";
		} else {
			world.deleteRole(r);
			type = 0;
			info = "角色已删除";
		}
		c.send(61206, new B().b(type).u(info).bytes());
	}

	/** 1203 RequestEnterRole(int roleID, UTF login code) -> 61203 byte type, UTF info, [RoleBody]. */
	void enterRole(Conn c, DataInputStream in) throws IOException {
		int id = in.readInt();
		String code = in.readUTF();
		String account = world.sessionAccount(code);
		Role r = world.role(id);
		String info = null;
		if (c.server == 0) {
			info = "请先选择服务器";
		} else if (account == null) {
			info = "登录已失效,请重新登录";
		} else if (r == null || !r.account.equals(account) || r.serverId != c.server) {
			info = "角色不存在";
		}
		if (info != null) {
			c.send(61203, new B().b(1).u(info).bytes());
			return;
		}
		c.account = account;
		Conn other = holder(r);
		if (other != null && other != c) {
			// the role was in the world from another client: that one is logged out (71213)
			leaveScene(other);
			other.role = null;
			other.send(71213, new B().b(0).u("您的角色已在别处登录").bytes());
		}
		if (c.role != r) {
			leaveScene(c);
		}
		c.role = r;
		r.lastLoginTime = World.now();
		B b = new B().b(0).u("");
		roleBody(b, r);
		c.send(61203, b.bytes());
	}

	/** 1207 RequestRoleLogout(byte confirm) -> 61207 byte type, UTF info, UTF dayTask. */
	void roleLogout(Conn c, DataInputStream in) throws IOException {
		in.readByte();
		if (c.role == null) {
			c.send(61207, new B().b(1).u("没有进入游戏的角色").u("").bytes());
			return;
		}
		leaveScene(c);
		c.role = null;
		c.send(61207, new B().b(0).u("").u("").bytes());
	}

	/** The connection holding a role in the world, or null. */
	Conn holder(Role r) {
		for (Conn o : GameServer.conns) {
			if (o.role == r) {
				return o;
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- scene

	/** 1301 RequestSceneEnter -> 61301 byte type, UTF info, SceneBody; 71303 to the scene's others. */
	void sceneEnter(Conn c, DataInputStream in) throws IOException {
		byte type = in.readByte(); // 0 entering the game or a jump point, 2 a teleport, 4 the weak revive
		in.readInt(); // money (or boss id)
		in.readUTF(); // map id
		String sceneId = in.readUTF();
		short x = in.readShort();
		short y = in.readShort();
		byte aspect = in.readByte();
		Role r = c.role;
		if (r == null) {
			common(c, 1301, 1, 0, "请先选择角色");
			return;
		}
		boolean entering = type == 0 && !c.inScene; // type 0 also comes from a jump point, inside a scene
		Scene target = entering ? world.scene(r.sceneId) : world.scene(sceneId);
		if (target == null) {
			// refused: the client still parses a scene, so it gets the one the role stays in
			B b = new B().b(1).u("无法进入该场景");
			sceneBody(b, world.scene(r.sceneId), r, others(c));
			c.send(61301, b.bytes());
			return;
		}
		if (type == 4) {
			Combat.weakRevive(c, r);
		}
		leaveScene(c);
		if (!entering) {
			r.mapId = target.mapId;
			r.sceneId = target.sceneId;
			r.x = x;
			r.y = y;
			r.aspect = aspect;
		}
		c.inScene = true;
		B b = new B().b(0).u("");
		sceneBody(b, target, r, others(c));
		c.send(61301, b.bytes());
		turnOver(c, 0);
	}

	/** 1302 RequestSceneSynWalk -> 71302 to the others in the scene; the last point is the new position. */
	void walk(Conn c, DataInputStream in) throws IOException {
		byte moveType = in.readByte();
		String track = in.readUTF();
		String sendTime = in.readUTF();
		in.readUTF(); // map id
		String sceneId = in.readUTF();
		Role r = c.role;
		if (r == null || !c.inScene || !sceneId.equals(r.sceneId)) {
			return;
		}
		// track: "x,y,direction,action,moveDirection;" per step
		String[] points = track.split(";");
		for (int i = points.length - 1; i >= 0; i--) {
			String[] p = points[i].split(",");
			if (p.length >= 5) {
				try {
					short x = Short.parseShort(p[0]);
					short y = Short.parseShort(p[1]);
					byte aspect = Byte.parseByte(p[4]);
					r.x = x;
					r.y = y;
					r.aspect = aspect;
				} catch (NumberFormatException e) {
					continue;
				}
				break;
			}
		}
		// byte roleType (0 a role), UTF roleID, byte moveType, int speed, UTF track, UTF sendTime, UTF time
		byte[] push = new B().b(0).u(String.valueOf(r.id)).b(moveType).i(r.sp).u(track).u(sendTime)
				.u(String.valueOf(System.currentTimeMillis())).bytes();
		for (Conn o : others(c)) {
			o.send(71302, push);
		}
	}

	/** The other connections whose roles stand in c's scene. */
	List<Conn> others(Conn c) {
		List<Conn> list = new ArrayList<Conn>();
		for (Conn o : GameServer.conns) {
			if (o != c && o.inScene && o.role != null && c.role != null && o.server == c.server
					&& o.role.sceneId.equals(c.role.sceneId)) {
				list.add(o);
			}
		}
		return list;
	}

	/** Takes c's role out of its scene, telling the others there (71303 type 1). */
	void leaveScene(Conn c) {
		if (c.inScene && c.role != null) {
			turnOver(c, 1);
		}
		c.inScene = false;
	}

	/** Takes c's role into scene s at its start (61301 as for a jump), telling both scenes' others. */
	void enterScene(Conn c, Scene s) {
		Role r = c.role;
		leaveScene(c);
		r.mapId = s.mapId;
		r.sceneId = s.sceneId;
		r.x = s.startX;
		r.y = s.startY;
		c.inScene = true;
		B b = new B().b(0).u("");
		sceneBody(b, s, r, others(c));
		c.send(61301, b.bytes());
		turnOver(c, 0);
	}

	/** What a level adds, {attribute, amount}: 1 to each base attribute and what World.createRole makes of it. */
	static final int[][] LEVEL_ADDS = { { Items.STR, 1 }, { Items.AGI, 1 }, { Items.STA, 1 }, { Items.ING, 1 },
			{ Items.MHP, 10 }, { Items.MMP, 10 }, { Items.AP, 2 }, { Items.DEF, 1 }, { Items.DMG, 1 }, { Items.SDF, 1 },
			{ Items.DOD, 20 } };

	/**
	 * Experience at its cap raises r's level (the rest carries over, the cap is 100 a level) and its
	 * attributes, HP and MP full: 61007 sets them with the experience and its cap, 71208 (the level,
	 * the effect, the alert) goes to the role and to the roles that see it.
	 */
	void levelUp(Role r) {
		int from = r.level;
		while (r.exp >= r.maxExp) {
			r.exp -= r.maxExp;
			r.level++;
			r.maxExp = r.level * 100;
			for (int[] a : LEVEL_ADDS) {
				Items.set(r, a[0], Items.get(r, a[0]) + a[1]);
			}
		}
		Conn c = holder(r);
		if (r.level == from || c == null) {
			return;
		}
		r.hp = r.maxHp;
		r.mp = r.maxMp;
		List<int[]> attrs = new ArrayList<int[]>();
		for (int[] a : LEVEL_ADDS) {
			attrs.add(new int[] { 1, a[0], Items.get(r, a[0]) });
		}
		attrs.add(new int[] { 1, Items.CHP, r.hp });
		attrs.add(new int[] { 1, Items.CMP, r.mp });
		attrs.add(new int[] { 1, 21, r.exp }); // experience
		attrs.add(new int[] { 1, 22, r.maxExp }); // its cap
		c.send(61007, Combat.syn(r, "", attrs.toArray(new int[0][])));
		c.send(71208, new B().i(r.id).i(r.level).u("恭喜您升到了" + r.level + "级").bytes());
		byte[] seen = new B().i(r.id).i(r.level).u(r.name + "升到了" + r.level + "级").bytes();
		for (Conn o : others(c)) {
			o.send(71208, seen);
		}
	}

	/** A packet as the client frames it (int length, int command, UTF session, int sequence, body), for
	 * the client to send back as an NPC menu entry's protocol bytes (NetWorker.sendPackageData). */
	static byte[] packet(Conn c, int cmd, byte[] body) {
		B f = new B().i(cmd).u(c.session).i(0);
		f.bo.write(body, 0, body.length);
		byte[] frame = f.bytes();
		B b = new B().i(frame.length);
		b.bo.write(frame, 0, frame.length);
		return b.bytes();
	}

	/** 71303 ResponseSceneTurnOver to the others of c's scene: byte type (0 enters, 1 leaves), then c's role as a PlayerBody. */
	void turnOver(Conn c, int type) {
		B b = new B().b(type);
		playerBody(b, c.role);
		byte[] push = b.bytes();
		for (Conn o : others(c)) {
			o.send(71303, push);
		}
	}

	// ---------------------------------------------------------------- bodies

	/** SceneAttribute: UTF mapID, UTF sceneID, short x, short y, byte aspect. */
	static void sceneAttribute(B b, String mapId, String sceneId, short x, short y, byte aspect) {
		b.u(mapId).u(sceneId).s(x).s(y).b(aspect);
	}

	/** RoleBody, as RoleBody.DealBodyData reads it. */
	static void roleBody(B b, Role r) {
		b.i(r.id).u(r.name).u(r.account).u(r.avatar).b(r.sex).b(r.job).u(r.title).u(r.faction);
		// BaseAttribute
		b.i(r.str).i(r.agi).i(r.sta).i(r.ing);
		// BattleAttribute: MHP MMP CHP CMP AP DEF DMG SDF HIT DOD SP TOU CRIT RSS DBL DBN, byte STAT, byte BSTAT, int TARG
		b.i(r.maxHp).i(r.maxMp).i(r.hp).i(r.mp).i(r.ap).i(r.def).i(r.dmg).i(r.sdf).i(r.hit).i(r.dod).i(r.sp)
				.i(r.tou).i(r.crit).i(r.rss).i(r.dbl).i(r.dbn).b(0).b(0).i(World.TARG_PLAYER);
		// AttachAttribute: CEXP MEXP CLVL SMY GMY AMP GLORY FTG KAMP FMONEY ITGL PKValue
		b.i(r.exp).i(r.maxExp).i(r.level).i(r.money).i(r.ingot).i(r.amp).i(r.glory).i(r.ftg).i(r.kamp)
				.i(r.fmoney).i(r.itgl).i(r.pk);
		sceneAttribute(b, r.mapId, r.sceneId, r.x, r.y, r.aspect);
		Combat.magics(b, r); // magics
		b.b(0).b(0).b(0); // common, useful, harmful buffs
		b.i(0); // LimitValue
		Combat.hotKeys(b, r); // hot keys
		Activities.settings(b, r); // settings
		Activities.labels(b, r); // labels
		b.b(0).u(r.createTime).u(r.lastLoginTime); // curStatus, curCreateTime, curLastLoginTime
		b.i(r.gameIndexHp).i(r.gameIndexMp);
	}

	/** PlayerBody (also the part of 71303 after its type byte). */
	static void playerBody(B b, Role r) {
		b.i(r.id).u(r.name).i(r.level).u(r.avatar).b(r.job).b(r.sex).u(r.title);
		b.i(r.maxHp).i(r.maxMp).i(r.hp).i(r.mp).b(World.TARG_PLAYER).b(0).b(0);
		sceneAttribute(b, r.mapId, r.sceneId, r.x, r.y, r.aspect);
		b.b(0).b(0).b(0); // buffs
		b.b(0); // equipment effects
		b.i(r.pk);
	}

	/** NpcBody, as NpcBody.DealNpcBody reads it. */
	static void npcBody(B b, Scene s, Npc n) {
		b.u(n.seq).u(n.id).u(n.name).u(n.title).i(n.level).u(n.desc).u(n.avatar).u(n.head).b(n.type);
		b.i(n.maxHp).i(n.maxMp).i(n.hp).i(n.mp).b(n.targ).b(n.hp > 0 ? 0 : 4).b(0);
		sceneAttribute(b, s.mapId, s.sceneId, n.x, n.y, n.aspect);
		b.b(-1); // task status: none
		b.b(0).b(0).b(0); // buffs
		b.z(false).s(0).b(0).b(0).s(0).z((n.type == 4 || n.type == 7) && n.hp > 0); // beDown, downRange, downStart, downEnd, deadRange, beGather
	}

	/** SceneBody, as SceneBody.DealCmdData reads it, with the role's own position. */
	static void sceneBody(B b, Scene s, Role r, List<Conn> others) {
		b.u(s.mapId).u(s.name).u(s.desc).i(0).b(s.mapType);
		b.u(s.sceneId).u(s.name).u(s.desc).u(s.sceneId).s(r.x).s(r.y).b(r.aspect);
		b.z(true).z(true).z(true).z(true).z(true).z(true); // scene, team, world, faction, trade chat; may leave team
		b.b(s.showType);
		b.u(s.mapId).u(s.sceneId).s(s.startX).s(s.startY).b(0); // 打坐 point
		b.u(s.mapId).u(s.sceneId).s(s.startX).s(s.startY).b(0); // 轮回殿 (revive) point
		b.i(0).b(-1).i(0); // enterLevel, enterCareer, enterLaw
		b.u(s.bgImage).u(s.bgColor);
		b.s(others.size());
		for (Conn o : others) {
			playerBody(b, o.role);
		}
		b.s(s.npcs.size());
		for (Npc n : s.npcs) {
			npcBody(b, s, n);
		}
		Quests.jumpPoints(b, s); // jump points
		b.s(0); // resources
		b.s(0); // images
		b.s(0); // equipment effects
	}
}
