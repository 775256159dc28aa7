/*
 * Builds a dialog from the SceneModel hm_* fields. showType 0 is an NPC talk with an optional head
 * picture, wrapped text, a menu and a scroll bar. showType 1 is a challenge list with text above
 * its menu. onInit must run before showing, because it picks the type, fills the menu arrays and
 * sizes the alert back, whose position and size every draw and hit rectangle depends on. Drawing
 * recomputes the menu hit rectangles each frame. Touches then either drag the scroll bar, which
 * changes cmenuIndex, or press a menu row, whose protocol NetWorker sends on release.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.MotionEvent;

import elnofen.data.Data;
import elnofen.data.map.control.MapControler;
import elnofen.data.role.CharacterBase;
import elnofen.model.SceneModel;
import elnofen.network.NetWorker;
import elnofen.tool.Tool;

public class Widget_HeroMapEnter {
	static Widget_HeroMapEnter instance = null;
	/** 句柄 */
	Widget_AlertBack alertBack = null;
	/** 当前提示框的坐标 */
	int startX = 0, startY = 0;
	/** 当前提示框的宽和高 */
	int showW = 0, showH = 0;
	/** 标题图片 */
	Bitmap imgName = null;
	/** 进度条 */
	Bitmap imgBar[] = null;
	/** NPC头像 */
	Bitmap imgNpc = null;
	/** 信息 */
	String strInfo[] = null;
	/**
	 * Number of wrapped text lines held in strInfo.
	 */
	int infoCount = 0;
	/** 选项 */
	String strMenu[] = null;
	int menuCount = 0;
	/**
	 * menuIndex is the row currently pressed, or -1 for none. cmenuIndex is how many rows are
	 * scrolled off the top of the menu window.
	 */
	int menuIndex = -1, cmenuIndex = -1;
	/** 进度条位置信息 */
	int barY = 0, moveY = 0;
	/** 是否按住 */
	boolean isDownBar = false;
	/** 进度条矩形坐标 */
	Rect rectBar = null;
	/** 上次触摸坐标 */
	int oldX = 0, oldY = 0;
	/** 选项框架 */
	int offCount = 0;
	/**
	 * Hit rectangle for each menu row, rebuilt in onDrawMenu on every frame.
	 */
	Rect rectMenu[] = null;
	String strNpcName = null;

	final int offsetH = 50;

	public static boolean isShowWidget = false;
	/** 显示类型 */
	byte showType = -1;

	public static Widget_HeroMapEnter getInstance() {
		if (instance == null) {
			instance = new Widget_HeroMapEnter();
		}
		return instance;
	}

	/**
	 * 构造方法
	 */
	public Widget_HeroMapEnter() {
		try {
			alertBack = null;
			alertBack = new Widget_AlertBack();
			imgName = Tool.getInstance().loadBitmap("talk/1.png");

			imgBar = null;
			imgBar = new Bitmap[4];
			for (int i = 0; i < 4; i++) {
				imgBar[i] = Tool.getInstance().loadBitmap(
						"alert/" + (i + 11) + ".png");
			}
			rectBar = null;
			rectBar = new Rect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws in order: a translucent dim layer (talk only), the alert back, the centred name, the
	 * text, the menu, and the bar (talk only).
	 */
	public void onDraw(Canvas canvas, Paint paint) {
		try {
			if (isShowWidget) {
				if (showType == 0) {
					paint.setColor(Color.argb(0xcc, 0x22, 0x1f, 0x1f));
					Tool.getInstance()
							.fillRect(canvas, paint, 0, 0, Data.VIEW_WIDTH,
									Data.VIEW_HEIGHT);
					// The Paint is shared with later drawing, so full opacity is restored after
					// the translucent fill.
					paint.setAlpha(255);
				}
				if (alertBack != null) {
					alertBack.onDraw(canvas, paint);
				}
				if (strNpcName != null) {
					paint.setTextSize(24);
					Tool.getInstance().drawText(
							strNpcName,
							canvas,
							paint,
							(int) (Data.VIEW_WIDTH - paint
									.measureText(strNpcName)) / 2,
							(int) (startY + paint.getTextSize() + 4),
							Color.WHITE, Color.BLACK);
				}
				if (showType == 0) {
					onDrawNpcTalk(canvas, paint);
				} else {
					onDrawInfo(canvas, paint);
				}
				onDrawMenu(canvas, paint);
				if (showType == 0) {
					ongDrawBar(canvas, paint);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onDrawInfo(Canvas canvas, Paint paint) {
		try {
			int textStartX = startX + 4;
			int textStarY = startY;

			if (infoCount > 0) {
				paint.setColor(Color.YELLOW);
				for (int i = 0; i < infoCount; i++) {
					paint.setTextSize(20);
					if (strInfo != null && strInfo[i] != null) {
						canvas.drawText(strInfo[i], textStartX, textStarY + 65
								+ i * 22, paint);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The menu starts at baseline startY+230 for a talk, or just below the text for a list. It is
	 * clipped to a window 250 px tall that begins 26 px above that baseline. Rows are 50 px apart,
	 * so about five fit. Scrolling raises the start by cmenuIndex*50: with cmenuIndex 2 the first
	 * row sits 100 px above the window and is clipped.
	 */
	public void onDrawMenu(Canvas canvas, Paint paint) {
		try {
			int textStartX = startX;
			int textStarY = 0;
			if (showType == 0) {
				textStarY = startY + 230;
			} else if (showType == 1) {
				textStarY = startY + 60 + infoCount * 50;
			}
			int clipTop = textStarY - 26;
			canvas.clipRect(textStartX, textStarY - 26, textStartX + showW,
					textStarY - 26 + 250, Region.Op.REPLACE);

			if (menuCount > 0) {
				textStarY -= cmenuIndex * 50;

				for (int i = 0; i < menuCount; i++) {
					paint.setTextSize(22);
					paint.setUnderlineText(true);
					if (menuIndex == i) {
						Tool.getInstance().drawText(strMenu[i], canvas, paint,
								textStartX + 10, textStarY, Color.YELLOW,
								Color.BLACK);
					} else {
						Tool.getInstance().drawText(strMenu[i], canvas, paint,
								textStartX + 10, textStarY, Color.CYAN,
								Color.BLACK);
					}
					if (rectMenu != null && rectMenu[i] != null) {
						// The row rectangle stops 60 px short of the right edge, clear of the
						// scroll bar drawn 30 px from that edge.
						rectMenu[i].set(textStartX - 5, textStarY - 10,
								textStartX + showW - 60,
								(int) (textStarY + paint.getTextSize() + 10));
						// Rows scrolled outside the window get an empty rectangle, so hidden rows
						// cannot be pressed.
						if (!rectMenu[i].intersect(textStartX, clipTop,
								textStartX + showW, clipTop + 250)) {
							rectMenu[i].setEmpty();
						}
					}
					paint.setUnderlineText(false);
					textStarY += 50;
				}
			}
			// Restores a full-view clip with REPLACE so that later drawing on this canvas is not
			// cut to the menu window.
			canvas.clipRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT,
					Region.Op.REPLACE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws the head picture at the left and shifts the text 120 px right to make room for it.
	 */
	public void onDrawNpcTalk(Canvas canvas, Paint paint) {
		try {
			int textStartX = startX + 4;
			int textStarY = startY;

			if (infoCount > 0) {
				// 只有以"T_"命名的NPC才有对话头像
				if (imgNpc != null) {
					canvas.drawBitmap(imgNpc, textStartX - 20, textStarY, paint);
				}

				paint.setColor(Color.YELLOW);
				for (int i = 0; i < infoCount; i++) {
					paint.setTextSize(20);
					if (strInfo != null && strInfo[i] != null) {
						canvas.drawText(strInfo[i], textStartX + 120,
								textStarY + 65 + i * 22, paint);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An empty hm_Seq means no NPC is involved. With menu items that becomes a list with a fixed
	 * title. With none, hm_Info is shown as an alert for 3 and the dialog stays hidden. A
	 * non-empty hm_Seq opens a talk with that character.
	 */
	public void onInit() {
		try {
			String heroID = SceneModel.getInstance().hm_Seq;
			if (heroID.equalsIgnoreCase("")) {
				if (SceneModel.getInstance().hm_Num > 0) {
					strNpcName = "挑战";
					showType = 1;
				} else {
					showType = 2;
					isShowWidget = false;
					Widget_Alert.getInstance().addInfo(
							(byte) 0,
							"提示",
							SceneModel.getInstance().hm_Info,
							3);
					return;
				}
			} else {
				showType = 0;
			}

			menuIndex = -1;
			// Scroll state is reset on every open. It is recomputed below only when there are more
			// than five rows.
			setRollBar();

			menuCount = -1;
			menuCount = SceneModel.getInstance().hm_Num;
			if (menuCount > 0) {
				strMenu = null;
				strMenu = new String[menuCount];
				rectMenu = null;
				rectMenu = new Rect[menuCount];
				for (int i = 0; i < menuCount; i++) {
					strMenu[i] = SceneModel.getInstance().hm_MenuBody[i].menuName;
					rectMenu[i] = new Rect();
				}
				// Rows beyond five share the 150 px bar travel: 8 rows give offCount 3 and moveY
				// 50.
				if (menuCount > 5) {
					offCount = menuCount - 5;
					moveY = 150 / offCount;
				}
			}
			if (showType == 0) {
				Paint paint = new Paint();
				paint.setTextSize(22);
				// Talk text is wrapped to half the view width. List text is wrapped 60 px narrower
				// than that.
				strInfo = Tool.getInstance().StringFormat(
						SceneModel.getInstance().hm_Info, Data.VIEW_WIDTH / 2,
						paint);
				infoCount = strInfo.length;

				CharacterBase ch = MapControler.getInstance().getCharacter(
						heroID);
				// If the character is not on the map, the dialog stays hidden and no layout is
				// done.
				if (ch == null) {
					isShowWidget = false;
					return;
				}
				strNpcName = null;
				strNpcName = ch.roleName;
				imgNpc = null;
				// indexOf matches "T_" anywhere in the head name, not only at its start.
				if (ch.headBitmapName != null
						&& ch.headBitmapName.indexOf("T_") != -1) {
					imgNpc = Tool.getInstance().loadBitmap(
							"talkhead/" + ch.headBitmapName + ".png");
				}

				// The dialog closes through the alert back only when hm_Close is 0, which is
				// passed as true.
				alertBack.setData(
						Data.VIEW_WIDTH / 2 + 90,
						Data.VIEW_HEIGHT - 10,
						SceneModel.getInstance().hm_Close == 0 ? true : false);
				isShowWidget = true;
			} else if (showType == 1) {
				Paint paint = new Paint();
				paint.setTextSize(22);
				strInfo = Tool.getInstance().StringFormat(SceneModel
						.getInstance().hm_Info, Data.VIEW_WIDTH / 2 - 60, paint);
				infoCount = strInfo.length;

				// Allows 50 px for each text line and each menu row, plus 30: 2 lines and 3 rows
				// give 280.
				int alertH = (menuCount + infoCount) * 50 + 30;

				alertBack
						.setData(
								Data.VIEW_WIDTH / 2 - 50,
								alertH,
								SceneModel.getInstance().hm_Close == 0 ? true
										: false);
				isShowWidget = true;
			}
			// Copies the geometry that alertBack.setData just computed. This is why setData has to
			// run before any drawing.
			startX = alertBack.startX;
			startY = alertBack.startY;
			showW = alertBack.showWidth;
			showH = alertBack.showHeight;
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
			imgName = null;
			for (int i = 0; i < 4; i++) {
				imgBar[i] = null;
			}
			imgBar = null;
			rectBar = null;
			if (instance != null) {
				instance = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A touch the alert back accepts closes the dialog first. After that, an active bar drag and a
	 * menu press are handled separately.
	 */
	public void onTouchEvent(MotionEvent event) {
		try {
			if (isShowWidget) {
				if (alertBack.onTouchEvent(event)) {
					isShowWidget = false;
					return;
				}
				int action = event.getAction();
				if (isDownBar) {
					switch (action) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						int tempX = (int) event.getX();
						int tempY = (int) event.getY();
						// Each down or move event that differs from the previous y by 4 px or more
						// scrolls exactly one step, however far the finger went. Moving up lowers
						// barY and cmenuIndex. Once barY is clamped at 0 or 150, cmenuIndex stops
						// changing.
						if (oldY - tempY >= 4) {
							barY -= moveY;
							if (barY < 0) {
								barY = 0;
							} else {
								cmenuIndex--;
								if (cmenuIndex < 0) {
									cmenuIndex = 0;
								}
							}
						}
						if (oldY - tempY <= -4) {
							barY += moveY;
							if (barY > 150) {
								barY = 150;
							} else {
								cmenuIndex++;
								if (cmenuIndex > offCount) {
									cmenuIndex = offCount;
								}
							}
						}
						oldX = tempX;
						oldY = tempY;
						break;
					case MotionEvent.ACTION_UP:
						isDownBar = false;
						break;
					}
				} else {
					// A press on a row records it, and the labelled break skips the bar check.
					// Otherwise a press inside rectBar starts a drag.
					touchSwitch: switch (action) {
					case MotionEvent.ACTION_DOWN:
						int x = (int) event.getX();
						int y = (int) event.getY();

						if (menuCount > 0 && rectMenu != null) {
							for (int i = 0; i < menuCount; i++) {
								if (rectMenu[i] != null) {
									if (rectMenu[i].contains(x, y)) {
										menuIndex = i;
										break touchSwitch;
									}
								}
							}
						}
						if (rectBar != null) {
							if (rectBar.contains(x, y)) {
								isDownBar = true;
							}
						}
						break;
					case MotionEvent.ACTION_UP:
						// On release the pressed row's protocol is sent and the dialog hides,
						// wherever the finger is lifted.
						if (menuIndex >= 0) {
							if (menuIndex < menuCount) {
								isShowWidget = false;
								NetWorker.getInstance().sendPackageData(
										SceneModel.getInstance().hm_MenuBody[menuIndex].menuProtocal);
							}
							menuIndex = -1;
						}
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 渲染滚动条
	 * 
	 * @param canvas
	 * @param paint
	 */
	public void ongDrawBar(Canvas canvas, Paint paint) {
		// Draws a top cap from part of imgBar[1], six 30 px track segments, a bottom cap, and the
		// thumb imgBar[3] moved down by barY (0..150). The thumb's touch area extends 10 px beyond
		// it above and to the left.
		try {
			int tempX = startX + showW - 30;
			// The track starts 250 px above the dialog's bottom edge.
			int tempY = startY + showH - 250;
			Tool.getInstance().drawRegion(canvas, imgBar[1], 0, 0, 25, 24, 3,
					tempX - 4, tempY, paint);
			int lineY = 0;
			for (int i = 0; i < 6; i++) {
				lineY = tempY + 24 + i * 30;
				canvas.drawBitmap(imgBar[0], tempX, lineY, paint);
			}
			canvas.drawBitmap(imgBar[1], tempX - 4, lineY + 30, paint);
			tempX -= 2;
			tempY = tempY + 24 + barY;
			canvas.drawBitmap(imgBar[3], tempX, tempY, paint);
			if (rectBar != null) {
				rectBar.set(tempX - 10, tempY - 10, tempX + 40, tempY + 50);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置滚动条
	 */
	public void setRollBar() {
		// Clears every scroll value, so a menu of five rows or fewer neither scrolls nor moves the
		// bar.
		offCount = 0;
		moveY = 0;
		cmenuIndex = 0;
		barY = 0;
	}
}
