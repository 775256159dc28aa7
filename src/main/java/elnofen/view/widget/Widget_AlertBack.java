/*
 * Draws the tile-framed background panel for alerts and computes its on-screen placement. setData
 * sizes and centers the panel at once, while dataInit places it above the screen so that
 * successive moveOver calls slide it down to the centered spot. onDraw builds the frame from 2 px
 * tiles and corner bitmaps loaded from alert/0.png to alert/5.png, and records the close rectangle
 * that onTouchEvent tests.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import elnofen.data.Data;
import elnofen.tool.Tool;

public class Widget_AlertBack {
	/**
	 * Current top-left corner; Widget_Alert reads it after setData.
	 */
	public int startX = 0, startY = 0;
	/**
	 * Target corner for the slide-in, set by dataInit.
	 */
	int endX = 0, endY = 0;
	public int showWidth = 0, showHeight = 0;
	/**
	 * Panel size in 2 px tiles; odd sizes lose one pixel, so a 169 px height gives 84 rows.
	 */
	int celCount = 0;
	int rowCount = 0;
	Bitmap[] bitAlert = null;
	final int bitCount = 6;
	Rect rectClose = null;
	boolean isShowClose = false;

	public Widget_AlertBack() {
		try {
			bitAlert = new Bitmap[bitCount];
			for (int i = 0; i < bitCount; i++) {
				bitAlert[i] = Tool.getInstance().loadBitmap("alert/" + i + ".png");
			}
			rectClose = null;
			rectClose = new Rect();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the centered target, then setData() moves the panel above the screen with an initial
	 * step of 60 so that moveOver can animate it in.
	 */
	public void dataInit(int width, int height, boolean isClose) {
		isShowClose = isClose;
		showHeight = height;
		showWidth = width;
		rowCount = showHeight / 2;
		celCount = showWidth / 2;
		endX = (Data.VIEW_WIDTH - celCount * 2) / 2;
		endY = (Data.VIEW_HEIGHT - rowCount * 2) / 2;
		setData();
		startX = endX;
	}

	int scell = 0;

	/**
	 * Moves the panel down one step and reports arrival. The step shrinks by 20 while positive and
	 * then has 100 added, so from 60 the moves are 140, 120, then 100 on every later call; any
	 * overshoot is clamped to endY.
	 */
	public boolean moveOver() {
		boolean isMoveOver = false;
		if (startY < endY) {
			if (scell > 0) {
				scell -= 20;
			}
			startY = startY + scell + 100;
		}

		if (startY >= endY) {
			startY = endY;
			isMoveOver = true;
		}
		return isMoveOver;
	}

	public void onDraw(Canvas g, Paint paint) {
		try {
			paint.setAlpha(255);
			int w = 0;
			// Top edge is celCount-8 tiles starting 12 px in; w ends at 2*(celCount-8), e.g. 284
			// for a 300 px panel, and also places the right edge.
			for (int i = 0; i < celCount - 8; i++) {
				if (!bitAlert[2].isRecycled()) {
					g.drawBitmap(bitAlert[2], startX + w + 12, startY, paint);
				}
				w += 2;
			}
			int h = 0;
			for (int i = 0; i < rowCount - 11; i++) {
				if (!bitAlert[3].isRecycled()) {
					g.drawBitmap(bitAlert[3], startX, startY + h + 12, paint);
					g.drawBitmap(bitAlert[3], startX + w + 12, startY + h + 12,
							paint);
				}
				h += 2;
			}

			// Translucent dark fill behind the text, inset 4 px inside the frame.
			paint.setColor(Color.argb(200, 35, 31, 31));
			Tool.getInstance().fillRoundRect(g, paint, startX + 4, startY + 4, w + 9, h + 15, 6, 6);
			paint.setAlpha(255);
			w = 0;
			// Separator strip 40 px below the top, using the index-4 tile when a close button is
			// shown.
			for (int i = 0; i < celCount - 4; i++) {
				if (isShowClose) {
					if (bitAlert != null) {
						if (!bitAlert[4].isRecycled()) {
							g.drawBitmap(bitAlert[4], startX + w + 4,
									startY + 40, paint);
						}
					}

				} else {
					if (bitAlert != null) {
						if (!bitAlert[2].isRecycled()) {
							g.drawBitmap(bitAlert[2], startX + w + 4,
									startY + 40, paint);
						}
					}
				}
				w += 2;
			}

			if (isShowClose) {
				int x = startX + showWidth - 50;
				int y = startY + 7;
				g.drawBitmap(bitAlert[5], x, y, paint);
				// The touch area extends 10 px beyond the close icon's left and top.
				rectClose.set(x - 10, y - 10, x + 50, y + 60);
			}
			w = 0;
			for (int i = 0; i < celCount - 8; i++) {
				if (bitAlert != null)
					if (!bitAlert[2].isRecycled())
						g.drawBitmap(bitAlert[2], startX + w + 10, startY + h
								+ 18, paint);
				w += 2;
			}
			if (bitAlert != null)
				if (!bitAlert[0].isRecycled()) {
					g.drawBitmap(bitAlert[0], startX, startY - 1, paint);
					// The right-hand corner is a 19 by 14 region of the same corner bitmap, drawn
					// with transform 2 at the far end.
					Tool.getInstance().drawRegion(g, bitAlert[0], 0, 0,
							19, 14,
							2, startX + w - 2, startY - 1, paint);
				}

			if (bitAlert != null)
				if (!bitAlert[1].isRecycled()) {
					g.drawBitmap(bitAlert[1], startX, startY + h + 11, paint);
					Tool.getInstance()
							.drawRegion(g, bitAlert[1], 0, 0,
									19,
									14, 2, startX + w - 2,
									startY + h + 11, paint);
				}
			paint.setAlpha(255);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onInit() {

	}

	public void onRelase() {

		try {
			for (int i = 0; i < bitCount; i++) {
				bitAlert[i] = null;
			}
			bitAlert = null;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only for a finger release inside the close rectangle, which stays empty and
	 * matches nothing until a panel with a close button is drawn.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		boolean isCanClose = false;
		int keyCode = event.getAction();
		switch (keyCode) {
		case MotionEvent.ACTION_UP:
			int x = (int) event.getX();
			int y = (int) event.getY();
			if (rectClose != null) {
				if (rectClose.contains(x, y)) {
					isCanClose = true;
				}
			}
			break;
		}
		return isCanClose;
	}

	public void setData() {
		startY = -showHeight;
		scell = 60;
	}

	/**
	 * Sizes and centers the panel at once; with an 800 px view and width 300, celCount is 150 and
	 * startX is 250.
	 */
	public void setData(int width, int height, boolean isClose) {
		isShowClose = isClose;
		showHeight = height;
		showWidth = width;
		rowCount = showHeight / 2;
		celCount = showWidth / 2;
		startX = (Data.VIEW_WIDTH - celCount * 2) / 2;
		startY = (Data.VIEW_HEIGHT - rowCount * 2) / 2;
	}
}
