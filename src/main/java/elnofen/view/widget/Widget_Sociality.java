/*
 * Shows a singleton two-tab relationship panel that draws a paged list of roles (name, job, level,
 * status), a scroll bar, a send-mail button and a pop-up action menu, and handles touches for
 * them. Init loads assets, centres an 800×480 layout in the view and asks IMModel for the current
 * tab's list. InitData later copies IMModel's arrays, and rows are drawn only after that. onDraw
 * stores layout values (rollL, rollBT, rollBH, listDisH, infoCoord) that the touch handlers read,
 * so touches depend on an earlier draw. Release drops the assets and the singleton.
 */
package elnofen.view.widget;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.ralnevan.g13000203.NetGameActivity;
import cn.ralnevan.g13000203.R;

import elnofen.data.Data;
import elnofen.model.IMModel;
import elnofen.model.RoleModel;
import elnofen.model.SceneModel;
import elnofen.model.TeamModel;
import elnofen.tool.Tool;

public class Widget_Sociality {

	/**
	 * Gates both onDraw and onTouchEvent; Init sets it and Release clears it.
	 */
	public static boolean isShow;
	private static Widget_Sociality instance = null;

	/**
	 * Because Release nulls the instance, the next call builds a fresh object with every field
	 * reset.
	 */
	public static Widget_Sociality getInstance() {
		if (instance == null) {
			instance = new Widget_Sociality();
		}
		return instance;
	}

	/**
	 * friendPageNum is how many rows are visible at once; the list area's height is split into
	 * that many bands.
	 */
	private static final byte friendPageNum = 4, friendListH = 40;

	/**
	 * Indexes both option and pageText, so it stays 0 or 1.
	 */
	public byte pageIndex;
	public boolean isRoll, isRollDown, isRollUp, isRollOnTouch, isSendMail,
			isSouSuo;

	private Bitmap[] botton = null;
	private Bitmap[] pageBotton = null;
	private Bitmap[] rollBotton = null;
	private Bitmap rollBack = null;
	private Bitmap rollBot = null;
	private Bitmap tiao = null;
	private String[] menuString = null;
	private String[] pageText = null;
	private String[] titleText = null;
	private String[] stateText = null;
	private String[] bottonText = null;
	private String sousuo = null;
	/**
	 * X positions of the four columns, recomputed on every list draw.
	 */
	private int[] infoCoord = null;

	/**
	 * uiL..uiB bound the centred panel; the roll* values are scroll-bar geometry written by
	 * onDrawRoll and read back by the touch handlers.
	 */
	private int uiL, uiT, uiR, uiB, menuW, menuH, rollW, rollL, rollT, rollH,
			rollBT, rollBH, rollY, listDisH;
	/**
	 * Pixels of thumb travel per row scrolled.
	 */
	private double rollDis;
	/**
	 * Last thumb top during a drag; each move measures from it.
	 */
	int downY;
	public boolean isMenuUI;
	/**
	 * -1 means no selected row or highlighted menu entry; stored as bytes like the row indices.
	 */
	private byte menuIndex, roleIndex;
	/**
	 * Index of the first visible row.
	 */
	private byte startIndex; // 开始

	/**
	 * Relation codes sent to IMModel, indexed by pageIndex, so their order must match the tab
	 * labels in pageText.
	 */
	public static final byte[] option = { 0, // 好友操作码
			3, // 仇家操作码
	};

	/**
	 * Parallel arrays taken by reference from IMModel; only the first list_RoleNum entries are
	 * read.
	 */
	private int[] list_RoleID = null;
	private String[] list_RoleName = null;
	private int[] list_RoleLevel = null;
	private byte[] list_RoleType = null;
	private byte[] list_RoleStatus = null;
	private int list_RoleNum = 0;
	/**
	 * True only after InitData found a non-empty list; onDrawList draws rows only then.
	 */
	public boolean isUpData = false;

	/**
	 * Assets are loaded only while null, so repeated calls keep them until Release. Exceptions are
	 * printed and swallowed.
	 */
	public void Init(byte type) {
		try {
			isUpData = false;
			pageIndex = type;

			if (tiao == null) {
				tiao = Tool.getInstance().loadBitmap("sociality/tiao.png");
			}
			if (botton == null) {
				botton = new Bitmap[2];
				botton[0] = Tool.getInstance().loadBitmap("alert/6.png");
				botton[1] = Tool.getInstance().loadBitmap("alert/7.png");
			}
			if (pageBotton == null) {
				pageBotton = new Bitmap[2];
				pageBotton[0] = Tool.getInstance().loadBitmap("alert/28.png");
				pageBotton[1] = Tool.getInstance().loadBitmap("alert/29.png");
			}
			if (rollBotton == null) {
				rollBotton = new Bitmap[2];
				rollBotton[0] = Tool.getInstance().loadBitmap("alert/12.png");
				rollBotton[1] = Tool.getInstance().loadBitmap("alert/13.png");
			}
			if (rollBack == null) {
				rollBack = Tool.getInstance().loadBitmap("alert/11.png");
			}
			if (rollBot == null) {
				rollBot = Tool.getInstance().loadBitmap("alert/14.png");
			}
			if (pageText == null) {
				pageText = new String[] {

				"好友", "仇家", };
			}
			if (titleText == null) {
				titleText = new String[] { "姓名", "职业", "级别", "状态", };
			}
			if (menuString == null) {
				menuString = new String[] { "查看", "私聊", "组队", "删除", "寻径"};
			}
			if (stateText == null) {
				stateText = new String[] {
				
				"在线", "离线", };
			}
			if (bottonText == null) {
				bottonText = new String[] {
				
				"搜索好友", "发送邮件"
						
				};
			}
			if (sousuo == null) {
				sousuo = "请输入名字";
			}
			if (infoCoord == null) {
				infoCoord = new int[4];
			}

			// Centres the panel, e.g. a 1280×720 view gives uiL 240, uiT 120, uiR 1040, uiB 600.
			uiL = (Data.VIEW_WIDTH - 800) >> 1;
			uiT = (Data.VIEW_HEIGHT - 480) >> 1;
			uiR = Data.VIEW_WIDTH - uiL;
			uiB = Data.VIEW_HEIGHT - uiT;

			rollW = rollBotton[0].getWidth();

			menuW = botton[0].getWidth() + 40;
			// Each menu entry takes a button height plus a 20 px gap, plus a 20 px bottom margin;
			// a 50 px button gives 5×70+20 = 370.
			menuH = menuString.length * (botton[0].getHeight() + 20) + 20;

			startIndex = 0;
			roleIndex = -1;
			menuIndex = -1;
			isMenuUI = false;

			isShow = true;

			// Rows appear only after InitData copies the data IMModel then holds.
			IMModel.getInstance().SendRelationListAction(option[pageIndex],
					(byte) 0);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets scrolling to the top. With an empty list the old arrays are kept, but isUpData stays
	 * false, so no rows are drawn.
	 */
	public void InitData(byte type) {
		isUpData = false;
		startIndex = 0;
		list_RoleNum = IMModel.getInstance().list_RoleNum;
		if (list_RoleNum > 0) {
			list_RoleID = IMModel.getInstance().list_RoleID;
			list_RoleName = IMModel.getInstance().list_RoleName;
			list_RoleType = IMModel.getInstance().list_RoleType;
			list_RoleLevel = IMModel.getInstance().list_RoleLevel;
			list_RoleStatus = IMModel.getInstance().list_RoleStatus;
			isUpData = true;
		}
		// The literal 4 matches friendPageNum; scrolling is enabled only when rows exceed one
		// page.
		isRoll = (list_RoleNum <= 4) ? false : true;
	}

	public void Release() {
		isShow = false;

		botton = null;
		pageBotton = null;
		rollBotton = null;
		rollBack = null;
		rollBot = null;
		tiao = null;
		menuString = null;
		pageText = null;
		titleText = null;
		stateText = null;
		bottonText = null;
		sousuo = null;
		infoCoord = null;

		list_RoleName = null;
		list_RoleType = null;
		list_RoleLevel = null;
		list_RoleStatus = null;

		// Cleared so getInstance creates a new panel next time.
		instance = null;
	}

	/**
	 * Draw order puts the menu last so it overlays the list. After Release clears isShow,
	 * exceptions from nulled fields are not printed.
	 */
	public void onDraw(Canvas canvas, Paint paint) {
		if (isShow) {
			try {
				Widget_Common.getInstance().drawBlack(canvas, paint, uiL, uiT,
						uiR, uiB, false, "关系");

				// The y passed is the tab baseline (uiT + 50 + tab height); tabs are drawn just
				// above it.
				onDrawPageBotton(canvas, paint, uiL + 4, uiT + 50
						+ pageBotton[0].getHeight(), uiR - 4);

				onDrawList(canvas, paint, uiL, uiT + 50
						+ pageBotton[0].getHeight() + tiao.getHeight() + 10,
						uiR, uiB - 100);

				onDrawBottom(canvas, paint, uiL, uiB - 100, uiR - 10 - rollW,
						uiB);

				onDrawMenuUI(canvas, paint, (Data.VIEW_WIDTH - menuW) >> 1,
						(Data.VIEW_HEIGHT - menuH) >> 1);

			} catch (Exception e) {
				if (isShow) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Tabs sit side by side, one tab-width apart; the selected tab uses the second bitmap.
	 */
	private void onDrawPageBotton(Canvas canvas, Paint paint, int l, int t, int r) {
		Widget_Common.getInstance().drawLineW(canvas, paint, l, t, r);

		paint.setTextSize(20);
		paint.setColor(Color.WHITE);
		for (int i = 0; i < pageText.length; i++) {
			canvas.drawBitmap(pageBotton[pageIndex == i ? 1 : 0],
					(pageBotton[0].getWidth()) * i + l, t
							- pageBotton[0].getHeight(), paint);
			Tool.getInstance().drawRectString(pageText[i],
					pageBotton[0].getWidth() * i + l, t
							- pageBotton[0].getHeight() + 3,
					pageBotton[0].getWidth(), pageBotton[0].getHeight(), canvas,
					paint, Color.WHITE, Color.BLACK, 0);
		}
	}

	private void onDrawList(Canvas canvas, Paint paint, int l, int t, int r,
			int b) {

		// Drawn first because it sets rollL, which bounds the right edge of each row below.
		onDrawRoll(canvas, paint, r - rollBotton[0].getWidth() - 10, t, r, b);

		canvas.drawBitmap(tiao, ((r - l) - tiao.getWidth()) / 2 + l, t
				- tiao.getHeight() - 10, paint);
		// E.g. a 200 px list area gives 50 px per row.
		listDisH = (b - t) / friendPageNum;
		infoCoord[0] = l + 66;
		infoCoord[1] = infoCoord[0] + 170;
		infoCoord[2] = infoCoord[1] + 160;
		infoCoord[3] = r - 100;

		paint.setTextSize(18);
		for (int i = 0; i < titleText.length; i++) {
			Tool.getInstance().drawRectString(titleText[i], infoCoord[i],
					t - tiao.getHeight() - 10, 40, tiao.getHeight(), canvas,
					paint, Color.WHITE, Color.BLACK, 0);
		}

		if (isUpData) {
			// Draws at most four rows starting at startIndex, and fewer when the list is shorter.
			for (int i = 0; i < Math.min(friendPageNum, list_RoleNum); i++) {
				onDrawListOne(canvas, paint, l, t + listDisH * i, rollL - 10, t
						+ (i + 1) * listDisH, startIndex + i);
			}
		}
	}

	/**
	 * Draws one row as a 40 px frame centred in its band, white-bordered when selected. Job and
	 * status text are looked up through the byte codes stored for the role.
	 */
	private void onDrawListOne(Canvas canvas, Paint paint, int l, int t, int r,
			int b, int index) {
		// Vertical inset that centres the 40 px frame, e.g. a 50 px band gives 5.
		int dis = ((b - t) - 40) >> 1;
		Widget_Common.getInstance().drawFrame(canvas, paint, l + 30, t + dis, r,
				b - dis,
				roleIndex == index ? Color.WHITE : Color.rgb(35, 31, 31));
		String text = "";
		for (int i = 0; i < titleText.length; i++) {
			switch (i) {
			case 0:
				text = list_RoleName[index];
				break;
			case 1:
				text = Data.jobText[list_RoleType[index]];
				break;
			case 2:
				text = list_RoleLevel[index] + "级";
				break;
			case 3:
				text = stateText[list_RoleStatus[index]];
				break;
			}
			paint.setTextSize(18);
			Tool.getInstance().drawRectString(text, infoCoord[i], t,
					(int) paint.measureText(text) + 10, listDisH, canvas, paint,
					Color.WHITE, Color.BLACK, 0);
		}
	}

	/**
	 * Only the mail button (bottonText[1]) is drawn, right-aligned at r and vertically centred in
	 * the bottom strip; it shows the pressed bitmap while isSendMail is set.
	 */
	private void onDrawBottom(Canvas canvas, Paint paint, int l, int t, int r,
			int b) {
		paint.setTextSize(18);
		int h = ((b - t) - botton[0].getHeight()) >> 1;
		canvas.drawBitmap(botton[isSendMail ? 1 : 0], r
				- botton[0].getWidth(), t + h, paint);
		Tool.getInstance().drawRectString(bottonText[1],
				r - botton[0].getWidth(), t + h, botton[0].getWidth(),
				botton[0].getHeight(), canvas, paint, Color.WHITE, Color.BLACK,
				0);
	}

	/**
	 * Besides drawing, it stores geometry for the touch handlers. rollBH is the thumb's travel:
	 * the full height minus both arrow buttons and the thumb.
	 */
	private void onDrawRoll(Canvas canvas, Paint paint, int l, int t, int r,
			int b) {
		rollL = l;
		rollT = t;
		rollH = b - t;
		rollBT = rollT + rollBotton[0].getHeight();
		rollBH = rollH - rollBotton[0].getHeight() * 2 - rollBot.getHeight();
		if (isRoll) {
			// E.g. rollBH 120 with 10 rows leaves 6 hidden rows, giving 20 px per row.
			rollDis = rollBH / (list_RoleNum - 4); // 每滚动一行滑块移动的距离
			// Clips to the track between the arrows while tiling its background, then restores a
			// full-view clip so later drawing is not cut off.
			canvas.clipRect(l, t + rollBotton[0].getHeight(), r, b
					- rollBotton[0].getHeight(), Region.Op.REPLACE);
			for (int i = rollBT; i < (b - rollBotton[0].getHeight()); i += rollBack
					.getHeight()) {
				canvas.drawBitmap(rollBack, l + 4, i, paint);
			}
			canvas.clipRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT,
					Region.Op.REPLACE);
			// The up arrow is drawn through drawRegion from the same bitmap as the down arrow.
			Tool.getInstance().drawRegion(
					canvas,
					rollBotton[isRollUp ? 1 : 0],
					0,
					0,
					rollBotton[0].getWidth(),
					rollBotton[0].getHeight(),
					3,
					l,
					t,
					paint);

			canvas.drawBitmap(rollBotton[isRollDown ? 1 : 0], l, b
					- rollBotton[0].getHeight(), paint);

			// Keeps the thumb inside the track.
			rollY = rollY < rollBT ? rollBT : rollY;
			rollY = rollY > b - rollBot.getHeight() ? b - rollBot.getHeight()
					: rollY;
			canvas.drawBitmap(rollBot, l + 1, rollY, paint);
		}
	}

	/**
	 * Entries stack downward with 20 px gaps; menuIndex picks the pressed bitmap.
	 */
	private void onDrawMenuUI(Canvas canvas, Paint paint, int x, int y) {
		if (isMenuUI) {
			Widget_Common.getInstance().drawFrame(canvas, paint, x, y, x + menuW,
					y + menuH);
			for (int i = 0; i < menuString.length; i++) {
				canvas.drawBitmap(
						botton[menuIndex == i ? 1 : 0], x
								+ 20, y + 20
								+ (botton[0].getHeight() + 20)
								* i, paint);
				Tool.getInstance().drawRectString(menuString[i],
						x + 20,
						y + 20
								+ (botton[0].getHeight() + 20)
								* i, botton[0].getWidth(),
						botton[0].getHeight(), canvas, paint, Color.WHITE,
						Color.BLACK, 0);
			}
		}
	}

	/**
	 * The hit area extends 20 px around the up arrow. On release it scrolls up one row and moves
	 * the thumb, e.g. startIndex 2→1 with rollDis 20 and rollBT 100 gives rollY 120.
	 */
	private boolean onTouchRollUp(int x, int y, int action) {
		boolean result = false;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (x > rollL - 20 && x < rollL + rollW
					+ 20 && y > rollT - 20
					&& y < rollBT) {
				isRollUp = true;
				result = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isRollUp) {
				startIndex--;
				startIndex = startIndex < 0 ? (byte) 0
						: startIndex;
				rollY = (int) (startIndex * rollDis + rollBT);
				isRollUp = false;
			}
			break;
		}
		return result;
	}

	/**
	 * Claims the event only for a press or move on the down arrow. Release returns false, so later
	 * handlers also see that ACTION_UP.
	 */
	private boolean onTouchRollDown(int x, int y, int action) {
		boolean result = true;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (x > rollL - 20 && x < rollL + rollW
					+ 20 && y > rollT + rollH
					- rollBotton[0].getHeight() && y < rollT + rollH
					+ 20) {
				isRollDown = true;
				return result;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isRollDown) {
				startIndex++;
				// Caps the first row at list_RoleNum - 4 so the last page stays full.
				startIndex = (startIndex >= list_RoleNum - 4) ? (byte) (list_RoleNum - 4)
						: startIndex;
				rollY = (int) (startIndex * rollDis + rollBT);
				// At the last page the thumb is pinned to the track bottom, since startIndex ×
				// rollDis may fall short of rollBH.
				rollY = (startIndex == list_RoleNum - 4) ? rollBT + rollBH
						: rollY;
				isRollDown = false;
			}
			break;
		}
		return false;
	}

	/**
	 * Dragging starts only when the press lands on the thumb; each move remaps the thumb position
	 * to startIndex, clamped to [0, list_RoleNum - 4].
	 */
	private boolean onTouchRoll(int x, int y, int action) {
		boolean result = false;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (x > rollL - 20 && x < rollL + rollW
					+ 20 && y > rollY
					&& y < rollY + rollBot.getHeight()) {
				downY = rollY;
				isRollOnTouch = true;
				result = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (isRollOnTouch) {
				// Since downY equals the previous rollY, the thumb top jumps to the finger's y,
				// e.g. rollY 150 and y 170 give 150 + 170 - 150 = 170.
				rollY += y - downY;
				downY = rollY;
				rollY = rollY < rollBT ? rollBT : rollY;
				rollY = rollY > rollBT + rollBH ? rollBT + rollBH : rollY;
				// E.g. rollY 150, rollBT 100, rollDis 20 gives startIndex 2.
				startIndex = (byte) ((rollY - rollBT) / rollDis);
				startIndex = startIndex < 0 ? (byte) 0
						: startIndex;
				startIndex = startIndex >= list_RoleNum - friendPageNum ? (byte) (list_RoleNum - friendPageNum)
						: startIndex;
				result = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isRollOnTouch) {
				isRollOnTouch = false;
				result = true;
			}
			break;
		}
		return result;
	}

	/**
	 * The hit box matches the button from onDrawBottom: centred in the bottom 100 px and
	 * right-aligned at uiR - 10 - rollW. Release with a valid selected row opens mail to that name
	 * and closes the panel; otherwise the button just un-presses.
	 */
	private boolean onTouchSendMail(int x, int y, int action) {
		boolean result = true;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (y > uiB - 100 + ((100 - botton[0].getHeight()) / 2)
					&& y < uiB - ((100 - botton[0].getHeight()) / 2)
					&& x > uiR - 10 - rollW - botton[0].getWidth()
					&& x < uiR - 10 - rollW) {
				isSendMail = true;
				return result;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isSendMail) {
				if (list_RoleNum > 0 && roleIndex >= 0
						&& roleIndex < list_RoleNum) {
					Widget_MailInfo.getInstance().InitSend(
							list_RoleName[roleIndex]);
					Release();
				} else {
					isSendMail = false;
				}
				return result;
			}
			break;
		}
		return false;
	}

	/**
	 * Acts only on release inside the list area, where the row is (y - t) / listDisH + startIndex.
	 * E.g. t 200, listDisH 50, y 310, startIndex 3 gives row 5. A first tap selects the row, a
	 * second tap on it opens the menu, and a tap outside clears the selection.
	 */
	private boolean onTouchRoleIndex(int x, int y, int action) {
		boolean result = false;
		switch (action) {
		case MotionEvent.ACTION_UP:
			int t = uiT + 50 + pageBotton[0].getHeight() + tiao.getHeight()
					+ 10;
			int b = uiB - 100;
			int l = uiL;
			// Stops 50 px short of the scroll bar so taps near it do not select rows.
			int r = rollL - 50;
			if (y > t && y < b && x > l && x < r) {
				byte index = (byte) (((y - t) / listDisH) + startIndex);
				if (index < list_RoleNum) {

					if (roleIndex == index) {
						isMenuUI = true;
						result = true;
					} else {
						roleIndex = index;
						result = true;
					}
				}
			} else {
				roleIndex = -1;
			}
			break;
		}
		return result;
	}

	/**
	 * The tab is (x - uiL - 4) / tab width, e.g. a 120 px tab and an offset of 130 give tab 1.
	 * Switching tabs requests the new list, but the shown rows stay until InitData runs.
	 */
	private boolean onTouchPageIndex(int x, int y, int action) {
		boolean result = false;
		if (y > uiT + 42 && y < uiT + 50 + pageBotton[0].getHeight()
				&& x > uiL + 4 && x < uiR - 4) {
			switch (action) {
			case MotionEvent.ACTION_UP:
				int index = (x - uiL - 4) / pageBotton[0].getWidth();
				if (index < pageText.length) {
					pageIndex = (byte) index;
					IMModel.getInstance().SendRelationListAction(
							option[pageIndex], (byte) 0);
					result = true;
				}
				break;
			}
		}
		return result;
	}

	/**
	 * While the menu is open it consumes every event. A press or move highlights the entry under
	 * the finger and closes the menu when outside the frame; release runs the highlighted action
	 * on the selected row.
	 */
	private boolean onTouchMenuUI(int x, int y, int action) {
		boolean result = false;
		if (isMenuUI) {
			result = true;
			switch (action) {

			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				int l = (Data.VIEW_WIDTH - menuW) >> 1;
				int r = (Data.VIEW_WIDTH + menuW) >> 1;
				int t = (Data.VIEW_HEIGHT - menuH) >> 1;
				int b = (Data.VIEW_HEIGHT + menuH) >> 1;
				if (x > l && x < r && y > t && y < b) {
					// E.g. 50 px buttons and y - t = 95 give (95 - 20) / 70 = 1; a tap in the top
					// 20 px margin truncates toward zero and gives entry 0.
					byte index = (byte) ((y - t - 20)
							/ (botton[0].getHeight() + 20));
					if (index < menuString.length) {
						menuIndex = index;
					}
				} else {
					menuIndex = -1;
					isMenuUI = false;
				}
				break;
			case MotionEvent.ACTION_UP:
				// A release with nothing highlighted leaves the menu open.
				if (roleIndex != -1 && menuIndex != -1) {
					switch (menuIndex) {
					case 0: // 查看
						RoleModel.getInstance().SendRoleLookRoleInfo(
								list_RoleID[roleIndex]);
						break;
					case 1:
						Widget_GameChart.getInstance().setRoleData(
								String.valueOf(list_RoleID[roleIndex]),
								list_RoleName[roleIndex]);
						Widget_GameChart.getInstance().setSendType(
								(byte) 1);
						Widget_GameChart.isShowWidget = true;
						// 完成后返回主界面
						Release();
						break;
					case 2:
						// 组队
						if (roleIndex != -1) {
							TeamModel.getInstance().sendInvietMember(
									list_RoleID[roleIndex]);
						}
						break;
					case 3:// 删除
						// Deletion sends operation 1 with the current tab's relation code, plus
						// the role's name and id.
						byte roleOption = option[pageIndex];
						String rolename = list_RoleName[roleIndex];
						int roleId = list_RoleID[roleIndex];
						IMModel.getInstance().SendRelationOperationAction(
								(byte) 1, roleOption, rolename, roleId);
						break;
					case 4:
						SceneModel.getInstance().SendSceneAutoWalk(
								(byte) 3,
								String.valueOf(list_RoleID[roleIndex]));
						// 寻径
						break;
					}
					roleIndex = -1;
					menuIndex = -1;
					isMenuUI = false;
				}
				break;
			}
		}
		return result;
	}

	/**
	 * Handlers run in priority order, and the first one that returns true ends dispatch. Exit
	 * closes the panel before any other handler runs.
	 */
	public void onTouchEvent(MotionEvent event) {
		if (isShow) {
			try {
				int x = (int) event.getX();
				int y = (int) event.getY();
				int action = event.getAction();
				if (Widget_Common.getInstance().isExit(x, y, action)) {
					Release();
					return;
				}
				if (onTouchMenuUI(x, y, action)) {
					return;
				}
				// Scroll-bar handlers run only when the list has more than one page.
				if (isRoll) {
					if (onTouchRoll(x, y, action)) {
						return;
					}
					if (onTouchRollUp(x, y, action)) {
						return;
					}
					if (onTouchRollDown(x, y, action)) {
						return;
					}
				}
				if (onTouchPageIndex(x, y, action)) {
					return;
				}
				if (onTouchSendMail(x, y, action)) {
					return;
				}
				onTouchRoleIndex(x, y, action);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens a modal name-entry dialog on the activity; OK stores the typed text in sousuo, Cancel
	 * does nothing, and setCancelable(false) blocks dismissing it by other means.
	 */
	public void showDialog() {
		LayoutInflater inflater = LayoutInflater.from(NetGameActivity.instance);
		View view = inflater.inflate(R.layout.dialog, null);
		final EditText text = (EditText) view.findViewById(R.id.text);
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				NetGameActivity.instance);
		builder.setTitle("请输入名字");
		builder.setView(view);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					try {
						sousuo = text.getText().toString();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setCancelable(false);
		builder.show();
	}
}
