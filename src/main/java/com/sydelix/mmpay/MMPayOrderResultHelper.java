package com.sydelix.mmpay;

import android.app.Activity;
import android.os.Handler;
import android.webkit.CookieManager;

import com.ralnevan.android.cn.GlobalVAR;
import com.ralnevan.android.utils.MLog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 移动MM计费成功后, 把订单结果报告给平台服务器, 由服务器为该订单更新M币.
 * The report is a POST of the order id to the SSL API server, sent with the WebView session
 * cookies (MMPayActivity creates the CookieSyncManager for this). On a 200 answer the activity's
 * handler gets MSG_PAYSUCCESS; on any other answer or a network failure it gets
 * MSG_FINISH_ACTIVITY, which tells the player that the M币 update failed.
 */
public class MMPayOrderResultHelper {

	private static final String TAG = "MMPayOrderResultHelper";

	private static final String MM_PAY_RESULT = "/_api_mmpay_result";

	private Handler mHandler;
	private String mOrderId;

	/**
	 * @param activity the paying MMPayActivity, whose handler is passed along with it
	 */
	public MMPayOrderResultHelper(Activity activity, Handler handler, String orderId) {
		mHandler = handler;
		mOrderId = orderId;
	}

	/**
	 * 在后台线程报告订单结果, 结果通过 handler 返回.
	 */
	public void doMMPay() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean reported = false;
				try {
					reported = reportOrderResult();
				} catch (IOException e) {
					MLog.e(TAG, "order result report failed: " + mOrderId, e);
				}
				MLog.i(TAG, "order " + mOrderId + " reported=" + reported);
				mHandler.sendEmptyMessage(reported ? MMPayActivity.MSG_PAYSUCCESS : MMPayActivity.MSG_FINISH_ACTIVITY);
			}
		}).start();
	}

	private boolean reportOrderResult() throws IOException {
		if (mOrderId == null || GlobalVAR.API_SSL_SERVER == null) {
			return false;
		}
		String url = GlobalVAR.API_SSL_SERVER + MM_PAY_RESULT;
		byte[] body = ("orderid=" + URLEncoder.encode(mOrderId, "UTF-8")).getBytes("UTF-8");

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(GlobalVAR.CONNECTION_TIMEOUT_MS);
			conn.setReadTimeout(GlobalVAR.SOCKET_TIMEOUT_MS);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			if (GlobalVAR.userAgent != null) {
				conn.setRequestProperty("User-Agent", GlobalVAR.userAgent);
			}
			String cookie = CookieManager.getInstance().getCookie(url);
			if (cookie != null) {
				conn.setRequestProperty("Cookie", cookie);
			}
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			int statusCode = conn.getResponseCode();
			MLog.d(TAG, "order result answer: " + statusCode);
			return statusCode == HttpURLConnection.HTTP_OK;
		} finally {
			conn.disconnect();
		}
	}
}
