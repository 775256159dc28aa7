/*
 * Caches a bitmap of the platform balance area and draws it at balanceRect's top-left corner on
 * every showBalance call. Loading takes the image once and schedules a single retake ANSWER_MS
 * later. After that retake nothing is captured again until updateBalance or releaseBalance runs.
 */
package elnofen.channel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.ralnevan.android.social.common.Service;

/**
 * 平台余额: the platform balance image shown in the mall (Widget_ShopSuper).
 */
public class ChannelMbg {
	public static Rect balanceRect = new Rect(560, 8, 760, 48);
	// the SDK's balance button draws the last balance it received, and the answer to a request
	// comes after the image is taken: the image is taken again once the answer has come
	private static final long ANSWER_MS = 1500;
	private static Bitmap balance = null;
	private static boolean isLoaded = false;
	private static long retakeAt = 0;

	public static void showBalance(Canvas canvas, Paint paint) {
		if (!isLoaded) {
			updateBalance();
		} else if (retakeAt > 0 && System.currentTimeMillis() >= retakeAt) {
			retakeAt = 0;
			takeImage();
		}
		if (balance != null) {
			canvas.drawBitmap(balance, balanceRect.left, balanceRect.top, paint);
		}
	}

	public static void updateBalance() {
		takeImage();
		retakeAt = System.currentTimeMillis() + ANSWER_MS;
		isLoaded = true;
	}

	private static void takeImage() {
		Bitmap old = balance;
		balance = Service.getBalanceImage(balanceRect);
		// Recycled only after balance refers to the new bitmap.
		if (old != null) {
			old.recycle();
		}
	}

	public static void releaseBalance() {
		if (balance != null) {
			balance.recycle();
			balance = null;
		}
		isLoaded = false;
		retakeAt = 0;
	}
}
