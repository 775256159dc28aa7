/*
 * Relays the download service's broadcasts to a single IDownload callback. setIDownload stores the
 * callback and registers this receiver on the given activity for the six service actions.
 * onReceive then matches the action, unpacks the extras the service wrote under its keys and calls
 * the matching method, skipping the call when no callback is set.
 */
package com.ralnevan.android.cn.autoupdate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.ralnevan.android.utils.MLog;

public class DownloadServiceReceiver extends BroadcastReceiver {

	private static final String TAG = "DownloadServiceReceiver";

	/**
	 * Callbacks for each stage of a download; sizes arrive in KB as produced by DownloaderThread.
	 */
	public interface IDownload {
		public void onConnectingStarted(String pdTitle, String pdMsg);

		public void onDownloadCanceled();

		public void onDownloadComplete(String filePath);

		public void onDownloadStarted(String pdTitle, String pdMsg,
				int downloadSize, int totalSize);

		public void onEncounteredError(String errorMessage);

		public void onUpdateProgressBar(int downloadSize, int totalSize);
	}

	private IDownload iDownload;

	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// Title and message come from the service's KEY_TITTLE and KEY_MSG extras, such as
		// "Connecting to" followed by the shortened URL.
		if (action.equals(DownloadService.DS_ACTION_CONNECTING_STARTED)) {
			MLog.d(TAG, "DS_ACTION_CONNECTING_STARTED");
			String pdTitle = intent.getExtras().getString(
					DownloadService.KEY_TITTLE);
			String pdMsg = intent.getExtras().getString(DownloadService.KEY_MSG);
			if (iDownload != null) {
				iDownload.onConnectingStarted(pdTitle, pdMsg);
			}
		} else if (action.equals(DownloadService.DS_ACTION_DOWNLOAD_CANCELED)) {
			// The canceled broadcast carries no extras, so nothing is read here.
			MLog.d(TAG, "DS_ACTION_DOWNLOAD_CANCELED");
			if (iDownload != null) {
				iDownload.onDownloadCanceled();
			}
		} else if (action.equals(DownloadService.DS_ACTION_DOWNLOAD_COMPLETE)) {
			MLog.d(TAG, "DS_ACTION_DOWNLOAD_COMPLETE");
			String pdMsg = intent.getExtras().getString(DownloadService.KEY_MSG);
			// A true hide flag, set when the download was requested with notices hidden,
			// suppresses onDownloadComplete; a missing flag reads as false.
			boolean isHide = intent.getExtras().getBoolean(DownloadService.KEY_MSG_HIDE);
			if (iDownload != null 
					&& !isHide) {
				iDownload.onDownloadComplete(pdMsg);
			}
		} else if (action.equals(DownloadService.DS_ACTION_DOWNLOAD_STARTED)) {
			MLog.d(TAG, "DS_ACTION_DOWNLOAD_STARTED");
			String pdTitle = intent.getExtras().getString(
					DownloadService.KEY_TITTLE);
			String pdMsg = intent.getExtras().getString(DownloadService.KEY_MSG);
			// Missing size extras default to 0.
			int downloadSize = intent.getExtras().getInt(
					DownloadService.KEY_DOWNLOADSIZE, 0);
			int totalSize = intent.getExtras().getInt(
					DownloadService.KEY_TOTALSIZE, 0);
			if (iDownload != null) {
				iDownload.onDownloadStarted(pdTitle, pdMsg, downloadSize,
						totalSize);
			}
		} else if (action.equals(DownloadService.DS_ACTION_ENCOUNTERED_ERROR)) {
			MLog.d(TAG, "DS_ACTION_ENCOUNTERED_ERROR");
			String errorMessage = intent.getExtras().getString(
					DownloadService.KEY_MSG);
			if (iDownload != null) {
				iDownload.onEncounteredError(errorMessage);
			}
		} else if (action.equals(DownloadService.DS_ACTION_UPDATE_PROGRESS_BAR)) {
			MLog.d(TAG, "DS_ACTION_UPDATE_PROGRESS_BAR");
			int downloadSize = intent.getExtras().getInt(
					DownloadService.KEY_DOWNLOADSIZE, 0);
			int totalSize = intent.getExtras().getInt(
					DownloadService.KEY_TOTALSIZE, 0);
			if (iDownload != null) {
				iDownload.onUpdateProgressBar(downloadSize, totalSize);
			}
		}
	}

	/**
	 * Each call stores the callback and registers this receiver on the activity, so the
	 * registration is tied to that activity's context.
	 */
	public void setIDownload(Activity mActivity,IDownload iDownload) {
		this.iDownload = iDownload;

		registerDownloadReceiver(mActivity,this);
	}

	private void registerDownloadReceiver(Activity activity, BroadcastReceiver dReceiver) {
		IntentFilter fil = new IntentFilter();
		fil.addAction(DownloadService.DS_ACTION_CONNECTING_STARTED);
		fil.addAction(DownloadService.DS_ACTION_DOWNLOAD_CANCELED);
		fil.addAction(DownloadService.DS_ACTION_DOWNLOAD_COMPLETE);
		fil.addAction(DownloadService.DS_ACTION_DOWNLOAD_STARTED);
		fil.addAction(DownloadService.DS_ACTION_ENCOUNTERED_ERROR);
		fil.addAction(DownloadService.DS_ACTION_UPDATE_PROGRESS_BAR);
		// API 33 added the export flag; RECEIVER_NOT_EXPORTED keeps broadcasts from other apps
		// out, while the service's broadcasts from this app still arrive.
		if (Build.VERSION.SDK_INT >= 33) {
			activity.registerReceiver(dReceiver, fil, Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(dReceiver, fil);
		}
	}
}
