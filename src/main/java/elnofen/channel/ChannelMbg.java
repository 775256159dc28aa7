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
	private static Bitmap balance = null;
	private static boolean isLoaded = false;

	public static void showBalance(Canvas canvas, Paint paint) {
		if (!isLoaded) {
			updateBalance();
		}
		if (balance != null) {
			canvas.drawBitmap(balance, balanceRect.left, balanceRect.top, paint);
		}
	}

	public static void updateBalance() {
		releaseBalance();
		balance = Service.getBalanceImage(balanceRect);
		isLoaded = true;
	}

	public static void releaseBalance() {
		if (balance != null) {
			balance.recycle();
			balance = null;
		}
		isLoaded = false;
	}
}
