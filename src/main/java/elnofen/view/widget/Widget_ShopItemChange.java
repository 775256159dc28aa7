/*
 * A full-screen exchange shop panel: Init loads button bitmaps, item icons and a two-column by
 * four-row grid layout, then sets the static isShow flag that gates onDraw and onTouchEvent.
 * onDraw paints the frame, tab row, item cells and page counter. onTouchEvent passes each touch to
 * exit, the NumInfo popup, tabs, page arrows, the buy button and item selection, stopping at the
 * first that claims it. Tab and page changes only send a request through ItemModel, and the new
 * list arrives through a later Init call. The curFrame bounds are written while the selected item
 * is drawn and read by onTouchBuy, so buy hit testing depends on a prior draw.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import elnofen.data.Data;
import elnofen.model.ItemModel;
import elnofen.model.PayFeeModel;
import elnofen.network.command.response.body.ItemExChangeInfoBody;
import elnofen.tool.Tool;

public class Widget_ShopItemChange {

	/**
	 * Static so callers can test visibility without an instance; Release clears it, which stops
	 * both drawing and touch handling.
	 */
	public static boolean isShow = false;

	private static Widget_ShopItemChange instance = null;
	/**
	 * Release sets instance back to null, so the next call here builds a fresh object whose
	 * bitmaps are all null again.
	 */
	public static Widget_ShopItemChange getInstance() {
		if (instance == null) {
			instance = new Widget_ShopItemChange();
		}
		return instance;
	}

	/**
	 * Grid geometry computed in Init; frameW is half the width left after three 18-pixel gaps,
	 * e.g. a 480 width gives (480-54)>>1 = 213.
	 */
	private int lineTop,lineBottom,disW,disH,disIcon,frameW,frameH,tileW,tileH;
	/**
	 * Bounds of the selected item's frame, recorded in onDrawItem and used by onTouchBuy; they
	 * stay 0 until the first draw.
	 */
	private int curFrameL,curFrameT,curFrameR,curFrameB;
	/**
	 * itemIndex is a cell index laid out as column*4+row, matching onDrawItemList.
	 */
	private byte currPage,maxPage,shopType,pageType,itemIndex;
	private boolean isPageLeft,isPageRight,isBuy;
	private ItemExChangeInfoBody[] itemList = null;
	private Bitmap[] itemIconList = null;
	private Bitmap[] bottonJiao = null, bottonPage = null;
	private Bitmap[] bottonBig = null;
	private Bitmap[] bottonLit = null;
	private String[][] pageText = null;
	private String title = null, buyText = null;

	/**
	 * shopType 2 to 5 selects pageText row shopType-2; any other value shows an alert and releases
	 * the panel. Bitmaps and texts load only when null, so repeated Init calls for new pages reuse
	 * them.
	 */
	public void Init(ItemExChangeInfoBody[] itemList, String shopName,
			byte shopType, byte pageType, byte currPage, byte maxPage) {
		try {
			if (shopType >= 2 && shopType <= 5) {				
				this.shopType = shopType;
				if (bottonJiao == null) {
					bottonJiao = new Bitmap[2];
					bottonJiao[0] = Tool.getInstance().loadBitmap("mail/6.png");
					bottonJiao[1] = Tool.getInstance().loadBitmap("mail/7.png");
				}
				if (bottonPage == null) {
					bottonPage = new Bitmap[2];
					bottonPage[0] = Tool.getInstance().loadBitmap("alert/8.png");//页签标签
					bottonPage[1] = Tool.getInstance().loadBitmap("alert/9.png");
				}
				if (bottonBig == null) {
					bottonBig = new Bitmap[2];
					bottonBig[0] = Tool.getInstance().loadBitmap("alert/6.png");
					bottonBig[1] = Tool.getInstance().loadBitmap("alert/7.png");
				}
				if (bottonLit == null) {
					bottonLit = new Bitmap[2];
					bottonLit[0] = Tool.getInstance().loadBitmap("alert/19.png");
					bottonLit[1] = Tool.getInstance().loadBitmap("alert/20.png");
				}
				if (pageText == null) {
					pageText = new String[][]{ {"荣誉商店"},{"帮贡商店"},{"积分商店"},{"物品商店"} };
				}
				if (title == null) {
					title = "兑换商店";
				}
				if (buyText == null){
					buyText = "兑换";
				}
				// Tabs are drawn at y 44, so the top divider sits just under them.
				lineTop = bottonPage[0].getHeight() + 44;
				lineBottom = Data.VIEW_HEIGHT - 60;
				this.currPage = 1;
				disW = 18;
				disH = 16;
				frameW = (Data.VIEW_WIDTH-disW*3)>>1;
				// Four rows share the space between the dividers after five 16-pixel gaps, e.g.
				// lineTop 84 and lineBottom 740 give (656-80)>>2 = 144.
				frameH = ((lineBottom-lineTop-disH*5))>>2;				
				this.pageType = pageType;
				itemIndex = 0;
				this.itemList = null;
	        	this.itemIconList = null;
				this.currPage = currPage;
				this.maxPage = maxPage;				
				if (itemList != null) {
					this.itemList = itemList;
		        	this.itemIconList = new Bitmap[this.itemList.length];
		        	for (int i = 0; i < itemList.length; i++) {
		        		this.itemIconList[i] = Tool.getInstance().loadBitmap("item/"+this.itemList[i].itemBody.imageId+"_1.png");
					}
		        	// Every cell reuses the first icon's size for text offsets; disIcon centres it
		        	// vertically, e.g. (144-64)>>1 = 40.
		        	if (itemIconList[0] != null) {
		        		tileW = itemIconList[0].getWidth();
		        		tileH = itemIconList[0].getHeight();
		        		disIcon = (frameH-tileH)>>1;
		        	}
				}
				isShow = true;
			} else {
				Widget_Alert.getInstance().addInfo((byte) 0,
						"提示", "此功能尚未开启，敬请期待！");
				Release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Also closes any open NumInfo popup, since it is drawn and fed touches only through this
	 * panel.
	 */
	public void Release() {
		isShow = false;
		if (Widget_NumInfo.isShow) {
			Widget_NumInfo.getInstance().Release();
		}
		if (bottonJiao != null) {
			for (int i = 0; i < bottonJiao.length; i++) {
				if (bottonJiao[i] != null)
					bottonJiao[i] = null;
			}
			bottonJiao = null;
		}
		if (bottonPage != null) {
			for (int i = 0; i < bottonPage.length; i++) {
				if (bottonPage[i] != null)
					bottonPage[i] = null;
			}
			bottonPage = null;
		}
		if (bottonBig != null) {
			for (int i = 0; i < bottonBig.length; i++) {
				if (bottonBig[i] != null)
					bottonBig[i] = null;
			}
			bottonBig = null;
		}
		if (bottonLit != null) {
			for (int i = 0; i < bottonLit.length; i++) {
				if (bottonLit[i] != null)
					bottonLit[i] = null;
			}
			bottonLit = null;
		}
		if (itemList != null) {
			for (int i = 0; i < itemList.length; i++) {
				if (itemList[i] != null)
					itemList[i] = null;
			}
			itemList = null;
		}
		if (itemIconList != null) {
			for (int i = 0; i < itemIconList.length; i++) {
				if (itemIconList[i] != null)
					itemIconList[i] = null;
			}
			itemIconList = null;
		}
		pageText = null;
		title = null;
		buyText = null;
		instance = null;
	}

	public void onDraw(Canvas canvas, Paint p) {
		if (isShow) {
			try {
				Widget_Common.getInstance().drawBlack(canvas, p, 0, 0,
						Data.VIEW_WIDTH, Data.VIEW_HEIGHT, false, title);
				Widget_Common.getInstance().drawLineW(canvas, p, 4, lineTop,
						Data.VIEW_WIDTH - 4);
				Widget_Common.getInstance().drawLineW(canvas, p, 4, lineBottom,
						Data.VIEW_WIDTH - 4);
				onDrawTypePage(canvas,p,4,44);
				onDrawItemList(canvas, p);
				onDrawPage(canvas, p);
				if (Widget_NumInfo.isShow) {
					Widget_NumInfo.getInstance().onDraw(canvas, p);
				}
			} catch (Exception e) {
				// A Release during drawing clears isShow, so an exception raised by the cleared
				// fields is not printed.
				if (isShow) {
					e.printStackTrace();
				}
			}
		}
	}

	public void onTouchEvent(MotionEvent event) {
		if (isShow) {
			try {
				int x = (int) event.getX();
				int y = (int) event.getY();
				int action = event.getAction();
				// Order matters: the exit check comes first, and while the NumInfo popup is open
				// it receives every touch; the remaining handlers short-circuit, so item selection
				// only sees touches no other region claimed.
				if (Widget_Common.getInstance().isExit(x, y, action)) {
					Release();
				} else if (Widget_NumInfo.isShow) {
					Widget_NumInfo.getInstance().onTouchEvent(event);
				} else if (!onTouchPageType(x, y, action) && !isPageLeft(x, y, action) && !isPageRight(x, y, action) && !onTouchBuy(x, y, action)){
					onCheckItemIndex(x,y,action);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private boolean onTouchPageType(int x,int y,int action) {
		boolean isTouch = false;
		// Every touch above lineTop+10 is consumed here, even on DOWN and MOVE, so it never
		// reaches selection.
		if (y < lineTop+10) {//页面头的位置处理
			isTouch = true;
			switch (action) {
			case MotionEvent.ACTION_DOWN://按下
			case MotionEvent.ACTION_MOVE://移动
				break;
			case MotionEvent.ACTION_UP://抬起						
				// Tabs are one bitmap wide, so x 250 with 100-pixel tabs gives index 2; it must
				// fall within this shop's tab list and differ from the current tab.
				int pageIndex = x / bottonPage[0].getWidth();
				if (pageIndex < pageText[shopType-2].length && pageType!=pageIndex) {
					if (pageIndex == 6) {
						Release();
						PayFeeModel.getInstance().SendPayList();
					}else{
						pageType = (byte) pageIndex;
						// Requests the current page for the new tab, passing the literal 8 as the
						// last argument like the page handlers do.
						ItemModel.getInstance().SendItemExChangeShop(ItemModel.getInstance().shopID, pageType, currPage, (byte) 8);
					}
				}
				break;
			default:
				break;
			}
		}				
		return isTouch;
	}
	
	private boolean isPageLeft(int x, int y, int action) {
		// DOWN or MOVE within 50 pixels left of centre below lineBottom arms the flag only when
		// currPage > 1; any touch elsewhere disarms it, so sliding off cancels. An unarmed UP
		// returns false and falls through to later handlers.
		boolean isTouch = false;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (y > lineBottom
					&& x > (Data.VIEW_WIDTH >> 1) - 50
					&& x < (Data.VIEW_WIDTH >> 1)) {
				isTouch = true;
				isPageLeft = currPage > 1;
				return isTouch;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isPageLeft) {
				isTouch = true;
				ItemModel.getInstance().SendItemExChangeShop(ItemModel.getInstance().shopID, pageType, (byte) (currPage-1), (byte) 8);
				isPageLeft = false;
				return isTouch;
			}
			break;
		default:
			break;
		}
		isPageLeft = false;
		return isTouch;
	}

	private boolean isPageRight(int x, int y, int action) {
		// Mirror of isPageLeft for the strip right of centre, armed only while currPage < maxPage,
		// and requesting currPage+1 on UP.
		boolean isTouch = false;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (y > lineBottom
					&& x < (Data.VIEW_WIDTH >> 1) + 50
					&& x > (Data.VIEW_WIDTH >> 1)) {
				isTouch = true;
				isPageRight = currPage < maxPage;
				return isTouch;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isPageRight) {
				isTouch = true;
				ItemModel.getInstance().SendItemExChangeShop(ItemModel.getInstance().shopID, pageType, (byte) (currPage+1), (byte) 8);
				isPageRight = false;
				return isTouch;
			}
			break;
		default:
			break;
		}
		isPageRight = false;
		return isTouch;
	}
	
	private void onCheckItemIndex(int x, int y, int action){
		switch (action) {
		case MotionEvent.ACTION_DOWN://按下
		case MotionEvent.ACTION_MOVE://移动
			break;
		case MotionEvent.ACTION_UP://抬起
			if (y > lineTop+disH && y < lineBottom) {
				int countW = Data.VIEW_WIDTH>>1;
				// Column comes from halves of the screen and row from frame-plus-gap steps, e.g.
				// frameH 144, lineTop 84, y 270: (270-100)/160 = row 1; the column 0 index is then
				// 1.
				int iW = x / countW;
				int iH = (y-lineTop-disH) / (frameH+disH);
				if (iW > 1 || iH > 3) return;
				byte index = (byte) (iW*4+iH);
				// An empty cell or the already selected one leaves itemIndex unchanged.
				if (index < itemList.length && itemIndex!=index) {
					itemIndex = index;
				}
			}
			break;
		default:
			break;
		}												
	}
	
	private void onDrawPage(Canvas canvas, Paint p) {
		p.setTextSize(18.0F);
		//翻页
		canvas.drawBitmap(bottonJiao[isPageLeft?1:0], (Data.VIEW_WIDTH >> 1)- 20 - 27, lineBottom+17,p);
		Tool.getInstance().drawRegion(
				canvas,
				bottonJiao[isPageRight?1:0],
				0, 0, 27, 27, 2, 
				(Data.VIEW_WIDTH >> 1)+20,lineBottom+17,p);
		// The page counter fills the strip below lineBottom, between the arrows.
		Tool.getInstance().drawRectString(((int)currPage) + "/" + ((int)maxPage),
				0,
				lineBottom,
				Data.VIEW_WIDTH,
				Data.VIEW_HEIGHT-lineBottom,
				canvas, p, Color.WHITE,
				Color.BLACK, 0);
	}
	
	private void onDrawTypePage(Canvas canvas, Paint p, int x,int y) {
		if (pageText == null) return;
		p.setTextSize(18.0F);
		// Tabs sit side by side at the tab bitmap's width, the same width onTouchPageType divides
		// by.
		int iW = bottonPage[0].getWidth();
		int iH = bottonPage[0].getHeight();
		for (int i = 0; i < pageText[shopType-2].length; i++) {
			canvas.drawBitmap(bottonPage[pageType==i?1:0], x+i*iW, y, p);	
			Tool.getInstance().drawRectString(pageText[shopType-2][i],
					x+i*iW,
					y+4,
					iW,
					iH,
					canvas, p,
					Color.WHITE, Color.BLACK, 0);
		}
	}
	
	private void onDrawItem(Canvas canvas, Paint p, int rectX, int rectY, int rectR, int rectB,int i){
		// Recording the selected frame here is what gives onTouchBuy its hit area.
		if (i == itemIndex) {
			curFrameL = rectX;
			curFrameT = rectY;
			curFrameR = rectR;
			curFrameB = rectB;
		}
		Widget_Common.getInstance().drawFrame(canvas, p,
				rectX, rectY,
				rectR, rectB,
				itemIndex==i?-1:Color.rgb(35, 31, 31));
		if (itemIconList!=null && itemIconList[i] != null) {
			canvas.drawBitmap(itemIconList[i], rectX+disIcon, rectY+disIcon, p);
		}
		p.setTextSize(18.0F);
		Tool.getInstance().drawText(itemList[i].itemBody.itemName,
				canvas,
				p,
				rectX + tileW+(disIcon<<1),
				rectY + disIcon + 18,
				Color.WHITE,
				Color.BLACK);
		// moneyTypeText is indexed by shopType itself, not by shopType-2 as pageText is.
		Tool.getInstance().drawText(Data.moneyTypeText[shopType] + "："+itemList[i].costMoney,
				canvas,
				p,
				rectX + tileW+(disIcon<<1),
				rectB - disIcon,
				Color.WHITE,
				Color.BLACK);
		// The buy button sits in the cell's bottom-right corner, shown pressed only on the
		// selected cell while isBuy is set.
		canvas.drawBitmap(bottonLit[(itemIndex==i&&isBuy) ? 1:0], rectR - disIcon - bottonLit[0].getWidth(), rectB - disIcon - bottonLit[0].getHeight(), p);
		Tool.getInstance().drawRectString(buyText,
				rectR - disIcon - bottonLit[0].getWidth(),
				rectB - disIcon - bottonLit[0].getHeight(),
				bottonLit[0].getWidth(),
				bottonLit[0].getHeight(),
				canvas, p,
				Color.WHITE, Color.BLACK, 0);
	}
	
	private void onDrawItemList(Canvas canvas, Paint p){
		try {
			if (itemList != null) {
				for (int i = 0; i < itemList.length; i++) {
					// i/4 picks the column and i%4 the row, so items fill the left column top to
					// bottom before the right.
					onDrawItem(canvas, p, disW+(i/4)*(frameW+disW), lineTop + disH + (i%4)*(frameH+disH), disW+(i/4)*(frameW+disW)+frameW, lineTop + disH + (i%4)*(frameH+disH)+frameH,i);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private boolean onTouchBuy(int x, int y, int action){
		boolean isTouched = false;
		switch (action) {
		case MotionEvent.ACTION_DOWN://按下
		case MotionEvent.ACTION_MOVE://移动
			// The buy zone is the part of the selected frame within 120 pixels of its right edge
			// and 70 of its bottom.
			if (y > curFrameT && y < curFrameB && x > curFrameL && x < curFrameR && x > curFrameR-120 && y > curFrameB-70) {
				isTouched = true;
				isBuy = true;
				return isTouched;
			}
			isBuy = false;
			break;
		case MotionEvent.ACTION_UP://抬起
			// An UP after an armed press opens the quantity popup for the selected item; otherwise
			// an UP inside the selected frame opens its item details.
			if (isBuy) {
				isTouched = true;
				Widget_NumInfo.getInstance().InitShopChange(shopType,itemList[itemIndex],itemIconList[itemIndex]);
				isBuy = false;
			}else if (y > curFrameT && y < curFrameB && x > curFrameL && x < curFrameR) {
				isTouched = true;
				Widget_ItemInfo.getInstance().Init(itemList[itemIndex].itemBody);
			}
			break;
		default:
			break;
		}
		return isTouched;
	}
}
