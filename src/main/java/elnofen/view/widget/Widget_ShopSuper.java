/*
 * Full-screen shop panel, held as a lazily built singleton, that shows one page of up to eight
 * items in a two-column, four-row grid, with category tabs on top and a paging, recharge and
 * balance bar below. Init requests the first page through ItemModel.SendShopSuperList, and
 * InitItemList installs the returned items and icons and clears the loading spinner. onTouchEvent
 * sets a pressed flag on DOWN/MOVE and acts on it on UP; onDraw reads those same flags to show
 * pressed bitmaps. Release clears every field and the singleton reference, so the next getInstance
 * builds a fresh panel.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import elnofen.channel.ChannelMbg;
import elnofen.data.Data;
import elnofen.data.role.XmlSpriteInfo;
import elnofen.model.ItemModel;
import elnofen.model.PayFeeModel;
import elnofen.network.command.response.body.ItemSuperDataBody;
import elnofen.tool.Tool;

public class Widget_ShopSuper {
	private static Widget_ShopSuper instance = null;
	private ItemSuperDataBody[] itemList = null;
	private XmlSpriteInfo spriteXml = null;
	private Bitmap[] ItemSuperDataBodyIcon = null;
	private Bitmap[] bottonJiao = null;
	private Bitmap[] bottonPage = null;
	private Bitmap[] bottonBig = null;
	private Bitmap[] bottonLit = null;
	private String[] pageText = null;
	private String title = null;
	private String buyText = null;
	/**
	 * Bounds of the centered 300x200 item-detail box; with an 800x480 view, infoL=250, infoR=550,
	 * infoT=140, infoB=340.
	 */
	private int infoL;
	private int infoT;
	private int infoR;
	private int infoB;

	/**
	 * While true, onDraw shows the spinner and onTouchEvent ignores everything except exit and
	 * balance taps, until InitItemList clears it.
	 */
	private boolean isLoading;
	/**
	 * Static so that other code can test visibility without going through getInstance; Release
	 * sets it false, which turns onDraw and onTouchEvent into no-ops.
	 */
	public static boolean isShow;

	/**
	 * Size of the first item icon, used for every icon's layout.
	 */
	private int tileW;
	private int tileH;
	private int disIcon;

	/**
	 * Vertical band between the tab row and the bottom bar that holds the item grid; touches below
	 * lineBottom belong to the paging and recharge bar.
	 */
	private int lineTop;
	private int lineBottom;

	/**
	 * Selected tab, 0..4; requests map it to a server type by adding one from tab 2 on, so tabs
	 * 0,1,2,3,4 request types 0,1,3,4,5.
	 */
	private byte typePageIndex;
	private byte pageCount;
	private byte pageIndex;
	private byte itemIndex;

	/**
	 * Gaps between grid frames; frameW fits two columns and three gaps, frameH fits four rows and
	 * five gaps.
	 */
	private int disW;
	private int disH;
	private int frameW;
	private int frameH;
	/**
	 * Screen bounds of the selected item's frame, copied by onDrawItem during drawing and used by
	 * onTouchBuy for hit-testing, so they reflect the last drawn frame.
	 */
	private int curFrameL;
	private int curFrameT;
	private int curFrameR;
	private int curFrameB;
	private boolean isPageLeft;
	private boolean isPageRight;
	private boolean isBuy;
	private boolean isInfo;
	public boolean isUpdataItemList;
	public boolean isChongZhi;

	public Widget_ShopSuper() {
		try {
			if (bottonJiao == null) {
				bottonJiao = new Bitmap[2];
				bottonJiao[0] = Tool.getInstance().loadBitmap(
						"mail/" + 6 + ".png");
				bottonJiao[1] = Tool.getInstance().loadBitmap(
						"mail/" + 7 + ".png");
			}
			if (bottonPage == null) {
				bottonPage = new Bitmap[2];
				bottonPage[0] = Tool.getInstance().loadBitmap(
						"alert/" + 8 + ".png");
				bottonPage[1] = Tool.getInstance().loadBitmap(
						"alert/" + 9 + ".png");
			}
			if (bottonBig == null) {
				bottonBig = new Bitmap[2];
				bottonBig[0] = Tool.getInstance().loadBitmap(
						"alert/" + 6 + ".png");
				bottonBig[1] = Tool.getInstance().loadBitmap(
						"alert/" + 7 + ".png");
			}
			if (bottonLit == null) {
				bottonLit = new Bitmap[2];
				bottonLit[0] = Tool.getInstance().loadBitmap(
						"alert/" + 19 + ".png");
				bottonLit[1] = Tool.getInstance().loadBitmap(
						"alert/" + 20 + ".png");
			}
			if (pageText == null) {
				pageText = new String[] { "超值礼包", "快速升级", "特级药品", "装备增强",
						"辅助必备" };
			}
			if (title == null) {
				title = "商城";
			}
			if (buyText == null) {
				buyText = "购买";
			}
			infoL = (((Data.VIEW_WIDTH - 300) >> 1));
			infoT = (((Data.VIEW_HEIGHT - 200) >> 1));
			infoR = (Data.VIEW_WIDTH - infoL);
			infoB = (Data.VIEW_HEIGHT - infoT);

			// Example with an 800x480 view and 40-pixel-tall tab buttons: lineTop=84,
			// lineBottom=420, frameW=(800-54)>>1=373, frameH=(420-84-80)>>2=64.
			lineTop = bottonPage[0].getHeight() + 44;
			lineBottom = Data.VIEW_HEIGHT - 60;
			pageIndex = 1;
			disW = 18;
			disH = 16;
			frameW = (Data.VIEW_WIDTH - disW * 3) >> 1;
			frameH = ((lineBottom - lineTop - disH * 5) >> 2);
			isInfo = false;
			isShow = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Widget_ShopSuper getInstance() {
		if (instance == null) {
			instance = new Widget_ShopSuper();
		}
		return instance;
	}

	private XmlSpriteInfo getLoading() {
		if (spriteXml == null) {
			spriteXml = new XmlSpriteInfo("load", "loading.dat");
		}
		return spriteXml;
	}

	/**
	 * Left page arrow: the hit zone is the 50 pixels left of center below lineBottom; any touch
	 * there is consumed, but the arrow is armed only when a previous page exists, and UP requests
	 * pageIndex-1.
	 */
	private boolean isPageLeft(int x, int y, int action) {
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (y > lineBottom) {
				if (x > (Data.VIEW_WIDTH >> 1) - 50 && x < (Data.VIEW_WIDTH >> 1)) {
					if (pageIndex > 1) {
						isPageLeft = true;
					} else {
						isPageLeft = false;
					}
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isPageLeft) {
				isLoading = true;
				ItemModel.getInstance().SendShopSuperList(
						(typePageIndex < 2) ? typePageIndex
								: (byte) (typePageIndex + 1),
						(byte) (pageIndex - 1), (byte) 8);
				isPageLeft = false;
				return true;
			}
			break;
		}
		isPageLeft = false;
		return false;
	}

	/**
	 * Right page arrow, mirror of isPageLeft: armed only when pageIndex < pageCount, and UP
	 * requests pageIndex+1.
	 */
	private boolean isPageRight(int x, int y, int action) {
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (y > lineBottom) {
				if (x < (Data.VIEW_WIDTH >> 1) + 50 && x > (Data.VIEW_WIDTH >> 1)) {
					if (pageIndex < pageCount) {
						isPageRight = true;
					} else {
						isPageRight = false;
					}
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isPageRight) {
				isLoading = true;
				ItemModel.getInstance().SendShopSuperList(
						(typePageIndex < 2) ? typePageIndex
								: (byte) (typePageIndex + 1),
						(byte) (pageIndex + 1), (byte) 8);
				isPageRight = false;
				return true;
			}
			break;
		}
		isPageRight = false;
		return false;
	}

	/**
	 * Maps an UP inside the grid band to a column-major cell index. Example with an 800-wide view,
	 * lineTop=84, disH=16, frameH=64: x=500, y=200 gives wL=1, hL=(200-100)/80=1, index=5. Gaps
	 * count toward the cell below or to the right, and indexes beyond the loaded items are
	 * ignored.
	 */
	private void onCheckItemIndex(int x, int y, int action) {
		if (action == MotionEvent.ACTION_UP && y > lineTop + disH
				&& y < lineBottom) {
			int wL = (x / (Data.VIEW_WIDTH >> 1));
			int hL = ((y - lineTop - disH) / (frameH + disH));
			if (wL > 1 || hL > 3) {
				return;
			}
			byte index = (byte) (wL * 4 + hL);

			if (index < itemList.length) {
				if (itemIndex != index) {
					itemIndex = index;
				}
			}
		}
	}

	private void onDrawChongZhi(Canvas canvas, Paint paint) {
		Tool.getInstance().drawRectBitmapString(bottonBig[isChongZhi ? 1 : 0],
				"充值", Data.VIEW_WIDTH - 150, lineBottom + 8, canvas, paint,
				Color.WHITE, Color.BLACK, 0);
	}

	/**
	 * Detail overlay for the selected item: frame, exit icon, title bar with the name, icon, then
	 * the wrapped description below the icon.
	 */
	private void onDrawInfo(Canvas canvas, Paint paint) {
		if (isInfo) {
			paint.setTextSize(22f);
			Widget_Common.getInstance().drawFrameJiao(canvas, paint, infoL,
					infoT, infoR, infoB, false);
			canvas.drawBitmap(Widget_Common.getInstance().exit, infoR - 40,
					infoT + 4, paint);
			Widget_Common.getInstance().drawLineW(canvas, paint, infoL + 4,
					infoT + 40, infoR - 4);
			Tool.getInstance().drawRectString(itemList[itemIndex].itemName,
					infoL, infoT, infoR - infoL, 40, canvas, paint,
					Color.WHITE, Color.BLACK, 0);

			canvas.drawBitmap(ItemSuperDataBodyIcon[itemIndex], infoL + disIcon,
					infoT + 40 + disIcon, paint);

			paint.setTextSize(18f);
			onDrawItemDesc(canvas, paint, infoL + disIcon, infoT + 40
					+ disIcon + tileH + 20, infoR - disIcon, infoB - 10);
		}
	}

	/**
	 * Draws one grid cell: icon, name, price line and a small buy button anchored to the
	 * bottom-right corner. The selected cell gets a white border and, while isBuy is set, the
	 * pressed buy bitmap.
	 */
	private void onDrawItem(Canvas canvas, Paint paint, int curFrameL,
			int curFrameT, int curFrameR, int curFrameB, int index) {
		if (index == itemIndex) {
			this.curFrameL = curFrameL;
			this.curFrameT = curFrameT;
			this.curFrameR = curFrameR;
			this.curFrameB = curFrameB;
		}
		Widget_Common.getInstance().drawFrame(canvas, paint, curFrameL,
				curFrameT, curFrameR, curFrameB,
				(itemIndex == index ? Color.WHITE : Color.rgb(35, 31, 31)));

		canvas.drawBitmap(ItemSuperDataBodyIcon[index], curFrameL + disIcon,
				curFrameT + disIcon, paint);
		paint.setTextSize(18f);
		Tool.getInstance().drawText(itemList[index].itemName, canvas, paint,
				curFrameL + disIcon * 2 + tileW, curFrameT + disIcon + 18,
				Color.WHITE, Color.BLACK);

		Tool.getInstance().drawText(
				Data.moneyTypeText[itemList[index].priceType]
						+ "："
						+ itemList[index].priceValue,
				canvas,
				paint,
				curFrameL + disIcon * 2 + tileW,
				curFrameB - disIcon,
				Color.WHITE, Color.BLACK);

		// 购买
		canvas.drawBitmap(
				bottonLit[itemIndex == index && isBuy ? 1 : 0],
				curFrameR - disIcon - bottonLit[0].getWidth(),
				curFrameB - disIcon - bottonLit[0].getHeight(), paint);
		Tool.getInstance().drawRectString(buyText,
				curFrameR - disIcon - bottonLit[0].getWidth(),
				curFrameB - disIcon - bottonLit[0].getHeight(),
				bottonLit[0].getWidth(), bottonLit[0].getHeight(), canvas,
				paint, Color.WHITE, Color.BLACK, 0);
	}

	int fontH;
	int fontV;
	int start;
	int end;

	/**
	 * Draws the selected item's description from (k, i) within the width u-k, 18 pixels per line;
	 * iu is not used.
	 */
	private void onDrawItemDesc(Canvas canvas, Paint paint, int k, int i,
			int u, int iu) {
		paint.setTextSize(16f);

		// wrap the description into lines of fixed character count
		fontH = (u - k) / 16;
		fontV = itemList[itemIndex].itemDesc.length() / fontH;
		start = 0;
		end = Math.min(start + fontH, itemList[itemIndex].itemDesc.length());
		for (int index = 0; index <= fontV; index++) {
			Tool.getInstance().drawText(
					itemList[itemIndex].itemDesc.substring(start, end), canvas,
					paint, k, i + index * 18, Color.WHITE, Color.BLACK);
			start = end;
			end = Math.min(start + fontH, itemList[itemIndex].itemDesc.length());
		}
	}

	/**
	 * Cells are placed column-major: index/4 picks the column and index%4 the row, so items 0-3
	 * fill the left column and 4-7 the right, matching the page size of 8 sent in every request.
	 */
	private void onDrawItemList(Canvas canvas, Paint paint) {
		if (isUpdataItemList) {
			try {
				for (int index = 0; index < itemList.length; index++) {
					onDrawItem(
							canvas,
							paint,
							disW + (index / 4) * (frameW + disW),
							lineTop + disH + (index % 4) * (frameH + disH),
							disW + (index / 4) * (frameW + disW) + frameW,
							lineTop + disH + (index % 4) * (frameH + disH)
									+ frameH, index);
				}
			} catch (Exception e) {
				// Errors are printed only while the list is still marked ready.
				if (isUpdataItemList) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Arrows sit 20 pixels either side of center, inside the 50-pixel hit zones of isPageLeft and
	 * isPageRight.
	 */
	private void onDrawPage(Canvas canvas, Paint paint) {
		paint.setTextSize(18f);
		canvas.drawBitmap(bottonJiao[isPageLeft ? 1 : 0],
				(Data.VIEW_WIDTH >> 1) - 20 - 27, lineBottom + 17, paint);

		// right arrow is the left arrow drawn mirrored
		Tool.getInstance().drawRegion(
				canvas,
				bottonJiao[isPageRight ? 1 : 0],
				0,
				0,
				27,
				27,
				2,
				(Data.VIEW_WIDTH >> 1) + 20,
				lineBottom + 17,
				paint);
		Tool.getInstance().drawRectString(pageIndex + "/" + pageCount, 0,
				lineBottom, Data.VIEW_WIDTH, Data.VIEW_HEIGHT - lineBottom,
				canvas, paint, Color.WHITE, Color.BLACK, 0);
	}

	/**
	 * Tabs are drawn side by side from (x, y), each one tab-button wide; the selected tab uses the
	 * second bitmap.
	 */
	private void onDrawTypePage(Canvas canvas, Paint paint, int x, int y) {
		if (pageText != null) {
			paint.setTextSize(18f);
			int bw = bottonPage[0].getWidth();
			int bh = bottonPage[0].getHeight();
			for (int index = 0; index < pageText.length; index++) {
				canvas.drawBitmap(bottonPage[typePageIndex == index ? 1 : 0], x
						+ index * bw, y, paint);

				Tool.getInstance().drawRectString(pageText[index],
						x + index * bw, y + 4, bw, bh, canvas, paint,
						Color.WHITE, Color.BLACK, 0);
			}
		}
	}

	/**
	 * Works on the selected item only, through the curFrame bounds. A press in the frame's
	 * bottom-right 120x70 corner arms buy, and UP opens Widget_NumInfo for that item; any other UP
	 * inside the selected frame opens the detail box. UP outside returns false, so onTouchEvent
	 * falls through to onCheckItemIndex: the first tap on an item selects it, the second opens its
	 * details.
	 */
	private boolean onTouchBuy(int x, int y, int action) {
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (y > curFrameT && y < curFrameB && x > curFrameL
					&& x < curFrameR) {
				if (x > curFrameR - 120 && y > curFrameB - 70) {
					isBuy = true;
					return true;
				}
			}
			isBuy = false;
			break;
		case MotionEvent.ACTION_UP:
			if (isBuy) {
				Widget_NumInfo.getInstance().InitShopSuper(
						itemList[itemIndex]);
				isBuy = false;
				return true;
			} else if (y > curFrameT && y < curFrameB && x > curFrameL
					&& x < curFrameR) {
				isInfo = true;
				return true;
			}
			break;
		}
		return false;
	}

	/**
	 * DOWN/MOVE only tracks the pressed state and returns false, so the same event still reaches
	 * the tab, paging and grid handlers; only UP can consume it.
	 */
	private boolean onTouchChongZhi(int x, int y, int action) {
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (x > Data.VIEW_WIDTH - 150 && y > lineBottom + 8) {
				isChongZhi = true;
				break;
			}
			isChongZhi = false;
			break;
		case MotionEvent.ACTION_UP:
			if (isChongZhi) {
				if (Data.isOpenChongZhi) {
					PayFeeModel.getInstance().SendPayList();
					isChongZhi = false;
					return true;
				} else {
					Widget_Alert.getInstance().addInfo((byte) 0, "提示", "功能未开启");
					return true;
				}
			}
			break;
		}
		return false;
	}

	private void onTouchInfo(int x, int y, int action) {
		if (action == MotionEvent.ACTION_UP) {
			if (x > infoR - 50 && x < infoR && y > infoT && y < infoT + 50) {
				isInfo = false;
			}
		}
	}

	/**
	 * Every touch above lineTop+10 is consumed, even when it does not change the tab. An UP picks
	 * the tab from x divided by the tab width, resets to page 1 and shows the spinner until the
	 * new list arrives.
	 */
	private boolean onTouchPageType(int x, int y, int action) {
		if (y < lineTop + 10) {
			if (action == MotionEvent.ACTION_UP) {
				int index = x / bottonPage[0].getWidth();
				if (index < pageText.length && typePageIndex != index) {
					if (index == 6) {
						Release();
						PayFeeModel.getInstance().SendPayList();
					}
					else {
						typePageIndex = (byte) index;
						
						isLoading = true;
						
						ItemModel.getInstance().SendShopSuperList(
								(typePageIndex < 2) ? typePageIndex
										: (byte) (typePageIndex + 1),
								(byte) 1, (byte) 8);
					}
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * pageIndex is whatever the field holds: 1 for a freshly built panel. The grid stays hidden
	 * until InitItemList marks the list ready.
	 */
	public void Init() {
		try {
			isLoading = true;
			typePageIndex = 1;
			ItemModel.getInstance().SendShopSuperList(typePageIndex, pageIndex,
					(byte) 8);
			isUpdataItemList = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives one page of items. The old list is dropped first, so a null list leaves the grid
	 * empty while still clearing the spinner and updating the page counter.
	 */
	public void InitItemList(ItemSuperDataBody[] itemList, byte pageIndex,
			byte pageCount) {
		itemIndex = 0;
		isUpdataItemList = false;
		this.itemList = null;
		this.ItemSuperDataBodyIcon = null;

		this.pageIndex = pageIndex;
		this.pageCount = pageCount;

		if (itemList != null) {
			this.itemList = itemList;
			this.ItemSuperDataBodyIcon = new Bitmap[itemList.length];
			for (int index = 0; index < itemList.length; index++) {
				// A failed icon load leaves that slot null and does not stop the loop.
				try {
					ItemSuperDataBodyIcon[index] = Tool.getInstance()
							.loadBitmap(
									"item/" + this.itemList[index].ImageId
											+ "_1.png");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Icon size comes from the first icon only. disIcon centers it vertically: frameH 64
			// and tileH 40 give 12. If the first icon is missing, getWidth throws, and the list
			// stays hidden.
			try {
				tileW = ItemSuperDataBodyIcon[0].getWidth();
				tileH = ItemSuperDataBodyIcon[0].getHeight();
				disIcon = (frameH - tileH) >> 1;
				isUpdataItemList = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		isLoading = false;
	}

	/**
	 * Tears the panel down: hides it, closes an open Widget_NumInfo, drops all bitmaps, text and
	 * items, and clears the singleton so getInstance rebuilds it. It is not followed by further
	 * drawing in this object, since isShow is now false.
	 */
	public void Release() {
		isUpdataItemList = false;
		isShow = false;
		isLoading = false;

		if (spriteXml != null) {
			spriteXml.Release(false);
			spriteXml = null;
		}
		if (Widget_NumInfo.isShow) {
			Widget_NumInfo.getInstance().Release();
		}

		if (bottonJiao != null) {
			for (int i = 0; i < bottonJiao.length; i++) {
				if (bottonJiao[i] != null) {
					bottonJiao[i] = null;
				}
			}
			bottonJiao = null;
		}
		if (bottonPage != null) {
			for (int i = 0; i < bottonPage.length; i++) {
				if (bottonPage[i] != null) {
					bottonPage[i] = null;
				}
			}
			bottonPage = null;
		}
		if (bottonBig != null) {
			for (int i = 0; i < bottonBig.length; i++) {
				if (bottonBig[i] != null) {
					bottonBig[i] = null;
				}
			}
			bottonBig = null;
		}
		if (bottonLit != null) {
			for (int i = 0; i < bottonLit.length; i++) {
				if (bottonLit[i] != null) {
					bottonLit[i] = null;
				}
			}
			bottonLit = null;
		}

		if (itemList != null) {
			for (int i = 0; i < itemList.length; i++) {
				if (itemList[i] != null) {
					itemList[i] = null;
				}
			}
			itemList = null;
		}
		if (ItemSuperDataBodyIcon != null) {
			for (int i = 0; i < ItemSuperDataBodyIcon.length; i++) {
				if (ItemSuperDataBodyIcon[i] != null) {
					ItemSuperDataBodyIcon[i] = null;
				}
			}
			ItemSuperDataBodyIcon = null;
		}
	
		pageText = null;
		title = null;
		buyText = null;
		
		
		instance = null;
		
		ChannelMbg.releaseBalance();
	}

	/**
	 * Layers are painted bottom to top: background and title, separator lines, tabs, grid, page
	 * bar, detail box, recharge button, balance, the quantity dialog, and finally the spinner over
	 * everything.
	 */
	public void onDraw(Canvas canvas, Paint paint) {
		if (isShow) {
			try {
				Widget_Common.getInstance().drawBlack(canvas, paint, 0, 0,
						Data.VIEW_WIDTH, Data.VIEW_HEIGHT, false, title);

				Widget_Common.getInstance().drawLineW(canvas, paint, 4,
						lineTop, Data.VIEW_WIDTH - 4);
				Widget_Common.getInstance().drawLineW(canvas, paint, 4,
						lineBottom, Data.VIEW_WIDTH - 4);

				onDrawTypePage(canvas, paint, 4, 44);

				onDrawItemList(canvas, paint);

				onDrawPage(canvas, paint);

				
				onDrawInfo(canvas, paint);
				
				
				onDrawChongZhi(canvas, paint);
				
				ChannelMbg.showBalance(canvas, paint);
				

				if (Widget_NumInfo.isShow) {
					Widget_NumInfo.getInstance().onDraw(canvas, paint);
				}

				if (isLoading) {
					getLoading().playAnimation(canvas, paint,
							Data.VIEW_WIDTH >> 1, Data.VIEW_HEIGHT >> 1, 0);
				}
			} catch (Exception ex) {
				if (isShow) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * The balance tap and the exit check run before the loading guard, so both work while a list
	 * is loading. After that, the first open layer takes the touch: the quantity dialog, then the
	 * detail box, then recharge, tabs, page arrows, buy, and finally grid selection.
	 */
	public void onTouchEvent(MotionEvent event) {
		if (isShow) {
			try {
				int x = (int) event.getX();
				int y = (int) event.getY();
				int action = event.getAction();
				
				// 点击了余额
				if(ChannelMbg.balanceRect.contains(x, y) && action == MotionEvent.ACTION_UP){
					ChannelMbg.updateBalance();
				}

				// 触点退出
				if (Widget_Common.getInstance().isExit(x, y, action)) {
					Release();
				} else {
					if (isLoading) {
						// 加载中，忽略触摸
					} else if (Widget_NumInfo.isShow) {
						Widget_NumInfo.getInstance().onTouchEvent(event);
					} else if (isInfo) {
						onTouchInfo(x, y, action);
					} else if (!onTouchChongZhi(x, y, action)) {
						if (!onTouchPageType(x, y, action)
								&& !isPageLeft(x, y, action)
								&& !isPageRight(x, y, action)
								&& !onTouchBuy(x, y, action)) {
							onCheckItemIndex(x, y, action);
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
