/*
 * Shows a full-screen list of daily missions, each row with a name, level, status and an auto-walk
 * button. Init() loads the button images and labels, turns on the loading state and asks RoleModel
 * for the missions. Init(DayMissionRespBody[]) receives the reply, stores it and ends the loading
 * animation. onDraw paints the frame, headers and a scrolled list clipped below the headers.
 * onTouchEvent tries exit, then the scroll bar, then the row buttons; lifting on a held button
 * asks SceneModel to auto-walk to that mission's npcTypeId.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;
import android.view.MotionEvent;

import elnofen.data.Data;
import elnofen.data.role.XmlSpriteInfo;
import elnofen.model.RoleModel;
import elnofen.model.SceneModel;
import elnofen.network.command.response.body.DayMissionRespBody;
import elnofen.tool.Tool;

public class Widget_RoleDayMissionList {
	/**
	 * Nulled by Release, so the next getInstance builds an empty object and Init() must run again.
	 */
	private static Widget_RoleDayMissionList instance = null;
	/**
	 * Becomes true only on a non-null reply; list drawing, scroll bar creation and row touches all
	 * check it before touching dayMissionList.
	 */
	private boolean isDataUp;
	private DayMissionRespBody[] dayMissionList = null;
	private XmlSpriteInfo loading = null;
	private Widget_Scrol scrol = null;
	public static boolean isShow = false;
	/**
	 * Slot 0 is the idle button image and slot 1 the pressed image, shown for the row equal to
	 * listIndex.
	 */
	private Bitmap[] botton = null;
	/**
	 * Entries 0 to 2 are column headers, 3 is the caption passed to drawBlack and 4 is the text on
	 * each button.
	 */
	private String[] title = null;
	private boolean isLoading;
	private int rollW;
	/**
	 * listH is the height of one row in pixels; listIndex is the pressed row, or -1.
	 */
	private int topLine, bottomLine, listH, listIndex;

	public static Widget_RoleDayMissionList getInstance() {
		if (instance == null) {
			instance = new Widget_RoleDayMissionList();
		}
		return instance;
	}

	/**
	 * A repeat call keeps the loaded bitmaps and labels, while isDataUp is reset so stale missions
	 * are hidden until the reply arrives.
	 */
	public void Init() {
		try {
			if (botton == null) {
				botton = new Bitmap[2];
				botton[0] = Tool.getInstance().loadBitmap("alert/6.png");
				botton[1] = Tool.getInstance().loadBitmap("alert/7.png");
			}
			if (title == null) {
				title = new String[] { "名称", "限制等级", "进度", "日常任务", "自动寻路" };
			}
			rollW = 80;
			listH = 60;
			listIndex = -1;
			isDataUp = false;
			isShow = true;
			isLoading = true;
			RoleModel.getInstance().SendRoleDayMission();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With null, only the loading animation stops and the panel shows headers without rows; an
	 * empty array marks data ready with no rows.
	 */
	public void Init(DayMissionRespBody[] dayMissionRespBody) {
		if (dayMissionRespBody != null) {
			dayMissionList = dayMissionRespBody;
			isDataUp = true;
		}
		isLoading = false;
	}

	public void Release() {
		isShow = false;
		if (loading != null) {
			loading.Release(false);
			loading = null;
		}
		if (scrol != null) {
			scrol.Release();
			scrol = null;
		}
		dayMissionList = null;
		botton = null;
		title = null;
		// Any code still holding the old object finds isShow false, so its onDraw does nothing.
		instance = null;
	}

	public void onDraw(Canvas canvas, Paint paint) {
		if (isShow) {
			try {
				Widget_Common.getInstance().drawBlack(canvas, paint, 0, 0,
						Data.VIEW_WIDTH, Data.VIEW_HEIGHT, false, title[3]);
				onDrawTitle(canvas, paint);
				if (isLoading) {
					getLoading().playAnimation(canvas, paint,
							Data.VIEW_WIDTH >> 1, Data.VIEW_HEIGHT >> 1, 0);
				}
			} catch (Exception e) {
				// Errors are printed only while still shown, so a draw overlapping a Release is
				// silent.
				if (isShow) {
					e.printStackTrace();
				}
			}
		}
	}

	private XmlSpriteInfo getLoading() {
		if (loading == null) {
			loading = new XmlSpriteInfo("load", "loading.dat");
		}
		return loading;
	}

	private void onDrawTitle(Canvas canvas, Paint paint) {
		paint.setTextSize(20);
		// Recomputed every frame; onTouchListIndex relies on these, and before any draw both are
		// 0, which rejects every touch.
		topLine = 80;
		bottomLine = Data.VIEW_HEIGHT - 10;
		int space = 200;
		// Headers at x 20, 220 and 420 match the name, level and status columns drawn in
		// onDrawListOne.
		for (int i = 0; i < 3; i++) {
			Tool.getInstance().drawText(title[i], canvas, paint, 20 + i * space,
					topLine - 10, 0xffffffff, 0xff000000);
		}
		Widget_Common.getInstance().drawLineW(canvas, paint, 4, topLine - 4,
				Data.VIEW_WIDTH - 4);
		// The list's right edge is inset 4 px plus rollW, leaving room for the scroll bar.
		onDrawList(canvas, paint, 0, topLine, Data.VIEW_WIDTH - 4 - rollW,
				bottomLine);
	}

	private void onDrawList(Canvas canvas, Paint paint, int clipLeft,
			int clipTop, int clipRight, int clipBottom) {
		if (isDataUp) {
			// Created once, from the mission count on the first frame with data, and kept until
			// Release.
			if (scrol == null) {
				scrol = new Widget_Scrol((clipRight + 20), (clipTop + 30),
						dayMissionList.length * listH, clipBottom - clipTop,
						clipBottom - clipTop - 60);
			}
			scrol.onDraw(canvas, paint);
			paint.setTextSize(20);
			// The REPLACE clip hides rows scrolled above topLine or below bottomLine, and the
			// following full-view clip undoes it for later drawing.
			canvas.clipRect(clipLeft, clipTop, clipRight, clipBottom,
					Region.Op.REPLACE);
			for (int i = 0; i < dayMissionList.length; i++) {
				// Row i occupies i*listH to (i+1)*listH below clipTop, moved up by the scroll
				// offset; for example, row 1 at offset 30 starts at 60+80-30 = 110.
				onDrawListOne(canvas, paint, 20, i * listH + clipTop
						- getScrolStartTop(), clipRight, (i + 1) * listH
						+ clipTop - getScrolStartTop(), i);
			}
			canvas.clipRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT,
					Region.Op.REPLACE);
		}
	}

	private void onDrawListOne(Canvas canvas, Paint paint, int left, int top,
			int right, int bottom, int index) {
		try {
			Tool.getInstance().drawText(dayMissionList[index].name, canvas,
					paint, left, top + 40, 0xffffffff, 0xff000000);
			Tool.getInstance().drawText(
					String.valueOf(dayMissionList[index].lvl), canvas, paint,
					left + 200, top + 40, 0xffffffff, 0xff000000);
			Tool.getInstance().drawText(dayMissionList[index].status, canvas,
					paint, left + 400, top + 40, 0xffffffff, 0xff000000);
			canvas.drawBitmap(
					botton[listIndex == index ? 1 : 0],
					right - 120,
					top + 10, paint);
			Tool.getInstance().drawRectString(title[4],
					right - 120,
					top + 10, 111,
					42, canvas,
					paint, 0xffffffff, 0xff000000, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The scroll bar gets the touch before the rows, and the row logic runs only if the scroll bar
	 * does not consume it.
	 */
	public void onTouchEvent(MotionEvent event) {
		try {
			int x = (int) event.getX();
			int y = (int) event.getY();
			int action = event.getAction();
			if (Widget_Common.getInstance().isExit(x, y, action)) {
				Release();
				return;
			} else {
				if (onTouchScrol(x, y, action)) {
					return;
				} else {
					onTouchListIndex(x, y, action);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void onTouchListIndex(int x, int y, int action) {
		if (isDataUp) {
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// Only touches between 200 and 80 px from the right edge count. For example, y=140
				// at scroll offset 60 gives row (140-80+60)/60 = 2.
				if (x > (Data.VIEW_WIDTH - rollW - 120)
						&& x < (Data.VIEW_WIDTH - rollW) && y > topLine
						&& y < bottomLine) {
					int index = (y - topLine + getScrolStartTop()) / listH;
					listIndex = index < dayMissionList.length ? index : -1;
				} else {
					listIndex = -1;
				}
				break;
			// The auto-walk uses type 2 and the mission's npcTypeId; a finger dragged off the
			// button already reset listIndex, so lifting there sends nothing.
			case MotionEvent.ACTION_UP:
				if (listIndex != -1) {
					SceneModel.getInstance().SendSceneAutoWalk((byte) 2,
							dayMissionList[listIndex].npcTypeId);
					listIndex = -1;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (x > (Data.VIEW_WIDTH - rollW - 120)
						&& x < (Data.VIEW_WIDTH - rollW) && y > topLine
						&& y < bottomLine) {
					int index = (y - topLine + getScrolStartTop()) / listH;
					listIndex = index < dayMissionList.length ? index : -1;
				} else {
					listIndex = -1;
				}
				break;
			}
		}
	}

	private boolean onTouchScrol(int x, int y, int action) {
		if (scrol != null) {
			return scrol.onTouchEvent(x, y, action);
		}
		return false;
	}

	/**
	 * The pixel scroll offset as an int, or 0 before the scroll bar exists.
	 */
	private int getScrolStartTop() {
		if (scrol != null) {
			return (int) scrol.startTop();
		}
		return 0;
	}
}
