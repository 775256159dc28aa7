/*
 * Keeps the client's latest scene-related server data in one lazily created shared instance,
 * exposed as public fields, and sends scene requests to the server. Each Send or send method
 * builds one request object and queues it with NetWorker.getInstance().AddNetCommand, returning at
 * once with no result of its own. callSceneListener(eventId) reads fields that must already hold
 * the matching response. For some event ids it post-processes them first (scene name, NPC menu
 * text, jump point states, role position). It then notifies the single registered
 * SceneEventListener with either callResponseEvent or callTypeEvent carrying a status byte and
 * message. Notifications only reach a listener after setSceneListener has been called.
 */
package elnofen.model;

import elnofen.data.Data;
import elnofen.data.map.control.GameInfo;
import elnofen.network.NetWorker;
import elnofen.network.command.request.RequestPKHandleInviet;
import elnofen.network.command.request.RequestPKInviet;
import elnofen.network.command.request.RequestRankList;
import elnofen.network.command.request.RequestRoleAdvice;
import elnofen.network.command.request.RequestRoleCopyList;
import elnofen.network.command.request.RequestRoleRest;
import elnofen.network.command.request.RequestSceneAction;
import elnofen.network.command.request.RequestSceneActivityCodeAction;
import elnofen.network.command.request.RequestSceneAnswerGetActivity;
import elnofen.network.command.request.RequestSceneAnswerGetAnswer;
import elnofen.network.command.request.RequestSceneAutoWalk;
import elnofen.network.command.request.RequestSceneConsumeCheckAction;
import elnofen.network.command.request.RequestSceneEnter;
import elnofen.network.command.request.RequestSceneGather;
import elnofen.network.command.request.RequestSceneLearnMagic;
import elnofen.network.command.request.RequestSceneLoadRes;
import elnofen.network.command.request.RequestSceneMagicList;
import elnofen.network.command.request.RequestSceneNpcMenu;
import elnofen.network.command.request.RequestSceneObject;
import elnofen.network.command.request.RequestSceneSynWalk;
import elnofen.network.command.request.RequestSceneWorldMap;
import elnofen.network.command.request.RequestSetSystem;
import elnofen.network.command.request.RequestSysHeartBeat;
import elnofen.network.command.request.RequestSystemNotice;
import elnofen.network.command.request.RequestTowerMapEnter;
import elnofen.network.command.response.body.ActivityInfoBody;
import elnofen.network.command.response.body.JumpMapBody;
import elnofen.network.command.response.body.MenuBody;
import elnofen.network.command.response.body.NpcBody;
import elnofen.network.command.response.body.NpcStatusBody;
import elnofen.network.command.response.body.PkMemberBody;
import elnofen.network.command.response.body.RankListBody;
import elnofen.network.command.response.body.RoleCopyListBody;
import elnofen.network.command.response.body.RoleEquipEffectInfoBody;
import elnofen.network.command.response.body.SceneActionEffectBody;
import elnofen.network.command.response.body.SceneAttribute;
import elnofen.network.command.response.body.SceneAutoWalkRespBody;
import elnofen.network.command.response.body.SceneBody;
import elnofen.network.command.response.body.SceneGetRiddleRespBody;
import elnofen.network.command.response.body.SceneNpcMenuBody;
import elnofen.network.command.response.body.SceneObjectBody;
import elnofen.network.command.response.body.SynAttriButeBody;
import elnofen.network.command.response.body.SynBuffRespBody;
import elnofen.network.command.response.body.SynMagicListRespBody;
import elnofen.network.command.response.body.SynMagicRespBody;
import elnofen.network.command.response.body.WorldMapBody;
import elnofen.view.widget.Widget_Alert;

public class SceneModel {

	public byte event; // byte 事件内容  1加好友    2友情帮助  3 邀请组队 4 加工会
	
	/* 人物进入场景 */
	public byte 	enter_Type 			= -1;// byte 类型  0 成功  其他为失败类型
	public String 	enter_Info 			= null;// string[20] 描述
	public SceneBody sceneBody 			= null;                 //场景数据信息
	
	/* 角色移动  */
	public byte 	syn_RoleType 		= -1;// byte 角色类型  0 npc,1 玩家
	public String 	syn_RoleID 			= null;// string[20]角色id
	public byte 	syn_MoveType 		= -1;// byte 移动方式
	public String 	syn_TrackList 		= null;//string[200] 坐标轨迹 不带客户端本身 , 用所在地图进行解码
	public String 	syn_SendTime 		= null;// string[20] 平均发送时间
	public String 	syn_Time 			= null;// string[20] 发送时间
	
	/* T人  */
	public byte 	tran_Type 			= -1;// byte 类型
	public int 	    tran_RoleId 		= -1;// int 被T人节点
	public String 	tran_RoleName 		= null;// string[20] 角色名称
	public int 	    tran_RoleLevel 		= -1;// int 人物等级
	public String 	tran_AvartaId 		= null;// string[20] 头像
	public byte 	tran_RoleType 		= -1;// byte 人物类型 ， 角色 ，怪物 0 剑士 1 魔导士 2 弓箭手
	public byte 	tran_RoleSex 		= -1;// byte 性别 0 男１ 女
	public String 	tran_RoleTitle 		= null; // string[20] 称号
	public int 	    tran_RoleMHP 		= -1;// int 人物总血
	public int 	    tran_RoleMMP 		= -1;// int 人物总蓝
	public int 	    tran_RoleCHP 		= -1;// int 人物当前血量
	public int 	    tran_RoleCMP 		= -1;// int 人物当前蓝量
	public byte 	tran_RoleTARG 		= 0;// byte 阵营 ，由于显示名称颜色 0 色 1 紫 2 蓝 3 绿 4 橙 5 金黄
	
	public SceneAttribute sceneAttribute = null; // 场景人物属性
	
	/* 场景资源   */
	public byte 	load_ResNum 		= -1;// byte 资源总数
	public String[] load_ResID 			= null;// string[20]资源id
	public short[]  load_ImageResLength = null;// short 图片长度
	public byte[][]    load_ImageRes 		= null; //图片数据
	public short[]  load_DataResLength 	= null;// short 数据长度
	public byte[][]    load_DataRes 		= null;// 数据
	public short[]  load_DrawResLength 	= null;// short 绘图长度
	public byte[][]	   load_DrawRes 		= null;// 绘图数据
	
	/* buff改变通知  */
	public byte 	buffChangeNum 		= -1;// byte buff改变数量
	public byte[] 	buffType 			= null;//byte 类型     0增加buff    1，buff中断
	public String[] buffId 				= null;//string[20] buff 的id
	public int[]    buffEffectTime 		= null;//int  buff持续长度, 0 跟随装备 ,大于零的是持续时间 秒为单位
	public String[] buffName 			= null;//string[20] buff 名称 
	public String[] buffDesc 			= null;//string[100] buff 的信息
	
	/* 获取Npc行为信息  */
	public long 	npc_SysTime 		= -1; //long 系统时间
	public byte 	npc_WalkNum 		= -1; //byte Npc 数量
	public String[] npc_NpcSeq 			= null; //string[20] Npc seq
	public byte[] 	npc_Type 			= null; //byte 类型 (0 站立,1 路线,2 获得路线自动寻路)
	public short[]  npc_ToX 			= null; //short X坐标
	public short[]  npc_ToY 			= null; //short Y坐标
	
	/* 获取npc任务分支 */
	public byte  menuNum 				= -1; //byte menu数量
	public SceneNpcMenuBody[]  sceneNpcMenuBody = null; //menu数组
	/**
	 * Rebuilt on every 61306 callback with menuNum rows; a row stays null when that menu entry's
	 * view text is empty, otherwise it holds the view text split on '&'.
	 */
	public String[][] strMenuMessage	= null; // menu分割的信息
	
	/* 获取技能 */
	public String action_SysTime 		= "";// string[25] 系统时间
	public byte   action_ControlType 	= 1;// byte 技能类型控制  1 客户端移动释放 0 服务器控制
	public String action_MagicId 		= null;// string[20] 技能Id
	public String action_MagicResId 	= null;// string[20] 效果id
	public String action_MagicName 		= null;// string[20] 技能名称
	public String action_ScrID 			= null;// string[20] 释放的objID
	public byte   action_TargetType;// byte 目标类型 0 点地释放 1点允许的数量的目标释放 2 全部范围释放(扇形技能)
	public int 	  action_ConsumeCmp 	= 0;// int 消耗mp
	public byte   action_EffectNum;// byte 效果数量
	public SceneActionEffectBody[] action_EffectBody = null;// 效果类型
	
	/* 自动移动服务器返回 */
	public byte awalk_Type 		 		= -1;// byte 类型
	public String awalk_StrInfo 		= null;// string[20] 描述
	public byte awalk_PathNum 			= 0;// byte 路径数量
	public SceneAutoWalkRespBody[] sceneAutoWalkRespBody = null;// 自动移动包体（获取存在地图之间的寻路路径）
	
	/* 技能学习 */
	public byte LearnMagicType 			= -1;  	// byte 类型
	public String LearnMagicInfo 		= null;	// string[20] 描述
	
	/* 技能列表 */
	public SynMagicRespBody[] synMagicRespBody 			 = null;
	public SynMagicListRespBody[] synMagicListRespBody 	 = null;
	public String id,title,info,storiId;
	/* buff列表 */
	public SynBuffRespBody[] commonBuffBodys;
	public SynBuffRespBody[] usefulBuffBodys;
	public SynBuffRespBody[] harmfulBuffBodys;
	 // 同步buff数据
	public SynBuffRespBody[] synBuffRespBody;
	
	//升级
    public int up_RoleID = 0;
    public int up_RoleLevel = -1;
    public String up_RoleInfo = null;
    
    //跳转点更新
    public byte jPointNum 					= 0;
    public JumpMapBody[] jMapBody 			= null;
    
    //同步人物其他属性
    public int syn_Role 					= -1;
    public String syn_Info 					= null;
    public byte syn_Type					= 0;
    public byte syn_Num 					= 0;
    public SynAttriButeBody[] syn_AttriButeBody= null;
    
    //世界地图信息
    public byte wm_Type 					= 0;
    public String wm_Info 					= null;
    public String wm_SceneName 				= null;
    public String wm_MapID  				= null;
    public String wm_SceneID  				= null;
    public short wm_X						= -1;
    public short wm_Y						= -1;
    public int wm_Num 						= 0;
    public WorldMapBody[] worldMap 			= null;
    
    //npc查询
    public byte obj_Type 					= -1;
    public String obj_Info 					= null;
    public String obj_MapID  				= null;
    public String obj_SceneID  				= null;
    public byte obj_Num 					= -1;
    public SceneObjectBody[] obj_Data 		= null;
    
    //PK请求处理
    public byte pkType 						= -1;
    public byte  pkControlType				= -1;
    public byte pkInvietType 				= -1;
    public byte pkRoleNum 					= -1;
    public PkMemberBody[] pkMemberBody 		= null;
    public String pkInfo 					= null;
    public String pkMapID  					= null;
    public String pkSceneID 				= null;
    public short pkSceneX					= -1;
    public short pkSceneY					= -1;
    public byte pkAspect					= -1;
    
    //采集返回
    public byte gather_Type 				= -1;
    public String gather_Info 				= null;
    public byte npc_Num 					= -1;
	public NpcStatusBody[] npcStatusData 	= null;
	
	//61322取得进程目录列表
	public byte rcl_Type 					= -1;
    public String rcl_Info 					= null;
    public byte rcl_Num 					= -1;
    public RoleCopyListBody[] rcl_Body 	 	= null;
	
	//设置
	public byte set_Type 					= -1;
    public String set_Info 					= null;
    public String set_Key 					= null;
    public String set_Value 				= null;
    
  //系统帮助
    public String str_Notices			= null;
	
	//62401取得排行榜
	public byte rank_Type 					= -1;
    public String rank_Info 				= null;
    public byte rank_ListType 				= -1;
    public byte rank_Num 					= -1;
    public RankListBody[] rankList 		 	= null;
    
    public String rest_info                  = null;
    
    public SynAttriButeBody[] synAttriButeBody        = null;
    
    //角色装备条
    public RoleEquipEffectInfoBody[] roleEquipEffectInfoBody  = null;
    
    public RoleEquipEffectInfoBody[] equipEffectInfoBody  = null;
    
    public ActivityInfoBody[] activityInfoBody = null;
    
    public byte logout_Type = -1;
    public String logout_Info = null;
	
	public int syn_Speed; //角色移动速度  pix/s 每秒多少像素
	
	/* 61330 冒险扫荡  */
    public String hm_Info  = null;
    public String hm_ID  = null;
    public String hm_Seq  = null;
    public byte hm_Close  = -1;
    public byte hm_Num  = -1;
    public byte hm_Type = -1;
    public MenuBody[] hm_MenuBody  = null;
    
    //61331试炼场信息
	public String te_Info   = null;
	public String te_Desc  = null;
	public int te_Layer  = -1;
	public int te_cLayer  = -1;
	public int te_mLayer  = -1;
	public String te_MapID  = null;
	public String te_NPCID  = null;
	public String te_NPCSQE  = null;
	public byte   type;//类型
	
	/**
	 * Holds one listener at a time; setSceneListener replaces it, and while it is null most events
	 * are dropped without any notification.
	 */
	SceneEventListener sceneListener = null;
	/**
	 * Counts sendSysHeart calls made while the game view is active and not loading; it goes back
	 * to 0 after reaching 300 or whenever that condition fails.
	 */
	int count = 0;
	public boolean dead;//是否死亡
	public int equipEffectRoleID;
	public byte equipEffectType;
	public String equipEffectInfo;
	/**
	 * Updated from sceneBody.sceneName on each 61301 callback when sceneBody is non-null, so it
	 * keeps the previous name otherwise and starts as an empty string.
	 */
	public String strSceneName = "";
	
	
	static SceneModel instance = null;
	
	/**
	 * When true at the 300th counted call, that heartbeat is skipped but the counter still resets,
	 * so the next chance comes after another 300 calls.
	 */
	public boolean isSend = false;
	public byte ctype;
	public byte BSTAT;
	public int BSTATVAL;
	public int MHP;
	public int CHP;
	public int MMP;
	public int CMP;
	public byte STAT;
	public int moveRange;   //普通攻击范围
	public int currHitCombo;//当前连击的次数
	
	public int curPKValue;//当前pk值
	
	public byte isOver;//战斗是否结束
	
	public byte  npcBodyType;
	public int   itemID;//掉宝ID
	public byte buyType;
	
	public NpcBody npcBody;
	
	public byte objType;
	
	public int codeId;//兑换码id
	public String codeStrInfo;//客户端输入的兑换码
	public byte codeType; //兑换码类型
	public String codeName;//兑换码名称
	public String codeDes;//兑换码的描述
	
	public byte rest_type;  //养成成功与失败类型   0为失败  1为成功
	
	public int rest_roleId;
	
	public String options;//答题列表（加$分割）
	public int questionId;//题目序号
	
	
	//副本扫荡
	public byte riddleType; //副本类型
	public String  riddleInfo;//描述信息 
	public String  riddleQuestion;//题目描述
	
	public SceneGetRiddleRespBody[] riddleBody;
	
	/**
	 * Creates the shared instance on the first call and returns the same object afterwards until
	 * setInstance replaces it.
	 */
	public static SceneModel getInstance() {
		if (instance == null) {
			instance = new SceneModel();
		}
		return instance;
	}

	/**
	 * Passing null makes the next getInstance call create a fresh model with every field back at
	 * its default.
	 */
	public static void setInstance(SceneModel instance) {
		SceneModel.instance = instance;
	}

	/**
	 * Releases only the scene body and drops the NPC menu array; all other fields keep their
	 * values. Any exception is printed and swallowed, so the caller always continues.
	 */
	public void Release() {
		try {
			
			if (sceneBody != null) {
				sceneBody.Releae();
				sceneBody = null;
			}
			if (sceneNpcMenuBody != null) {
				sceneNpcMenuBody = null;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like the other Send methods below, this only wraps its arguments in a request object and
	 * queues it; the outcome arrives later in this model's fields rather than as a return value.
	 */
	public void SendPKHandleInviet(byte state, String seq, byte type, int roleId)
	{
		RequestPKHandleInviet pKHandleInviet = new RequestPKHandleInviet(state, seq, type, roleId);
		NetWorker.getInstance().AddNetCommand(pKHandleInviet);
	}
	
	public void SendPKInviet(byte type, int roleId)
	{
		RequestPKInviet pKInviet = new RequestPKInviet(type, roleId);
		NetWorker.getInstance().AddNetCommand(pKInviet);
	}
	
	public void SendRankList(byte type)
	{
		RequestRankList rankList = new RequestRankList(type);
		NetWorker.getInstance().AddNetCommand(rankList);
		
	}
	
	public void SendRoleAdvice(String msg)
	{
		RequestRoleAdvice advice = new RequestRoleAdvice(msg);
		NetWorker.getInstance().AddNetCommand(advice);
	}
	
	public void SendRoleCopyList()
	{
		RequestRoleCopyList roleCopyList = new RequestRoleCopyList();
		NetWorker.getInstance().AddNetCommand(roleCopyList);
	}
	
	public void SendRoleRest()
	{
		RequestRoleRest roleRest = new RequestRoleRest();
		NetWorker.getInstance().AddNetCommand(roleRest);
	}
	
	public void SendSceneActivityCode(int activeCodeId, String activeCodeInfo)
	{
		RequestSceneActivityCodeAction activeCodeAction = new RequestSceneActivityCodeAction(activeCodeId, activeCodeInfo);
		NetWorker.getInstance().AddNetCommand(activeCodeAction);
	}
	
	public void SendSceneAnswerGetActivity()
	{
		RequestSceneAnswerGetActivity getActivity = new RequestSceneAnswerGetActivity();
		NetWorker.getInstance().AddNetCommand(getActivity);	
	}
	
	public void SendSceneAnswerGetQuestion(int questionId, int answer, byte gatherPunch)
	{
		RequestSceneAnswerGetAnswer getAnswer = new RequestSceneAnswerGetAnswer(questionId, answer, gatherPunch);
		NetWorker.getInstance().AddNetCommand(getAnswer);
	}
	
	public void SendSceneAutoWalk(byte aStarType, String mapIDs)
	{
		// The old auto-walk path and the character's current destination are cleared before the
		// new request is queued, so the character does not keep following the previous route while
		// the reply is pending. This needs currentCharacter to be non-null.
		GameInfo.getInstance().removeAutoWalk();
		GameInfo.getInstance().currentCharacter.removeDestination();
		RequestSceneAutoWalk autoWalk = new RequestSceneAutoWalk(aStarType, mapIDs);
		NetWorker.getInstance().AddNetCommand(autoWalk);
	}
	
	public void SendSceneConsumeCheckAction(byte consumeCheckActionType)
	{
		RequestSceneConsumeCheckAction checkAction = new RequestSceneConsumeCheckAction(consumeCheckActionType);
		NetWorker.getInstance().AddNetCommand(checkAction);
	}
	
	public void SendSceneGather(String gatherId)
	{
		RequestSceneGather sceneGather = new RequestSceneGather(gatherId);
		NetWorker.getInstance().AddNetCommand(sceneGather);
	}
	
	public void SendSceneLearnMagic(String magicId)
	{
		RequestSceneLearnMagic sceneLearnMagic = new RequestSceneLearnMagic(magicId);
		NetWorker.getInstance().AddNetCommand(sceneLearnMagic);
	}
	
	public void SendSceneMagicList(byte type, byte order)
	{	
		RequestSceneMagicList sceneMagicList = new RequestSceneMagicList(type, order);
		NetWorker.getInstance().AddNetCommand(sceneMagicList);
	}
	
	public void SendSceneNpcList(String mapId, String sceneId)
	{
		RequestSceneObject sceneObj = new RequestSceneObject(mapId, sceneId);
		NetWorker.getInstance().AddNetCommand(sceneObj);
	}
	
	public void SendSceneNpcMenu(String npcSeq)
	{
		RequestSceneNpcMenu sceneNpcMenu = new RequestSceneNpcMenu(npcSeq);
		NetWorker.getInstance().AddNetCommand(sceneNpcMenu);
	}
	
	public void SendSceneWorldMap(byte type)
	{
		RequestSceneWorldMap sceneWorldMap = new RequestSceneWorldMap(type);
		NetWorker.getInstance().AddNetCommand(sceneWorldMap);
	}
	
	public void SendSetSystem(String key, String Value)
	{
		RequestSetSystem sKey = new RequestSetSystem(key, Value);
		NetWorker.getInstance().AddNetCommand(sKey);
	}
	
	public void SendSystemNotice()
	{
		RequestSystemNotice systemNotice = new RequestSystemNotice();
		NetWorker.getInstance().AddNetCommand(systemNotice);
	}
	

	/* 逻辑事件通知回掉  */
	public void callSceneListener(int eventId) {

		// Event ids fall into three groups: plain pass-through to callResponseEvent,
		// status-checked ids that call callResponseEvent on success and callTypeEvent(status,
		// info) otherwise, and ids that update model data first. Any id not listed reaches default
		// and does nothing.
		switch (eventId) {
		case 61007:
			// roleID must parse as an int, or Integer.parseInt throws NumberFormatException before
			// the listener is called.
			if(GameInfo.getInstance().currentCharacter != null && GameInfo.getInstance().currentCharacter.roleID != null && syn_Role == Integer.parseInt(GameInfo.getInstance().currentCharacter.roleID) && syn_Info != null)
			{
				Widget_Alert.getInstance().addInfo((byte) 0, "提示信息", syn_Info);
			}
			if (sceneListener != null) {
				sceneListener.callResponseEvent(eventId);
			}
			break;

		// These ids need no local processing and are forwarded unchanged whenever a listener is
		// set.
		case 61212:
		case 61319:
		case 62501:
		case 62502:
		case 62503:
		case 62505:
		case 62506:
		case 71212:
		case 71317:
		case 71718:
			if (sceneListener != null) {
				sceneListener.callResponseEvent(eventId);
			}
			break;
			
		case 61301:
			{
				// The scene name is copied before the listener check, so it updates even when no
				// listener is registered.
				if(sceneBody != null)
				{
					strSceneName = sceneBody.sceneName;
				}

				if (sceneListener != null) {
					// setRoleData runs before callResponseEvent, so the listener already sees the
					// new map, scene and position in RoleModel. On failure, enter_Type and
					// enter_Info go to callTypeEvent and the role position is left unchanged.
					if (enter_Type == 0)//只有成功了才获取属性
					{
						setRoleData();
						sceneListener.callResponseEvent(eventId);
					} else {
						sceneListener.callTypeEvent(enter_Type, enter_Info);
					}
				}
			}
			break;

		case 61304:
			if (sceneListener != null) {
				sceneListener.callResponseEvent(eventId);
			}
			break;

		case 61305://自动移动
			if (sceneListener != null) {
				// A status other than 0 is passed through as is; for example awalk_Type 3 leads to
				// callTypeEvent(3, awalk_StrInfo).
				if(awalk_Type == 0)
				{
					sceneListener.callResponseEvent(eventId);
				}else{
					sceneListener.callTypeEvent(awalk_Type, awalk_StrInfo);
				}
			}
			break;

		case 61306:// 获得npc对话
			{
				if(sceneNpcMenuBody != null)
				{
					strMenuMessage = null;
					// The array has one row per menu; for example with menuNum 2 and views "a&b&c"
					// and "", row 0 becomes {"a","b","c"} and row 1 stays null. sceneNpcMenuBody
					// must have at least menuNum entries.
					strMenuMessage = new String[menuNum][];
					for(int i = 0; i < menuNum; i++)
					{
						if(sceneNpcMenuBody[i].view.length() > 0)
						{
							strMenuMessage[i] = sceneNpcMenuBody[i].view.split("&");
						}
					}
				}
			}
			if (sceneListener != null) {
				sceneListener.callResponseEvent(eventId);
			}
			break;
			
		case 61309:
			if (sceneListener != null) {
				sceneListener.callResponseEvent(eventId);
		}
			break;
		case 61310:
			if (sceneListener != null) {
				sceneListener.callResponseEvent(eventId);
		}
			break;
		case 61311:
			if (sceneListener != null) {
				sceneListener.callResponseEvent(eventId);
		}
			break;
		case 61314:
			if (sceneListener != null) {
				sceneListener.callResponseEvent(eventId);
		}
			break;
		case 61318://npc的查询属性
			if (sceneListener != null) {
				if(obj_Type == 0)
				{
					sceneListener.callResponseEvent(eventId);
				}else{
					sceneListener.callTypeEvent(obj_Type, obj_Info);
				}
		}
			break;
		case 61320:
			if (sceneListener != null) {
				sceneListener.callResponseEvent(eventId);
		}
			break;
		case 61321:
			if (sceneListener != null) {
				sceneListener.callResponseEvent(eventId);
		}
			break;
		case 61322:
			// Status 0 notifies through callResponseEvent; any other rcl_Type goes to
			// callTypeEvent with rcl_Info.
			if(rcl_Type == 0)
			{
				if (sceneListener != null) {
					sceneListener.callResponseEvent(eventId);
				}
			}else{
				sceneListener.callTypeEvent(rcl_Type, rcl_Info);
			}
			break;
		case 61330:
			// Here the check is inverted compared with the other status cases: only hm_Type 1 goes
			// to callTypeEvent, and every other value, 0 included, goes to callResponseEvent.
			if(hm_Type == 1)
			{
				sceneListener.callTypeEvent(hm_Type, hm_Info);
			}else{
				if (sceneListener != null) {
					sceneListener.callResponseEvent(eventId);
				}
			}
			break;
		case 61331:
			if (sceneListener != null) {
				 sceneListener.callResponseEvent(eventId);
			}
			break;
		case 62401:
			if (sceneListener != null) {
				if(rank_Type == 0)
				{
					sceneListener.callResponseEvent(eventId);
				}else{
					sceneListener.callTypeEvent(rank_Type, rank_Info);
				}
			}
			break;
		case 62402:
			if (sceneListener != null) {
				// callTypeEvent runs for every set_Type; when set_Type is 0, callResponseEvent
				// runs first and then callTypeEvent also follows.
				if(set_Type == 0){
			    sceneListener.callResponseEvent(eventId);
				}
			    sceneListener.callTypeEvent(set_Type, set_Info);	
				}
			break;
		case 71208:
			if(sceneListener != null){
				sceneListener.callResponseEvent(eventId);
			}
			break;
		case 71213:
			if(sceneListener != null){
				sceneListener.callResponseEvent(eventId);
			}
			break;
		case 71302:
			if(sceneListener != null){
				sceneListener.callResponseEvent(eventId);
			}
			break;
		case 71303:
			if(sceneListener != null){
				sceneListener.callResponseEvent(eventId);
			}
			break;
		case 71307:
			if(sceneListener != null){
				sceneListener.callResponseEvent(eventId);
			}
			break;
		case 71308:
			if(sceneListener != null){
				sceneListener.callResponseEvent(eventId);
			}
			break;
		case 71309:
			if(sceneListener != null){
				sceneListener.callResponseEvent(eventId);
			}
			break;
		case 71310:
			// 更新跳转点开启状态
			for (int i = 0; i < jPointNum; i++) {
				sceneBody.jumpMapBody[i].isOpened = jMapBody[i].isOpened;
			}
			break;
		case 71312:
		case 71313:
			if(sceneListener != null){
				sceneListener.callResponseEvent(eventId);
			}
			break;
		case 71315:
			// As with 61330, pkType 1 goes to callTypeEvent with pkInfo, and every other value
			// goes to callResponseEvent.
			if(pkType == 1)
			{
				sceneListener.callTypeEvent(pkType, pkInfo);
			}else{
				if(sceneListener != null){
					sceneListener.callResponseEvent(eventId);
				}
			}
			
			break;
		case 71316:
			if(sceneListener != null){
				sceneListener.callResponseEvent(eventId);
			}
			break;
		default:
			break;
		}

	}

	////////////////////////// 	事件节点  //////////////////////////////////////////////////
	/**
	 * 发送场景操作请求
	 */
	public void sendSceneActionEvent(String objid, String operateid) {
		RequestSceneAction SAction = new RequestSceneAction(objid, operateid);

		NetWorker.getInstance().AddNetCommand(SAction);
	}

	public void sendSceneEnter(SceneAutoWalkRespBody resp,byte mapTypea) {
		if (resp != null && resp.pathInfo != null) {
			// Only the last step of the path is used as the target; with three pathInfo entries,
			// index 2 supplies mapID, sceneID, toX and toY. An empty pathInfo array gives index -1
			// and throws ArrayIndexOutOfBoundsException. The call passes isDefault true, change
			// type 2 and whichMapId 0.
			int i = resp.pathInfo.length - 1;
			sendSceneEnter(resp.pathInfo[i].mapID, resp.pathInfo[i].sceneID, resp.pathInfo[i].toX, resp.pathInfo[i].toY, mapTypea, true,(byte)2,0);
		}
	}
	/**
	 * 进入场景请求
	 */
	public void sendSceneEnter(String mapId, String sceneId, short fromX, short fromY, byte mapType, boolean isDefault,byte m_chageMapType,int whichMapId) {
		// 切换场景时显示加载
		Data.isShowLoading = true;
		// Setting Data.isShowLoading also stops sendSysHeart from counting, so no heartbeat is
		// queued while the scene switch is loading.
		RequestSceneEnter sEnter = new RequestSceneEnter(mapId, sceneId, fromX, fromY, mapType, isDefault,m_chageMapType,whichMapId);
		NetWorker.getInstance().AddNetCommand(sEnter);
	}

	/**
	 * 加载场景资源请求
	 */
	public void sendSceneLoadRes(byte loadType, String resId) {
		RequestSceneLoadRes sLoadRes = new RequestSceneLoadRes(loadType, resId);
		NetWorker.getInstance().AddNetCommand(sLoadRes);
	}

	/**
	 * 同步寻路
	 */
	public void sendSceneSynWalk(byte walkType, String objId, String track) {
		// The map and scene ids come from the current sceneBody, so this may only be called after
		// a scene has been entered and before Release clears sceneBody.
		RequestSceneSynWalk sSynWalk = new RequestSceneSynWalk(walkType, objId, track, getInstance().sceneBody.mapID, getInstance().sceneBody.sceneId);
		NetWorker.getInstance().AddNetCommand(sSynWalk);
	}

	public void sendSysHeart() {
		
		// 游戏界面中每调用300次发送一次心跳
		if(!Data.isShowLoading && Data.viewID() == 10)
		{
			// Example: 299 qualifying calls only raise count; the 300th sets it back to 0 and
			// sends a heartbeat unless isSend is true.
			count ++;
			if(count == 300)
			{
				count = 0;
				if (!isSend)
					getInstance().sendSysHeartBeat();
			}
		}else{
			// Leaving the game view or starting a load resets the count, so the 300 calls must be
			// consecutive qualifying calls.
			count = 0;
		}
	}
	
	/**
	 * 打包发送心跳包
	 */
	public void sendSysHeartBeat() {
		RequestSysHeartBeat sSysHeart = new RequestSysHeartBeat();
		NetWorker.getInstance().AddNetCommand(sSysHeart);
	}
	
	/**
	 * 爬塔进入场景
	 */
	public void sendTowerMapEnter(byte type, String mapId, String sceneId, String nextWayPos, int layer) {
		RequestTowerMapEnter ReqMapEnter = new RequestTowerMapEnter(type, mapId, sceneId, nextWayPos, layer);
		NetWorker.getInstance().AddNetCommand(ReqMapEnter);
	}
	
	public void setRoleData() {
		// Copies the entered scene's map id, scene id, coordinates and facing into the role's
		// scene attributes; sceneBody and RoleModel's role_Body.sceneAttribute must both be
		// non-null.
		RoleModel.getInstance().role_Body.sceneAttribute.curMapID = sceneBody.mapID;
		RoleModel.getInstance().role_Body.sceneAttribute.curSceneID = sceneBody.sceneId;
	
		RoleModel.getInstance().role_Body.sceneAttribute.curMapX = sceneBody.sceneX;
		RoleModel.getInstance().role_Body.sceneAttribute.curMapY = sceneBody.sceneY;
		RoleModel.getInstance().role_Body.sceneAttribute.curAspect = sceneBody.sceneAspect;
	}
	
	public void setSceneListener(SceneEventListener l) {
		// Replaces any previous listener; passing null stops most notifications, but several
		// status cases (61322, 61330, 71315) still call the listener without checking.
		sceneListener = l;
	}

}
