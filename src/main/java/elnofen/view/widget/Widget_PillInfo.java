/*
 * Draws a pill panel: four type buttons on the left, nine rows of ten slots for the selected type,
 * a scroll bar and a loading animation. Init loads the font strips, sends the pills request and
 * sets isLoading. resetItem later fills a 4 by 9 grid keyed by attrType and qualityType and clears
 * isLoading. While loading, touches are ignored and the loading sprite is drawn. onDraw records
 * left, top and bottom, which the touch handlers read, so touches before the first draw test
 * against zeroes.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;
import android.view.MotionEvent;

import elnofen.data.Data;
import elnofen.data.role.XmlSpriteInfo;
import elnofen.model.ItemModel;
import elnofen.network.command.response.body.PillItemBody;
import elnofen.tool.Tool;

/**
 * 丹药信息
 */
public class Widget_PillInfo {
	private static Widget_PillInfo instance = null;
	public static boolean isShow = false;
	private boolean isLoading = false;
	private Widget_Scrol scrol = null;
	/**
	 * Scroll offset read from the scroll bar each draw; subtracted from row positions when drawing
	 * and added back in hit testing.
	 */
	private int startTop;
	/**
	 * Indexed [attrType][qualityType]; each cell holds one item, whose count sets how many of the
	 * row's ten slots show its icon.
	 */
	private PillItemBody[][] pillItem = null;
	/**
	 * Selected button, 0 to 3, and first index into both grids.
	 */
	private byte pillType = 0;
	private XmlSpriteInfo spriteXml = null;
	private Bitmap[][] pillBitmap = null;
	private Bitmap[] button = null;
	private Bitmap tile = null;
	private Bitmap textFont = null;
	private Bitmap textNum = null;
	private String[] buttonText = null;
	int x = 0;
	int y = 0;
	/**
	 * Width of one digit glyph, a tenth of the num.png strip width.
	 */
	private int fontW;
	private int fontH;
	private int left;
	private int top;
	private int bottom;

	public static Widget_PillInfo getInstance() {
		if (instance == null) {
			instance = new Widget_PillInfo();
		}
		return instance;
	}

	private XmlSpriteInfo getLoading() {
		if (spriteXml == null) {
			spriteXml = new XmlSpriteInfo("load", "loading.dat");
		}
		return spriteXml;
	}

	/**
	 * 点击丹药类型按钮时切换类型
	 */
	private boolean isPillType(int X, int Y, int TouchType) {
		// Only a touch-down (action 0) left of the button column and below top + 10 counts. Button
		// i owns the band ending at top + 10 + (i + 1) * (h + 20); with h 40, a touch at top + 100
		// misses band 0 (ends at 70) and selects 1 (ends at 130).
		if (TouchType == 0 && X < left + 80 + 10 && Y > top + 10) {
			for (byte i = 0; i < buttonText.length; i++) {
				if (Y < top + 10 + (i + 1) * (button[0].getHeight() + 20)) {
					pillType = i;
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * 是否可以执行
	 * 
	 * @return
	 */
	private boolean isRun() {
		return isShow && !isLoading;
	}

	private void onDrawButton(Canvas canvas, Paint paint, int Left, int Top,
			int Right, int Bottom) {
		canvas.clipRect(Left, Top, Right, Bottom, Region.Op.REPLACE);
		for (int i = 0; i < buttonText.length; i++) {
			canvas.drawBitmap(button[pillType == i ? 1 : 0], Left, Top + 20
					+ (button[0].getHeight() + 20) * i, paint);
			Tool.getInstance().drawRectString(buttonText[i], Left + 10,
					Top + 20 + (button[0].getHeight() + 20) * i,
					Right - Left, button[0].getHeight(), canvas, paint,
					Color.WHITE, Color.BLACK, 0);
		}
		Widget_Common.getInstance().drawLineH(canvas, paint, Right, Top, Bottom);
	}

	private void onDrawFrame(Canvas canvas, Paint paint, int Left, int Top,
			int Right, int Bottom, int index) {
		// The strip holds ten digits side by side; shifting it left by fontW * index under a
		// one-glyph clip shows digit index, e.g. index 3 puts the fourth glyph inside the clip.
		x = fontW * index;
		y = (Bottom - Top - fontH) / 2 + Top;
		canvas.clipRect(Left, canvas.getClipBounds().top, Left + fontW,
				canvas.getClipBounds().bottom, Region.Op.REPLACE);
		// 绘制数字
		canvas.drawBitmap(textNum, Left - x, y, paint);
		// Widens the clip to Right so the label after the digit is visible.
		canvas.clipRect(Left, canvas.getClipBounds().top, Right,
				canvas.getClipBounds().bottom, Region.Op.REPLACE);
		// 绘制字符
		canvas.drawBitmap(textFont, fontW + Left, y, paint);

		// The first count slots show the item icon and the rest the empty tile; with count 4,
		// slots 0 to 3 show the icon.
		for (int i = 0; i < 10; i++) {
			if (pillItem == null || pillItem[pillType][index] == null
					|| pillItem[pillType][index].count <= i) {
				// 如果当前位置没有物品则画默认图标
				canvas.drawBitmap(tile, Left + fontW * 3 + 5
						+ (tile.getWidth() + 10) * i, Top, paint);
			} else {
				canvas.drawBitmap(pillBitmap[pillType][index], Left + fontW * 3
						+ 5 + (tile.getWidth() + 10) * i, Top, paint);
			}
		}
	}

	/**
	 * 绘制滚动条
	 */
	private void onDrawRoll(Canvas canvas, Paint paint, int Left, int Top,
			int Right, int Bottom) {
		// Built only once loading has finished, sized from nine rows of tile height + 20.
		if (!isLoading && scrol == null)
			scrol = new Widget_Scrol(Left, Top, (tile.getHeight() + 20) * 9,
					Bottom - Top, Bottom - Top - 30);
		if (scrol != null) {
			scrol.onDraw(canvas, paint);
		}
	}

	/**
	 * 点击丹药格子时请求物品信息
	 */
	private void onTouchItemInfo(int X, int Y, int TouchType) {
		// Acts on touch-up (action 1). A is the column and B the row, with the scroll offset added
		// back; with tiles 40 wide and 50 high, no scroll, an offset of 125 across and 150 down
		// gives A 2 and B 2. Every column in a row requests the same item, and a null grid throws
		// into the empty catch, so the touch is ignored.
		if (TouchType == 1) {
			if (X > left + 80 + fontW * 3 + 5 && Y > top && Y < bottom) {
				try {
					int A = (X - (left + 80 + fontW * 3 + 5))
							/ (tile.getWidth() + 10), B = (Y - (top + 10 - startTop))
							/ (tile.getHeight() + 20);
					if (A < 10 && B < pillItem[pillType].length) {
						if (pillItem[pillType][B] != null) {
							ItemModel.getInstance().SendItemViewInfo(
									String.valueOf(pillItem[pillType][B]
											.itemId), "", true);
						}
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 初始化
	 */
	void Init(Bitmap[] button, Bitmap tile) {
		try {
			this.button = button;
			this.tile = tile;
			if (buttonText == null) {
				buttonText = new String[] { "力量", "敏捷", "耐力", "智力" };
			}

			if (textFont == null) {
				textFont = Tool.getInstance()
						.loadBitmap("roleInfo/font.png");
			}
			if (textNum == null) {
				textNum = Tool.getInstance().loadBitmap("roleInfo/num.png");

				fontW = textNum.getWidth() / 10;
				fontH = textNum.getHeight();
			}
			// Set before the request so touches are ignored and the loading sprite drawn until
			// resetItem runs.
			isLoading = true;
			ItemModel.getInstance().SendRoleGetPillsReq();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Set even when loading failed, so the panel still draws.
		isShow = true;
	}

	/**
	 * 释放内存
	 */
	void Release() {
		isShow = false;
		button = null;
		if (scrol != null) {
			scrol.Release();
			scrol = null;
		}
		if (spriteXml != null) {
			spriteXml.Release(false);
			spriteXml = null;
		}
		if (pillBitmap != null) {
			for (int i = 0; i < pillBitmap.length; i++) {
				for (int j = 0; j < pillBitmap[i].length; j++) {
					if (pillBitmap[i][j] != null) {
						pillBitmap[i][j] = null;
					}
				}
			}
			pillBitmap = null;
		}
		textFont = null;
		textNum = null;
		buttonText = null;
		pillItem = null;
		instance = null;
	}

	/**
	 * 绘制
	 * 
	 * @param canvas
	 * @param paint
	 * @param Left
	 *            左面坐标
	 * @param Top
	 *            顶端坐标
	 * @param Right
	 * @param Bottom
	 */
	void onDraw(Canvas canvas, Paint paint, int Left, int Top,
			int Right, int Bottom) {
		if (isShow) {
			try {
				left = Left;
				top = Top;
				bottom = Bottom;
				// 绘制丹药类型
				onDrawButton(canvas, paint, Left + 10, Top, Left + 80, Bottom);
				// 滚动条需要使用的变量
				startTop = scrol == null ? 0 : (int) scrol.startTop();
				for (int index = 0; index < 9; index++) {
					// Reset per row because onDrawFrame narrows the clip to one glyph and then to
					// the row.
					canvas.clipRect(Left, Top, Right, Bottom, Region.Op.REPLACE);
					onDrawFrame(canvas, paint, Left + 80 + 10,
							Top + 10 + (tile.getHeight() + 20) * index
									- startTop, Right, Top + 10
									+ (tile.getHeight() + 20) * index
									+ tile.getHeight() - startTop, index);
				}
				// Restores the full-screen clip before the scroll bar and loading sprite are
				// drawn.
				canvas.clipRect(0, 0, Data.VIEW_WIDTH, Data.VIEW_HEIGHT,
						Region.Op.REPLACE);
				// 绘制滚动条
				onDrawRoll(canvas, paint, Right - 40, Top + 30, Right, Bottom);
				if (isLoading) {
					getLoading().playAnimation(canvas, paint, Data.VIEW_WIDTH >> 1,
							Data.VIEW_HEIGHT >> 1, 0);
				}
			} catch (Exception e) {
				// After Release has cleared isShow, exceptions from a draw in progress are dropped
				// silently.
				if (isShow)
					e.printStackTrace();
			}
		}
	}

	void onTouchEvent(MotionEvent event) {
		if (isRun()) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			int TouchType = event.getAction();
			// Buttons, then scroll bar, then slots; the first handler that consumes the touch ends
			// it.
			if (!isLoading) {
				if (isPillType(x, y, TouchType))
					return;
				if (scrol != null && scrol.onTouchEvent(x, y, TouchType))
					return;
				onTouchItemInfo(x, y, TouchType);
			}
		}
	}

	/**
	 * 重新设置物品
	 * @param pillItem
	 */
	public void resetItem(PillItemBody[] pillItem) {
		if (this.pillItem != null) {
			this.pillItem = null;
		}
		if (pillItem != null) {
			// Fresh grids replace the old ones. attrType must be 0 to 3 and qualityType 0 to 8; an
			// item outside that range throws out of this method before isLoading is cleared. A
			// later item with the same pair replaces an earlier one.
			this.pillItem = new PillItemBody[4][9];
			this.pillBitmap = new Bitmap[4][9];
			for (int i = 0; i < pillItem.length; i++) {
				if (pillItem[i] != null) {
					this.pillItem[pillItem[i].attrType][pillItem[i].qualityType] = pillItem[i];
					try {
						// If the icon fails to load, that cell stays null while the item itself is
						// kept.
						pillBitmap[pillItem[i].attrType][pillItem[i].qualityType] = Tool
								.getInstance().loadBitmap(
										"item/"+pillItem[i].imageId + "_1.png");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Also reached with null input, which leaves no items, so every slot draws the empty tile.
		this.isLoading = false;
	}
}
