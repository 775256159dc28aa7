/*
 * Shows a tutorial help dialog. setData(index) wraps tip text to 320 pixels, loads that tip's icon
 * strip, stores progress and raises isShowWidget. onDraw paints the dialog, a title, the animated
 * icon and the wrapped lines. A touch closes the dialog and advances RoleModel.teachIndex; after
 * tips 0 and 1 it opens the next tip at once. The dialog position and size are copied from the
 * Widget_AlertBack built in the constructor.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import elnofen.data.Data;
import elnofen.data.map.control.GameInfo;
import elnofen.model.RoleModel;
import elnofen.tool.Tool;

/**
 * 新手教学部件
 */
public class Widget_PlayerTeach {
	static Widget_PlayerTeach instance = null;
	public static boolean isShowWidget = false;
	/**
	 * Frame of the icon strip, cycling 2, 1, 0.
	 */
	int imgIndex = 0;
	int startX = 0;
	int startY = 0;
	int showWidth = 0;
	int showHeight = 0;
	Bitmap imgIcon = null;
	Widget_AlertBack alertBack = null;
	int timer = 0;
	final String[] strInfo = {
			"此图标为方向移动键,按下按键玩家即可移动!",
			"此图标为地图传送点,当玩家走进传送点就会传送到想去的地图!",
			"功能NPC头上的标示为任务标识,黄色的问号有可交任务,黄色的叹号为有可接任务!",
			"此图标为战斗攻击键,可以进行对敌人的战斗攻击!",
			"如果您的血法不足,您可以在城内打坐来快速恢复!",
			"副本场景需要把场景内所有怪物杀死后下一个传送门才能开启."
			};

	String[] strMsg = null;
	int msgSize = 0;
	int maxSize;

	public Widget_PlayerTeach() {
		try {
			if (alertBack != null) {
				alertBack.onRelase();
				alertBack = null;
			}
			alertBack = new Widget_AlertBack();
			alertBack.setData(400, 130, true);
			startX = alertBack.startX;
			startY = alertBack.startY;
			showWidth = alertBack.showWidth;
			showHeight = alertBack.showHeight;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取实例
	 */
	public static Widget_PlayerTeach getInstance() {
		if (instance == null)
			instance = new Widget_PlayerTeach();
		return instance;
	}

	public void onDraw(Canvas canvas, Paint paint) {
		try {
			if (isShowWidget) {
				if (alertBack != null) {
					alertBack.onDraw(canvas, paint);
				}
				paint.setTextSize(24);
				Tool.getInstance().drawText("游戏小帮助", canvas, paint,
						(int) (Data.VIEW_WIDTH - paint.measureText("游戏小帮助")) / 2,
						startY + 33, Color.WHITE, Color.BLACK);
				int imgX = startX + 5;
				int imgY = startY + 50;
				
				// Steps every third draw: timer runs 0, 1, 2 then resets. imgIndex counts down 2,
				// 1, 0 and wraps back to 2.
				if (timer++ > 1) {
					timer = 0;
					if (imgIndex-- <= 0) {
						imgIndex = 2;
					}
				}
				if (imgIcon != null) {
					Tool.getInstance().cuteImage(canvas, paint, imgIcon, imgX,
							imgY, 70, 70, imgIndex, 0);
				}
				// Lines sit 21 pixels apart, right of the 70-pixel icon.
				for (int i = 0; i < msgSize; i++) {
					paint.setTextSize(19);
					Tool.getInstance().drawText(strMsg[i], canvas, paint,
							imgX + 70, imgY + 20 + i * 21, Color.WHITE,
							Color.BLACK);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void onRelease() {
		try {
			if (alertBack != null) {
				alertBack.onRelase();
				alertBack = null;
			}
			if (imgIcon != null)
				imgIcon = null;
			if (instance != null)
				instance = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void onTouchEvent(MotionEvent event) {
		try {
			if (isShowWidget && alertBack != null) {
				// Closes on the dialog's own touch handling or on any ACTION_UP (1).
				if (alertBack.onTouchEvent(event) || event.getAction() == 1) {
					isShowWidget = false;
					switch (RoleModel.teachIndex) {
					case 0: {
						RoleModel.teachIndex = 1;
						setData(1);
					}
						break;
					case 1: {
						RoleModel.teachIndex = 2;
						setData(2);
					}
						break;
					// Index 5 stays at 5 and nothing is written; other indexes go up by one and
					// are saved for the current role.
					case 5: {
						RoleModel.teachIndex = 5;
					}
						break;
					default: {
						RoleModel.teachIndex++;
						RoleModel.getInstance().writeTeach(
								RoleModel.teachIndex,
								GameInfo.getInstance().currentCharacter.roleID);
					}
						break;

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setData(int index) {
		try {
			if (strInfo != null) {
				maxSize = strInfo.length;
			}
			if (index >= 0 && index <= maxSize) {
				if (imgIcon != null) {
					imgIcon = null;
				}
				Paint paint = new Paint();
				paint.setTextSize(19);
				// Text size 19 matches the size onDraw uses, so the wrapped widths fit when drawn.
				strMsg = Tool.getInstance().StringFormat(strInfo[index], 320,
						paint);

				// Tip 5 reuses icon 1.
				int tmpIndex = index != 5 ? index : 1;
				imgIcon = Tool.getInstance().loadBitmap(
						"teach/" + tmpIndex + ".png");
				msgSize = strMsg.length;
				imgIndex = 2;
				// Tip 5 is not saved, matching the switch in onTouchEvent that leaves index 5
				// unsaved.
				if (index != 5) {
					RoleModel.getInstance().writeTeach(index,
							GameInfo.getInstance().currentCharacter.roleID);
				}
				isShowWidget = true;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
