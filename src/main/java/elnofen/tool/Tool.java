/*
 * Provides the drawing and helper routines that callers reach through one lazily created instance.
 * Bitmaps and raw streams come from the app's assets. Text is measured against the caller's Paint
 * so it can be centred, outlined or wrapped. J2ME-style rectangle, region and sprite-sheet calls
 * are mapped onto an Android Canvas. The region, cell and number-strip drawing share this
 * instance's Matrix, value array and two Rects, so those calls must not overlap across threads.
 * Several methods change the caller's Paint style, colour or size and restore only part of it, and
 * the next draw with that paint inherits the change.
 */
package elnofen.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.telephony.SmsManager;

import cn.ralnevan.g13000203.NetGameActivity;

import com.ralnevan.android.cn.GlobalVAR;

import elnofen.data.Data;
import elnofen.data.DebugConfig;

import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

/**
 * Shared drawing and helper singleton: asset loading, outlined text, J2ME-style rectangles and
 * image regions, number strips, item and PK colours, random numbers and the account SMS.
 */
public class Tool {

	/**
	 * Same code as Data.TRANS_MIRROR (水平反转).
	 */
	public static final int TRANS_MIRROR = Data.TRANS_MIRROR;

	/**
	 * Created by the first getInstance call and kept for the life of the process.
	 */
	private static Tool instance = null;

	/**
	 * One generator serves every getRandomNum call.
	 */
	private final Random random = new Random();
	// Reused by the region drawing on the render thread, so a frame allocates nothing.
	private final Matrix matrix = new Matrix();
	/**
	 * Nine entries in Android Matrix order, a 3x3 matrix stored row by row. drawRegion fills the
	 * first six with the affine terms, and setValues fixes the last row.
	 */
	private final float[] matrixValues = new float[9];
	/**
	 * Source area in bitmap pixels, rewritten on every drawRegion and cuteImage call.
	 */
	private final Rect srcRect = new Rect();
	/**
	 * In drawRegion this is the untransformed box (0, 0, w, h) and the matrix places it. In
	 * cuteImage it is the final position on the canvas.
	 */
	private final Rect dstRect = new Rect();
	/**
	 * Bounds for both round-rect calls; only the radii change from call to call.
	 */
	private final RectF roundRect = new RectF();

	/**
	 * Private, so getInstance is the only way to obtain the instance.
	 */
	private Tool() {
	}

	public static Tool getInstance() {
		if (instance == null) {
			instance = new Tool();
		}
		return instance;
	}

	// ============================== 资源 ==============================

	/**
	 * Decodes assets/&lt;path&gt;. Returns null when the asset is missing or cannot be decoded.
	 */
	public Bitmap loadBitmap(String path) {
		Bitmap bitmap = null;
		InputStream is = null;
		// Assets are read through the static NetGameActivity.instance rather than a passed-in
		// Context. If that field is still null, the NullPointerException is caught below and null
		// is returned, the same as for a missing asset.
		try {
			is = NetGameActivity.instance.getAssets().open(path);
			// BitmapFactory returns null instead of throwing for data it cannot decode, so null
			// covers a bad file as well as a missing one.
			bitmap = BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			DebugConfig.DEBUG("loadBitmap " + path + " : " + e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * Opens assets/&lt;path&gt;; the caller closes the stream. Returns null when it cannot be opened.
	 */
	public InputStream readAssets(Context context, String path) {
		InputStream is = null;
		try {
			is = context.getAssets().open(path);
		} catch (Exception e) {
			DebugConfig.DEBUG("readAssets " + path + " : " + e);
		}
		return is;
	}

	// ============================== 文字 ==============================

	/**
	 * Outlined text: the outline colour one pixel left, right, above and below, then the text
	 * colour on top. y is the baseline and the paint's text size is used; the paint is left with
	 * the text colour.
	 */
	public void drawText(String text, Canvas canvas, Paint paint, int x, int y,
			int color, int outColor) {
		// The four outline passes come first because later draws cover earlier ones, so the
		// text-colour pass ends up on top.
		paint.setColor(outColor);
		canvas.drawText(text, x - 1, y, paint);
		canvas.drawText(text, x + 1, y, paint);
		canvas.drawText(text, x, y - 1, paint);
		canvas.drawText(text, x, y + 1, paint);
		paint.setColor(color);
		canvas.drawText(text, x, y, paint);
	}

	/**
	 * 描边文字: the glyphs are stroked in the outline colour, then filled with the text colour. y is
	 * the baseline. The paint's style and stroke width are restored; its colour is left as the text
	 * colour.
	 */
	public void drawOverText(String text, Canvas canvas, Paint paint, int x,
			int y, int color, int outColor) {
		// Only the style and stroke width are saved; the colour is not.
		Paint.Style style = paint.getStyle();
		float strokeWidth = paint.getStrokeWidth();
		paint.setStyle(Paint.Style.STROKE);
		// A stroke is centred on the glyph edge, so about 1.5 pixels of the 3-pixel outline show
		// outside the fill drawn next.
		paint.setStrokeWidth(3);
		paint.setColor(outColor);
		canvas.drawText(text, x, y, paint);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		canvas.drawText(text, x, y, paint);
		paint.setStyle(style);
	}

	/**
	 * Text centred in the rect, in the paint's colour. A size above 0 draws it at that text size
	 * (the paint's size is restored); 0 keeps the paint's size.
	 */
	public void drawRectString(String text, Rect rect, Canvas canvas,
			Paint paint, int size) {
		drawRectString(text, rect.left, rect.top, rect.width(), rect.height(),
				canvas, paint, size);
	}

	/**
	 * Outlined text centred in the rect, see drawText.
	 */
	public void drawRectString(String text, Rect rect, Canvas canvas,
			Paint paint, int color, int outColor, int size) {
		drawRectString(text, rect.left, rect.top, rect.width(), rect.height(),
				canvas, paint, color, outColor, size);
	}

	/**
	 * Text centred in the box (x, y, w, h), in the paint's colour.
	 */
	public void drawRectString(String text, int x, int y, int w, int h,
			Canvas canvas, Paint paint, int size) {
		// Saved and restored even when size is 0, so the paint's text size is the same after the
		// call as before it.
		float textSize = paint.getTextSize();
		if (size > 0) {
			paint.setTextSize(size);
		}
		// Both centring helpers measure with the size that was just set, so the size has to be
		// applied before this line.
		canvas.drawText(text, getCenterX(text, x, w, paint),
				getCenterBaseline(y, h, paint), paint);
		paint.setTextSize(textSize);
	}

	/**
	 * Outlined text centred in the box (x, y, w, h), see drawText.
	 */
	public void drawRectString(String text, int x, int y, int w, int h,
			Canvas canvas, Paint paint, int color, int outColor, int size) {
		float textSize = paint.getTextSize();
		if (size > 0) {
			paint.setTextSize(size);
		}
		drawText(text, canvas, paint, getCenterX(text, x, w, paint),
				getCenterBaseline(y, h, paint), color, outColor);
		paint.setTextSize(textSize);
	}

	/**
	 * A button: the bitmap with its top-left at (x, y) and the outlined label centred on it.
	 */
	public void drawRectBitmapString(Bitmap bitmap, String text, int x, int y,
			Canvas canvas, Paint paint, int color, int outColor, int size) {
		canvas.drawBitmap(bitmap, x, y, paint);
		drawRectString(text, x, y, bitmap.getWidth(), bitmap.getHeight(),
				canvas, paint, color, outColor, size);
	}

	private int getCenterX(String text, int x, int w, Paint paint) {
		// Example: x 100, w 200 and text measuring 60 give 100 + 70 = 170. A text wider than w
		// gives a start left of x.
		return (int) (x + (w - paint.measureText(text)) / 2);
	}

	/**
	 * ascent is negative, so this puts the middle of the glyph box on the middle of the box.
	 */
	private int getCenterBaseline(int y, int h, Paint paint) {
		// Example: y 0, h 40, ascent -12 and descent 3 give (40 + 12 - 3) / 2 = 24 as the
		// baseline. The glyphs then span 12 to 27, centred near 20.
		return (int) (y + (h - paint.ascent() - paint.descent()) / 2);
	}

	/**
	 * Wraps the text into lines no wider than width, measuring character by character (Chinese
	 * text has no spaces to break at). A '\n' ends a line. A line always takes at least one
	 * character. Null text gives no lines.
	 */
	public String[] StringFormat(String text, int width, Paint paint) {
		Vector<String> lines = new Vector<String>();
		if (text != null) {
			int start = 0;
			float lineWidth = 0;
			for (int i = 0; i < text.length(); i++) {
				// A newline closes the current line even when it is empty, so "\n\n" yields an
				// empty line. The newline itself is never measured or kept.
				if (text.charAt(i) == '\n') {
					lines.addElement(text.substring(start, i));
					start = i + 1;
					lineWidth = 0;
					continue;
				}
				float charWidth = paint.measureText(text, i, i + 1);
				// The i > start test prevents a break before a line's first character, so a
				// character wider than width still gets a line of its own. Example: width 20 and
				// characters 8 wide: two characters reach 16, a third would reach 24, so "ab" is
				// emitted and the next line starts at "c" with lineWidth 8.
				if (lineWidth + charWidth > width && i > start) {
					lines.addElement(text.substring(start, i));
					start = i;
					lineWidth = 0;
				}
				lineWidth += charWidth;
			}
			// Adds the unfinished last line. A trailing '\n' leaves start equal to the length, so
			// no empty line follows it. Empty text gives an empty array.
			if (start < text.length()) {
				lines.addElement(text.substring(start));
			}
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	/**
	 * Remaining time as HH:MM:SS. Hours are not wrapped at a day; a time already past shows
	 * 00:00:00.
	 */
	public String getTimeText(long time) {
		// A zero or negative time is clamped to 0. Milliseconds are truncated, so 1999 ms shows as
		// 00:00:01.
		long second = time > 0 ? time / 1000 : 0;
		// Example: 3723000 ms is 3723 s, which gives 1 hour and 123 s left over, so 2 minutes and
		// 3 seconds: 01:02:03. Hours of 100 or more print all their digits.
		long hour = second / 3600;
		long minute = second % 3600 / 60;
		second = second % 60;
		return (hour < 10 ? "0" : "") + hour + ":" + (minute < 10 ? "0" : "")
				+ minute + ":" + (second < 10 ? "0" : "") + second;
	}

	// ============================== 图形 ==============================

	/**
	 * Fills the w x h rectangle at (x, y) with the paint's colour, and leaves the paint in FILL
	 * style.
	 */
	public void fillRect(Canvas canvas, Paint paint, int x, int y, int w, int h) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x, y, x + w, y + h, paint);
	}

	/**
	 * Outlines the w x h rectangle at (x, y) with the paint's colour, then sets FILL style back.
	 */
	public void drawRect(Canvas canvas, Paint paint, int x, int y, int w, int h) {
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(x, y, x + w, y + h, paint);
		paint.setStyle(Paint.Style.FILL);
	}

	/**
	 * arcW and arcH are the corner arc's width and height as in J2ME, so the corner radii are half
	 * of them.
	 */
	public void fillRoundRect(Canvas canvas, Paint paint, int x, int y, int w,
			int h, int arcW, int arcH) {
		paint.setStyle(Paint.Style.FILL);
		roundRect.set(x, y, x + w, y + h);
		// Example: arcW 20 and arcH 10 give corner radii of 10 and 5.
		canvas.drawRoundRect(roundRect, arcW / 2f, arcH / 2f, paint);
	}

	/**
	 * Outline version of fillRoundRect. It sets FILL style back, since callers go on to draw text
	 * with the same paint.
	 */
	public void drawRoundRect(Canvas canvas, Paint paint, int x, int y, int w,
			int h, int arcW, int arcH) {
		paint.setStyle(Paint.Style.STROKE);
		roundRect.set(x, y, x + w, y + h);
		canvas.drawRoundRect(roundRect, arcW / 2f, arcH / 2f, paint);
		paint.setStyle(Paint.Style.FILL);
	}

	/**
	 * J2ME drawRegion: the w x h region at (sx, sy) of the bitmap, transformed by one of the
	 * Data.TRANS_* codes, is drawn with the top-left corner of the transformed region at (dx, dy).
	 * ROT90/ROT270 swap the drawn width and height. An unknown code draws untransformed.
	 */
	public void drawRegion(Canvas canvas, Bitmap bitmap, int sx, int sy, int w,
			int h, int transform, int dx, int dy, Paint paint) {
		// Maps a point (x, y) of the region, 0..w and 0..h, to (x', y') of the transformed region:
		// x' = v[0]x + v[1]y + v[2], y' = v[3]x + v[4]y + v[5].
		float[] v = matrixValues;
		// The w and h terms in each case keep the transformed region at non-negative coordinates,
		// so (dx, dy) is its top-left. Example for TRANS_ROT90 with w 30 and h 10: corner (0, 0)
		// maps to (10, 0) and corner (30, 10) to (0, 30), so the drawn box is 10 wide and 30 tall.
		switch (transform) {
		case Data.TRANS_MIRROR_ROT180: // (x, h - y)
			setValues(v, 1, 0, 0, 0, -1, h);
			break;
		case Data.TRANS_MIRROR: // (w - x, y)
			setValues(v, -1, 0, w, 0, 1, 0);
			break;
		case Data.TRANS_ROT180: // (w - x, h - y)
			setValues(v, -1, 0, w, 0, -1, h);
			break;
		case Data.TRANS_MIRROR_ROT270: // (y, x)
			setValues(v, 0, 1, 0, 1, 0, 0);
			break;
		case Data.TRANS_ROT90: // (h - y, x)
			setValues(v, 0, -1, h, 1, 0, 0);
			break;
		case Data.TRANS_ROT270: // (y, w - x)
			setValues(v, 0, 1, 0, -1, 0, w);
			break;
		case Data.TRANS_MIRROR_ROT90: // (h - y, w - x)
			setValues(v, 0, -1, h, -1, 0, w);
			break;
		default: // TRANS_NONE
			setValues(v, 1, 0, 0, 0, 1, 0);
			break;
		}
		// setValues replaces the whole matrix. postTranslate then shifts the result so the
		// transformed region's origin lands at (dx, dy).
		matrix.setValues(v);
		matrix.postTranslate(dx, dy);
		// Source and destination are the same size, so nothing is scaled; only the concatenated
		// matrix places and turns the region.
		srcRect.set(sx, sy, sx + w, sy + h);
		dstRect.set(0, 0, w, h);
		// save and restore keep the matrix from staying on the canvas for later draws.
		canvas.save();
		canvas.concat(matrix);
		canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
		canvas.restore();
	}

	private void setValues(float[] v, float a, float b, float c, float d,
			float e, float f) {
		v[0] = a;
		v[1] = b;
		v[2] = c;
		v[3] = d;
		v[4] = e;
		v[5] = f;
		// The last row 0, 0, 1 keeps the matrix affine; Matrix.setValues reads all nine entries.
		v[6] = 0;
		v[7] = 0;
		v[8] = 1;
	}

	/**
	 * Draws cell (col, row) of a sheet of w x h cells, with its top-left at (x, y).
	 */
	public void cuteImage(Canvas canvas, Paint paint, Bitmap bitmap, int x,
			int y, int w, int h, int col, int row) {
		// Cells are counted from the bitmap's top-left with no gap between them. Example: w 32, h
		// 32, col 2 and row 1 take the source area (64, 32) to (96, 64).
		srcRect.set(col * w, row * h, col * w + w, row * h + h);
		dstRect.set(x, y, x + w, y + h);
		canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
	}

	/**
	 * Draws value from a strip of the glyphs Data.NUMBER_RELATIVE_STRING ("0123456789"), all of
	 * equal width, left to right from the top-left (x, y).
	 */
	public void drawNumImage(Canvas canvas, Paint paint, Bitmap bitmap,
			int value, int x, int y) {
		// A negative value's '-' is not in this glyph set, so drawNumString leaves that first slot
		// blank.
		drawNumString(canvas, paint, bitmap, Data.NUMBER_RELATIVE_STRING,
				String.valueOf(value), x, y);
	}

	/**
	 * Draws value with its sign ("+" for 0 and above, "-" below) from a strip of the glyphs
	 * Data.NUMBER_RELATIVE_STRING_T ("0123456789+-"). The number is centred on x, with its top at
	 * y: x is the anchor of the role it floats over.
	 */
	public void drawNumImageSym(Canvas canvas, Paint paint, Bitmap bitmap,
			int value, int x, int y) {
		// Example: -25 gives "-25" and 0 gives "+0".
		String text = (value < 0 ? "-" : "+") + Math.abs(value);
		// Glyph width is the strip width divided by its twelve glyphs. Example: a strip 120 wide
		// gives numW 10; "+25" is then 30 wide, so drawing starts at x - 15.
		int numW = bitmap.getWidth() / Data.NUMBER_RELATIVE_STRING_T.length();
		drawNumString(canvas, paint, bitmap, Data.NUMBER_RELATIVE_STRING_T,
				text, x - numW * text.length() / 2, y);
	}

	private void drawNumString(Canvas canvas, Paint paint, Bitmap bitmap,
			String glyphs, String text, int x, int y) {
		// Integer division truncates, so any leftover pixel columns at the right of the strip are
		// never drawn. Each glyph is the full bitmap height, because the strip is a single row.
		int numW = bitmap.getWidth() / glyphs.length();
		int numH = bitmap.getHeight();
		for (int i = 0; i < text.length(); i++) {
			// A character missing from glyphs is skipped, but its position still advances by numW.
			int index = glyphs.indexOf(text.charAt(i));
			if (index >= 0) {
				cuteImage(canvas, paint, bitmap, x + i * numW, y, numW, numH,
						index, 0);
			}
		}
	}

	// ============================== 规则 ==============================

	/**
	 * Colour of item quality 0..4 (Data.quality: 灵器 宝器 道器 仙器 神器). These are the chat
	 * colours that Widget_GameChart.addItem tags an item link with ("/c" + quality, see
	 * TextView.setColor), so a name shows in the same colour everywhere.
	 */
	public int getItemColor(int quality) {
		// Quality 0 and any value outside 1..4 fall through to white.
		switch (quality) {
		case 1:
			return Color.GREEN;
		case 2:
			return Color.rgb(187, 20, 242);
		case 3:
			return Color.rgb(244, 5, 5);
		case 4:
			return Color.rgb(211, 168, 9);
		default:
			return Color.WHITE;
		}
	}

	/**
	 * Colour of a suit name, Data.suitName[suitType][level]. Quality suits (type 1) take the
	 * colour of that quality; strengthen suits (type 0: 低级, 高级, 终极) take the quality colours
	 * from green upwards.
	 */
	public int getItemColor(int suitType, int level) {
		// Example: a strengthen suit at level 0 gives quality 1, green, and level 2 gives quality
		// 3. A quality suit's level is used directly as the quality.
		return getItemColor(suitType == 0 ? level + 1 : level);
	}

	/**
	 * Colour of an equipment attribute value compared with its upper limit (Widget_ItemInfo marks
	 * a value that equals its limit "（完美上限）"): a value that reaches the limit shows in the top
	 * quality colour, otherwise base attributes (type 0) are white and additional attributes
	 * (type 1) green.
	 */
	public int getItemColor(int type, int value, int maxValue) {
		// A value above the limit also gets the top colour. With a maxValue of 0 or less, every
		// non-negative value counts as reaching it.
		if (value >= maxValue) {
			return getItemColor(4);
		}
		return type == 0 ? Color.WHITE : Color.GREEN;
	}

	/**
	 * Name colour for a PK value: white for 0 or less, red once the player has PK value.
	 */
	public static int getPKColor(int pkValue) {
		return pkValue > 0 ? Color.RED : Color.WHITE;
	}

	/**
	 * A random number from min (inclusive) to max (exclusive).
	 */
	public int getRandomNum(int min, int max) {
		// max must be greater than min, because Random.nextInt throws IllegalArgumentException for
		// a bound of 0 or less. Example: (3, 6) gives 3, 4 or 5.
		return min + random.nextInt(max - min);
	}

	/**
	 * 发送手机短信验证: sends the account name by SMS to the registration number of the platform
	 * (GlobalVAR.SEND_MESSAGE_PHONE), which binds the account to this phone.
	 */
	public void sendSMS(Context context, String userName) {
		try {
			// The message body is the user name alone. No sent or delivery intents are passed, so
			// this call never learns whether the message went out. Any exception, including a
			// missing SMS permission, is printed and swallowed.
			SmsManager.getDefault().sendTextMessage(
					GlobalVAR.SEND_MESSAGE_PHONE, null, userName, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
