/*
 * Implements a modal faction panel as a lazily created singleton with three tabs. The constructor
 * loads seven bitmaps, creates empty tab hit rectangles and a full-screen alert background, then
 * initialises the three tab sub-widgets at offsets from that background's origin. onDraw dims the
 * screen, paints the frame, title, tabs and a separator strip, then delegates to the sub-widget of
 * the selected tab. onTouchEvent either closes the panel through the background or switches tabs
 * on a press, sending a faction query and forwarding the event to the list or control sub-widget.
 * The static isShowWidget flag gates both drawing and touches, so setShow must be called first.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import elnofen.data.Data;
import elnofen.model.FactionModel;
import elnofen.tool.Tool;

public class Widget_FactionMain {
	/**
	 * Cleared by onRelease, so the next getInstance builds a fresh panel and reloads every bitmap.
	 */
	static Widget_FactionMain instance = null;
	public static boolean isShowWidget = false;
	int menuCount = 0;
	int startX = 0, startY = 0;
	int setX = 0, setY = 0;
	int width = 0, titleWidth = 0, titleHeight = 0;
	int height = 0, setWidth = 0;
	int titleIndex = 0;
	Bitmap[] imgMap = null;
	int imgCount = 0;
	Rect[] rectTitle = null;
	String[] strTitle = { "帮派信息", "帮派列表", "帮派申请" };
	Widget_AlertBack alertBack = null;
	/**
	 * Number of two-pixel steps in the separator strip; with a view width of 800 this is 396
	 * steps.
	 */
	int scrollWidth=Data.VIEW_WIDTH/2-4;

	public static Widget_FactionMain getInstance() {
		if (instance == null) {
			instance = new Widget_FactionMain();
		}
		return instance;
	}

	public Widget_FactionMain() {
		try {
			imgCount = 7;
			if (imgMap != null) {
				/** 循环遍历资源数组 */
				for (int i = 0; i < imgCount; i++) {
					/** 如果当前帧不为空 */
					if (imgMap[i] != null) {
						/** 回收资源 */
						imgMap[i] = null;
					}
				}
				/** 释放资源 */
				imgMap = null;
			}
			imgMap = null;
			imgMap = new Bitmap[imgCount];
			/** 前三张为 alert/1~3.png，其余为 alert/6~9.png */
			for (int i = 0; i < imgCount; i++) {
				if (i < 3) {
					imgMap[i] = Tool.getInstance().loadBitmap(
							"alert/" + (i + 1) + ".png");
				} else {
					imgMap[i] = Tool.getInstance().loadBitmap(
							"alert/" + (i + 3) + ".png");
				}
			}
			menuCount = 3;
			rectTitle = new Rect[menuCount];
			for (int i = 0; i < menuCount; i++) {
				rectTitle[i] = new Rect();
			}
			// Tab spacing is derived from the unselected tab image at index 5; each tab starts
			// titleWidth + 8 pixels after the previous one.
			titleWidth = imgMap[5].getWidth();
			titleHeight = imgMap[5].getHeight();
			if (alertBack != null) {
				alertBack.onRelase();
				alertBack = null;
			}
			alertBack = new Widget_AlertBack();
			alertBack.setData(Data.VIEW_WIDTH, Data.VIEW_HEIGHT, true);
			startX = alertBack.startX;
			startY = alertBack.startY;
			width = alertBack.showWidth;
			height = alertBack.showHeight;
			Widget_FactionInfo.getInstance().onInit(startX, startY + 110,
					width, height);
			Widget_FactionList.getInstance().onInit(startX + 10, startY + 104,
					width, height);
			Widget_FactionControl.getInstance().onInit(startX + 10,
					startY + 104, width, height);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void onInit() {

	}

	public void onDraw(Canvas canvas, Paint paint) {
		try {
			if (Widget_FactionMain.isShowWidget) {
				paint.setColor(Color.argb(173, 85, 106, 120));
				Tool.getInstance().fillRect(canvas, paint, 0, 0,
						Data.VIEW_WIDTH, Data.VIEW_HEIGHT);
				paint.setAlpha(255);
				alertBack.onDraw(canvas, paint);
				paint.setTextSize(25);
				Tool.getInstance().drawText(
						"帮派",
						canvas,
						paint,
						(int) ((Data.VIEW_WIDTH - paint.measureText("帮派")) / 2),
						startY + 33, 0xffffffff, 0xff000000);
				int xx = 0;
				for (int i = 0; i < menuCount; i++) {
					// For example, tab 2 starts at startX + 5 + 2 * (titleWidth + 8), 50 pixels
					// below the frame top.
					int tX = startX + 5 + (titleWidth + 8) * i, tY = startY + 50;
					if (titleIndex == i) {
						canvas.drawBitmap(imgMap[6], tX, tY, paint);
					} else {
						canvas.drawBitmap(imgMap[5], tX, tY, paint);
					}
					// Hit rectangles are only filled in here, so before the first draw they are
					// empty and no tab can be pressed.
					rectTitle[i].set(tX, tY, tX + imgMap[6].getWidth(), tY
							+ imgMap[6].getHeight());
					paint.setTextSize(18);
					Tool.getInstance().drawText(strTitle[i], canvas, paint,
							startX + 10 + (titleWidth + 8) * i, tY + 22,
							0xffffffff, 0xff000000);
				}
				// Each copy is shifted two pixels right; with 396 steps the last copy lands at
				// startX + 4 + 790.
				for (int i = 0; i < scrollWidth; i++) {
					canvas.drawBitmap(imgMap[1], startX + xx + 4, startY + 76,paint);
					xx += 2;
				}
				// Any index other than 0 to 2 draws no tab content.
				switch (titleIndex) {
				case 0:
					Widget_FactionInfo.getInstance().onDraw(canvas, paint);
					break;
				case 1:
					Widget_FactionList.getInstance().onDraw(canvas, paint);
					break;
				case 2:
					Widget_FactionControl.getInstance().onDraw(canvas, paint);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Leaves this object without bitmaps or rectangles; it stays harmless only because
	 * isShowWidget is false afterwards.
	 */
	public void onRelease() {
		try {
			isShowWidget = false;
			titleIndex = 0;
			for (int i = 0; i < imgCount; i++) {
				imgMap[i] = null;
			}
			imgMap = null;
			if (rectTitle != null) {
				for (int i = 0; i < 3; i++) {
					rectTitle[i] = null;
				}
				rectTitle = null;
			}
			Widget_FactionList.getInstance().onRelease();
			Widget_FactionControl.getInstance().onRelease();
			if (instance != null) {
				instance = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onTouchEvent(MotionEvent event) {
		try {
			if (Widget_FactionMain.isShowWidget) {
				// A true result from the background closes and releases the whole panel, and tab
				// handling is skipped.
				if (alertBack != null && alertBack.onTouchEvent(event)) {
					Widget_FactionMain.isShowWidget = false;
					onRelease();
				} else {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						int X = (int) event.getX();
						int Y = (int) event.getY();
						for (int i = 0; i < menuCount; i++) {
							if (rectTitle[i].contains(X, Y)) {
								// Each tab sends a query with its own type code (0, 2 or 4) so the
								// newly selected tab can be filled.
								titleIndex = i;
								Widget_FactionList.getInstance().isShowEnter = false;
								switch (titleIndex) {
								case 0:
									FactionModel.getInstance()
											.SendFactionQuery(
													(byte) 0,
													String.valueOf(0), "");
									break;
								case 1:
									Widget_FactionList.getInstance().isOnline = false;
									FactionModel.getInstance()
											.SendFactionQuery(
													(byte) 2,
													String.valueOf(0), "");
									break;
								case 2:
									FactionModel.getInstance()
											.SendFactionQuery(
													(byte) 4,
													String.valueOf(0), "");
									break;
								}
							}
						}
						break;
					}
					// Runs for every action, including the press that just switched tabs; the info
					// tab receives no events.
					switch (titleIndex) {
					case 1:
						Widget_FactionList.getInstance().onCallEvent(event);
						break;
					case 2:
						Widget_FactionControl.getInstance().onCallEvent(event);
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the panel on the info tab without sending any query.
	 */
	public void setShow() {
		Widget_FactionMain.isShowWidget = true;
		titleIndex = 0;
	}

	/**
	 * Forwarded only for the list and control tabs; on the info tab nothing happens.
	 */
	public void setShowMenu() {
		switch (titleIndex) {
		case 1:
			Widget_FactionList.getInstance().setShowMenu();
			break;
		case 2:
			Widget_FactionControl.getInstance().setShowMenu();
			break;
		}
	}
}
