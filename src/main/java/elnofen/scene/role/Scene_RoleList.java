/*
 * Shows the account's roles one at a time and lets the player page through them, enter the game
 * with the shown role, open role creation, or delete the role after a confirmation. dataInit
 * registers this scene with UserModel and RoleModel, loads seven bitmaps and builds five touch
 * rectangles. Server replies come back through callResponseEvent, which refreshes the shown
 * character or switches scene. A touch is mapped to a rectangle index that both picks the action
 * on release and drives the highlight in onDraw, and while the delete alert is open every touch
 * goes only to the alert.
 */
package elnofen.scene.role;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.MotionEvent;

import cn.ralnevan.g13000203.NetGameActivity;

import elnofen.data.Data;
import elnofen.data.map.control.MapData;
import elnofen.data.role.CharacterUser;
import elnofen.model.RoleModel;
import elnofen.model.SceneEventListener;
import elnofen.model.UserModel;
import elnofen.scene.game.Scene_GameMain;
import elnofen.scene.menu.Scene_MainMenu;
import elnofen.scene.serverlist.Scene_ServerList;
import elnofen.tool.Tool;
import elnofen.view.ViewUnit;
import elnofen.view.widget.CallFireEvent;
import elnofen.view.widget.Widget_Alert;
import elnofen.view.widget.Widget_PointInfo;
import elnofen.view.widget.Widget_ScrollBar;
import elnofen.view.widget.Widget_UserBack;

public class Scene_RoleList implements ViewUnit, CallFireEvent, SceneEventListener {
	Widget_PointInfo point = null;
	CharacterUser character = null;
	// 用户资源
	Bitmap imgData[] = null;

	int startX = 0;
	int startY = 0;
	// 形象的显示宽度
	int showWidth = 400;
	// 左右箭头的摆动偏移
	final int[] action = { 1, 2, 3, 3, 2, 1 };
	// 帧数
	int frame = 0;
	// 区域
	int buttonIndex = 0;
	// 角色指针
	int roleIndex;
	/**
	 * Copy of role_Num taken from RoleModel, used as the wrap-around bound when paging with the
	 * arrows.
	 */
	int roleNum;
	int delRoleID;
	// 各个区域
	Rect rect[] = null;

	// 按钮上显示的字符串
	String strButton[] = { "创建角色", "删除角色" };

	// 是否显示图片
	boolean isShowRole = true;

	public Scene_RoleList() {
		roleIndex = 0;
	}

	/**
	 * Server error or notice path: clears the loading flag so the alert with the message is not
	 * hidden behind it.
	 */
	public void callTypeEvent(byte b, String msg) {
		Data.isShowLoading = false;
		Widget_Alert.getInstance().addInfo((byte) 0, "提示", msg);
	};

	public void callResponseEvent(int msgID) {
		switch (msgID) {
		// 角色列表
		case 61201:
			// Role-list reply. The current roleIndex is kept, so after a deletion leaves it past
			// the new list size, character stays null and no role is drawn until the player pages.
			character = null;
			roleNum = RoleModel.getInstance().role_Num;
			int size = RoleModel.getInstance().roleList.size();
			if (size > 0 && roleIndex < size) {
				character = RoleModel.getInstance().roleList.elementAt(roleIndex);
				character.isVisble = true;
			}
			break;
		// 删除角色
		case 61206:
			Widget_Alert.getInstance().addInfo((byte) 0, "提示", RoleModel.getInstance().deleteR_Info);
			// 删除角色成功
			if (RoleModel.getInstance().deleteR_Type == 0) {
				// A successful delete re-requests the role list, whose reply arrives as 61201
				// above and reloads the character.
				RoleModel.getInstance().sendRoleList(UserModel.getInstance().strUserName, UserModel.getInstance().strloginCode);
			}
			break;
		// 进入游戏
		case 61301:
			Scene_GameMain gameScene = new Scene_GameMain();
			NetGameActivity.instance.changeCurScene(gameScene);
			break;
		default:
			break;
		}
	}

	/**
	 * True while the delete confirmation is open; onTouchEvent then sends every event to the alert
	 * and nothing else.
	 */
	boolean isAlert = false;

	/*
	 * 函数功能：数据初始化
	 */
	public void dataInit() {
		try {
			// 设置事件函数
			Data.setViewID((byte) 7);
			UserModel.getInstance().setSceneListener(this);
			isAlert = false;
			// 提示菜单
			Widget_UserBack.getInstance().Init((byte) -1);

			// 设置事件类型
			RoleModel.getInstance().setSceneListener(this);

			roleIndex = 0;
			imgData = new Bitmap[7];
			for (int i = 0; i < imgData.length; i++) {
				// Loads role/2.png through role/8.png into slots 0 to 6; slots 2 and 3 are the
				// normal and selected button, 5 the backdrop under the role, and 6 the arrow.
				imgData[i] = Tool.getInstance().loadBitmap("role/" + (i + 2) + ".png");
			}
			startX = Widget_UserBack.getInstance().drawX + imgData[6].getWidth();
			startY = (Data.VIEW_HEIGHT - imgData[6].getHeight()) / 2;
			rect = new Rect[5];
			rect[0] = new Rect(207, 95, 420, 370);
			rect[1] = new Rect(64, 220, 128, 252);
			// Mirrors the left arrow across the role box: left = 420 + (207 - 128) + 3 = 502,
			// right = 566, same top and bottom as the left arrow.
			rect[2] = new Rect(rect[0].right + (rect[0].left - rect[1].right) + 3, rect[1].top, rect[0].right + (rect[0].left - rect[1].right)
					+ 3 + rect[1].width(), rect[1].bottom);
			// 设置触屏区域
			for (int i = 1; i < 3; i++) {
				// Grows both arrow boxes by 30 px on every side so they are easier to hit, giving
				// (34,190,158,282) and (472,190,596,282); onDraw adds the 30 back so the arrows
				// are drawn at their original spot.
				rect[i].set(rect[i].left - 30, rect[i].top - 30, rect[i].right + 30, rect[i].bottom + 30);
			}
			// The two buttons sit just under the role box, each 113 by 50: delete at
			// (483,370,596,420), create at (31,370,144,420).
			rect[4] = new Rect(rect[0].right + 113 - 50, rect[0].bottom, rect[0].right + (114 + 112) - 50, rect[0].bottom + 50);
			rect[3] = new Rect(rect[0].left - (114 + 112) + 50, rect[4].top, rect[0].left - 113 + 50, rect[4].bottom);
			int showInfo[] = { rect[0].width(), rect[0].height(), 114, 112 + 114, 1, 1, 1, 1, 1, 1, 114, 112 + 114 };
			Widget_ScrollBar.getInstance().Init(60, 30, showInfo, this);
			point = new Widget_PointInfo(rect[0].left + (rect[0].width() - 75) / 2, rect[0].top + 8, 4, 5, 3);
			// 创建角色
			character = null;
			if (RoleModel.getInstance().roleList.size() > 0) {
				character = RoleModel.getInstance().roleList.elementAt(roleIndex);
				character.isVisble = true;
			}
			roleNum = RoleModel.getInstance().role_Num;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 函数功能：释放一些资源
	 */
	public void dataRelease() {
		try {
			// 角色
			RoleModel.getInstance().releaseCharacter();
			character = null;
			Widget_UserBack.getInstance().Release();
			Widget_ScrollBar.getInstance().ReleaseData();
			if (rect != null) {
				for (int i = 0; i < rect.length; i++) {
					if (rect[i] != null) {
						rect[i] = null;
					}
				}
				rect = null;
			}
			if (imgData != null) {
				for (int i = 0, len = imgData.length; i < len; i++) {
					imgData[i] = null;
				}
				imgData = null;
			}
			point = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 函数功能：执行逻辑
	 */
	public void gameLogic() {
	}

	/*
	 * 函数功能：触屏事件
	 */
	public void onTouchEvent(MotionEvent event) {
		try {
			int touchX, touchY;
			int action = event.getAction();
			// 删除确认框
			if (isAlert) {
				switch (Widget_Alert.getInstance().callAction(event)) {
				case 0:
					isAlert = false;
					Widget_Alert.getInstance().Release();
					// roleIndex was checked against role_Num when the alert was opened, so this
					// reads that role's ID. A result of 0 sends the delete and 1 only closes the
					// alert.
					delRoleID = RoleModel.getInstance().role_ID[roleIndex];
					RoleModel.getInstance().sendDeleteRole(delRoleID, (byte) 0);
					break;
				case 1:
					isAlert = false;
					Widget_Alert.getInstance().Release();
					break;
				default:
					break;
				}
				return;
			}
			switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				touchX = (int) event.getX();
				touchY = (int) event.getY();
				int i = 0;
				// 角色创建选择区域
				for (; i < rect.length; i++) {
					if (rect[i].contains(touchX, touchY)) {
						// 记住当前区域
						buttonIndex = i;
						break;
					}
					buttonIndex = -1;
				}
				// 左上角
				Widget_UserBack.getInstance().setBackIndex(Widget_UserBack.getInstance().choiceBack(touchX, touchY));
				break;
			case MotionEvent.ACTION_UP:
				touchX = (int) event.getX();
				touchY = (int) event.getY();
				// 菜单区域
				if (Widget_UserBack.getInstance().choiceBack(touchX, touchY)) {
					Data.isShowLoading = true;
					Widget_UserBack.getInstance().setBackIndex(false);
					// Back target depends on Data.GameUser_Type: -1 goes to the main menu, any
					// other value to the server list.
					if (Data.GameUser_Type == -1) {
						Scene_MainMenu scene_MainMenu = new Scene_MainMenu();
						NetGameActivity.instance.changeCurScene(scene_MainMenu);
					} else {
						Scene_ServerList scene_ServerList = new Scene_ServerList();
						NetGameActivity.instance.changeCurScene(scene_ServerList);
					}
					return;
				}

				// 选择区域
				for (int j = 0; j < rect.length; j++) {
					if (rect[j].contains(touchX, touchY)) {
						// 记住当前区域
						buttonIndex = j;
						break;
					}
					buttonIndex = -1;
				}
				// Button actions run only when the button and arrow bitmaps are loaded.
				// buttonIndex is reset to -1 afterwards so the pressed highlight clears on
				// release.
				if (imgData[2] != null && imgData[6] != null) {
					// 判断点击位置
					switch (buttonIndex) {
					// 进入游戏
					case 0:
						if (roleIndex < RoleModel.getInstance().role_Num) {
							Data.isShowLoading = true;
							RoleModel.getInstance().sendEnterRole(RoleModel.getInstance().role_ID[roleIndex],
									UserModel.getInstance().strloginCode);
						}
						break;
					// 上翻
					case 1:
						// Paging is ignored while the scroll bar is still animating. isShowRole
						// hides the role until resetCharacter finds one at the new index.
						if (!Widget_ScrollBar.checkIsdrawing()) {
							isShowRole = false;
							point.onMoveLeft();
							Widget_ScrollBar.getInstance().DealMenuLeft();
							roleIndex--;
							// Wraps to the last role: with roleNum 3, index 0 becomes -1 and then
							// 2. With no roles it stays 0.
							roleIndex = (roleIndex < 0 ? Math.max(roleNum - 1, 0) : roleIndex);
							resetCharacter();
						}
						break;
					// 下翻
					case 2:
						if (!Widget_ScrollBar.checkIsdrawing()) {
							isShowRole = false;
							point.onMoveRight();
							Widget_ScrollBar.getInstance().DealMenuRight();
							roleIndex++;
							// Wraps to the first role: with roleNum 3, index 2 becomes 3, which is
							// greater than 2, so it becomes 0.
							roleIndex = (roleIndex > roleNum - 1 ? 0 : roleIndex);
							resetCharacter();
						}
						break;
					// 创建角色
					case 3:
						// At four or more roles creation is refused with an alert instead of
						// switching scene.
						if (RoleModel.getInstance().role_Num >= 4) {
							Widget_Alert.getInstance().addInfo((byte) 0, "提示",
									"对不起,您的角色已满,无法创建新的角色!", 3);
						} else {
							Data.isShowLoading = true;
							Scene_RoleCreat scene_RoleCreat = new Scene_RoleCreat();
							NetGameActivity.instance.changeCurScene(scene_RoleCreat);
						}
						break;
					// 删除角色
					case 4:
						if (roleIndex < RoleModel.getInstance().role_Num) {
							isAlert = true;
							Widget_Alert.getInstance().addInfo((byte) 2, "警告", "确认是否删除角色？",
									new String[] { "确定", "取消" }, 101);
						}
						break;
					default:
						break;
					}
					buttonIndex = -1;

				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*
	 * 函数功能：渲染
	 */
	public void onDraw(Canvas canvas, Paint mPaint) {
		try {
			// 绘制背景
			Widget_UserBack.getInstance().onDraw(canvas, mPaint);
			frame++;
			// frame stays in 0 to 255 so it cannot overflow. frame % 6 steps through action to
			// make the arrows sway.
			if (frame > 255) {
				frame = 0;
			}
			if (imgData != null && imgData[6] != null) {
				// 绘制边框
				canvas.drawBitmap(imgData[6], rect[2].left + 30 + action[frame % 6], rect[2].top + 30, mPaint);
				if (imgData[6] != null) {
					// 翻转
					Tool.getInstance().drawRegion(canvas, imgData[6], 0, 0, imgData[6].getWidth(), imgData[6].getHeight(),
							2, rect[1].left + 30 - action[frame % 6], rect[1].top + 30, mPaint);
					mPaint.setTextSize(20.0f);
					for (int i = 3; i < 5; i++) {
						// 选中
						canvas.drawBitmap(imgData[i == buttonIndex ? 3 : 2], rect[i].left - (i == buttonIndex ? 2 : 0), rect[i].top
								- (i == buttonIndex ? 2 : 0), mPaint);
						if (i == buttonIndex) {
							Tool.getInstance().drawRectString(strButton[i - 3], rect[i], canvas, mPaint, Color.rgb(251, 246, 120),
									Color.rgb(87, 67, 40), 0);
						} else {
							Tool.getInstance().drawRectString(strButton[i - 3], rect[i], canvas, mPaint, Color.WHITE,
									Color.rgb(46, 81, 61), 0);
						}
					}
					// 绘制点
					Widget_ScrollBar.getInstance().onDraw(canvas, mPaint);
					point.onDraw(canvas, mPaint);
					if (isShowRole && imgData[5] != null && character != null) {

						// 绘图
						canvas.drawBitmap(imgData[5], rect[0].left + (rect[0].width() - imgData[5].getWidth()) / 2, rect[0].bottom
								- imgData[5].getHeight() - 30, mPaint);
						// 形象
						if (character != null) {
							Tool.getInstance().drawText(character.roleName, canvas, mPaint,
									(int) (407 - (210f + mPaint.measureText(character.roleName)) / 2.0f), 190, Color.rgb(243, 179, 8),
									Color.BLACK);
							MapData.getInstance().sceneShowType = 0;
							character.setRoleTitle(null);
							// The list always shows the role with action 2 and no title, which is
							// reapplied on every frame.
							character.setActionID((byte) 2);
							character.onDraw(canvas, mPaint, (short) 0, (short) 0);
							// 恢复全屏裁剪区域
							canvas.clipRect(0.0f, 0.0f, Data.VIEW_WIDTH, Data.VIEW_HEIGHT, Region.Op.REPLACE);
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the character at roleIndex when it is within roleList, which can differ in size from
	 * role_Num. If roleIndex is out of range, character stays null and isShowRole stays false.
	 */
	public void resetCharacter() {
		character = null;
		if (roleIndex < RoleModel.getInstance().roleList.size()) {
			character = RoleModel.getInstance().roleList.elementAt(roleIndex);
			character.isVisble = true;
			isShowRole = true;
		}
	}

	/*
	 * 函数功能：处理FIRE按键
	 */
	public void dealFireButton(int index) {

	}
}
