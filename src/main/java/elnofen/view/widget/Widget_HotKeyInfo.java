/*
 * Singleton screen that lets the player bind skills and bag items to hot keys. Init loads bitmaps
 * and texts, computes layout metrics, marks the screen shown and loading, and requests the bag
 * list; InitItemInfo receives that list and clears the loading flag. onDraw paints a left panel
 * with the key slots and a right panel whose content follows keyType, while onTouchEvent routes
 * each touch through exit, the change button, the skill list, the item grid and finally key
 * selection. Choosing a list entry sends a hot key request and sets isLoading, which blocks input
 * until setFinish or InitItemInfo clears it.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import elnofen.data.Data;
import elnofen.data.map.control.GameInfo;
import elnofen.data.map.control.HotKeyInfo;
import elnofen.data.role.XmlSpriteInfo;
import elnofen.model.ItemModel;
import elnofen.model.RoleModel;
import elnofen.network.command.response.body.ItemBagListBody;
import elnofen.network.command.response.body.SynMagicRespBody;
import elnofen.tool.RectTextInfo;
import elnofen.tool.Tool;

import java.util.Vector;

/**
 * Hot key settings screen: skill keys on the left, skill or item details and
 * lists on the right.
 */
public class Widget_HotKeyInfo {

	/**
	 * Shared instance; Release sets it back to null, so the next getInstance builds a new object
	 * with every field at its default.
	 */
	private static Widget_HotKeyInfo instance = null;
	/** Loading animation */
	private XmlSpriteInfo spriteXml = null;
	/**
	 * Key bindings passed to Init; the key slots and both info views read from it, and
	 * checkKeyTypeInfo writes "-1" into a key's keyValue when its skill or item cannot be found.
	 */
	private HotKeyInfo hotKeyInfo = null;
	/** Item bound to the selected key */
	private ItemBagListBody currItem = null;
	/** Skill bound to the selected key */
	private SynMagicRespBody currMagic = null;
	/** Touch areas of the keys */
	private Rect[] keyRect = null;
	/** Items in the bag that can be bound */
	private ItemBagListBody[] itemBagListBody = null;
	/**
	 * Icons parallel to itemBagListBody, same length and order, so index i of one belongs to index
	 * i of the other.
	 */
	private Bitmap[] itemBagListBitmap = null;
	/**
	 * Change button images: 0 normal, 1 while isChengIcon marks it pressed.
	 */
	private Bitmap[] botton = null;
	/**
	 * Tab images: 1 for the tab whose index equals pageIndex, 0 for the others.
	 */
	private Bitmap[] pageBotton = null;
	/**
	 * Left half of a circular background; its size is cached in yuanW and yuanH by Init.
	 */
	private Bitmap yuan = null;
	private Bitmap tile = null;
	private Bitmap tileFrame = null;
	private Bitmap titleFrame = null;
	private String[] leftTitleText = null;
	private String[] infoText = null;
	private String[] pageText = null;
	private String[] changeIconText = null;
	private String rightTitle = null;
	private String title = null;
	/** What the right side shows */
	private static final byte TYPE_NONE = 0;
	/**
	 * keyType starts at TYPE_NONE, so until a key is released the right side shows only the change
	 * button.
	 */
	private static final byte TYPE_MAGIC_INFO = 1;
	private static final byte TYPE_MAGIC_LIST = 2;
	private static final byte TYPE_ITEM_INFO = 3;
	private static final byte TYPE_ITEM_LIST = 4;
	/**
	 * Set to an info type by checkKeyTypeInfo and to a list type by checkKeyTypeList; onDrawRight
	 * and both list touch handlers branch on it.
	 */
	private byte keyType;
	/** Selected key */
	private byte keyIndex;
	/**
	 * Key under the finger during down or move, -1 when none; it becomes keyIndex only on release.
	 */
	private byte keyDownIndex;
	private byte pageIndex;
	/**
	 * Public and static, so it can be read without an instance; it gates both onDraw and
	 * onTouchEvent.
	 */
	public static boolean isShow = false;
	/**
	 * While true the loading animation is drawn and every touch except the exit is ignored.
	 */
	public boolean isLoading = false;
	/**
	 * True while a down or move touch is over the change button; it picks the pressed image, and a
	 * release while true opens a list.
	 */
	public boolean isChengIcon = false;
	/** Item grid size on the right side */
	private static final byte bagCountH = 6;
	private static final byte bagCountV = 5;
	/**
	 * Half the gap around a tile inside its cell; computed in onDrawItemList and reused by
	 * onTouchItemList, so hit tests use the values of the last drawn frame.
	 */
	private int bagDisW;
	private int bagDisH;
	/** Selected item in the list */
	private int itemIndex;
	/**
	 * Grid item under the finger, -1 when none or when the cell has no item.
	 */
	private int itemDownIndex;
	private int tileSize;
	/**
	 * Top of both panels: the title frame height plus 44, the y where the tabs and title frame
	 * begin.
	 */
	private int frameTop;
	/**
	 * x of the divider between the panels; the right panel is exactly as wide as the title frame.
	 */
	private int widgetCenter;
	/**
	 * y of the line splitting the skill area from the item area, leaving one circle height plus 8
	 * px below it.
	 */
	private int frameCenter;
	private int yuanW;
	private int yuanH;

	/**
	 * Creates the shared instance on first use; after Release a new one is returned.
	 */
	public static Widget_HotKeyInfo getInstance() {
		if (Widget_HotKeyInfo.instance == null) {
			Widget_HotKeyInfo.instance = new Widget_HotKeyInfo();
		}
		return Widget_HotKeyInfo.instance;
	}

	/**
	 * Loads images and texts and requests the bag item list.
	 */
	public void Init(HotKeyInfo info) {

		// Each bitmap and text is loaded only when still null, so repeated Init calls on one
		// instance reuse them. An exception is printed and skips the remaining steps, including
		// isShow and the bag request.
		try {
			hotKeyInfo = info;
			if (botton == null) {
				botton = new Bitmap[2];
				botton[0] = Tool.getInstance().loadBitmap("alert/6.png");
				botton[1] = Tool.getInstance().loadBitmap("alert/7.png");
			}
			if (pageBotton == null) {
				pageBotton = new Bitmap[2];
				pageBotton[0] = Tool.getInstance().loadBitmap("alert/8.png");
				pageBotton[1] = Tool.getInstance().loadBitmap("alert/9.png");
			}
			if (tile == null) {
				tile = Tool.getInstance().loadBitmap("bag/6.png");
			}
			if (tileFrame == null) {
				tileFrame = Tool.getInstance().loadBitmap("bag/tileFrame.png");
			}
			if (titleFrame == null) {
				titleFrame = Tool.getInstance().loadBitmap("alert/15.png");
			}
			if (yuan == null) {
				yuan = Tool.getInstance().loadBitmap("bag/3.png");
			}

			if (leftTitleText == null) {

				leftTitleText = new String[2];
				leftTitleText[0] = "\u6280\u80fd\u8bbe\u7f6e";
				leftTitleText[1] = "\u836f\u54c1\u8bbe\u7f6e";
			}
			if (pageText == null) {
				pageText = new String[1];
				pageText[0] = "\u70ed\u952e";
			}
			if (infoText == null) {
				infoText = new String[2];
				infoText[0] = "\u7b49\u7ea7\uff1a";
				infoText[1] = "\u63cf\u8ff0\uff1a";
			}
			if (rightTitle == null) {
				rightTitle = "\u56fe\u6807\u8bf4\u660e";
			}
			if (title == null) {
				title = "\u5feb\u6377\u952e\u8bbe\u7f6e";
			}
			if (changeIconText == null) {
				changeIconText = new String[2];
				changeIconText[0] = "\u66f4\u6362\u6280\u80fd";
				changeIconText[1] = "\u66f4\u6362\u836f\u54c1";
			}
			Widget_MagicList.getInstance().Init();
			// Worked example: a 300x40 title frame on an 800x480 view gives frameTop 84 and
			// widgetCenter 500; with a 150 px tall circle, frameCenter is 480 - 150 - 8 = 322.
			tileSize = tile.getWidth();
			yuanW = yuan.getWidth();
			yuanH = yuan.getHeight();
			frameTop = titleFrame.getHeight() + 44;
			frameCenter = Data.VIEW_HEIGHT - yuanH - 8;
			widgetCenter = Data.VIEW_WIDTH - titleFrame.getWidth();
			// Key 1 starts selected, with no key pressed and no item chosen.
			keyIndex = 1;
			keyDownIndex = -1;
			itemDownIndex = -1;
			itemIndex = -1;
			// Stays true until InitItemInfo receives the list requested on the next line.
			isShow = true;
			isLoading = true;
			ItemModel.getInstance().SendItemBagList((byte) 0, (byte) 0);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Keeps the bag items of response type 1 and loads their icons.
	 */
	public void InitItemInfo(ItemBagListBody[] items) {
		// Cleared first so a null response or a failure leaves no list rather than a stale one.
		this.itemBagListBody = null;
		itemBagListBitmap = null;
		if (items != null) {
			try {
				Vector list_use = new Vector();
				for (int kk = 0; kk < items.length; kk++) {
					// Only entries with response type 1 are kept, in their original order.
					if (items[kk].respType == 1) {
						list_use.addElement(items[kk]);
					}
				}
				int size = list_use.size();
				if (size > 0) {
					itemBagListBody = new ItemBagListBody[size];
					itemBagListBitmap = new Bitmap[itemBagListBody.length];
					for (int kk = 0; kk < size; kk++) {
						itemBagListBody[kk] = (ItemBagListBody) list_use
								.elementAt(kk);
						itemBagListBitmap[kk] = Tool
								.getInstance()
								.loadBitmap(
										"item/"
												+ itemBagListBody[kk].imageId
												+ "_1.png");
					}
				}
				list_use.removeAllElements();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// Cleared on every path, including null input and a caught exception.
		isLoading = false;
	}

	/**
	 * Closes the skill list if shown, drops every bitmap, text and layout reference, and clears
	 * the instance, so the next Init reloads everything.
	 */
	public void Release() {
		if (Widget_MagicList.isShow) {
			Widget_MagicList.getInstance().Release();
		}
		isShow = false;
		itemBagListBody = null;
		if (spriteXml != null) {
			spriteXml.Release(false);
			spriteXml = null;
		}
		hotKeyInfo = null;
		currItem = null;
		currMagic = null;
		keyRect = null;
		if (itemBagListBitmap != null) {
			for (int kk = 0; kk < itemBagListBitmap.length; kk++) {
				if (itemBagListBitmap[kk] != null)
					itemBagListBitmap[kk] = null;
			}
			itemBagListBitmap = null;
		}
		if (botton != null) {
			for (int kk = 0; kk < botton.length; kk++) {
				if (botton[kk] != null)
					botton[kk] = null;
			}
			botton = null;
		}
		if (pageBotton != null) {
			for (int i = 0; i < pageBotton.length; i++) {
				if (pageBotton[i] != null) {
					pageBotton[i] = null;
				}
			}
			pageBotton = null;
		}
		leftTitleText = null;
		yuan = null;
		tile = null;
		tileFrame = null;
		titleFrame = null;
		infoText = null;
		pageText = null;
		changeIconText = null;
		rightTitle = null;
		title = null;
		instance = null;
	}

	/**
	 * Draws the titled background, the line under the tabs and the vertical divider, then both
	 * panels, then the loading animation centered on top. Exceptions are printed only while isShow
	 * is still true.
	 */
	public void onDraw(Canvas canvas, Paint paint) {
		if (isShow) {
			try {
				Widget_Common.getInstance().drawBlack(canvas, paint, 0, 0,
						Data.VIEW_WIDTH, Data.VIEW_HEIGHT, true, title);
				Widget_Common.getInstance().drawLineW(canvas, paint, 4,
						frameTop, Data.VIEW_WIDTH - 4);
				Widget_Common.getInstance().drawLineH(canvas, paint,
						widgetCenter, frameTop + 4, Data.VIEW_HEIGHT - 4);
				onDrawLeft(canvas, paint);
				onDrawRight(canvas, paint);
				if (isLoading) {
					getLoading().playAnimation(canvas, paint,
							(Data.VIEW_WIDTH >> 1), (Data.VIEW_HEIGHT >> 1), 0);
				}
			} catch (Exception ex) {
				if (isShow) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * The exit check runs even while loading. Otherwise the handlers are tried in order and the
	 * first returning true consumes the touch, so key selection sees only touches the others
	 * declined.
	 */
	public void onTouchEvent(MotionEvent event) {
		if (isShow) {
			try {
				int px = (int) event.getX();
				int py = (int) event.getY();
				int action = event.getAction();
				if (Widget_Common.getInstance().isExit(px, py, action)) {
					Release();
				} else if (!isLoading && !isChangeIcon(px, py, action)
						&& !onTouchMagicList(px, py, action)
						&& !onTouchItemList(px, py, action)) {
					onTouchKeyIndex(px, py, action);
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Handles the change button; on release switches the right side to the
	 * skill or item list.
	 */
	private boolean isChangeIcon(int px, int py, int action) {
		// x is the left edge of the button centered in the right panel; the hit area spans x - 20
		// to x + 130 and the bottom 50 px, only while no list is shown. Example: panel at 500, 300
		// wide, button 200 wide gives x = 550 and a hit range of 530 to 680.
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE: {
			int x = widgetCenter + ((Data.VIEW_WIDTH - widgetCenter - botton[0]
					.getWidth()) >> 1);
			if (keyIndex != -1 && keyType != TYPE_MAGIC_LIST
					&& keyType != TYPE_ITEM_LIST && px > x - 20 && px < x + 130
					&& py > Data.VIEW_HEIGHT - 50) {
				isChengIcon = true;
				return true;
			}
			// Moving off the button clears the pressed state, so a release there does nothing.
			isChengIcon = false;
		}
			break;
		case MotionEvent.ACTION_UP:
			if (isChengIcon) {
				checkKeyTypeList();
				isChengIcon = false;
				return true;
			}
			break;
		}
		return false;
	}

	/**
	 * Draws the skill keys (1-4) and item keys (5-6) on the left side.
	 */
	private void onDrawLeftKey(Canvas canvas, Paint paint, int centerX,
			int controlYTop, int controlYBottom) {
		// Nothing is drawn until Init has supplied the bindings.
		if (hotKeyInfo == null) {
			return;
		}
		// Rectangles are built once from the first frame's centers and reused for hit testing
		// until Release clears them. Slot 0 is an empty rectangle off screen, so contains never
		// matches it.
		if (keyRect == null) {
			keyRect = new Rect[7];
			for (int i = 0; i < keyRect.length; i++) {
				keyRect[i] = new Rect();
			}
			keyRect[0].set(-200, -200, -200, -200);
			// Keys 1 to 4 are 70 px squares in a 2x2 grid, centered 50 px left or right and above
			// or below the given center. Example: centerX 250 and controlYTop 200 put key 1 at
			// 165..235 by 115..185.
			keyRect[1].set(centerX - 50 - 35, controlYTop - 50 - 35, centerX
					- 50 + 35, controlYTop - 50 + 35);
			keyRect[2].set(centerX + 50 - 35, controlYTop - 50 - 35, centerX
					+ 50 + 35, controlYTop - 50 + 35);
			keyRect[3].set(centerX - 50 - 35, controlYTop + 50 - 35, centerX
					- 50 + 35, controlYTop + 50 + 35);
			keyRect[4].set(centerX + 50 - 35, controlYTop + 50 - 35, centerX
					+ 50 + 35, controlYTop + 50 + 35);
			// Keys 5 and 6 reuse the columns of keys 3 and 4 and are centered on controlYBottom.
			keyRect[5].set(keyRect[3].left, controlYBottom - 35, keyRect[3].right,
					controlYBottom + 35);
			keyRect[6].set(keyRect[4].left, controlYBottom - 35, keyRect[4].right,
					controlYBottom + 35);
		}
		// Skill keys draw the bound icon or the first empty image, then a highlight 2 px to the
		// left when pressed or selected.
		for (int i = 1; i < 5; i++) {
			if (hotKeyInfo.isHaveKey((byte) i)) {
				canvas.drawBitmap(hotKeyInfo.getHotKey((byte) i).icon,
						keyRect[i].left, keyRect[i].top, paint);
			} else {
				canvas.drawBitmap(hotKeyInfo.getEmptyKeyImage()[0],
						keyRect[i].left, keyRect[i].top, paint);
			}
			if (keyDownIndex == (i) || keyIndex == (i)) {
				canvas.drawBitmap(hotKeyInfo.getHotKeyDownImage()[0],
						keyRect[i].left - 2, keyRect[i].top, paint);
			}
		}
		// Item keys draw the icon inset 12 px, then that key's frame image over it, then the
		// second highlight.
		for (int i = 5; i < 7; i++) {
			if (hotKeyInfo.isHaveKey((byte) i)) {
				canvas.drawBitmap(hotKeyInfo.getHotKey((byte) i).icon,
						keyRect[i].left + 12, keyRect[i].top + 12, paint);
			} else {
				canvas.drawBitmap(hotKeyInfo.getEmptyKeyImage()[1],
						keyRect[i].left + 12, keyRect[i].top + 12, paint);
			}
			canvas.drawBitmap(hotKeyInfo.getItemKeyImage()[i - 5],
					keyRect[i].left, keyRect[i].top, paint);
			if (keyDownIndex == ( i) || keyIndex == (i)) {
				canvas.drawBitmap(hotKeyInfo.getHotKeyDownImage()[1],
						keyRect[i].left, keyRect[i].top, paint);
			}
		}
	}

	private void onDrawLeft(Canvas canvas, Paint paint) {
		// The text size set here stays on the paint for all later text in this frame.
		paint.setTextSize(18);
		for (int i = 0; i < pageText.length; i++) {
			canvas.drawBitmap(pageBotton[(pageIndex == i ? 1 : 0)],
					pageBotton[0].getWidth() * i + 4, 44, paint);
			Tool.getInstance().drawRectString(pageText[i],
					pageBotton[0].getWidth() * i + 4, 48,
					pageBotton[0].getWidth(), pageBotton[0].getHeight(), canvas,
					paint, Color.WHITE, Color.BLACK, 0);
		}
		canvas.drawBitmap(titleFrame, widgetCenter, 44, paint);
		Tool.getInstance().drawRectString(rightTitle, widgetCenter, 48,
				Data.VIEW_WIDTH - widgetCenter, titleFrame.getHeight(), canvas,
				paint, Color.WHITE, Color.BLACK, 0);
		Widget_Common.getInstance().drawLineW(canvas, paint, 4, frameCenter,
				widgetCenter);

		paint.setColor(Color.rgb(18, 29, 20));
		canvas.drawRect(20, frameTop + 10, widgetCenter - 20, frameCenter - 10,
				paint);

		// each circle is drawn as a left half plus its transformed copy
		canvas.drawBitmap(yuan, (widgetCenter / 2) - yuanW, frameTop
				+ ((frameCenter - frameTop) / 2) - (yuanH / 2), paint);
		Tool.getInstance().drawRegion(
				canvas,
				yuan,
				0,
				0,
				yuanW,
				yuanH,
				2,
				(widgetCenter / 2),
				frameTop + ((frameCenter - frameTop) / 2) - (yuanH / 2), paint);

		// Second circle, centered in the item area between frameCenter and the bottom edge, built
		// the same way.
		canvas.drawBitmap(yuan, (widgetCenter / 2) - yuanW, frameCenter
				+ ((Data.VIEW_HEIGHT - frameCenter) / 2) - (yuanH / 2), paint);
		Tool.getInstance().drawRegion(
				canvas,
				yuan,
				0,
				0,
				yuanW,
				yuanH,
				2,
				(widgetCenter / 2),
				frameCenter + ((Data.VIEW_HEIGHT - frameCenter) / 2)
						- (yuanH / 2), paint);

		Tool.getInstance().drawText(leftTitleText[0], canvas, paint, 20,
				frameTop + 20, Color.WHITE, Color.BLACK);
		Tool.getInstance().drawText(leftTitleText[1], canvas, paint, 20,
				frameCenter + 20, Color.WHITE, Color.BLACK);

		// These centers match the circles: half the left panel across, and the middle of the skill
		// and item areas down.
		onDrawLeftKey(canvas, paint, (widgetCenter / 2), frameTop
				+ ((frameCenter - frameTop) / 2), frameCenter
				+ ((Data.VIEW_HEIGHT - frameCenter) / 2));
	}

	private void onDrawRight(Canvas canvas, Paint paint) {
		Widget_Common.getInstance().drawLineW(canvas, paint, widgetCenter + 4,
				Data.VIEW_HEIGHT - 50, Data.VIEW_WIDTH - 4);
		switch (keyType) {
		case TYPE_MAGIC_INFO:
			onDrawMagicInfo(canvas, paint, widgetCenter, frameTop,
					Data.VIEW_WIDTH, Data.VIEW_HEIGHT - 50);
			break;
		case TYPE_MAGIC_LIST:
			onDrawMagicList(canvas, paint, widgetCenter, frameTop + 20,
					Data.VIEW_WIDTH, Data.VIEW_HEIGHT - 50);
			break;
		case TYPE_ITEM_INFO:
			onDrawItemInfo(canvas, paint, widgetCenter, frameTop,
					Data.VIEW_WIDTH, Data.VIEW_HEIGHT - 50);
			break;
		case TYPE_ITEM_LIST:
			onDrawItemList(canvas, paint, widgetCenter, frameTop,
					Data.VIEW_WIDTH, Data.VIEW_HEIGHT - 50);
			break;
		default:
			break;
		}
		// The button label depends on keyIndex: below 5 the skill text, otherwise the item text.
		Tool.getInstance()
				.drawRectBitmapString(
						botton[isChengIcon ? 1 : 0],
						changeIconText[keyIndex < 5 ? 0 : 1],
						widgetCenter
								+ ((Data.VIEW_WIDTH - widgetCenter - botton[0]
										.getWidth()) >> 1), Data.VIEW_HEIGHT - 45,
						canvas, paint, Color.WHITE, Color.BLACK, 18);
	}

	private void onDrawMagicList(Canvas canvas, Paint paint, int x, int y,
			int width, int height) {
		Widget_MagicList.getInstance().onDraw(canvas, paint, x, y, width,
				height);
	}

	/**
	 * Draws the item grid with icons and counts.
	 */
	private void onDrawItemList(Canvas canvas, Paint paint, int x, int y,
			int width, int height) {
		// width is the view width and x the divider, so width - x is the panel width. Example: 300
		// wide, six columns, 40 px tiles gives (50 - 40) / 2 = 5 and a 50 px stride.
		bagDisW = (((width - x) / bagCountH) - tileSize) >> 1;
		bagDisH = (((height - y) / bagCountV) - tileSize) >> 1;
		// All 30 empty tiles are drawn first; icons are laid on top.
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 5; j++) {
				canvas.drawBitmap(tile, bagDisW + x + i
						* ((bagDisW * 2) + tileSize), bagDisH + y + j
						* ((bagDisH * 2) + tileSize), paint);
			}
		}
		int index = 0;
		if (itemBagListBody != null) {
			// Example: item 7 lands in column 1, row 1, one stride right and down from the first
			// tile.
			for (int i = 0; i < itemBagListBody.length; i++) {
				index = i;
				canvas.drawBitmap(itemBagListBitmap[index], bagDisW + x
						+ (index % bagCountH) * ((bagDisW * 2) + tileSize),
						bagDisH + y + (index / bagCountH)
								* ((bagDisH * 2) + tileSize), paint);
				if (itemDownIndex == i) {
					// The frame is shifted 4 px up and left to surround the tile.
					canvas.drawBitmap(tileFrame, bagDisW + x
							+ (index % bagCountH) * ((bagDisW * 2) + tileSize)
							- 4, bagDisH + y + (index / bagCountH)
							* ((bagDisH * 2) + tileSize) - 4, paint);
				}
				paint.setColor(Color.YELLOW);
				// The count sits in the lower right quarter of the tile.
				Tool.getInstance().drawRectString(
						String.valueOf(itemBagListBody[index].itempNum), bagDisW
								+ x + (index % bagCountH)
								* ((bagDisW * 2) + tileSize) + (tileSize / 2),
						bagDisH + y + (index / bagCountH)
								* ((bagDisH * 2) + tileSize) + (tileSize / 2),
						tileSize >> 1, tileSize >> 1, canvas, paint, 0);
			}
		}
	}

	private void onDrawItemInfo(Canvas canvas, Paint paint, int x, int y,
			int width, int height) {
		// Shown only when the key is bound and its item was found in the bag list.
		if (currItem != null && hotKeyInfo.isHaveKey(keyIndex)) {
			canvas.drawBitmap(hotKeyInfo.getHotKey(keyIndex).icon, x + 30,
					y + 20, paint);
			Tool.getInstance().drawText(currItem.itemName, canvas, paint,
					x + 180, y + 40, Color.WHITE, Color.BLACK);
			RectTextInfo.getInstance().onDraw(
					infoText[1] + currItem.itemDesc, canvas, paint, x + 40,
					y + 70, width - 40, height - 40, 1, 2,
					Color.rgb(13, 244, 230), Color.BLACK);
		}
	}

	private void onDrawMagicInfo(Canvas canvas, Paint paint, int x, int y,
			int width, int height) {
		// Shows name, level and description only when a skill was found for the key.
		if (currMagic != null) {
			Tool.getInstance().drawText(currMagic.magicName, canvas, paint,
					x + 40, y + 40, Color.WHITE, Color.BLACK);
			Tool.getInstance().drawText(
					infoText[0] + (int) currMagic.magicLevel, canvas, paint,
					x + 260, y + 40, Color.WHITE, Color.BLACK);
			RectTextInfo.getInstance().onDraw(currMagic.magicDesc, canvas,
					paint, x + 40, y + 70, width - 40, height - 40,
					1, 2, Color.WHITE, Color.BLACK);
		}
	}

	/**
	 * Touch on the skill list; binds the chosen skill to the selected key
	 * unless another key already has it.
	 */
	private boolean onTouchMagicList(int px, int py, int action) {
		// Claims every touch in the right content area while the skill list is shown. The list
		// returns -1 when no entry was chosen; a request is sent only when the key is empty or
		// holds a different skill, and no skill key already holds the chosen one.
		if (keyType == TYPE_MAGIC_LIST && px > widgetCenter && py > frameTop
				&& py < Data.VIEW_HEIGHT - 50) {
			if (Widget_MagicList.isShow) {
				if (Widget_MagicList.getInstance().onTouchEvent(px, py, action) != -1) {
					if (!hotKeyInfo.isHaveKey(keyIndex)
							|| !Widget_MagicList.getInstance()
									.getCurrentMagic().magicId
									.equalsIgnoreCase(hotKeyInfo.getHotKey(
											keyIndex).keyValue)) {
						if (!checkIsHaveMagic(Widget_MagicList.getInstance()
								.getCurrentMagic().magicId)) {
							RoleModel
									.getInstance()
									.sendHotKey(
											(byte) 0,
											String.valueOf(hotKeyInfo.getHotKey(
													keyIndex).keyID),
											Widget_MagicList.getInstance()
													.getCurrentMagic().magicId);
							// Blocks further input until setFinish clears it.
							isLoading = true;
						} else {
							Widget_Alert.getInstance().addInfo(
									(byte) 0, "\u63d0\u793a", "\u6b64\u6280\u80fd\u5df2\u8bbe\u7f6e!");
						}
					}
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Touch on the item grid; binds the chosen item to the selected key.
	 */
	private boolean onTouchItemList(int px, int py, int action) {
		if (keyType == TYPE_ITEM_LIST && px > widgetCenter && py > frameTop
				&& py < Data.VIEW_HEIGHT - 50) {
			switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// Converts the touch to a cell with the stride from the last draw. Example: stride
				// 50 and px 120 past the divider gives column 2.
				int x = (px - widgetCenter) / (bagDisW * 2 + tileSize);
				int y = (py - frameTop) / (bagDisH * 2 + tileSize);
				if (x < bagCountH && y < bagCountV) {
					itemDownIndex = (x + y * bagCountH);
					// A cell beyond the end of the list counts as no item.
					itemDownIndex = (itemBagListBody != null && itemDownIndex < itemBagListBody.length) ? itemDownIndex
							: -1;
				} else {
					itemDownIndex = -1;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (itemDownIndex != -1) {
					// A request is sent only when the chosen item differs from the key's current
					// value; the pressed cell is cleared either way.
					itemIndex = itemDownIndex;
					if (!itemBagListBody[itemIndex].itemID
							.equalsIgnoreCase(hotKeyInfo.getHotKey(keyIndex).keyValue)) {
						RoleModel.getInstance().sendHotKey(
								(byte) 0,
								String.valueOf(hotKeyInfo.getHotKey(keyIndex).keyID),
								itemBagListBody[itemIndex].itemID);
						isLoading = true;
					}
					itemDownIndex = -1;
				}
				break;
			default:
				break;
			}
			return true;
		}
		return false;
	}

	/**
	 * Selection of a key on the left side.
	 */
	private void onTouchKeyIndex(int px, int py, int action) {
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Rectangles are checked in key order and the first containing the point wins.
			for (byte i = 0; i < keyRect.length; i++) {
				if (keyRect[i].contains(px, py)) {
					keyDownIndex = i;
					return;
				}
			}
			keyDownIndex = -1;
			break;
		case MotionEvent.ACTION_UP:
			if (keyDownIndex != -1) {
				checkKeyTypeInfo(keyDownIndex);
				keyDownIndex = -1;
			}
			break;
		default:
			break;
		}

	}


	/**
	 * Looks up the bag item with the given id; null if not found.
	 */
	private void checkCurrItem(String iID) {
		// Keeps currItem when it already matches, case-insensitively; otherwise scans the bag
		// list, and a null or empty id or no match leaves currItem null.
		if (iID != null && iID.length() > 0) {
			if (currItem != null && currItem.itemID.equalsIgnoreCase(iID)) {
				return;
			}
			if (itemBagListBody != null) {
				for (int i = 0; i < itemBagListBody.length; i++) {
					if (iID.equalsIgnoreCase(itemBagListBody[i].itemID)) {
						currItem = itemBagListBody[i];
						return;
					}
				}
			}
		}
		currItem = null;

	}

	/**
	 * A null id clears the skill; otherwise GameInfo is queried only when the id differs from the
	 * current skill.
	 */
	private void checkCurrMagic(String mID) {
		if (mID == null) {
			currMagic = null;
		} else {
			if (currMagic == null
					|| !currMagic.magicId.equalsIgnoreCase(mID)) {
				currMagic = GameInfo.getInstance().getMagic(mID);
			}
		}
	}

	/**
	 * Whether one of the skill keys already holds this skill.
	 */
	private boolean checkIsHaveMagic(String mID) {
		// Checks slots 0 to 4 with exact, case-sensitive equals.
		if (mID != null) {
			for (int i = 0; i < 5; i++) {
				if (mID.equals(hotKeyInfo.getHotKey((byte) (i)).keyValue)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Shows the details of the pressed key on the right side; keys below 5
	 * hold skills, the others items.
	 */
	private void checkKeyTypeInfo(byte keyID) {
		// An unbound key leaves KID null, which clears the skill or item. Keys below 5, slot 0
		// included, are treated as skills and keys 5 and 6 as items.
		String KID = null;
		if (hotKeyInfo.isHaveKey(keyID)) {
			KID = hotKeyInfo.getHotKey(keyID).keyValue;
		}
		if (keyID < 5) {
			checkCurrMagic(KID);
			if (currMagic == null) {
				// A skill that cannot be found resets the key's value to "-1" in the shared
				// bindings.
				hotKeyInfo.getHotKey(keyID).keyValue = "-1";
			}
			keyType = TYPE_MAGIC_INFO;
		} else {
			checkCurrItem(KID);
			if (currItem == null) {
				hotKeyInfo.getHotKey(keyID).keyValue = "-1";
			}
			keyType = TYPE_ITEM_INFO;
		}
		keyIndex = keyID;
	}

	/**
	 * Switches the right side to the list for the selected key.
	 */
	private void checkKeyTypeList() {
		// Slot 0 only shows an alert and keeps the current view; keys 1 to 4 open the skill list,
		// higher keys the item grid.
		if (keyIndex == 0) {
			Widget_Alert.getInstance().addInfo((byte) 0, "\u63d0\u793a",
					"\u666e\u901a\u653b\u51fb\u4e0d\u80fd\u8bbe\u7f6e\uff01");
		} else if (keyIndex < 5) {
			keyType = TYPE_MAGIC_LIST;
		} else {
			keyType = TYPE_ITEM_LIST;
		}
	}

	/**
	 * Clears isLoading so touches are handled again.
	 */
	public void setFinish() {
		isLoading = false;
	}

	/**
	 * Built on the first loading frame and kept until Release frees it.
	 */
	private XmlSpriteInfo getLoading() {
		if (spriteXml == null) {
			spriteXml = new XmlSpriteInfo("load", "loading.dat");
		}
		return spriteXml;
	}
}
