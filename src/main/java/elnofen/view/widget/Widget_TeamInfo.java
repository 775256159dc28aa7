/*
 * Shows a full-screen team panel as a singleton: a strip of six team action buttons, one column
 * per team member with a detail button, and an invite-friends button below. When the friend list
 * is open, it is drawn on top. onDraw must run before touches are handled, because onDrawBotton
 * caches the strip bounds that every hit test and column layout reuses. Picking a member sets
 * targetState from whether the local player leads and whom they picked; the menu row for that
 * state decides which actions are enabled. Actions are sent through TeamModel, IMModel, RoleModel
 * and the chat widget.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;
import android.view.MotionEvent;

import elnofen.data.Data;
import elnofen.data.ImageManager;
import elnofen.data.map.control.GameInfo;
import elnofen.model.IMModel;
import elnofen.model.RoleModel;
import elnofen.model.TeamModel;
import elnofen.tool.RectTextInfo;
import elnofen.tool.Tool;

public class Widget_TeamInfo {

	private static Widget_TeamInfo instance = null;
	public static boolean isShow = false;
	/**
	 * Index 0 is the normal button image and index 1 the pressed one; every button is laid out
	 * using the size of index 0.
	 */
	private Bitmap[] botton = null;
	private Bitmap lineW = null;
	private Bitmap duizhang = null;
	private String[] info = null;
	private String emptyTeamText = null;
	private String bottonLook = null;
	private String friendText = null;

	/**
	 * Height of the member-column area, which starts right under the action strip; it is set to
	 * 320 in Init.
	 */
	private int roleInfoH;
	/**
	 * Bounds of the action strip, written by onDrawBotton on every draw and reused as the
	 * horizontal extent and top edge of the member area.
	 */
	private int bottonL;
	private int bottonT;
	private int bottonR;
	private int bottonB;
	private int bottonDisW;
	private static final String[] bottonText = { "加为好友", "私聊", "任命队长", "解散队伍",
			"请离队伍", "离开队伍" };
	/**
	 * Rows are indexed by targetState and list the bottonText indices that are enabled, e.g. row 3
	 * (not leader, picked self) allows only 5.
	 */
	private static final byte[][] menu = { { 3, 5 }, { 0, 1, 2, 3, 4 },
			{ 0, 1 }, { 5 }, { 0, 1 } };
	/**
	 * Pressed action button, or -1; it is set on down or move and acted on at up.
	 */
	private byte bottonIndex = -1;
	private byte roleIndex = -1;
	private byte roleBottonIndex = -1;
	/**
	 * Used as the row into menu; -1 means no state was computed.
	 */
	private byte targetState = -1;// 0 我是队长，点击自己 1 我是队长，点击别人 2 我不是队长，点击队长 3 我不是队长，点击自己
									// 4 我不是队长，点击队友

	public boolean isDuiZhang;
	private int selfRoleID;
	private boolean isFriendListBotton;

	/**
	 * With no members every button is disabled; otherwise index is enabled only if it is listed in
	 * the current menu row.
	 */
	private boolean checkMenu(int index) {
		boolean result = false;
		if (TeamModel.getInstance().memberCount > 0) {
			for (int i = 0; i < menu[targetState].length; i++) {
				if (index == menu[targetState][i]) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Resets to -1 first, so an empty team leaves no stale state; memberType 0 is treated as the
	 * leader, as in isDuiZhang.
	 */
	private void checkTargetState(byte roleIndex) {
		this.targetState = -1;
		if (TeamModel.getInstance().memberCount > 0) {
			if (isDuiZhang) {
				if (TeamModel.getInstance().roleID[roleIndex] == selfRoleID) {
					targetState = 0;
				} else {
					targetState = 1;
				}
			} else {
				if (TeamModel.getInstance().roleID[roleIndex] == selfRoleID) {
					targetState = 3;
				} else {
					if (TeamModel.getInstance().memberType[roleIndex] == 0) {
						targetState = 2;
					} else {
						targetState = 4;
					}
				}
			}
		}
	}

	public static Widget_TeamInfo getInstance() {
		if (instance == null) {
			instance = new Widget_TeamInfo();
		}
		return instance;
	}

	/**
	 * Stops at the first matching roleID; it returns false when the role is missing or the team is
	 * empty.
	 */
	private boolean isDuiZhang(int roleID) {
		boolean result = false;
		for (int i = 0; i < TeamModel.getInstance().memberCount; i++) {
			if (roleID == TeamModel.getInstance().roleID[i]) {
				if (TeamModel.getInstance().memberType[i] == 0) {
					result = true;
				}
				break;
			}
		}
		return result;
	}

	private void onDrawBottomOption(Canvas canvas, Paint paint, int L, int T,
			int R, int B) {
		paint.setColor(Color.WHITE);
		paint.setTextSize(16);
		// Centres the button vertically in the T..B band, 10 pixels in from the right edge;
		// onTouchFriendBotton's hit test uses the same right offset.
		int y = (B - T - botton[0].getHeight()) >> 1;
		canvas.drawBitmap(botton[isFriendListBotton ? 1 : 0]
				, R - botton[0].getWidth() - 10, T + y, paint);
		Tool.getInstance().drawRectString(friendText, R
				- botton[0].getWidth() - 10, y + T, botton[0].getWidth(),
				botton[0].getHeight(), canvas, paint, Color.WHITE, Color.BLACK,
				0);
	}

	private void onDrawRoleFrame(Canvas canvas, Paint paint, int L, int T,
			int R, int B) {
		if (TeamModel.getInstance().memberCount > 0) {
			// Each member gets a quarter of the width, e.g. R-L=800 gives w=200 and column 1 spans
			// itemL=206 to itemR=398.
			int w = (R - L) / 4;
			paint.setAlpha(0xff);
			int lineDisW = lineW.getWidth();
			// 遍历绘制组队框
			for (int i = 0; i < TeamModel.getInstance().memberCount; i++) {
				int itemL = 6 + (R - L) / 4 * i;
				int itemR = (R - L) / 4 * (i + 1) - 2;
				paint.setColor(Color.rgb(95, 125, 119));
				canvas.drawRect(itemL + 4, T + 4, itemR - 4, T + 35, paint);
				// Clips to the header width so the last tiled divider image cannot overhang, then
				// the full view clip is restored for later drawing.
				canvas.clipRect(itemL + 4, T, itemR - 4, B, Region.Op.REPLACE);
				// 绘制头部分割线
				for (int j = itemL + 4; j < itemR - 4; j += lineDisW) {
					canvas.drawBitmap(lineW, j, T + 35, paint);
				}
				canvas.clipRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT,
						Region.Op.REPLACE);

				if (roleIndex == i) {
					Widget_Common.getInstance().drawFrame(canvas, paint, itemL,
							T, itemR, B, Color.rgb(231, 240, 156));
				} else {
					Widget_Common.getInstance().drawFrame(canvas, paint, itemL,
							T, itemR, B);
				}
				// memberType 0 marks the leader, who gets the leader icon and a suffix after the
				// name.
				if (TeamModel.getInstance().memberType[i] == 0) {
					canvas.drawBitmap(duizhang, (R - L) / 4 * i
							+ ((w - 46) / 2) + 10, T + 40, paint);

					Tool.getInstance().drawRectString(
							TeamModel.getInstance().roleName[i] + "(队长)", itemL,
							T + 4, itemR - itemL, 35, canvas, paint,
							Color.WHITE, Color.BLACK, 0);
				} else {
					Tool.getInstance().drawRectString(
							TeamModel.getInstance().roleName[i], itemL, T + 4,
							itemR - itemL, 35, canvas, paint, Color.WHITE,
							Color.BLACK, 0);
				}
				// The portrait is centred for a 46-pixel-wide image; roleType plus 6 indexes the
				// image array and roleType alone indexes the job names.
				canvas.drawBitmap(ImageManager.getInstance()
						.getArrayImage(
								Integer.valueOf(
										TeamModel.getInstance().roleType[i])
										.intValue() + 6),
						(R - L) / 4 * i + ((w - 46) / 2), T + 90, paint);
				canvas.drawText(
						info[0]
								+ Data.jobText[Integer.valueOf(
										TeamModel.getInstance().roleType[i])
										.intValue()], itemL + 30, T + 190, paint);
				canvas.drawText(info[1]
						+ TeamModel.getInstance().currentLevel[i], itemL + 30,
						T + 220, paint);// 绘制等级信息

				// The detail button sits 55 pixels above B, which matches the bottom 55-pixel
				// strip tested in onTouchRoleIndex.
				int x = (itemR - itemL - botton[0].getWidth()) >> 1;
				canvas.drawBitmap(
						botton[roleBottonIndex == i ? 1 : 0]
						, itemL + x, B - 55,
						paint);
				Tool.getInstance().drawRectString(bottonLook,
						x + itemL, B - 55, botton[0].getWidth(),
						botton[0].getHeight(), canvas, paint, Color.WHITE,
						Color.BLACK, 0);

			}
		} else {
			paint.setTextSize(18);
			// The 400x80 box is centred: with VIEW_WIDTH 800, left is (800-400)>>1=200 and right
			// is 800-200=600.
			RectTextInfo.getInstance().onDraw(emptyTeamText, canvas, paint,
					Data.VIEW_WIDTH - 400 >> 1, Data.VIEW_HEIGHT - 80 >> 1,
					Data.VIEW_WIDTH - (Data.VIEW_WIDTH - 400 >> 1),
					Data.VIEW_HEIGHT - (Data.VIEW_HEIGHT - 80 >> 1), 1, 1,
					Color.WHITE, Color.BLACK);
		}
	}

	private void onDrawBotton(Canvas canvas, Paint paint, int L, int T, int R,
			int B) {
		bottonL = L;
		bottonT = T;
		bottonR = R;
		bottonB = B;
		// The strip is split into six equal cells, e.g. width 792 gives 132 per cell; each button
		// is centred in its cell.
		bottonDisW = (R - L) / bottonText.length;
		int itemL = ((bottonDisW - botton[0].getWidth()) / 2);
		int itemT = ((B - T - botton[0].getHeight()) / 2);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(18);
		for (int i = 0; i < bottonText.length; i++) {
			canvas.drawBitmap(
					botton[bottonIndex == i ? 1 : 0]
					, L + itemL + bottonDisW * i, T + itemT, paint);
			Tool.getInstance().drawRectString(bottonText[i],
					L + itemL + bottonDisW * i, T + itemT,
					botton[0].getWidth(), botton[0].getHeight(), canvas, paint,
					checkMenu(i) ? Color.WHITE : Color.rgb(49, 49, 46),
					Color.BLACK, 0);
		}

	}

	private boolean onTouchFriendBotton(int x, int y, int state) {
		boolean result = true;
		switch (state) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// A hit is anything below the member area and right of the button's left edge.
			if (y > bottonB + roleInfoH && x > bottonR - botton[0].getWidth() -10) {
				isFriendListBotton = true;
			} else {
				result = false;
				break;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isFriendListBotton) {
				// Opens the friend list at a fixed rectangle, 660 wide and nearly full height.
				int w = 660, h = Data.VIEW_HEIGHT - 16;
				int l = 400, t = 30;
				Widget_FriendList.getInstance().Init(l, t, w, h);
				isFriendListBotton = false;
			}else {
				result = false;
			}
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	private boolean onTouchMenuBotton(int x, int y, int state) {
		boolean result = true;
		switch (state) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (y > bottonT && y < bottonB && x > bottonL && x < bottonR) {
				// Picks the cell under x, e.g. x-bottonL=300 with cell 132 gives 2; a disabled
				// cell clears the index and falls through.
				bottonIndex = (byte) ((x - bottonL) / bottonDisW);
				if (!checkMenu(bottonIndex)) {// 未查到匹配的结果
					bottonIndex = -1;
				} else {
					break;
				}
			} else {
				bottonIndex = -1;
			}
		// Reached from down or move only after a miss, where bottonIndex is -1, so a miss returns
		// false and lets the next handler try.
		case MotionEvent.ACTION_UP:
			if (bottonIndex != -1) {
				// Acts on the button recorded at the last down or move, against the currently
				// selected member roleIndex.
				switch (bottonIndex) {
				case 0:
					IMModel.getInstance().SendRelationOperationAction(
							(byte) 0, (byte) 0,
							TeamModel.getInstance().roleName[roleIndex],
							TeamModel.getInstance().roleID[roleIndex]);// 加入好友
					break;
				case 1:// 点击聊天
					Widget_GameChart.getInstance().setRoleData(
							String.valueOf(TeamModel.getInstance().roleID[roleIndex]),
							TeamModel.getInstance().roleName[roleIndex]);
					Widget_GameChart.getInstance().setSendType(
							(byte) 1);
					Widget_GameChart.isShowWidget = true;
					// Closes this panel, so the chat widget takes over the screen.
					Release();
					break;
				case 2:
					TeamModel.getInstance().sendPromotedMember(
							TeamModel.getInstance().roleID[roleIndex],
							(byte) 0);// 任命队长
					break;
				case 3:
					TeamModel.getInstance().sendLeaderDismiss("");// 解散队伍
					break;
				case 4:
					TeamModel.getInstance().sendKickMember(
							TeamModel.getInstance().roleID[roleIndex], "");// 请离队伍
					break;
				case 5:
					TeamModel.getInstance().sendMemberLeave("");// 离开队伍
					break;
				default:
					break;
				}
				bottonIndex = -1;
			} else {
				result = false;
			}
			break;
		default:
			// Other actions report handled only while a button is still pressed.
			if (bottonIndex == -1) {
				result = false;
			}
			break;
		}
		return result;
	}

	private boolean onTouchRoleIndex(int x, int y, int state) {
		boolean result = true;
		switch (state) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (y > bottonB && y < bottonB + roleInfoH && x > bottonL
					&& x < bottonR) {
				// Same quarter-width column split as onDrawRoleFrame.
				byte tempRoleIndex = (byte) ((x - bottonL) / ((bottonR - bottonL) / 4));
				if (tempRoleIndex == roleIndex) {
					// The detail button counts as pressed only within the selected column and in
					// its bottom 55-pixel strip.
					if (y > bottonB + this.roleInfoH - 55) {
						this.roleBottonIndex = roleIndex;
					} else {
						this.roleBottonIndex = -1;
					}
				}
				break;
			} else {
				this.roleBottonIndex = -1;
			}
		// A miss during down or move falls through here; the same bounds test fails again, so
		// false is returned.
		case MotionEvent.ACTION_UP:
			if (y > bottonB && y < bottonB + roleInfoH && x > bottonL
					&& x < bottonR) {
				byte tempRoleIndex = (byte) ((x - bottonL) / ((bottonR - bottonL) / 4));
				if (this.roleIndex == tempRoleIndex) {
					if (this.roleBottonIndex == roleIndex) {
						RoleModel.getInstance().SendRoleLookRoleInfo(
								TeamModel.getInstance().roleID[roleIndex]);// 查看详情
						this.roleBottonIndex = -1;
					}
				} else {
					// A column past the last member keeps the previous selection; targetState is
					// recomputed either way.
					roleIndex = tempRoleIndex >= TeamModel.getInstance().memberCount ? roleIndex
							: tempRoleIndex;
					checkTargetState(roleIndex);
				}
			} else {
				result = false;
			}
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	public void Init() {
		try {
			// Resources load only when null, so repeated Init calls reuse them; the index and flag
			// resets below always run.
			if (this.botton == null) {
				botton = new Bitmap[2];
				botton[0] = Tool.getInstance().loadBitmap("alert/6.png");
				botton[1] = Tool.getInstance().loadBitmap("alert/7.png");
			}
			if (duizhang == null) {
				duizhang = Tool.getInstance().loadBitmap("team/zuizhang.png");
			}
			if (lineW == null) {
				lineW = Tool.getInstance().loadBitmap("alert/2.png");
			}
			if (this.emptyTeamText == null) {
				emptyTeamText = "你还未加入队伍。在场景内选中其他玩家为目标后点击【确定】，然后选择【邀请组队】后等待对方确认。";
			}
			if (info == null) {
				info = new String[2];
				info[0] = "职业 ：";
				info[1] = "等级：";
			}
			if (bottonLook == null) {
				bottonLook = new String("查看详情");
			}
			if (friendText == null) {
				friendText = new String("邀请好友");
			}

			roleInfoH = 320;
			bottonIndex = -1;
			roleIndex = 0;
			roleBottonIndex = -1;
			isShow = true;
			// The member request is sent before InitData, which reads whatever member data
			// TeamModel holds at that moment.
			TeamModel.getInstance().sendGetMember();
			InitData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void InitData() {
		selfRoleID = Integer.valueOf(GameInfo.getInstance().currentCharacter.roleID);
		// Leader status and targetState are only updated when there are members; otherwise
		// checkMenu disables everything regardless.
		if (TeamModel.getInstance().memberCount > 0) {
			isDuiZhang = isDuiZhang(selfRoleID);
			checkTargetState(roleIndex);

		}
	}

	public void Release() {
		isShow = false;
		emptyTeamText = null;
		botton = null;
		lineW = null;
		info = null;
		bottonLook = null;
		friendText = null;
		// Drops the singleton, so the next getInstance builds a fresh panel that must be
		// initialised again.
		instance = null;
	}

	public void onDraw(Canvas canvas, Paint paint) {
		if (isShow) {
			try {
				Widget_Common.getInstance().drawBlack(canvas, paint, 0, 0,
						Data.VIEW_WIDTH, Data.VIEW_HEIGHT, false, "组队列表");

				// Must come first: it stores the strip bounds that the next two calls use as their
				// own bounds.
				onDrawBotton(canvas, paint, 4, 42, Data.VIEW_WIDTH - 4, 94);// 绘制组队按钮
				onDrawRoleFrame(canvas, paint, bottonL, bottonB, bottonR,
						bottonB + roleInfoH);// 绘制角色信息
				onDrawBottomOption(canvas, paint, bottonL, bottonB + roleInfoH,
						bottonR, Data.VIEW_HEIGHT - 4);// 绘制底部选项
				if (Widget_FriendList.isShow) {
					Widget_FriendList.getInstance().onDraw(canvas, paint);
				}
			} catch (Exception e) {
				// An exception raised after Release has hidden the panel is not printed.
				if (isShow) {
					e.printStackTrace();
				}
			}
		}
	}

	public void onTouchEvent(MotionEvent event) {
		if (isShow) {
			try {
				int x = (int) event.getX();
				int y = (int) event.getY();
				int state = event.getAction();
				// The exit check runs first; while the friend list is open, it receives every
				// touch. Otherwise the action strip, member columns and friend button are tried in
				// order until one returns true.
				if (Widget_Common.getInstance().isExit(x, y, state)) {// 关闭
					Release();
				} else {
					if (Widget_FriendList.isShow) {
						Widget_FriendList.getInstance().onTouchEvent(x, y, state);
					} else {
						if (!onTouchMenuBotton(x, y, state)) {
							if (!onTouchRoleIndex(x, y, state)) {
								if(!onTouchFriendBotton(x, y, state)){
									
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
