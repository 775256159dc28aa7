/*
 * Shows a modal ranking panel over an alert backdrop. It has a left column of twelve category tabs
 * taken from strTitles, and a right table that shows a ten-row window of SceneModel.rankList with
 * a draggable scrollbar. Each draw pass records hit rectangles (rectTypeList, rectInfoList,
 * infoBar), and onTouchEvent tests taps against them, so touch results depend on the last frame
 * drawn. Tapping a tab clears the table and sends a rank request. setListData then reads rank_Num,
 * rebuilds the row rectangles, resets scrolling and shows the panel.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region.Op;
import android.view.MotionEvent;

import elnofen.data.Data;
import elnofen.model.ItemModel;
import elnofen.model.SceneModel;
import elnofen.tool.Tool;

public class Widget_RankList {

	/**
	 * Static flag that gates both drawing and touch handling; setListData sets it, and a touch the
	 * backdrop consumes clears it.
	 */
	public static boolean isShowWidget = false;

	static Widget_RankList instance = null;

	Widget_AlertBack alertBack = null;

	/**
	 * Copied from the backdrop after its setData call, so all layout below is relative to the
	 * backdrop's box.
	 */
	int startX = 0;
	int startY = 0;
	int showWidth = 0;
	int showHeight = 0;
	String strTitle = "排行榜";

	/**
	 * imgData[0] is the tab highlight, [1] a 30-pixel scrollbar track segment, [2] the track end
	 * cap and [4] the thumb.
	 */
	Bitmap[] imgData = null;
	Bitmap imgSelect = null;
	final int imgCount = 5;

	/**
	 * Thumb offsets in pixels below the top cap; i_BarY is kept within 0..270 by onTouchEvent.
	 */
	int t_BarY = 0;
	int i_BarY = 0;
	Rect typeBar = null;
	Rect infoBar = null;
	/**
	 * Pixels the list thumb moves per scrolled row, computed in setListData.
	 */
	int moveY = 0;
	/**
	 * True from a down on the thumb until the next up; while true, every move scrolls instead of
	 * selecting.
	 */
	boolean isDownBar = false;
	int oldX = 0;
	int oldY = 0;
	/**
	 * offCount is the number of rows beyond the ten visible ones; curIndex, the first visible row,
	 * stays within 0..offCount.
	 */
	int offCount = 0;
	int curIndex = 0;

	/**
	 * Element 0 of each row is both the tab label and the first table header; elements 1..4 are
	 * the other headers. The row index is typeIndex, which is also the value sent with the rank
	 * request.
	 */
	final String[][] strTitles = new String[][] {
			{ "帮派排名", "帮派名称", "帮派等级", "帮派经验", "帮主名称" },// 帮派排名
			{ "财富排名", "玩家名称", "拥有金钱", "公会名称", "获得称号" },// 财富排名
			{ "格斗排名", "玩家名称", "格斗数量", "帮派名称", "获得称号" },// 格斗排名
			{ "等级排名", "玩家名称", "玩家等级", "帮派名称", "获得称号" },// 等级排名
			{ "装备总评", "玩家名称", "玩家等级", "装备评分", "帮派名称" },// 装备总评
			{ "武器排名", "玩家名称", "武器名称", "武器评分", "帮派名称" },// 武器排名
			{ "头盔排名", "玩家名称", "头盔名称", "头盔评分", "帮派名称" },// 头盔排名
			{ "衣服排名", "玩家名称", "衣服名称", "衣服评分", "帮派名称" },// 衣服排名
			{ "项链排名", "玩家名称", "项链名称", "项链评分", "帮派名称" },// 项链排名
			{ "手镯排名", "玩家名称", "手镯名称", "手镯评分", "帮派名称" },// 手镯排名
			{ "鞋子排名", "玩家名称", "鞋子名称", "鞋子评分", "帮派名称" },// 鞋子排名
			{ "戒指排名", "玩家名称", "戒指名称", "戒指评分", "帮派名称" },// 戒指排名
	};
	int typeSize = 0;
	int typeX = 0;
	int typeY = 0;
	byte typeIndex = 0;
	Rect[] rectTypeList = null;

	/**
	 * Table column width; for example, a 800-pixel view gives (800 - 240) / 5 = 112.
	 */
	int titleW = 0;

	int infoSize = 0;
	int infoIndex = 0;
	Rect[] rectInfoList = null;
	int infoX = 0;
	int infoY = 0;

	/**
	 * Vertical spacing between tabs, despite the name; for example, a 480-pixel view height gives
	 * (480 - 80) / 12 = 33.
	 */
	int moveX = 0;

	public Widget_RankList() {
		try {
			alertBack = new Widget_AlertBack();
			// setData must run before the coordinates are copied below, because they are read from
			// the backdrop.
			alertBack.setData(Data.VIEW_WIDTH, Data.VIEW_HEIGHT, true);

			startX = alertBack.startX;
			startY = alertBack.startY;
			showWidth = alertBack.showWidth;
			showHeight = alertBack.showHeight;

			imgData = null;
			imgData = new Bitmap[imgCount];
			for (int i = 0; i < imgCount; i++) {
				imgData[i] = Tool.getInstance().loadBitmap(
						"alert/" + (i + 10) + ".png");
			}

			imgSelect = null;
			imgSelect = Tool.getInstance().loadBitmap("alert/18.png");

			infoBar = null;
			infoBar = new Rect();

			typeBar = null;
			typeBar = new Rect();

			typeSize = strTitles.length;
			titleW = (Data.VIEW_WIDTH - 60 - 180) / 5;

			rectTypeList = null;
			if (rectTypeList == null) {
				rectTypeList = new Rect[typeSize];
				for (int i = 0; i < typeSize; i++) {
					rectTypeList[i] = new Rect();
				}
			}

			moveX = (Data.VIEW_HEIGHT - 40 - 40) / 12;
			typeIndex = 0;

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Builds the panel on first use; after onRelease clears the instance, the next call reloads
	 * all bitmaps.
	 */
	public static Widget_RankList getInstance() {
		if (instance == null) {
			instance = new Widget_RankList();
		}
		return instance;
	}

	public void onDraw(Canvas g, Paint p) {
		try {
			if (!isShowWidget) {
				return;
			}
			if (alertBack != null)
				alertBack.onDraw(g, p);
			int y = startY + 25;
			p.setTextSize(25);
			Tool.getInstance().drawText("排行榜",
					g,
					p,
					(int) ((Data.VIEW_WIDTH - p.measureText("排行榜")) / 2),
					y + 5, Color.WHITE, Color.BLACK);

			// Tabs draw before the table, and both refresh the hit rectangles used by the next
			// touch.
			onDrawListType(g, p);

			onDrawInfoList(g, p);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 排行榜列表
	public void onDrawInfoList(Canvas g, Paint p) {
		try {
			int x = startX + 210;
			int y = startY + 50;

			Widget_Common.getInstance().drawFrame(g, p, x, y,
					Data.VIEW_WIDTH - 10, Data.VIEW_HEIGHT - 10,
					Color.BLACK);

			int size = 5;
			p.setTextSize(20);
			for (int i = 0; i < size; i++) {
				Tool.getInstance().drawText(
						strTitles[typeIndex][i], g, p, x + 5
								+ (titleW * i), y + 30, Color.WHITE,
						Color.BLACK);
			}

			x += 4;
			y += 40;

			Widget_Common.getInstance().drawLineW(g, p, x, y,
					Data.VIEW_WIDTH - 18);

			p.setColor(Color.WHITE);

			infoX = x + 6;
			infoY = y + 30;

			if (infoSize > 0) {

				for (int i = 0; i < infoSize; i++) {
					// Rows outside curIndex..curIndex+9 get empty rectangles so taps can't select
					// hidden rows; visible rows are stacked 35 pixels apart.
					if (i < curIndex || i >= curIndex + 10) {
						rectInfoList[i].setEmpty();
						continue;
					}
					if (infoIndex == i) {
						// Clips the highlight bitmap to the row box, then restores a full-view
						// clip so later drawing is not cut off.
						g.clipRect(infoX, infoY - 22, (infoX + Data.VIEW_WIDTH - 275), infoY + 42, Op.REPLACE);
						g.drawBitmap(imgSelect, infoX, infoY - 22, p);
						g.clipRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT,Op.REPLACE);
					}
					rectInfoList[i].set(infoX, infoY - 27,
							(infoX + Data.VIEW_WIDTH - 275), infoY + 8);
					for (int j = 0; j < size; j++) {

						// Each cell is centred as p_x + (titleW - textWidth) / 2; for example,
						// titleW 112 and text 40 wide gives p_x + 36.
						int p_x = infoX + (titleW * j) - 30;
						if (j == 0) {
							g.drawText(String.valueOf(i + 1), p_x + titleW - (titleW + p.measureText(String.valueOf(i))) / 2,
											infoY, p);
							
						} else if (j == 1) {
							// rankList must hold at least infoSize entries, or indexing throws and
							// the rest of the frame is skipped by the catch.
							g.drawText(SceneModel.getInstance().rankList[i].data1,p_x+titleW-(titleW+p.measureText(SceneModel.getInstance().rankList[i].data1))/ 2,
											infoY, p);
							
						} else if (j == 2) {
							g.drawText(SceneModel.getInstance().rankList[i].data2,p_x+titleW-(titleW+p.measureText(SceneModel.getInstance().rankList[i].data2))/ 2,
											infoY, p);
							
						} else if (j == 3) {
							g.drawText(SceneModel.getInstance().rankList[i].data3,p_x
									+ titleW
									- (titleW + p.measureText(SceneModel
											.getInstance().rankList[i].data3)) / 2, infoY, p);
						} else if (j == 4) {
							g.drawText(SceneModel.getInstance().rankList[i].data4, p_x
									+ titleW
									- (titleW + p.measureText(SceneModel
											.getInstance().rankList[i].data4)) / 2, infoY, p);
						}

					}
					infoY += 35;
				}
				// The scrollbar appears only when there are more than ten rows.
				if (offCount > 0) {
					onDrawInfoListBar(g, p);
				}
			} else {
				Tool.getInstance()
						.drawText("暂无列表信息", g, p, infoX, infoY,
								Color.WHITE, Color.BLACK);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 排行榜列表滚动条
	public void onDrawInfoListBar(Canvas g, Paint p) {
		try {
			int x = Data.VIEW_WIDTH - 40;
			int y = startY + 110;

			// Draws the track as a top cap, ten 30-pixel segments and a bottom cap, then the thumb
			// at 24 + i_BarY. The 0..270 range of i_BarY spans the track.
			Tool.getInstance()
					.drawRegion(
							g,
							imgData[2],
							0,
							0,
							25,
							24,
							3,
							x - 4,
							y,
							p);

			for (int i = 0; i < 10; i++) {
				g.drawBitmap(imgData[1], x, y + 24 + (i * 30), p);
			}
			g.drawBitmap(imgData[2], x - 4, y + 24 + (9 * 30) + 30, p);

			x -= 2;
			y += (24 + i_BarY);
			g.drawBitmap(imgData[4], x, y, p);

			if (infoBar != null) {
				// The thumb's hit box extends about 10 pixels beyond the bitmap so it is easier to
				// grab.
				infoBar.set((x - 10), (y - 10), (x + 40), (y + 50));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 排行榜类型
	public void onDrawListType(Canvas g, Paint p) {
		try {
			int x = startX + 5;
			int y = startY + 50;

			Widget_Common.getInstance().drawFrame(g, p, x, y, 205,
					Data.VIEW_HEIGHT - 10, Color.BLACK);

			p.setTextSize(22);
			typeX = x + 0;
			typeY = y + 10;
			for (int i = 0; i < typeSize; i++) {
				if (typeIndex == i) {
					g.clipRect(typeX, typeY, startX+175, typeY + 42, Op.REPLACE);
					g.drawBitmap(imgData[0], typeX, typeY + 4, p);
					g.clipRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT,Op.REPLACE);
				}
				
				// Tab hit box, recorded each frame and scanned by onTouchEvent.
				rectTypeList[i].set((typeX - 5), (typeY - 1), startX + 175, typeY + 45);
				Tool.getInstance().drawText(
						strTitles[i][0], g, p,
						(int) (startX + 175 - (170 + p.measureText(strTitles[i][0])) / 2),
						typeY + 26, Color.WHITE, Color.BLACK);
				
				typeY += moveX;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like onDrawInfoListBar, but it uses eleven segments and t_BarY and records typeBar.
	 */
	public void onDrawTypeBar(Canvas g, Paint p) {
		try {
			int x = startX + 175;
			int y = startY + 70;

			Tool.getInstance()
					.drawRegion(
							g,
							imgData[2],
							0,
							0,
							25,
							24,
							3,
							x - 4,
							y,
							p);

			for (int i = 0; i < 11; i++) {
				g.drawBitmap(imgData[1], x, y + 24 + (i * 30), p);
			}
			g.drawBitmap(imgData[2], x - 4, y + 24 + (10 * 30) + 30, p);

			x -= 2;
			y += (24 + t_BarY);
			g.drawBitmap(imgData[4], x, y, p);

			if (typeBar != null) {
				typeBar.set((x - 10), (y - 10), (x + 40), (y + 50));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops bitmap and backdrop references and clears the shared instance so getInstance creates a
	 * fresh panel.
	 */
	public void onRelease() {
		try {

			if (imgData != null) {
				for (int i = 0; i < imgCount; i++) {
					if (imgData[i] != null) {
						imgData[i] = null;
					}
				}
				imgData = null;
			}

			if (alertBack != null) {
				alertBack.onRelase();
				alertBack = null;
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
			if (!isShowWidget) {
				return;
			}
			int action = event.getAction();
			if (alertBack != null) {
				// The backdrop gets each event first; if it reports the event handled, the panel
				// hides and nothing else runs.
				if (alertBack.onTouchEvent(event)) {
					isShowWidget = false;
					return;
				}
			}
			if (isDownBar) {
				switch (action) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE: {
					if (moveY > 0) {
						int x = (int) event.getX();
						int y = (int) event.getY();
						// Each move steps one row in the direction of motion, whatever the
						// distance, compared with the y of the previous drag event. When y equals
						// oldY, both branches run and the thumb returns to where it was. With 20
						// rows, moveY is 27 and ten downward steps reach the 270 limit.
						if (oldY - y >= 0) {
							i_BarY -= moveY;
							if (i_BarY < 0) {
								i_BarY = 0;
							} else {
								curIndex -= 1;
								if (curIndex < 0) {
									curIndex = 0;
								}
							}
						}
						if (oldY - y <= 0) {
							i_BarY += moveY;
							// At a limit, the thumb is clamped and curIndex is left unchanged, so
							// the two stay in step.
							if (i_BarY > 270) {
								i_BarY = 270;
							} else {
								curIndex += 1;
								if (curIndex > offCount) {
									curIndex = offCount;
								}
							}
						}
						oldX = x;
						oldY = y;
					}
				}
					break;
				case MotionEvent.ACTION_UP:
					isDownBar = false;
					break;
				}
			} else {
				// Outside a drag, only ACTION_DOWN is handled; the thumb is tested first, so it
				// wins over tabs and rows.
				switch (action) {
				case MotionEvent.ACTION_DOWN: {
					int x = (int) event.getX();
					int y = (int) event.getY();

					if (infoBar != null && infoBar.contains(x, y)) {
						isDownBar = true;
						return;
					}
					for (byte i = (byte) (typeSize - 1); i >= 0; i--) {
						if (rectTypeList[i] != null
								&& rectTypeList[i].contains(x, y)) {
							typeIndex = i;
							// Zeroing infoSize hides the old rows and skips the row test below
							// until setListData runs with the new data.
							infoSize = 0;
							SceneModel.getInstance().SendRankList(typeIndex);
							break;
						}
					}
					if (infoSize > 0) {
						for (byte i = 0; i < infoSize; i++) {
							if (rectInfoList[i] != null
									&& rectInfoList[i].contains(x, y)) {
								// A first tap highlights a row. A second tap on the same row, for
								// the equipment categories 5..11, requests item details using that
								// row's roleID and factionID.
								if (infoIndex == i) {
									// 装备类排行榜再次点击时查看物品信息
									if (typeIndex > 4 && typeIndex < 12) {
										ItemModel.getInstance()
												.SendItemViewInfo(
														String.valueOf(SceneModel.getInstance().rankList[i].roleID),
														SceneModel.getInstance().rankList[i].factionID,
														false);
									}
								} else {
									infoIndex = i;
								}
								break;
							}

						}
					}

				}
					break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setListData() {
		try {
			infoSize = 0;
			infoSize = SceneModel.getInstance().rank_Num;
			// Every new list starts scrolled to the top with the thumb at the track start.
			curIndex = 0;
			i_BarY = 0;
			if (infoSize > 0) {
				rectInfoList = new Rect[infoSize];
				for (int i = 0; i < infoSize; i++) {
					rectInfoList[i] = new Rect();
				}
				// offCount is how many rows exceed the 10 that fit; with 20 rows it is 10 and each
				// bar step is 270 / 10 = 27 pixels. With 10 or fewer rows moveY is left unchanged,
				// which can be 0, and then dragging does nothing.
				offCount = (infoSize - 10);
				if (offCount > 0) {
					moveY = 270 / offCount;
				}
			}

			// Receiving data is what makes the panel visible.
			isShowWidget = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
