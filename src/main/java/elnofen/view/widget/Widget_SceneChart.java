/*
 * Draws a translucent chat strip near the bottom of the screen and fades it when no message
 * arrives. setData wraps each message in a TextView, pushes it into an IMData store and resets the
 * fade; onLogic lowers both alphas once ten seconds pass without a message. onDraw stacks the
 * stored messages upward from the strip's bottom edge. onInit must run first, since it places the
 * strip and creates the store.
 */
package elnofen.view.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;

import elnofen.data.Data;
import elnofen.data.im.IMData;
import elnofen.tool.Tool;
import elnofen.view.widget.text.TextView;

/**
 * Chat overlay in the scene; fades out when no new message arrives for a while.
 * */
public class Widget_SceneChart {
	static Widget_SceneChart instance = null;

	/**
	 * Text alpha 255 and background alpha 70 when fresh; both are floored at 0 while fading.
	 */
	int alphaFont = 255;
	int alphaBack = 70;
	int lineCount = 3;
	int offsetH = 26;
	int showWidth = 330;
	int showHeight = 0;
	int startX = 0;
	int startY = 0;
	/**
	 * Time of the last setData; while 0, the first onLogic call already starts the fade.
	 */
	long startTime = 0;
	IMData imData = null;
	int msgSize = 0;

	public static Widget_SceneChart getInstance() {
		if (instance == null) {
			instance = new Widget_SceneChart();
		}
		return instance;
	}

	public void onDraw(Canvas canvas, Paint paint) {
		try {

			paint.setColor(Color.argb(alphaBack, 10, 4, 1));
			Tool.getInstance().fillRoundRect(canvas, paint, startX, startY,
					showWidth, showHeight, 4, 4);

			// Replaces the clip so message rows stacked above the strip are cut off at its top
			// edge.
			canvas.clipRect(startX + 2, startY, startX + showWidth + 2, startY
					+ showHeight, Region.Op.REPLACE);

			paint.setTextSize(17);
			if (imData != null) {
				int _Count = imData.size();
				int _Len = 0;
				TextView view = null;
				// Stacks upward: with text size 17 each row takes 18 px, so a 1-row message at the
				// last index lands at startY + 72, and a 2-row one before it at startY + 36.
				for (int i = _Count - 1; i >= 0; i--) {
					view = imData.search(i);
					_Len += view.rowCount;
					view.onDraw(
							canvas,
							paint,
							(startX + 5),
							(int) (startY + showHeight + 12 - (_Len * (paint
									.getTextSize() + 1))), alphaFont);
				}
			}

			// Resets the clip to the whole view so later drawing is not confined to the strip.
			canvas.clipRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT,
					Region.Op.REPLACE);
			paint.setAlpha(255);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onInit() {
		try {
			// 3 lines of 26 px give a 78 px strip whose bottom sits 52 px above the bottom of the
			// view.
			showHeight = lineCount * offsetH;
			startY = Data.VIEW_HEIGHT - showHeight - 52;
			startX = 270;

			imData = null;
			imData = new IMData(10);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public void onLogic() {
		try {
			// Each call after the 10 s pause takes 9 off the text and 5 off the background, so the
			// text reaches 0 after 29 calls and the background after 14.
			if (System.currentTimeMillis() - startTime > 10000) {
				alphaFont = alphaFont - 9;
				if (alphaFont < 0) {
					alphaFont = 0;
				}
				alphaBack = alphaBack - 5;
				if (alphaBack < 0) {
					alphaBack = 0;
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	public void onRelease() {
		try {
			if (imData != null) {
				imData.removeAll();
				imData = null;
			}
			if (instance != null) {
				instance = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setData(String value) {
		try {
			if (imData != null) {
				if (value != null) {
					// Values of one character or less are not stored, but they still reset the
					// fade and the timer below.
					if (value.length() > 1) {
						TextView tView = new TextView();
						tView.DealTextTag(0, false, value, showWidth,
								showHeight);
						imData.push(tView);
					}
				}
			}
			alphaFont = 255;
			alphaBack = 70;
			startTime = System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
