/*
 * Shows a full-screen overlay of the factions held by FactionModel, with a detail panel for the
 * selected row, a scroll bar, a search field, and search and apply buttons. setData must run
 * first: it sizes the per-row hit rectangles from factionNum, resets the scroll and turns the
 * overlay on. Each onDraw pass redraws every part and refreshes the hit rectangles that
 * onTouchEvent tests, so touches match the last frame drawn. Touches select a row, drag the scroll
 * bar, open a text dialog whose result lands in searchMsg, or on release send a search or an
 * application through FactionModel.
 */
package elnofen.view.widget;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.ralnevan.g13000203.NetGameActivity;
import cn.ralnevan.g13000203.R;

import elnofen.data.Data;
import elnofen.model.FactionModel;
import elnofen.tool.Tool;

public class Widget_FactionQuery {
	static Widget_FactionQuery instance = null;
	public static boolean isShowWidget = false;
	Bitmap[] bitAlert = null;
	/**
	 * Slot 0 loads alert/2.png, slot 1 alert/3.png, and each other slot i loads alert/(i+4).png,
	 * so slots 2 to 13 use files 6 to 17.
	 */
	final int bitCount = 14;
	Widget_AlertBack alertBack = null;
	int startX = 0;
	int startY = 0;
	int showWidth = 0;
	int showHeight = 0;
	int titCount = 0;
	final String[] strLTitle = { "排名", "名称", "声望", "等级" };
	int titleWidth = 0;
	int listWidth = Data.VIEW_WIDTH / 2;
	int listHeight = Data.VIEW_HEIGHT - 46;
	int buttonIndex = -1;
	Rect[] rectButton = null;
	Rect rectSelect = null;
	final String[] strMTitle = { "名称：", "时间：", "帮主：", "人数：" };
	int msgHeight = 0;
	int listsX = 0;
	int listsY = 0;
	/**
	 * The 320-pixel clip in onDrawList shows 40-pixel rows eight at a time, which is why setData
	 * allows scrolling only past eight rows.
	 */
	final int offsetHeight=40;
	Rect[] rectList = null;
	String[] strInfo = null;
	int infoCount = 0;

	private int listSize = 0;
	private int listIndex;
	private String searchMsg = null;
	private int curIndex = 0;
	int barY = 0;
	int moveY = 0;
	boolean isDownBar = false;
	Rect rectBar = null;
	int oldX = 0;
	int oldY = 0;
	int offCount = 0;

	LayoutInflater factory = null;

	public static Widget_FactionQuery getInstance() {
		if (instance == null)
			instance = new Widget_FactionQuery();
		return instance;
	}

	public Widget_FactionQuery() {
		try {
			bitAlert = new Bitmap[bitCount];
			for (int i = 0; i < bitCount; i++) {
				if (i == 0)
					bitAlert[i] = Tool.getInstance().loadBitmap(
							"alert/2.png");
				else if (i == 1)
					bitAlert[i] = Tool.getInstance().loadBitmap(
							"alert/3.png");
				else
					bitAlert[i] = Tool.getInstance().loadBitmap(
							"alert/" + (i + 4) + ".png");
			}
			rectButton = new Rect[2];
			for (int i = 0; i < 2; i++)
				rectButton[i] = new Rect();
			rectSelect = new Rect();
			alertBack = new Widget_AlertBack();
			alertBack.setData(Data.VIEW_WIDTH, Data.VIEW_HEIGHT, true);
			startX = alertBack.startX;
			startY = alertBack.startY;

			showWidth = Data.VIEW_WIDTH;
			// onDrawBack places these copies 2 pixels apart, so with VIEW_WIDTH 800 there are 400
			// copies, the last starting 798 pixels right of startX.
			titCount = Data.VIEW_WIDTH / 2;
			// The field initializers have already run, so with VIEW_WIDTH 800 listWidth is 400 and
			// each of the four columns is 100 pixels.
			titleWidth = listWidth / 4;
			// With VIEW_HEIGHT 480, listHeight is 434 and msgHeight is 217 / 5 = 43 after integer
			// division.
			msgHeight = (listHeight / 2) / 5;

			rectBar = new Rect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onDraw(Canvas g, Paint paint) {
		try {
			if (isShowWidget) {
				onDrawBack(g, paint);
				paint.setTextSize(25);
				Tool.getInstance().drawText("帮派列表", g, paint,
						(int) ((Data.VIEW_WIDTH - paint.measureText("帮派列表")) / 2),
						startY + 30, Color.WHITE, Color.BLACK);
				onDrawTitle(g, paint);
				onDrawInfo(g, paint);
				onDrawList(g, paint);
				onDrawRollBar(g, paint);
				onDrawSelect(g, paint);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onDrawBack(Canvas g, Paint paint) {
		try {
			paint.setColor(Color.argb(173, 85, 106, 120));
			Tool.getInstance()
					.fillRect(g, paint, 0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT);
			paint.setAlpha(255);
			for (int i = 0; i < titCount; i++)
				g.drawBitmap(bitAlert[0], startX + i * 2, startY + 76, paint);
			alertBack.onDraw(g, paint);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onDrawInfo(Canvas g, Paint paint) {
		try {
			if (listIndex >= 0) {
				int x = Data.VIEW_WIDTH / 2 + 7, y = startY + 50, h = 198;
				g.drawBitmap(bitAlert[11], x - 7, y, paint);
				paint.setTextSize(20);
				// x + 403 - (403 + w) / 2 centres text of width w in a 403-pixel strip; the button
				// captions use the same form with 111.
				Tool.getInstance().drawText(
						"帮派详情",
						g,
						paint,
						(int) (x + 403 - (403 + paint.measureText("帮派详情")) / 2),
						y + 21, Color.WHITE, Color.BLACK);
				// Stacks 198 copies 2 pixels apart, a 396-pixel column under the panel header.
				for (int i = 0, p = 0; i < h; i++, p += 2)
					g.drawBitmap(bitAlert[1], x - 5, y + p + 31, paint);
				paint.setColor(Color.WHITE);
				for (int i = 0; i < 4; i++) {
					// rows sit at 60 + msgHeight * i below the panel top
					y += (i == 0 ? 60 : msgHeight);
					g.drawText(strMTitle[i], x + 3, y, paint);
					if (listIndex >= 0) {
						switch (i) {
						case 0:
							g.drawText(FactionModel.getInstance().factionInfo[listIndex].name,
									x + 90, y, paint);
							break;
						case 1:
							g.drawText(FactionModel.getInstance().factionInfo[listIndex].createTime,
									x + 90, y, paint);
							break;
						case 2:
							g.drawText(FactionModel.getInstance().factionInfo[listIndex].owner,
									x + 90, y, paint);
							break;
						case 3:
							g.drawText(String
									.valueOf(FactionModel.getInstance().factionInfo[listIndex].memberNum),
									x + 90, y, paint);
							break;
						}
					}
				}
				// After the four rows, y stands at startY + 50 + 60 + 3 * msgHeight; the tenet
				// lines start 76 pixels below that and step 25 pixels.
				y += 20;
				g.drawBitmap(bitAlert[6], x + 3, y, paint);
				Tool.getInstance().drawText(
						"帮派简介",
						g,
						paint,
						(int) (listWidth
								+ x - (listWidth + paint.measureText("帮派简介")) / 2),
						y + 20, Color.WHITE, Color.BLACK);
				y += 56;
				paint.setTextSize(21);
				// strInfo was wrapped in onTouchEvent at text size 21, the same size set just
				// above, so the lines fit the panel.
				for (int i = 0; i < infoCount; i++)
					g.drawText(strInfo[i], x + 6, y + i * 25, paint);
				x = startX + listWidth;
				y = startY + listHeight;
				// Centres the 111-pixel button in the right half: with listWidth 400, x is startX
				// + 400 + 145.
				x = x + listWidth - (listWidth + 111) / 2;
				if (buttonIndex == 1)
					g.drawBitmap(bitAlert[3], x, y, paint);
				else
					g.drawBitmap(bitAlert[2], x, y, paint);
				paint.setTextSize(20);
				Tool.getInstance().drawText(
						"申请加入",
						g,
						paint,
						(int) (x + 111 - (111 + paint.measureText("申请加入")) / 2),
						y + 26, Color.WHITE, Color.BLACK);
				// Refreshed only while a row is selected, so once listIndex returns to -1 this
				// rectangle keeps its last place, and a press there ends in the warning branch of
				// onTouchEvent.
				rectButton[1].set(x - 10, y - 10, x + 111, y + 45);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onDrawList(Canvas g, Paint paint) {
		try {
			paint.setTextSize(19);
			// Limits the rows to a 320-pixel window under the header; the full-view clip is
			// restored after the loop.
			g.clipRect(startX, startY + 84, startX + listWidth - 50, startY + 84 + 320,
					Region.Op.REPLACE);
			listsX = startX+8;
			// Each scrolled row lifts the list 40 pixels: with curIndex 2, row 0 sits 80 pixels
			// above the window and row 2 at its top.
			listsY = startY+84-curIndex*offsetHeight;
			paint.setColor(Color.WHITE);
			for (int i = 0; i < listSize; i++) {
				// Hit rectangles are refreshed on every draw, so touch tests use the last drawn
				// scroll position; a row outside the clip gets an empty one.
				rectList[i].set(listsX, listsY-5, listsX+listWidth-50, listsY+36);
				if (!rectList[i].intersect(startX, startY + 84, startX + listWidth - 50, startY + 84 + 320))
					rectList[i].setEmpty();
				if (listIndex == i)
					g.drawBitmap(bitAlert[6], listsX, listsY, paint);
				// factionInfo must hold at least listSize entries.
				g.drawText(String.valueOf(FactionModel.getInstance().factionInfo[i].rank), listsX + 4,
						listsY+22, paint);
				String temp = FactionModel.getInstance().factionInfo[i].name;
				g.drawText(temp, listsX + titleWidth * 2
						- (titleWidth + paint.measureText(temp)) / 2 - 30,
						listsY+22, paint);
				temp = FactionModel.getInstance().factionInfo[i].camp;
				g.drawText(temp, listsX + titleWidth * 3
						- (titleWidth + paint.measureText(temp)) / 2 - 30,
						listsY+22, paint);
				g.drawText(
						String.valueOf(FactionModel.getInstance().factionInfo[i].currLevel), listsX
								+ 4 + titleWidth * 3, listsY+22, paint);
				listsY+=offsetHeight;
			}
			g.clipRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT, Region.Op.REPLACE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onDrawRollBar(Canvas g, Paint paint) {
		int x = 0, y = 0;
		try {
			x = Data.VIEW_WIDTH / 2 - 26;
			y = startY + 90;
			Tool.getInstance().drawRegion(g, bitAlert[8], 0, 0, 25,
					24, 3, x - 4, y, paint);
			// The thumb's top moves from y + 24 to y + 264 as barY goes from 0 to 240 along these
			// nine 30-pixel segments.
			for (int i = 0; i < 9; i++)
				g.drawBitmap(bitAlert[7], x, y + 24 + i * 30, paint);
			g.drawBitmap(bitAlert[8], x - 4, y + 24 + 8 * 30 + 30, paint);
			x -= 2;
			y = y + 24 + barY;
			g.drawBitmap(bitAlert[10], x, y, paint);
			// Starts a drag in onTouchEvent when pressed.
			rectBar.set(x - 10, y - 10, x + 40, y + 50);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onDrawSelect(Canvas g, Paint paint) {
		try {
			int x = startX + 5, y = startY + listHeight;
			paint.setColor(Color.argb(100, 0, 0, 0));
			Tool.getInstance().fillRoundRect(g, paint, x, y, listWidth - 116, 41, 4,
					4);
			paint.setAlpha(255);
			g.clipRect(x, y, listWidth + x - 116, y + 41, Region.Op.REPLACE);
			paint.setColor(Color.WHITE);
			// A null searchMsg shows the grey hint, but an empty string from the dialog shows
			// nothing.
			if (searchMsg != null)
				g.drawText(searchMsg, x, y + 25, paint);
			else {
				paint.setColor(Color.rgb(133, 126, 124));
				g.drawText("点击输入搜索内容", x + 5, y + 25, paint);
			}
			g.clipRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT, Region.Op.REPLACE);
			rectSelect.set(x - 10, y - 10, x + 270, y + 44);
			// The field ends at x + listWidth - 116, so the search button starts 1 pixel to its
			// right.
			x = x + listWidth - 115;
			if (buttonIndex == 0)
				g.drawBitmap(bitAlert[3], x, y, paint);
			else
				g.drawBitmap(bitAlert[2], x, y, paint);
			paint.setTextSize(20);
			Tool.getInstance().drawText(
					"搜索",
					g,
					paint,
					(int) (x + 111 - (111 + paint.measureText("搜索")) / 2),
					y + 26, Color.WHITE, Color.BLACK);
			rectButton[0].set(x - 10, y - 10, x + 111, y + 45);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onDrawTitle(Canvas g, Paint paint) {
		try {
			paint.setTextSize(20);
			paint.setColor(Color.WHITE);
			for (int i = 0; i < 4; i++)
				g.drawText(strLTitle[i], startX + 10 + i * titleWidth, startY + 68,
						paint);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onRelease() {
		try {
			for (int i = 0; i < bitCount; i++)
				bitAlert[i] = null;
			bitAlert = null;
			if (alertBack != null) {
				alertBack.onRelase();
				alertBack = null;
			}
			// Clearing the static instance makes the next getInstance build a new object with
			// freshly loaded bitmaps.
			if (instance != null)
				instance = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onTouchEvent(MotionEvent event) {
		try {
			if (isShowWidget) {
				int action = event.getAction();
				int x = 0, y = 0;
				// While the bar is held, each DOWN or MOVE event scrolls exactly one step, however
				// far the finger travelled.
				if (isDownBar) {
					switch (action) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						x = (int) event.getX();
						y = (int) event.getY();
						// At the top, barY is clamped to 0 and curIndex is left unchanged. An
						// unchanged y passes both tests, so the two steps cancel away from the
						// ends.
						if (oldY - y >= 0) {
							barY -= moveY;
							if (barY < 0)
								barY = 0;
							else {
								curIndex -= 1;
								if (curIndex < 0)
									curIndex = 0;
							}
						}
						// With 12 factions, offCount is 4 and moveY is 60, so four downward events
						// take barY from 0 to 240 and curIndex from 0 to 4; a fifth clamps barY
						// and leaves curIndex at 4.
						if (oldY - y <= 0) {
							barY += moveY;
							if (barY > 240)
								barY = 240;
							else {
								curIndex += 1;
								if (curIndex > offCount)
									curIndex = offCount;
							}
						}
						oldX = x;
						oldY = y;
						break;
					case MotionEvent.ACTION_UP:
						isDownBar = false;
						break;
					}
				} else {
					// When alertBack returns true for the touch, the overlay is hidden and the
					// event goes no further.
					if (alertBack.onTouchEvent(event)) {
						isShowWidget = false;
						return;
					}
					switch (action) {
					case MotionEvent.ACTION_DOWN:
						x = (int) event.getX();
						y = (int) event.getY();
						// Only the pressed button is recorded here; its action runs on ACTION_UP,
						// wherever the finger is lifted.
						for (int i = 0; i < 2; i++) {
							if (rectButton[i].contains(x, y)) {
								buttonIndex = i;
								break;
							}
						}
						if (rectSelect.contains(x, y)) {
							showDialog();
							return;
						} else if (rectBar != null && rectBar.contains(x, y)) {
							isDownBar = true;
							return;
						}
						// The wrap width is VIEW_WIDTH minus listWidth minus 20, measured at the
						// size onDrawInfo draws with.
						Paint paint=new Paint();
						if (rectList != null)
							for (int i = 0; i < listSize; i++) {
								// Rows outside the clip window got empty rectangles in onDrawList,
								// so only visible rows can be chosen.
								if (rectList[i].contains(x, y)) {
									listIndex = i;
									if (listIndex != -1){
										paint.setTextSize(21);
										strInfo = Tool.getInstance().StringFormat(
												FactionModel.getInstance().factionInfo[listIndex].tenet,
												Data.VIEW_WIDTH - listWidth - 20, paint);
										infoCount = strInfo.length;
									}
								}
							}
						break;
					case MotionEvent.ACTION_UP:
						switch (buttonIndex) {
						case 0:
							if (searchMsg != null && searchMsg.length() > 0) {
								FactionModel.getInstance().SendFactionQuery(
										(byte) 3, "0", searchMsg);
								searchMsg = null;
							} else
								Widget_Alert.getInstance()
										.addInfo((byte) 0, "警告",
												"输入检索名称");
							break;
						case 1:
							if(listIndex>=0){
								FactionModel.getInstance().SendFactionApplicaiton(FactionModel.getInstance().factionInfo[listIndex].factionId);
								// Resetting listIndex hides the detail panel and the apply button
								// after each application.
								listIndex=-1;
							}else
								Widget_Alert.getInstance().addInfo(
										(byte) 0, "警告", "您至少选一个帮派!");
							break;
						}
						buttonIndex = -1;
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setData() {
		try {
			listSize = -1;
			listIndex = -1;
			setRollBar();
			if (rectList != null) {
				for (int i = 0; i < rectList.length; i++)
					rectList[i] = null;
				rectList = null;
			}
			listSize = FactionModel.getInstance().factionNum;
			// With no factions, isShowWidget keeps its old value and rectList stays null, which
			// onTouchEvent checks.
			if (listSize > 0) {
				rectList = new Rect[listSize];
				for (int i = 0; i < listSize; i++)
					rectList[i] = new Rect();
				if(listSize>8){
					offCount=listSize-8;
					// Spreads the 240-pixel travel over offCount steps: 12 factions give 240 / 4 =
					// 60. Above 248 factions the division gives 0, so rows still scroll one per
					// event while the thumb stays at the top.
					moveY=240/offCount;
				}
				isShowWidget = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setRollBar() {
		offCount = 0;
		moveY = 0;
		curIndex = 0;
		barY = 0;
	}

	public void showDialog() {
		// factory stays non-null while the dialog is open, so more taps on the field open no
		// second dialog; both buttons clear it.
		if (factory == null) {
			factory = LayoutInflater.from(NetGameActivity.instance);
			final View v = factory.inflate(R.layout.input, null);
			final EditText editChart = (EditText) v.findViewById(R.id.text);
			AlertDialog.Builder builder = new AlertDialog.Builder(NetGameActivity.instance);
			builder.setTitle("输入信息");
			builder.setView(v);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// -1 is DialogInterface.BUTTON_POSITIVE; the text, even if empty, replaces
					// searchMsg.
					if (which == -1) {
						try {
							Widget_FactionQuery.this.searchMsg = editChart.getText().toString();
							factory = null;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == -2) {
						try {
							factory = null;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			// With cancelling turned off, the dialog closes only through its two buttons, which
			// are the only places that clear factory.
			builder.setCancelable(false);
			builder.show();
		}
	}
}
