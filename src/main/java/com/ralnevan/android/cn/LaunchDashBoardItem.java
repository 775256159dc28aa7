/*
 * Builds intents for platform pages and starts them. Most variants start CNPortalActivity from a
 * given activity with the url in EXTRA_URL, one can open the url in the browser instead, and the
 * score variant first assembles a query string from the game's finish data.
 */
package com.ralnevan.android.cn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.Platform;
import com.ralnevan.android.utils.MLog;
import com.ralnevan.android.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens pages of the platform in the portal screen (CNPortalActivity).
 */
public class LaunchDashBoardItem {

	private static final String TAG = "LaunchDashBoardItem";

	private static final String SCORE_PAGE_PATH = "/_score_reg_sdk";

	/**
	 * Opens url from the SDK's current activity.
	 *
	 * @param openInBrowser true opens the url in the device's browser instead of the portal
	 */
	public static void launchDashboardURL(String url, boolean openInBrowser) {
		// Requires ActivityStorage to hold an activity; its application context becomes the
		// context of the portal intent.
		Activity activity = ActivityStorage.getInstance().getCurrent();
		launchDashboardURL(activity, activity.getApplicationContext(), url, openInBrowser);
	}

	/**
	 * Opens url in the portal; the context may be the application context, so the portal is
	 * started as a new task.
	 */
	public static void launchDashboardURL(Context context, String url) {
		MLog.d(TAG, "launchDashboardURL:" + url);
		Intent intent = new Intent(context, CNPortalActivity.class);
		intent.putExtra(CNPortalActivity.EXTRA_URL, url);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Opens url from activity.
	 *
	 * @param context       the context the portal activity belongs to
	 * @param openInBrowser true opens the url in the device's browser instead of the portal
	 */
	public static void launchDashboardURL(Activity activity, Context context, String url, boolean openInBrowser) {
		MLog.d(TAG, "launchDashboardURL:" + url + " openInBrowser:" + openInBrowser);
		Intent intent;
		if (openInBrowser) {
			// The browser intent carries only the url; EXTRA_URL is set only for the portal.
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		} else {
			intent = new Intent(context, CNPortalActivity.class);
			intent.putExtra(CNPortalActivity.EXTRA_URL, url);
		}
		activity.startActivity(intent);
	}

	/**
	 * Opens the portal's top page.
	 */
	public static void launchDashboardWithHomePage(Activity activity, Context context) {
		launchDashboardURL(activity, context, GlobalVAR.API_SERVER_PATH, false);
	}

	/**
	 * Opens the score page with the game's finish data (e.g. "score", "score_str"), each sent as a
	 * parameter together with game_id and the score hash.
	 */
	public static void launchDashboardWithSaveFinishDataPage(Activity activity, Context context,
			HashMap<String, String> finishData) {
		// For example, finishData {score=120} gives API_SERVER + "/_score_reg_sdk?game_id=" + app
		// id + "&score=120&hash=" + the hash of "120". With several entries, the pairs follow the
		// HashMap's iteration order, which is not fixed.
		StringBuilder url = new StringBuilder(GlobalVAR.API_SERVER + SCORE_PAGE_PATH);
		url.append("?game_id=").append(Platform.getInstance().getAppId());
		try {
			for (Map.Entry<String, String> entry : finishData.entrySet()) {
				// Keys and values are URL-encoded in UTF-8, so a value such as "a b" is sent as
				// a+b.
				url.append('&').append(URLEncoder.encode(entry.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported.
			MLog.e(TAG, "encoding error:", e);
		}
		// The hash is taken from the raw score value, before encoding, and is added after all the
		// finish data.
		url.append("&hash=").append(Utils.getScoreHashString(finishData.get("score")));
		launchDashboardURL(activity, context, url.toString(), false);
	}
}
