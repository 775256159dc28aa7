/*
 * Draws the menu screens' backdrop: a full-screen image and, when a title type is given, a framed
 * panel centred on the view with a title bar, decorations on both sides and a back button in its
 * bottom-right corner. Init must run first because it loads the bitmaps and computes the panel
 * geometry that onDraw, choiceBack and getX all read. setBackIndex switches the back button
 * between its normal and pressed overlay for the next draw. One shared instance is served by
 * getInstance, and Release drops it.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import elnofen.data.Data;
import elnofen.tool.Tool;

/**
 * 菜单界面背景面板(标题栏与返回键)
 */
public class Widget_ShowBack {
	static Widget_ShowBack instance = null;
	Bitmap[] imgBack = null;
	Bitmap[] imgTitle = null;
	/**
	 * Index into strTitle. A negative value means only the background is drawn.
	 */
	byte showType = -1;
	int drawWidth = -1;
	int drawHeight = -1;
	/**
	 * Stays -1 until Init runs with a non-negative type.
	 */
	public int drawX = -1;
	public int drawY = -1;
	boolean isChoice = false;
	final String[] strTitle = { "用户登录", "用户注册", "选择服务器列表", "创建角色", "选择角色" };

	public static Widget_ShowBack getInstance() {
		if (instance == null)
			instance = new Widget_ShowBack();
		return instance;
	}

	public static void setInstance(Widget_ShowBack instance) {
		Widget_ShowBack.instance = instance;
	}

	/**
	 * 初始化
	 * 
	 * 
	 */
	public void Init(byte showType) {
		try {

			this.showType = showType;

			// A negative type loads a one-element array, so imgBack[1] does not exist and
			// choiceBack and getX cannot be used.
			if (this.showType < 0) {
				imgBack = new Bitmap[1];
				imgBack[0] = Tool.getInstance()
				        .loadBitmap("menu/17.png");
			} else {
				// Loads menu/17.png through menu/21.png. Index 0 is the backdrop, 1 the back
				// button base, 2 the title decoration, and 3 and 4 the normal and pressed
				// overlays.
				imgBack = new Bitmap[5];
				for (int i = 0; i < imgBack.length; i++) {
					imgBack[i] = Tool.getInstance().loadBitmap(
					        "menu/" + (17 + i) + ".png");
				}
				// Example on an 800x480 view: the panel is 720x440 at (40, 20), which leaves 40 px
				// of margin on each side and 20 px above and below.
				drawWidth = Data.VIEW_WIDTH - 80;
				drawHeight = Data.VIEW_HEIGHT - 40;
				drawX = (Data.VIEW_WIDTH - drawWidth) / 2;
				drawY = (Data.VIEW_HEIGHT - drawHeight) / 2;

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void Release() {

		try {
			if (imgBack != null) {
				for (int i = imgBack.length - 1; i >= 0; i--) {
					imgBack[i] = null;
				}
				imgBack = null;
			}
			if (imgTitle != null) {
				for (int i = imgTitle.length - 1; i >= 0; i--) {
					imgTitle[i] = null;
				}
				imgTitle = null;
			}
			// Clears the shared singleton, so the next getInstance builds a fresh, uninitialised
			// object that needs Init again.
			if (instance != null) {
				instance = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public boolean choiceBack(int x, int y) {
		// Hit test against the back button's square, whose bottom-right corner is inset by drawX
		// and drawY from the view corner. It uses the same coordinates that onDraw draws it at.
		// The bounds are exclusive.
		return (x > (Data.VIEW_WIDTH - drawX - imgBack[1].getWidth())
		        && y > (Data.VIEW_HEIGHT - drawY - imgBack[1].getWidth())
		        && x < (Data.VIEW_WIDTH - drawX) && y < (Data.VIEW_HEIGHT - drawY));
	}

	public int getX() {
		// Left edge of the back button, matching its draw position.
		return (Data.VIEW_WIDTH - drawX - imgBack[1].getWidth());
	}

	/**
	 * onDraw
	 * 
	 * @param canvas
	 * @param paint
	 */

	public void onDraw(Canvas canvas, Paint paint) {
		Paint paint_2 = new Paint();
		if (imgBack != null) {
			if (imgBack[0] != null)
				canvas.drawBitmap(imgBack[0], 0, 0, paint_2);
			
			// The layers are painted in order so each covers the previous one: a translucent blue
			// fill grown by 4 px, then a white outline at 1 px, then black outlines at 2 and 3 px.
			if (showType >= 0) {
				
				paint_2.setStyle(Paint.Style.FILL);
				paint_2.setColor(Color.rgb(36, 132, 170));
				paint_2.setAlpha(100);
				canvas.drawRect(drawX - 4, drawY - 4, drawX + drawWidth + 8,
				        drawY + drawHeight + 8, paint_2);
				paint_2.setAlpha(255);
				paint_2.setStyle(Paint.Style.STROKE);
				paint_2.setColor(Color.WHITE);
				canvas.drawRect(drawX - 1, drawY - 1, drawX + drawWidth + 2,
				        drawY + drawHeight + 2, paint_2);
				paint_2.setColor(Color.BLACK);
				canvas.drawRect(drawX - 2, drawY - 2, drawX + drawWidth + 4,
				        drawY + drawHeight + 4, paint_2);
				canvas.drawRect(drawX - 3, drawY - 3, drawX + drawWidth + 6,
				        drawY + drawHeight + 6, paint_2);
				paint_2.setColor(Color.rgb(98, 217, 247));
				Tool.getInstance().fillRect(canvas, paint_2, drawX + 10,
				        drawY + 10, drawWidth - 20, 45);

				paint_2.setTextSize(30);
				paint_2.setStyle(Paint.Style.FILL);

				// The title is centred across the whole view width rather than the panel. That
				// matches the panel only because the panel itself is centred. showType must be 0
				// to 4 to index strTitle.
				Tool.getInstance().drawText(strTitle[showType], canvas, paint_2,
				        (int) (Data.VIEW_WIDTH - paint_2
				                .measureText(strTitle[showType])) / 2,
				        drawY + 45, Color.rgb(196, 242, 232),
				        Color.rgb(84, 65, 51));
				paint_2.setColor(Color.rgb(30, 109, 139));
				canvas.drawLine(drawX + 10, drawY + 56, drawX + drawWidth - 20,
				        drawY + 56, paint_2);
				paint_2.setColor(Color.rgb(61, 110, 114));
				canvas.drawLine(drawX + 11, drawY + 57, drawX + drawWidth - 18,
				        drawY + 57, paint_2);
				// The same decoration is drawn mirrored at the title bar's left inset and plain at
				// the mirrored position on the right.
				if (imgBack[2] != null) {
					// 左侧标题装饰为镜像绘制
					Tool.getInstance().drawRegion(
					        canvas,
					        imgBack[2],
					        0,
					        0,
					        imgBack[2].getWidth(),
					        imgBack[2].getHeight(),
					        2,
					        drawX + 10, drawY + 10, paint_2);

					canvas.drawBitmap(imgBack[2], (Data.VIEW_WIDTH
					        - (drawX + 10) - imgBack[2].getWidth()), drawY + 10,
					        paint_2);

					if (imgBack[1] != null) {// 返回键0，1，3，4
						canvas.drawBitmap(imgBack[1], (Data.VIEW_WIDTH - drawX
						        - imgBack[1].getWidth()), (Data.VIEW_HEIGHT
						        - drawY - imgBack[1].getWidth()), paint_2);
						// The overlay is drawn on top of the base button at the same position, and
						// the isChoice flag selects which one.
						if (!isChoice) {
							if (imgBack[3] != null && imgBack[1] != null) {
								canvas.drawBitmap(imgBack[3], (Data.VIEW_WIDTH
								        - drawX - imgBack[1].getWidth()),
								        (Data.VIEW_HEIGHT - drawY - imgBack[1]
								                .getWidth()), paint_2);

							}
						} else {// 点击状态
							if (imgBack[4] != null && imgBack[1] != null) {
								canvas.drawBitmap(imgBack[4], (Data.VIEW_WIDTH
								        - drawX - imgBack[1].getWidth()),
								        (Data.VIEW_HEIGHT - drawY - imgBack[1]
								                .getWidth()), paint_2);

							}
						}

					}
				}
			}
		}
	}

	public void setBackIndex(boolean isChoice) {
		this.isChoice = isChoice;
	}
}
