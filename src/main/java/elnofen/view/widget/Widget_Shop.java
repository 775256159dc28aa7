/*
 * Runs a singleton full-screen shop panel. Init loads the tab, line and tile bitmaps and
 * configures the shared Widget_BagInfo with the shop's button labels, options and bitmaps.
 * InitItemShop then loads one icon for each store entry held by ItemModel. onDraw draws the frame,
 * a tab strip with divider lines, and a 6×6 item grid on the left half, hands the right half to
 * Widget_BagInfo, and puts Widget_NumInfo on top when it is showing. Touches go to NumInfo when it
 * is open; otherwise they go, in turn, to the exit check, to BagInfo while an item option is open,
 * to the tabs, to the grid, and finally to BagInfo. The grid geometry used by touch hit-testing is
 * cached by onDrawLeft, so a draw must come first.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;
import android.view.MotionEvent;

import elnofen.data.Data;
import elnofen.model.ItemModel;
import elnofen.network.command.response.body.GetNpcStoreRespBody;
import elnofen.tool.Tool;

public class Widget_Shop {
	private static Widget_Shop instance = null;
	public static boolean isShow = false;

	/**
	 * itemIndex is the highlighted cell, or −1; currentIndex keeps the last valid cell and is read
	 * on touch-up.
	 */
	public byte currentIndex, itemIndex, currentType;
	public int frameL, frameT, curentValue;
	public String curentItemID, curentItemName, currentPriceName;

	private final String[] bottonString = { "购买", "卖出", "查看", "修理" };
	/**
	 * Passed unchanged to Widget_BagInfo.setType_option; it holds two groups of one pair each.
	 */
	private final byte[][][] type_option = {
			{ { 1, 2 } },
			{ { 0, 2 } } };

	/**
	 * isItemShopUpdata becomes true only after InitItemShop has loaded icons; it switches the grid
	 * from empty tiles to item icons and enables grid touches.
	 */
	public boolean isItemOption, isItemShopUpdata, isXiuLi;
	/**
	 * Set when a touch starts on a tab, so that later moves and the lift are consumed by the tab
	 * strip.
	 */
	private boolean isPageDown;
	public GetNpcStoreRespBody[] shopItemList = null;
	private Bitmap[] botton = null;
	private Bitmap[] pageBotton = null;
	private Bitmap lineW = null;
	private Bitmap lineH = null;
	private Bitmap tile = null;
	private String[] pageString = null;
	private Bitmap[] itemImageShop = null;
	private byte pageIndex, shopItemNumW, shopItemNumH;
	public int currentMaxValue;
	/**
	 * Grid bounds, cell size and tile centring offsets, cached by each onDrawLeft call for use by
	 * onTouchItemSelect.
	 */
	private int leftL, leftT, leftR, leftB, leftDisW, leftDisH, disw, dish;

	public static Widget_Shop getInstance() {
		if (instance == null) {
			instance = new Widget_Shop();
		}
		return instance;
	}

	private void onDrawBlack(Canvas g, Paint paint, int l, int t, int r, int b) {
		paint.setTextSize(16);
		// Tabs are laid left to right, one tab-bitmap width apart; the selected tab uses
		// pageBotton[1].
		for (int i = 0; i < pageString.length; i++) {
			g.drawBitmap(pageBotton[(pageIndex == i) ? 1 : 0], l + i * pageBotton[0].getWidth(), t, paint);
			Tool.getInstance().drawRectString(pageString[i], l + i * pageBotton[0].getWidth(), t + 4, pageBotton[0].getWidth(), pageBotton[0].getHeight(), g, paint, Color.WHITE, Color.BLACK, 0);
		}

		// REPLACE drops any earlier clip, so the tiled horizontal line stops exactly at r.
		g.clipRect(l, t, r, b, Region.Op.REPLACE);
		for (int i = l; i < r; i += lineW.getWidth()) {
			g.drawBitmap(lineW, i, t + pageBotton[0].getHeight(), paint);
		}

		g.clipRect(l, t + pageBotton[0].getHeight(), r, b, Region.Op.REPLACE);
		// Tiles the vertical divider down the middle of the panel, below the tabs.
		for (int i = (t + pageBotton[0].getHeight()); i < b; i += lineH.getHeight())
			g.drawBitmap(lineH, l + (r - l) / 2, i, paint);
		// Restores the full-screen clip so later drawing is not cut off.
		g.clipRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT, Region.Op.REPLACE);
	}

	private void onDrawLeft(Canvas g, Paint paint, int left, int top, int right, int bottom) {
		leftL = left;
		leftT = top;
		leftR = right;
		leftB = bottom;
		g.clipRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT, Region.Op.REPLACE);
		// Cell size is the area divided by 6; for example a 396 px wide area gives 66 px cells,
		// and with a 50 px tile disw is (66 − 50) / 2 = 8, which centres each tile.
		leftDisW = (leftR - leftL) / shopItemNumW;
		leftDisH = (leftB - leftT) / shopItemNumH;
		disw = ((leftDisW - tile.getWidth()) >> 1);
		dish = ((leftDisH - tile.getHeight()) >> 1);
		if (isItemShopUpdata) {
			for (int i = 0; i < itemImageShop.length; i++) {
				// Icons are drawn only while currentIndex is not −1; otherwise every occupied cell
				// shows the empty tile.
				if (currentIndex != -1) {
					g.drawBitmap(itemImageShop[i],
							disw + left
									+ i
									% shopItemNumW
									* leftDisW, dish + top
									+ i
									/ shopItemNumW
									* leftDisH, paint);
					// The selection frame is drawn 4 px up and to the left of the icon.
					if (itemIndex == i) {
						g.drawBitmap(Widget_BagInfo.getInstance().tileFrame,
								disw + left
										+ i
										% shopItemNumW
										* leftDisW - 4, dish + top
										+ i
										/ shopItemNumW
										* leftDisH - 4, paint);
					}
				} else {
					g.drawBitmap(tile,
							disw + left
									+ i
									% shopItemNumW
									* leftDisW, dish + top
									+ i
									/ shopItemNumW
									* leftDisH, paint);
				}
			}
			// Fills the cells after the last item with empty tiles, up to 36 cells in all.
			for (int i = itemImageShop.length; i < (shopItemNumW * shopItemNumH); i++) {
				g.drawBitmap(tile,
						disw + left
								+ i
								% shopItemNumW
								* leftDisW, dish + top
								+ i
								/ shopItemNumW
								* leftDisH, paint);
			}
		} else {
			// Before shop data is loaded, the whole grid shows empty tiles.
			for (int j = 0; j < shopItemNumH; j++) {
				for (int i = 0; i < shopItemNumW; i++) {
					g.drawBitmap(tile, disw + left + leftDisW * i, dish + top + leftDisH * j, paint);
				}
			}
		}
	}

	private void onDrawRight(Canvas g, Paint paint, int left, int top, int right, int bottom) {
		Widget_BagInfo.getInstance().onDraw(g, paint, left, top, right, bottom);
	}

	private boolean onTouchPageIndex(int px, int py, int type) {
		switch (type) {
		case MotionEvent.ACTION_DOWN:
			// A tab is hit when x lies between 4 and half the width and y lies between 20 and 46
			// plus the tab height. The index is (px − 4) / tab width; for example, with a 100 px
			// tab and px of 150 it is 1, which is rejected because there is only one tab.
			if (px > 4 && px < Data.VIEW_WIDTH >> 1) {
				if (py > 20 && py < 46 + pageBotton[0].getHeight()) {
					if (((px - 4) / pageBotton[0].getWidth()) < pageString.length) {
						pageIndex = (byte) ((px - 4) / pageBotton[0].getWidth());
						isPageDown = true;
						return true;
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Once a tab was pressed, moves are consumed even outside the strip.
			if (isPageDown) {
				if (px > 4 && px < Data.VIEW_WIDTH >> 1) {
					if (py > 20 && py < 46 + pageBotton[0].getHeight()) {
						if (((px - 4) / pageBotton[0].getWidth()) < pageString.length) {
							pageIndex = (byte) ((px - 4) / pageBotton[0].getWidth());
							return true;
						}
					}
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isPageDown) {
				isPageDown = false;
				return true;
			}
			break;
		}
		return false;
	}

	public void Init() {
		try {
			if (botton == null) {
				botton = new Bitmap[2];
				for (int i = 0; i < botton.length; i++) {
					// Loads the same button images as Widget_Service.
					botton[i] = Tool.getInstance().loadBitmap("alert/" + (i + 6) + ".png");
				}
			}
			if (pageBotton == null) {
				pageBotton = new Bitmap[2];
				for (int i = 0; i < pageBotton.length; i++) {
					pageBotton[i] = Tool.getInstance().loadBitmap("alert/" + (i + 8) + ".png");
				}
			}
			if (tile == null) {
				tile = Tool.getInstance().loadBitmap("bag/6.png");
			}
			if (lineW == null) {
				lineW = Tool.getInstance().loadBitmap("alert/2.png");
			}
			if (lineH == null) {
				lineH = Tool.getInstance().loadBitmap("alert/3.png");
			}
			if (pageString == null)
				pageString = new String[] { "商店" };
			// A 6×6 grid, so 36 cells.
			shopItemNumW = 6;
			shopItemNumH = 6;
			itemIndex = -1;
			// Widget_BagInfo is a shared singleton, so it is reconfigured with the shop's labels
			// and bitmaps on every Init.
			Widget_BagInfo.getInstance().Init((byte) 1);
			Widget_BagInfo.getInstance().setBottonString(bottonString);
			Widget_BagInfo.getInstance().setType_option(type_option);
			Widget_BagInfo.getInstance().setLineW(lineW);
			Widget_BagInfo.getInstance().setPageBotton(pageBotton);
			Widget_BagInfo.getInstance().setTile(tile);
			Widget_BagInfo.getInstance().setBagIndex((byte) 0);
			// Set last, so an exception earlier in Init leaves the panel hidden.
			isShow = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void InitItemShop() {
		isItemShopUpdata = false;
		itemImageShop = null;
		shopItemList = null;
		if (ItemModel.getInstance().itemNum > 0) {
			itemImageShop = new Bitmap[ItemModel.getInstance().itemNum];
			// Java array assignment, so this is ItemModel's own array rather than a copy.
			shopItemList = ItemModel.getInstance().getNpcStoreRespBody;
			for (byte i = 0; i < ItemModel.getInstance().itemNum; i++) {
				try {
					itemImageShop[i] = Tool.getInstance().loadBitmap("item/" + (shopItemList[i].imageID) + ".png");
				} catch (Exception ex1) {
					try {
						// Falls back to the default icon when loading throws; if that also fails,
						// the slot stays null.
						itemImageShop[i] = Tool.getInstance().loadBitmap("item/default.png");
					} catch (Exception ex2) {
						ex2.printStackTrace();
					}
				}
			}
			// Set only after the loop; with zero items the flag stays false, the grid shows empty
			// tiles and grid touches are ignored.
			isItemShopUpdata = true;
		}
	}

	public void Release() {
		isShow = false;
		if (Widget_BagInfo.isShow)
			Widget_BagInfo.getInstance().Release();
		shopItemList = null;
		botton = null;
		pageBotton = null;
		lineW = null;
		lineH = null;
		tile = null;
		pageString = null;
		itemImageShop = null;
		curentItemID = null;
		// Clearing the singleton makes the next getInstance build a fresh panel.
		instance = null;
	}

	public void clearUI() {
		itemIndex = -1;
		isItemOption = false;
	}

	public void onDraw(Canvas g, Paint paint) {
		if (isShow) {
			try {
				Widget_Common.getInstance().drawBlack(g, paint, 0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT, true, "商店");
				onDrawBlack(g, paint, 4, 42, Data.VIEW_WIDTH - 4, Data.VIEW_HEIGHT - 4);
				onDrawLeft(g, paint, 4, 42 + pageBotton[0].getHeight(), Data.VIEW_WIDTH >> 1, Data.VIEW_HEIGHT - 4);
				onDrawRight(g, paint, (Data.VIEW_WIDTH >> 1) + 4, 42 + pageBotton[0].getHeight(), Data.VIEW_WIDTH - 4,
						Data.VIEW_HEIGHT - 4);
				if (Widget_NumInfo.isShow) {
					Widget_NumInfo.getInstance().onDraw(g, paint);
				}
			} catch (Exception ex) {
				// Errors are only printed while the panel is still shown, for example not when a
				// touch released it during a draw.
				if (isShow) {
					ex.printStackTrace();
				}
			}
		}
	}

	public void onTouchEvent(MotionEvent event) {
		if (isShow) {
			try {
				int px = (int) event.getX();
				int py = (int) event.getY();
				int type = event.getAction();
				// While the number dialog is open, it receives every touch.
				if (Widget_NumInfo.isShow) {
					Widget_NumInfo.getInstance().onTouchEvent(event);
				} else {
					if (Widget_Common.getInstance().isExit(px, py, type)) {
						Release();
					} else if (isItemOption) {
						Widget_BagInfo.getInstance().onTouchEvent(event);
					} else if (onTouchPageIndex(px, py, type)) {
					} else if (onTouchItemSelect(px, py, type)) {
					} else {
						Widget_BagInfo.getInstance().onTouchEvent(event);
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public boolean onTouchItemSelect(int px, int py, int type) {
		if (isItemShopUpdata) {
			if (px > leftL && px < leftR) {
				if (py > leftT && py < leftB) {
					switch (type) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						// Cell index is row × 6 + column; for example, with 66 px cells, a touch
						// 140 px right of and 70 px below the grid origin gives row 1, column 2,
						// which is cell 8.
						itemIndex = (byte) (((py - leftT) / leftDisH) * shopItemNumW + ((px - leftL) / leftDisW));
						// Cells past the last item reset the highlight to −1.
						if (itemIndex < shopItemList.length) {
							currentIndex = itemIndex;
							// The frame position is the right edge of the tile in that cell and 4
							// px above it.
							frameL = leftL + itemIndex % shopItemNumW * leftDisW + disw + tile.getWidth();
							frameT = leftT + itemIndex / shopItemNumW * leftDisH + dish - 4;
							// Clears the bag panel's own selection so that only one highlight
							// shows.
							Widget_BagInfo.getInstance().itemIndex = -1;
						} else {
							itemIndex = -1;
						}
						break;
					case MotionEvent.ACTION_UP:
						// Copies the chosen item's details and opens BagInfo's first option for
						// it.
						if (itemIndex != -1) {
							curentItemID = shopItemList[currentIndex].itemID;
							curentItemName = shopItemList[currentIndex].itemName;
							curentValue = shopItemList[currentIndex].get_PriceValue;
							currentPriceName = shopItemList[currentIndex].priceName;
							currentMaxValue = shopItemList[currentIndex].maxPriceValue;
							currentType = shopItemList[currentIndex].get_PriceType;
							Widget_BagInfo.getInstance().itemType = 1;
							Widget_BagInfo
									.getInstance()
									.setItemOptionText(
											shopItemList[currentIndex].itemName,
											("价格：" + shopItemList[currentIndex].get_PriceValue),
											shopItemList[currentIndex].itemQuality);
							Widget_BagInfo.getInstance().gotoItemOption(0);
						}
						break;
					}
					// Any touch inside the grid is consumed, even on an empty cell.
					return true;
				}
			}
		}
		return false;
	}

}
