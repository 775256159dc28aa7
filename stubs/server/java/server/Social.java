// Part of the game-server stand-in (stubs/server): the jobs between players. Chat on each channel
// (1801 -> 71801), friends and enemies (1901, 1902 -> 61902, walking to a friend 1305 type 3),
// looking at another role (1215 -> 61215), teams (2201-2207 -> 62201/62202), trade (1751-1757),
// and duels (1315/1316 -> 71315/71316: the two walk into the arena, count down, and the stand-in
// settles the fight from their attributes). Each answer comes from what the request carries and
// from the state kept here; refusals come as 60004 naming the request, as the client expects.
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import server.Commands.B;
import server.GameServer.Conn;
import server.World.Role;
import server.World.Scene;

class Social implements Module {
	static final int MAX_TEAM = 5;
	// relation types as the client sends them (Widget_Sociality.option)
	static final byte FRIEND = 0;
	static final byte ENEMY = 3;
	// chat channels (IMModel.channelName)
	static final byte CH_PRIVATE = 0, CH_TEAM = 1, CH_LOCAL = 2, CH_FACTION = 3, CH_WORLD = 4;
	/** The arena duels are fought in: mapType 3, on the start map's ground. */
	static final String ARENA = "pk1";
	/** How long an unanswered duel invitation stays open. */
	static final long INVITE_MS = 60000;

	final Commands cmds;
	final World world;
	final Timer timer = new Timer("social", true);

	/** roleId -> relation type -> role ids, in the order they were added. */
	final Map<Integer, Map<Byte, Set<Integer>>> relations = new HashMap<Integer, Map<Byte, Set<Integer>>>();

	static class Team {
		final int id;
		/** members.get(0) leads. */
		final List<Role> members = new ArrayList<Role>();

		Team(int id) {
			this.id = id;
		}
	}

	final Map<Integer, Team> teams = new HashMap<Integer, Team>(); // roleId -> team
	final Map<Integer, Integer> teamInvites = new HashMap<Integer, Integer>(); // invitee -> inviter
	private int nextTeam = 1;

	/** One side of a trade: what it put up, and how far it got. */
	static class Offer {
		final Role role;
		int coin;
		final Map<String, Integer> items = new LinkedHashMap<String, Integer>(); // itemCode -> count
		boolean locked, confirmed;

		Offer(Role role) {
			this.role = role;
		}
	}

	static class Trade {
		final Offer a, b;

		Trade(Role a, Role b) {
			this.a = new Offer(a);
			this.b = new Offer(b);
		}

		Offer mine(Role r) {
			return a.role == r ? a : b;
		}

		Offer theirs(Role r) {
			return a.role == r ? b : a;
		}
	}

	final Map<Integer, Trade> trades = new HashMap<Integer, Trade>(); // roleId -> trade
	final Map<Integer, Set<Integer>> tradeAsks = new HashMap<Integer, Set<Integer>>(); // target -> askers

	static class Invite {
		final Role from;
		final byte type;
		final long time;

		Invite(Role from, byte type) {
			this.from = from;
			this.type = type;
			this.time = System.currentTimeMillis();
		}
	}

	/** A duel under way: where each side came from, so they go back there afterwards. */
	static class Duel {
		final Role a, b;
		final byte type;
		final String[] backA, backB;
		boolean started;

		Duel(Role a, Role b, byte type) {
			this.a = a;
			this.b = b;
			this.type = type;
			this.backA = new String[] { a.mapId, a.sceneId, String.valueOf(a.x), String.valueOf(a.y) };
			this.backB = new String[] { b.mapId, b.sceneId, String.valueOf(b.x), String.valueOf(b.y) };
		}
	}

	final Map<Integer, LinkedHashMap<Integer, Invite>> duelInvites = new HashMap<Integer, LinkedHashMap<Integer, Invite>>();
	final Map<Integer, Duel> duels = new HashMap<Integer, Duel>();

	Social(Commands cmds) {
		this.cmds = cmds;
		this.world = cmds.world;
		Scene start = world.scene("1");
		world.scenes.put(ARENA, new Scene(start.mapId, ARENA, "擂台", "切磋比武之地", (byte) 3, (byte) 1,
				World.cell(20), World.cell(15)));
	}

	@Override
	public boolean handle(Conn c, int cmd, DataInputStream in) throws IOException {
		switch (cmd) {
		case 1801:
			chat(c, in);
			return true;
		case 1901:
			relationOperation(c, in);
			return true;
		case 1902:
			relationList(c, in);
			return true;
		case 1305:
			return walkToRole(c, in);
		case 1215:
			look(c, in);
			return true;
		case 2201:
			teamMembers(c);
			return true;
		case 2202:
			teamInvite(c, in);
			return true;
		case 2203:
			teamAnswer(c, in);
			return true;
		case 2204:
			teamPromote(c, in);
			return true;
		case 2205:
			teamKick(c, in);
			return true;
		case 2206:
			teamDismiss(c, in);
			return true;
		case 2207:
			teamLeave(c, in);
			return true;
		case 1751:
			tradeAsk(c, in);
			return true;
		case 1753:
			tradeAnswer(c, in);
			return true;
		case 1755:
			tradeLock(c, in);
			return true;
		case 1756:
			tradeConfirm(c);
			return true;
		case 1757:
			tradeCancel(c, in);
			return true;
		case 1315:
			duelInvite(c, in);
			return true;
		case 1316:
			duelAccept(c, in);
			return true;
		default:
			return false;
		}
	}

	// ---------------------------------------------------------------- who is where

	/** The connection whose role is in the world (entered a scene), or null. */
	Conn online(Role r) {
		if (r == null) {
			return null;
		}
		for (Conn o : GameServer.conns) {
			if (o.role == r && o.inScene) {
				return o;
			}
		}
		return null;
	}

	Conn online(int roleId) {
		return online(world.role(roleId));
	}

	/** The roles of c's game server that are in the world. */
	List<Conn> everyone(Conn c) {
		List<Conn> list = new ArrayList<Conn>();
		for (Conn o : GameServer.conns) {
			if (o.role != null && o.inScene && o.server == c.server) {
				list.add(o);
			}
		}
		return list;
	}

	boolean sameScene(Role a, Role b) {
		return a.sceneId.equals(b.sceneId) && a.serverId == b.serverId;
	}

	// ---------------------------------------------------------------- chat

	/** 1801 RequestRoleChart(byte channel, int destRoleID, UTF message) -> 71801 to whom the channel reaches. */
	void chat(Conn c, DataInputStream in) throws IOException {
		byte channel = in.readByte();
		int dest = in.readInt();
		String text = in.readUTF();
		Role r = c.role;
		if (r == null) {
			return;
		}
		if (text.trim().length() == 0) {
			cmds.common(c, 1801, 1, 0, "请输入聊天内容");
			return;
		}
		List<Conn> to = new ArrayList<Conn>();
		switch (channel) {
		case CH_PRIVATE: {
			Conn o = online(dest);
			if (o == null || o.server != c.server) {
				cmds.common(c, 1801, 1, 0, "对方不在线");
				return;
			}
			if (o != c) {
				to.add(o);
			}
			to.add(c);
			break;
		}
		case CH_TEAM: {
			Team t = teams.get(r.id);
			if (t == null) {
				cmds.common(c, 1801, 1, 0, "您还没有队伍");
				return;
			}
			for (Role m : t.members) {
				Conn o = online(m);
				if (o != null) {
					to.add(o);
				}
			}
			break;
		}
		case CH_LOCAL:
			to.add(c);
			to.addAll(cmds.others(c));
			break;
		case CH_FACTION:
			if (r.faction.length() == 0) {
				cmds.common(c, 1801, 1, 0, "您还没有加入帮派");
				return;
			}
			for (Conn o : everyone(c)) {
				if (o.role.faction.equals(r.faction)) {
					to.add(o);
				}
			}
			break;
		case CH_WORLD:
			to.addAll(everyone(c));
			break;
		default:
			cmds.common(c, 1801, 1, 0, "该频道不能发言");
			return;
		}
		// byte channel, byte srcType (0 a player), UTF srcRoleID, UTF srcRoleName, UTF message;
		// the text after the colon is what the speech bubble shows
		String line = channel == CH_PRIVATE && dest != r.id
				? r.name + "对" + world.role(dest).name + "说:" + text
				: r.name + ":" + text;
		byte[] push = new B().b(channel).b(0).u(String.valueOf(r.id)).u(r.name).u(line).bytes();
		for (Conn o : to) {
			o.send(71801, push);
		}
	}

	// ---------------------------------------------------------------- friends and enemies

	Set<Integer> relation(int roleId, byte type) {
		Map<Byte, Set<Integer>> m = relations.get(roleId);
		if (m == null) {
			m = new HashMap<Byte, Set<Integer>>();
			relations.put(roleId, m);
		}
		Set<Integer> s = m.get(type);
		if (s == null) {
			s = new LinkedHashSet<Integer>();
			m.put(type, s);
		}
		return s;
	}

	/** 1901 RequestRelationOperation(byte op 0 add 1 delete, byte relationType, UTF roleName, int roleID) -> 60004 reqAppID 5. */
	void relationOperation(Conn c, DataInputStream in) throws IOException {
		byte op = in.readByte();
		byte type = in.readByte();
		String name = in.readUTF();
		int id = in.readInt();
		Role r = c.role;
		if (r == null) {
			return;
		}
		Role o = world.role(id);
		if (o == null || o.serverId != r.serverId) {
			o = world.roleByName(r.serverId, name);
		}
		String what = type == ENEMY ? "仇家" : "好友";
		if (o == null) {
			cmds.common(c, 1901, 1, 5, "没有这个角色");
		} else if (type != FRIEND && type != ENEMY) {
			cmds.common(c, 1901, 1, 5, "没有这种关系");
		} else if (op == 0) {
			if (o == r) {
				cmds.common(c, 1901, 1, 5, "不能把自己加为" + what);
			} else if (!relation(r.id, type).add(o.id)) {
				cmds.common(c, 1901, 1, 5, o.name + "已经是您的" + what);
			} else {
				cmds.common(c, 1901, 0, 5, "已将" + o.name + "加为" + what);
			}
		} else if (op == 1) {
			if (relation(r.id, type).remove(o.id)) {
				cmds.common(c, 1901, 0, 5, "已将" + o.name + "从" + what + "中删除");
			} else {
				cmds.common(c, 1901, 1, 5, o.name + "不是您的" + what);
			}
		} else {
			cmds.common(c, 1901, 1, 5, "操作有误");
		}
	}

	/** 1902 RequestRelationList(byte relationType, byte orderType) -> 61902, online ones first. */
	void relationList(Conn c, DataInputStream in) throws IOException {
		byte type = in.readByte();
		byte order = in.readByte();
		Role r = c.role;
		if (r == null) {
			return;
		}
		List<Role> on = new ArrayList<Role>();
		List<Role> off = new ArrayList<Role>();
		for (int id : relation(r.id, type)) {
			Role o = world.role(id);
			if (o != null) {
				(online(o) != null ? on : off).add(o);
			}
		}
		on.addAll(off);
		B b = new B().b(type).b(order).i(on.size());
		for (Role o : on) {
			// int id, UTF name, byte status (0 online, 1 offline), int level, UTF avatar, byte job, byte sex, int rValue
			b.i(o.id).u(o.name).b(online(o) != null ? 0 : 1).i(o.level).u(o.avatar).b(o.job).b(o.sex).i(0);
		}
		c.send(61902, b.bytes());
	}

	/**
	 * 1305 RequestSceneAutoWalk type 3 (to a role, destId its id) -> 61305 with the way to where it
	 * stands. The other types are not this module's: the body is left unread for the next one.
	 */
	boolean walkToRole(Conn c, DataInputStream in) throws IOException {
		in.mark(1 << 16);
		byte type = in.readByte();
		String dest = in.readUTF();
		if (type != 3) {
			in.reset();
			return false;
		}
		Role o = null;
		try {
			o = world.role(Integer.parseInt(dest));
		} catch (NumberFormatException e) {
			// not a role id
		}
		if (o == null || online(o) == null || c.role == null || o.serverId != c.role.serverId) {
			// byte type 1: the client shows the info
			c.send(61305, new B().b(1).u("对方不在线").b(0).bytes());
			return true;
		}
		// byte type 0, UTF info, byte n, n x {byte type (0 can walk), UTF name, byte points, points x {map, scene, x, y}}
		B b = new B().b(0).u("").b(1);
		b.b(0).u(o.name).b(1).u(o.mapId).u(o.sceneId).s(o.x).s(o.y);
		c.send(61305, b.bytes());
		return true;
	}

	// ---------------------------------------------------------------- looking at a role

	/** 1215 RequestRoleLookRoleInfoReq(int roleID) -> 61215 byte type, UTF info, RoleInfoBody. */
	void look(Conn c, DataInputStream in) throws IOException {
		int id = in.readInt();
		Role o = world.role(id);
		if (o == null || c.role == null || o.serverId != c.role.serverId) {
			c.send(61215, new B().b(1).u("没有这个角色").bytes());
			return;
		}
		B b = new B().b(0).u("");
		b.i(o.id).u(o.name).u(o.avatar).b(o.job).u(o.title).u(o.faction);
		// BattleAttribute
		b.i(o.maxHp).i(o.maxMp).i(o.hp).i(o.mp).i(o.ap).i(o.def).i(o.dmg).i(o.sdf).i(o.hit).i(o.dod).i(o.sp)
				.i(o.tou).i(o.crit).i(o.rss).i(o.dbl).i(o.dbn).b(0).b(0).i(World.TARG_PLAYER);
		// AttachAttribute
		b.i(o.exp).i(o.maxExp).i(o.level).i(o.money).i(o.ingot).i(o.amp).i(o.glory).i(o.ftg).i(o.kamp)
				.i(o.fmoney).i(o.itgl).i(o.pk);
		bag.equipment(b, o);
		c.send(61215, b.bytes());
	}

	// ---------------------------------------------------------------- team

	/** 62201 with the team's members (type 0), each as TeamModel reads them. */
	byte[] teamBody(Team t, String info) {
		B b = new B().b(0).u(info).u(String.valueOf(t.id)).b(0).b(t.members.size());
		for (int i = 0; i < t.members.size(); i++) {
			Role m = t.members.get(i);
			b.b(i == 0 ? 0 : 1).b(i).i(m.id).u(m.name).u(String.valueOf(m.level)).u(String.valueOf(m.job))
					.i(m.hp).i(m.mp).i(m.maxHp).i(m.maxMp);
		}
		return b.bytes();
	}

	void sendTeam(Team t, String info) {
		byte[] body = teamBody(t, info);
		for (Role m : t.members) {
			Conn o = online(m);
			if (o != null) {
				o.send(62201, body);
			}
		}
	}

	/** 62201 type 2: the role is no longer in a team. */
	void sendNoTeam(Role r, String info) {
		Conn o = online(r);
		if (o != null) {
			o.send(62201, new B().b(2).u(info).u("").b(0).b(0).bytes());
		}
	}

	/** Takes r out of its team; a team left with one member breaks up. */
	void removeFromTeam(Role r, String toHim, String toOthers) {
		Team t = teams.remove(r.id);
		if (t == null) {
			return;
		}
		t.members.remove(r);
		sendNoTeam(r, toHim);
		if (t.members.size() <= 1) {
			for (Role m : t.members) {
				teams.remove(m.id);
				sendNoTeam(m, "队伍已解散");
			}
			t.members.clear();
		} else {
			sendTeam(t, toOthers);
		}
	}

	/** 2201 RequestTeamGetMember -> 62201, or 60004 (reqAppID 8) when in no team. */
	void teamMembers(Conn c) {
		Team t = c.role == null ? null : teams.get(c.role.id);
		if (t == null) {
			cmds.common(c, 2201, 1, 8, "您当前没有队伍");
		} else {
			c.send(62201, teamBody(t, ""));
		}
	}

	/** 2202 RequestTeamInviteMember(int destRoleID) -> 62202 to the invitee. */
	void teamInvite(Conn c, DataInputStream in) throws IOException {
		int id = in.readInt();
		Role r = c.role;
		Conn o = online(id);
		Team t = teams.get(r.id);
		String refuse = null;
		if (o == null || o.server != c.server) {
			refuse = "对方不在线";
		} else if (o.role == r) {
			refuse = "不能邀请自己";
		} else if (teams.containsKey(id)) {
			refuse = o.role.name + "已经在队伍中";
		} else if (t != null && t.members.get(0) != r) {
			refuse = "只有队长才能邀请队员";
		} else if (t != null && t.members.size() >= MAX_TEAM) {
			refuse = "队伍已满";
		}
		if (refuse != null) {
			cmds.common(c, 2202, 1, 8, refuse);
			return;
		}
		teamInvites.put(id, r.id);
		o.send(62202, new B().i(r.id).u(r.name).u("邀请您加入队伍").bytes());
		cmds.common(c, 2202, 0, 8, "已向" + o.role.name + "发出组队邀请");
	}

	/** 2203 RequestTeamHandleInvie(byte type 0 accept, int inviter) -> 62201 to the team. */
	void teamAnswer(Conn c, DataInputStream in) throws IOException {
		byte type = in.readByte();
		int inviterId = in.readInt();
		Role r = c.role;
		Integer asked = teamInvites.get(r.id);
		if (asked == null || asked != inviterId) {
			cmds.common(c, 2203, 1, 8, "邀请已失效");
			return;
		}
		teamInvites.remove(r.id);
		Role inviter = world.role(inviterId);
		Conn io = online(inviter);
		if (type != 0) {
			if (io != null) {
				cmds.common(io, 2203, 1, 8, r.name + "拒绝了您的组队邀请");
			}
			return;
		}
		Team t = teams.get(inviterId);
		if (io == null) {
			cmds.common(c, 2203, 1, 8, "对方已离线");
		} else if (teams.containsKey(r.id)) {
			cmds.common(c, 2203, 1, 8, "您已经在队伍中");
		} else if (t != null && t.members.size() >= MAX_TEAM) {
			cmds.common(c, 2203, 1, 8, "队伍已满");
		} else {
			if (t == null) {
				t = new Team(nextTeam++);
				t.members.add(inviter);
				teams.put(inviterId, t);
			}
			t.members.add(r);
			teams.put(r.id, t);
			sendTeam(t, r.name + "加入了队伍");
		}
	}

	/** The team c's role leads, or null after telling it why not. */
	Team ledTeam(Conn c, int cmd) {
		Team t = teams.get(c.role.id);
		if (t == null) {
			cmds.common(c, cmd, 1, 8, "您当前没有队伍");
			return null;
		}
		if (t.members.get(0) != c.role) {
			cmds.common(c, cmd, 1, 8, "只有队长才能这样做");
			return null;
		}
		return t;
	}

	/** 2204 RequestTeamPromotedMember(int destRoleID, byte authType): the member leads. */
	void teamPromote(Conn c, DataInputStream in) throws IOException {
		int id = in.readInt();
		in.readByte();
		Team t = ledTeam(c, 2204);
		if (t == null) {
			return;
		}
		Role m = world.role(id);
		if (m == null || !t.members.contains(m) || m == c.role) {
			cmds.common(c, 2204, 1, 8, "请选择一名队员");
			return;
		}
		t.members.remove(m);
		t.members.add(0, m);
		sendTeam(t, m.name + "成为了队长");
	}

	/** 2205 RequestTeamKickMember(int destRoleID, UTF cause). */
	void teamKick(Conn c, DataInputStream in) throws IOException {
		int id = in.readInt();
		in.readUTF();
		Team t = ledTeam(c, 2205);
		if (t == null) {
			return;
		}
		Role m = world.role(id);
		if (m == null || !t.members.contains(m) || m == c.role) {
			cmds.common(c, 2205, 1, 8, "请选择一名队员");
			return;
		}
		removeFromTeam(m, "您被请离了队伍", m.name + "被请离了队伍");
	}

	/** 2206 RequestTeamLeaderDismiss(UTF cause): the team breaks up. */
	void teamDismiss(Conn c, DataInputStream in) throws IOException {
		in.readUTF();
		Team t = ledTeam(c, 2206);
		if (t == null) {
			return;
		}
		for (Role m : t.members) {
			teams.remove(m.id);
			sendNoTeam(m, "队伍已解散");
		}
		t.members.clear();
	}

	/** 2207 RequestTeamMemberLeave(UTF cause); a leader leaving hands the lead to the next. */
	void teamLeave(Conn c, DataInputStream in) throws IOException {
		in.readUTF();
		if (!teams.containsKey(c.role.id)) {
			cmds.common(c, 2207, 1, 8, "您当前没有队伍");
			return;
		}
		removeFromTeam(c.role, "您离开了队伍", c.role.name + "离开了队伍");
	}

	// ---------------------------------------------------------------- trade

	/** 1751 RequestTranUserTransferItem(int roleID) -> 61751 to the asker, 61752 to the other. */
	void tradeAsk(Conn c, DataInputStream in) throws IOException {
		int id = in.readInt();
		Role r = c.role;
		Conn o = online(id);
		String refuse = null;
		if (o == null || !sameScene(r, o.role)) {
			refuse = "对方不在附近";
		} else if (o.role == r) {
			refuse = "不能和自己交易";
		} else if (world.scene(r.sceneId).showType != 0) {
			refuse = "只能在城镇中交易";
		} else if (trades.containsKey(r.id)) {
			refuse = "您正在交易中";
		} else if (trades.containsKey(id)) {
			refuse = o.role.name + "正在交易中";
		}
		if (refuse != null) {
			cmds.common(c, 1751, 1, 0, refuse);
			return;
		}
		Set<Integer> askers = tradeAsks.get(id);
		if (askers == null) {
			askers = new LinkedHashSet<Integer>();
			tradeAsks.put(id, askers);
		}
		askers.add(r.id);
		c.send(61751, new B().b(0).u("").bytes());
		o.send(61752, new B().i(r.id).u(r.name + "请求与您交易").bytes());
	}

	/** 1753 RequestTranUserTransferItemSelect(int asker, byte isAgree 0 yes) -> 61753 to both. */
	void tradeAnswer(Conn c, DataInputStream in) throws IOException {
		int id = in.readInt();
		byte agree = in.readByte();
		Role r = c.role;
		Set<Integer> askers = tradeAsks.get(r.id);
		if (askers == null || !askers.remove(id)) {
			c.send(61753, new B().b(1).i(id).u("交易请求已失效").bytes());
			return;
		}
		Conn o = online(id);
		if (agree != 0) {
			if (o != null) {
				o.send(61753, new B().b(1).i(r.id).u(r.name + "拒绝了您的交易请求").bytes());
			}
			return;
		}
		if (o == null || !sameScene(r, o.role)) {
			c.send(61753, new B().b(1).i(id).u("对方已离开").bytes());
		} else if (trades.containsKey(r.id) || trades.containsKey(id)) {
			c.send(61753, new B().b(1).i(id).u("对方正在交易中").bytes());
		} else {
			Trade t = new Trade(o.role, r);
			trades.put(r.id, t);
			trades.put(id, t);
			o.send(61753, new B().b(0).i(r.id).u("").bytes());
			c.send(61753, new B().b(0).i(id).u("").bytes());
		}
	}

	/** c's trade, if its other side is still in the world; a broken one is ended. */
	Trade trade(Conn c, int cmd) {
		Trade t = trades.get(c.role.id);
		if (t != null && online(t.theirs(c.role).role) == null) {
			endTrade(t);
			t = null;
		}
		if (t == null) {
			cmds.common(c, cmd, 1, 0, "您不在交易中");
		}
		return t;
	}

	void endTrade(Trade t) {
		trades.remove(t.a.role.id);
		trades.remove(t.b.role.id);
	}

	/**
	 * 1755 RequestTranUserLock(int coinNum, UTF "itemCode,count;..."): what is put up must be held.
	 * The locker gets 60004 type 0 (the client then marks itself locked), the other side 61755 with
	 * the money and the items as bag entries.
	 */
	void tradeLock(Conn c, DataInputStream in) throws IOException {
		int coin = in.readInt();
		String list = in.readUTF();
		Trade t = trade(c, 1755);
		if (t == null) {
			return;
		}
		Role r = c.role;
		Offer mine = t.mine(r);
		if (mine.locked) {
			cmds.common(c, 1755, 1, 0, "您已经锁定");
			return;
		}
		Map<String, Integer> items = Mail.itemList(list);
		if (coin < 0 || coin > r.money) {
			cmds.common(c, 1755, 1, 0, "银币不足");
			return;
		}
		for (Map.Entry<String, Integer> e : items.entrySet()) {
			if (e.getValue() <= 0 || bag.count(r, e.getKey()) < e.getValue()) {
				cmds.common(c, 1755, 1, 0, "物品数量不足");
				return;
			}
		}
		mine.coin = coin;
		mine.items.clear();
		mine.items.putAll(items);
		mine.locked = true;
		cmds.common(c, 1755, 0, 0, "已锁定");
		// byte type 0, int coin, byte n, n x ItemBagListBody
		B b = new B().b(0).i(coin).b(items.size());
		int i = 0;
		for (Map.Entry<String, Integer> e : items.entrySet()) {
			bag.entry(b, r, e.getKey(), e.getValue(), i++);
		}
		online(t.theirs(r).role).send(61755, b.bytes());
	}

	/**
	 * 1756 RequestTranUserTransferOk: both sides must have locked. The first to confirm gets 61756
	 * type 0; when both have, the goods change hands (type 2), or neither's bag has the room (type
	 * 1, and the trade starts over unlocked).
	 */
	void tradeConfirm(Conn c) {
		Trade t = trade(c, 1756);
		if (t == null) {
			return;
		}
		Offer mine = t.mine(c.role);
		Offer theirs = t.theirs(c.role);
		if (!mine.locked || !theirs.locked) {
			cmds.common(c, 1756, 1, 0, "双方都锁定后才能交易");
			return;
		}
		mine.confirmed = true;
		if (!theirs.confirmed) {
			c.send(61756, new B().b(0).u("").bytes());
			return;
		}
		Conn oa = online(t.a.role), ob = online(t.b.role);
		boolean held = t.a.coin <= t.a.role.money && t.b.coin <= t.b.role.money;
		for (Offer f : new Offer[] { t.a, t.b }) {
			for (Map.Entry<String, Integer> e : f.items.entrySet()) {
				held &= bag.count(f.role, e.getKey()) >= e.getValue();
			}
		}
		if (!held) {
			endTrade(t);
			oa.send(61756, new B().b(3).u("").bytes());
			ob.send(61756, new B().b(3).u("").bytes());
			return;
		}
		if (!bag.fits(t.a.role, t.b.items, t.b.role, t.a.items) || !bag.fits(t.b.role, t.a.items, t.a.role, t.b.items)) {
			for (Offer f : new Offer[] { t.a, t.b }) {
				f.locked = false;
				f.confirmed = false;
				f.coin = 0;
				f.items.clear();
			}
			oa.send(61756, new B().b(1).u("").bytes());
			ob.send(61756, new B().b(1).u("").bytes());
			return;
		}
		bag.move(t.a.role, t.b.role, t.a.items);
		bag.move(t.b.role, t.a.role, t.b.items);
		t.a.role.money += t.b.coin - t.a.coin;
		t.b.role.money += t.a.coin - t.b.coin;
		endTrade(t);
		oa.send(61756, new B().b(2).u("").bytes());
		ob.send(61756, new B().b(2).u("").bytes());
		bag.syncMoney(oa);
		bag.syncMoney(ob);
	}

	/**
	 * 1757 RequestTranUserTransferCancel(byte type): 0 closes the trade (61757 type 0 to the other),
	 * 1 takes back one's lock (61757 type 1: the other is no longer locked against it either).
	 */
	void tradeCancel(Conn c, DataInputStream in) throws IOException {
		byte type = in.readByte();
		Trade t = trades.get(c.role.id);
		if (t == null) {
			if (type != 0) {
				cmds.common(c, 1757, 1, 0, "您不在交易中");
			}
			return;
		}
		Conn other = online(t.theirs(c.role).role);
		if (type == 0) {
			endTrade(t);
			if (other != null) {
				other.send(61757, new B().b(0).u("").bytes());
			}
			return;
		}
		Offer mine = t.mine(c.role);
		mine.locked = false;
		mine.confirmed = false;
		t.theirs(c.role).confirmed = false;
		if (other != null) {
			other.send(61757, new B().b(1).u("").bytes());
		}
	}

	// ---------------------------------------------------------------- duel

	/** The open invitations to a role, oldest first, dropping those gone stale. */
	LinkedHashMap<Integer, Invite> invitesTo(Role r) {
		LinkedHashMap<Integer, Invite> m = duelInvites.get(r.id);
		if (m == null) {
			m = new LinkedHashMap<Integer, Invite>();
			duelInvites.put(r.id, m);
		}
		long now = System.currentTimeMillis();
		m.values().removeIf(v -> now - v.time > INVITE_MS || online(v.from) == null);
		return m;
	}

	/**
	 * 1315 RequestPKInviet(byte type 0 duel 1 kill, int roleId). A duel asks the other (71315 naming
	 * every open invitation to it, one alert each); a kill starts at once.
	 */
	void duelInvite(Conn c, DataInputStream in) throws IOException {
		byte type = in.readByte();
		int id = in.readInt();
		Role r = c.role;
		Conn o = online(id);
		String refuse = null;
		if (o == null || !sameScene(r, o.role)) {
			refuse = "对方不在附近";
		} else if (o.role == r) {
			refuse = "不能和自己切磋";
		} else if (duels.containsKey(r.id)) {
			refuse = "您正在切磋中";
		} else if (duels.containsKey(id)) {
			refuse = o.role.name + "正在切磋中";
		} else if (type != 0 && type != 1) {
			refuse = "操作有误";
		}
		if (refuse != null) {
			cmds.common(c, 1315, 1, 0, refuse);
			return;
		}
		if (type == 1) {
			startDuel(r, o.role, type);
			return;
		}
		LinkedHashMap<Integer, Invite> open = invitesTo(o.role);
		open.remove(r.id);
		open.put(r.id, new Invite(r, type));
		sendInvites(o);
		cmds.common(c, 1315, 0, 0, "已向" + o.role.name + "发出切磋邀请");
	}

	/** 71315: byte pkType, byte controlType, byte invietType, byte n, n x PkMemberBody(UTF info, int id, UTF name). */
	void sendInvites(Conn o) {
		List<Invite> list = new ArrayList<Invite>(invitesTo(o.role).values());
		B b = new B().b(0).b(0).b(0).b(list.size());
		for (Invite v : list) {
			b.u(v.from.name + "邀请您切磋").i(v.from.id).u(v.from.name);
		}
		o.send(71315, b.bytes());
	}

	/** 1316 RequestPKHandleInviet(byte state, UTF seq, byte type, int inviter): the duel begins. */
	void duelAccept(Conn c, DataInputStream in) throws IOException {
		in.readByte();
		in.readUTF();
		byte type = in.readByte();
		int id = in.readInt();
		Role r = c.role;
		Invite v = invitesTo(r).remove(id);
		if (v == null || v.type != type) {
			cmds.common(c, 1316, 1, 0, "邀请已失效");
			return;
		}
		if (duels.containsKey(r.id) || duels.containsKey(id) || !sameScene(r, v.from)) {
			cmds.common(c, 1316, 1, 0, "现在不能切磋");
			return;
		}
		startDuel(v.from, r, type);
	}

	/** 71316: byte pkType, UTF info, byte controlType, byte invietType, UTF map, UTF scene, short x, short y, byte aspect. */
	void sendPk(Role r, int pkType, String info, int control, int type) {
		Conn o = online(r);
		if (o == null) {
			for (Conn x : GameServer.conns) {
				if (x.role == r) {
					o = x;
				}
			}
		}
		if (o != null) {
			o.send(71316, new B().b(pkType).u(info).b(control).b(type).u(r.mapId).u(r.sceneId).s(r.x).s(r.y)
					.b(r.aspect).bytes());
		}
	}

	/**
	 * Both go to the arena (71316 control 2, the client then enters it); once both stand there the
	 * countdown runs (71316 control 0 duel / 1 kill), then the stand-in settles the fight from
	 * their attributes: each hits for its attack less the other's defence, the one who brings the
	 * other down in fewer blows wins (the inviter strikes first). The result (71316 pkType 2 won,
	 * 1 lost) shows in the arena; then both go back where they were.
	 */
	void startDuel(Role a, Role b, byte type) {
		final Duel d = new Duel(a, b, type);
		duels.put(a.id, d);
		duels.put(b.id, d);
		Scene arena = world.scene(ARENA);
		a.mapId = b.mapId = arena.mapId;
		a.sceneId = b.sceneId = ARENA;
		a.x = (short) World.cell(17);
		b.x = (short) World.cell(23);
		a.y = b.y = arena.startY;
		a.aspect = 2;
		b.aspect = 1;
		sendPk(a, 0, "", 2, type);
		sendPk(b, 0, "", 2, type);
		timer.schedule(new TimerTask() {
			int waited = 0;

			@Override
			public void run() {
				synchronized (cmds) {
					waited += 500;
					Conn ca = online(d.a), cb = online(d.b);
					boolean there = ca != null && cb != null && ARENA.equals(d.a.sceneId)
							&& ARENA.equals(d.b.sceneId);
					if (there && !d.started) {
						d.started = true;
						// the arena has loaded on both sides: count down
						sendPk(d.a, 0, "", d.type, d.type);
						sendPk(d.b, 0, "", d.type, d.type);
						timer.schedule(settle(d), 4500);
						cancel();
					} else if (waited > 15000) {
						cancel();
						back(d);
					}
				}
			}
		}, 1500, 500);
	}

	TimerTask settle(final Duel d) {
		return new TimerTask() {
			@Override
			public void run() {
				synchronized (cmds) {
					Role winner = winner(d.a, d.b);
					Role loser = winner == d.a ? d.b : d.a;
					if (d.type == 1) {
						relation(loser.id, ENEMY).add(winner.id);
					}
					sendPk(winner, 2, "胜利", d.type, d.type);
					sendPk(loser, 1, "失败", d.type, d.type);
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							synchronized (cmds) {
								back(d);
							}
						}
					}, 4500);
				}
			}
		};
	}

	/** The first strikes first; the one needing fewer blows wins. */
	static Role winner(Role first, Role second) {
		int hitFirst = Math.max(1, first.ap - second.def);
		int hitSecond = Math.max(1, second.ap - first.def);
		int blowsFirst = (second.hp + hitFirst - 1) / hitFirst;
		int blowsSecond = (first.hp + hitSecond - 1) / hitSecond;
		return blowsFirst <= blowsSecond ? first : second;
	}

	/** Both go back to where they stood before the duel. */
	void back(Duel d) {
		duels.remove(d.a.id);
		duels.remove(d.b.id);
		for (Object[] p : new Object[][] { { d.a, d.backA }, { d.b, d.backB } }) {
			Role r = (Role) p[0];
			String[] at = (String[]) p[1];
			r.mapId = at[0];
			r.sceneId = at[1];
			r.x = Short.parseShort(at[2]);
			r.y = Short.parseShort(at[3]);
			sendPk(r, 0, "", 2, d.type);
		}
	}

	// ---------------------------------------------------------------- the bag

	/** What trade, mail, auctions and looking need of the bag: the items module keeps it. */
	final Bag bag = new Bag();

	/** Items out of a bag (in a mail or up for auction), as the bag describes them. */
	static class Stack {
		String code, id, name, image;
		int num, quality, level;
		/** The auction's kinds: 1 weapon, 2 equipment, 3 goods, 4 material. */
		int kind;
		Items.Item item;
	}

	class Bag {
		Items items() {
			for (Module m : cmds.modules) {
				if (m instanceof Items) {
					return (Items) m;
				}
			}
			throw new IllegalStateException("the items module is not registered");
		}

		Items.Item find(Role r, String itemCode) {
			Items items = items();
			return items.find(items.bag(r), itemCode);
		}

		/** How many r's bag holds under that item code. */
		int count(Role r, String itemCode) {
			Items.Item it = find(r, itemCode);
			return it == null ? 0 : it.count;
		}

		/** One ItemBagListBody of the held item, with count n, at trade cell i. */
		void entry(B b, Role r, String itemCode, int n, int i) {
			Items.Item it = find(r, itemCode);
			Items.Item shown = new Items.Item(it.code, it.tpl, n);
			shown.quality = it.quality;
			Items.bagBody(b, shown, i % Items.COLS, i / Items.COLS);
		}

		/** Bag cells what comes in needs in r's bag beyond its stacks' room, less the cells what leaves frees. */
		int cellsNeeded(Role r, List<Items.Item> in, Map<String, Integer> out) {
			Items items = items();
			Items.Bag bag = items.bag(r);
			int cells = -items.freeCells(bag);
			for (Map.Entry<String, Integer> e : out.entrySet()) {
				Items.Item it = items.find(bag, e.getKey());
				if (it != null && it.count <= e.getValue()) {
					cells--;
				}
			}
			Map<Items.Tpl, Integer> room = new HashMap<Items.Tpl, Integer>();
			for (Items.Item it : in) {
				Items.Tpl t = it.tpl;
				if (t.stack == 1) {
					cells++;
					continue;
				}
				if (!room.containsKey(t)) {
					int free = 0;
					for (Items.Item held : bag.items) {
						Integer leaving = out.get(held.code);
						if (held.tpl == t && (leaving == null || leaving < held.count)) {
							free += t.stack - held.count;
						}
					}
					room.put(t, free);
				}
				int put = Math.min(room.get(t), it.count);
				int left = it.count - put;
				room.put(t, room.get(t) - put);
				if (left > 0) {
					cells += (left + t.stack - 1) / t.stack;
					room.put(t, room.get(t) + (t.stack - left % t.stack) % t.stack);
				}
			}
			return cells;
		}

		/** Whether r's bag takes what comes in (another's items by code) once what goes out has left. */
		boolean fits(Role r, Map<String, Integer> in, Role from, Map<String, Integer> out) {
			List<Items.Item> coming = new ArrayList<Items.Item>();
			for (Map.Entry<String, Integer> e : in.entrySet()) {
				coming.add(new Items.Item(e.getKey(), find(from, e.getKey()).tpl, e.getValue()));
			}
			return cellsNeeded(r, coming, out) <= 0;
		}

		/** Whether r's bag takes these. */
		boolean fits(Role r, List<Stack> stacks) {
			List<Items.Item> coming = new ArrayList<Items.Item>();
			for (Stack s : stacks) {
				coming.add(s.item);
			}
			return cellsNeeded(r, coming, new HashMap<String, Integer>()) <= 0;
		}

		/** Moves the items (code -> count) from one bag to the other. */
		void move(Role from, Role to, Map<String, Integer> moving) {
			for (Map.Entry<String, Integer> e : moving.entrySet()) {
				give(to, take(from, e.getKey(), e.getValue()));
			}
		}

		/** Takes n of the held item out of r's bag; a piece of equipment leaves as it is. */
		Stack take(Role r, String itemCode, int n) {
			Items items = items();
			Items.Bag bag = items.bag(r);
			Items.Item it = items.find(bag, itemCode);
			Items.Item out;
			if (it.tpl.stack == 1) {
				bag.items.remove(it);
				out = it;
			} else {
				items.take(bag, it, n);
				out = new Items.Item(it.code, it.tpl, n);
			}
			Stack s = new Stack();
			s.item = out;
			s.code = out.code;
			s.id = out.tpl.id;
			s.name = out.tpl.name;
			s.image = out.tpl.image;
			s.num = out.count;
			s.quality = out.quality;
			s.level = out.tpl.level;
			s.kind = out.tpl.kind == Items.EQUIP ? (out.tpl.part == 1 ? 1 : 2)
					: out.tpl.kind == Items.MATERIAL || out.tpl.kind == Items.GEM ? 4 : 3;
			return s;
		}

		/** Puts the stack in r's bag: equipment keeps what was done to it, other things join their stacks. */
		void give(Role r, Stack s) {
			Items items = items();
			Items.Bag bag = items.bag(r);
			Items.Item it = s.item;
			if (it.tpl.stack == 1) {
				int[] cell = items.freeCell(bag, 0);
				it.page = cell[0];
				it.col = cell[1];
				it.row = cell[2];
				bag.items.add(it);
			} else {
				items.add(bag, it.tpl, it.count, 0);
			}
		}

		/** 61708 ItemData of the stack. */
		void view(Conn c, Stack s) {
			B b = new B();
			Items.itemData(b, s.item.tpl, s.item, 0);
			c.send(61708, b.bytes());
		}

		/** The role's equipment as RoleInfoBody ends: byte n, n x ItemSimpleInfoBody (equipType the slot). */
		void equipment(B b, Role r) {
			Items.Item[] worn = items().bag(r).equip;
			int n = 0;
			for (Items.Item it : worn) {
				n += it != null ? 1 : 0;
			}
			b.b(n);
			for (int slot = 0; slot < worn.length; slot++) {
				Items.Item it = worn[slot];
				if (it != null) {
					b.u(it.code).u(it.tpl.id).u(it.tpl.name).u(it.tpl.image).b(slot).b(1).b(1).b(1).b(1)
							.i(it.tpl.level).i(it.strong);
				}
			}
		}

		/** 61007 with the role's silver and ingots. */
		void syncMoney(Conn c) {
			Role r = c.role;
			c.send(61007, new B().i(r.id).u("").b(0).b(2).b(1).i(Items.SMY).i(r.money).b(1).i(Items.GMY).i(r.ingot)
					.bytes());
		}
	}
}
