/*
 * Shows a modal, scrollable list of role titles with a two-entry popup menu for acting on the
 * selected title. Init loads bitmaps, lays out the frame, sets the loading state and asks
 * RoleModel for the list. setData then delivers the rows and ends loading. onDraw draws the frame,
 * the column header, the clipped rows, the scroll bar, the menu and a loading spinner. onDraw's
 * header step also records listtop and listbottom, and the list step records startTop.
 * onTouchTitleIndex reads all three to map a tap to a row, so row hits rely on at least one
 * earlier draw.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;
import android.view.MotionEvent;

import elnofen.data.Data;
import elnofen.data.role.XmlSpriteInfo;
import elnofen.model.RoleModel;
import elnofen.network.command.response.body.RoleTitleListBody;
import elnofen.tool.Tool;

public class Widget_TitleList {
	/**
	 * Set by Init and cleared by Release; onDraw draws nothing while it is false.
	 */
	public static boolean isShow = false;

	private Widget_Scrol scrol = null;
	private RoleTitleListBody[] titleBody = null;
	private XmlSpriteInfo spriteXml = null;
	private Bitmap[] botton = null;
	private Bitmap selectLine = null;
	private String[] menuText = null;
	private boolean isLoading, isMenu;
	private String[] titleT = null;
	private String title = null;

	/**
	 * -1 means no menu entry is highlighted.
	 */
	private byte menuIndex;
	/**
	 * left/top/right/bottom frame the panel (set in Init), listtop/listbottom and startTop are
	 * refreshed on every draw, viewH is the row pitch and rollW the scroll-bar strip width.
	 */
	private int titleIndex, startTop, listtop, listbottom, menuLeft, menuTop,
			menuRight, menuBottom, left, top, right, bottom, viewW, viewH,
			rollW;

	private static Widget_TitleList instance = null;

	/**
	 * Lazily created; Release clears instance, so the next call builds a fresh object that needs
	 * Init again.
	 */
	public static Widget_TitleList getInstance() {
		if (instance == null) {
			instance = new Widget_TitleList();
		}
		return instance;
	}

	/**
	 * The loading sprite is created on first use and released and cleared in Release.
	 */
	private XmlSpriteInfo getLoading() {
		if (spriteXml == null) {
			spriteXml = new XmlSpriteInfo("load", "loading.dat");
		}
		return spriteXml;
	}

	/**
	 * Sizes the menu from the button bitmap and anchors it at the touch point. Width is button
	 * width + 20, height is entries * (button height + 10) + 10. For example, with two 40px
	 * buttons maxH = 110. A touch at y=700 on a 720px view gives bottom 810, which is clamped to
	 * 716, so top becomes 606: the menu shifts up rather than shrinking.
	 */
	private void gotoMenu(int x, int y) {
		try {
			if (botton == null) {
				botton = new Bitmap[2];
				botton[0] = Tool.getInstance().loadBitmap("alert/6.png");
				botton[1] = Tool.getInstance().loadBitmap("alert/7.png");
			}
			int maxW = botton[0].getWidth() + 20;
			int maxH = menuText.length * (botton[0].getHeight() + 10) + 10;

			menuRight = x + maxW;
			menuBottom = y + maxH;
			menuBottom = menuBottom > Data.VIEW_HEIGHT - 4 ? Data.VIEW_HEIGHT - 4
					: menuBottom;
			menuLeft = menuRight - maxW;
			menuTop = menuBottom - maxH;
			menuIndex = -1;
			isMenu = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The exit zone is a 50x50 square in the frame's top-right corner, and it fires only on finger
	 * lift.
	 */
	private boolean isExit(int x, int y, int action) {
		if (action == MotionEvent.ACTION_UP && x > right - 50 && x < right
				&& y > top && y < top + 50) {
			return true;
		}
		return false;
	}

	private void onDrawMenu(Canvas c, Paint p) {
		if (isMenu) {
			Widget_Common.getInstance().drawFrame(c, p, menuLeft, menuTop,
					menuRight, menuBottom);
			// Entries step by fontH + 10 from menuTop + 10, the same pitch that onTouchMenu
			// divides by.
			int fontH = botton[0].getHeight();

			p.setTextSize(22);
			for (int i = 0; i < menuText.length; i++) {
				// The highlighted entry uses the second button bitmap.
				c.drawBitmap(botton[menuIndex == i ? 1 : 0], menuLeft + 10,
						menuTop + 10 + (fontH + 10) * i, p);
				Tool.getInstance().drawRectString(
						menuText[i],
						menuLeft,
						menuTop + 10 + (fontH + 10) * i,
						(menuRight - menuLeft),
						fontH,
						c,
						p,
						-1,
						-16777216,
						0);
			}
		}
	}

	/**
	 * The scroller is built on the first draw, with content height rows * viewH; later draws reuse
	 * it until Release clears it.
	 */
	private void onDrawRoll(Canvas c, Paint p, int x, int y, int w, int h) {
		if (scrol == null) {
			int maxH = titleBody.length * viewH;
			scrol = new Widget_Scrol(x, y + 30, maxH, h - y, h - y - 60);
		}
		scrol.onDraw(c, p);
	}

	private void onDrawTitleList(Canvas c, Paint p, int x, int y, int w, int h) {
		if (isLoading || titleBody == null) {
			return;
		}
		// Clips to the list area so rows scrolled above or below it are cut off; the full-view
		// clip is restored below so the scroll bar and menu are drawn unclipped.
		c.clipRect(x, y, w, h, Region.Op.REPLACE);
		p.setTextSize(18);
		// Kept in a field so touch handling can add the same scroll offset when mapping y to a
		// row.
		startTop = scrol == null ? 0 : (int) scrol.startTop();
		for (int i = 0; i < titleBody.length; i++) {
			if (titleBody[i] == null) {
				continue;
			}
			// The selection bar is drawn before the text so the text lies on top of it.
			if (titleIndex == i) {
				c.drawBitmap(selectLine, x, y + viewH * i + 4 - startTop, p);
			}
			// The three columns at x+20, x+140 and x+260 line up with the header labels, which
			// onDrawTitleT places at 120px steps from x+20. Each text baseline sits 14px above the
			// bottom of its row.
			Tool.getInstance().drawText(
					titleBody[i].title,
					c,
					p,
					x + 20,
					y + (i + 1) * viewH - 14 - startTop,
					-1,
					-16777216);
			Tool.getInstance().drawText(
					titleBody[i].type,
					c,
					p,
					x + 140,
					y + (i + 1) * viewH - 14 - startTop,
					-1,
					-16777216);
			Tool.getInstance().drawText(
					titleBody[i].createTime,
					c,
					p,
					x + 260,
					y + (i + 1) * viewH - 14 - startTop,
					-1,
					-16777216);
		}
		c.clipRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT, Region.Op.REPLACE);
		// The scroll bar occupies the rollW-wide strip just right of the list.
		onDrawRoll(c, p, w, y, w + rollW, h);
	}

	/**
	 * Must run before onDrawTitleList, because that call is passed listtop and listbottom, which
	 * are set here as 10px inside the given vertical bounds.
	 */
	private void onDrawTitleT(Canvas c, Paint p, int x, int y, int w, int h) {
		listtop = y + 10;
		listbottom = h - 10;
		p.setTextSize(20);
		Widget_Common.getInstance().drawLineW(c, p, x, y, w);
		for (int i = 0; i < titleT.length; i++) {
			Tool.getInstance().drawText(
					titleT[i],
					c,
					p,
					x + 20 + i * 120,
					y - 6,
					-1,
					-16777216);
		}
	}

	/**
	 * Returns true whenever the menu is open, so the touch never reaches the list. Down or move
	 * outside the menu closes it. Inside, the entry is (y - menuTop - 10) / (button height + 10);
	 * with 40px buttons, y = menuTop + 65 gives 55 / 50 = 1, the second entry. On finger lift, the
	 * highlighted entry's index is sent together with the selected title.
	 */
	private boolean onTouchMenu(int x, int y, int action) {
		if (!isMenu) {
			return false;
		} else {
			switch (action) {
				case MotionEvent.ACTION_DOWN :
				case MotionEvent.ACTION_MOVE :
					if (x > menuLeft && x < menuRight && y > menuTop + 10
							&& y < menuBottom) {
						menuIndex = (byte) ((y - menuTop - 10) / (botton[0]
								.getHeight() + 10));
						// The gap below the last entry maps past the end and becomes -1.
						menuIndex = menuIndex < menuText.length
								? menuIndex
								: -1;
					} else {
						menuIndex = -1;
						isMenu = false;
					}
					break;
				case MotionEvent.ACTION_UP :
					if (menuIndex != -1) {
						RoleModel.getInstance().SendRoleTitleControl(
								menuIndex,
								titleBody[titleIndex].title);
						isMenu = false;
					}
					break;
			}
		}
		return true;
	}

	/**
	 * The row is (y - listtop + startTop) / viewH. For example, with viewH 50, listtop 100,
	 * startTop 30 and y = 180, the row is 110 / 50 = 2. Tapping the already selected row opens the
	 * menu there, and tapping any other row only selects it.
	 */
	private void onTouchTitleIndex(int x, int y, int action) {
		if (action == MotionEvent.ACTION_UP
				&& titleBody != null
				&& x > left
				&& x < right - rollW
				&& y > listtop
				&& y < listbottom) {
			int t = (y - listtop + startTop) / viewH;
			// Taps below the last row are ignored.
			if (t < titleBody.length) {
				if (t == titleIndex) {
					gotoMenu(x, y);
				} else {
					titleIndex = t;
				}
			}
		}
	}

	public void Init() {
		try {
			// Each resource loads only when null, because Release nulls them all before a later
			// Init.
			if (selectLine == null) {
				selectLine = Tool.getInstance().loadBitmap("alert/10.png");
			}
			if (titleT == null) {
				titleT = new String[] { "称号", "类型", "获得时间" };
			}
			if (menuText == null) {
				menuText = new String[] { "显示", "删除" };
			}
			if (title == null) {
				title = "角色称号";
			}

			// The row pitch is the selection bar's height plus 10px of spacing.
			viewW = selectLine.getWidth();
			viewH = selectLine.getHeight() + 10;
			rollW = 45;

			// Centres the list, scroll strip and 20px margin horizontally, with right mirroring
			// left. For example, with VIEW_WIDTH 800 and viewW 600: (800 - 600 - 45 - 20) >> 1 =
			// 67, so right = 733.
			left = (Data.VIEW_WIDTH - viewW - rollW - 20) >> 1;
			top = 20;
			right = Data.VIEW_WIDTH - left;
			bottom = Data.VIEW_HEIGHT - top;

			// Stays true until setData; meanwhile the spinner shows and every touch except exit is
			// dropped.
			isLoading = true;

			isShow = true;

			RoleModel.getInstance().SendRoleTitleList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops all state, including the singleton, so callers must fetch a new instance and call Init
	 * to show the list again.
	 */
	public void Release() {
		isShow = false;

		titleBody = null;

		if (spriteXml != null) {
			spriteXml.Release(false);
			spriteXml = null;
		}
		if (scrol != null) {
			scrol.Release();
			scrol = null;
		}
		botton = null;
		selectLine = null;
		menuText = null;
		titleT = null;
		title = null;

		instance = null;
	}

	/**
	 * The draw order matters: the header sets the list bounds used next, and the menu and spinner
	 * are drawn over the list.
	 */
	public void onDraw(Canvas c, Paint p) {
		if (!isShow) {
			return;
		}
		try {
			Widget_Common.getInstance().drawBlack(
					c,
					p,
					left,
					top,
					right,
					bottom,
					false,
					title);

			onDrawTitleT(c, p, left + 4, top + 70, right - 4, bottom);

			// The list's right edge stops rollW short of the frame's inner edge, leaving room for
			// the scroll bar.
			onDrawTitleList(c, p, left + 4, listtop, right - 4 - rollW, listbottom);

			onDrawMenu(c, p);

			if (isLoading) {
				getLoading().playAnimation(
						c,
						p,
						Data.VIEW_WIDTH >> 1,
						Data.VIEW_HEIGHT >> 1,
						0);
			}
		} catch (Exception e) {
			// Exceptions are printed only while the widget is still shown.
			if (isShow) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Touches are routed in priority order: exit corner, then loading or open menu (both swallow
	 * the touch), then scroll bar, then row selection.
	 */
	public void onTouchEvent(MotionEvent event) {
		try {
			int x = (int) event.getX();
			int y = (int) event.getY();
			int action = event.getAction();
			if (isExit(x, y, action)) {
				Release();
				return;
			}
			if (isLoading || onTouchMenu(x, y, action)) {
				return;
			}

			if (titleBody != null
					&& scrol != null
					&& scrol.onTouchEvent(x, y, action)) {
				return;
			}

			onTouchTitleIndex(x, y, action);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Blanks input and requests the list again; the reply is expected through setData, which ends
	 * loading.
	 */
	public void resetList() {
		isLoading = true;
		RoleModel.getInstance().SendRoleTitleList();
	}

	/**
	 * Closes any open menu because its entries refer to the previous rows; a null array makes the
	 * list draw nothing.
	 */
	public void setData(RoleTitleListBody[] data) {
		this.titleBody = data;
		isMenu = false;
		menuIndex = -1;
		isLoading = false;
	}
}
