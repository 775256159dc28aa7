/*
 * Shows a modal notice with the current account name, password and server description from
 * UserModel, plus Confirm and Cancel buttons. The constructor builds a 420x350 Widget_AlertBack
 * and copies its position and size, which all layout is measured from. The static isShowWidget
 * flag decides whether OnDraw and onTouchEvent do anything. OnDraw recomputes the button hit
 * rectangles each frame, so touches only hit buttons after at least one draw. Closing through the
 * alert frame or through Cancel hands control to Widget_PlayerTeach with RoleModel.teachIndex,
 * while Confirm only hides the notice.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import elnofen.model.RoleModel;
import elnofen.model.UserModel;
import elnofen.tool.Tool;

/**
 * 账号信息提示面板
 */
public class Widget_ShowMessage {

	static Widget_ShowMessage instance = null;
	/**
	 * Static, so it is set and read without going through the instance. Nothing in this class sets
	 * it to true.
	 */
	public static boolean isShowWidget = false;
	int startX = -1;
	int startY = -1;
	final String strTitle = "信息提示";
	String[] strShowInfo = null;
	int infoNum = -1;
	Rect exitRect = null;
	Bitmap[] imgData = null;
	final int imgCount = 2;// 图片资源个数
	String[] strButton = { "确定", "取消" };
	int show_Width = 0;
	int show_Height = 0;
	int Hoffset = 30;
	Rect[] rectButton = null;
	/**
	 * -1 means no button is pressed, 0 is Confirm and 1 is Cancel. It selects the pressed bitmap
	 * in OnDraw and the action on release.
	 */
	int buttonIndex = -1;
	Widget_AlertBack alertBack = null;

	public static Widget_ShowMessage getInstance() {
		if (instance == null)
			instance = new Widget_ShowMessage();
		return instance;
	}

	public Widget_ShowMessage() {
		try {
			alertBack = null;
			alertBack = new Widget_AlertBack();
			alertBack.setData(420, 350, true);
			imgData = null;
			imgData = new Bitmap[imgCount];
			for (int i = 0; i < imgCount; i++) {
				// Loads alert/6.png as the normal button image and alert/7.png as the pressed one.
				imgData[i] = Tool.getInstance().loadBitmap(
				        "alert/" + (i + 6) + ".png");
			}
			rectButton = new Rect[2];
			for (int i = 0; i < 2; i++) {
				rectButton[i] = new Rect();
			}
			startX = alertBack.startX;
			startY = alertBack.startY;
			show_Width = alertBack.showWidth;
			show_Height = alertBack.showHeight;

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 初始化
	 * 
	 * 
	 */
	public void onInit() {

	}

	/**
	 * 绘制面板
	 * 
	 * @param canvas
	 * @param paint
	 */
	public void OnDraw(Canvas canvas, Paint paint) {
		try {
			if (isShowWidget) {
				// 显示面板背景
				alertBack.onDraw(canvas, paint);
				// 显示标题
				if (strTitle != null) {
					paint.setTextSize(24);
					Tool.getInstance().drawText(
					        strTitle,
					        canvas,
					        paint,
					        (int) (startX + (show_Width - paint
					                .measureText(strTitle)) / 2), startY + 32,
					        Color.WHITE, Color.BLACK);
				}
				paint.setTextSize(20);
				paint.setColor(Color.WHITE);
				// 显示绑定用户名，密码，服务器名
				int temp_x = startX + 4;
				int temp_y = startY + 80;
				canvas.drawText("游戏账号：", temp_x, temp_y, paint);
				canvas.drawText(UserModel.getInstance().ue_UserName,
				        temp_x + 20, temp_y + 30, paint);
				canvas.drawText("游戏密码:", temp_x, temp_y + 60, paint);
				canvas.drawText(UserModel.getInstance().ue_PassWord,
				        temp_x + 20, temp_y + 90, paint);
				canvas.drawText("所在服务器:", temp_x, temp_y + 120, paint);
				canvas.drawText(UserModel.getInstance().ue_serverDesc,
				        temp_x + 20, temp_y + 150, paint);
				paint.setColor(Color.RED);
				canvas.drawText("为账号安全考虑,请修改用户名和密码!", temp_x, temp_y + 185,
				        paint);

				// 显示按钮
				temp_x += 20;
				// Places the buttons' row 50 px above the panel bottom (Hoffset + 20). The buttons
				// sit at startX+24 and startX+284, 260 px apart.
				temp_y = startY + show_Height - Hoffset - 20;
				for (int i = 0; i < 2; i++) {
					int buttonX = temp_x + i * 260;
					if (buttonIndex == i) {
						canvas.drawBitmap(imgData[1], buttonX, temp_y, paint);
					} else {
						canvas.drawBitmap(imgData[0], buttonX, temp_y, paint);
					}
					paint.setColor(Color.WHITE);
					canvas.drawText(
					        strButton[i],
					        buttonX + 111 - (111 + paint
					                .measureText(strButton[i])) / 2,
					        temp_y + 25, paint);

					// Each hit rectangle reaches 10 px left and 5 px above the image and is
					// 150x55, so the two rectangles never overlap.
					rectButton[i].set(buttonX - 10, temp_y - 5, buttonX + 140,
					        temp_y + 50);

				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 释放数据
	 */
	public void Release() {
		try {

			if (imgData != null) {
				for (int i = 0; i < imgCount; i++) {
					imgData[i] = null;
				}

				imgData = null;
			}
			if (rectButton != null) {
				for (int i = 0; i < 2; i++) {
					rectButton[i] = null;
				}
				rectButton = null;
			}

			if (instance != null) {
				instance = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void onTouchEvent(MotionEvent event) {

		try {
			if (isShowWidget) {
				int action = event.getAction();
				// The frame's own touch handling is checked first. When it reports a close, the
				// event stops here and the button logic is skipped.
				if (alertBack != null && alertBack.onTouchEvent(event)) {
					// 关闭
					isShowWidget = false;
					Widget_PlayerTeach.getInstance().setData(
					        RoleModel.teachIndex);

					buttonIndex = -1;
					return;
				}

				switch (action) {
					case MotionEvent.ACTION_DOWN:
						int eventX = (int) event.getX();
						int eventY = (int) event.getY();
						for (int i = 0; i < 2; i++) {
							// Only a press that starts inside a rectangle arms a button. A press
							// elsewhere leaves the previous index, which is -1 after any close.
							if (rectButton[i].contains(eventX, eventY)) {
								buttonIndex = i;
							}
						}
						break;
					case MotionEvent.ACTION_MOVE:

						break;
					case MotionEvent.ACTION_UP:
						// The release position is not re-checked, so the button armed on
						// ACTION_DOWN fires wherever the finger lifts.
						switch (buttonIndex) {
							case 0:
								// 确定
								isShowWidget = false;
								buttonIndex = -1;
								break;
							case 1:
								// 取消
								Widget_PlayerTeach.getInstance().setData(
								        RoleModel.teachIndex);
								// 关闭
								isShowWidget = false;
								buttonIndex = -1;
								break;
							default:
								break;
						}
						break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
