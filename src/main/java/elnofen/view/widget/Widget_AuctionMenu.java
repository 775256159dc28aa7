/*
 * Shows a centred menu of four stacked buttons for the auction screens. Init sizes the frame from
 * the button bitmap and the label count. Touches highlight the row under the finger. Releasing on
 * a row opens the matching auction widget, or nothing for the last row, and then releases this
 * menu.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import elnofen.data.Data;
import elnofen.tool.Tool;

public class Widget_AuctionMenu {
	public static boolean isShow;
	private static Widget_AuctionMenu instance = null;

	private int left;
	private int top;
	private int right;
	private int bottom;
	private int bottonH;
	private Bitmap[] botton = null;
	private byte bottonIndex;
	private String[] bottonText = null;

	public static Widget_AuctionMenu getInstance() {
		if (instance == null)
			instance = new Widget_AuctionMenu();
		return instance;
	}

	public void Init() {
		try {
			if (botton == null) {
				botton = new Bitmap[2];
				botton[0] = Tool.getInstance().loadBitmap("alert/6.png");
				botton[1] = Tool.getInstance().loadBitmap("alert/7.png");
			}
			if (bottonText == null)
				bottonText = new String[] { "寄拍物品", "竞拍物品", "我的寄拍", "菜单关闭" };

			bottonH = botton[0].getHeight();

			int w = botton[0].getWidth() + 20;
			// Height is 10 px padding plus one button and a 10 px gap per label: with 50 px
			// buttons, 10 + 60 * 4 = 250.
			int h = 10 + (bottonH + 10) * bottonText.length;

			left = (Data.VIEW_WIDTH - w) >> 1;
			top = (Data.VIEW_HEIGHT - h) >> 1;
			right = Data.VIEW_WIDTH - left;
			bottom = Data.VIEW_HEIGHT - top;
			bottonIndex = -1;
			isShow = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void Release() {
		isShow = false;
		botton = null;
		bottonText = null;
		instance = null;
	}

	public void onDraw(Canvas canvas, Paint paint) {
		if (isShow) {
			try {
				Widget_Common.getInstance().drawFrame(canvas, paint, left, top,
						right, bottom);
				for (int i = 0; i < bottonText.length; i++) {
					Tool.getInstance().drawRectBitmapString(
							botton[bottonIndex == i ? 1 : 0], bottonText[i],
							left + 10, top + 10 + (bottonH + 10) * i, canvas,
							paint, -1, -16777216,
							18);
				}
			} catch (Exception e) {
				if (isShow)
					e.printStackTrace();
			}
		}
	}

	public void onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (x > left && x < right && y > top && y < bottom) {
				// With that 60 px pitch, y - top = 130 gives row 2; the bottom padding can give 4,
				// which is clamped to the last row.
				bottonIndex = (byte) ((y - top) / (bottonH + 10));
				bottonIndex = (byte) (bottonIndex < bottonText.length ? bottonIndex
						: bottonText.length - 1);
				return;
			}
			break;
		case MotionEvent.ACTION_UP:
			// Row 3 opens nothing, so it only closes the menu.
			if (bottonIndex != -1) {
				switch (bottonIndex) {
				case 0:
					Widget_Auction_Sell.getInstance().Init();
					break;
				case 1:
					Widget_Auction_Buy.getInstance().Init();
					break;
				case 2:
					Widget_Auction_MyAuctioin.getInstance().Init();
					break;
				}
				Release();
				return;
			}
			break;
		}
		// Touches outside the frame, and releases with no selection, clear the highlight.
		bottonIndex = -1;
	}

}
