/*
 * Draws and drives a full-screen auction browsing panel. The left column holds three filter groups
 * (item type, quality, level) and two search buttons; the right column lists results in rows sized
 * for four per page, with page-turn arrows underneath. Init loads the bitmaps and texts and
 * computes the layout that every draw and hit test reuses, so it must run before onDraw or
 * onTouchEvent, and Release drops all of it along with the singleton. Touches pick filters, start
 * a search or page turn through AuctionModel, or select a result and open a Widget_FrameMenu to
 * view or buy it. Replies arrive through InitAuctionList and buyResponse, which clear the loading
 * flag that blocks touches in between.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import elnofen.data.Data;
import elnofen.data.DebugConfig;
import elnofen.data.map.control.GameInfo;
import elnofen.data.role.XmlSpriteInfo;
import elnofen.model.AuctionModel;
import elnofen.network.command.response.body.AuctionInfoBody;
import elnofen.network.command.response.body.SynAttriButeBody;
import elnofen.tool.Tool;

public class Widget_Auction_Buy {

	/**
	 * Gates both onDraw and onTouchEvent; Init sets it and Release clears it.
	 */
	public static boolean isShow = false;
	/**
	 * Release nulls this, so the next getInstance call builds a fresh object that needs Init
	 * again.
	 */
	private static Widget_Auction_Buy instance = null;

	/**
	 * Current page of results; null means no results yet or none found, which makes onDrawRight
	 * show a prompt from sousuoTitle instead.
	 */
	private AuctionInfoBody[] auctionList = null;
	private XmlSpriteInfo spriteXml = null;

	/**
	 * Index 0 is the normal button image and index 1 the pressed one; the values in itemTypeBotton
	 * select between them.
	 */
	private Bitmap[] botton = null;
	private Bitmap[] icon = null;
	/**
	 * Parallel to auctionList; an entry stays null when its image failed to load, and the draw
	 * code skips it.
	 */
	private Bitmap[] auctionImage = null;
	private Bitmap titleLine = null;

	private String[][] bottonText = null;
	private String[] title = null;
	private String auctionTitle = null;
	private String[] priceTypeName = null;
	private String[] leftTitle = null;
	private String[] sousuoTitle = null;
	private String[] sousuo = null;
	
	/**
	 * Search kind sent with every query: 0 for the first search button, 1 for the second.
	 */
	private int searchType = 0;
	
	private String[] infoText = null;
	private String[] menuText = null;
	private byte[] menuOption = null;
	public int widgetL, widgetT, widgetR, widgetB, widgetCenter;
	/**
	 * Y coordinates of the three horizontal dividers: below the type group, below the quality
	 * group, and the top of the bottom strip holding the search buttons and page arrows.
	 */
	public int[] leftLine = null;
	/**
	 * Per group and per button, 1 while the finger is on that button, which draws it with the
	 * pressed image.
	 */
	private byte[][] itemTypeBotton = null;
	/**
	 * Selected button index per filter group, drawn with white text; all three start at 0.
	 */
	private byte[] itemType = null;
	/**
	 * Per group, the button currently pressed but not yet released, or -1 for none; ACTION_UP
	 * copies it into itemType.
	 */
	private byte[] tempBotton = null;
	private boolean isLoading;
	/**
	 * Index of the highlighted result row; a second tap on the same row opens the action menu.
	 */
	private byte auctionIndex;
	/**
	 * Index into sousuoTitle for the empty-list prompt; it becomes 1 once a search has been sent.
	 */
	private byte sousuoTextType;
	/**
	 * Page arrow being pressed: 0 none, 1 previous, 2 next.
	 */
	private byte pageBotton;
	private byte fontH;
	private int pageCount;
	private int pageIndex;
	/**
	 * Grid column under the finger in the search strip, or -1 when nothing is pressed.
	 */
	private int sousuoIndex;
	private int bottonW;
	private int bottonH;
	private int leftDisH;
	private int leftDisW;
	private int rightDisW;
	private int rightDisH;

	public static Widget_Auction_Buy getInstance() {
		if (instance == null) {
			instance = new Widget_Auction_Buy();
		}
		return instance;
	}

	/**
	 * Loads the loading animation only on first use and reuses it until Release nulls it.
	 */
	private XmlSpriteInfo getLoading() {
		if (spriteXml == null) {
			spriteXml = new XmlSpriteInfo("load", "loading.dat");
		}
		return spriteXml;
	}

	/**
	 * The width and height parameters receive the right and bottom edges of the row, not sizes, as
	 * onDrawRight passes them.
	 */
	private void onDrawAuctionInfo(Canvas canvas, Paint paint, int x, int y,
			int width, int height, byte index) {
		// The selected row gets a white frame; the others get a dark one.
		Widget_Common.getInstance().drawFrame(canvas, paint, x, y, width,
				height, (index == auctionIndex) ? 0xFFFFFFFF : 0xFF231F1F);
		paint.setColor(0xFFFFFFFF);
		paint.setTextSize(16);
		if (auctionImage[index] != null) {
			canvas.drawBitmap(auctionImage[index], x + rightDisW, y + 10, paint);
		}
		// The name starts two margins plus a 40 px icon slot to the right of the row's left edge.
		canvas.drawText(auctionList[index].itemName, x + rightDisW + 40
				+ rightDisW, y + 20 + rightDisH, paint);
		// remainTime is subtracted from System.currentTimeMillis, so it is treated as an end time
		// on that clock, and the difference is what gets formatted.
		canvas.drawText(auctionTitle
				+ Tool.getInstance().getTimeText(
						auctionList[index].remainTime
								- System.currentTimeMillis()), widgetR - 180, y
				+ 20 + rightDisH, paint);
		// priceType indexes the two-entry priceTypeName array, so it must be 0 or 1. The price
		// line sits one margin above the row's bottom edge.
		canvas.drawText(priceTypeName[auctionList[index].priceType]
				+ auctionList[index].fixedPrice, x + rightDisW + 40
				+ rightDisW, height - rightDisH, paint);
	}

	/**
	 * Draws the title tab above widgetT, the top border, the vertical split at widgetCenter, the
	 * three left separators, and the right-hand divider at leftLine[2] that separates the list
	 * from the page bar.
	 */
	private void onDrawBlack(Canvas canvas, Paint paint) {
		canvas.drawBitmap(titleLine, widgetL + 4, widgetT - titleLine.getHeight(), paint);
		paint.setTextSize(16);
		Tool.getInstance().drawRectString(title[1], widgetL, widgetT - titleLine.getHeight() + 4,
				widgetCenter - widgetL, titleLine.getHeight(), canvas,
				paint, 0xFFFFFFFF, 0xFF000000, 0);
		Widget_Common.getInstance().drawLineW(canvas, paint, widgetL + 4,
				widgetT, widgetR - 4);
		Widget_Common.getInstance().drawLineH(canvas, paint, widgetCenter - 3,
				widgetT, widgetB - 4);
		for (int i = 0; i < leftLine.length; i++) {
			Widget_Common.getInstance().drawLineW(canvas, paint,
					widgetL + 4, leftLine[i], widgetCenter - 2);
		}
		Widget_Common.getInstance().drawLineW(canvas, paint,
				widgetCenter + 2, leftLine[2], widgetR);
	}

	/**
	 * Lays out a group title followed by a grid three wide. Button i goes to column i % 3 and row
	 * i / 3; for example, index 4 lands in column 1 of the second row. Each group has at most six
	 * buttons, so it fits the two button rows that Init reserves between dividers.
	 */
	private void onDrawBotton(Canvas canvas, Paint paint, int x, int y, int type) {
		paint.setTextSize(16);
		Tool.getInstance().drawText(leftTitle[type], canvas, paint,
				x + leftDisH, y + leftDisH + fontH, 0xFFFFFFFF, 0xFF000000);
		// Filter buttons, three per row
		paint.setTextSize(18);
		for (int i = 0; i < bottonText[type].length; i++) {
			canvas.drawBitmap(
					botton[itemTypeBotton[type][i]],
					x + leftDisW + (i % 3) * (botton[0].getWidth() + leftDisW),
					y + (leftDisH << 1) + fontH
							+ (i / 3) * (botton[0].getHeight() + leftDisH),
					paint);
			Tool.getInstance().drawRectString(
					bottonText[type][i],
					x + leftDisW + (i % 3) * (botton[0].getWidth() + leftDisW),
					y + (leftDisH << 1) + fontH
							+ (i / 3) * (botton[0].getHeight() + leftDisH),
					botton[0].getWidth(), botton[0].getHeight(), canvas, paint,
					itemType[type] == i ? 0xFFFFFFFF : 0xFF31312E, 0xFF000000,
					0);
		}
	}

	/**
	 * Stacks the three filter groups, each starting at the divider above it.
	 */
	private void onDrawLeft(Canvas canvas, Paint paint) {
		onDrawBotton(canvas, paint, widgetL + 4, widgetT, 0);
		onDrawBotton(canvas, paint, widgetL + 4, leftLine[0], 1);
		onDrawBotton(canvas, paint, widgetL + 4, leftLine[1], 2);

		// Search buttons, placed in the first and third column
		for (int i = 0; i < sousuo.length; i++) {
			// Each button is centred vertically in the strip below leftLine[2], using the same
			// column spacing as the grid, so column 2 sits under the third filter column.
			canvas.drawBitmap(
					botton[sousuoIndex == i ? 1 : 0],
					leftDisW + (i == 0 ? 0 : 2) * (bottonW + leftDisW),
					leftLine[2]
							+ ((widgetB - leftLine[2] - botton[0].getHeight()) >> 1),
					paint);
			Tool.getInstance().drawRectString(
					sousuo[i],
					leftDisW + (i == 0 ? 0 : 2) * (bottonW + leftDisW),
					leftLine[2]
							+ ((widgetB - leftLine[2] - botton[0].getHeight()) >> 1),
					botton[0].getWidth(), botton[0].getHeight(), canvas, paint,
					0xFFFFFFFF, 0xFF000000, 0);
		}
	}

	private void onDrawLoad(Canvas canvas, Paint paint) {
		if (isLoading) {
			getLoading().playAnimation(canvas, paint, Data.VIEW_WIDTH >> 1,
					Data.VIEW_HEIGHT >> 1, 0);
		}
	}

	/**
	 * left is the horizontal centre of the right panel. The previous arrow spans left-67 to
	 * left-40 and the next arrow left+40 to left+67, both 27 px square, with the "page/count" text
	 * in the 40 px between them.
	 */
	private void onDrawPageBotton(Canvas canvas, Paint paint) {
		canvas.drawBitmap(icon[pageBotton == 1 ? 1 : 0],
				widgetCenter + ((widgetR - widgetCenter) / 2) - 40 - 27,
				leftLine[2] + (widgetB - leftLine[2] - 27) / 2, paint);
		// The next arrow reuses the same bitmap drawn mirrored; index 1 is the pressed image.
		Tool.getInstance().drawRegion(
				canvas,
				icon[pageBotton == 2 ? 1 : 0],
				0,
				0,
				27,
				27,
				Tool.getInstance().TRANS_MIRROR,
				widgetCenter + ((widgetR - widgetCenter) / 2) + 40,
				leftLine[2] + (widgetB - leftLine[2] - 27) / 2, paint);
		Tool.getInstance()
				.drawRectString(
						pageIndex + "/" + pageCount,
						widgetCenter + ((widgetR - widgetCenter) / 2) - 20,
						leftLine[2] + (widgetB - leftLine[2] - 27) / 2, 40,
						27, canvas, paint, 0xFFFFFFFF, 0xFF000000, 0);
	}

	/**
	 * Divides the list area into four equal rows. For example, with widgetT 60, leftLine[2] 360
	 * and rightDisH 12, the row height is 72 and row 1 spans y 144 to 204, which leaves a 12 px
	 * gap before the next row.
	 */
	private void onDrawRight(Canvas canvas, Paint paint) {
		if (auctionList != null) {
			int height = (leftLine[2] - widgetT - rightDisH) / 4;
			for (byte index = 0; index < auctionList.length; index++) {
				onDrawAuctionInfo(canvas, paint, widgetCenter + rightDisW,
						widgetT + rightDisH + height * index, widgetR
								- rightDisW, widgetT + rightDisH + height
								* (index + 1) - rightDisH, index);
			}
		}else if (!isLoading) {
			Tool.getInstance().drawRectString(sousuoTitle[sousuoTextType], widgetCenter, 0, Data.VIEW_WIDTH-widgetCenter, Data.VIEW_HEIGHT, canvas, paint, 0xFFFFFFFF, 0xFF000000, 0);
		}
	}

	/**
	 * Hit-tests the same rectangles that onDrawRight draws and acts only on ACTION_UP, so the
	 * selection changes when the finger lifts.
	 */
	private void onTouchAuctionIndex(int pointX, int pointY, int type) {
		if (type == MotionEvent.ACTION_UP && auctionList != null) {
			int height = (leftLine[2] - widgetT - rightDisH) / 4;
			for (byte index = 0; index < auctionList.length; index++) {
				int x = widgetCenter + rightDisW;
				int y = widgetT + rightDisH + height * index;
				int width = widgetR - rightDisW;
				int height2 = widgetT + rightDisH + height * (index + 1)
						- rightDisH;
				if (pointY < height2 && pointY > y && pointX > x
						&& pointX < width) {
					// A second tap on the selected entry opens its menu
					if (auctionIndex == index) {
						if (menuText == null) {
							menuText = new String[] { "\u67e5\u770b", "\u8d2d\u4e70" };
						}
						if (menuOption == null) {
							// These values are what Widget_FrameMenu.onTouchEvent returns to
							// onTouchEvent: 0 sends a view-info request and 1 sends a buy request.
							menuOption = new byte[] { 0, 1 };
						}
						infoText = null;
						infoText = new String[] { auctionList[index].itemName,
								"\u7269\u54c1\u6570\u91cf\uff1a" + auctionList[index].Count,
								priceTypeName[auctionList[index].priceType]
										+ auctionList[index].fixedPrice };
						// The menu opens at the touch point; while it shows, onTouchEvent routes
						// every touch to it.
						Widget_FrameMenu.getInstance().Init(infoText, menuText,
								menuOption, pointX, pointY);
					} else {
						auctionIndex = index;
					}
					return;
				}
			}
		}
	}

	/**
	 * Handles the quality group under leftLine[0], the same way onTouchBottonUp handles the type
	 * group.
	 */
	private boolean onTouchBottonCenter(int pointX, int pointY, int type) {
		switch (type) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			for (byte index = 0; index < bottonText[1].length; index++) {
				int x = widgetL
						+ leftDisW
						+ (index % 3)
						* (botton[0].getWidth() + leftDisW);
				int y = leftLine[0]
						+ (leftDisH << 1)
						+ fontH
						+ (index / 3)
						* (botton[0].getHeight() + leftDisH);
				int width = x + botton[0].getWidth();
				int height = y + botton[0].getHeight();
				// A hit returns early, so buttons after it keep their state. Each miss before the
				// hit clears that button's press flag and resets tempBotton to -1.
				if (pointX > x && pointX < width && pointY > y
						&& pointY < height) {
					itemTypeBotton[1][index] = 1;
					tempBotton[1] = index;
					return true;
				} else {
					tempBotton[1] = -1;
					itemTypeBotton[1][index] = 0;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (tempBotton[1] != -1) {
				itemType[1] = tempBotton[1];
				itemTypeBotton[1][tempBotton[1]] = 0;
				tempBotton[1] = -1;
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Handles the level group under leftLine[1], the same way onTouchBottonUp handles the type
	 * group.
	 */
	private boolean onTouchBottonDown(int pointX, int pointY, int type) {
		switch (type) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			for (byte index = 0; index < bottonText[2].length; index++) {
				int x = widgetL
						+ leftDisW
						+ (index % 3)
						* (botton[0].getWidth() + leftDisW);
				int y = leftLine[1]
						+ (leftDisH << 1)
						+ fontH
						+ (index / 3)
						* (botton[0].getHeight() + leftDisH);
				int width = x + botton[0].getWidth();
				int height = y + botton[0].getHeight();
				if (pointX > x && pointX < width && pointY > y
						&& pointY < height) {
					itemTypeBotton[2][index] = 1;
					tempBotton[2] = index;
					return true;
				} else {
					tempBotton[2] = -1;
					itemTypeBotton[2][index] = 0;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (tempBotton[2] != -1) {
				itemType[2] = tempBotton[2];
				itemTypeBotton[2][tempBotton[2]] = 0;
				tempBotton[2] = -1;
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Handles the type group under widgetT. DOWN and MOVE track which button is under the finger
	 * and return true to consume the touch; UP commits that button as the group's selection.
	 */
	private boolean onTouchBottonUp(int pointX, int pointY, int type) {
		switch (type) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			for (byte index = 0; index < bottonText[0].length; index++) {
				int x = widgetL
						+ leftDisW
						+ (index % 3)
						* (botton[0].getWidth() + leftDisW);
				int y = widgetT
						+ (leftDisH << 1)
						+ fontH
						+ (index / 3)
						* (botton[0].getHeight() + leftDisH);
				int width = x + botton[0].getWidth();
				int height = y + botton[0].getHeight();
				if (pointX > x && pointX < width && pointY > y
						&& pointY < height) {
					itemTypeBotton[0][index] = 1;
					tempBotton[0] = index;
					return true;
				} else {
					tempBotton[0] = -1;
					itemTypeBotton[0][index] = 0;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (tempBotton[0] != -1) {
				itemType[0] = tempBotton[0];
				itemTypeBotton[0][tempBotton[0]] = 0;
				tempBotton[0] = -1;
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Arrow hit zones are 70 px wide, from 20 to 90 px either side of the right panel's centre,
	 * and only count below leftLine[2].
	 */
	private boolean onTouchPageChange(int pointX, int pointY, int type) {
		int left = widgetCenter + ((widgetR - widgetCenter) / 2);
		switch (type) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (pointY>leftLine[2]) {
				if (pointX>left+20 && pointX<left+90) {
					// At the last page, or on page 1 for the previous arrow, the touch is still
					// consumed but no arrow is armed, so releasing it sends nothing.
					if (pageIndex>=pageCount) {
						return true;
					}
					pageBotton = 2;
					return true;
				}
				if (pointX>left-90 && pointX<left-20) {
					if (pageIndex==1) {
						return true;
					}
					pageBotton = 1;
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (pageBotton != 0) {
				switch (pageBotton) {
				case 1:
					// pageIndex changes locally right away; InitAuctionList later overwrites it
					// with the page number the server reports.
					pageIndex--;
					break;
				case 2:
					pageIndex++;
					break;
				}
				AuctionModel.getInstance().SendAuctionQuery((byte)(itemType[0]+1), itemType[1], itemType[2], pageIndex, searchType);
				pageBotton = 0;
				return true;
			}
			break;
		default:
			break;
		}
		// Any event that is not consumed clears the armed arrow, so sliding off an arrow and
		// releasing sends no page turn.
		pageBotton = 0;
		return false;
	}

	private boolean onTouchSouSuo(int pointX, int pointY, int type) {
		switch (type) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (pointY > leftLine[2]) {
				// Column is computed as (x - leftDisW/2) / (bottonW + leftDisW). For example, with
				// leftDisW 10 and bottonW 80, x 50 gives column 0 and x 200 gives column 2.
				if (pointX < widgetCenter) {
					sousuoIndex = (pointX - leftDisW / 2)
							/ (bottonW + leftDisW);
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// Search buttons sit in columns 0 and 2
			if( sousuoIndex!=0 && sousuoIndex!=2 ) break;
			if (sousuoIndex==2) {
				sousuoIndex = 1;
			}
			// Column 2 was mapped to 1 just above, so searchType ends up 0 or 1. A new search
			// always restarts at page 1.
			searchType =sousuoIndex;
			pageIndex = 1;
			// The search sends the type filter shifted up by one, as the page-turn query does.
			AuctionModel.getInstance().SendAuctionQuery((byte)(itemType[0]+1), itemType[1], itemType[2], pageIndex, searchType);
			DebugConfig.DEBUG("\u7c7b\u578b-->"+(itemType[0]+1));
			DebugConfig.DEBUG("\u54c1\u8d28-->"+itemType[1]);
			DebugConfig.DEBUG("\u7b49\u7ea7-->"+itemType[2]);
			// Marks that a search has been sent, so an empty reply shows the second prompt, and
			// sets isLoading, which blocks further touches until a reply clears it.
			sousuoTextType = 1;
			isLoading = true;
			break;
		default:
			break;
		}
		// Reached on every UP and on unmatched moves. The method returns false even after sending
		// a search, so the same ACTION_UP still reaches the later handlers in onTouchEvent.
		sousuoIndex = -1;
		return false;
	}

	/**
	 * Resources are created only when null, so repeated calls reuse them, while the layout and
	 * paging state are recomputed on every call. If a load throws, the catch skips the remaining
	 * steps, including setting isShow.
	 */
	public void Init() {
		try {
			if (botton == null) {
				botton = new Bitmap[2];
				botton[0] = Tool.getInstance().loadBitmap("alert/6.png");
				botton[1] = Tool.getInstance().loadBitmap("alert/7.png");
			}
			if (icon == null) {
				icon = new Bitmap[2];
				for (int i = 0; i < icon.length; i++) {
					icon[i] = Tool.getInstance().loadBitmap(
							"mail/" + (i + 6) + ".png");
				}
			}
			if (titleLine == null) {
				titleLine = Tool.getInstance().loadBitmap("alert/15.png");
			}
			if (bottonText == null) {
				bottonText = new String[][] { { "\u6b66\u5668", "\u88c5\u5907", "\u7269\u54c1", "\u6750\u6599" },
						{ "\u5168\u90e8", "\u7075\u5668", "\u5b9d\u5668", "\u9053\u5668", "\u4ed9\u5668", "\u795e\u5668" },
						{ "\u5168\u90e8", "1~10\u7ea7", "11~20\u7ea7", "21~30\u7ea7", "31~40\u7ea7", "41~50\u7ea7" } };
			}
			if (leftTitle == null) {
				leftTitle = new String[] { "\u7269\u54c1\u79cd\u7c7b", "\u7269\u54c1\u54c1\u8d28", "\u7269\u54c1\u7b49\u7ea7" };
			}
			if (sousuoTitle == null) {
				sousuoTitle = new String[] { "\u8bf7\u9009\u62e9\u641c\u7d22\u7c7b\u578b", "\u672a\u627e\u5230\u7b26\u5408\u7684\u7269\u54c1" };
			}
			if (title == null) {
				title = new String[] { "\u7ade\u62cd\u7269\u54c1", "\u641c\u7d22\u7269\u54c1" };
			}
			if (auctionTitle == null) {
				auctionTitle = "\u5269\u4f59\u65f6\u95f4\uff1a";
			}
			if (priceTypeName == null) {
				priceTypeName = new String[] { "\u94f6\u5e01:", "\u5143\u5b9d:" };
			}
			if (sousuo == null) {
				sousuo = new String[] { "\u94f6\u5e01\u641c\u7d22", "\u5143\u5b9d\u641c\u7d22" };
			}
			if (itemTypeBotton == null) {
				itemTypeBotton = new byte[bottonText.length][];
				for (int i = 0; i < bottonText.length; i++) {
					itemTypeBotton[i] = new byte[bottonText[i].length];
				}
			}
			if (itemType == null) {
				itemType = new byte[3];
			}
			if (tempBotton == null) {
				tempBotton = new byte[] { -1, -1, -1 };
			}
			if (leftLine == null) {
				leftLine = new int[3];
			}
			widgetL = 0;
			widgetR = Data.VIEW_WIDTH;
			// The left panel is exactly as wide as the title-line bitmap.
			widgetCenter = widgetL + titleLine.getWidth();
			widgetT = 42 + titleLine.getHeight();
			widgetB = Data.VIEW_HEIGHT;
			leftDisH = 4;
			// Splits the left panel's width, less its 6 px of borders, into three buttons and four
			// equal gaps. For example, with a 300 px panel and 80 px buttons, the gap is (300 - 6
			// - 240) / 4 = 13.
			leftDisW = (widgetCenter - 2 - widgetL - 4 - botton[0]
					.getWidth()
					* 3) / 4;
			fontH = 16;
			// Each filter section is one title row, two button rows and four vertical gaps high;
			// with 30 px buttons that is 16 + 60 + 16 = 92 px per section.
			leftLine[0] = widgetT + fontH + (botton[0].getHeight() << 1)
					+ (leftDisH << 2);
			leftLine[1] = leftLine[0] + fontH + (botton[0].getHeight() << 1)
					+ (leftDisH << 2);
			leftLine[2] = leftLine[1] + fontH + (botton[0].getHeight() << 1)
					+ (leftDisH << 2);
			rightDisH = 12;
			rightDisW = 20;
			sousuoTextType = 0;
			pageIndex = 1;
			pageCount = 1;
			sousuoIndex = -1;
			isShow = true;
			bottonW = botton[0].getWidth();
			bottonH = botton[0].getHeight();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called with a server reply. A null list clears the results, which makes onDrawRight show the
	 * prompt selected by sousuoTextType.
	 */
	public void InitAuctionList(AuctionInfoBody[] auctionList, int pageIndex, int pageCount) {
		this.pageIndex = pageIndex;
		this.pageCount = pageCount;
		this.auctionList = null;
		auctionImage = null;
		if (auctionList != null) {
			this.auctionList = auctionList;
			auctionImage = new Bitmap[auctionList.length];
			for (int i = 0; i < auctionList.length; i++) {
				try {
					// Each item's image is loaded by its image id. A failure is printed and leaves
					// that slot null, and the remaining items still load.
					auctionImage[i]= Tool.getInstance().loadBitmap("item/" + auctionList[i].itemImageId + "_1.png");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Clearing this here re-enables touches after a search or page turn.
		isLoading = false;
	}

	public void Release() {
		isShow = false;
		auctionList = null;
		spriteXml = null;
		botton = null;
		icon = null;
		auctionImage = null;
		titleLine = null;
		bottonText = null;
		title = null;
		auctionTitle = null;
		leftTitle = null;
		sousuo = null;
		infoText = null;
		menuText = null;
		menuOption = null;
		leftLine = null;
		itemTypeBotton = null;
		itemType = null;
		tempBotton = null;
		instance = null;
		priceTypeName = null;
	}
	
	
	/**
	 * Clears loading, shows the text currently held by AuctionModel as an alert, and applies the
	 * attribute sync to the current character only when msgId is 0.
	 */
	public void buyResponse(byte msgId,SynAttriButeBody SyncAttri)
	{
		isLoading = false;
		Widget_Alert.getInstance().addInfo((byte)0, "\u63d0\u793a", AuctionModel.getInstance().info);
		if(msgId==0)
			GameInfo.getInstance().currentCharacter.dealAttribute(SyncAttri);
	}

	/**
	 * Draw order sets the layering: panel, dividers, filters, page bar, list, then the loading
	 * animation and the menu on top.
	 */
	public void onDraw(Canvas canvas, Paint paint) {
		if (isShow) {
			try {
				Widget_Common.getInstance().drawBlack(canvas, paint, widgetL, 0,
						widgetR, widgetB, false, title[0]);
				onDrawBlack(canvas, paint);
				onDrawLeft(canvas, paint);
				onDrawPageBotton(canvas, paint);
				onDrawRight(canvas, paint);
				onDrawLoad(canvas, paint);
				if (Widget_FrameMenu.isShow) {
					Widget_FrameMenu.getInstance().onDraw(canvas, paint);
				}
			} catch (Exception e) {
				// Only prints when the panel is still shown, so an exception thrown after Release
				// has nulled the fields goes unreported.
				if (isShow) {
					e.printStackTrace();
				}
			}
		}
	}

	public void onTouchEvent(MotionEvent event) {
		if (isShow) {
			try {
				if (Widget_FrameMenu.isShow) {
					// While the menu is open, every touch goes to it, and the chosen option acts
					// on the row at auctionIndex.
					switch (Widget_FrameMenu.getInstance().onTouchEvent(event)) {
					case 0:
						AuctionModel.getInstance().SendAuctionViewInfo(auctionList[auctionIndex].id);
						break;
					case 1:
					{
						AuctionModel.getInstance().SendAuctionBuction(auctionList[auctionIndex].id,(byte) 1, auctionList[auctionIndex].fixedPrice);
						// Sets isLoading, which blocks list touches until buyResponse clears it.
						isLoading = true;
					}
						break;
					default:
						break;
					}
				} else {
					int x = (int) event.getX();
					int y = (int) event.getY();
					int type = event.getAction();
					// The exit check runs before the loading check, so the panel can be closed
					// even while a request is pending.
					if (Widget_Common.getInstance().isExit(x, y, type)) {
						Release();
					} else if (!isLoading) { 
						// The handlers run in order, and the first one that returns true consumes
						// the event; only a touch none of them claims reaches the result list.
						if (!onTouchSouSuo(x, y, type) // search
								&& !onTouchBottonUp(x, y, type) // item type
								&& !onTouchBottonCenter(x, y, type) // item quality
								&& !onTouchBottonDown(x, y, type) // item level
								&& !onTouchPageChange(x, y, type) // page turn
						) {
							onTouchAuctionIndex(x, y, type);
						}
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
