/*
 * Runs the two-party trade screen. The left half shows the other player's offer above the user's
 * own, the right half is drawn by the shared bag widget that Init configures, and a bottom bar
 * holds lock, trade and cancel buttons. Drawing stores each region's bounds in fields that the
 * touch handlers hit-test, so touches only map to regions after the first onDraw. The user's offer
 * builds up as TempItem entries merged by item code, while the other side's items and icons arrive
 * through InitOther. Button presses send lock, confirm and cancel messages through ItemModel, and
 * the isSuoSelf, isSuoOther and isJiaoYi flags decide which buttons respond.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;
import android.view.MotionEvent;

import elnofen.data.Data;
import elnofen.data.map.control.GameInfo;
import elnofen.data.role.CharacterUser;
import elnofen.model.ItemModel;
import elnofen.network.command.response.body.ItemBagListBody;
import elnofen.tool.Tool;

import java.util.Vector;

//交易界面
public class Widget_Bargaining {
	
	/**
	 * Shared instance; Release sets it back to null so the next getInstance builds a fresh object.
	 */
	private static Widget_Bargaining instance = null;
	private final String[] bottonString = { "添加", "移除", "查看" };
	/**
	 * Option index lists handed to the bag widget together with bottonString; every value stays
	 * within 0..2, the index range of those three labels.
	 */
	private final byte[][][] type_option = { { { 0, 2 } }, { { 1, 2 } },
			{ { 2 } } };
	private Bitmap[] botton = null;
	private Bitmap[] pageBotton = null;
	private Bitmap lineW = null, lineH = null, tile = null, tileFrame = null,
			title = null, nameFrame = null,suoding = null;
	private String[] bottonText = null;
	private String rightTitle = null;
	public int frameL, frameT;
	/**
	 * Selected slot in the grid named by type: 0..11 across two rows of six, or -1 for none.
	 */
	public byte itemIndex = -1;
	/**
	 * isSuoSelf and isSuoOther record whether each side is locked; isJiaoYi is set once the user
	 * presses trade.
	 */
	public boolean isItemOption, isJiaoYi, isSuoSelf, isSuoOther;
	/**
	 * type is 1 for the user's own grid and 2 for the other side's grid; bottonIndex is the
	 * highlighted bottom button, or -1.
	 */
	private byte bottonIndex = -1, type = -1;
	private CharacterUser tempRole;
	// 自己的物品
	Vector<TempItem> itemRoleSelfListBody;
	// 对方的物品
	ItemBagListBody[] itemRoleOtherListBody;
	Bitmap[] itemRoleOtherBitmap;
	/**
	 * Filled in while drawing and read by onTouchJY and onTouchBotton; all are zero until the
	 * first draw, so no touch falls inside them before then.
	 */
	private int leftUT, leftUB, leftUL, leftUR, bottonL, bottonT, bottonR,
			bottonB, leftDL, leftDT, leftDR, leftDB;
	/**
	 * While false, onDraw and onTouchEvent do nothing.
	 */
	public static boolean isShow = false;

	public static Widget_Bargaining getInstance() {
		if (instance == null) {
			instance = new Widget_Bargaining();
		}
		return instance;
	}

	/**
	 * Loads each bitmap only when it is still null, so repeated calls reuse the images until
	 * Release drops them. It then hands the trade menu and images to the bag widget and shows the
	 * screen. isShow is set last, so an exception part way through leaves the screen hidden.
	 */
	public void Init(CharacterUser tempRole) {
		try {
			// 被交易人的信息
			GameInfo.getInstance().setUserStand();
			this.tempRole = tempRole;
			if (itemRoleSelfListBody == null) {
				itemRoleSelfListBody = new Vector<TempItem>();
			}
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
			if (lineW == null) {
				lineW = Tool.getInstance().loadBitmap("alert/2.png");
			}
			if (lineH == null) {
				lineH = Tool.getInstance().loadBitmap("alert/3.png");
			}
			if (tile == null) {
				tile = Tool.getInstance().loadBitmap("bag/6.png");
			}
			if (title == null) {
				title = Tool.getInstance().loadBitmap("alert/15.png");
			}
			if (nameFrame == null) {
				nameFrame = Tool.getInstance().loadBitmap("alert/name.png");
			}
			if (suoding == null) {
				suoding = Tool.getInstance().loadBitmap("bag/suoding.png");
			}
			if (tileFrame == null) {
				tileFrame = Tool.getInstance().loadBitmap("bag/tileFrame.png");
			}
			if (rightTitle == null) {
				rightTitle = new String("请点选物品");
			}
			if (bottonText == null) {
				bottonText = new String[] { "锁定", "交易", "取消" };
			}
			Widget_BagInfo.getInstance().Init((byte) 2);
			Widget_BagInfo.getInstance().setBottonString(bottonString);
			Widget_BagInfo.getInstance().setType_option(type_option);
			Widget_BagInfo.getInstance().setBotton(botton);
			Widget_BagInfo.getInstance().setLineW(lineW);
			Widget_BagInfo.getInstance().setPageBotton(pageBotton);
			Widget_BagInfo.getInstance().setTile(tile);
			Widget_BagInfo.getInstance().setBagIndex((byte) 0);
			bottonIndex = -1;
			isJiaoYi = false;// 没有交易ok
			isShow = true;// 打开交易界面
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears isSuoOther while the other side's icons load, then sets it again at the end even when
	 * list is null. In that case the other side shows as locked with nothing offered. Each icon
	 * path is "item/" plus imageId plus "_1.png"; a failed load leaves a null slot, which drawing
	 * skips.
	 */
	public void InitOther(int famp, ItemBagListBody[] list) {
		//交易的对方界面 物品准备加载 交易锁定还没到
		isSuoOther = false;
		this.itemRoleOtherListBody = null;
		this.itemRoleOtherBitmap = null;
		if (list != null) {
			this.itemRoleOtherListBody = list;
			this.itemRoleOtherBitmap = new Bitmap[itemRoleOtherListBody.length];
			for (int i = 0; i < this.itemRoleOtherListBody.length; i++) {
				try {
					this.itemRoleOtherBitmap[i] = Tool
							.getInstance()
							.loadBitmap(
									"item/"
											+ this.itemRoleOtherListBody[i].imageId
											+ "_1.png");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		isSuoOther = true;
	}

	/**
	 * Hides the screen, releases the bag widget if it is open, drops the lists and images, and
	 * clears the singleton so the next Init reloads everything.
	 */
	public void Release() {
		isShow = false;
		if (Widget_BagInfo.isShow) {
			Widget_BagInfo.getInstance().Release();
		}
		if (itemRoleSelfListBody != null) {
			itemRoleSelfListBody.removeAllElements();
			itemRoleSelfListBody = null;
		}
		itemRoleOtherListBody = null;
		tempRole = null;
		botton = null;
		pageBotton = null;
		lineW = null;
		lineH = null;
		tile = null;
		tileFrame = null;
		title = null;
		nameFrame = null;
		suoding = null;
		bottonText = null;
		rightTitle = null;
		instance = null;
	}

	/**
	 * 从包裹物品数量中扣除已放入交易栏的数量
	 */
	public void checkItemBagList(ItemBagListBody itemCell) {
		// Subtracts the offered count of every entry whose code matches, ignoring case. For
		// example, a bag stack of 10 with 3 already offered drops to 7.
		if (itemRoleSelfListBody != null) {
			for (int i = 0, len = itemRoleSelfListBody.size(); i < len; i++) {
				if (itemRoleSelfListBody.elementAt(i).duiyingitem.itemCode
						.equalsIgnoreCase(itemCell.itemCode)) {
					itemCell.itempNum -= itemRoleSelfListBody.elementAt(i).dnum;
				}
			}
		}
	}

	/**
	 * Merges by item code. When the code is already offered, num is added to that entry and the
	 * new icon and index are ignored, so offering 2 and then 3 gives one entry of 5. dnum is a
	 * byte, so totals above 127 wrap to negative values.
	 */
	public void addSelfItem(ItemBagListBody body, byte num, Bitmap icon,
			int index) {
		for (int i = 0; i < itemRoleSelfListBody.size(); i++) {
			TempItem tmp = itemRoleSelfListBody.elementAt(i);
			if (tmp.duiyingitem.itemCode.equalsIgnoreCase(body.itemCode)) {
				tmp.dnum += num;
				return;
			}
		}
		itemRoleSelfListBody.addElement(new TempItem(body, num, icon, index));
	}

	/**
	 * Called when the other side cancels: clears the trade confirmation and the other side's lock
	 * but keeps its item list.
	 */
	public void cancelOther() {
		isJiaoYi = false;
		isSuoOther = false;
	}

	/**
	 * Empties both offers and clears all three flags. If the bag widget is showing, it is asked to
	 * reset its item list.
	 */
	public void resetJiaoYi() {
		if (itemRoleSelfListBody != null) {
			itemRoleSelfListBody.removeAllElements();
		}
		itemRoleOtherListBody = null;
		itemRoleOtherBitmap = null;
		isSuoSelf = false;
		isSuoOther = false;
		isJiaoYi = false;
		if (Widget_BagInfo.isShow) {
			Widget_BagInfo.getInstance().resetItemBagList();
		}
	}

	/**
	 * Draws the right-half frame: a horizontal rule across the right half at the height of the
	 * name strip, a vertical rule at the midpoint below that, then the title banner holding
	 * rightTitle. Each REPLACE clip limits the tiled lines to their area, so the last partial tile
	 * is cut off.
	 */
	private void onDrawBlack(Canvas canvas, Paint paint, int L, int T, int R,
			int B) {
		paint.setTextSize(16f);
		canvas.clipRect((R - L) / 2 + L, T, R, B, Region.Op.REPLACE);
		for (int i = (R - L) / 2 + L; i < R; i += lineW.getWidth()) {
			canvas.drawBitmap(lineW, i, T + nameFrame.getHeight(), paint);
		}
		canvas.clipRect(L, T + nameFrame.getHeight(), R, B, Region.Op.REPLACE);
		for (int i = T + nameFrame.getHeight(); i < B; i += lineH.getHeight()) {
			canvas.drawBitmap(lineH, (R - L) / 2 + L, i, paint);
		}
		canvas.clipRect(L, T, R, B, Region.Op.REPLACE);
		canvas.drawBitmap(title, (R - L) / 2 + L-2, T + nameFrame.getHeight()
				- title.getHeight(), paint);
		Tool.getInstance().drawRectString(
				rightTitle,
				(R - L) / 2 + L-2,
				T + nameFrame.getHeight() - title.getHeight() + 4, title.getWidth(),
				title.getHeight(), canvas, paint, 0xffffffff, 0xff000000, 0);
	}

	/**
	 * Stores the bar bounds for onTouchBotton, then spaces three buttons with four equal gaps. For
	 * example, a 400 px bar with 100 px buttons gives offX 25 and buttons at L+25, L+150 and
	 * L+275; offY centres them vertically.
	 */
	private void onDrawBotton(Canvas canvas, Paint paint, int L, int T, int R,
			int B) {
		bottonL = L;
		bottonT = T;
		bottonR = R;
		bottonB = B;
		// Widens the clip back to the full view, because the earlier draws left a smaller clip in
		// place.
		canvas.clipRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT, Region.Op.REPLACE);
		int offX = (R - L - botton[0].getWidth() * 3) / 4;
		int offY = (B - T - botton[0].getHeight()) >> 1;
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(16f);
		for (int i = 0; i < bottonText.length; i++) {
			canvas.drawBitmap(botton[bottonIndex == i ? 1 : 0], L + offX
					+ (offX + botton[0].getWidth()) * i, T + offY + 1, paint);
			Tool.getInstance().drawRectString(
					bottonText[i],
					L + offX + (offX + botton[0].getWidth()) * i,
					T + offY + 2, botton[0].getWidth(),
					botton[0].getHeight(), canvas, paint, 0xffffffff,
					0xff000000, 0);
		}

	}

	/**
	 * Index 2 draws the other side's offer and stores its bounds in leftU*; index 1 draws the
	 * user's own offer into leftD*. The stored top leaves out the name strip, so touch rows start
	 * at the grid.
	 */
	private void onDrawJY(Canvas canvas, Paint paint, int L, int T, int R,
			int B, int index, boolean isSuo) {
		int num = 0;
		String name = "";
		boolean isHave = false;
		switch (index) {
		case 1:
			leftDL = L;
			leftDT = T + nameFrame.getHeight();
			leftDR = R;
			leftDB = B;
			isHave = true;
			name = GameInfo.getInstance().currentCharacter.roleName;
			break;
		case 2:
			leftUL = L;
			leftUT = T + nameFrame.getHeight();
			leftUR = R;
			leftUB = B;
			// Raises the bottom edge by 8 for drawing only; the bounds saved above keep the full
			// height.
			B -= 8;
			num = itemRoleOtherListBody == null ? 0 : itemRoleOtherListBody.length;
			// The other side's items appear only once it is locked and has at least one item; the
			// user's own items are always drawn.
			isHave = isSuoOther && num > 0;
			name = tempRole.roleName;
			break;
		default:
			break;
		}
		paint.setColor(0xffffffff);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(16f);
		canvas.clipRect(L, T, R, B + 6, Region.Op.REPLACE);
		for (int i = L; i < R; i += lineW.getWidth()) {
			canvas.drawBitmap(lineW, i, T + nameFrame.getHeight(), paint);
			canvas.drawBitmap(lineW, i, B, paint);
		}
		canvas.drawBitmap(nameFrame, L, T, paint);
		Tool.getInstance().drawRectString(name, L,
				T + 2,// +2 使文字垂直居中
				nameFrame.getWidth(), nameFrame.getHeight(), canvas, paint,
				0xffffffff, 0xff000000, 0);
		T += nameFrame.getHeight();
		// Six tiles per row with seven equal gaps; for example, a width of 316 with 40 px tiles
		// gives (316-240)/7 = 10.
		int offX = (R - L - tile.getWidth() * 6) / 7;
		for (int i = 0; i < 6; i++) {
			canvas.drawBitmap(tile, L + offX + (tile.getWidth() + offX) * i, T
					+ 15, paint);
			canvas.drawBitmap(tile, L + offX + (tile.getWidth() + offX) * i, T
					+ 15 + (tile.getHeight() + 15), paint);
			// Draws the frame 4 px outside the selected tile, at column itemIndex%6 and row
			// itemIndex/6, but only in the grid that type names. When itemIndex is -1, Java's -1%6
			// is -1, so no column matches.
			if (index == type && itemIndex % 6 == i) {
				canvas.drawBitmap(tileFrame, L + offX
						+ (tile.getWidth() + offX) * i - 4, T + 15 + itemIndex
						/ 6 * (tile.getHeight() + 15) - 4, paint);
			}
		}
		if (isHave) {
			switch (index) {
			case 1:
				for (int i = 0, len = itemRoleSelfListBody.size(); i < len; i++) {
					if (itemRoleSelfListBody.elementAt(i).icon != null) {
						// Slot i goes to column i%6 and row i/6, with its count drawn 30 px right
						// and 40 px down from the slot corner.
						canvas.drawBitmap(itemRoleSelfListBody.elementAt(i).icon, L
								+ offX + (i % 6) * (tile.getWidth() + offX),
								T + 15 + (i / 6) * tile.getHeight(), paint);
					}
					canvas.drawText(String
							.valueOf(itemRoleSelfListBody.elementAt(i).dnum), L
							+ offX + (i % 6) * (tile.getWidth() + offX) + 30,
							T + 15 + (i / 6) * tile.getHeight() + 40, paint);
				}
				break;
			case 2:
				// itemRoleOtherBitmap is created in InitOther with the same length as the list, so
				// the indexes match.
				for (int i = 0; i < itemRoleOtherListBody.length; i++) {
					if (itemRoleOtherBitmap[i] != null) {
						canvas.drawBitmap(itemRoleOtherBitmap[i], L + offX
								+ (i % 6) * (tile.getWidth() + offX), T + 15 + (i / 6)
								* tile.getHeight(), paint);
					}
					canvas.drawText(String
							.valueOf(itemRoleOtherListBody[i].itempNum), L
							+ offX + (i % 6) * (tile.getWidth() + offX) + 30,
							T + 15 + (i / 6) * tile.getHeight() + 40, paint);
				}
				break;
			default:
				break;
			}
		}
		// A locked box gets a white overlay at alpha 100 that also covers the name strip, plus a
		// lock badge near the right edge. Alpha goes back to 255 afterwards so later drawing is
		// opaque.
		if (isSuo) {
			paint.setColor(0xffffffff);
			paint.setAlpha(100);
			canvas.drawRect(L, T - nameFrame.getHeight(), R, B, paint);
			paint.setAlpha(255);
			canvas.drawBitmap(suoding, R - 110, T - nameFrame.getHeight()+ 20, paint);
		}
	}

	private void onDrawLeft(Canvas canvas, Paint paint, int L, int T, int R,
			int B) {
		paint.setColor(0xffffff00);
		// The top half of the left column is the other player's offer and the bottom half is the
		// user's own.
		onDrawJY(canvas, paint, L, T, R, T + (B - T) / 2, 2, isSuoOther);
		onDrawJY(canvas, paint, L, T + (B - T) / 2, R, B, 1, isSuoSelf);
	}

	private void onDrawRight(Canvas canvas, Paint paint, int L, int T, int R,
			int B) {
		Widget_BagInfo.getInstance().onDraw(canvas, paint, L, T, R, B);
	}

	/**
	 * Drawing order sets the layering: the frame, the dividers, the offers, the bag, the buttons,
	 * and last the quantity popup so it sits on top. The left column stops 50 px above the bottom,
	 * leaving that strip for the buttons.
	 */
	public void onDraw(Canvas canvas, Paint paint) {
		if (isShow) {
			try {
				Widget_Common.getInstance().drawBlack(canvas, paint, 0, 0,
						Data.VIEW_WIDTH, Data.VIEW_HEIGHT, true, "交易");
				onDrawBlack(canvas, paint, 4, 42, Data.VIEW_WIDTH - 4,
						Data.VIEW_HEIGHT - 4);
				onDrawLeft(canvas, paint, 4, 42, Data.VIEW_WIDTH >> 1,
						Data.VIEW_HEIGHT - 4 - 50);
				onDrawRight(canvas, paint, (Data.VIEW_WIDTH >> 1) + 4, 42
						+ nameFrame.getHeight(), Data.VIEW_WIDTH - 4,
						Data.VIEW_HEIGHT - 4);
				onDrawBotton(canvas, paint, 4, Data.VIEW_HEIGHT - 4 - 50,
						Data.VIEW_WIDTH >> 1, Data.VIEW_HEIGHT - 4);
				if (Widget_NumInfo.isShow) {
					Widget_NumInfo.getInstance().onDraw(canvas, paint);
				}
			} catch (Exception e) {
				// Errors are printed only while the screen is still shown, so a Release during a
				// draw stays quiet.
				if (isShow) {
					e.printStackTrace();
				}
			}
		}
	}

	public void clearUI() {
		itemIndex = -1;
		isItemOption = false;
	}

	/**
	 * An open quantity popup takes every touch. The exit control sends cancel code 0 and releases
	 * the screen. Otherwise the bag widget gets the event when an item menu is open or when
	 * neither the buttons nor either grid claimed the touch. Short-circuiting means a grid handler
	 * is not called once an earlier handler has claimed the touch.
	 */
	public void onTouchEvent(MotionEvent event) {
		if (isShow) {
			try {
				final int x = (int) event.getX(), y = (int) event.getY(), action = event
						.getAction();
				if (Widget_NumInfo.isShow) {
					Widget_NumInfo.getInstance().onTouchEvent(event);
				} else if (Widget_Common.getInstance().isExit(x, y, action)) {
					//给服务器发送取消交易的消息
					ItemModel.getInstance().SendTranUserTransferCancel((byte)0);
					Release();
				} else if (isItemOption
						|| (!onTouchBotton(x, y, action) && !onTouchJY(x, y,
								action, 1)) && !onTouchJY(x, y, action, 2)) {
					Widget_BagInfo.getInstance().onTouchEvent(event);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns whether the touch fell inside the grid. For example, with L 4, offX 10 and 40 px
	 * tiles, x 60 gives (60-4)/50 = 1, which is column 1. Down or move selects a slot, and down
	 * also clears the bag widget's selection. Up opens the item menu for the selected entry and
	 * tells the bag widget which side it came from through itemType.
	 */
	public boolean onTouchJY(int x, int y, int action, int index) {
		boolean isTo = false;
		int L = 0, T = 0, R = 0, B = 0, num = 0;
		switch (index) {
		case 1:
			L = leftDL;
			T = leftDT;
			R = leftDR;
			B = leftDB;
			num = itemRoleSelfListBody == null ? 0 : itemRoleSelfListBody
					.size();
			break;
		case 2:
			L = leftUL;
			T = leftUT;
			R = leftUR;
			B = leftUB;
			num = itemRoleOtherListBody == null ? 0 : itemRoleOtherListBody.length;
			break;
		default:
			break;
		}
		if (x > L && x < R && y > T && y < B) {
			isTo = true;
			int offX = (R - L - tile.getWidth() * 6) / 7;
			switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				if (action == MotionEvent.ACTION_DOWN) {
					Widget_BagInfo.getInstance().clearUI();
				}
				int x0 = ((x - L) / (tile.getWidth() + offX)), y0 = ((y - T) / (tile
						.getHeight() + 15));
				// Clamping puts touches in the gap past the sixth tile into the last column.
				if (x0 > 5) {
					x0 = 5;
				}
				// Rows 2 and below leave the current selection as it is.
				if (y0 < 2) {
					frameL = L + offX + (tile.getWidth() + offX) * x0
							+ tile.getWidth();
					frameT = T + 15 + (tile.getHeight() + 15) * y0 - 4;
					type = (byte) index;
					itemIndex = (byte) (x0 + y0 * 6);
					// Touching an empty slot clears the selection.
					itemIndex = (byte) (itemIndex < num ? itemIndex : -1);
					Widget_BagInfo.getInstance().itemIndex = -1;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (itemIndex != -1) {
					ItemBagListBody itemBody = null;
					switch (index) {
					case 1:
						itemBody = itemRoleSelfListBody.elementAt(itemIndex).duiyingitem;
						break;
					case 2:
						itemBody = itemRoleOtherListBody[itemIndex];
						break;
					default:
						break;
					}
					Widget_BagInfo.getInstance().setItemOptionText(itemBody);
					Widget_BagInfo.getInstance().itemType = (byte) index;
					Widget_BagInfo.getInstance().gotoItemOption(0);
				}
				break;
			default:
				break;
			}
		}
		return isTo;
	}

	/**
	 * Picks a button by thirds of the bar width; for example, a 300 px bar touched 150 px in gives
	 * 150/100 = 1, the trade button. When the width is not divisible by 3, the right edge can give
	 * 3, which matches no button. A touch outside the bar clears the highlight and returns false.
	 */
	public boolean onTouchBotton(int x, int y, int action) {
		boolean isRuturn = false;
		if (x > bottonL && x < bottonR && y > bottonT && y < bottonB) {
			isRuturn = true;
			switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				bottonIndex = (byte) ((x - bottonL) / ((bottonR - bottonL) / 3));
				switch (bottonIndex) {
				// Lock works only while unlocked, trade only when both sides are locked and trade
				// is not yet pressed, and cancel only after locking and before trade.
				case 0:
					if (isSuoSelf) {
						bottonIndex = -1;
					}
					break;
				case 1:
					if (isJiaoYi || !isSuoSelf || !isSuoOther) {
						bottonIndex = -1;
					}
					break;
				case 2:
					if (!isSuoSelf || isJiaoYi) {
						bottonIndex = -1;
					}
					break;
				default:
					break;
				}
				Widget_BagInfo.getInstance().clearUI();
				clearUI();
				break;
			case MotionEvent.ACTION_UP:
				switch (bottonIndex) {
				case 0:
					{
						//给服务器发送锁定消息，格式为 "物品编码,数量;"
						String itemString = "";
						// Builds the lock payload by joining "code,count;" for each offered entry,
						// for example "A1,2;B7,5;" for two items.
						for (int i = 0;i < itemRoleSelfListBody.size();i ++){
							itemString += itemRoleSelfListBody.elementAt(i).duiyingitem.itemCode
							+","+itemRoleSelfListBody.elementAt(i).dnum+";";
						}
						ItemModel.getInstance().SendTranUserLock(0,
								itemString);
					}
					break;
				case 1:
					//给服务器发送交易消息
					isJiaoYi = true;
					ItemModel.getInstance().SendTranUserTransferOk();
					break;
				case 2:
					//给服务器发送取消交易的消息
					isSuoSelf = false;
					ItemModel.getInstance().SendTranUserTransferCancel((byte)1);
					break;
				default:
					break;
				}
				bottonIndex = -1;
				break;
			default:
				break;
			}
		} else {
			bottonIndex = -1;
		}
		return isRuturn;
	}

	/**
	 * One offered entry: the bag item it came from, its icon, the offered count, and the bag index
	 * it was taken from.
	 */
	class TempItem {
		ItemBagListBody duiyingitem;// 对应物品
		Bitmap icon;// 对应图片
		byte dnum;// 对应数量
		public int bagIndex;

		public TempItem(ItemBagListBody duiyingitem, byte dnum, Bitmap icon,
				int index) {
			this.duiyingitem = duiyingitem;
			this.icon = icon;
			this.dnum = dnum;
			this.bagIndex = index;
		}
	}
}
