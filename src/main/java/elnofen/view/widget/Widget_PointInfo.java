/*
 * Draws a row of filled circles, highlighting the one at index, and moves the highlight left or
 * right with wrap-around.
 */
package elnofen.view.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

// 点数信息
public class Widget_PointInfo {
	float scale = 1.0f;
	private short left;
	private short top;
	private short distance;
	private short size;
	private byte length;

	private byte index;

	/**
	 * 创建一个点
	 * 
	 * @param px
	 *            绘制的X坐标
	 * @param py
	 *            绘制的Y坐标
	 * @param length
	 *            点的数量
	 * @param size
	 *            点的半径
	 * @param distance
	 *            点的间距
	 */
	public Widget_PointInfo(int px, int py, int length, int size, int distance) {
		// Narrowed to byte and short, so the values must fit those types.
		this.length = (byte) length;
		this.size = (short) size;
		this.distance = (short) distance;
		this.left = (short) px;
		this.top = (short) py;
	}

	/**
	 * 绘制点
	 */
	public void onDraw(Canvas canvas, Paint paint) {
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < length; i++) {
			if (i == index) {
				paint.setColor(Color.rgb(221, 229, 108));
			} else {
				paint.setColor(Color.rgb(60, 97, 128));
			}
			// Scale applies to the start and radius but not the spacing. With size 5, distance 10
			// and scale 1, centres fall at left + 5, + 25 and + 45.
			canvas.drawCircle(
					(left + size) * scale + (size * 2 + distance) * i,
					(top + size) * scale, size * scale, paint);
		}
	}

	/**
	 * Wraps from 0 to length - 1, e.g. 0 to 2 when length is 3.
	 */
	public void onMoveLeft() {
		index--;
		index = (byte) (index < 0 ? length - 1 : index);
	}

	public void onMoveRight() {
		index++;
		index = (byte) (index >= length ? 0 : index);
	}
}
