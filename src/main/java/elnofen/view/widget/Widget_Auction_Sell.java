/*
 * A singleton screen for putting one bag item up for auction, with the bag list on the right drawn
 * by the shared Widget_BagInfo and the sale form on the left. Init must run first: it loads the
 * bitmaps and texts and computes the layout widths that onDraw and the touch handlers read.
 * onTouchEvent passes each event down a chain: exit, number popup, bag item options, confirm
 * button, bag list, then the time and currency tabs and the price box. Confirming sends the sale
 * through AuctionModel and sets a loading flag. That flag hides the form's input until
 * auctionAddResponse clears it. Release nulls the singleton, so the next getInstance starts from
 * default field values.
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
import elnofen.data.role.XmlSpriteInfo;
import elnofen.model.AuctionModel;
import elnofen.network.command.response.body.ItemBagListBody;
import elnofen.tool.Tool;

public class Widget_Auction_Sell {

	/**
	 * Gates onDraw and onTouchEvent. Init sets it and Release clears it.
	 */
	public static boolean isShow;
	private static Widget_Auction_Sell instance = null;

	/**
	 * After Release clears instance, this builds a fresh object, so fields that Release leaves
	 * alone also go back to their defaults.
	 */
	public static Widget_Auction_Sell getInstance() {
		if (instance == null) {
			instance = new Widget_Auction_Sell();
		}
		return instance;
	}

	private final String bottonString[] = { "添加", "查看" };
	private final byte type_option[][][] = { { { 0, 1 } } };

	/**
	 * True from sending the sale until auctionAddResponse. Meanwhile only the exit control reacts
	 * to touches, and a loading animation is drawn at screen centre.
	 */
	private boolean isLoading;
	private XmlSpriteInfo spriteXml = null;
	private XmlSpriteInfo getLoading() {
		if (spriteXml == null) {
			spriteXml = new XmlSpriteInfo("load", "loading.dat");
		}
		return spriteXml;
	}

	private Bitmap[] botton = null;
	private Bitmap[] pageBotton = null;
	private Bitmap currentImage = null;
	private Bitmap lineW = null;
	private Bitmap tile = null;
	private Bitmap titleLine = null;
	/**
	 * Three y-coordinates. Init fixes [2] at VIEW_HEIGHT - 54; onDraw recomputes [0] from the
	 * title bitmap each frame and puts [1] midway between [0] and [2].
	 */
	private int leftLine[] = null;
	private String bottonText[] = null;
	private String moneyTypeName[] = null;
	private String leftTitleText[] = null;
	private String rightTitleText = null;
	private String title = null;

	private ItemBagListBody currentItem;
	/**
	 * Count of the held item reserved for sale; checkCurrentItem subtracts it from a refreshed bag
	 * entry and addCurrentItem adds it back when the item is replaced.
	 */
	private int currentNum;
	/**
	 * X where the right-hand bag panel starts; the left form uses the width up to it.
	 */
	private int widgetCenter;
	private int fontNum;
	private int hangNum;
	private int start;
	private int end;

	/**
	 * Gap between the three tab columns, chosen so three buttons and four gaps span widgetCenter.
	 */
	private int leftDisW;
	private int fixedPrice;

	/**
	 * Selected time column 0-2 (index into bottonText); moneyType is 0 or 1 into moneyTypeName.
	 * bottonIndex and moneyIndex are the column under the finger, -1 for none.
	 */
	private byte timeType;
	private int moneyType;
	private byte moneyIndex;
	private byte bottonIndex;
	private int bottonH;
	private int bottonW;
	private boolean isAdd;

	// ==========================================私有

	private boolean auctionItemAdd(int x, int y, int option) {
		// The hit area is the drawn button widened by 60 px each side, e.g. widgetCenter 400 and
		// bottonW 80 give x 100..300, versus the drawn 160..240. Returning true while pressed
		// keeps the bag list and tabs from seeing the event.
		switch (option) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (y > leftLine[2]
					&& x > (widgetCenter - bottonW) / 2 - 60
					&& x < (widgetCenter + bottonW) / 2 + 60) {
				isAdd = true;
				return true;
			} else {
				isAdd = false;
			}
			break;
		// An UP after the finger slid off arrives with isAdd false and falls through. An UP on the
		// button is consumed even when no item is held, after the alert.
		case MotionEvent.ACTION_UP:
			if (isAdd) {
				if (currentItem == null) {
					Widget_Alert.getInstance().addInfo((byte) 0, "提示", "拍卖物品不能为空");
				} else {
					isLoading = true;
					AuctionModel.getInstance().SendAuctionItemAdd(
							currentItem.itemCode, currentNum, fixedPrice, 1,
							timeType, moneyType);
				}
				isAdd = false;
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Bitmaps load only once and are then handed to the shared bag widget in mode 5. A load
	 * failure is printed rather than thrown.
	 */
	private void initBagInfo() {
		try {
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
			if (tile == null) {
				tile = Tool.getInstance().loadBitmap("bag/6.png");
			}
			Widget_BagInfo.getInstance().Init((byte) 5);
			Widget_BagInfo.getInstance().setBottonString(bottonString);
			Widget_BagInfo.getInstance().setType_option(type_option);
			Widget_BagInfo.getInstance().setBotton(botton);
			Widget_BagInfo.getInstance().setLineW(lineW);
			Widget_BagInfo.getInstance().setPageBotton(pageBotton);
			Widget_BagInfo.getInstance().setTile(tile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tab i sits at x = leftDisW + (bottonW + leftDisW) * i. The pressed column gets the second
	 * bitmap and the selected one white text. Currency tabs start at column 1, leaving column 0 of
	 * that row empty.
	 */
	private void onDrawAuctionInfo(Canvas c, Paint p) {
		Tool.getInstance().drawText(leftTitleText[1], c, p, leftDisW,
				leftLine[1] + 30, Color.WHITE, Color.BLACK);
		// 时间标签
		for (byte i = 0; i < 3; i++) {
			c.drawBitmap(botton[bottonIndex == i ? 1 : 0], leftDisW
					+ (bottonW + leftDisW) * i, leftLine[1] + 40, p);
			Tool.getInstance().drawRectString(bottonText[i],
					leftDisW + (bottonW + leftDisW) * i, leftLine[1] + 40,
					bottonW, bottonH, c, p,
					timeType == i ? Color.WHITE : Color.rgb(49, 49, 46),
					Color.BLACK, 0);
		}
		// 金钱标签（从第二列开始）
		for (int i = 0; i < 2; i++) {
			c.drawBitmap(botton[moneyIndex == i + 1 ? 1 : 0], leftDisW
					+ (i + 1) * (bottonW + leftDisW), leftLine[1] + 95, p);
			Tool.getInstance().drawRectString(moneyTypeName[i],
					leftDisW + (i + 1) * (bottonW + leftDisW),
					leftLine[1] + 95, bottonW, bottonH, c, p, moneyType == i ? Color.WHITE : Color.rgb(49, 49, 46), Color.BLACK, 0);
		}
		// 价格模式
		Tool.getInstance().drawText(leftTitleText[2], c, p, leftDisW,
				leftLine[1] + 120, Color.WHITE, Color.BLACK);
		// 拍卖价格
		Tool.getInstance().drawText(leftTitleText[3], c, p, leftDisW,
				leftLine[1] + 160, Color.WHITE, Color.BLACK);
		// 价格显示
		p.setColor(Color.BLACK);
		p.setStyle(Paint.Style.FILL);
		// This rectangle is the same one onTouchBottonFixedPrice tests for opening the price
		// dialog.
		c.drawRect(leftDisW + 10 + 72, leftLine[1] + 140, widgetCenter
				- leftDisW, leftLine[1] + 170, p);
		p.setColor(Color.WHITE);
		Tool.getInstance().drawText(String.valueOf(fixedPrice), c, p,
				leftDisW + 20 + 72, leftLine[1] + 160, Color.WHITE, Color.BLACK);
	}

	private void onDrawBlack(Canvas c, Paint p, int top, int middle, int left,
			int right) {
		// 左上角物品显示
		Widget_Common.getInstance().drawLineW(c, p, top, middle, left);
		Widget_Common.getInstance().drawLineW(c, p, top, leftLine[1],
				widgetCenter);
		Widget_Common.getInstance().drawLineW(c, p, top, leftLine[2],
				widgetCenter);
		p.setTextSize(18f);
		c.drawBitmap(titleLine, widgetCenter - 2, 42, p);
		Tool.getInstance().drawRectString(rightTitleText, widgetCenter, 46,
				left - widgetCenter, middle - 44, c, p, Color.WHITE, Color.BLACK, 0);
		// 右边 = 显示列表仓库
		// 分割线
		Widget_Common.getInstance().drawLineH(c, p, widgetCenter, middle, right);
	}

	private void onDrawCurrentItem(Canvas c, Paint p) {
		if (currentItem != null) {
			// 放当前物品
			c.drawBitmap(currentImage, 20, leftLine[0] + 40, p);
			// 当前物品数量
			Tool.getInstance().drawRectString(String.valueOf(currentNum), 44,
					leftLine[0] + 40 + 24, 22, 22, c, p, Color.YELLOW,
					Color.BLACK, 0);
			// 当前物品名称
			p.setColor(Color.WHITE);
			p.setTextSize(18f);
			Tool.getInstance().drawText(currentItem.itemName, c, p, 100,
					leftLine[0] + 60, Color.WHITE, Color.BLACK);
			// 物品描述
			hangNum = currentItem.itemDesc.length() / fontNum + 1;
			start = 0;
			end = Math.min(start + fontNum, currentItem.itemDesc.length());
			for (int i = 0; i < hangNum; i++) {
				Tool.getInstance().drawText(
						currentItem.itemDesc.substring(start, end), c, p, 20,
						leftLine[0] + 120 + i * 20, Color.WHITE, Color.BLACK);
				start = end;
				end = Math
						.min(start + fontNum, currentItem.itemDesc.length());
			}
		}
	}

	private void onDrawLeft(Canvas c, Paint p) {
		p.setTextSize(18f);
		// 左边
		// 物品显示
		Tool.getInstance().drawText(leftTitleText[0], c, p, 10,
				leftLine[0] - 4, Color.WHITE, Color.BLACK);
		onDrawCurrentItem(c, p);
		onDrawAuctionInfo(c, p);
		// 拍卖
		c.drawBitmap(botton[isAdd ? 1 : 0], (widgetCenter - bottonW) / 2,
				leftLine[2] + 4, p);
		Tool.getInstance().drawRectString(bottonText[3],
				(widgetCenter - bottonW) / 2, leftLine[2] + 4, bottonW,
				bottonH, c, p, Color.WHITE, Color.BLACK, 0);
	}

	/**
	 * Only the UP event opens the dialog, so a press that began elsewhere but ends in the box also
	 * opens it.
	 */
	private boolean onTouchBottonFixedPrice(int x, int y, int option) {
		if (option == MotionEvent.ACTION_UP) {
			if (y > leftLine[1] + 140 && y < leftLine[1] + 170
					&& x < widgetCenter - leftDisW && x > leftDisW + 10 + 72) {
				showDialog();
				return true;
			}
		}
		return false;
	}

	private boolean onTouchBottonTime(int x, int y, int option) {
		switch (option) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Time row band. Where it overlaps the currency band, the time row wins because it is
			// tested first.
			if (y > leftLine[1] + 20 && y < leftLine[1] + bottonH + 60) {
				// Column from x: with leftDisW 20 and bottonW 100, x = 150 gives (150 - 10) / 120
				// = 1. Columns past 2 become -1.
				bottonIndex = (byte) ((x - leftDisW / 2) / (bottonW + leftDisW));
				bottonIndex = bottonIndex <= 2 ? bottonIndex : -1;
				return true;
			} else if (y > leftLine[1] + 75 && y < leftLine[1] + bottonH + 115) {
				moneyIndex = (byte) ((x - leftDisW / 2) / (bottonW + leftDisW));
				moneyIndex = moneyIndex <= 2 ? moneyIndex : -1;
				return true;
			}
			break;
		// The time choice is committed before the currency one. Currency column 0 is the empty
		// slot and is ignored, and column n maps to moneyType n - 1.
		case MotionEvent.ACTION_UP:
			if (bottonIndex != -1) {
				timeType = bottonIndex;
				bottonIndex = -1;
				return true;
			} else if (moneyIndex != -1 && moneyIndex != 0) {
				moneyType = moneyIndex - 1;
				moneyIndex = -1;
				return true;
			}
			break;
		}
		// Any event not handled above clears both pressed columns, including a CANCEL or an UP
		// with nothing pressed.
		bottonIndex = -1;
		moneyIndex = -1;
		return false;
	}

	// ==========================================公有

	public void Init() {
		try {
			// Must come before bottonW is read, since botton[0] is loaded there; titleLine must
			// likewise load before widgetCenter.
			initBagInfo();
			if (titleLine == null) {
				titleLine = Tool.getInstance().loadBitmap("alert/15.png");
			}
			if (leftTitleText == null) {
				leftTitleText = new String[] { "拍卖物品", "拍卖时限", "价格模式", "拍卖价格" };
			}
			if (bottonText == null) {
				bottonText = new String[] { "2小时", "8小时", "24小时", "确定" };
			}
			if (moneyTypeName == null) {
				moneyTypeName = new String[] { "银币", "元宝" };
			}
			if (rightTitleText == null) {
				rightTitleText = "请 点 选 物 品";
			}
			if (title == null) {
				title = "物品拍卖";
			}
			if (leftLine == null) {
				leftLine = new int[3];
			}
			leftLine[2] = Data.VIEW_HEIGHT - 54;
			bottonW = botton[0].getWidth();
			bottonH = botton[0].getHeight();
			// The price starts back at 1 on every Init. timeType and moneyType are not reset here
			// and start at 0 only on a new instance.
			fixedPrice = 1;
			widgetCenter = Data.VIEW_WIDTH - titleLine.getWidth();
			// E.g. widgetCenter 400 and bottonW 100 give (400 - 300) / 4 = 25.
			leftDisW = (widgetCenter - botton[0].getWidth() * 3) / 4;
			// Characters per line at the 18 px text size used for the description, e.g. (400 - 40)
			// / 18 = 20.
			fontNum = (widgetCenter - 40) / 18;
			bottonIndex = -1;
			moneyIndex = -1;
			isLoading = false;
			isShow = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the child popups first, then drops the bitmaps and the instance.
	 */
	public void Release() {
		isShow = false;
		if (Widget_NumInfo.isShow) {
			Widget_NumInfo.getInstance().Release();
		}
		if (Widget_BagInfo.isShow) {
			Widget_BagInfo.getInstance().Release();
		}
		currentItem = null;
		botton = null;
		pageBotton = null;
		currentImage = null;
		lineW = null;
		tile = null;
		titleLine = null;
		leftLine = null;
		bottonText = null;
		leftTitleText = null;
		rightTitleText = null;
		title = null;
		instance = null;
	}

	public void addCurrentItem(ItemBagListBody currentItem,
			Bitmap currentImage, int currentNum) {
		// Invalid input shows an alert and keeps the item already held.
		if (currentItem != null && currentImage != null && currentNum > 0) {
			if (this.currentItem != null) {
				// The count reserved for the old item goes back onto its itempNum before the new
				// item takes its place.
				this.currentItem.itempNum += this.currentNum;
				this.currentItem = null;
				this.currentImage = null;
			}
			this.currentItem = currentItem;
			this.currentNum = currentNum;
			this.currentImage = currentImage;
		} else {
			Widget_Alert.getInstance().addInfo((byte) 0, "提示", "物品添加不正确");
		}
	}

	/**
	 * A refusal keeps the held item and its reserved count, so the sale can be tried again; a sale
	 * drops it. Either way loading ends.
	 */
	public void auctionAddResponse(byte result) {
		if (result == 0) {
			currentItem = null;
			currentImage = null;
		}
		isLoading = false;
	}

	/**
	 * When the bag list supplies a fresh entry with the held item's code (case-insensitive), the
	 * reserved count is taken off it. The held reference then moves to that entry so a later
	 * return lands on the listed object.
	 */
	public void checkCurrentItem(ItemBagListBody bodyItem) {
		if (currentItem != null) {
			if (currentItem.itemCode.equalsIgnoreCase(bodyItem.itemCode)) {
				bodyItem.itempNum -= currentNum;
			} else {
				return;
			}
		} else {
			return;
		}
		currentItem = bodyItem;
	}

	public void onDraw(Canvas c, Paint p) {
		if (isShow) {
			try {
				p.setStyle(Paint.Style.FILL);
				Widget_Common.getInstance().drawBlack(c, p, 0, 0,
						Data.VIEW_WIDTH, Data.VIEW_HEIGHT, true, title);
				// 左块 整个屏幕，以便覆盖其它
				leftLine[0] = 42 + titleLine.getHeight();
				leftLine[1] = leftLine[0] + (leftLine[2] - leftLine[0]) / 2;
				onDrawBlack(c, p, 4, leftLine[0], Data.VIEW_WIDTH - 4,
						leftLine[2] + 50);
				onDrawLeft(c, p);
				// Drawn after the form so the bag list, number popup and loading animation stack
				// on top in that order.
				if (Widget_BagInfo.isShow) {
					Widget_BagInfo.getInstance().onDraw(c, p, widgetCenter + 4,
							70, Data.VIEW_WIDTH - 4, leftLine[2] + 50);
				}
				if (Widget_NumInfo.isShow) {
					Widget_NumInfo.getInstance().onDraw(c, p);
				}
				if (isLoading) {
					getLoading().playAnimation(c, p,
							(Data.VIEW_WIDTH >> 1), (Data.VIEW_HEIGHT >> 1), 0);
				}
			} catch (Exception e) {
				// An exception after Release cleared isShow mid-draw is swallowed silently.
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
				int option = event.getAction();
				if (Widget_Common.getInstance().isExit(x, y, option)) {
					Release();
				} else {
					if (!isLoading) {
						// Only one of the number popup, the item options or the confirm button
						// gets the event. If none claims it, both the bag list and the tabs see
						// the same event.
						if (Widget_NumInfo.isShow) {
							Widget_NumInfo.getInstance().onTouchEvent(event);
						} else if (Widget_BagInfo.getInstance().isItemOption) {
							Widget_BagInfo.getInstance().onTouchItemOption(x,
									y, option);
						} else if (!auctionItemAdd(x, y, option)) {
							if (Widget_BagInfo.isShow) {
								Widget_BagInfo.getInstance().onTouchEvent(
										event);
							}
							if (!onTouchBottonTime(x, y, option)) {
								if (onTouchBottonFixedPrice(x, y, option)) {

								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// ===========================其它
	public void showDialog() {
		final View view = LayoutInflater.from(NetGameActivity.instance)
				.inflate(R.layout.num, null);
		final EditText text = (EditText) view.findViewById(R.id.num);
		AlertDialog.Builder builder = new AlertDialog.Builder(
				NetGameActivity.instance);
		builder.setTitle("请输入钱数");
		builder.setView(view);

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// -1 is DialogInterface.BUTTON_POSITIVE.
				if (which == -1) {
					String ssNumber = text.getText().toString();
					// An empty field sets the price to 0. Non-digit or overflowing text leaves the
					// price as it was.
					try {
						int number = (ssNumber == null || ssNumber.equals("")) ? 0
								: Integer.parseInt(ssNumber);
						fixedPrice = number;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		// Back or an outside tap cannot dismiss the dialog; only its two buttons close it.
		builder.setCancelable(false);

		builder.show();

	}
}
