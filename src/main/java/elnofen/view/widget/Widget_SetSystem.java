/*
 * Runs a settings dialog with seven tabs, drawn on a Canvas and reached through a lazily created
 * singleton. setSelectValue loads the player's stored settings from RoleModel into the button and
 * slider state and then opens the dialog. onDraw paints the tab strip and the current tab's page,
 * and it records each button's hit Rect while drawing. onTouchEvent tests touches against those
 * rects, so a button can only be hit after a draw pass of its tab has set them. Chosen values go
 * out through SceneModel.SendSetSystem as key and value strings, and setSelectIndex applies a key
 * and value to local flags, music and the RoleModel copy.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import elnofen.data.Data;
import elnofen.data.DebugConfig;
import elnofen.data.map.control.MapControler;
import elnofen.model.RoleModel;
import elnofen.model.SceneModel;
import elnofen.music.MusicPlayer;
import elnofen.tool.Tool;

public class Widget_SetSystem {
	final String strTitle = "设置";
	static Widget_SetSystem instance = null;
	/**
	 * Four images loaded from alert/6.png to alert/9.png: index 0 is an unselected option button,
	 * 1 a selected one, 2 an inactive tab and 3 the active tab.
	 */
	Bitmap[] bitmap = null;
	Bitmap gameJiao = null;
	/**
	 * Two slider track images: index 0 for the HP row, 1 for the MP row.
	 */
	Bitmap[] gameLine = null;
	/**
	 * Confirm button image for the auto-potion tab: index 1 while pressed (isSetGame), index 0
	 * otherwise.
	 */
	Bitmap[] gameSet = null;
	/**
	 * Hit area of the auto-potion confirm button. It stays null until onDrawGame first runs, which
	 * is why onTouchGame checks it for null.
	 */
	Rect set = null;
	// - 开关
	public static boolean isShowWidget = false;
	// - 界面类型
	public int typeIndex = 0;
	// - 目标坐标
	int typeCount = 0;
	/**
	 * Dialog frame origin and size, copied from alertBack after its setData call. Every tab page
	 * except the auto-potion page is placed relative to startX and startY.
	 */
	int startX = 0, startY = 0, showWidth = 0, showHeight = 0;
	// - 类型
	final String[] strTypeTitle = { "声音", "显示", "流量", "交互", "聊天", "自动吃药",
			"屏蔽" };
	/**
	 * Tap areas of the tabs, one per title. onDraw refreshes them on every frame.
	 */
	Rect[] rectType = null;
	// - 前景图片索引
	final int imgCount = 4;
	Widget_AlertBack alertBack = null;

	/**
	 * Horizontal step in pixels between tab images: tab i is drawn at x + 5 + 95 * i.
	 */
	int offTitleW = 0;
	/**
	 * buttonIndex holds the selected option for setting keys 0 to 10, with -1 meaning none.
	 * gameIndex holds the stored HP and MP auto-potion thresholds.
	 */
	int[] buttonIndex = null, gameIndex = null;
	/**
	 * Current HP and MP thresholds, kept static and updated live while a slider is dragged.
	 */
	public static int gameIndexHp, gameIndexMp;
	/**
	 * Tap areas of the two player-blocking options, refreshed by onDrawPingBi.
	 */
	Rect[] playersRect;
	/**
	 * Option labels: row 0 is on/off, row 1 is player counts 0/4/all, row 2 is low/mid/high.
	 */
	String[][] strButton = { { "开", "关" }, { "0个", "4个", "全部" },
			{ "低", "中", "高" } };
	/**
	 * Tap areas per setting key 0 to 10. Only the visible tab's rows are refreshed when drawing,
	 * and the rest are zeroed when the tab changes.
	 */
	Rect[][] rectButton = null;
	/**
	 * Setting key and option picked on ACTION_DOWN and held until ACTION_UP sends them. -1 means
	 * nothing is pending.
	 */
	int key = -1, value = -1;
	/**
	 * down1 and down2 are the finger offsets inside a knob at grab time. maxHP and maxMP scale the
	 * sliders. jiaoX and jiaoY are the knob positions.
	 */
	int down1, down2, maxHP, maxMP, tempGameIndexHP, tempGameIndexMP, jiaoX1,
			jiaoX2, jiaoY1, jiaoY2;
	/**
	 * Slider geometry: the track runs from x 240 to 640 (400 px). The knob's left edge sits 22 px
	 * before the value's point, so knob x runs from 218 to 618.
	 */
	final int jiaoW = 400, left = 240, right = 640, dis = 80, topy = 200;
	boolean jiao1, jiao2, isSetGame;
	/**
	 * Which knob is being dragged: 0 HP, 1 MP, -1 none.
	 */
	byte rollType = -1;
	/**
	 * Selected blocking option, stored inverted from the wire value (wire "0" gives 1 and wire "1"
	 * gives 0).
	 */
	byte playersType;

	public Widget_SetSystem() {
		try {
			// Any load failure is caught below and only printed, which can leave later arrays
			// null.
			alertBack = new Widget_AlertBack();
			// setData fills in startX, startY, showWidth and showHeight, which are read right
			// after it.
			alertBack.setData(Data.VIEW_WIDTH, Data.VIEW_HEIGHT, true);
			startX = alertBack.startX;
			startY = alertBack.startY;
			showWidth = alertBack.showWidth;
			showHeight = alertBack.showHeight;
			bitmap = new Bitmap[imgCount];
			for (int i = 0; i < imgCount; i++) {
				bitmap[i] = Tool.getInstance().loadBitmap(
						"alert/" + (i + 6) + ".png");
			}
			gameJiao = Tool.getInstance().loadBitmap("alert/setjiao.png");
			if (gameLine == null) {
				gameLine = new Bitmap[2];
				gameLine[0] = Tool.getInstance()
						.loadBitmap("alert/setline0.png");
				gameLine[1] = Tool.getInstance()
						.loadBitmap("alert/setline1.png");
			}
			if (gameSet == null) {
				gameSet = new Bitmap[2];
				gameSet[0] = Tool.getInstance().loadBitmap("alert/set0.png");
				gameSet[1] = Tool.getInstance().loadBitmap("alert/set1.png");
			}
			// Must match the tab spacing the tab images need; onDraw and the tab hit rects both
			// use it.
			offTitleW = 95;
			typeCount = strTypeTitle.length;
			rectType = new Rect[typeCount];
			for (int i = 0; i < typeCount; i++) {
				rectType[i] = new Rect();
			}
			playersRect = new Rect[2];
			for (int i = 0; i < playersRect.length; i++) {
				playersRect[i] = new Rect();
			}
			// Eleven slots, one per button-type setting key 0 to 10, all starting at -1 (nothing
			// selected).
			buttonIndex = null;
			buttonIndex = new int[11];
			for (int i = 0; i < buttonIndex.length; i++) {
				if (buttonIndex != null) {
					buttonIndex[i] = -1;
				}
			}
			gameIndex = null;
			gameIndex = new int[2];
			for (int i = 0; i < gameIndex.length; i++) {
				gameIndex[i] = 0;
			}
			// Allocates rectButton. It must run before any draw or touch, because those methods
			// index rectButton without null checks.
			setButtonData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the dialog on first use. onRelease sets instance back to null, so the next call
	 * builds a new one with freshly loaded bitmaps.
	 */
	public static Widget_SetSystem getInstance() {
		if (instance == null) {
			instance = new Widget_SetSystem();

		}
		return instance;
	}

	/**
	 * Copies the stored thresholds into the live values and places each knob: jiaoX = value * 400
	 * / max + 218. For example, 50 with max 100 gives 200 + 218 = 418. maxHP and maxMP must
	 * already be non-zero because they are the divisors.
	 */
	private void initGame() {
		tempGameIndexHP = gameIndex[0];
		tempGameIndexMP = gameIndex[1];
		gameIndexHp = tempGameIndexHP;
		gameIndexMp = tempGameIndexMP;
		DebugConfig.DEBUG("tempGameIndexHP-->" + tempGameIndexHP);
		DebugConfig.DEBUG("tempGameIndexMP-->" + tempGameIndexMP);
		// Integer arithmetic: the multiplication comes before the division, so precision is lost
		// only in the final divide.
		jiaoX1 = tempGameIndexHP * jiaoW / maxHP + left - 22;
		jiaoX2 = tempGameIndexMP * jiaoW / maxMP + left - 22;
	}

	private boolean isCanSet() {
		return true;
	}

	/**
	 * Auto-potion page. Unlike the other tabs it uses fixed screen coordinates, not startX and
	 * startY.
	 */
	private void onDrawGame(Canvas canvas, Paint paint) {

		paint.setTextSize(30);
		Tool.getInstance().drawText("自动吃药", canvas, paint, 40,
				140, Color.WHITE, Color.BLACK);

		paint.setTextSize(26);
		Tool.getInstance().drawText("生命值", canvas, paint, 120,
				60 + 140, Color.WHITE, Color.BLACK);

		Tool.getInstance().drawText("魔法值", canvas, paint, 120,
				60 + 220, Color.WHITE, Color.BLACK);

		canvas.drawBitmap(gameLine[0], 237, 180, paint);
		canvas.drawBitmap(gameLine[1], 237, 180 + 80, paint);

		// Knobs are drawn 51 px above the track rows (y 200 and 280), giving 149 and 229.
		// onTouchGame reads these fields for its hit boxes, so this page must be drawn before a
		// drag can start.
		jiaoY1 = 200 - 51;
		canvas.drawBitmap(gameJiao, jiaoX1, jiaoY1, paint);

		jiaoY2 = 200 + 80 - 51;
		canvas.drawBitmap(gameJiao, jiaoX2, jiaoY2, paint);

		canvas.drawBitmap(gameSet[isSetGame ? 1 : 0], 650, 200 + 120, paint);
		// The confirm button's hit area is created once, with 10 px of margin to the left of the
		// image drawn at x 650.
		if (set == null) {
			set = new Rect(640, 310, 640 + 110, 310 + 120);
		}
		paint.setTextSize(16);
		paint.setColor(Color.WHITE);
		// The percentage text is drawn in a 44 by 20 box that sits just above the knob and moves
		// with it.
		Tool.getInstance().drawRectString(
				String.valueOf(tempGameIndexHP) + "%", jiaoX1, jiaoY1 - 20, 44,
				20, canvas, paint, 0);
		Tool.getInstance().drawRectString(
				String.valueOf(tempGameIndexMP) + "%", jiaoX2, jiaoY2 - 20, 44,
				20, canvas, paint, 0);

	}

	private void onDrawPingBi(Canvas canvas, Paint paint) {
		Widget_Common.getInstance().drawLineW(canvas, paint,
				startX + 16 + 4, startY + 90 + 300 - 115, Data.VIEW_WIDTH - 20);

		paint.setTextSize(30);
		Tool.getInstance().drawText("屏蔽其他玩家", canvas, paint, startX + 80,
				startY + 200, Color.WHITE, Color.BLACK);

		paint.setTextSize(22);
		for (int j = 0; j < 2; j++) {
			// Both blocking options are drawn 160 px apart, and the one equal to playersType gets
			// the selected image.
			canvas.drawBitmap(bitmap[playersType == j ? 1 : 0], startX + 80
					+ 300 + j * 160, startY + 170, paint);
			// The hit rect pads the 110 by 40 button by 5 px on every side: for a button at bx, by
			// it spans bx-5..bx+115 and by-5..by+45.
			playersRect[j].set(startX + 80 + 300 + j * 160 - 5, startY + 170
					- 5, startX + 80 + 300 + j * 160 + 110 + 5, startY + 170
					+ 40 + 5);
			// x + 111 - (111 + w) / 2 equals x + (111 - w) / 2, which centres the label in the 111
			// px button. A 22 px label starts 44.5 px in, cut to an int.
			Tool.getInstance().drawText(
					strButton[0][j],
					canvas,
					paint,
					(int) (startX + 80 + 300 + j * 160 + 111 - ((111 + paint
							.measureText(strButton[0][j])) / 2)),
					startY + 170 + 27, Color.WHITE, Color.BLACK);
		}
	}

	/**
	 * Handles taps while the blocking tab is open. It returns true whenever that tab is active,
	 * even when no option was hit, so onTouchGame is skipped on that tab.
	 */
	private boolean onTouchPingBi(int tx, int ty, int action) {
		if (typeIndex == 6) {

			/* 屏蔽其他玩家 */
			if (playersRect != null) {
				for (byte i = 0; i < playersRect.length; i++) {
					if (playersRect[i].contains(tx, ty)) {
						// A tap on the option that is already selected sends nothing. A change
						// sends key "12" with the un-inverted value, so option 0 sends "1".
						if (playersType != i) {
							playersType = i;
							SceneModel.getInstance().SendSetSystem("12",
									String.valueOf(1 - playersType));

						}
						return true;
					}
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * 画动画设置
	 * 
	 * @param canvas
	 * @param paint
	 */
	public void onActoinDraw(Canvas canvas, Paint paint) {
		try {
			Widget_Common.getInstance().drawLineW(canvas, paint,
					startX + 16 + 4, startY + 90 + 300 - 115,
					Data.VIEW_WIDTH - 20);

			paint.setTextSize(30);
			Tool.getInstance().drawText("显示玩家数量", canvas, paint, startX + 80,
					startY + 200, Color.WHITE, Color.BLACK);

			paint.setTextSize(22);
			for (int j = 0; j < 3; j++) {
				if (buttonIndex[2] == j) {
					canvas.drawBitmap(bitmap[1], startX + 80 + 300 + j * 140,
							startY + 170, paint);
				}
				else {
					canvas.drawBitmap(bitmap[0], startX + 80 + 300 + j * 140,
							startY + 170, paint);
				}
				// Refreshing the rects here is what makes the buttons tappable. onTouchEvent
				// zeroes them whenever the tab changes.
				rectButton[2][j].set(startX + 80 + 300 + j * 140 - 5, startY
						+ 170 - 5, startX + 80 + 300 + j * 140 + 110 + 5,
						startY + 170 + 40 + 5);
				Tool.getInstance().drawText(
						strButton[1][j],
						canvas,
						paint,
						(int) (startX + 80 + 300 + j * 140 + 111 - ((111 + paint
								.measureText(strButton[1][j])) / 2)),
						startY + 170 + 27, Color.WHITE, Color.BLACK);
			}

			paint.setTextSize(30);
			Tool.getInstance().drawText("场景动画", canvas, paint, startX + 80,
					startY + 380, Color.WHITE, Color.BLACK);

			paint.setTextSize(22);
			for (int j = 0; j < 2; j++) {
				if (buttonIndex[3] == j) {
					canvas.drawBitmap(bitmap[1], startX + 80 + 300 + j * 160,
							startY + 350, paint);
				}
				else {
					canvas.drawBitmap(bitmap[0], startX + 80 + 300 + j * 160,
							startY + 350, paint);
				}
				rectButton[3][j].set(startX + 80 + 300 + j * 160 - 5, startY
						+ 350 - 5, startX + 80 + 300 + j * 160 + 110 + 5,
						startY + 350 + 40 + 5);
				Tool.getInstance().drawText(
						strButton[0][j],
						canvas,
						paint,
						(int) (startX + 80 + 300 + j * 160 + 111 - ((111 + paint
								.measureText(strButton[0][j])) / 2)),
						startY + 350 + 27, Color.WHITE, Color.BLACK);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 画聊天设置
	 * 
	 * @param canvas
	 * @param paint
	 */
	public void onChatDraw(Canvas canvas, Paint paint) {
		try {
			Widget_Common.getInstance().drawLineW(canvas, paint,
					startX + 16 + 4, startY + 90 + 125, Data.VIEW_WIDTH - 20);

			Widget_Common.getInstance().drawLineW(canvas, paint,
					startX + 16 + 4, startY + 90 + 250, Data.VIEW_WIDTH - 20);

			paint.setTextSize(30);
			Tool.getInstance().drawText("交易频道", canvas, paint, startX + 80,
					startY + 160, Color.WHITE, Color.BLACK);

			paint.setTextSize(22);
			for (int j = 0; j < 2; j++) {
				if (buttonIndex[8] == j) {
					canvas.drawBitmap(bitmap[1], startX + 80 + 300 + j * 160,
							startY + 130, paint);
				}
				else {
					canvas.drawBitmap(bitmap[0], startX + 80 + 300 + j * 160,
							startY + 130, paint);
				}
				rectButton[8][j].set(startX + 80 + 300 + j * 160 - 5, startY
						+ 130 - 5, startX + 80 + 300 + j * 160 + 110 + 5,
						startY + 130 + 40 + 5);
				Tool.getInstance().drawText(
						strButton[0][j],
						canvas,
						paint,
						(int) (startX + 80 + 300 + j * 160 + 111 - ((111 + paint
								.measureText(strButton[0][j])) / 2)),
						startY + 130 + 27, Color.WHITE, Color.BLACK);
			}

			paint.setTextSize(30);
			Tool.getInstance().drawText("帮派频道", canvas, paint, startX + 80,
					startY + 290, Color.WHITE, Color.BLACK);

			paint.setTextSize(22);
			for (int j = 0; j < 2; j++) {
				if (buttonIndex[9] == j) {
					canvas.drawBitmap(bitmap[1], startX + 80 + 300 + j * 160,
							startY + 260, paint);
				}
				else {
					canvas.drawBitmap(bitmap[0], startX + 80 + 300 + j * 160,
							startY + 260, paint);
				}
				rectButton[9][j].set(startX + 80 + 300 + j * 160 - 5, startY
						+ 260 - 5, startX + 80 + 300 + j * 160 + 110 + 5,
						startY + 260 + 40 + 5);
				Tool.getInstance().drawText(
						strButton[0][j],
						canvas,
						paint,
						(int) (startX + 80 + 300 + j * 160 + 111 - ((111 + paint
								.measureText(strButton[0][j])) / 2)),
						startY + 260 + 27, Color.WHITE, Color.BLACK);
			}

			paint.setTextSize(30);
			Tool.getInstance().drawText("世界频道", canvas, paint, startX + 80,
					startY + 410, Color.WHITE, Color.BLACK);

			paint.setTextSize(22);
			for (int j = 0; j < 2; j++) {
				if (buttonIndex[10] == j) {
					canvas.drawBitmap(bitmap[1], startX + 80 + 300 + j * 160,
							startY + 380, paint);
				}
				else {
					canvas.drawBitmap(bitmap[0], startX + 80 + 300 + j * 160,
							startY + 380, paint);
				}
				rectButton[10][j].set(startX + 80 + 300 + j * 160 - 5, startY
						+ 380 - 5, startX + 80 + 300 + j * 160 + 110 + 5,
						startY + 380 + 40 + 5);
				Tool.getInstance().drawText(
						strButton[0][j],
						canvas,
						paint,
						(int) (startX + 80 + 300 + j * 160 + 111 - ((111 + paint
								.measureText(strButton[0][j])) / 2)),
						startY + 380 + 27, Color.WHITE, Color.BLACK);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws nothing while isShowWidget is false. Otherwise it draws the frame, the title, the tab
	 * strip and then the active tab's page.
	 */
	public void onDraw(Canvas canvas, Paint paint) {
		try {
			if (isShowWidget) {
				if (alertBack != null) {
					alertBack.onDraw(canvas, paint);
				}
				// The title's width is measured with whatever text size the paint has at this
				// point, before the size is set to 25 below.
				int x = (int) ((Data.VIEW_WIDTH - paint.measureText(strTitle)) / 2);
				int y = startY + 30;
				// 标题文字
				paint.setTextSize(25);
				Tool.getInstance().drawText(strTitle, canvas, paint, x, y,
						Color.WHITE, Color.BLACK);

				x = startX + 4;
				y = startY + 50;
				for (int i = 0; i < typeCount; i++) {
					if (typeIndex == i) {
						// Active tab uses bitmap[3], the others bitmap[2], stepped offTitleW (95)
						// px apart.
						canvas.drawBitmap(bitmap[3], x + 5 + (offTitleW * i), y,
								paint);
					}
					else {
						canvas.drawBitmap(bitmap[2], x + 5 + (offTitleW * i), y,
								paint);
					}

					paint.setTextSize(17);
					Tool.getInstance()
							.drawText(
									strTypeTitle[i],
									canvas,
									paint,
									(int) (x
											+ 5
											+ (offTitleW * i)
											+ 84 - ((84 + paint
											.measureText(strTypeTitle[i])) / 2)),
									y + 22, Color.WHITE, Color.BLACK);

					// The tab's hit rect runs from 3 px left of the image to 90 px right of it,
					// and from 5 px above to 30 px below the strip's y.
					rectType[i].set(x + 5 + (offTitleW * i) - 3, y - 5, x + 5
							+ (offTitleW * i) + 90, y + 30);
				}

				Widget_Common.getInstance().drawLineW(canvas, paint, x, y + 26,
						Data.VIEW_WIDTH - 8);

				// Content frame shared by all pages, 380 px tall, starting 90 px below the dialog
				// top.
				Widget_Common.getInstance().drawFrame(canvas, paint,
						startX + 16, startY + 90, Data.VIEW_WIDTH - 16,
						startY + 90 + 380, Color.BLACK);

				// Tab indices match strTypeTitle: 0 sound, 1 display, 2 traffic, 3 interaction, 4
				// chat, 5 auto-potion, 6 blocking.
				switch (typeIndex) {
				case 0:
					onMusicDraw(canvas, paint);
					break;
				case 1:
					onActoinDraw(canvas, paint);
					break;
				case 2:
					onFlowDraw(canvas, paint);
					break;
				case 3:
					onMutualDraw(canvas, paint);
					break;
				case 4:
					onChatDraw(canvas, paint);
					break;
				case 5:
					onDrawGame(canvas, paint);
					break;
				case 6:
					onDrawPingBi(canvas, paint);
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 画流量设置
	 * 
	 * @param canvas
	 * @param paint
	 */
	public void onFlowDraw(Canvas canvas, Paint paint) {

		try {
			paint.setTextSize(30);
			Tool.getInstance().drawText("选择流量", canvas, paint, startX + 60,
					startY + 150, Color.WHITE, Color.BLACK);

			paint.setTextSize(22);
			for (int j = 0; j < 3; j++) {

				if (buttonIndex[4] == j) {
					canvas.drawBitmap(bitmap[1], startX + 60 + 180 + j * 140,
							startY + 220, paint);
				}
				else {
					canvas.drawBitmap(bitmap[0], startX + 60 + 180 + j * 140,
							startY + 220, paint);
				}
				rectButton[4][j].set(startX + 60 + 180 + j * 140 - 5, startY
						+ 220 - 5, startX + 60 + 180 + j * 140 + 110 + 5,
						startY + 220 + 40 + 5);
				Tool.getInstance().drawText(
						strButton[2][j],
						canvas,
						paint,
						(int) (startX + 60 + 180 + j * 140 + 111 - ((111 + paint
								.measureText(strButton[2][j])) / 2)),
						startY + 220 + 27, Color.WHITE, Color.BLACK);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onInit() {
	}

	/***
	 * 画音乐设置
	 * 
	 * @param canvas
	 * @param paint
	 */
	public void onMusicDraw(Canvas canvas, Paint paint) {
		try {
			Widget_Common.getInstance().drawLineW(canvas, paint,
					startX + 16 + 4, startY + 90 + 300 - 115, Data.VIEW_WIDTH
							- 20);

			paint.setTextSize(30);
			Tool.getInstance().drawText("音乐", canvas, paint, startX + 80,
					startY + 200, Color.WHITE, Color.BLACK);

			paint.setTextSize(22);
			for (int j = 0; j < 2; j++) {
				if (buttonIndex[0] == j) {
					canvas.drawBitmap(bitmap[1], startX + 80 + 300 + j * 160,
							startY + 170, paint);
				}
				else {
					canvas.drawBitmap(bitmap[0], startX + 80 + 300 + j * 160,
							startY + 170, paint);
				}
				rectButton[0][j].set(startX + 80 + 300 + j * 160 - 5, startY
						+ 170 - 5, startX + 80 + 300 + j * 160 + 110 + 5,
						startY + 170 + 40 + 5);
				Tool.getInstance().drawText(
						strButton[0][j],
						canvas,
						paint,
						(int) (startX + 80 + 300 + j * 160 + 111 - ((111 + paint
								.measureText(strButton[0][j])) / 2)),
						startY + 170 + 27, Color.WHITE, Color.BLACK);
			}

			paint.setTextSize(30);
			Tool.getInstance().drawText("音效", canvas, paint, startX + 80,
					startY + 380, Color.WHITE, Color.BLACK);

			paint.setTextSize(22);
			for (int j = 0; j < 2; j++) {
				if (buttonIndex[1] == j) {
					canvas.drawBitmap(bitmap[1], startX + 80 + 300 + j * 160,
							startY + 350, paint);
				}
				else {
					canvas.drawBitmap(bitmap[0], startX + 80 + 300 + j * 160,
							startY + 350, paint);
				}
				rectButton[1][j].set(startX + 80 + 300 + j * 160 - 5, startY
						+ 350 - 5, startX + 80 + 300 + j * 160 + 110 + 5,
						startY + 350 + 40 + 5);
				Tool.getInstance().drawText(
						strButton[0][j],
						canvas,
						paint,
						(int) (startX + 80 + 300 + j * 160 + 111 - ((111 + paint
								.measureText(strButton[0][j])) / 2)),
						startY + 350 + 27, Color.WHITE, Color.BLACK);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 交互设置
	 * 
	 * @param canvas
	 * @param paint
	 */
	public void onMutualDraw(Canvas canvas, Paint paint) {
		try {
			Widget_Common.getInstance().drawLineW(canvas, paint,
					startX + 16 + 4, startY + 90 + 125, Data.VIEW_WIDTH - 20);

			Widget_Common.getInstance().drawLineW(canvas, paint,
					startX + 16 + 4, startY + 90 + 250, Data.VIEW_WIDTH - 20);

			paint.setTextSize(30);
			Tool.getInstance().drawText("切磋开关", canvas, paint, startX + 80,
					startY + 160, Color.WHITE, Color.BLACK);

			paint.setTextSize(22);
			for (int j = 0; j < 2; j++) {
				if (buttonIndex[5] == j) {
					canvas.drawBitmap(bitmap[1], startX + 80 + 300 + j * 160,
							startY + 130, paint);
				}
				else {
					canvas.drawBitmap(bitmap[0], startX + 80 + 300 + j * 160,
							startY + 130, paint);
				}
				rectButton[5][j].set(startX + 80 + 300 + j * 160 - 5, startY
						+ 130 - 5, startX + 80 + 300 + j * 160 + 110 + 5,
						startY + 130 + 40 + 5);
				Tool.getInstance().drawText(
						strButton[0][j],
						canvas,
						paint,
						(int) (startX + 80 + 300 + j * 160 + 111 - ((111 + paint
								.measureText(strButton[0][j])) / 2)),
						startY + 130 + 27, Color.WHITE, Color.BLACK);
			}

			paint.setTextSize(30);
			Tool.getInstance().drawText("交易开关", canvas, paint, startX + 80,
					startY + 290, Color.WHITE, Color.BLACK);

			paint.setTextSize(22);
			for (int j = 0; j < 2; j++) {
				if (buttonIndex[6] == j) {
					canvas.drawBitmap(bitmap[1], startX + 80 + 300 + j * 160,
							startY + 260, paint);
				}
				else {
					canvas.drawBitmap(bitmap[0], startX + 80 + 300 + j * 160,
							startY + 260, paint);
				}
				rectButton[6][j].set(startX + 80 + 300 + j * 160 - 5, startY
						+ 260 - 5, startX + 80 + 300 + j * 160 + 110 + 5,
						startY + 260 + 40 + 5);
				Tool.getInstance().drawText(
						strButton[0][j],
						canvas,
						paint,
						(int) (startX + 80 + 300 + j * 160 + 111 - ((111 + paint
								.measureText(strButton[0][j])) / 2)),
						startY + 260 + 27, Color.WHITE, Color.BLACK);
			}

			paint.setTextSize(30);
			Tool.getInstance().drawText("组队开关", canvas, paint, startX + 80,
					startY + 410, Color.WHITE, Color.BLACK);

			paint.setTextSize(22);
			for (int j = 0; j < 2; j++) {
				if (buttonIndex[7] == j) {
					canvas.drawBitmap(bitmap[1], startX + 80 + 300 + j * 160,
							startY + 380, paint);
				}
				else {
					canvas.drawBitmap(bitmap[0], startX + 80 + 300 + j * 160,
							startY + 380, paint);
				}
				rectButton[7][j].set(startX + 80 + 300 + j * 160 - 5, startY
						+ 380 - 5, startX + 80 + 300 + j * 160 + 110 + 5,
						startY + 380 + 40 + 5);
				Tool.getInstance().drawText(
						strButton[0][j],
						canvas,
						paint,
						(int) (startX + 80 + 300 + j * 160 + 111 - ((111 + paint
								.measureText(strButton[0][j])) / 2)),
						startY + 380 + 27, Color.WHITE, Color.BLACK);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops the alert background, the images and the rect arrays and clears the singleton. Later
	 * calls on this object hit null arrays, and those exceptions are only caught and printed.
	 */
	public void onRelease() {
		try {

			if (alertBack != null) {
				alertBack.onRelase();
				alertBack = null;
			}
			for (int i = 0; i < 4; i++) {
				bitmap[i] = null;
			}
			set = null;
			gameJiao = null;
			gameLine = null;
			gameSet = null;
			bitmap = null;
			buttonIndex = null;
			rectButton = null;
			playersRect = null;
			if (instance != null) {
				instance = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Touch handling. The alert background gets the event first, and when it returns true the
	 * dialog is hidden and nothing else runs.
	 */
	public void onTouchEvent(MotionEvent event) {
		try {
			boolean isClear = true;
			int action = event.getAction();
			if (alertBack != null) {
				isClear = alertBack.onTouchEvent(event);
				if (isClear) {
					isShowWidget = false;
					isClear = false;
					return;
				}
			}
			// Coordinates are read only on ACTION_DOWN. On other actions tx and ty stay 0 when
			// passed on to onTouchPingBi.
			int tx = 0, ty = 0;
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				tx = (int) event.getX();
				ty = (int) event.getY();

				for (int i = 0; i < typeCount; i++) {
					if (rectType[i] != null && rectType.length > i) {
						if (rectType[i].contains(tx, ty)) {
							// Tabs 1 and 2 only show a "not available" notice and return, so
							// typeIndex never becomes 1 or 2 through touch.
							if (i == 1) {
								Widget_Alert.getInstance().addInfo((byte) 0,
										"提示", "功能未开启，敬请期待！");
								return;
							}
							if (i == 2) {
								Widget_Alert.getInstance().addInfo((byte) 0,
										"提示", "功能未开启，敬请期待！");
								return;
							}
							typeIndex = i;
							// Zeroes every button rect so rects from the previous tab cannot catch
							// taps before the new tab is drawn. An empty Rect contains no point.
							for (int j = 0; j < 11; j++) {
								for (int k = 0; k < rectButton[j].length; k++) {
									rectButton[j][k].set(0, 0, 0, 0);
								}
							}
							break;
						}
					}
				}

				// Records the option under the finger and marks it selected. If several rects
				// contain the point, the last one checked wins.
				for (int i = 0; i < 11; i++) {
					for (int j = 0; j < rectButton[i].length; j++) {
						if (rectButton[i][j].contains(tx, ty)) {
							buttonIndex[i] = j;
							key = i;
							value = j;
						}
					}
				}

			// ACTION_DOWN has no break and flows into this case, which only breaks.
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				// On release, the pending choice is sent as key and option index strings. Then the
				// slot and the pending pair are cleared to -1.
				if (key != -1 && buttonIndex[key] != -1) {
					SceneModel.getInstance().SendSetSystem(String.valueOf(key),
							String.valueOf(value));
					buttonIndex[key] = -1;
					key = -1;
					value = -1;
				}
				break;
			}

			// The blocking handler takes the event on tab 6. Otherwise the auto-potion handler
			// decides whether tab 5 is active.
			if (!onTouchPingBi(tx, ty, action)) {
				onTouchGame(event);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onTouchGame(MotionEvent event) {
		if (typeIndex == 5) {
			int action = event.getAction();
			int tx = (int) event.getX(), ty = (int) event.getY();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// isCanSet always returns true, so a press inside the confirm rect always arms
				// isSetGame. The press then skips the knob checks.
				if (isCanSet() && set != null && set.contains(tx, ty)) {
					isSetGame = true;
					break;
				}
				else {
					isSetGame = false;

				}
				/* 第一个血 */
				if (tx > jiaoX1 - 30 && tx < jiaoX1 + 60 + 20
						&& ty < jiaoY1 + 60 && ty > jiaoY1 - 20) {
					rollType = 0;
					// Keeps the offset of the finger inside the knob so dragging moves the knob
					// without snapping its edge to the finger.
					down1 = tx - jiaoX1;
					break;
				}
				/* 第二个血 */
				else if (tx > jiaoX2 - 30 && tx < jiaoX2 + 60 + 20
						&& ty < jiaoY2 + 60 && ty > jiaoY2 - 20) {
					rollType = 1;
					down2 = tx - jiaoX2;
					break;
				}
				else {
					rollType = -1;
				}
				break;
			case MotionEvent.ACTION_UP:
				/* 设置自动吃药 */
				if (isSetGame) {
					SceneModel.getInstance().SendSetSystem(
							"11",
							String.valueOf(tempGameIndexHP) + "-"
									+ String.valueOf(tempGameIndexMP));
					isSetGame = false;
				}
				else {
					if (rollType != -1) {
						rollType = -1;
					}
				}

				break;
			case MotionEvent.ACTION_MOVE:
				if (isSetGame) {
					// Moving off the confirm button disarms it, so the release sends nothing.
					if (!set.contains(tx, ty)) {
						isSetGame = false;
					}
				}
				else {
					if (rollType != -1) {
						switch (rollType) {
						/* 第一个血条 */
						case 0:
							// Clamps the knob x to 218..618. The upper test uses right - 22 and
							// the replacement uses left + jiaoW - 22, and both equal 618.
							jiaoX1 = tx - down1;
							jiaoX1 = jiaoX1 >= left - 22 ? jiaoX1 : left - 22;
							jiaoX1 = jiaoX1 <= right - 22 ? jiaoX1 : left + jiaoW - 22;
							down1 = tx - jiaoX1;
							// Inverse of the mapping in initGame: value = 100 * (x - 218) / 400.
							// For example, x 418 gives 50 and x 618 gives 100.
							tempGameIndexHP = maxHP * (jiaoX1 - left + 22)
									/ jiaoW;
							gameIndexHp = tempGameIndexHP;
							break;
						/* 第二个血条 */
						case 1:
							jiaoX2 = tx - down2;
							jiaoX2 = jiaoX2 >= left - 22 ? jiaoX2 : left - 22;
							jiaoX2 = jiaoX2 <= right - 22 ? jiaoX2 : left + jiaoW - 22;
							down2 = tx - jiaoX2;
							tempGameIndexMP = maxMP * (jiaoX2 - left + 22)
									/ jiaoW;
							gameIndexMp = tempGameIndexMP;
							break;

						}
					}
				}

				break;
			}
		}
	}

	/**
	 * 设置按钮二维数据
	 */
	void setButtonData() {
		// Eleven rows, one per button-type setting key. Rows 2 (player count) and 4 (traffic) hold
		// three options, and the rest hold two.
		rectButton = new Rect[11][];
		for (int i = 0; i < 11; i++) {
			int num = 2;
			if (i == 2 || i == 4) {
				num = 3;
			}
			rectButton[i] = new Rect[num];
			for (int j = 0; j < num; j++) {
				rectButton[i][j] = new Rect();
			}
		}
	}

	/**
	 * Stores an option for key 0 to 10 and mirrors it into RoleModel's setSBody. It reads entries
	 * 0 to 10 of setSBody by index, so that array must hold at least 11 entries whose keys parse
	 * as integers.
	 */
	public void setSelectIndex(int index, int selIndex) {
		buttonIndex[index] = selIndex;
		for (int i = 0; i < 11; i++) {
			if (Integer.parseInt(RoleModel.getInstance().setSBody[i].key) == index) {
				RoleModel.getInstance().setSBody[i].value = String
						.valueOf(selIndex);
			}
		}

		switch (index) {
		case 0:
			// Option 0 is the on label, so 0 turns music on and starts track 1 looping; any other
			// value stops all music.
			if (selIndex == 0) {
				Data.isPlayMusic = true;
				MusicPlayer.getInstance().playMusic(1, true);
			}
			else {
				MusicPlayer.getInstance().stopAllMusic(-1);
				Data.isPlayMusic = false;
			}
			break;
		case 1:
			if (selIndex == 0) {
				Data.isPlaySound = true;
			}
			else {
				Data.isPlaySound = false;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Applies a text-valued setting. A null value is ignored entirely, including the setSBody
	 * update below.
	 */
	public void setSelectIndex(int index, String value) {
		if (value == null) {
			return;
		}
		switch (index) {
		case 11:
			// Expects "HP-MP". Values of two characters or fewer leave gameIndex unchanged. This
			// does not re-place the knobs; initGame does that.
			if (value.length() > 2) {
				String str[] = value.split("-");
				gameIndex[0] = Integer.parseInt(str[0]);
				gameIndex[1] = Integer.parseInt(str[1]);
			}
			break;
		case 12:
			// The wire value is inverted: "0" becomes 1 and "1" becomes 0. With playersType 0
			// other users are removed from the map, and with 1 the player list is requested again.
			playersType = Byte.valueOf(value);
			playersType = (byte) (1 - playersType);
			Data.isPlayersPingBi = playersType;
			switch (playersType) {
			case 0:
				MapControler.getInstance().removeOtherUser();
				break;
			case 1:

				RoleModel.getInstance().SendRoleGetPlayers();
				break;
			}
			break;
		}

		int length = RoleModel.getInstance().setSBody.length;
		// Searches from the end and updates only the last entry whose key matches.
		for (int i = length - 1; i >= 0; i--) {
			if (Integer.parseInt(RoleModel.getInstance().setSBody[i].key) == index) {
				RoleModel.getInstance().setSBody[i].value = value;
				return;
			}
		}
	}

	/**
	 * Loads settings and opens the dialog. The thresholds are reset to 0 and the knobs are placed
	 * before the stored values are read, so a missing key 11 leaves both sliders at 0.
	 */
	public void setSelectValue() {
		byte length = RoleModel.getInstance().sets_Num;
		maxHP = 100;
		maxMP = 100;
		gameIndex[0] = 0;
		gameIndex[1] = 0;
		initGame();

		// Reads only the first sets_Num entries of setSBody. Keys below 11 are option indices. Key
		// 11 is "HP-MP" and key 12 is the inverted blocking value.
		for (byte i = 0; i < length; i++) {
			int key = Integer.parseInt(RoleModel.getInstance().setSBody[i].key);
			if (key < 11) {
				int value = Integer
						.parseInt(RoleModel.getInstance().setSBody[i].value);
				buttonIndex[key] = value;
			}
			else {
				switch (key) {
				case 11:
					String str[] = RoleModel.getInstance().setSBody[i].value
							.split("-");
					gameIndex[0] = Integer.parseInt(str[0]);
					// Each threshold is capped at its maximum of 100. There is no lower bound, so
					// a negative stored value passes through.
					gameIndex[0] = gameIndex[0] > maxHP ? maxHP : gameIndex[0];
					gameIndex[1] = Integer.parseInt(str[1]);
					gameIndex[1] = gameIndex[1] > maxMP ? maxMP : gameIndex[1];
					// The knobs are placed again now that the stored thresholds are known.
					initGame();
					break;
				case 12:
					playersType = Byte.valueOf(RoleModel.getInstance().setSBody[i].value);
					playersType = (byte) (1 - playersType);
					break;
				}
			}
		}

		// Set only after all state is loaded, so onDraw never shows the dialog half-filled from
		// this path.
		isShowWidget = true;
	}
}
