/*
 * Shows a centered dialog for making an item from a scroll: up to six material slots in a 3x2
 * grid, the resulting item on a stove, its details, and a make button. Init loads the art, lays
 * out the slots, asks the server for the recipe and shows a loading animation until setMakeItem
 * delivers the target item and materials. Touches are routed to the make button first and
 * otherwise to slot selection. A successful make request, the exit control or a failed setup calls
 * Release, which clears every field including the singleton, so the next getInstance starts fresh.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import elnofen.data.Data;
import elnofen.data.role.XmlSpriteInfo;
import elnofen.model.ItemModel;
import elnofen.network.command.response.body.ItemBagListBody;
import elnofen.network.command.response.body.ItemData;
import elnofen.network.command.response.body.ItemMakeBody;
import elnofen.tool.RectTextInfo;
import elnofen.tool.Tool;

public class Widget_ItemScrollMade {
		
	/**
	 * Cleared by Release, so a widget reopened after closing is a new object that must be set up
	 * again through Init.
	 */
	private static Widget_ItemScrollMade instance = null;
	
	private XmlSpriteInfo spriteXml = null;
	/* 合成的需要道具 */
	private ItemMakeBody[] itemMakeBody = null;
	/**
	 * Parallel to itemMakeBody by index; an entry stays null if its image failed to load, and
	 * drawing then skips it.
	 */
	private Bitmap[] itemMakeBodyImage = null;
	/* 合成后的道具 */
	private ItemData targetItem = null;
	private Bitmap targetItemImage = null;
	/* 选中道具 */
	private byte itemIndex;
	/* 道具区域 */
	private Rect[] itemRect = null;
	/* 选项按钮  */
	private Bitmap[] botton = null;
	/* 背景贴图 */
	private Bitmap tile = null;
	private Bitmap stove = null;
	private Bitmap tileFrame = null;
	/**
	 * Dialog bounds, a 460x350 box centered on the view; e.g. an 800x480 view gives 170, 65, 630,
	 * 415.
	 */
	private int frameL,frameT,frameR,frameB;
	private int bottonH;
	/* 文字合集 */
	private String[] text = null;
	private String title = null;
	private String name = null;
	private String value = null;
	
	/**
	 * True from Init until setMakeItem arrives; while set, slots show empty tiles and touches
	 * other than exit are ignored.
	 */
	private boolean isLoading;
	private String itemScrollCode = null;
	/* 逻辑 变量 */
	public static boolean isShow;
	/**
	 * Remembers whether the last down or move was on the button, so a release only triggers a make
	 * if the press began or moved there; it also selects the pressed button image.
	 */
	private boolean isBotton;

	public static Widget_ItemScrollMade getInstance() {
		if (instance == null) {
			instance = new Widget_ItemScrollMade();			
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
	 * Returns true when the event was consumed by the make button, so onTouchEvent does not also
	 * treat it as a slot touch; a release away from a pressed button returns false and reaches the
	 * slot logic.
	 */
	private boolean isBotton(int x, int y, int action) {
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Hit area is the bottom band of height bottonH, spanning one button width either side
			// of the view center.
			if (y > frameB - bottonH && y < frameB
					&& x > Data.VIEW_WIDTH / 2 - botton[0].getWidth()
					&& x < Data.VIEW_WIDTH / 2 + botton[0].getWidth()) {
				isBotton = true;			
				return true;
			}
			isBotton = false;
			break;
		case MotionEvent.ACTION_UP:
			if (isBotton) {
				// On success the widget closes at once; the make result itself is handled
				// elsewhere.
				if (isCanMake()) {
					ItemModel.getInstance().SendItemMakeAction(itemScrollCode);
					Release();
				} else {
					Widget_Alert.getInstance().addInfo((byte) 0, "提示", "材料不足");
				}
				isBotton = false;
				return true;
			}
			break;
		}
		return false;
	}
	
	/**
	 * True only when every material has currentNum at least requiredNum; an empty material list
	 * counts as makeable.
	 */
	private boolean isCanMake() {
		boolean ret = false;
		for (int i = 0; i < itemMakeBody.length; i++) {
			if (itemMakeBody[i].currentNum < itemMakeBody[i].requiredNum) {
				return ret;
			}
		}
		ret = true;
		return ret;
	}
	
	/**
	 * Slot 6 opens the target item's info directly from local data, while a material slot requests
	 * its info from the server; slots beyond the material count do nothing.
	 */
	private void lookItemInfo(int index) {
		if (index == 6) {
			Widget_ItemInfo.getInstance().Init(targetItem);
		} else if (index < itemMakeBody.length) {
			ItemModel.getInstance().SendItemViewInfo(itemMakeBody[index].id,
					itemMakeBody[index].code, false);		
		}
	}
	
	/**
	 * Returns false while loading or for an unused slot, telling onDraw to paint the empty tile
	 * instead.
	 */
	private boolean onDrawItemMake(Canvas canvas, Paint paint, Rect rect, int index){
		if (!isLoading) {
			if (index == 6) {
				canvas.drawBitmap(targetItemImage, rect.left, rect.top, paint);
				return true;
			} else if (index < itemMakeBody.length) {
				if (itemMakeBodyImage[index] != null) {
					canvas.drawBitmap(itemMakeBodyImage[index], rect.left,
							rect.top, paint);
				}				
				paint.setTextSize(16);
				// Draws "current/required" over the slot's lower-right quarter, in red when the
				// material is short.
				Tool.getInstance().drawRectString(
						itemMakeBody[index].currentNum + "/"
								+ itemMakeBody[index].requiredNum,
						rect.left + rect.width() / 2,
						rect.top + rect.height() / 2, rect.width() / 2,
						rect.height() / 2, canvas, paint,
						(itemMakeBody[index].currentNum < itemMakeBody[index].requiredNum) ? Color.RED
								: Color.WHITE, Color.BLACK, 0);
				return true;
			}
		}
		return false;
	}
	
	private void onDrawItemTargetText(Canvas canvas, Paint paint, int x, int y, int x1, int y1) {
		if (!isLoading) {
			paint.setTextSize(20);
			// Types 0 and 3 show the name, with "x" and the strengthening level when above zero,
			// followed by one line per property; other types show the name and a wrapped
			// description.
			if (targetItem.respType == 0 || targetItem.respType == 3) {
				Tool
						.getInstance()
						.drawRectString(
								targetItem.itemName
										+ ((targetItem.strongLevel > 0) ? "x"
												+ (int) targetItem.strongLevel
												: ""),
								x, y, x1 - x, 22, canvas, paint, Tool
										.getInstance().getItemColor(
												targetItem.itemQuality),
								Color.BLACK, 0);
				if (targetItem.propNum > 0) {
					paint.setTextSize(18);
					y += 20;
					// First property line lands 40 px below y, each further one 20 px lower; the
					// label is white and the value green, placed right after the measured label
					// width.
					for (int i = 0; i < targetItem.resPropBody.length; i++) {
						y += 20;
						name = Data.roleBaseAttribute[targetItem.resPropBody[i].propType]
								+ "：";
						value = Data
								.getAttributValue(
										targetItem.resPropBody[i].propType,
										targetItem.resPropBody[i].propValue);
						paint.setColor(Color.WHITE);
						canvas.drawText(name, x, y, paint);
						paint.setColor(0xFF00FF00);
						canvas.drawText(value, x + paint.measureText(name), y,
								paint);
					}
				}
			} else {
				Tool.getInstance().drawRectString(targetItem.itemName, x, y,
						x1 - x, 22, canvas, paint,
						Tool.getInstance().getItemColor(targetItem.itemQuality),
						Color.BLACK, 0);
				paint.setTextSize(18);
				RectTextInfo.getInstance().onDraw(targetItem.itemDesc, canvas,
						paint, x, y + 20, x1, y1, 0, 0,
						Color.WHITE, Color.BLACK);
			}	
		}						
	}
	
	private void onTouchTitle(int x, int y, int action){
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			for (byte i = 0; i < itemRect.length; i++) {
				if (itemRect[i].contains(x, y)) {
					// Selection uses the first rectangle containing the point; a release then
					// opens that slot's info and clears the selection.
					if (itemIndex == 6 || itemIndex < itemMakeBody.length) {
						itemIndex = i;
					}
					break;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (itemIndex != -1) {
				lookItemInfo(itemIndex);
				itemIndex = -1;
			}
			break;
		}
	}

	
	/* ---------------------------------------------------------------------------------
	 *  
	 * 						 Init Release Item函数属性方法
	 * 
	 * ---------------------------------------------------------------------------------
	 * */
	
	public void Init(ItemBagListBody itemBagListBody) {
		try {
			// Assets are loaded only once per instance.
			if (botton == null) {
				botton = new Bitmap[2];
				botton[0] = Tool.getInstance().loadBitmap("alert/19.png");
				botton[1] = Tool.getInstance().loadBitmap("alert/20.png");
			}
			if (tile == null) {
				tile = Tool.getInstance().loadBitmap("bag/tile.png");
			}
			if (tileFrame == null) {
				tileFrame = Tool.getInstance().loadBitmap("bag/tileFrame.png");
			}
			if (stove == null) {
				stove = Tool.getInstance().loadBitmap("bag/stove.png");
			}
			if (title == null) {
				title = "制作卷轴";
			}
			if (text == null) {
				text = new String[2];
				text[0] = "制作";
				text[1] = "需要材料";
			}
			frameL = (Data.VIEW_WIDTH - 460) >> 1;
			frameT = (Data.VIEW_HEIGHT - 350) >> 1;
			frameR = Data.VIEW_WIDTH - frameL;
			frameB = Data.VIEW_HEIGHT - frameT;
			// Button band height is the button image plus 10 px padding; both touch hit-testing
			// and the divider line use it.
			bottonH = botton[0].getHeight() + 10;
			if (itemRect == null) {
				itemRect = new Rect[7];
				for (int i = 0; i < itemRect.length - 1; i++) {
					// Column is i % 3 and row is i / 3, each slot tile-sized with a 20 px gap;
					// e.g. i = 4 sits in column 1, row 1, starting 10 px right of the view center.
					int itemRectL = (Data.VIEW_WIDTH >> 1) + 10 + i % 3
							* (tile.getWidth() + 20);
					int itemRectT = frameT
							+ (frameB - frameT - 44) / 2 + 20 + i / 3
							* (tile.getHeight() + 20);
					itemRect[i] = new Rect(itemRectL, itemRectT, itemRectL
							+ tile.getWidth(), itemRectT + tile.getHeight());
				}
				/* 合成后道具位于炉子中间 */
				itemRect[6] = new Rect(frameL + 20 + 103 - 23,
						frameT + 60 + 100 - 8, frameL + 20 + 103
								+ 23, frameT + 60 + 100 + 47);
			} 
			itemIndex = -1;
			itemScrollCode = itemBagListBody.itemCode;
			isLoading = true;
			// The reply is expected to come back through setMakeItem, which clears isLoading.
			ItemModel.getInstance().SendItemMakeHandlerAction(itemScrollCode);			
			isShow = true;
		} catch (Exception e) {
			e.printStackTrace();
			Release();
		}
	}
	
	public void Release() {
		isShow = false;		
		if (botton != null) {
			for (int i = 0; i < botton.length; i++) {
				if (botton[i] != null) {
					botton[i] = null;
				}
			}
			botton = null;
		}
		if (tile != null) {
			tile = null;
		}
		if (stove != null) {
			stove = null;
		}
		if (tileFrame != null) {
			tileFrame = null;
		}
		if (spriteXml != null) {
			spriteXml.Release(false);
			spriteXml = null;
		}
		itemMakeBody = null;
		if (itemMakeBodyImage != null) {
			for (int i = 0; i < itemMakeBodyImage.length; i++) {
				if (itemMakeBodyImage[i] != null) {
					itemMakeBodyImage[i] = null;
				}
			}
			itemMakeBodyImage = null;
		}
		targetItem = null;
		targetItemImage = null;
		itemRect = null;
		text = null;
		title = null;
		name = null;
		value = null;
		itemScrollCode = null;
		// Dropping the singleton makes the next getInstance build a new widget.
		instance = null;
	}	
	
	public void onDraw(Canvas canvas, Paint paint) {
		if (isShow) {
			try {
				Widget_Common.getInstance().drawBlack(canvas, paint,
						frameL, frameT, frameR, frameB, false, title);
				Widget_Common.getInstance().drawLineW(canvas, paint,
						frameL + 4, frameB - bottonH, frameR - 4);
				canvas.drawBitmap(stove, frameL + 20, frameT + 60, paint);
				for (int i = 0; i < itemRect.length; i++) {
					if (!onDrawItemMake(canvas, paint, itemRect[i], i)) {
						canvas.drawBitmap(tile, itemRect[i].left,
								itemRect[i].top, paint);
					}
					if (itemIndex == i) {
						canvas.drawBitmap(tileFrame, itemRect[i].left - 4,
								itemRect[i].top - 4, paint);
					}
				}
				paint.setTextSize(18);
				// The "materials needed" caption sits 30 px above slot 1, the middle column of the
				// top row.
				Tool.getInstance().drawRectString(text[1], itemRect[1].left,
						itemRect[1].top - 30, itemRect[1].width(), 30, canvas,
						paint, Color.WHITE, Color.BLACK, 0);
				// Target details fill the area between the title and the caption, widened 60 px
				// past the grid's middle column on each side.
				onDrawItemTargetText(canvas, paint, itemRect[1].left - 60,
						frameT + 50, itemRect[1].right + 60, itemRect[1].top
								- 40);
				Tool.getInstance().drawRectBitmapString(
						botton[(isBotton) ? 1 : 0], text[0],
						(Data.VIEW_WIDTH - botton[0].getWidth()) >> 1,
						frameB - bottonH + 5, canvas, paint, Color.WHITE,
						Color.BLACK, 0);

				if (isLoading) {
					getLoading().playAnimation(canvas, paint,
							(Data.VIEW_WIDTH >> 1), (Data.VIEW_HEIGHT >> 1), 0);
				}
			} catch (Exception e) {
				if (isShow) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	public void onTouchEvent(MotionEvent event) {
		try {
			int x = (int) event.getX();
			int y = (int) event.getY();
			int action = event.getAction();
			// The exit control closes the dialog regardless of loading state.
			if (Widget_Common.getInstance().isExit(x, y, action)) {
				Release();
			}
			if (!isLoading) {
				if (!isBotton(x, y, action)) {
					onTouchTitle(x, y, action);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * A null target or material list closes the dialog instead of showing partial data.
	 */
	public void setMakeItem(ItemData targetItem, ItemMakeBody[] itemMakeBody) {
		if (targetItem != null && itemMakeBody != null) {
			this.targetItem = targetItem;
			try {
				targetItemImage = Tool.getInstance().loadBitmap(
						"item/" + this.targetItem.imageId + "_1.png");
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.itemMakeBody = itemMakeBody;
			itemMakeBodyImage = new Bitmap[this.itemMakeBody.length];
			for (int i = 0; i < this.itemMakeBody.length; i++) {
				try {
					itemMakeBodyImage[i] = Tool.getInstance().loadBitmap(
							"item/" + this.itemMakeBody[i].imageId + "_1.png");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			isLoading = false;
		} else {
			Release();
		}
	}	
}
