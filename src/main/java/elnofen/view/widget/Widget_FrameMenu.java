/*
 * Holds one popup menu: info lines above a row of equally spaced buttons, inside a frame 160
 * pixels tall. Init checks the arrays, loads the button images once, and fixes the frame and the
 * spacing. onDraw paints the menu, and onTouchEvent highlights the button under the finger.
 * Lifting on a highlighted button returns that button's menuOption value; touching outside the
 * frame returns -1. Both call Release, which also drops the shared instance.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import elnofen.data.Data;
import elnofen.tool.Tool;

/**
 * 功能说明：显示一个菜单
 */
public class Widget_FrameMenu {
	private static Widget_FrameMenu instance = null;
	public static boolean isShow = false;

	private int left, top, right, bottom, bottonW, bottonH, disW;
	private byte menuIndex;
	private Bitmap[] botton = null;
	private String[] infoText = null, menuText = null;
	private byte[] menuOption = null;

	/**
	 * 获取Widget_FrameMenu实例
	 * 
	 * @return instance
	 */

	public static Widget_FrameMenu getInstance() {
		if (instance == null)
			instance = new Widget_FrameMenu();
		return instance;
	}

	/**
	 * 设置菜单内容
	 * 
	 * @param infoText
	 *            菜单信息显示
	 * @param menuText
	 *            菜单文字
	 * @param menuOption
	 *            各菜单索引
	 * @param x
	 * @param y
	 */
	public void Init(String[] infoText, String[] menuText, byte[] menuOption,
			int x, int y) {
		try {
			if (menuText == null || menuOption == null
					|| menuText.length != menuOption.length) {
				Release();
				return;
			}
			this.infoText = infoText;
			this.menuText = menuText;
			this.menuOption = menuOption;
			if (botton == null) {
				botton = new Bitmap[2];
				botton[0] = Tool.getInstance().loadBitmap("alert/19.png");
				botton[1] = Tool.getInstance().loadBitmap("alert/20.png");
			}
			bottonW = botton[0].getWidth();
			bottonH = botton[0].getHeight();
			// The width always fits three buttons plus 80 pixels; with 100-pixel buttons, w is
			// 380.
			int w = bottonW * 3;
			w += 80;
			if (x == -1 || y == -1) {
				this.left = (Data.VIEW_WIDTH - w) >> 1;
				this.top = (Data.VIEW_HEIGHT - 160) >> 1;
			} else {
				// Keeps the frame 4 pixels inside the right and bottom edges: on an 800-wide view
				// with w 380, x 500 gives left 416.
				this.left = x + w > Data.VIEW_WIDTH - 4 ? Data.VIEW_WIDTH - w - 4
						: x;
				this.top = y + 160 > Data.VIEW_HEIGHT - 4 ? Data.VIEW_HEIGHT - 164
						: y;
			}
			right = w + left;
			bottom = top + 160;
			// Splits the spare width into equal gaps, one more than the number of buttons: two
			// 100-pixel buttons in 380 give disW 60.
			disW = (right - left - bottonW * menuText.length)
					/ (menuText.length + 1);
			menuIndex = -1;
			isShow = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

	/**
	 * 释放对象
	 */
	public void Release() {
		isShow = false;
		botton = null;
		infoText = menuText = null;
		menuOption = null;
		instance = null;
	}

	/**
	 * 菜单的绘制
	 * 
	 * @param g
	 * @param paint
	 */
	public void onDraw(Canvas g, Paint paint) {
		if (isShow == true)
			try {
				Widget_Common.getInstance().drawFrame(g, paint, left, top, right,
						bottom);
				paint.setTextSize(18);
				paint.setColor(Color.WHITE);
				if (infoText != null)
					for (int i = 0; i < infoText.length; i++)
						g.drawText(infoText[i], left + 16, top + 18 + 16 + i
								* 22, paint);
				paint.setTextSize(16);
				for (byte i = 0; i < menuText.length; i++) {
					g.drawBitmap(botton[menuIndex == i ? 1 : 0], left + disW
							+ (bottonW + disW) * i, bottom - 12 - bottonH, paint);
					Tool.getInstance().drawRectString(
							menuText[i],
							left + disW + (bottonW + disW) * i,
							bottom - 12 - bottonH,
							bottonW,
							bottonH,
							g,
							paint,
							Color.WHITE,
							Color.BLACK,
							0);
				}
			} catch (Exception e) {
				if (isShow)
					e.printStackTrace();
			}
	}

	/**
	 * 菜单的触屏事件
	 * 
	 * @param event
	 * @return 索引
	 */

	public byte onTouchEvent(MotionEvent event) {
		if (isShow) {
			int x = (int) event.getX(), y = (int) event.getY();
			// Any action outside the frame, a move included, closes the menu.
			if (x < left || x > right || y < top || y > bottom) {
				Release();
				return -1;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// The band starts 8 pixels above the buttons, which are drawn at bottom - 12 -
				// bottonH.
				if (y > bottom - 20 - bottonH && y < bottom && x > left + disW
						/ 2 && x < right - disW / 2) {
					// Each slot is bottonW + disW wide and begins half a gap before its button:
					// with disW 60 and bottonW 100, x = left + 200 gives (200 - 30) / 160 = 1.
					menuIndex = (byte) ((x - left - disW / 2) / (bottonW + disW));
					menuIndex = (byte) (menuIndex >= menuText.length ? menuText.length - 1
							: menuIndex);
				} else
					menuIndex = -1;
				break;
			case MotionEvent.ACTION_UP:
				if (menuIndex != -1) {
					// The option is read before Release clears menuOption.
					byte i = menuOption[menuIndex];
					Release();
					return i;
				}
				break;
			}
		}
		return -1;
	}
}
