/*
 * Draws the shared framed boxes, title bars, edge lines and close icon used by the widget panels,
 * from five frame images and one close image loaded once in init. Each drawing routine tiles edge
 * images between corner images, narrows the canvas with clipRect(REPLACE) to trim the tiles, and
 * then resets the clip to the full view. The frameW and frameH arguments are the right and bottom
 * edge coordinates, not sizes. drawBlack also records the box's top and right edges, which isExit
 * later reads to hit-test the close icon. As a result, close detection only matches the box drawn
 * most recently.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Region.Op;
import android.view.MotionEvent;

import elnofen.data.Data;
import elnofen.tool.Tool;

/**
 * <p>类说明</p> 边框类 框信息类
 */
public class Widget_Common {
	private static Widget_Common instance = null;
	/**
	 * Loaded by init from alert/0.png, alert/1.png, alert/l2.png, alert/l3.png and alert/4.png.
	 * Index 0 is drawn at the top corners, 1 at the bottom corners, 2 tiles along the horizontal
	 * edges, 3 tiles down the vertical edges, and 4 fills the row under a title bar.
	 */
	private Bitmap[] frameBitmap = null;
	public Bitmap exit = null;
	/** 关闭位置 */
	public byte exitW;
	/**
	 * Written by each drawBlack call and read by isExit. While both are 0, before any drawBlack,
	 * the hit box lies at x between -50 and 0, so on-screen touches never match.
	 */
	public int top = 0;
	public int right = 0;

	Widget_Common() {
		init();
	}

	/**
	 * <p>方法说明</p> 画圆角框框
	 * 
	 * @param canvas Canvas
	 * @param paint Paint
	 * @param x int
	 * @param y int
	 * @param frameW int
	 * @param frameH int
	 */
	private void drawFrameInfo(Canvas canvas, Paint paint, int x, int y, int frameW, int frameH) {
		// draw top
		int tempX;
		int tempW = frameBitmap[2].getWidth();

		// Tiles the top edge between the corners. When a tile would run past the right corner, the
		// last one is placed flush against it and the loop ends. With x=0, frameW=100, a 10 px
		// corner and a 20 px tile, tiles go at 10, 30, 50 and 70, then once more at 70.
		for (tempX = x + frameBitmap[1].getWidth(); tempX <= frameW - frameBitmap[1].getWidth(); tempX += tempW) {
			if ((tempX + tempW) > frameW - frameBitmap[1].getWidth()) {
				Tool.getInstance().drawRegion(canvas, frameBitmap[2], 0, 0, tempW, frameBitmap[2].getHeight(), 3, frameW - frameBitmap[1].getWidth()
						- tempW, y, paint);
				break;
			}
			Tool.getInstance()
					.drawRegion(canvas, frameBitmap[2], 0, 0, tempW, frameBitmap[2].getHeight(), 3, tempX, y, paint);
		}
		// The bottom edge is trimmed by clipping to the span between the corners instead of
		// placing the last tile flush.
		canvas.clipRect(frameBitmap[1].getWidth() + x, y, frameW - frameBitmap[1].getWidth(), frameH, Op.REPLACE);
		for (tempX = x + frameBitmap[1].getWidth(); tempX <= frameW - frameBitmap[1].getWidth(); tempX += tempW) {
			canvas.drawBitmap(frameBitmap[2], tempX, frameH - frameBitmap[2].getHeight(), paint);
		}

		// draw middle
		canvas.clipRect(x, frameBitmap[1].getHeight(), frameW, frameH - frameBitmap[1].getHeight(), Op.REPLACE);
		int tempH = frameBitmap[3].getHeight();
		// Repeats the vertical tile down the left edge; the clip set just above trims any overrun
		// at the bottom.
		for (int tempY = y + frameBitmap[1].getHeight(); tempY < frameH - frameBitmap[1].getHeight(); tempY += tempH) {
			canvas.drawBitmap(frameBitmap[3], x, tempY, paint);
		}

		for (int tempY = y + frameBitmap[1].getHeight(); tempY < frameH - frameBitmap[1].getHeight(); tempY += tempH) {
			// On the right edge, the last tile is placed to end exactly at the bottom corner,
			// matching the top-edge approach.
			if ((tempY + tempH) > frameH - frameBitmap[1].getHeight()) {
				Tool.getInstance().drawRegion(
						canvas,
						frameBitmap[3],
						0,
						0,
						frameBitmap[3].getWidth(),
						tempH,
						2,
						frameW - frameBitmap[3].getWidth(),
						frameH - frameBitmap[1].getHeight() - tempH, paint);
				break;
			}
			Tool.getInstance().drawRegion(canvas, frameBitmap[3], 0, 0, frameBitmap[3].getWidth(), tempH, 2, frameW - frameBitmap[3].getWidth(), tempY,
					paint);
		}

		// The full-view clip is restored before the corners are drawn, so the earlier clips do not
		// cut them.
		canvas.clipRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT, Op.REPLACE);

		canvas.drawBitmap(frameBitmap[1], x, frameH - frameBitmap[1].getHeight(), paint);
		Tool.getInstance()
				.drawRegion(canvas, frameBitmap[1], 0, 0, frameBitmap[1].getWidth(), frameBitmap[1].getHeight(), 2,
						frameW - frameBitmap[1].getWidth(), frameH - frameBitmap[1].getHeight(), paint);
		Tool.getInstance()
				.drawRegion(canvas, frameBitmap[1], 0, 0, frameBitmap[1].getWidth(), frameBitmap[1].getHeight(), 5, x, y,
						paint);
		Tool.getInstance()
				.drawRegion(canvas, frameBitmap[1], 0, 0, frameBitmap[1].getWidth(), frameBitmap[1].getHeight(), 3,
						frameW - frameBitmap[1].getWidth(), y, paint);
	}

	/** 获取单列 */
	public static Widget_Common getInstance() {
		if (instance == null) {
			instance = new Widget_Common();
		}
		return instance;
	}

	/**
	 * <p>方法说明</p> 画哥信息框
	 * 
	 * @param canvas Canvas
	 * @param paint Paint
	 * @param x int
	 * @param y int
	 * @param frameW int
	 * @param frameH int
	 * @param isExit boolean是否显示关闭按钮
	 * @param str String 要显示的标题
	 */
	public void drawBlack(Canvas canvas, Paint paint, int x, int y, int frameW, int frameH, boolean isExit, String str) {
		// draw rect
		canvas.clipRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT, Op.REPLACE);
		// These are stored before drawing so isExit tests against this box's close icon.
		top = y;
		right = frameW;
		// The title bar height follows the close image's height plus 4 px; the title text and the
		// fill row below are laid out from it.
		int barHeitght = exit.getHeight() + 4;
		// draw title
		drawFrameJiao(canvas, paint, x, y, frameW, frameH, isExit);
		paint.setTextSize(24);
		Tool.getInstance()
				.drawRectString(str, x, y + 4, frameW - x, barHeitght, canvas, paint, 0xffffffff, 0xff000000, 0);

		// draw rect
		int tw = frameBitmap[4].getWidth();
		// The fill tiles are clipped to the inside of the vertical edges, so the last tile cannot
		// cover the right border.
		canvas.clipRect(frameBitmap[3].getWidth() + x, y, frameW - frameBitmap[3].getWidth(), frameH, Op.REPLACE);
		for (int tempX = frameBitmap[3].getWidth() + x; tempX < frameW - frameBitmap[3].getWidth(); tempX += tw) {
			canvas.drawBitmap(frameBitmap[4], tempX, y + barHeitght, paint);
		}
		canvas.clipRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT, Op.REPLACE);
		// Drawn 50 px left of the right edge and 4 px below the top, which places it inside the
		// 50x50 square that isExit tests.
		canvas.drawBitmap(exit, frameW - 50, y + 4, paint);
	}

	/**
	 * <p>方法说明</p> 矩形边框
	 * 
	 * @param canvas Canvas
	 * @param paint Paint
	 * @param x int
	 * @param y int
	 * @param frameW int
	 * @param frameH int
	 */
	public void drawFrame(Canvas canvas, Paint paint, int x, int y, int frameW, int frameH) {
		// draw rect
		canvas.clipRect(x, y, frameW, frameH, Op.REPLACE);
		paint.setStyle(Style.FILL);
		paint.setColor(Color.rgb(35, 31, 31));
		paint.setAlpha(200);
		// Inset 4 px on every side so the semi-transparent fill sits under the border tiles. The
		// alpha is set after the color because setColor also replaces the alpha.
		canvas.drawRect(x + 4, y + 4, frameW - 4, frameH - 4, paint);
		paint.setAlpha(255);
		// draw frame info
		drawFrameInfo(canvas, paint, x, y, frameW, frameH);

		canvas.clipRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT, Op.REPLACE);
	}

	/**
	 * <p>方法说明</p> 自定义边框
	 * 
	 * @param canvas Canvas
	 * @param paint Paint
	 * @param x int
	 * @param y int
	 * @param frameW int
	 * @param frameH int
	 * @param color int 自定义颜色
	 */
	public void drawFrame(Canvas canvas, Paint paint, int x, int y, int frameW, int frameH, int color) {
		// draw rect
		paint.setStyle(Style.FILL);
		paint.setColor(color);
		// Alpha 160 overrides the alpha of the caller's color, and alpha is restored to 255
		// afterwards for the border. This variant does not clip before the fill, but drawFrameInfo
		// leaves the clip at the full view.
		paint.setAlpha(160);
		canvas.drawRect(x + 4, y + 4, frameW - 4, frameH - 4, paint);
		paint.setAlpha(255);
		// draw frame info
		drawFrameInfo(canvas, paint, x, y, frameW, frameH);
	}

	/**
	 * <p>方法说明</p> 画圆角矩形边框
	 * 
	 * @param canvas Canvas
	 * @param paint Paint
	 * @param x int
	 * @param y int
	 * @param frameW int
	 * @param frameH int
	 * @param isExit boolean
	 */
	public void drawFrameJiao(Canvas canvas, Paint paint, int x, int y, int frameW, int frameH, boolean isExit) 
	{
		// draw rect
		paint.setStyle(Style.FILL);
		paint.setColor(Color.rgb(35, 31, 31));
		paint.setColor(Color.argb(200, 35, 31, 31));
		// The width and height are frameW - x and frameH - y because frameW and frameH are edge
		// coordinates.
		Tool.getInstance().fillRoundRect(canvas, paint, x, y, frameW - x, frameH - y, 6, 6);
		// drawHead info
		paint.setAlpha(255);
		int tempX;
		int tempW = frameBitmap[2].getWidth();

		// The top edge uses the top corner image (index 0) for its margins, while the bottom edge
		// below uses the bottom corner image (index 1).
		for (tempX = x + frameBitmap[0].getWidth(); tempX <= frameW - frameBitmap[0].getWidth(); tempX += tempW) {
			if ((tempX + tempW) > frameW - frameBitmap[0].getWidth()) {
				Tool.getInstance().drawRegion(canvas, frameBitmap[2], 0, 0, tempW, frameBitmap[2].getHeight(), 3, frameW - frameBitmap[0].getWidth()
						- tempW, y, paint);
				break;
			}
			Tool.getInstance()
					.drawRegion(canvas, frameBitmap[2], 0, 0, tempW, frameBitmap[2].getHeight(), 3, tempX, y, paint);
		}
		canvas.clipRect(frameBitmap[1].getWidth() + x, y, frameW - frameBitmap[1].getWidth(), frameH, Op.REPLACE);
		for (tempX = x + frameBitmap[1].getWidth(); tempX <= frameW - frameBitmap[1].getWidth(); tempX += tempW) {
			canvas.drawBitmap(frameBitmap[2], tempX, frameH - frameBitmap[2].getHeight(), paint);
		}
		// draw middle
		canvas.clipRect(x, frameBitmap[0].getHeight(), frameW, frameH - frameBitmap[1].getHeight(), Op.REPLACE);
		int tempH = frameBitmap[3].getHeight();
		for (int tempY = y + frameBitmap[0].getHeight(); tempY < frameH - frameBitmap[1].getHeight(); tempY += tempH) {
			canvas.drawBitmap(frameBitmap[3], x, tempY, paint);
		}

		for (int tempY = y + frameBitmap[0].getHeight(); tempY < frameH - frameBitmap[1].getHeight(); tempY += tempH) {
			if ((tempY + frameBitmap[3].getHeight()) > frameH - frameBitmap[1].getHeight()) {

				Tool.getInstance().drawRegion(canvas, frameBitmap[3], 0, 0, frameBitmap[3].getWidth(),
						frameBitmap[3].getHeight(), 2, frameW - frameBitmap[3].getWidth(),
						frameH - frameBitmap[1].getHeight() - frameBitmap[3].getHeight(), paint);
				break;
			}
			Tool.getInstance().drawRegion(canvas, frameBitmap[3], 0, 0, frameBitmap[3].getWidth(),
					frameBitmap[3].getHeight(), 2, frameW - frameBitmap[3].getWidth(), tempY, paint);
		}

		canvas.clipRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT, Op.REPLACE);

		// The corners are drawn last, over the edge tiles, once the clip is back to the full view.
		canvas.drawBitmap(frameBitmap[0], x, y, paint);
		Tool.getInstance().drawRegion(canvas, frameBitmap[0], 0, 0, frameBitmap[0].getWidth(),
				frameBitmap[0].getHeight(), 2, frameW - frameBitmap[0].getWidth(), y, paint);

		canvas.drawBitmap(frameBitmap[1], x, frameH - frameBitmap[1].getHeight(), paint);
		Tool.getInstance().drawRegion(canvas, frameBitmap[1], 0, 0, frameBitmap[1].getWidth(),
				frameBitmap[1].getHeight(), 2, frameW - frameBitmap[1].getWidth(),
				frameH - frameBitmap[1].getHeight(), paint);
	}

	/**
	 * <p>方法说明</p> 画竖线
	 * 
	 * @param canvas Canvas
	 * @param paint Paint
	 * @param x int
	 * @param y int
	 * @param h int
	 */
	public void drawLineH(Canvas canvas, Paint paint, int x, int y, int h) {
		// Tiles the vertical edge image from y down to the coordinate h, clipped to a 6 px wide
		// column so the last tile stops at h.
		canvas.clipRect(x, y, x + 6, h, Op.REPLACE);
		int tempH = frameBitmap[3].getHeight();
		for (int tempY = y; tempY < h; tempY += tempH) {
			canvas.drawBitmap(frameBitmap[3], x, tempY, paint);
		}
		canvas.clipRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT, Op.REPLACE);
	}

	/**
	 * <p>方法说明</p> 画横线
	 * 
	 * @param canvas Canvas
	 * @param paint Paint
	 * @param x int
	 * @param y int
	 * @param w int
	 */
	public void drawLineW(Canvas canvas, Paint paint, int x, int y, int w) {
		// Tiles the horizontal edge image from x to the coordinate w inside a 10 px tall clip. The
		// loop may place one tile starting at w, which the clip hides.
		canvas.clipRect(x, y, w, y + 10, Op.REPLACE);
		for (int tempX = x; tempX <= w; tempX += frameBitmap[2].getWidth()) {
			canvas.drawBitmap(frameBitmap[2], tempX, y, paint);
		}

		canvas.clipRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT, Op.REPLACE);
	}

	public void init() {
		try {
			// Each image loads only while still null, so repeated calls reuse earlier loads. A
			// load that throws is caught here, and the missing image then makes the drawing
			// methods throw.
			if (frameBitmap == null) {
				frameBitmap = new Bitmap[5];
				for (int i = 0; i < frameBitmap.length; i++) {
					if (i == 2 || i == 3) {
						frameBitmap[i] = Tool.getInstance().loadBitmap("alert/l" + i + ".png");
					} else
						frameBitmap[i] = Tool.getInstance().loadBitmap("alert/" + i + ".png");
				}
			}

			if (exit == null) {
				exit = Tool.getInstance().loadBitmap("alert/5.png");
			}
			exitW = 50;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * <p>方法说明</p> 是否点击了关闭按钮
	 * 
	 * @param x
	 * @param y
	 * @param action
	 * @return
	 */
	public boolean isExit(int x, int y, int action) {
		// Matches only on ACTION_UP inside the open 50x50 square whose top-right corner is (right,
		// top); it uses the values from the most recent drawBlack call.
		return (action == MotionEvent.ACTION_UP && x > right - 50 && x < right && y > top && y < top + 50);
	}

}
