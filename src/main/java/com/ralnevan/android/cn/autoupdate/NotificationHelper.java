/*
 * Shows and updates a single status-bar notification for a download in progress:
 * createNotification builds it with a tap action that brings a given activity forward,
 * progressUpdate rewrites its text with a percentage, and completed removes it. All three share
 * one notification ID and the manager and notification objects held by the single cached instance,
 * so createNotification must run before progressUpdate.
 */
package com.ralnevan.android.cn.autoupdate;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class NotificationHelper
{
	private static NotificationHelper instance;

	private NotificationHelper(Context c)
	{
		mContext = c;
	}

	/**
	 * Lazily creates the shared instance; the Context from the first call is kept for the life of
	 * the process and later arguments are ignored.
	 */
	public static NotificationHelper getIntance(Context c)
	{
		if (instance == null)
			instance = new NotificationHelper(c);
		return instance;
	}

	private Context mContext;

	private NotificationManager mNotificationManager;

	private Notification mNotification;

	private PendingIntent mContentIntent;

	private int NOTIFICATION_ID = 1;

	@SuppressWarnings("deprecation")
	public void createNotification(Class<?> cls)
	{
		mNotificationManager = (NotificationManager)mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		long when = System.currentTimeMillis();

		mNotification = new Notification(android.R.drawable.stat_sys_download,
				"下载中，请稍候", when);

		Intent notificationIntent = new Intent(mContext, cls);
		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Reorder-to-front brings an already running instance of cls forward instead of starting
		// another copy on top.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification.setLatestEventInfo(mContext, "Download state",
				"Starting download", pendingIntent);
		mNotificationManager.notify(NOTIFICATION_ID, mNotification);
	}

	public void progressUpdate(int downloaded, int totaldownloaded)
	{

		// Float math keeps downloaded*100 from overflowing an int; e.g. 512 of 2048 gives 25. If
		// totaldownloaded is 0 the quotient is NaN or Infinity, which the cast turns into 0 or
		// Integer.MAX_VALUE.
		int percent = (int)((downloaded * 100.0f) / totaldownloaded);
		String str = String.format("已下载：%1$s ,大小：%2$s kb", percent + "%",
				downloaded);
		// Up to API 10 the platform requires a content intent on a notification, so an empty
		// PendingIntent is supplied there.
		if (Build.VERSION.SDK_INT <= 10)
		{
			PendingIntent notificationIntent = PendingIntent.getActivity(
					mContext, 0, null, 0);
			mNotification.setLatestEventInfo(mContext, "下载状态", str,
					notificationIntent);
		} else
		{
			mNotification.setLatestEventInfo(mContext, "下载状态", str, null);
		}
		mNotificationManager.notify(NOTIFICATION_ID, mNotification);

	}

	/**
	 * Does nothing unless createNotification has already set the manager.
	 */
	public void completed()
	{
		if (mNotificationManager != null)
			mNotificationManager.cancel(NOTIFICATION_ID);
	}

}
