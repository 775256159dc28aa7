/*
 * Fetches one image over HTTP with the SDK's connect and read timeouts and decodes it into a
 * Bitmap in a single blocking call. Every failure is logged as a warning and returned as null
 * instead of being thrown.
 */
package com.ralnevan.android.notification;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralnevan.android.cn.GlobalVAR;
import com.ralnevan.android.utils.MLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the images of the menu bar buttons that the app does not bundle.
 */
public class ImageDownloader {

	private static final String TAG = "ImageDownloader";

	/**
	 * @return the decoded image, or null if it cannot be downloaded or decoded
	 */
	public static Bitmap downloadBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(GlobalVAR.CONNECTION_TIMEOUT_MS);
			conn.setReadTimeout(GlobalVAR.SOCKET_TIMEOUT_MS);
			InputStream in = conn.getInputStream();
			// decodeStream returns null for a body that is not an image, so a null result covers
			// both a failed download and undecodable data.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			MLog.w(TAG, "cannot download image:" + url, e);
			return null;
		} finally {
			// The connection is released on every path, including when opening, reading or
			// decoding threw.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
