/*
 * Holds the live state of one play session on the map as a single shared instance: the player
 * character, the selected target role and the candidates to cycle through, the skill list, the
 * item cooldown table, the auto-walk route and a temporary equipment preview. Server replies that
 * SceneModel and RoleModel have already parsed are applied by methods such as setBttInfo,
 * setBuffTran, setNpcState, dealSysModel and learnMagic, which find characters through
 * MapControler and change them. Each frame the host calls gameLogic and then onDraw. Touches go
 * through onTouchEvent, which offers each event to a fixed chain of handlers and stops at the
 * first one that takes it. init must run after SceneModel's scene body is filled, because it
 * switches the map from that body. Release tears the state down and clears the shared instance, so
 * the next getInstance builds a fresh one.
 */
package elnofen.data.map.control;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.Log;
import android.view.MotionEvent;

import cn.ralnevan.g13000203.NetGameActivity;

import elnofen.data.Data;
import elnofen.data.role.CharacterBase;
import elnofen.data.role.CharacterFight;
import elnofen.data.role.CharacterGather;
import elnofen.data.role.CharacterMonster;
import elnofen.data.role.CharacterMove;
import elnofen.data.role.CharacterStand;
import elnofen.data.role.CharacterUser;
import elnofen.data.role.XmlSpriteBody;
import elnofen.data.skill.AffectInfo;
import elnofen.data.skill.SkillCommon;
import elnofen.model.FactionModel;
import elnofen.model.IMModel;
import elnofen.model.ItemModel;
import elnofen.model.PayFeeModel;
import elnofen.model.RoleModel;
import elnofen.model.SceneModel;
import elnofen.model.TaskModel;
import elnofen.model.TeamModel;
import elnofen.network.NetWorker;
import elnofen.network.command.response.body.HotKeyBody;
import elnofen.network.command.response.body.ItemData;
import elnofen.network.command.response.body.RoleEquipEffectInfoBody;
import elnofen.network.command.response.body.RoleLabelRespBody;
import elnofen.network.command.response.body.SceneAutoWalkRespBody;
import elnofen.network.command.response.body.SynAttriButeBody;
import elnofen.network.command.response.body.SynMagicRespBody;
import elnofen.scene.menu.Scene_MainMenu;
import elnofen.tool.Tool;
import elnofen.view.widget.Widget_Alert;
import elnofen.view.widget.Widget_GameAlert;
import elnofen.view.widget.Widget_GameChart;
import elnofen.view.widget.Widget_GameKeyInfo;
import elnofen.view.widget.Widget_GatherBar;
import elnofen.view.widget.Widget_HeroMapEnter;
import elnofen.view.widget.Widget_HitCombo;
import elnofen.view.widget.Widget_MagicLearnList;
import elnofen.view.widget.Widget_Menu;
import elnofen.view.widget.Widget_NPCMenu;
import elnofen.view.widget.Widget_PKCountdown;
import elnofen.view.widget.Widget_RoleEquip;
import elnofen.view.widget.Widget_RoleInfo;
import elnofen.view.widget.Widget_TowerEnter;

import java.util.Vector;

public class GameInfo {
	public static final String noDes = "不能到达目标点";
	private static GameInfo instance;
	/**
	 * Labels indexed by the option codes in menuOption. isMenuOnTouch turns each code into its
	 * label by index, and onTouchRoleMenu handles codes 0 to 7. The order here must therefore
	 * match those codes, with code 8 as the entry that only closes the menu.
	 */
	private static final String[] menuString=new String[]{"查看","加为好友","邀请组队","私聊","交易","切磋","击杀","帮派邀请","关闭"};
	/**
	 * init and Release set this to null. Many methods (Release, actionEvent, removeAutoWalk,
	 * resetSkill, setUserStand) dereference it without a check, so they may only be called after a
	 * character has been assigned.
	 */
	public CharacterUser currentCharacter = null; // 只有一个 玩家 当前角色
	//临时用来存放 试穿装备的资源
	public XmlSpriteBody[] tempBody = null; 
	/**
	 * tempBody and tempBodyType are parallel arrays built by checkTempEquip for the try-on
	 * preview. Entry 0 is the item's own part and entry 1, when present, is the secondary weapon
	 * slot. clearTempEquip always drops both together.
	 */
	public byte[] tempBodyType=null;
	/**
	 * The currently selected target. switchMap, setTaskState and releaseTempRole clear it, and the
	 * touch menus act on it.
	 */
	public CharacterBase tempRole = null; //临时要交互的角色
	/**
	 * Candidate targets that switchTempRole rotates through. Create it through getRoleRectList,
	 * which makes it on first use.
	 */
	public Vector<CharacterBase> roleRectList=null;
	
	/**
	 * Item cooldown table allocated by init as 30 rows of {start ms, end ms}. It is indexed by
	 * ItemModel's cdType, so that value must stay below 30.
	 */
	public long[][] cdTime;
	
	/**
	 * Skill list. initMagicList places the normal attack at index 0, and the other methods change
	 * it in place.
	 */
	public Vector<SynMagicRespBody> magicList = null;

	/**
	 * Route received from the server, stepped through by checkAutoWalk. A null value means no
	 * auto-walk is active.
	 */
	public SceneAutoWalkRespBody autoWalkBody = null; //自动行走
	private boolean isAutoWalk;

	private Widget_GameKeyInfo gameKeyInfo = null;
	private GameLabelInfo roleLabelInfo=null;

	public byte[] menuOption=null;
	
	public byte currentKey = -1;
	/**
	 * 4 is the "no direction" value. Key release, actionEvent with a non-zero key, and switchMap
	 * all reset it to 4.
	 */
	public byte showKey = 4; //当前方向状态
	
	/**
	 * isSkipMap and skipMapping are true only while switchMap runs. onTouchEvent ignores every
	 * touch while isSkipMap is set.
	 */
	public boolean isSkipMap = false; //切换场景

	public int clickStauts; //点击状态

	public boolean skipMapping = false;

	/**
	 * When set, onDraw and gameLogic do nothing. The logout-to-menu and exit choices in checkAlert
	 * set it.
	 */
	public boolean isExit;

	/**
	 * Makes init run only once per instance. Release discards the instance, so the next instance
	 * starts with this false again.
	 */
	private boolean isLoadGameInfo;
	
	
	/**
	 * Tap marker shown at the map point the player tapped (footX, footY are map coordinates, not
	 * screen coordinates). gameLogic hides it once the character has no destination left.
	 */
	private boolean isShowFoot;
	private int footX;
	private int footY;


	/**
	 * Created on first call. After Release nulls the field, the next call returns a new instance
	 * with default state.
	 */
	public static GameInfo getInstance(){
		if(instance == null)
			instance = new GameInfo();
		return instance;
	}
	
	public HotKeyInfo getHotKeyInfo(){
		return HotKeyInfo.getInstance();
	}
	
	public Widget_GameKeyInfo getGameKeyInfo(){
		if(gameKeyInfo==null)gameKeyInfo=new Widget_GameKeyInfo();
		return gameKeyInfo;
	}
	
	/**
	 * Releases in a fixed order: widgets and lists first, then the player character, then the
	 * MapControler, HotKeyInfo and SkillCommon singletons, and finally the instance itself.
	 * currentCharacter must be non-null here, because its skill and resources are released without
	 * a check.
	 */
	public void Release() {
		cdTime = null;
		tempBody = null;
		
		if (gameKeyInfo != null) {
			gameKeyInfo.Release();
			gameKeyInfo = null;
		}
		if (roleLabelInfo != null) {
			roleLabelInfo.Release();
			roleLabelInfo = null;
		}
		
		if (magicList != null) {
			magicList.removeAllElements();
			magicList = null;
		}

		autoWalkBody = null;

		if ( roleRectList != null) {
			roleRectList.removeAllElements();
			roleRectList = null;
		}
		
		headBotton = null;
		
		menuOption = null;
		tempBodyType=null;
		imgScroll = null;
		imgTalk = null;
		imgTalks = null;
		rectTalk = null;

		currentCharacter.releaseCurrentSkill();
		currentCharacter.Release();
		currentCharacter = null;
		tempRole = null;

		MapControler.getInstance().Release();

		HotKeyInfo.getInstance().Release();
		SkillCommon.getInstance().Release();
		instance = null;
	}
	
	
	/**
	 * 根据坐标获取方向
	 * @return
	 */
	public byte currentKey(int px,int py) {
		// The joystick is centred at (95, VIEW_HEIGHT-95), and only touches with 0<x<200 and
		// VIEW_HEIGHT-190<y<VIEW_HEIGHT count. Outside that box the result is -1. Inside it, the
		// larger of the horizontal and vertical offsets picks the screen sector: 0 below, 1 right,
		// 2 above, 3 left. Exact diagonals give -1, except below-right, where equal offsets give
		// 0. Example: a touch at (135, VIEW_HEIGHT-60) gives disX=40 and disY=35; both are
		// positive and 40>35, so the key is 1. A touch on the centre gives 0,0 and returns -1.
		int rockerCenterX=95,rockerCenterY=Data.VIEW_HEIGHT - 95;
		byte key = -1;
		try{
			int disX=px - rockerCenterX,disY=py - rockerCenterY;
			if (px >0 && py > Data.VIEW_HEIGHT - 190
					&& px < 200 && py < Data.VIEW_HEIGHT) {
				if(disX>0){
					if(disY>0){
						if(disX<=disY) key=0;
						else key=1;
					}else {
						if(disX<=Math.abs(disY)){
							if(disX<Math.abs(disY)) key=2;
							else key=-1;
						}else key=1;
					}
				}else{
					if(disY>0){
						if(Math.abs(disX)>disY) key=3;
						else if (Math.abs(disX)<disY)key=0;
						else key=-1;
					}else{
						if(Math.abs(disX)>Math.abs(disY)) key=3;
						else if (Math.abs(disX)<Math.abs(disY))key=2;
						else key=-1;
					}
				}
			} else {
				key = -1;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return key;
	}
	
	/**
	 * Only hot keys 5 and 6 are compared (case-insensitively) with the used item id. When one
	 * matches, the cooldown type index is recorded as that hot key's timeType.
	 */
	public void dealHotKeyItemCD(String id,int index){
		if(id.equalsIgnoreCase(getHotKeyInfo().getHotKey(5).keyValue) 
				|| id.equalsIgnoreCase(getHotKeyInfo().getHotKey(6).keyValue))
		getHotKeyInfo().timeType=index;
	}
	
	/**
	 * A negative cdType means the used item has no cooldown. Otherwise the row stores the current
	 * time and the end time. Example: with cdSeconds=3 the end is start+3000 ms. Any hot key
	 * holding the same item then also gets the cooldown type.
	 */
	public void dealBagItemCD(){
		if(ItemModel.getInstance().cdType>=0){
			cdTime[ItemModel.getInstance().cdType][0]=System.currentTimeMillis();
			cdTime[ItemModel.getInstance().cdType][1]=
				cdTime[ItemModel.getInstance().cdType][0]+ItemModel.getInstance().cdSeconds*1000;
			dealHotKeyItemCD(ItemModel.getInstance().usedItemID,ItemModel.getInstance().cdType);
		}
	}

	/**
	 * Any exception is printed and swallowed before isLoadGameInfo becomes true, so a failed init
	 * will run again on the next call. The map is switched from SceneModel's current scene body
	 * before hot keys and labels are applied. The entry-time role labels are applied before the
	 * regular ones, so the regular set updates on top of them.
	 */
	public void init() {
		try{
		if (!isLoadGameInfo) {
			showKey = 4;
			isSkipMap = false;
			isExit = false;
			currentCharacter = null;
			if (headBotton == null)headBotton = Tool.getInstance().loadBitmap("head/headBotton.png");
			
			if (cdTime == null)cdTime = new long[30][2];

			imgScroll = Tool.getInstance().loadBitmap("scene/0.png");
			imgTalk = Tool.getInstance().loadBitmap("scene/5.png");
			imgTalks = Tool.getInstance().loadBitmap("scene/7.png");
			if (rectTalk == null)rectTalk = new Rect();
			clickStauts = 0;

			MapControler.getInstance().switchMap(
					SceneModel.getInstance().sceneBody.mapID,
					SceneModel.getInstance().sceneBody.sceneId,
					SceneModel.getInstance().sceneBody.showType);

			TeamModel.getInstance().resetTeamMember();
			
			setHotKeyInfo(RoleModel.getInstance().hkeyBody);
			setRoleLabel(RoleModel.getInstance().roleLabelRespBodyEnter);
			setRoleLabel(RoleModel.getInstance().roleLabelRespBody);
			
			isSkipMap = false;
			skipMapping = false;
			Data.isShowLoading = false;
			isLoadGameInfo = true;
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows the death alert with a single row of two choices, the weak revive and the full revive,
	 * as alert type 0.
	 */
	public void gotoDieDeal() {
		
		Widget_GameAlert.getInstance().Init("玩家死亡", "很不幸,您已经死亡!使用道具可以原地满血复活,虚弱复活只能在传送点复活!", new String[][]{
				{"虚弱复活", "满血复活" }}, (byte) 0, false);
	}
	
	/**
	 * Pressed state of the channel button, set on DOWN/MOVE inside its box and used on UP by
	 * onTouchChannelButton.
	 */
	boolean isChannelButton = false;
	
	/**
	 * Builds the NPC menu only when the NPC menu widget is hidden and a target exists. There is
	 * one line per SceneModel menu entry plus a final "leave" entry. When an entry has message
	 * data, the line is the column-12 prefix (treated as empty when null, "null" or ""), the entry
	 * title, and column 4 in parentheses; otherwise it is only the title. Example: menuNum=2 gives
	 * three lines, the last being "leave". If menuNum+1 as a byte is not positive, only the
	 * "leave" entry is shown.
	 */
	public void setMenuData(){
		try{
			if (!Widget_NPCMenu.isShowWidget) {
				if (tempRole != null) {
					byte leng=(byte) (SceneModel.getInstance().menuNum + 1);
					if(leng>0){
						String[] texts = new String[leng];
						for (int i = 0; i < leng - 1; i++) {
							if (SceneModel.getInstance().strMenuMessage[i] != null)
							{
								String str = SceneModel.getInstance().strMenuMessage[i][12];
								if (str == null || str.equals("null") || str.equals("")) str = "";
								
								texts[i] =str+" "+ SceneModel.getInstance().sceneNpcMenuBody[i].title + " ("
												+ SceneModel.getInstance().strMenuMessage[i][4] + ")";
							} else
								texts[i] = SceneModel.getInstance().sceneNpcMenuBody[i].title;
						}
						texts[leng - 1] = "离开";
						Widget_NPCMenu.getInstance().setData(tempRole, currentCharacter,
								tempRole.roleDesc, texts);
					}else
						Widget_NPCMenu.getInstance().setData(tempRole, currentCharacter,
								tempRole.roleDesc, new String[]{"离开" });
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 重新初始化整个技能列表
	 * @param magicBodys
	 */
	public void initMagicList(SynMagicRespBody[] magicBodys) {
		// Rebuilds the list from scratch. A seven-character id whose characters 4 to 6 are "001"
		// counts as the normal attack and is inserted at index 0; if several match, the last one
		// ends up first. Every other skill goes through initMagic, which keeps only one entry per
		// magicRes.
		try{
			int i;
			getMagicList().removeAllElements();
			for (i = 0; i < magicBodys.length; i++) {
				if(magicBodys[i].magicId.length() == 7
						&& magicBodys[i].magicId.substring(4, 7)
								.equalsIgnoreCase("001")) {
					//如果是普通攻击就放到最前面
					getMagicList().insertElementAt(magicBodys[i], 0);
				} else {
					initMagic(magicBodys[i]);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Keeps one entry per magicRes. A higher-level duplicate replaces the stored one and moves to
	 * the end of the list. An equal or lower level is ignored.
	 */
	private void initMagic(SynMagicRespBody magicBody) {
		int k = 0;
		while (k < getMagicList().size()) {
			if (magicBody.magicRes.equals(getMagicList().elementAt(k).magicRes)) {
				if (magicBody.magicLevel>getMagicList().elementAt(k).magicLevel) {
					getMagicList().removeElementAt(k);
					getMagicList().addElement(magicBody);
				}
				return;
			}
			k++;
		}
		getMagicList().addElement(magicBody);
	}

	public Vector<SynMagicRespBody> getMagicList() {
		if(magicList==null) magicList=new Vector<SynMagicRespBody>();
		return magicList;
	}

	/**
	 * 添加技能
	 * @param magicBody
	 */
	public void addMagic(SynMagicRespBody magicBody) {
		// Every stored entry with the same magicRes and a lower level is removed. Before each
		// removal, any of hot keys 0 to 4 that points at the old id is rebound on the server to
		// the new id. j-- revisits the index that now holds the next element. The new skill is
		// then appended in every case, and the learn list is refreshed when the role info panel is
		// open.
		int j;
		for (j = 0; j < getMagicList().size(); j++) {
			if (magicBody.magicRes.equals(getMagicList().elementAt(j).magicRes)
					&& magicBody.magicLevel > getMagicList().elementAt(j).magicLevel) {
				for(int i=0;i<5;i++)
				if (getHotKeyInfo().getHotKey(i).keyValue.equalsIgnoreCase(getMagicList().elementAt(j).magicId)) {
					RoleModel.getInstance().sendHotKey((byte)0, getHotKeyInfo().getHotKey(i).keyID, magicBody.magicId);
				}
				getMagicList().removeElementAt(j);
				j--; // 删除后同一位置已是下一个元素
			}
		}
		getMagicList().addElement(magicBody);
		if (Widget_RoleInfo.isShow)
			Widget_MagicLearnList.getInstance().resetMagicList(magicBody);
	}

	/**
	 * 更新技能
	 * @param magicBody
	 */
	public void updataMagic(SynMagicRespBody magicBody) {
		// Replaces the entry with the same magicId at the same position, so the normal attack
		// keeps index 0. Nothing happens if the id is not present.
		int i=0, j = getMagicList().size();
		while (i < j) {
			if (getMagicList().elementAt(i).magicId.equals(magicBody.magicId)) {
				getMagicList().removeElementAt(i);
				getMagicList().insertElementAt(magicBody, i);
				return;
			}
			i++;
		}
	}
	
	/**
	 * 删除技能
	 * @param magicBody
	 */
	public void removeMagic(SynMagicRespBody magicBody) {
		// Removes only the first entry with a matching magicId.
		int j = getMagicList().size();
		for (int i = 0; i < j; i++) {
			if (getMagicList().elementAt(i).magicId.equals(magicBody.magicId)) {
				getMagicList().removeElementAt(i);
				return;
			}
		}
	}

	
	/**
	 * Applies a movement sync for the single role syn_RoleID. The track list is made of
	 * ';'-separated segments with ','-separated fields, and each segment is applied in order.
	 * Players use fields 0 and 1 as x,y and field 4 as the track type, so a player segment needs
	 * at least five fields, and they are skipped in life state 4. Monsters are skipped in life
	 * state 5. They switch to action state 7 when the move type is 3, and otherwise use fields 0,
	 * 1 and 2. An empty field stays 0. Example: the player segment "120,80,0,0,2" gives x=120,
	 * y=80 and type 2.
	 */
	public void dealSysModel(){
		CharacterBase character=
			MapControler.getInstance().getCharacter(SceneModel.getInstance().syn_RoleID);
		String[] trackLists=SceneModel.getInstance().syn_TrackList.split(";");
		if(trackLists!=null){
			for(String trackList:trackLists){
				String[] tracks=trackList.split(",");
				if(character!=null && tracks!=null && tracks.length>0){
					if(character instanceof CharacterUser){
						if(((CharacterUser)character).getIsLifeState()!=4){
							short x=0;short y=0;byte trackType=0;
							if(tracks[0].length()>0) x=Short.parseShort(tracks[0]);
							if(tracks[1].length()>0) y=Short.parseShort(tracks[1]);
							if(tracks[4].length()>0) trackType=Byte.parseByte(tracks[4]);
							((CharacterUser)character).roleState(x, y, trackType);
						}
					}else if(character instanceof CharacterMonster){
						if(((CharacterMonster)character).getIsLifeState()!=5){
							if(SceneModel.getInstance().syn_MoveType==3)
								((CharacterMove)character).setActionState((byte) 7, true);
							else{
								short x=0;short y=0;byte trackType=0;
								if(tracks[0].length()>0) x=Short.parseShort(tracks[0]);
								if(tracks[1].length()>0) y=Short.parseShort(tracks[1]);
								if(tracks[2].length()>0) trackType=Byte.parseByte(tracks[2]);
								((CharacterMonster)character).roleState(x, y, trackType);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Only gatherable NPCs are updated: status 4 hides the gather mark and any other status shows
	 * it, and the beGather flag is copied. Ids not found on the map and other character kinds are
	 * ignored.
	 */
	public void ChanageNpcStatus() {
		int i;
		byte npcNum = SceneModel.getInstance().npc_Num;
		if( npcNum > 0){
			for (i = 0; i < npcNum; i++) {
				CharacterBase npcRole = MapControler.getInstance().getCharacter(SceneModel.getInstance().npcStatusData[i].npcID);
					if(npcRole != null){
						if(npcRole instanceof CharacterGather){
							if (SceneModel.getInstance().npcStatusData[i].npcStatus == 4)
								((CharacterGather)npcRole).isShowGather=false;
							else
								((CharacterGather)npcRole).isShowGather=true;
							npcRole.beGather = SceneModel.getInstance().npcStatusData[i].beGather;
						}
					}
			}
		}
	}
	
	/**
	 * 操作技能学习列表
	 * @param skillBodys
	 */
	public void learnMagic(SynMagicRespBody[] skillBodys) {
		// Dispatches each entry by its type: 1 updates, 2 adds, 3 removes. Any other type is
		// ignored.
		int i;
		if (skillBodys == null || skillBodys.length <= 0) return;
		for (i = 0; i < skillBodys.length; i++) {
			// 操作标识为1 为更新
			switch (skillBodys[i].type) {
			case 1:
				updataMagic(skillBodys[i]);
				break;
			// 操作标识为2 为添加
			case 2:
				addMagic(skillBodys[i]);
				break;
			// 操作标识为3 为删除
			case 3:
				removeMagic(skillBodys[i]);
				break;
			}
		}
	}

	/**
	 * For each effect target the method skips ids not on the map, characters that cannot fight,
	 * and targets in action state 6. Every other target gets an AffectInfo on the source's current
	 * skill. If the player is hit with status 4, map switching is blocked until switchMap sets
	 * isCanSwitchMap back to true. An affect body that is not finished is then handed to
	 * MapControler and detached from the skill, so MapControler owns it from then on.
	 */
	public void effectTemp(CharacterFight scourceRole) {
		CharacterBase destRole;
		int i = 0;
		while (i < SceneModel.getInstance().action_EffectNum) {
			destRole = MapControler.getInstance()
					.getCharacter(SceneModel.getInstance().action_EffectBody[i].id);
			if (destRole == null || !(destRole instanceof CharacterFight)
					|| ((CharacterFight) destRole).checkActionState((short) 6)){
				i++;
				continue;
			}
			
			
			scourceRole.currentSkill.getAffectBody().addAffectInfo(new AffectInfo(
					scourceRole, (CharacterFight) destRole,
					SceneModel.getInstance().action_EffectBody[i]));
			//当前角色受到此状态影响时禁止切换场景
			if (destRole == currentCharacter
					&& SceneModel.getInstance().action_EffectBody[i].status == 4) {
				GameInfo.getInstance().isCanSwitchMap = false; 
			}
			i++;
		}
		if(!scourceRole.currentSkill.getAffectBody().isFinish()){
			MapControler.getInstance().addAffectBody(scourceRole.currentSkill.getAffectBody());
			scourceRole.currentSkill.removeAffectBody();
		}
	}

	/**
	 * Type 1 sets the attribute, type 2 adds to it and type 3 subtracts from it. Example: a
	 * current value of 100 with type 3 and value 30 stores 70. Nothing happens if the list or the
	 * player character is null.
	 */
	public void resetCurrentCharacterAtt(SynAttriButeBody[] attriButeBodys) {
		int i;
		int v=0;
		if (attriButeBodys == null || currentCharacter == null)
			return;
		for (i = 0; i < attriButeBodys.length; i++) {
			switch (attriButeBodys[i].type) {
			// 表示更新
			case 1:
				v= attriButeBodys[i].attributeValue;
				break;

			// 表示添加
			case 2:
				v=currentCharacter.getPropData(attriButeBodys[i].attributeType)+attriButeBodys[i].attributeValue;
				break;
				
			// 表示减少
			case 3:
				v=currentCharacter.getPropData(attriButeBodys[i].attributeType)-attriButeBodys[i].attributeValue;
				break;
			}
			currentCharacter.setPropData(attriButeBodys[i].attributeType,v);
		}
	}
	
	/**
	 * The flags are raised first so that touches are ignored and loading shows while the map
	 * switches. Afterwards targets are cleared and the flags are dropped again, and map switching
	 * is re-enabled. Map types 3 and 7 start the PK countdown, with control type 0 for type 3 and
	 * 1 for type 7; every other map type releases the countdown.
	 */
	public void switchMap() {
		currentKey = -1;
		showKey = 4;
		isSkipMap = true;
		skipMapping = true;
		Data.isShowLoading = true;
		isExit = false;
		if (Widget_GameAlert.isShow)
			Widget_GameAlert.getInstance().Release();
		MapControler.getInstance().switchMap(
				SceneModel.getInstance().sceneBody.mapID,
				SceneModel.getInstance().sceneBody.sceneId,
				SceneModel.getInstance().sceneBody.showType);

		releaseTempRoles();
		clickStauts=0;
		isSkipMap = false;
		skipMapping = false;
		Data.isShowLoading = false;
		isCanSwitchMap = true;
		Widget_HeroMapEnter.isShowWidget=false;
		Widget_TowerEnter.isShowWidget=false;
		if(SceneModel.getInstance().sceneBody.mapType==3
				|| SceneModel.getInstance().sceneBody.mapType==7){
			SceneModel.getInstance().pkControlType=
				(byte) (SceneModel.getInstance().sceneBody.mapType==3?0:1);
			SceneModel.getInstance().pkType=0;
			Widget_PKCountdown.getInstance().onInit();
		}else
			Widget_PKCountdown.getInstance().onRelease();
	}

	private void releaseTempRoles() {
		getRoleRectList().removeAllElements();
		tempRole = null;
	}

	/**
	 * Only acts on a standing NPC target. The player is first set to action state 0, then the
	 * NPC's menu is requested from the server.
	 */
	public void SendNpcMenu() {
		if (tempRole==null)return;
		if (tempRole instanceof CharacterStand) {
			currentCharacter.setActionState((byte) 0, true);
			SceneModel.getInstance().SendSceneNpcMenu(tempRole.roleID);// 传的为该NPC的ID值
		}
	}

	public void setTaskState(){
		if (tempRole==null)return;
		tempRole=null;
	}
	
	/**
	 * Sets the task state on every standing character registered under that NPC id, skipping null
	 * entries.
	 */
	public void setRoleState(String npcID, byte taskState){
		for(CharacterStand cs:MapControler.getInstance().getCharacters(npcID)){
			if(cs!=null)
			cs.taskState=taskState;
		}
	}
	
	public void setUserStand() {
		currentCharacter.setActionState((byte) 0, true);
	}

	/**
	 * Sends task control code "3" for the given task, using the NPC id of the selected target. It
	 * only acts when the target is a standing NPC.
	 */
	public void SendTaskDeal(String taskID, int listIndex) {
		try {
			if (tempRole==null)return;
			if (tempRole instanceof CharacterStand) {
				TaskModel.getInstance().sendTaskControl("3", taskID, tempRole.npcID, listIndex);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Switching needs at least two candidates.
	 */
	public boolean isCanSwitchTempRole(){
		return getRoleRectList().size()>1;
	}
	
	/**
	 * Moves to the next candidate and wraps around at the end. Example: with three candidates and
	 * the target at index 2, the next is index 0. A target not in the list gives indexOf -1 and so
	 * selects index 0.
	 */
	public void switchTempRole(){
		if(isCanSwitchTempRole()){
			int i=getRoleRectList().indexOf(tempRole);
			tempRole=getRoleRectList().elementAt((i+1)%getRoleRectList().size());
		}
	}
	
	/**
	 * For a player target, the option codes depend on the map. A city offers all nine. Other maps
	 * leave out trade (4), and map types 3 and 7 also leave out duel (5) and kill (6). A standing
	 * NPC target instead asks the server for its menu.
	 */
	public void isMenuOnTouch(){
		if(tempRole==null)return;
		if(tempRole instanceof CharacterUser){
			if(MapData.getInstance().isMapCity())//城市状态
				menuOption=new byte[]{
					0,1,2,3,4,5,6,7,8		//查看 加为好友 邀请组队 私聊 交易 切磋 击杀 帮派邀请 关闭
			 };
			else {
				 if(SceneModel.getInstance().sceneBody.mapType!=3 && SceneModel.getInstance().sceneBody.mapType!=7)
					menuOption=new byte[]{
						0,1,2,3,5,6,7,8		//查看 加为好友 邀请组队 私聊 切磋 击杀 帮派邀请 关闭
				 };
				else
					menuOption=new byte[]{
						0,1,2,3,7,8		//查看,加为好友,邀请组队,私聊,帮派邀请,关闭
				 };
			}
			String[] texts=new String[menuOption.length];
			for(int i=0;i<texts.length;i++){
				texts[i]=menuString[menuOption[i]];
			}
			Widget_Menu.getInstance().init(texts,menuOption);
		}else if(tempRole instanceof CharacterStand){
			SceneModel.getInstance().SendSceneNpcMenu(tempRole.roleID);
		}
	}
	
	/**
	 * Gathering only starts if the target allows it and the gather bar is not already showing.
	 */
	public void isCaiJiOnTouch(){
		if(tempRole==null)return;
		if(tempRole instanceof CharacterGather){
			if(!tempRole.beGather)return;
			if(!Widget_GatherBar.isShowWidget)
				Widget_GatherBar.getInstance().setState(true); //采集
		}
	}
	
	/**
	 * The talk button (imgTalk, imgTalks, imgScroll) is loaded in init and drawn by onDrawTalk.
	 * headBotton is the pressed highlight drawn over a head portrait.
	 */
	private Bitmap imgScroll = null;
	private Bitmap imgTalk = null;
	private Bitmap imgTalks = null;
	private Bitmap headBotton=null;
	/** 滚动 **/
	private int showIndex = 0;
	/**
	 * Hit area of the talk button. init creates it empty, so it contains no point until onDrawTalk
	 * has set its bounds once.
	 */
	private Rect rectTalk = null;
	/**
	 * Pressed highlights for the player head and the target head. They are set on DOWN/MOVE inside
	 * the head boxes and cleared on UP or when the finger moves out.
	 */
	boolean isHeadBotton=false;
	boolean isTempHeadBotton=false;
	/**
	 * True from a DOWN on the talk button until the next UP, which then opens the chat panel.
	 */
	boolean isActionDown = false;
	public boolean isShowTeach = true;
	/**
	 * Cleared by effectTemp when the player is hit with status 4, and set again by switchMap.
	 */
	public boolean isCanSwitchMap = true;
	
	/**
	 * Drawn back to front: map, player head and highlight, channel button, target head, team
	 * heads, role labels, then talk button, tap marker, virtual keys and hit combo. Nothing is
	 * drawn while exiting or before the player character exists.
	 */
	public void onDraw(Canvas g, Paint paint) {
		try { 
			if (isExit || currentCharacter==null)
				return;
			// 地图  下面层 动画和静态资源
			MapControler.getInstance().onDraw(g, paint);
			// 角色头像
			if (currentCharacter != null) {
				currentCharacter.drawHead(g, paint, -8, 16);
				if (isHeadBotton) 
					g.drawBitmap(headBotton, 10, 0, paint);
			}
			NetGameActivity.channelmgr.drawEnterButton(g, 345, 5, paint);
			if (tempRole != null) {
				tempRole.drawHead(g, paint, 160, 16);
				if(isTempHeadBotton)
					g.drawBitmap(headBotton, 160, 16, paint);
			}
		
			TeamModel.getInstance().drawMemberHead(g, paint, 40, 90);
	
			getRoleLabelInfo().onDraw(g, paint);
			// REPLACE resets the clip to the whole view, so a clip left by the earlier drawing
			// does not cut off the layers drawn after it.
			g.clipRect((float)0, (float)0, (float)Data.VIEW_WIDTH, (float)Data.VIEW_HEIGHT, Region.Op.REPLACE);
			onDrawTalk(g, paint);
			onDrawFoot(g, paint);
			// 虚拟按键
			getGameKeyInfo().onDraw(g, paint);
			Widget_HitCombo.getInstance().onDraw(g, paint, 528, 110);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Draws frame showIndex % 3 of the 65x65 scroll strip. The talk hit area is set here, so a
	 * touch before the first draw never hits it.
	 */
	private void onDrawTalk(Canvas g, Paint paint) {
		try {
			if (imgTalk != null && !imgTalk.isRecycled())
				g.drawBitmap(imgTalk, 205, Data.VIEW_HEIGHT - 11, paint);
			if (imgScroll != null && imgTalks != null) {
				Tool.getInstance().cuteImage(g, paint,imgScroll, 210,
						Data.VIEW_HEIGHT - 62, 65, 65, showIndex % 3, 0);
				g.drawBitmap(imgTalks, 225, Data.VIEW_HEIGHT - 35, paint);
				if(rectTalk!=null) 
					rectTalk.set(210, Data.VIEW_HEIGHT - 70,280, Data.VIEW_HEIGHT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		g.clipRect((float)0, (float)0, (float)Data.VIEW_WIDTH, (float)Data.VIEW_HEIGHT, Region.Op.REPLACE);
	}
	
	/**
	 * Map coordinates become screen coordinates by subtracting the map scroll offset.
	 */
	private void onDrawFoot(Canvas g, Paint paint) {
		try{
			if (isShowFoot)
				MapControler.getInstance().getSpriteBottom().playAnimation(
						g, paint, footX - MapControler.getInstance().mapX,
						footY - MapControler.getInstance().mapY, 0);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * While the talk button is held, showIndex advances one frame per tick and stops at 2.
	 */
	public void gameLogic() {
		if (!isExit) {
			
			if (isActionDown) {
				showIndex++;
				if (showIndex > 2)
					showIndex = 2;
			}
			
			// 地图总逻辑
			MapControler.getInstance().gameLogic();
			// 按键
			getGameKeyInfo().gameLogic();
			if (currentCharacter != null&&
					!currentCharacter.isHaveDestination())
				isShowFoot=false;
		}
	}

	/**
	 * Any key event cancels auto-walk. Key 0 (a joystick direction) also clears the tapped
	 * destination; every other key resets the shown direction to 4.
	 */
	public void actionEvent(byte keyIndex) {
		removeAutoWalk();// 自动寻路
		
		switch (keyIndex) {
		case 0:
			currentCharacter.removeDestination();
			break;
		default:
			showKey = 4;
			break;
		}
	}

	/**
	 * Two fixed screen boxes: 630–730 by 356–456 gives 0, and 730–830 by 230–340 gives 1. Example:
	 * (650, 400) returns 0. Everything else returns -1.
	 */
	public byte AttackKey(int px, int py) {
		byte key = -1;
		if (px >= 630 && py >= 356 && px <= 730
				&& py <= 456) {
			key = 0; // common skill
		} else if (px >= 730 && py >= 230 && px <= 830
				&& py <= 340) {
			key = 1;
		}
		return key;
	}
	
	
	/**
	 * The order is the priority: role labels, mini-map, channel button, target head, player head,
	 * then the PK countdown, which blocks the rest, then the virtual keys, and only then the map
	 * itself. The first handler that returns true ends the chain.
	 */
	public void onTouchEvent(MotionEvent event) {
		try{
			if (isSkipMap)return;
			if(getRoleLabelInfo().onTouchEvent(event)) return;
			if(onTouchLittleMap(event)) return;
			if(onTouchChannelButton(event))return;
			if(onTouchTempRoleInfo(event))return;
			if(onTouchHeadRoleInfo(event)) return;
			if (Widget_PKCountdown.isShowWidget)return;
			if (getGameKeyInfo().onTouchEvent(event))return;
			onTouchGame(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * rectTalk must already exist (init creates it). A DOWN on the talk button starts the press,
	 * and the following UP opens the chat panel.
	 */
	public void onTouchGame(MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN: {
			int px = (int)event.getX();
			int py = (int)event.getY();
			if (rectTalk.contains(px, py)) {
				showIndex = 0;
				isActionDown = true; // 鼠标按下
			}
			onKeyPressed(px,py,event.getAction());
			break;
		}
		case MotionEvent.ACTION_UP:
			showKey = 4;
			if (isActionDown) {
				isActionDown = false;
				// 打开面板
				Widget_GameChart.isShowWidget = true;
				showIndex = 0;
			}
			onKeyRelease();
			break;
		case MotionEvent.ACTION_MOVE:
			onKeyPressed((int)event.getX(),(int)event.getY(),event.getAction());
			break;
		}
	}
	
	/**
	 * 点击地图点，移动到该点
	 * @param px
	 * @param py
	 */
	void onKeyDestination(int px,int py){
		// 地图点 = 屏幕点 + 地图偏移量
		removeAutoWalk();
		// The map point is the screen point plus the map scroll offset, cast to short. Example:
		// mapX=300 and px=100 give a destination x of 400. The same point is stored for the tap
		// marker.
		currentCharacter.removeDestination();
		currentCharacter.setDestination(
				(short) (MapControler.getInstance().mapX + px),
				(short) (MapControler.getInstance().mapY + py));
		isShowFoot=true;
		footX = MapControler.getInstance().mapX + px;
		footY = MapControler.getInstance().mapY + py;
	}

	/**
	 * A joystick direction walks the player, stops automatic skill use and clears any destination.
	 * Otherwise only a DOWN above the bottom 65 pixels sets a move destination, so dragging on the
	 * map does not keep re-targeting.
	 */
	public void onKeyPressed(int px,int py,int action){
		currentKey = currentKey(px,py);
		if(currentKey >= 0 && currentKey<=3){
			showKey = currentKey;
			if(currentCharacter!=null)currentCharacter.onKeyPressed(currentKey);
			AutoAttack.getInstance().stopAutoUseSkill();
			actionEvent((byte) 0);
		}else if(action == MotionEvent.ACTION_DOWN && py < Data.VIEW_HEIGHT - 65)
			onKeyDestination(px,py);
	}
	
	/**
	 * The player character is told the key was released, then actionEvent with -1 resets the shown
	 * direction.
	 */
	public void onKeyRelease(){
		if(currentCharacter!=null)currentCharacter.onKeyRelease();
		actionEvent((byte) -1);
	}
	
	/**
	 * Returns false only when the alert does not take the touch (-1) or the alert is type 4. Every
	 * other touch, including DOWN and MOVE, counts as consumed, but choices are handled only on
	 * UP. Action 0 is the confirm choice: type 2 answers a team invite, type 5 accepts a PK invite
	 * from the first listed member, and types 6 and 7 log out, with 7 also returning to the main
	 * menu and releasing network data. Type 8 exits, type 11 exchanges the bag, and type 12 opens
	 * the pay list. Types 9 and 52 send the chosen action index, and type 10 exits on any choice.
	 */
	public boolean checkAlert(MotionEvent event){
		int action = Widget_Alert.getInstance().callAction(event);
		if (action == -1) return false;
		if (event.getAction() == MotionEvent.ACTION_UP) {
			switch (Widget_Alert.getInstance().action_Type) {
			case 1:
				switch (action) {
				case 0:
					Widget_Alert.getInstance().Release();
					break;
				case 1:
					Widget_Alert.getInstance().Release();
					break;
				}
				break;
			case 2:
				switch (action) {
				case 0:
					Widget_Alert.getInstance().Release();
					TeamModel.getInstance().sendHandleInviet((byte) action, TeamModel.getInstance().srcRoleID);
					break;
				case 1:
					Widget_Alert.getInstance().Release();
					break;
				}
				break;
			case 4:
				return false;
			case 5:
				switch (action) {
				case 0:
					Widget_Alert.getInstance().Release();
					if (SceneModel.getInstance().pkRoleNum > 0) {
						SceneModel.getInstance().SendPKHandleInviet(SceneModel.getInstance().pkInvietType, "",
								SceneModel.getInstance().pkControlType,
								SceneModel.getInstance().pkMemberBody[0].roleID);
					}
					break;
				case 1:
					Widget_Alert.getInstance().Release();
					break;
				}
				break;
			case 6:
				switch (action) {
				case 0:
					RoleModel.getInstance().sendRoleLogout((byte) 1);
					Data.isShowLoading = true;
					Widget_Alert.getInstance().Release();
					Data.roleLogoutType = 0;
					break;
				case 1:
					Widget_Alert.getInstance().Release();
					break;
				}
				break;
			case 7:
				switch (action) {
				case 0:
					RoleModel.getInstance().sendRoleLogout((byte) 1);
					Data.isShowLoading = true;
					Widget_Alert.getInstance().Release();
					Data.roleLogoutType = -1;
					NetGameActivity.instance.changeCurScene(new Scene_MainMenu());
					isExit = true;
					NetWorker.getInstance().releaseData();
					break;
				case 1:
					Widget_Alert.getInstance().Release();
					break;
				}
				break;
			case 8:
				if (action == 0) {
					Widget_Alert.getInstance().Release();
					isExit = true;
					NetGameActivity.instance.exitGame();
				}
				break;
			case 9:
				if (action != -1) {
					Widget_Alert.getInstance().Release();
					FactionModel.getInstance().SendFactionControl((byte) 1, (byte) action,
							FactionModel.getInstance().destRoleId);
				}
				break;
			case 10:
				NetGameActivity.instance.exitGame();
				break;
			case 11:
				switch (action) {
				case 0:
					RoleModel.getInstance().SendRoleExchangeBag();
					Widget_Alert.getInstance().Release();
					break;
				case 1:
					Widget_Alert.getInstance().Release();
					break;
				}
				break;
			case 12:
				switch (action) {
				case 0:
					PayFeeModel.getInstance().SendPayList();
					Widget_Alert.getInstance().Release();
					break;
				case 1:
					Widget_Alert.getInstance().Release();
					break;
				}
				break;
			case 52:
				ItemModel.getInstance().SendDealTranUserTransferItem(ItemModel.getInstance().roleID, (byte) action);
				Widget_Alert.getInstance().Release();
				break;
			}
		}
		return true;
	}
	
	/**
	 * Returns true whenever the role menu is open, even if the touch picks nothing. A valid pick
	 * acts on the selected target and then closes the menu. Options 4 to 7 also require the target
	 * to be another player. Role ids are parsed from the target's string id.
	 */
	public boolean onTouchRoleMenu(MotionEvent event){
		if (Widget_Menu.getInstance().isMenu)
		{
			byte id = Widget_Menu.getInstance().onTouchMenu(event);
            if (id >= 0)
            {
                switch (id)
                {
                    // 查看
                    case 0:
                    	if (tempRole!=null)
							RoleModel.getInstance().SendRoleLookRoleInfo(Integer.valueOf(tempRole.roleID));
                        break;
                    case 1:
                    	if (tempRole!=null)
							IMModel.getInstance().SendRelationOperationAction((byte)0,
									(byte)0,tempRole.roleName, Integer.parseInt(tempRole.roleID));
                        break;
                    case 2:
                    	if (tempRole!=null)
							TeamModel.getInstance().sendInvietMember(Integer.parseInt(tempRole.roleID));
                        break;
                    case 3:
                    	if (tempRole!=null){
							Widget_GameChart.getInstance().setRoleData(tempRole.roleID,tempRole.roleName);
							Widget_GameChart.getInstance().setSendType((byte)1);
							Widget_GameChart.isShowWidget=true;
                    	}
                        break;
                    case 4:
                    	//tempRole可能为空
                    	if (tempRole!=null && tempRole instanceof CharacterUser)
							ItemModel.getInstance().SendTranUserTransferItem(Integer.valueOf(tempRole.roleID));
                        break;
                    case 5:
                    	if (tempRole!=null && tempRole instanceof CharacterUser)
							SceneModel.getInstance().SendPKInviet((byte) 0, Integer.valueOf(tempRole.roleID));
                        break;
                    case 6:
                    	if (tempRole!=null && tempRole instanceof CharacterUser)
							SceneModel.getInstance().SendPKInviet((byte) 1, Integer.valueOf(tempRole.roleID));
                        break;
                    case 7:
                    	if (tempRole!=null && tempRole instanceof CharacterUser)
                    		FactionModel.getInstance().SendFactionInvite(tempRole.roleName);
                        break;
                }
                Widget_Menu.getInstance().Release();
            }
		}else return false;
		return true;
	}

	
	/**
	 * Any touch inside the mini-map box (exclusive bounds) is consumed, but the world map is
	 * requested only on UP.
	 */
	private boolean onTouchLittleMap(MotionEvent event){
		int px = (int)event.getX();
		int py = (int)event.getY();
		if(px > MapControler.getInstance().lmx
				&& py < MapControler.getInstance().lmy + MapControler.getInstance().lmh
				&& px < MapControler.getInstance().lmx + MapControler.getInstance().lmw
				&& py > MapControler.getInstance().lmy ){
			if(event.getAction() == MotionEvent.ACTION_UP){
				SceneModel.getInstance().SendSceneWorldMap((byte)0);
			}
			return true;
		} else return false;
	}
	
	/**
	 * The 70x70 box starting at (160,16) matches where onDraw puts the target's head. Moving out
	 * of it clears the highlight, so releasing after dragging away does not open the menu.
	 */
	public boolean onTouchTempRoleInfo(MotionEvent event){
		int px = (int)event.getX();
		int py = (int)event.getY();
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if(px>160 && px<230 && py>16 && py<86) {
				isTempHeadBotton=true;
				return true;
			}else 
				isTempHeadBotton=false;
			break;
		case MotionEvent.ACTION_UP:
			if(isTempHeadBotton){
				isTempHeadBotton=false;
				//打开目标角色 右键菜单
				isMenuOnTouch();
				return true;
			}
			break;
		}
		return false;
	}
	
	/**
	 * The top-left 70x70 box covers the player's head. A press and release inside it opens the
	 * role info panel for the player.
	 */
	public boolean onTouchHeadRoleInfo(MotionEvent event){
		int px = (int)event.getX();
		int py = (int)event.getY();
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if(px<70 && py<70) {
				isHeadBotton=true;
				return true;
			}else 
				isHeadBotton=false;
			break;
		case MotionEvent.ACTION_UP:
			if(isHeadBotton){
				isHeadBotton=false;
				Widget_RoleInfo.getInstance().Init(currentCharacter);
				return true;
			}
			break;
		}
		return false;
	}
	
	/**
	 * The box x 345–420, y below 70 covers the channel button drawn at (345,5). A release after
	 * pressing inside it enters the channel.
	 */
	public boolean onTouchChannelButton(MotionEvent event){
		int px = (int)event.getX();
		int py = (int)event.getY();
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if(py<70 && px<420 && px>345) {
				isChannelButton=true;
				return true;
			}else 
				isChannelButton=false;
			break;
		case MotionEvent.ACTION_UP:
			if(isChannelButton){
				isChannelButton=false;
				NetGameActivity.channelmgr.enter();
				return true;
			}
			break;
		}
		return false;
	}
	
	/**
	 * Only acts while a route exists. A player still in walk state 1 is set back to action state
	 * 0.
	 */
	public void removeAutoWalk() {
		if (autoWalkBody == null)
			return;
		isAutoWalk = false; 
		autoWalkBody = null;
		if (currentCharacter.checkActionState((short) 1)){
			currentCharacter.setActionState((byte) 0, true);
		}
	}
	
	/**
	 * Each call walks to the current step, but only if the step's map and scene match the loaded
	 * ones, and then advances the step index. A finished route, or a step on another map, leaves
	 * the state unchanged.
	 */
	public void checkAutoWalk() {
		try{
			if (autoWalkBody==null||autoWalkBody.checkNextFinish()
					|| autoWalkBody.getWalk() == null
					|| !MapData.getInstance().mapID.equalsIgnoreCase(autoWalkBody.getWalk().mapID) 
					|| !MapData.getInstance().sceneID.equalsIgnoreCase(autoWalkBody.getWalk().sceneID))
				return;
			isAutoWalk = true; 
			currentCharacter.setDestination(autoWalkBody.getWalk().toX, autoWalkBody.getWalk().toY);
			autoWalkBody.upIndex();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Any previous route and destination are cleared before the new route starts at its first
	 * step.
	 */
	public void addAutoWalk(SceneAutoWalkRespBody walkBody) {
		removeAutoWalk();
		currentCharacter.removeDestination();
		autoWalkBody=null;
		autoWalkBody=walkBody;
		checkAutoWalk();
	}

	/**
	 * True only while a route was started and the player is still in walk state 1.
	 */
	public boolean isAutoWalk() {
		return isAutoWalk&& currentCharacter.checkActionState((short) 1);
	}
	
	/**
	 * Applies a combat action from the server. The cost is added to property 7 only when that
	 * value is above 0. Example: 50 with a cost of -10 gives 40, while 0 stays 0. When the player
	 * is the source, walking stops. A skill that is not the hot key 0 skill then starts its own
	 * cooldown and puts the common cooldown on every other skill. The source must be a fighting
	 * character: its current skill is replaced when its id differs from the action's resource id,
	 * and the effects are then applied.
	 */
	public void setBttInfo() {
		try{
			Widget_HitCombo.getInstance().Init(
					SceneModel.getInstance().currHitCombo);

			CharacterBase character=MapControler.getInstance().getCharacter(SceneModel.getInstance().action_ScrID);
			if(character == null)return;
			if (SceneModel.getInstance().action_ConsumeCmp != 0) {//消耗	
				int propData=character.getPropData(7);
				character.setPropData(7, propData>0?(propData+SceneModel.getInstance().action_ConsumeCmp):propData);
			}
			if (character == currentCharacter) {
				(currentCharacter).removeDestination(); // 移除当前目的地
				removeAutoWalk();// 自动寻路
				SynMagicRespBody mbody = getMagic(SceneModel.getInstance().action_MagicId);
				//当前使用技能不是普通物理攻击的时候
				if (mbody != null && !mbody.magicId.equalsIgnoreCase(getHotKeyInfo().getHotKey(0).keyValue)) {
					mbody.setCD();
					for (int i=0;i<getMagicList().size();i++) {
						if (mbody == getMagicList().elementAt(i))
							continue;
						getMagicList().elementAt(i).setCDCommon();//时间设置为也给公共冷却时间，但是会堆积。
					}
				}
			}
			if (((CharacterFight)character).currentSkill!=null && 
					!SceneModel.getInstance().action_MagicResId.equalsIgnoreCase(((CharacterFight)character).currentSkill.id)) {
				((CharacterFight)character).releaseCurrentSkill();
			}
			if (((CharacterFight)character).currentSkill==null)
				((CharacterFight)character).useSkill(SceneModel.getInstance().action_MagicResId);
			if(character instanceof CharacterUser){
				((CharacterUser) character).setMoveRange(SceneModel.getInstance().moveRange);
			}
			effectTemp((CharacterFight)character);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Applies hp and mp changes to a fighting character and puts it into action state 6 when the
	 * server reports it dead.
	 */
	public void setBuffEffectTran() {
		CharacterBase character=MapControler.getInstance().getCharacter(SceneModel.getInstance().id);
		if (character!=null && character instanceof CharacterFight) {
			((CharacterFight) character).offectHp(SceneModel.getInstance().CHP, false);
			((CharacterFight) character).offectMp(SceneModel.getInstance().CMP);
			if(SceneModel.getInstance().dead)
				((CharacterFight) character).setActionState((byte) 6, true);
		}
	}
	
	/**
	 * 处理buffer
	 */
	public void setBuffTran() {
		// Properties 4 to 7 receive the values named MHP, MMP, CHP and CMP. Then the state flags,
		// the attribute changes and each buff entry are applied, in that order. Ids that are
		// missing or belong to non-fighting characters are ignored.
		CharacterBase base=MapControler.getInstance().getCharacter(SceneModel.getInstance().id);
		if(base == null || !(base instanceof CharacterFight))return;
		CharacterFight character=(CharacterFight) base;

		character.setPropData(4, SceneModel.getInstance().MHP);
		character.setPropData(5, SceneModel.getInstance().MMP);
		character.setPropData(6, SceneModel.getInstance().CHP);
		character.setPropData(7, SceneModel.getInstance().CMP);
		character.dealBState(SceneModel.getInstance().BSTAT, SceneModel.getInstance().BSTATVAL);
		
		setAttributeTran(character,SceneModel.getInstance().syn_AttriButeBody);
		
		if(SceneModel.getInstance().synBuffRespBody==null)return;
		for (int i = 0; i < SceneModel.getInstance().synBuffRespBody.length;i++) {
			character.dealBuff(SceneModel.getInstance().synBuffRespBody[i],
					SceneModel.getInstance().ctype);
		}
	}
	
	/**
	 * 逐条处理属性变化
	 * @param character
	 * @param attriButeBodys
	 */
	public void setAttributeTran(CharacterBase character,SynAttriButeBody[] attriButeBodys){
		// Each entry is passed to the character in order. A null list does nothing.
		int i=0;
		if(attriButeBodys==null)return;
		while(i < attriButeBodys.length){
			character.dealAttribute(attriButeBodys[i]);
			
			i++;
		}
	}
	
	/**
	 * Only type 0 is handled. If the role is on the map, its attributes are changed. If it is a
	 * team member, attribute types 4 to 7 are also copied into TeamModel's mhp, mmp, chp and cmp
	 * arrays at its team index.
	 */
	public void setCommonDataResp(int roleID,byte type, SynAttriButeBody[] attriButeBodys) {
		CharacterBase character = null;
		switch (type) {
		case 0:
			if( attriButeBodys==null )break;
			character=MapControler.getInstance().getCharacter(String.valueOf(roleID));
			if(character!=null) setAttributeTran(character,attriButeBodys);
			byte _index=isTeam(String.valueOf(roleID));
			if(_index!=-1)
				for(int i=0;i<attriButeBodys.length;i++)
					switch(attriButeBodys[i].attributeType){
					case 4:
						TeamModel.getInstance().mhp[_index] = attriButeBodys[i].attributeValue;
						break;
					case 5:
						TeamModel.getInstance().mmp[_index] = attriButeBodys[i].attributeValue;
						break;
					case 6:
						TeamModel.getInstance().chp[_index] = attriButeBodys[i].attributeValue;
						break;
					case 7:
						TeamModel.getInstance().cmp[_index] = attriButeBodys[i].attributeValue;
						break;
					}
			break;
		}
	}
	/**
	 * Both setDaZuo and clearDaZuo accept a role id or a character and do nothing when the id is
	 * not on the map.
	 */
	public void setDaZuo(int roleID){
		setDaZuo(MapControler.getInstance().getCharacter(String.valueOf(roleID)));
	}
	public void setDaZuo(CharacterBase base){
		if(base==null)return;
		base.setIsDaZuo(true);
	}
	
	public void clearDaZuo(int roleID){
		clearDaZuo(MapControler.getInstance().getCharacter(String.valueOf(roleID)));
	}
	public void clearDaZuo(CharacterBase base){
		if(base==null)return;
		base.setIsDaZuo(false);
	}
	
	/**
	 * Returns the member's index in TeamModel's arrays by comparing ids as strings
	 * case-insensitively, or -1 if the role is not a member.
	 */
	private byte isTeam(String RoleID) {
		if (TeamModel.getInstance().memberCount > 0) {
			for (byte i = 0; i < TeamModel.getInstance().memberCount; i++)
				if (String.valueOf(TeamModel.getInstance().roleID[i]).equalsIgnoreCase(RoleID))
					return i;
		}
		return -1;
	}

	public void setHotKeyInfo(HotKeyBody[] hotKeyBodys) {
		if(hotKeyBodys==null)return;
		for(int i=0;i<hotKeyBodys.length;i++){
			getHotKeyInfo().setHotKey(hotKeyBodys[i]);
		}
	}

	/**
	 * Coordinates outside 0 to width and 0 to height (the bounds themselves allowed) need a reset.
	 */
	private boolean isCanResetCoord() {
		if (currentCharacter == null) return false;
		short roleX = currentCharacter.getRoleX();
		short roleY = currentCharacter.getRoleY();
		// 角色坐标超出地图范围时需要重置
		return roleX < 0 || roleY < 0 || roleX > MapData.getInstance().getMapWidth()
				|| roleY > MapData.getInstance().getMapHeight();
	}

	/**
	 * The current skill is released even when no reset is needed. Show type 0 moves the player to
	 * the scene body's djX/djY, and type 1 moves it to the map centre (a width of 2000 gives
	 * x=1000). Other types keep the position, but the map offset is still recalculated.
	 */
	public void resetCoord() {
		currentCharacter.releaseCurrentSkill();
		if (!isCanResetCoord()) return;
		switch (MapData.getInstance().sceneShowType) {
		case 0:
			currentCharacter.setRoleX(SceneModel.getInstance().sceneBody.djX);
			currentCharacter.setRoleY(SceneModel.getInstance().sceneBody.djY);
			break;
		case 1:
			currentCharacter.setRoleX((short) (MapData.getInstance().getMapWidth() >> 1));
			currentCharacter.setRoleY((short) (MapData.getInstance().getMapHeight() >> 1));
			break;
		}
		MapControler.getInstance().resetMapXY(currentCharacter);
	}

	/**
	 * Type 0 creates the NPC if it is absent. Otherwise a fighting NPC gets its state, position,
	 * hp/mp, buffs and draw order refreshed, and a gatherable one gets its visibility and gather
	 * flag refreshed. Type 1 removes the NPC, and type 2 removes and recreates it.
	 */
	public void setNpcState() {
		CharacterBase character=MapControler.getInstance().getCharacter(SceneModel.getInstance().npcBody.npcSeq);
		Log.v("debug", "ddddddnpcBody.npcSeq==========="+SceneModel.getInstance().npcBody.npcSeq+",ddddnpcBody.npcName=="+SceneModel.getInstance().npcBody.npcName);
		switch (SceneModel.getInstance().npcBodyType) {
		case 0:
			if (character == null) {
				character = MapControler.getInstance().createNpc(SceneModel.getInstance().npcBody);
				if (character!=null)MapControler.getInstance().addCharacter(character);
			}else {
				if (character instanceof CharacterFight) {
					((CharacterFight) character).setIsLifeState(SceneModel.getInstance().npcBody.STAT);
					((CharacterFight) character).setRoleX(SceneModel.getInstance().npcBody.sceneAttribute.curMapX);
					((CharacterFight) character).setRoleY(SceneModel.getInstance().npcBody.sceneAttribute.curMapY);
					((CharacterFight) character).setPropData(4, SceneModel.getInstance().npcBody.npcMHP);
					((CharacterFight) character).setPropData(5, SceneModel.getInstance().npcBody.npcMMP);
					((CharacterFight) character).setPropData(6, SceneModel.getInstance().npcBody.npcCHP);
					((CharacterFight) character).setPropData(7, SceneModel.getInstance().npcBody.npcCMP);
					((CharacterFight) character).setActionState((byte) 0,true);
					((CharacterFight) character).dealState(SceneModel.getInstance().npcBody.STAT, 0);
					((CharacterFight) character).dealBState(SceneModel.getInstance().npcBody.BSTAT, 0);
					if (SceneModel.getInstance().npcBody.commonBuffBodys != null) {
						for (int i = 0; i < SceneModel.getInstance().npcBody.commonBuffBodys.length; i++)
							((CharacterFight) character).addBuff(
									SceneModel.getInstance().npcBody.commonBuffBodys[i],
									(byte) 0);
					}
					if (SceneModel.getInstance().npcBody.usefulBuffBodys != null) {
						for (int i = 0; i < SceneModel.getInstance().npcBody.usefulBuffBodys.length; i++)
							((CharacterFight) character).addBuff(
									SceneModel.getInstance().npcBody.usefulBuffBodys[i],
									(byte) 1);
					}
					if (SceneModel.getInstance().npcBody.harmfulBuffBodys != null) {
						for (int i = 0; i < SceneModel.getInstance().npcBody.harmfulBuffBodys.length; i++)
							((CharacterFight) character).addBuff(
									SceneModel.getInstance().npcBody.harmfulBuffBodys[i],
									(byte) 2);
					}
					MapControler.getInstance().resetCharacterIndex(character);
				}else if (character instanceof CharacterGather) {
					if (SceneModel.getInstance().npcBody.STAT == 4) {
						((CharacterGather)character).isShowGather=false;
					}else {
						((CharacterGather)character).isShowGather=true;
					}
					((CharacterGather)character).beGather = SceneModel.getInstance().npcBody.beGather;
				}
			}
			break;
		case 1:
			if (character != null)
					MapControler.getInstance().removeCharacter(character);
			break; 
		case 2:
			if (character != null)
				MapControler.getInstance().removeCharacter(character);
			character = MapControler.getInstance().createNpc(SceneModel.getInstance().npcBody);
			if (character!=null)MapControler.getInstance().addCharacter(character);
			break; 
		}
	}
	
	/**
	 * 设置玩家左上角标识状态
	 * @param roleLabelRespBodys
	 */
	public void setRoleLabel(RoleLabelRespBody[] roleLabelRespBodys){
		// Applies each label update in order. A null array does nothing.
		if(roleLabelRespBodys==null)return;
		for(int i=0;i<roleLabelRespBodys.length;i++){
			getRoleLabelInfo().dealLabelUpdata(roleLabelRespBodys[i]);
		}
	}
	
	public GameLabelInfo getRoleLabelInfo(){
		// Placed 6 pixels left of the mini-map, using the mini-map x at the moment of first use.
		if(roleLabelInfo==null) roleLabelInfo=new GameLabelInfo((byte) -1,
				MapControler.getInstance().lmx-6, 24, (byte)5);
		return roleLabelInfo;
	}
	
	public Vector<CharacterBase> getRoleRectList() {
		if(roleRectList==null) roleRectList=new Vector<CharacterBase>();
		return roleRectList;
	}

	/**
	 * Overlap test with strict bounds, so rectangles that only share an edge do not block.
	 * Example: (0,0,10,10) and (10,0,20,10) give right 10 > left 10 = false. A null rect never
	 * blocks.
	 */
	public boolean rectIsBlock(Rect rect, int left, int top, int right, int bottom) {
		return rect != null && rect.left < right && rect.right > left && rect.top < bottom && rect.bottom > top;
	}

	public boolean rectIsBlock(Rect rect, Rect other) {
		return other != null ? rectIsBlock(rect, other.left, other.top, other.right, other.bottom) : false;
	}

	/**
	 * The character's buffs are removed from MapControler's buff list before the character is
	 * dropped from the target state and from the map.
	 */
	public void releaseTempFight(CharacterFight fight) {
		if (fight == null) return;
		for (byte i = 0; i < fight.getBuffListAll().length; i++) {
			for (int j = 0; j < fight.getBuffList(i).size(); j++) {
				MapControler.getInstance().getBuffBottom().removeElement(fight.getBuffList(i).elementAt(j));
			}
		}
		releaseTempRole(fight);
		MapControler.getInstance().removeCharacter(fight);
	}

	/**
	 * Clears the selection if this was the target and drops it from the candidate list.
	 */
	public void releaseTempRole(CharacterBase base) {
		if (tempRole == base) {
			tempRole = null;
		}
		getRoleRectList().removeElement(base);
	}
	
	/**
	 * The player returns to action state 0 unless it is in state 6 or 9. The current skill is
	 * always cleared.
	 */
	public void resetSkill(){
		if (!currentCharacter.checkActionState((short) 6) && !currentCharacter.checkActionState((short) 9)) {
			currentCharacter.setActionState((byte) 0, true);
		}
		currentCharacter.currentSkill = null;
	}
	
	/**
	 * 添加 造成的形象改变
	 * @param characterID
	 * @param attBodys
	 */
	public void updataUserEquipEffect(int characterID,
			RoleEquipEffectInfoBody[] attBodys) {
		// Only players on the map get the equipment effects.
		CharacterBase npc=MapControler.getInstance().getCharacter(String.valueOf(characterID));
		if(npc!=null && npc instanceof CharacterUser)
			((CharacterUser)npc).addEquipEffect(attBodys);
	}

	/**
	 * 检测是否能装备佩戴（穿戴）
	 * @param itemData
	 * @return
	 */
	public boolean checkIsCanEquip(ItemData itemData, CharacterUser user) {
		// The item must have response type 0 or 3 and the career flag 1 for the user's job. On
		// success the preview is built on currentCharacter, not on the user passed in.
		if ((itemData.respType != 0 && itemData.respType != 3) || itemData.career[user.roleJob] != 1)return false;
		checkTempEquip(itemData, currentCharacter);
		return true;
	}
	/**
	 * 检测并添加临时装备
	 * @param itemData
	 * @param user
	 */
	public void checkTempEquip(ItemData itemData, CharacterUser user) {
		// Avatar ids are comma-separated, and the arrays are sized to the number of ids. Part 1
		// also fills entry 1 as the secondary weapon slot 5, so such items need at least two ids.
		if(itemData==null)return;
		clearTempEquip(user);
		byte typei = itemData.partIndex;
		String avatarIDs=itemData.avatarID;
		String[] ids=avatarIDs.split(",");
		this.tempBodyType=new byte[ids.length];
		tempBodyType[0] = typei; // 装备
		tempBody=new XmlSpriteBody[ids.length];
		tempBody[0] = new XmlSpriteBody(user.characterSprite, "user", ids[0]);
		if(typei==1){
			tempBodyType[1] = 5; // 次武器
			tempBody[1] = new XmlSpriteBody(user.characterSprite, "user", ids[1]);
		}
		user.setIsChangeEquip(true);
	}

	
	public void clearTempEquip(CharacterUser user) {
		// Drops the preview and tells the user to stop showing changed equipment.
		tempBodyType=null;
		tempBody=null;
		user.setIsChangeEquip(false);
	}

	/**
	 * 增加装备
	 * @param itemData
	 * @param user
	 */
	public void addEquip(ItemData itemData, CharacterUser user) {
		// A part-1 item with exactly two ids also switches slot 5. The preview is cleared
		// afterwards, even when the item is null.
		if (itemData != null) {
			byte typei = itemData.partIndex;
			String avatarIDs=itemData.avatarID;
			String[] ids=avatarIDs.split(",");
			if(typei==1&&ids.length==2) user.characterSprite.switchEquip((byte) 5, "user", ids[1]);
			user.characterSprite.switchEquip(typei, "user", ids[0]);
		}
		clearTempEquip(user);
	}

	public void removeEquip(ItemData itemData, CharacterUser user) {
		// Part 1 also clears slot 5. The preview is cleared in every case.
		if (itemData != null) {
			byte typei = itemData.partIndex;
			if(typei==1) user.removeEquip((byte) 5);
			user.removeEquip(typei);
		}
		clearTempEquip(user);
	}
	
	public void resetRoleCharacterEquip(){
		if(Widget_RoleEquip.isShow)
			Widget_RoleEquip.getInstance().setRole(currentCharacter);
	}
	
	/**
	 * 获取当前使用的数据
	 * @param id
	 * @return
	 */
	public SynMagicRespBody getMagic(String id) {
		// Compares ids case-insensitively and returns the first match, or null.
		int j;
		for (j = 0; j < getMagicList().size(); j++) {
			if (id.equalsIgnoreCase(getMagicList().elementAt(j).magicId))
				return getMagicList().elementAt(j);
		}
		return null;
	}

	/**
	 * 检测是否合法的热键数据
	 * 
	 * @param i
	 */
	public boolean checkHotKey(int i) {
		
		// Returns true, after resetting the hot key to "-1" with no icon, when its value names no
		// skill in the list. It returns false when the skill exists.
		if(getMagic(getHotKeyInfo().getHotKey(i).keyValue)==null){
			getHotKeyInfo().getHotKey(i).icon=null;
			getHotKeyInfo().getHotKey(i).keyValue="-1";
			return true;
		}else return false;
	}
	
}
