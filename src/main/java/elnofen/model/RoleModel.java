/*
 * Keeps one process-wide object of role state for the game client. Each send method builds a
 * request object and queues it on the NetWorker singleton. Public fields hold the results that
 * callSceneListener reads when it is given a response type code, so those fields must be set
 * before that call. callSceneListener then enters a role, switches scene, rebuilds the cached role
 * list, shows an alert or forwards the event to the single registered SceneEventListener. The last
 * entered role id, per-role system settings and a per-role tutorial index are stored in
 * SharedPreferences files named elnofen.role, elnofen.system.<id> and elnofen.teach.<id>.
 */
package elnofen.model;

import android.content.SharedPreferences;

import cn.ralnevan.g13000203.NetGameActivity;

import elnofen.data.Data;
import elnofen.data.db.SharedDataBase;
import elnofen.data.map.control.GameInfo;
import elnofen.data.role.CharacterUser;
import elnofen.network.NetWorker;
import elnofen.network.command.request.RequestChangeRoleName;
import elnofen.network.command.request.RequestCreateRole;
import elnofen.network.command.request.RequestDeleteRole;
import elnofen.network.command.request.RequestEnterRole;
import elnofen.network.command.request.RequestGetRoleName;
import elnofen.network.command.request.RequestHotKey;
import elnofen.network.command.request.RequestLabeFightScene;
import elnofen.network.command.request.RequestModifyRoleName;
import elnofen.network.command.request.RequestRoleExchangeBag;
import elnofen.network.command.request.RequestRoleGetAllLabel;
import elnofen.network.command.request.RequestRoleGetPlayersReq;
import elnofen.network.command.request.RequestRoleList;
import elnofen.network.command.request.RequestRoleLogout;
import elnofen.network.command.request.RequestRoleLookRoleInfoReq;
import elnofen.network.command.request.RequestRoleReceiveRewards;
import elnofen.network.command.request.RequestRoleTitleControl;
import elnofen.network.command.request.RequestRoleTitleListReq;
import elnofen.network.command.request.RequsetRoleDayMission;
import elnofen.network.command.response.body.DayMissionRespBody;
import elnofen.network.command.response.body.HotKeyBody;
import elnofen.network.command.response.body.PlayerBody;
import elnofen.network.command.response.body.RoleBody;
import elnofen.network.command.response.body.RoleInfoBody;
import elnofen.network.command.response.body.RoleLabelRespBody;
import elnofen.network.command.response.body.RoleTitleListBody;
import elnofen.network.command.response.body.SetSystemBody;
import elnofen.network.command.response.body.SynAttriButeBody;
import elnofen.scene.role.Scene_RoleCreat;
import elnofen.view.widget.Widget_Alert;
import elnofen.view.widget.Widget_RoleNameUpdate;

import java.util.Vector;

public class RoleModel {
	/**
	 * Created lazily by getInstance and set back to null by Release, so the next getInstance after
	 * a release builds a fresh object with every field at its default.
	 */
	static RoleModel instance = null;
	public static RoleModel getInstance() {
		if (instance == null) {
			instance = new RoleModel();
		}
		return instance;
	}

	public static void setInstance(RoleModel instance) {
		RoleModel.instance = instance;
	}

	/**
	 * Outcome code of the role-list response: 0 makes callSceneListener rebuild roleList, and any
	 * other value is forwarded with role_Info to the listener.
	 */
	public byte role_InfoType = -1;
	public String role_Info = null;

	/**
	 * Count of entries in the parallel arrays below, where index i of role_ID, role_Name,
	 * role_Level, role_Avatar and role_Type describes one role, so each array needs at least
	 * role_Num entries. The initial -1 makes loops over it run zero times.
	 */
	public byte role_Num = -1;
	public int[] role_ID = null;
	public String[] role_Name = null;
	public int[] role_Level = null;
	public String[] role_Avatar = null;
	public byte[] role_Type = null;
	public byte[] role_Sex = null;

	/**
	 * 0 after a successful enter-role response; any other value shows enterRole_Info in an alert
	 * instead of entering the scene.
	 */
	public byte enterRole_Type = 0;
	public String enterRole_Info = null;
	/**
	 * Data of the entered role; sceneEnter and the rename case dereference it, so it must be set
	 * before either runs.
	 */
	public RoleBody role_Body = null;

	public byte hkey_Num = 0;
	public HotKeyBody[] hkeyBody = null;

	/**
	 * Number of setSBody entries that sceneEnter writes to preferences; only a positive value
	 * writes anything.
	 */
	public byte sets_Num = -1;
	public SetSystemBody[] setSBody = null;

	public byte reName_Type = -1;
	public String reName_Info = null;

	public byte deleteR_Type = -1;
	public String deleteR_Info = null;

	public byte roleLogout_Type = -1;
	public String roleLogout_Info = null;
	public String roleLogout_DayTask = null;
	public byte mr_Type = -1;
	public String mr_Info = null;
	public int mr_RoleId = -1;
	public String mr_RoleName = null;

	public byte hkey_Type = -1;
	public String hkey_Info = null;

	public byte look_Type;
	public String look_Info = null;
	public RoleInfoBody lookRoleInfoBody = null;

	public String titleInfo = null;
	public RoleTitleListBody[] roleTitleListBody = null;
	public String title = null;
	public byte titleType;

	public byte labelType;
	public String labelInfo = null;
	public RoleLabelRespBody[] roleLabelRespBody = null;
	public RoleLabelRespBody[] roleLabelRespBodyEnter = null;
	public DayMissionRespBody[] dayMissionRespBody = null;
	public SynAttriButeBody[] synAttriButeBody = null;

	/**
	 * Result of the response handled as 61222: 0 leads to a new role-list request, and any other
	 * value shows gn_Info.
	 */
	public byte gn_Type = -1;
	public String gn_Info = null;
	public String gn_Name = null;
	public PlayerBody[] playerBodys = null;
	public byte playersType;
	public String playersInfo;

	SceneEventListener sceneListener = null;
	/**
	 * Cached CharacterUser entries, at most one per role id compared ignoring case, maintained by
	 * newRoleList; Release sets it to null.
	 */
	public Vector<CharacterUser> roleList = new Vector<CharacterUser>();

	public int gmy;
	public int smy;
	public int roleID;
	public byte control;

	public int readRoleID = 0;
	/**
	 * Alternates across 61201 responses when Data.GameUser_Type is 1: while false it opens role
	 * creation and becomes true, while true it becomes false and enters the first role if there is
	 * one.
	 */
	boolean isRoleCreat = false;
	/**
	 * Set by sendCreateRole and consumed by the next writeRole, which then resets the new role's
	 * tutorial index to 0.
	 */
	boolean isShowSetSystem = false;
	/**
	 * Static tutorial index loaded by readTeach; it is -1 until then, and 0 when the role has no
	 * stored value.
	 */
	public static int teachIndex = -1;

	/**
	 * Empties and drops the role list, releases the network session id and clears the singleton
	 * reference. Exceptions are printed and swallowed, so a failure midway skips the remaining
	 * steps.
	 */
	public void Release() {
		try {
			if (roleList != null) {
				roleList.removeAllElements();
				roleList = null;
			}
			isRoleCreat = false;
			NetWorker.getInstance().ReleaseSessionID();
			if (instance != null) {
				instance = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only builds a request and queues it with AddNetCommand, returning at once without a result.
	 */
	public void SendFightScene() {
		RequestLabeFightScene labeFightScene = new RequestLabeFightScene();
		NetWorker.getInstance().AddNetCommand(labeFightScene);
	}

	public void SendRoleDayMission() {
		RequsetRoleDayMission requsetRoleDayMission = new RequsetRoleDayMission();
		NetWorker.getInstance().AddNetCommand(requsetRoleDayMission);
	}

	public void SendRoleExchangeBag() {
		RequestRoleExchangeBag requestRoleExchangeBag = new RequestRoleExchangeBag();
		NetWorker.getInstance().AddNetCommand(requestRoleExchangeBag);
	}

	public void SendRoleGetAllLabelReq() {
		RequestRoleGetAllLabel requestRoleGetAllLabel = new RequestRoleGetAllLabel();
		NetWorker.getInstance().AddNetCommand(requestRoleGetAllLabel);
	}

	public void SendRoleGetPlayers() {
		RequestRoleGetPlayersReq requestRoleGetPlayersReq = new RequestRoleGetPlayersReq();
		NetWorker.getInstance().AddNetCommand(requestRoleGetPlayersReq);
	}

	public void SendRoleLookRoleInfo(int roleId) {
		RequestRoleLookRoleInfoReq requestRoleLookRoleInfoReq = new RequestRoleLookRoleInfoReq(
				roleId);
		NetWorker.getInstance().AddNetCommand(requestRoleLookRoleInfoReq);
	}

	public void SendRoleReceiveRewards() {
		RequestRoleReceiveRewards rewards = new RequestRoleReceiveRewards();
		NetWorker.getInstance().AddNetCommand(rewards);
	}

	public void SendRoleTitleControl(byte type, String titleKey) {
		RequestRoleTitleControl requestRoleTitleControl = new RequestRoleTitleControl(
				type, titleKey);
		NetWorker.getInstance().AddNetCommand(requestRoleTitleControl);
	}

	public void SendRoleTitleList() {
		RequestRoleTitleListReq requestRoleTitleListReq = new RequestRoleTitleListReq();
		NetWorker.getInstance().AddNetCommand(requestRoleTitleListReq);
	}

	/**
	 * Dispatches on a response type code using the fields filled for that response. Codes without
	 * a case are ignored, and cases that notify the listener do nothing for it when sceneListener
	 * is null.
	 */
	public void callSceneListener(int type) {
		switch (type) {
		case 61201:
			// Cleared first so the list reflects only this response.
			if (roleList != null) {
				roleList.removeAllElements();
			}
			if (Data.GameUser_Type == 0) { // 有角色则进入第一个角色，否则创建角色
				// Only the first role is used, so role_ID must hold at least one entry when
				// role_Num is positive.
				if (role_Num > 0) {
					sendEnterRole(role_ID[0], UserModel.getInstance().strloginCode);

					// Hands the same listener to SceneModel so scene responses reach the current
					// screen.
					SceneModel.getInstance().setSceneListener(sceneListener);
				} else {
					NetGameActivity.instance
							.changeCurScene(new Scene_RoleCreat());
				}

			} else if (Data.GameUser_Type == 1) { // 第三方登陆没角色创建角色
				if (isRoleCreat == true) {
					isRoleCreat = false;
					if (role_Num > 0) {
						sendEnterRole(role_ID[0],
								UserModel.getInstance().strloginCode);

						SceneModel.getInstance().setSceneListener(sceneListener);
					}
				} else {
					isRoleCreat = true;
					NetGameActivity.instance
							.changeCurScene(new Scene_RoleCreat());
				}

			} else {
				// For other user types the result goes to the listener. On success each role
				// becomes a CharacterUser with the fixed values 310, 300, 2 and "checter" for the
				// scene, attitude, type and sprite arguments, and the listener is told only after
				// the whole list is built.
				if (sceneListener != null) {
					if (role_InfoType != 0) {
						sceneListener.callTypeEvent(role_InfoType, role_Info);
					} else {
						for(int i = 0; i < role_Num; i++){
							newRoleList(String.valueOf(role_ID[i]), role_Name[i], (short)310, (short)300, (byte)2, "checter", role_Avatar[i], role_Type[i], role_Level[i]);
						}
						this.sceneListener.callResponseEvent(type);
					}
				}

			}
			break;

		case 61203:
			if (getInstance().enterRole_Type == 0) { // 正常
				if (setSBody != null) {
					// Scans every setting for the key "12" (compared ignoring case) and stores its
					// value parsed as a byte; a non-numeric value throws NumberFormatException out
					// of this method.
					for (int i = 0; i < setSBody.length; i++) {
						if (setSBody[i] != null) {
							if(setSBody[i].key.equalsIgnoreCase("12")){
								Data.isPlayersPingBi = Byte.valueOf(setSBody[i].value).byteValue();
							}
						}

					}
				}
				// Scene entry needs a listener; without one a successful response changes nothing
				// beyond Data.isPlayersPingBi.
				if (sceneListener != null) {
					SceneModel.getInstance().setSceneListener(sceneListener);
					sceneEnter(); // 进入场景
				}
			} else {
				// On failure the loading flag is cleared and the server message is shown.
				Data.isShowLoading = false;
				Widget_Alert.getInstance().addInfo((byte) 0, "提示",
						getInstance().enterRole_Info);
			}
			break;
		case 61206:
			if (sceneListener != null) {
				sceneListener.callResponseEvent(type);
			}
			break;
		case 61207:
			if (sceneListener != null) {
				sceneListener.callResponseEvent(type);
			}
			break;
		case 61209:
			if (mr_Type == 0) {
				Widget_RoleNameUpdate.isShowWidget = false;
				// Writes the new name into both the current character and role_Body; the alert
				// below shows mr_Info whether or not the rename succeeded.
				GameInfo.getInstance().currentCharacter.roleName = role_Body.role_Name = mr_RoleName;
			}
			Widget_Alert.getInstance()
					.addInfo((byte) 0, "提示", mr_Info);
			break;
		case 61210:
			if (hkey_Type == 0) {
				if (sceneListener != null) {
					sceneListener.callResponseEvent(type);
				}
			} else {
				if (sceneListener != null) {
					sceneListener.callTypeEvent(hkey_Type, hkey_Info);
				}
			}
			break;
		case 61215:
			if(look_Type == 0){
				if (sceneListener != null) {
					sceneListener.callResponseEvent(type);
				}
			}else{
				Widget_Alert.getInstance()
				.addInfo((byte) 0, "提示", look_Info);
			}
			break;
		case 61216:
		case 61217:
			if(titleType == 0){
				if (sceneListener != null) {
					sceneListener.callResponseEvent(type);
				}
			}else{
				Widget_Alert.getInstance()
				.addInfo((byte) 0, "提示", titleInfo);
			}
			break;
		case 61218:
		case 61220:
		case 61221:
			if(getInstance().labelType == 0){
				if (sceneListener != null) {
					sceneListener.callResponseEvent(type);
				}
			}
			// Shown after success as well as failure, unlike the title cases, which alert only on
			// failure.
			Widget_Alert.getInstance()
					.addInfo((byte) 0, "提示", labelInfo);
			break;
		case 61219:
		case 61225:
			if (sceneListener != null) {
				sceneListener.callResponseEvent(type);
			}
			break;
		case 61222:
			if(gn_Type == 0){
				// On success queues a role-list request on the existing connection with the stored
				// user name and login code.
				sendRoleList(UserModel.getInstance().ue_UserName, UserModel.getInstance().ue_LoginCode);
			}else{
				Data.isShowLoading = false;
				Widget_Alert.getInstance()
						.addInfo((byte) 0, "提示", gn_Info);
			}
			break;
		case 71217:
			if (sceneListener != null) {
				sceneListener.callResponseEvent(type);
			}
			break;
		}
	}

	/**
	 * Removes only the first entry whose id matches ignoring case; with no match the list is
	 * unchanged.
	 */
	public void deleteCharacter(String roleID) {
		for (int i = 0; i < roleList.size(); i++) {
			if (roleList.elementAt(i).roleID.equalsIgnoreCase(roleID)) {
				roleList.removeElementAt(i);
				break;
			}
		}
	}

	/**
	 * Searches from the end and returns the last matching entry, or null when none matches.
	 */
	CharacterUser getCharacter(String roleID) {
		for (int i = roleList.size() - 1; i >= 0; i--) {
			CharacterUser tempUser = roleList.elementAt(i);
			if (tempUser.roleID.equalsIgnoreCase(roleID)) {

				return tempUser;
			}

		}
		return null;
	}

	/**
	 * Builds the new entry before removing any old one with the same id, then appends it, so a
	 * refreshed role moves to the end. Example: with [A, B], adding B again gives [A, B'], and
	 * then adding A gives [B', A']. If construction throws, the error is printed and the list is
	 * left as it was.
	 */
	public void newRoleList(String roleid, String roleName, short scene,
			short attitude, byte type, String characterSprite,
			String characterImage, byte userState, int roleLeve) {
		try {
			CharacterUser tempUser = new CharacterUser(roleid, roleName, scene,
					attitude, type, characterSprite, characterImage, userState);
			tempUser.roleLeve = roleLeve;

			CharacterUser delUser = getCharacter(roleid);
			if (delUser != null) {
				deleteCharacter(roleid);
			}
			// roleList is null after Release, and in that case the new entry is dropped.
			if (roleList != null) {
				roleList.addElement(tempUser);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the current readRoleID as the default when the file lacks the key; any error leaves it
	 * unchanged.
	 */
	public void readRole() {
		SharedDataBase shareDBase = null;
		try {
			SharedPreferences prefer = null;
			shareDBase = new SharedDataBase();
			prefer = shareDBase.shareRead(NetGameActivity.instance,
					"elnofen.role");
			readRoleID = prefer.getInt("readRoleID", readRoleID);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads setting setSystemType from the file that writeSetSystem wrote for the same name. A
	 * stored 0, or no stored value, turns the matching flag on, and any other value turns it off.
	 * Example: key "1" holding 2 sets Data.isPlaySound to false. Types other than 0 and 1 are read
	 * but ignored.
	 */
	public void readSetSystem(String sceneModelName, int setSystemType) {
		SharedDataBase shareDBase = null;
		try {
			SharedPreferences prefer = null;
			shareDBase = new SharedDataBase();
			prefer = shareDBase.shareRead(NetGameActivity.instance,
					"elnofen.system." + sceneModelName);
			int value = prefer.getInt(String.valueOf(setSystemType), 0);
			switch (setSystemType) {
			case 0:
				if (value == 0){
					Data.isPlayMusic = true;
				}else{
					Data.isPlayMusic = false;
				}
				break;
			case 1:
				if (value == 0){
					Data.isPlaySound = true;
				}else{
					Data.isPlaySound = false;
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads the static teachIndex from the role's own file, defaulting to 0 when nothing was
	 * stored.
	 */
	public void readTeach(String roleId) {
		SharedDataBase shareDBase = null;
		try {
			SharedPreferences prefer = null;
			shareDBase = new SharedDataBase();
			prefer = shareDBase.shareRead(NetGameActivity.instance,
					"elnofen.teach." + roleId);
			teachIndex = prefer.getInt("teachIndex", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Releases each entry's sprite and then the entry itself before emptying the list; every entry
	 * must have a characterSprite.
	 */
	public void releaseCharacter() {

		if (roleList != null) {
			for (int i = 0; i < roleList.size(); i++) {
				roleList.elementAt(i).characterSprite.Release(true);
				roleList.elementAt(i).characterSprite = null;
				roleList.elementAt(i).Release();

			}
			roleList.removeAllElements();
		}

	}

	/**
	 * Requests entry to the map, scene, position and facing stored in role_Body, loads the role's
	 * magic list when one was sent, then saves the server settings for this role. role_Body and
	 * its sceneAttribute must be non-null.
	 */
	public void sceneEnter() {
		SceneModel.getInstance().sendSceneEnter(role_Body.sceneAttribute.curMapID, role_Body.sceneAttribute.curSceneID, role_Body.sceneAttribute.curMapX, role_Body.sceneAttribute.curMapY, role_Body.sceneAttribute.curAspect, false, (byte)0, 0);
		if(role_Body.synMagicRespBody != null){
			GameInfo.getInstance().initMagicList(role_Body.synMagicRespBody);
		}
		if(sets_Num > 0){
			for(int i = 0; i < sets_Num; i++){
				// Stores every server setting except key 11 under the entered role's id, as
				// ints; a non-numeric key or value throws. setSBody needs at least sets_Num
				// entries.
				if(Integer.parseInt(setSBody[i].key) != 11){
					writeSetSystem(String.valueOf(role_Body.role_ID), Integer.parseInt(setSBody[i].key), Integer.parseInt(setSBody[i].value));
				}
			}
		}
	}

	public void sendChangeRoleName(String roleName) {
		RequestChangeRoleName update = new RequestChangeRoleName(roleName);
		NetWorker.getInstance().AddNetCommand(update);
	}

	public void sendCreateRole(String loginCode, String userName, byte roleJob,
			byte roleShape, byte sex, String roleName) {
		// Makes the next writeRole, which runs when a role is entered, reset that role's tutorial
		// index to 0.
		isShowSetSystem = true;
		RequestCreateRole retrun = new RequestCreateRole(loginCode, userName, roleJob, roleShape,
				sex, roleName);
		NetWorker.getInstance().AddNetCommand(retrun);
	}

	public void sendDeleteRole(int roleId, byte jobId) {
		RequestDeleteRole retrun = new RequestDeleteRole(roleId, jobId);
		NetWorker.getInstance().AddNetCommand(retrun);
	}

	public void sendEnterRole(int roleId, String roleKey) {
		// Saves the role id before the request is queued, so readRole returns it even if entering
		// later fails.
		getInstance().writeRole(roleId);
		RequestEnterRole retrun = new RequestEnterRole(roleId, roleKey);
		NetWorker.getInstance().AddNetCommand(retrun);
	}

	public void sendGetRoleName() {
		RequestGetRoleName retrun = new RequestGetRoleName();
		NetWorker.getInstance().AddNetCommand(retrun);
	}

	public void sendHotKey(byte action, String keyID, String meta) {
		RequestHotKey retrun = new RequestHotKey(action, keyID, meta);
		NetWorker.getInstance().AddNetCommand(retrun);
	}

	public void sendModifyRoleName(int roleId, String roleName) {
		RequestModifyRoleName retrun = new RequestModifyRoleName(roleId, roleName);
		NetWorker.getInstance().AddNetCommand(retrun);
	}

	/**
	 * Persists the address and creates the connection before the role-list request is queued.
	 */
	public void sendRoleList(String url, int port, String userName,
			String loginCode) {
		UserModel.getInstance().writeLinkUrl(url, port);
		NetWorker.getInstance().creatConnection(url, port);
		RequestRoleList retrun = new RequestRoleList(userName, loginCode);
		NetWorker.getInstance().AddNetCommand(retrun);
	}

	/**
	 * Uses whatever connection NetWorker already holds.
	 */
	public void sendRoleList(String userName, String loginCode) {

		RequestRoleList retrun = new RequestRoleList(userName, loginCode);
		NetWorker.getInstance().AddNetCommand(retrun);
	}

	public void sendRoleLogout(byte returnType) {
		RequestRoleLogout retrun = new RequestRoleLogout(returnType);
		NetWorker.getInstance().AddNetCommand(retrun);
	}

	public void setSceneListener(SceneEventListener listener) {
		this.sceneListener = listener;
	}

	/**
	 * Commits the id under readRoleID in elnofen.role and, right after a role creation, writes
	 * tutorial index 0 for that role once.
	 */
	public void writeRole(int roleId) {
		SharedDataBase shareDBase = null;
		SharedPreferences.Editor editor = null;
		try {
			shareDBase = new SharedDataBase();
			editor = shareDBase.DBEditor(NetGameActivity.instance,
					"elnofen.role");
			if (editor != null) {
				editor.putInt("readRoleID", roleId);
				editor.commit();
			}
			if(isShowSetSystem){
				isShowSetSystem = false;
				writeTeach(0, String.valueOf(roleId));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (editor != null) {
				editor.clear();
			}
		}
	}

	/**
	 * Stores one int under the string form of setSystemType in elnofen.system.<name>; sceneEnter
	 * passes the role id as the name, the same form readSetSystem reads.
	 */
	public void writeSetSystem(String sceneModelName, int setSystemType,
			int value) {
		SharedDataBase shareDBase = null;
		SharedPreferences.Editor editor = null;
		try {
			shareDBase = new SharedDataBase();
			editor = shareDBase.DBEditor(NetGameActivity.instance,
					"elnofen.system." + sceneModelName);
			if (editor != null) {
				editor.putInt(String.valueOf(setSystemType), value);
				editor.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (editor != null) {
				editor.clear();
			}
		}
	}
	
	/**
	 * The parameter is only written to preferences; the static teachIndex field changes only
	 * through readTeach.
	 */
	public void writeTeach(int teachIndex, String roleId) {
		SharedDataBase shareDBase = null;
		SharedPreferences.Editor editor = null;
		try {
			shareDBase = new SharedDataBase();
			editor = shareDBase.DBEditor(NetGameActivity.instance,
					"elnofen.teach." + roleId);
			if (editor != null) {
				editor.putInt("teachIndex", teachIndex);
				editor.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (editor != null) {
				editor.clear();
			}
		}
	}

}
