/*
 * Keeps the player's team roster as parallel arrays indexed by member. It draws the other members'
 * HP and MP bars, reacts to team commands 62201 and 62202, and queues team requests. sendGetMember
 * sets sendIndex to 1 and response resets it to 0. ReleaseData clears the roster and the shared
 * instance, so the next getInstance returns a fresh object with memberCount back at -1.
 */
package elnofen.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import elnofen.data.map.control.GameInfo;
import elnofen.network.NetWorker;
import elnofen.network.command.request.RequestTeamGetMember;
import elnofen.network.command.request.RequestTeamHandleInvie;
import elnofen.network.command.request.RequestTeamInviteMember;
import elnofen.network.command.request.RequestTeamKickMember;
import elnofen.network.command.request.RequestTeamLeaderDismiss;
import elnofen.network.command.request.RequestTeamMemberLeave;
import elnofen.network.command.request.RequestTeamPromotedMember;
import elnofen.tool.Tool;
import elnofen.view.widget.Widget_Alert;
import elnofen.view.widget.Widget_TeamInfo;

public class TeamModel {
	static TeamModel instance = null;

	public byte type = -1;
	public String strInfo = null;

	public String clientTeamID = null;
	public byte teamState = -1;
	public byte memberCount = -1;
	public byte memberType[] = null;
	public byte index[] = null;
	public int roleID[] = null;
	public String roleName[] = null;
	public String currentLevel[] = null;
	public String roleType[] = null;
	public int chp[] = null;
	public int cmp[] = null;
	public int mhp[] = null;
	public int mmp[] = null;
	public int srcRoleID = -1;
	public String srcRoleName = null;
	public String srcInfo = null;

	
	public byte sendIndex;
	
	private Bitmap jobIcon[] = null;
	private Bitmap headImageBlack = null;
	
	public boolean isFirst;
	
	
	public static TeamModel getInstance() {
		if (instance == null) {
			instance = new TeamModel();
		}
		return instance;
	}

	public static void setInstance(TeamModel instance) {
		TeamModel.instance = instance;
	}

	SceneEventListener sceneListener;

	public void DealSkipMap() {
		// Only for scene map type 1 does the character jump to the scene's ltj map, scene,
		// position and facing.
		if (SceneModel.getInstance().sceneBody.mapType == 1) {
			GameInfo.getInstance().currentCharacter.sendSkipMap(
					SceneModel.getInstance().sceneBody.ltjMapId,
					SceneModel.getInstance().sceneBody.ltjSceneId,
					SceneModel.getInstance().sceneBody.ltjX,
					SceneModel.getInstance().sceneBody.ltjY,
					SceneModel.getInstance().sceneBody.ltjAspect, (byte) 0, 0);
		}
	}

	public void ReleaseData() {
		if (Widget_TeamInfo.isShow) {
			Widget_TeamInfo.getInstance().Release();
		}
		// memberCount becomes 0 here, but a new instance starts at -1.
		memberCount = 0;
		memberType = null;
		index = null;
		roleID = null;
		roleName = null;
		currentLevel = null;
		roleType = null;
		chp = null;
		cmp = null;
		mhp = null;
		mmp = null;
		// Callers that still hold this object keep seeing the cleared arrays; only getInstance
		// gets a new one.
		instance = null;
	}

	public void callSceneListener(int cmd) {
		switch (cmd) {
		case 62201: {
			response(type);
		}
			break;
		case 62202: {
			// The text comes from the current shared instance, not necessarily this object. A
			// two-button alert is shown.
			Widget_Alert.getInstance().addInfo(
					(byte) 2,
					"警告",
					TeamModel.getInstance().srcRoleName
							+ TeamModel.getInstance().srcInfo,
					new String[] { "确定", "取消" }, 2);
		}
			break;
		}
	}
	
	
	public void drawMemberHead(Canvas g, Paint paint, int x, int y) {
		try {
			// Nothing is drawn without a current character, or with one member or fewer, since the
			// player's own row is never drawn.
			if (null == GameInfo.getInstance().currentCharacter
					|| memberCount <= 1 || roleID == null){
				return;
			}
			paint.setTextSize(14);

			short hpWw = 0;
			short mpWw = 0;
			int cur_y = 0;

			for (int i = 0; i < memberCount; i++) {
				// The numeric role ID is compared as text with the character's string role ID to
				// skip the player.
				if (!String.valueOf(this.roleID[i]).equalsIgnoreCase(
						GameInfo.getInstance().currentCharacter.roleID)) {
					if (this.mhp[i] > 0) {
						// The bar width scales to 65 pixels, so 30 of 60 HP gives 30*65/60 = 32.
						// MP uses 45 pixels the same way.
						hpWw = (short) (this.chp[i] * 65 / this.mhp[i]);
					}
					if (this.mmp[i] > 0) {
						mpWw = (short) (this.cmp[i] * 45 / this.mmp[i]);
					}
					// Dark full-width backgrounds are drawn first, then the coloured fills on top.
					paint.setColor(Color.rgb(43, 39, 27));
					g.drawRect(x + 34, y + 16 + cur_y * 50, x
							+ 34 + 65, y + 16 + 5 + cur_y * 50, paint);
					g.drawRect(x + 34, y + 25 + cur_y * 50, x
							+ 34 + 45, y + 25 + 5 + cur_y * 50, paint);
					paint.setColor(Color.rgb(187, 11, 13));
					g.drawRect(x + 34, y + 16 + cur_y * 50, x
							+ 34 + hpWw, y + 16 + 5 + cur_y * 50, paint);
					paint.setColor(Color.rgb(8, 118, 216));
					g.drawRect(x + 34, y + 25 + cur_y * 50, x
							+ 34 + mpWw, y + 25 + 5 + cur_y * 50, paint);
					g.drawBitmap(this.getHeadImageBlack(), x, y + cur_y * 50, paint);
					paint.setColor(0xffffff00);
					g.drawText(this.roleName[i], x + 54, y + 10
							+ cur_y * 50, paint);
					// roleType must parse as an integer from 0 to 3. Otherwise an exception ends
					// drawing for this and every later row.
					g.drawBitmap(this.getJobIcon(Integer
									.valueOf(this.roleType[i]).intValue()), x + 9, y - 1
							+ cur_y * 50, paint);
					// Only drawn rows advance the 50-pixel row step, so skipping the player leaves
					// no gap.
					cur_y++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public Bitmap getHeadImageBlack() {
		// Loaded once and cached. A failed load returns null and is retried on the next call.
		if (this.headImageBlack == null){
			try {
				this.headImageBlack = Tool.getInstance().loadBitmap("team/hb.png");
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}	
		return this.headImageBlack;
	}

	public Bitmap getJobIcon(int _index) {
		// Four slots, loaded on demand. An index outside 0 to 3 throws before the try block.
		if (this.jobIcon == null) {
			this.jobIcon = new Bitmap[4];
		}		
		if (this.jobIcon[_index] == null) {
			try {
				this.jobIcon[_index] = Tool.getInstance().loadBitmap("team/j"+_index+".png");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return this.jobIcon[_index];
	}
	

	public void resetTeamMember() {
		// The roster is emptied and isFirst is set until response clears it.
		memberCount = 0;
		isFirst = true;

		sendGetMember();
	
	}
	
	
	public void response(byte type) {
		switch (type) {
		case 0: {
			// With teamState 1 the player is moved out of the ltj map before the roster is
			// dropped. Otherwise an open team window reloads its data.
			if (teamState == 1) {
				DealSkipMap();
				// 改变队伍状态为单人
				ReleaseData();
			} else {
				// 改变队伍状态为组队
				if (Widget_TeamInfo.isShow) {
					Widget_TeamInfo.getInstance().InitData();
				}
			}
		}
			break;
		case 2: {
			// Type 2 always drops the roster; the map jump happens only with teamState 1.
			if (teamState == 1) {
				DealSkipMap();
			}
			// 改变队伍状态为单人
			ReleaseData();
		}
			break;
		}
		
		// These steps run even after ReleaseData and write to this object.
		isFirst = false;
		
		// Null or empty info shows no alert.
		if (strInfo != null && strInfo.length() > 0) {
			Widget_Alert.getInstance().addInfo(
					(byte) 0, "提示", strInfo);
		}
		
		sendIndex = 0;
	}
	
	

	public void sendGetMember() {
		// Marks a member request as outstanding; response sets this back to 0.
		this.sendIndex = 1;
		try {
			RequestTeamGetMember requestTeamGetMember = new RequestTeamGetMember();
			NetWorker.getInstance().AddNetCommand(requestTeamGetMember);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendHandleInviet(byte flag, int srcRoleID) {
		try {
			// Passes the player's answer flag together with the inviting role's ID.
			RequestTeamHandleInvie requestTeamHandleInvie = new RequestTeamHandleInvie(
					flag, srcRoleID);
			NetWorker.getInstance().AddNetCommand(requestTeamHandleInvie);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendInvietMember(int roleID) {
		try {
			RequestTeamInviteMember requestTeamInviteMember = new RequestTeamInviteMember(
					roleID);
			NetWorker.getInstance().AddNetCommand(requestTeamInviteMember);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendKickMember(int roleID, String roleName) {
		try {
			RequestTeamKickMember requestTeamKickMember = new RequestTeamKickMember(
					roleID, roleName);
			NetWorker.getInstance().AddNetCommand(requestTeamKickMember);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendLeaderDismiss(String teamID) {
		try {
			RequestTeamLeaderDismiss requestTeamLeaderDismiss = new RequestTeamLeaderDismiss(
					teamID);
			NetWorker.getInstance().AddNetCommand(requestTeamLeaderDismiss);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendMemberLeave(String teamID) {
		try {
			RequestTeamMemberLeave requestTeamMemberLeave = new RequestTeamMemberLeave(
					teamID);
			NetWorker.getInstance().AddNetCommand(requestTeamMemberLeave);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendPromotedMember(int strRoleid, byte roleType) {
		try {
			RequestTeamPromotedMember requestTeamPromotedMember = new RequestTeamPromotedMember(
					strRoleid, roleType);
			NetWorker.getInstance().AddNetCommand(requestTeamPromotedMember);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void setSceneListener(SceneEventListener sceneListener) {
		this.sceneListener = sceneListener;
	}
}
