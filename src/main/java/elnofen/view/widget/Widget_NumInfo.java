/*
 * A singleton quantity picker drawn onto the game canvas for buying, selling, dropping, trading,
 * mailing, auctioning, exchanging and combining items. One of Init, InitShopChange or
 * InitShopSuper stores the mode and values, loads bitmaps and sets isShow. After that the game
 * loop calls onDraw and onTouchEvent. onDraw recomputes the count box and icon rectangles each
 * frame, and the touch hit tests read them, so touches are measured against the last drawn layout.
 * On release, dealNumEvent dispatches the chosen count by type to ItemModel requests or to other
 * widgets' item lists.
 */
package elnofen.view.widget;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.ralnevan.g13000203.NetGameActivity;
import cn.ralnevan.g13000203.R;

import elnofen.data.Data;
import elnofen.data.map.control.GameInfo;
import elnofen.model.ItemModel;
import elnofen.network.command.response.body.ItemExChangeInfoBody;
import elnofen.network.command.response.body.ItemSuperDataBody;
import elnofen.tool.Tool;

public class Widget_NumInfo {

	/**
	 * The type selects both the total line drawn in onDraw and the action dealNumEvent takes on
	 * confirm; InitShopChange maps an incoming 2..5 onto 8..11 by adding 6.
	 */
	public static final byte TYPE_BUY = 0;
	public static final byte TYPE_DEBUY = 1;
	public static final byte TYPE_MISS = 2;
	public static final byte TYPE_JIAOYI_ADD = 3;
	public static final byte TYPE_JIAOYI_REMOVE = 4;
	public static final byte TYPE_MAILADD = 5;
	public static final byte TYPE_AUCTIONADD = 6;
	public static final byte TYPE_BUY_SUPER = 7;
	public static final byte TYPE_BUY_CHANGE_2 = 8;
	public static final byte TYPE_BUY_CHANGE_3 = 9;
	public static final byte TYPE_BUY_CHANGE_4 = 10;
	public static final byte TYPE_BUY_CHANGE_5 = 11;

	public static final byte TYPE_HECHENG = 12;

	/**
	 * This static flag is set true by initData and InitShopChange and false by Release; onDraw and
	 * onTouchEvent do nothing while it is false.
	 */
	public static boolean isShow = false;

	private Bitmap[] botton = null;
	private Bitmap[] upDown = null;
	private Bitmap icon = null;
	/**
	 * By position: 0 is the name prefix, 1 the total price prefix, 2 the consumed item count
	 * prefix, 3 and 4 the two button captions, and 5 the separator between currency name and
	 * balance.
	 */
	private static final String[] drawText = { "物品名称：", "总计价格：", "消耗物品个数：", "确定", "取消", "：" };

	/**
	 * Panel bounds in screen pixels, centered in Data.VIEW_WIDTH by Data.VIEW_HEIGHT.
	 */
	private int uiL, uiT, uiR, uiB, uiW, uiH;
	/**
	 * Count box bounds are written by onDraw and read by isDialog, isUp and isDown.
	 */
	private int dialogL, dialogT, dialogR, dialogB;
	private int iconL, iconT, iconR, iconB;
	/**
	 * -1 means no button, 0 the left button that confirms, 1 the right button that only closes.
	 */
	private byte bottonIndex;
	private byte type;
	private String itemCode;
	private String itemName;
	/**
	 * moneyValue is multiplied by num for the default total line; maxValue is the balance printed
	 * after moneyName.
	 */
	private int moneyValue;
	private int maxValue;
	private String moneyName;
	/**
	 * Upper bound for num, enforced by isUp and by the text entry dialog.
	 */
	private byte maxNum;
	/**
	 * While false, isBotton refuses to select the confirm button.
	 */
	public boolean isUpdataFinish;
	/**
	 * Set by onDraw once the TYPE_BUY_CHANGE_5 cost icon is drawn; it enables the isIcon hit test.
	 */
	private boolean isIcon;
	private ItemExChangeInfoBody changeItem = null;
	private ItemSuperDataBody itemSuper = null;
	private String title = null;
	/**
	 * The chosen quantity, at least 1 and never above maxNum through the arrows or dialog.
	 */
	private byte num;
	/**
	 * Position passed by the eight-argument Init; dealNumEvent uses it as a bag image index or
	 * bargaining list index; Release sets it back to -1.
	 */
	private byte index = -1;

	private static Widget_NumInfo instance = null;

	public static Widget_NumInfo getInstance() {
		if (instance == null) {
			instance = new Widget_NumInfo();
		}
		return instance;
	}

	/**
	 * Bitmaps are loaded only when null, so they reload after Release nulls them. With VIEW_WIDTH
	 * 800 the 410-wide panel gets uiL = 195 and uiR = 605. num resets to 1 and no button is
	 * pressed.
	 */
	private void initData() {
		try {

			if (botton == null) {
				botton = new Bitmap[2];
				botton[0] = Tool.getInstance().loadBitmap("alert/6.png");
				botton[1] = Tool.getInstance().loadBitmap("alert/7.png");
			}
			if (upDown == null) {
				upDown = new Bitmap[2];
				upDown[0] = Tool.getInstance().loadBitmap("alert/up.png");
				upDown[1] = Tool.getInstance().loadBitmap("alert/down.png");
			}

			uiW = 410;
			uiH = 270;
			uiL = (Data.VIEW_WIDTH - uiW) / 2;
			uiT = (Data.VIEW_HEIGHT - uiH) / 2;
			uiR = Data.VIEW_WIDTH - uiL;
			uiB = Data.VIEW_HEIGHT - uiT;

			title = "数量";

			num = 1;

			bottonIndex = -1;

			isUpdataFinish = true;

			isShow = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*******************************************************************************************************************
	 * 在游戏中触发
	 * 
	 */
	public void Init(byte type, String itemCode, String itemName,
			int moneyValue, int maxValue, String moneyName, byte maxNum) {
		try {
			this.type = type;
			this.maxNum = maxNum;
			this.itemCode = itemCode;
			this.itemName = itemName;
			this.moneyValue = moneyValue;
			this.maxValue = maxValue;
			this.moneyName = moneyName;
			initData();
			// Drop mode starts at the full count; this must follow initData, which resets num to
			// 1.
			switch (this.type) {
			case Widget_NumInfo.TYPE_MISS:
				num = maxNum;
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void Init(byte type, String itemCode, String itemName,
			int moneyValue, int maxValue, String moneyName, byte maxNum,
			byte index) {
		// index is set first because the seven-argument Init leaves it untouched.
		this.index = index;
		this.Init(type, itemCode, itemName, moneyValue, maxValue, moneyName,
				maxNum);
	}

	/*******************************************************************************************************************
	 * 商城荣誉，积分，军贡兑换
	 */

	public void InitShopChange(byte type, ItemExChangeInfoBody item, Bitmap icon) {
		if (item != null) {
			// Shifts 2..5 onto TYPE_BUY_CHANGE_2..TYPE_BUY_CHANGE_5.
			type += 6;
			try {
				this.type = type;
				this.changeItem = item;
				itemCode = item.itemBody.itemCode;
				itemName = item.itemBody.itemName;
				// The cost item icon is only loaded when the exchange consumes items; onDraw draws
				// it in TYPE_BUY_CHANGE_5.
				if(item.costItemCount>0){
					this.icon = Tool
					.getInstance()
					.loadBitmap(
							"item/"
									+ item.costItemBody.imageId + "_1.png");
				}
				// Exchanges allow up to 99 regardless of stock.
				maxNum = 99;

				if (botton == null) {
					botton = new Bitmap[2];
					botton[0] = Tool.getInstance().loadBitmap("alert/6.png");
					botton[1] = Tool.getInstance().loadBitmap("alert/7.png");
				}
				if (upDown == null) {
					upDown = new Bitmap[2];
					upDown[0] = Tool.getInstance().loadBitmap("alert/up.png");
					upDown[1] = Tool.getInstance().loadBitmap("alert/down.png");
				}

				uiW = 410;
				uiH = 270;
				uiL = (Data.VIEW_WIDTH - uiW) / 2;
				uiT = (Data.VIEW_HEIGHT - uiH) / 2;
				uiR = Data.VIEW_WIDTH - uiL;
				// 物品兑换时加高面板以显示消耗物品图标
				uiB = Data.VIEW_HEIGHT - uiT
						+ (type == Widget_NumInfo.TYPE_BUY_CHANGE_5 ? 67 : 0);

				title = "数量";

				num = 1;

				bottonIndex = -1;

				isUpdataFinish = true;

				isShow = true;
				// Modes 8 and 9 take the currency label and balance from character properties 27
				// and 30; modes 10 and 11 keep moneyName and maxValue from the previous use.
				switch (this.type) {
				case Widget_NumInfo.TYPE_BUY_CHANGE_2:
					moneyName = Data.moneyTypeText[2];
					maxValue = GameInfo.getInstance().currentCharacter
							.getPropData(27);
					break;
				case Widget_NumInfo.TYPE_BUY_CHANGE_3:
					moneyName = Data.moneyTypeText[3];
					maxValue = GameInfo.getInstance().currentCharacter
							.getPropData(30);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// A null item closes the picker.
			Release();
		}
	}

	/**
	 * total_price is rewritten by onDraw every frame in super-buy mode, and dealNumEvent compares
	 * it with yuanbao, so confirmation uses the total from the last drawn frame.
	 */
	static int total_price = 0;
	static int yuanbao = 0;

	/**
	 * The fields are set before initData because initData does not touch them; initData then
	 * resets num to 1 and shows the panel.
	 */
	public void InitShopSuper(ItemSuperDataBody item) {
		if (item != null) {
			itemSuper = item;
			type = Widget_NumInfo.TYPE_BUY_SUPER;
			moneyName = Data.moneyTypeText[1];
			// 元宝
			maxValue = GameInfo.getInstance().currentCharacter
					.getPropData(25);
			// The balance is captured when the panel opens, not when confirm is pressed.
			yuanbao = maxValue;
			maxNum = 99;
			initData();
		} else {
			Release();
		}
	}

	/**
	 * Hides the panel and drops bitmaps and item data; type, num and maxNum keep their values
	 * until the next Init.
	 */
	public void Release() {
		bottonIndex = -1;
		index = -1;
		isShow = false;
		icon = null;
		botton = null;
		upDown = null;
		changeItem = null;
		itemSuper = null;
		title = null;
		itemCode = null;
		itemName = null;
	}

	public void onDraw(Canvas canvas, Paint paint) {
		if (isShow) {
			try {
				String str = "";
				paint.setStyle(Paint.Style.FILL);
				paint.setTextSize(22);
				Widget_Common.getInstance().drawFrame(canvas, paint, uiL, uiT,
						uiR, uiB);
				Widget_Common.getInstance().drawLineW(canvas, paint, uiL + 4,
						uiT + 40, uiR - 4);
				Tool.getInstance().drawRectString(title, uiL, uiT, uiR - uiL,
						42, canvas, paint, Color.WHITE, Color.BLACK, 0);

				paint.setStyle(Paint.Style.FILL);
				paint.setTextSize(18);
				str = drawText[0];
				// In super-buy mode the name comes from itemSuper; otherwise it comes from
				// itemName.
				str = type == Widget_NumInfo.TYPE_BUY_SUPER ? str
						+ itemSuper.itemName : str + itemName;
				Tool.getInstance().drawRectString(str, uiL + 30, uiT + 60,
						(int) paint.measureText(str), 20, canvas, paint,
						Color.WHITE, Color.BLACK, 0);

				Tool.getInstance().drawRectString(title, uiL, uiT + 90,
						uiR - uiL, 20, canvas, paint, Color.WHITE, Color.BLACK,
						0);

				str = drawText[1];
				// For example, costMoney 50 and num 3 give a total of 150. TYPE_BUY_CHANGE_5 shows
				// the consumed item count instead, and the default case prints nothing when there
				// is no currency name.
				switch (type) {
				case Widget_NumInfo.TYPE_BUY_SUPER:
					total_price = itemSuper.priceValue * num;
					str = str + total_price;
					break;
				case Widget_NumInfo.TYPE_BUY_CHANGE_2:
				case Widget_NumInfo.TYPE_BUY_CHANGE_3:
				case Widget_NumInfo.TYPE_BUY_CHANGE_4:
					str = str + changeItem.costMoney * num;
					break;
				case Widget_NumInfo.TYPE_BUY_CHANGE_5:
					str = drawText[2] + (changeItem.costItemCount * num);
					break;
				default:
					if (moneyName != null && moneyName.length() > 0) {
						str = str + moneyValue * num;
					} else {
						str = "";
					}
					break;
				}

				Tool.getInstance().drawRectString(str, uiL + 30, uiT + 160,
						(int) paint.measureText(str), 20, canvas, paint,
						Color.WHITE, Color.BLACK, 0);

				paint.setTextSize(20);
				str = moneyName != null && moneyName.length() > 0 ? moneyName
						+ drawText[5] + maxValue : "";
				Tool.getInstance().drawRectString(str, uiL, uiB - 90,
						uiR - uiL, 20, canvas, paint, Color.YELLOW, Color.BLACK,
						0);

				// The pressed button uses the second bitmap; both buttons are placed and sized
				// from botton[0].
				canvas.drawBitmap(botton[bottonIndex == 0 ? 1 : 0],
						uiL + 30, uiB - botton[0].getHeight() - 20, paint);
				str = drawText[3];
				Tool.getInstance().drawRectString(str, uiL + 30,
						uiB - botton[0].getHeight() - 20,
						botton[0].getWidth(), botton[0].getHeight(), canvas,
						paint, Color.WHITE, Color.BLACK, 0);

				canvas.drawBitmap(botton[bottonIndex == 1 ? 1 : 0], uiR
						- botton[0].getWidth() - 30, uiB
						- botton[0].getHeight() - 20, paint);
				str = drawText[4];
				Tool.getInstance().drawRectString(str,
						uiR - botton[0].getWidth() - 30,
						uiB - botton[0].getHeight() - 20,
						botton[0].getWidth(), botton[0].getHeight(), canvas,
						paint, Color.WHITE, Color.BLACK, 0);

				// The count box spans the middle half of the panel: with uiL 195 and uiR 605,
				// dialogL = 195 + 102 = 297 and dialogR = 800 - 297 = 503, because it mirrors
				// dialogL.
				dialogL = uiL + (uiR - uiL) / 4;
				dialogT = uiT + 120;
				dialogR = Data.VIEW_WIDTH - dialogL;
				dialogB = dialogT + 34;
				paint.setColor(Color.rgb(21, 35, 36));
				paint.setAlpha(200);
				canvas.drawRect(dialogL, dialogT, dialogR, dialogB, paint);

				paint.setAlpha(255);
				paint.setTextSize(18);
				Tool.getInstance().drawRectString(String.valueOf(num), dialogL,
						dialogT, dialogR - dialogL, dialogB - dialogT, canvas,
						paint, Color.WHITE, Color.BLACK, 0);

				// The left image sits in the strip isDown tests and the right one in the strip
				// isUp tests.
				canvas.drawBitmap(upDown[0], dialogL - upDown[0].getWidth(),
						dialogT, paint);

				canvas.drawBitmap(upDown[1], dialogR, dialogT, paint);
				if (type == Widget_NumInfo.TYPE_BUY_CHANGE_5) {
					iconL = uiL + 30;
					iconT = uiT + 190;
					iconR = iconL + 47;
					iconB = iconT + 47;
					canvas.drawBitmap(icon, iconL, iconT, paint);
					str = changeItem.costItemBody.itemName + " x" + changeItem.costItemCount;
					Tool.getInstance().drawText(str, canvas, paint,
							iconL + 60, iconT + 30, Color.WHITE, Color.BLACK);
					isIcon = true;
				}
			} catch (Exception e) {
				// Exceptions are printed only while the panel is still shown.
				if (isShow)
					e.printStackTrace();
			}
		}
	}

	/**
	 * Down and move only update bottonIndex, so a move off the buttons clears it. On up, the count
	 * box opens the text dialog first. Otherwise a held button acts: the left one confirms through
	 * dealNumEvent and both close. Otherwise isDown, isUp and isIcon are tried in turn; each acts
	 * as a side effect, and short-circuiting lets at most one fire.
	 */
	public void onTouchEvent(MotionEvent event) {
		if (isShow) {
			try {
				int x = (int) event.getX();
				int y = (int) event.getY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:

					if (isBotton(x, y)) {
					} else {
						bottonIndex = -1;
					}
					break;
				case MotionEvent.ACTION_UP:
					if (isDialog(x, y)) {
						showDialog();
					} else if (bottonIndex != -1) {
						if (bottonIndex == 0) {
							dealNumEvent();
						}
						Release();
					} else if (!isDown(x, y)) {
						if (!isUp(x, y)) {
							if (isIcon(x, y)) {
							}
						}
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Opens the item info widget for the cost item; the hit area reaches 10 px beyond the icon on
	 * the left, right and top.
	 */
	private boolean isIcon(int x, int y) {
		if (isIcon) {
			if (x > iconL - 10 && x < iconR + 10 && y > iconT - 10
					&& y < iconB) {
				Widget_ItemInfo.getInstance().Init(changeItem.costItemBody);
				return true;
			}
		}
		return false;
	}

	/**
	 * This is the strip right of the count box, with 10 px vertical slack. It increments num, then
	 * clamps it: with num 99 and maxNum 99, ++ gives 100 and the clamp returns 99.
	 */
	private boolean isUp(int x, int y) {
		if (x > dialogR && x < uiR && y > dialogT - 10 && y < dialogB + 10) {
			num = ++num > maxNum ? maxNum : num;
			return true;
		}
		return false;
	}

	/**
	 * Decrements num with a floor of 1.
	 */
	private boolean isDown(int x, int y) {
		if (x > uiL && x < dialogL && y > dialogT - 10 && y < dialogB + 10) {
			num = --num < 1 ? (byte) 1 : num;
			return true;
		}
		return false;
	}

	/**
	 * The strip is the button row at the bottom of the panel, and the half-width 205 picks the
	 * side: x = uiL + 300 gives 300 / 205 = 1, the right button.
	 */
	private boolean isBotton(int x, int y) {
		if (x > uiL && x < uiR && y > uiB - botton[0].getHeight() - 20
				&& y < uiB) {
			bottonIndex = (byte) ((x - uiL) / (uiW >> 1));
			bottonIndex = bottonIndex > 1 ? 1 : bottonIndex;
			bottonIndex = (!isUpdataFinish && bottonIndex == 0) ? -1
					: bottonIndex;
			return true;
		}
		return false;
	}

	private boolean isDialog(int x, int y) {
		if (x > dialogL && x < dialogR && y > dialogT && y < dialogB) {
			return true;
		}
		return false;
	}

	/**
	 * Trade, mail and auction modes subtract num from the bag's current item before handing it to
	 * the target widget. JIAOYI_REMOVE returns num to the bag slot recorded in the bargaining
	 * entry and removes the entry once its count reaches zero. HECHENG subtracts only if the
	 * combine widget accepts the item.
	 */
	private void dealNumEvent() {
		switch (type) {
		case Widget_NumInfo.TYPE_BUY:
			ItemModel.getInstance().SendItemHandle((byte) 0,
					ItemModel.getInstance().shopID, itemCode, num);
			break;
		case Widget_NumInfo.TYPE_DEBUY:
			ItemModel.getInstance().SendItemHandle((byte) 1, "",
					itemCode, num);
			break;
		case Widget_NumInfo.TYPE_MISS:
			ItemModel.getInstance().SendItemHandle((byte) 2, "",
					itemCode, num);
			break;
		case Widget_NumInfo.TYPE_JIAOYI_ADD:
			Widget_BagInfo.getInstance().currentItem.itempNum -= num;
			Widget_Bargaining.getInstance().addSelfItem(
					Widget_BagInfo.getInstance().currentItem,
					num,
					Widget_BagInfo.getInstance().imageBagListBody[index],
					index);
			break;
		case Widget_NumInfo.TYPE_JIAOYI_REMOVE:
			Widget_BagInfo.getInstance().itemBagListBody[(Widget_Bargaining
					.getInstance().itemRoleSelfListBody.elementAt(index)).bagIndex].itempNum += num;
			Widget_Bargaining.getInstance().itemRoleSelfListBody
					.elementAt(index).dnum -= num;
			if (Widget_Bargaining.getInstance().itemRoleSelfListBody
					.elementAt(index).dnum <= 0) {
				Widget_Bargaining.getInstance().itemRoleSelfListBody
						.removeElementAt(index);
			}
			break;
		case Widget_NumInfo.TYPE_MAILADD:
			Widget_BagInfo.getInstance().currentItem.itempNum -= num;

			Widget_MailInfo.getInstance().addItem(
					Widget_BagInfo.getInstance().currentItem,
					num,
					Widget_BagInfo.getInstance().imageBagListBody[index]);

			break;
		case Widget_NumInfo.TYPE_AUCTIONADD:

			Widget_BagInfo.getInstance().currentItem.itempNum -= num;

			Widget_Auction_Sell.getInstance().addCurrentItem(
					Widget_BagInfo.getInstance().currentItem,
					Widget_BagInfo.getInstance().imageBagListBody[index], num);

			break;
		case Widget_NumInfo.TYPE_BUY_SUPER:
			// 元宝不足时弹出提示
			if (yuanbao < total_price) {
				Widget_Alert.getInstance().addInfo(
						(byte) 2,
						"提示",
						"元宝不足！点击确定去充值...",
						new String[] { "确定",
								"取消" },
						12);
			} else {
				ItemModel.getInstance().SendItemHandle((byte) 0,
						ItemModel.getInstance().shopID, itemSuper.itemId, num);
			}
			break;
		case Widget_NumInfo.TYPE_BUY_CHANGE_2:
		case Widget_NumInfo.TYPE_BUY_CHANGE_3:
		case Widget_NumInfo.TYPE_BUY_CHANGE_4:
		case Widget_NumInfo.TYPE_BUY_CHANGE_5:
			ItemModel.getInstance().SendItemExHandler(
					ItemModel.getInstance().shopID,
					Integer.valueOf(changeItem.itemBody.itemID), num);
			break;
		case Widget_NumInfo.TYPE_HECHENG:
			// 添加合成的物品
			if (Widget_ItemStrong.getInstance().addItemHeCheng(
					Widget_BagInfo.getInstance().currentItem, index, num)) {
				Widget_BagInfo.getInstance().currentItem.itempNum -= num;
			}
			break;
		}
	}

	/**
	 * Opens a platform input dialog on NetGameActivity.instance. It is not cancelable, so only its
	 * buttons close it.
	 */
	public void showDialog() {
		LayoutInflater inflater = LayoutInflater
				.from(NetGameActivity.instance);
		final View ipEntryView = inflater.inflate(R.layout.num, null);
		final EditText text = (EditText) ipEntryView.findViewById(R.id.num);
		AlertDialog.Builder builder = new AlertDialog.Builder(NetGameActivity.instance)
				.setTitle("请输入数量").setView(ipEntryView).setPositiveButton(
						"确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									// BUTTON1 is the positive button. The value is clamped to
									// 1..99 and then to maxNum, so "150" with maxNum 20 becomes 99
									// and then 20. Unparsable text leaves num unchanged.
									if (which == DialogInterface.BUTTON1) {
										int num1 = Integer.parseInt(text
												.getText().toString());
										
										num1 = num1 < 1 ? 1 : num1;
										num1 = num1 > 99 ? 99 : num1;
										num = (byte) (num1 > maxNum ? maxNum
												: num1);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								
							}
						});
		builder.setCancelable(false);
		builder.show();
	}
}
