/*
 * Shows a hit-combo counter. Init starts a 60-frame display when the count goes above 5 and
 * differs from the last one, and picks a flame style by size. Each onDraw call draws the flame,
 * the label and the number, then counts one frame down and moves the flame animation on one step.
 */
package elnofen.view.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import elnofen.tool.Tool;

public class Widget_HitCombo {

	private static final byte time = 60;
	private Bitmap fire[][];
	private Bitmap num, font;
	private int value;
	private byte control;
	private byte frameIdnex;
	private boolean isShow;
	private byte type;

	private static Widget_HitCombo instance = null;

	private Widget_HitCombo() {
		try {
			if (fire == null) {
				fire = new Bitmap[6][2];
				for (int i = 0; i < fire.length; i++) {
					fire[i][0] = Tool.getInstance().loadBitmap("hit/" + i
							+ ".png");
					fire[i][1] = Tool.getInstance().loadBitmap(
							"hit/1" + i + ".png");
				}
			}

			if (num == null) {
				num = Tool.getInstance().loadBitmap("hit/num.png");
			}

			if (font == null) {
				font = Tool.getInstance().loadBitmap("hit/font.png");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static Widget_HitCombo getInstance() {
		if (instance == null) {
			instance = new Widget_HitCombo();
		}
		return instance;
	}

	private void updata() {
		control--;
		// Cycles the flame frame through 0..5, one per draw.
		frameIdnex = (byte) ((++frameIdnex) >= fire.length ? 0 : frameIdnex);
		isShow = control > 0;
	}

	public void Init(int value) {
		// Repeating the same count does not restart the display. 6 to 10 draws no flame, 11 to 20
		// the small flame, and above 20 the large one.
		if (value > 5 && value != this.value) {
			this.value = value;
			control = 60;
			isShow = true;
			if (this.value > 20) {
				type = 2;
			} else if (this.value > 10) {
				type = 1;
			} else {
				type = 0;
			}
		}
	}

	public void onDraw(Canvas canvas, Paint paint, int x, int y) {
		if (!isShow) {
			return;
		}
		try {
			if (fire != null) {
				switch (type) {
				case 0:
					break;

				case 1:
					canvas.drawBitmap(fire[frameIdnex][1], x + 46, y + 22,
							paint);
					break;

				case 2:
					canvas.drawBitmap(fire[frameIdnex][0], x + 24, y, paint);
					break;
				}
			}
			if (font != null) {
				canvas.drawBitmap(font, x + 48, y + 40, paint);
			}
			if (num != null) {
				Tool.getInstance().drawNumImage(
						canvas,
						paint,
						num,
						value,
						x,
						y + 60 - (control == 60 ? 20 : 0));
			}
			// The countdown is advanced only here, so the display lasts 60 onDraw calls.
			updata();
		} catch (Exception e) {
			if (isShow) {
				e.printStackTrace();
			}
		}
	}

}
