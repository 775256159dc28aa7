/*
 * Lazily created singleton for guild features. Each Send method wraps its arguments in one request
 * command and queues it on NetWorker without waiting for a reply. The public fields hold guild
 * details, rank title names, and the member, guild, application and content lists, all of which
 * are filled outside this class from server responses. Once such data has been stored,
 * callSceneListener passes the event id to the registered listener, if there is one, so the scene
 * can redraw from these fields.
 */
package elnofen.model;

import elnofen.network.NetWorker;
import elnofen.network.command.request.RequestFactionApplicaiton;
import elnofen.network.command.request.RequestFactionBattleApp;
import elnofen.network.command.request.RequestFactionBattleEnterScene;
import elnofen.network.command.request.RequestFactionBattleShowInfo;
import elnofen.network.command.request.RequestFactionControl;
import elnofen.network.command.request.RequestFactionCreate;
import elnofen.network.command.request.RequestFactionInvite;
import elnofen.network.command.request.RequestFactionKickPlayer;
import elnofen.network.command.request.RequestFactionMemberLeave;
import elnofen.network.command.request.RequestFactionModifyInfo;
import elnofen.network.command.request.RequestFactionModifyMbLevel;
import elnofen.network.command.request.RequestFactionModifyTitle;
import elnofen.network.command.request.RequestFactionOwnerDismiss;
import elnofen.network.command.request.RequestFactionPromoteLevel;
import elnofen.network.command.request.RequestFactionQuery;
import elnofen.network.command.response.body.FactionAppMemberBody;
import elnofen.network.command.response.body.FactionInfoBody;
import elnofen.network.command.response.body.FactionMembersBody;
import elnofen.network.command.response.body.SynFactionContentBody;

public class FactionModel {
	static FactionModel instance = null;

	// 任命时他人名字
	public int destRoleId = -1;
	public String destRoleName = null;

	// 命令字符串
	public String strInfo = null;

	// 帮会操作类型
	public byte type = 0;

	// 帮会名称
	public String name = null;
	// 帮会等级
	public byte currLevel = 0;
	// 现有人数
	public int memberNum = 0;
	// 阵营
	public String camp = null;
	// 帮主
	public String owner = null;
	// 信条
	public String tenet = null;
	// 公告
	public String notice = null;
	// 创建日期
	public String createTime = null;

	// 我的帮会名称
	public String title = null;
	// 我的帮会排名
	public int rank = 0;
	// 官衔设置相关
	public byte menuNum = 0;
	/**
	 * Stays null until a response fills it, with menuNum giving its count.
	 */
	public byte[] menuItem = null;
	/**
	 * Unlike the other arrays this one is allocated up front with five slots, so its entries start
	 * null rather than the array itself; SendFactionModifyTitle takes a String array of this kind.
	 */
	public String[] strTitle = new String[5];

	// 帮会成员信息表
	public FactionMembersBody[] membersBody = null;

	// 当前帮会总数
	public int factionNum = 0;
	// 帮会信息表
	public FactionInfoBody[] factionInfo = null;

	// 申请列表
	public int appMemberNum = 0;
	public FactionAppMemberBody[] appMemberBody = null;

	// 信使信息类型
	public byte showType = -1;
	public String strfTitle = null;

	// 帮会内容数量
	public byte contentNum = -1;

	// 信息内容列表
	public SynFactionContentBody[] contentBody = null;

	// 是否显示申请列表
	public byte showApp = -1;

	public String strContent = null;

	// ----------------------------------------------------------------------------------------------------
	// 构造函数
	// ----------------------------------------------------------------------------------------------------
	SceneEventListener sceneEventListener = null;

	public FactionModel() {
	}

	public static FactionModel getInstance() {
		if (null == instance) {
			instance = new FactionModel();
		}

		return instance;
	}

	/**
	 * Lets callers replace or clear the shared model; after it is set to null, getInstance creates
	 * a new one with default fields.
	 */
	public static void setInstance(FactionModel instance) {
		FactionModel.instance = instance;
	}

	// ----------------------------------------------------------------------------------------------------
	// 向服务器发送请求
	// ----------------------------------------------------------------------------------------------------

	/**
	 * 帮会申请命令
	 * 
	 * @param roleId
	 */
	public void SendFactionApplicaiton(int roleId) {
		RequestFactionApplicaiton command = new RequestFactionApplicaiton(roleId);
		// The command is only queued here; any reply updates the fields above and is signalled
		// through callSceneListener.
		NetWorker.getInstance().AddNetCommand(command);
	}

	/**
	 * 帮会战报名命令
	 */
	public void SendFactionBattleApp() {
		RequestFactionBattleApp command = new RequestFactionBattleApp();
		NetWorker.getInstance().AddNetCommand(command);
	}

	/**
	 * 帮会战进入场景命令
	 */
	public void SendFactionBattleEnterScene() {
		RequestFactionBattleEnterScene command = new RequestFactionBattleEnterScene();
		NetWorker.getInstance().AddNetCommand(command);
	}

	/**
	 * 帮会战信息显示命令
	 */
	public void SendFactionBattleShowInfo(byte type) {
		RequestFactionBattleShowInfo command = new RequestFactionBattleShowInfo(type);
		NetWorker.getInstance().AddNetCommand(command);
	}

	/**
	 * 帮会申请操作
	 * 
	 * @param type
	 * @param control
	 * @param roleID
	 */
	public void SendFactionControl(byte type, byte control, int roleID) {
		// The three values pass to the command unchanged and in the same order; their meaning is
		// left to the request class.
		RequestFactionControl command = new RequestFactionControl(type, control, roleID);
		NetWorker.getInstance().AddNetCommand(command);
	}

	/**
	 * 帮会创建命令
	 * 
	 * @param name
	 * @param tenet
	 */
	public void SendFactionCreat(String name, String tenet) {
		RequestFactionCreate command = new RequestFactionCreate(name, tenet);
		NetWorker.getInstance().AddNetCommand(command);
	}

	/**
	 * 帮会邀请命令
	 * 
	 * @param roleName
	 */
	public void SendFactionInvite(String roleName) {
		RequestFactionInvite command = new RequestFactionInvite(roleName);
		NetWorker.getInstance().AddNetCommand(command);
	}

	/**
	 * 将玩家从帮会解雇
	 * 
	 * @param roleID
	 */
	public void SendFactionKickPlayer(int roleID) {
		RequestFactionKickPlayer command = new RequestFactionKickPlayer(roleID);
		NetWorker.getInstance().AddNetCommand(command);
	}

	/**
	 * 退出帮会命令
	 */
	public void SendFactionMemberLeave() {
		RequestFactionMemberLeave command = new RequestFactionMemberLeave();
		NetWorker.getInstance().AddNetCommand(command);
	}

	/**
	 * 修改帮会信息命令
	 * 
	 * @param type
	 * @param content
	 */
	public void SendFactionModifyInfo(byte type, String content) {
		RequestFactionModifyInfo command = new RequestFactionModifyInfo(type, content);
		NetWorker.getInstance().AddNetCommand(command);
	}

	/**
	 * 帮会人员官阶变更命令
	 * 
	 * @param type
	 * @param level
	 * @param roleID
	 */
	public void SendFactionModifyMbLevel(byte type, byte level, int roleID) {
		// The type, level and roleID pass to the command unchanged and in the same order.
		RequestFactionModifyMbLevel command = new RequestFactionModifyMbLevel(type, level, roleID);
		NetWorker.getInstance().AddNetCommand(command);
	}

	/**
	 * 帮会改变官阶名称
	 * 
	 * @param title
	 */
	public void SendFactionModifyTitle(String[] title) {
		RequestFactionModifyTitle command = new RequestFactionModifyTitle(title);
		NetWorker.getInstance().AddNetCommand(command);
	}

	/**
	 * 帮主宣布解散帮会
	 */
	public void SendFactionOwnerDismiss() {
		RequestFactionOwnerDismiss command = new RequestFactionOwnerDismiss();
		NetWorker.getInstance().AddNetCommand(command);
	}

	/**
	 * 帮会升级命令
	 */
	public void SendFactionPromoteLevel() {
		RequestFactionPromoteLevel command = new RequestFactionPromoteLevel();
		NetWorker.getInstance().AddNetCommand(command);
	}

	/**
	 * 帮会查询命令
	 * 
	 * @param type
	 * @param str
	 * @param owner
	 */
	public void SendFactionQuery(byte type, String str, String owner) {
		// The query type and both strings pass to the command unchanged and in the same order.
		RequestFactionQuery command = new RequestFactionQuery(type, str, owner);
		NetWorker.getInstance().AddNetCommand(command);
	}

	// ----------------------------------------------------------------------------------------------------
	// 数据处理
	// ----------------------------------------------------------------------------------------------------

	// ------------------------------------------------------------------
	// 收到请求数据
	// ------------------------------------------------------------------
	public void callSceneListener(int eventId) {
		// Events are dropped while no listener is registered.
		if (null != sceneEventListener)
			sceneEventListener.callResponseEvent(eventId);
	}

	public void setSceneListener(SceneEventListener listener) {
		// Only one listener is kept; a later call replaces the earlier one, and null stops
		// notifications.
		this.sceneEventListener = listener;
	}

}
