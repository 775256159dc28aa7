/*
 * Unit tests of Tool under Robolectric with no game host: text wrapping by pixel width and
 * newlines, drawing a bitmap region with a rotation or mirror at a given top-left, and the colour
 * chosen from an item value and its limit.
 */
package elnofen.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import elnofen.data.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolTest {
	private final Tool tool = Tool.getInstance();

	@Test
	public void stringFormatWrapsByWidthAndAtNewlines() {
		Paint paint = new Paint();
		paint.setTextSize(20);
		// A width of two and a half characters holds two per line, so five characters wrap as 2,
		// 2, 1; a newline breaks early even when the next character would fit.
		int width = (int) (paint.measureText("一") * 2.5f);
		assertArrayEquals(new String[] { "一二", "三四", "五" }, tool.StringFormat("一二三四五", width, paint));
		assertArrayEquals(new String[] { "一", "二三" }, tool.StringFormat("一\n二三", width, paint));
	}

	@Test
	public void drawRegionLandsTheTransformedRegionAtItsTopLeft() {
		// a 2x1 region, red then blue, turned by 90 degrees becomes 1x2, red on top
		Bitmap strip = Bitmap.createBitmap(3, 1, Bitmap.Config.ARGB_8888);
		// The green pixel lies outside the region, which starts at x 1 and is 2 wide.
		strip.setPixel(0, 0, Color.GREEN);
		strip.setPixel(1, 0, Color.RED);
		strip.setPixel(2, 0, Color.BLUE);
		Bitmap screen = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		// Rotated, the 2x1 region covers 3,4 and 3,5; the zero checks at 4,4 and 3,6 show nothing
		// lands where the unturned width or a third pixel would reach.
		tool.drawRegion(new Canvas(screen), strip, 1, 0, 2, 1, Data.TRANS_ROT90, 3, 4, new Paint());
		assertEquals(Color.RED, screen.getPixel(3, 4));
		assertEquals(Color.BLUE, screen.getPixel(3, 5));
		assertEquals(0, screen.getPixel(4, 4));
		assertEquals(0, screen.getPixel(3, 6));

		Bitmap mirrored = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		// Mirroring keeps the 2x1 shape but swaps its ends, so blue lands at the top-left 3,4 and
		// red beside it.
		tool.drawRegion(new Canvas(mirrored), strip, 1, 0, 2, 1, Tool.TRANS_MIRROR, 3, 4, new Paint());
		assertEquals(Color.BLUE, mirrored.getPixel(3, 4));
		assertEquals(Color.RED, mirrored.getPixel(4, 4));
	}

	@Test
	public void itemColorComparesAValueWithItsLimit() {
		// A value at its limit gives the same colour as getItemColor(4); one below the limit gives
		// green for kind 1 and white for kind 0.
		assertEquals(tool.getItemColor(4), tool.getItemColor(1, 30, 30));
		assertEquals(Color.GREEN, tool.getItemColor(1, 29, 30));
		assertEquals(Color.WHITE, tool.getItemColor(0, 29, 30));
		// The two-argument form with zeros gives the same colour as the one-argument form with 1.
		assertEquals(tool.getItemColor(1), tool.getItemColor(0, 0));
	}
}
