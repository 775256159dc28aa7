/*
 * Runs queued file downloads in a background service and reports their progress as app-wide
 * broadcasts. onStartCommand turns each start request into a DownloaderThread keyed by its start
 * id and queues it. It then posts to a handler on a private background looper, which starts the
 * next queued thread only when none is running. Each thread reports to activityHandler on the main
 * thread, which turns those messages into broadcasts, optional notifications and toasts, stops the
 * service for that start id and asks for the next task. The hide-notice and activity-name settings
 * are service-wide, so the latest start request sets them for every queued task.
 */
package com.ralnevan.android.cn.autoupdate;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.widget.Toast;

import com.ralnevan.android.cn.GlobalVAR;
import com.ralnevan.android.utils.MLog;

import java.util.LinkedList;

public class DownloadService extends Service {

	/**
	 * Broadcast actions sent by activityHandler; DownloadServiceReceiver filters on exactly these
	 * six.
	 */
	public static final String DS_ACTION_CONNECTING_STARTED = "com.sydelix.downloadservice.action.connecting.started";
	public static final String DS_ACTION_DOWNLOAD_CANCELED = "com.sydelix.downloadservice.action.download.canceled";
	public static final String DS_ACTION_DOWNLOAD_COMPLETE = "com.sydelix.downloadservice.action.download.complete";
	public static final String DS_ACTION_DOWNLOAD_STARTED = "com.sydelix.downloadservice.action.download.started";
	public static final String DS_ACTION_ENCOUNTERED_ERROR = "com.sydelix.downloadservice.action.encountered.error";
	public static final String DS_ACTION_UPDATE_PROGRESS_BAR = "com.sydelix.downloadservice.action.update.progressbar";

	private static final String TAG = "DownloadService";

	public static final String KEY_TITTLE = "Tittle";
	public static final String KEY_MSG = "Message";
	public static final String KEY_DOWNLOADSIZE = "DownloadSize";
	public static final String KEY_TOTALSIZE = "TotalSize";
	public static final String KEY_DOWNLOAD_PATH = "KeyDownloadPATH";
	public static final String KEY_DOWNLOAD_URL = "KeyDownloadURL";
	/**
	 * What codes DownloaderThread posts to activityHandler; the switch there dispatches on them.
	 */
	public static final int MESSAGE_DOWNLOAD_STARTED = 1000;
	public static final int MESSAGE_DOWNLOAD_COMPLETE = 1001;
	public static final int MESSAGE_UPDATE_PROGRESS_BAR = 1002;
	public static final int MESSAGE_DOWNLOAD_CANCELED = 1003;
	public static final int MESSAGE_CONNECTING_STARTED = 1004;
	public static final int MESSAGE_ENCOUNTERED_ERROR = 1005;
	public static final String DS_ACTION_INSTALL_SDK = "com.sydelix.nativesdk.install.sdk";
	/**
	 * Same text as the per-message key DownloaderThread writes into each message's data bundle.
	 */
	public static final String KEY_TASK_ID = "key_id";

	private ServiceHandler mServiceHandler;
	private Looper mServiceLooper;
	/**
	 * Thread currently running or last run; its threadID is the start id passed to stopSelf when
	 * it ends. Null until the first queued task is polled.
	 */
	public DownloaderThread downloaderThread;
	/**
	 * Tasks waiting to run, in arrival order; filled by onStartCommand and drained by
	 * ServiceHandler.
	 */
	private LinkedList<DownloaderThread> taskThreads;
	private NotificationHelper notificationHelper;
	public static final String KEY_ACTIVITY_NAME = "ActivityName";
	public static final String KEY_HIDE_NOTICE = "key_hide_notice";
	private String mActivityName;
	/**
	 * Starts true but is overwritten from KEY_HIDE_NOTICE on every start request, where a missing
	 * extra reads as false, so notifications show unless the caller asks to hide them.
	 */
	private boolean isHideNotice = true;
	public static final String KEY_MSG_HIDE = "Message_hide";

	/**
	 * 1.give initialize for the service
	 */
	@Override
	public void onCreate() {
		MLog.d(TAG, "onCreate");
		// Background-priority looper, so dequeuing and starting tasks stays off the main thread.
		HandlerThread thread = new HandlerThread("ServiceStartArguments",
				Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();
		mServiceLooper = thread.getLooper();
		mServiceHandler = new ServiceHandler(mServiceLooper);
		downloaderThread = null;
		taskThreads = new LinkedList<DownloaderThread>();
		notificationHelper = NotificationHelper.getIntance(this);

	}

	/**
	 * 2.when the start method is invoked,use this method to send a msg to
	 * mServiceHandler
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MLog.d(TAG, "onStartCommand");
		Message msg = mServiceHandler.obtainMessage();
		msg.arg1 = startId;

		// Without extras the message keeps an empty data bundle, so url and path read as null and
		// DownloaderThread falls back to empty strings.
		Bundle bundleExtra = intent.getExtras();
		if (bundleExtra != null) {
			msg.setData(intent.getExtras());
		}

		String url = msg.getData().getString(KEY_DOWNLOAD_URL);
		String path = msg.getData().getString(KEY_DOWNLOAD_PATH);
		isHideNotice = msg.getData().getBoolean(KEY_HIDE_NOTICE);
		// A live game activity takes precedence over the ActivityName extra; if neither exists,
		// the name from an earlier request is kept.
		if (GlobalVAR.gameActivity != null) {
			mActivityName = GlobalVAR.gameActivity.getComponentName()
					.getClassName();
		} else if (msg.getData().getString(KEY_ACTIVITY_NAME) != null) {
			mActivityName = msg.getData().getString(KEY_ACTIVITY_NAME);
		}
		MLog.d(TAG, "Get Activity Name:" + mActivityName);
		// create task
		DownloaderThread task = new DownloaderThread(msg.arg1, activityHandler,
				url, path);
		// Only queued here; whether it starts now depends on ServiceHandler finding no thread
		// alive.
		taskThreads.add(task);
		mServiceHandler.sendMessage(msg);
		// If the process is killed, the system restarts the service and redelivers this intent,
		// which queues the download again.
		return START_REDELIVER_INTENT;
	}

	/**
	 * Created while the service is constructed on the main thread, so it runs there;
	 * DownloaderThread posts every status message to it, keeping broadcasts, toasts and
	 * notifications off the worker.
	 */
	public Handler activityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String title;
			String message;
			Intent intent;
			Class<?> activityclass;
			String url;
			switch (msg.what) {
			case MESSAGE_CONNECTING_STARTED:
				if (msg.obj != null && msg.obj instanceof String) {
					url = (String) msg.obj;
					// Long URLs are shortened for display: a 30-character URL keeps its first 15
					// characters plus three dots, 18 in all, while a URL of exactly 16 characters
					// is kept whole.
					if (url.length() > 16) {
						String tUrl = url.substring(0, 15);
						tUrl += "...";
						url = tUrl;
					}
					title = "Downloading...";
					message = "Connecting to";
					message += (" " + url);
					intent = new Intent(DS_ACTION_CONNECTING_STARTED);
					intent.putExtra(KEY_TITTLE, title);
					intent.putExtra(KEY_MSG, message);
					sendBroadcast(intent);
				}

				break;

			case MESSAGE_DOWNLOAD_STARTED:
				if (msg.obj != null && msg.obj instanceof String) {

					String fileName = (String) msg.obj;
					title = "Downloading...";
					message = "Downloading file";
					message += (" " + fileName);
					intent = new Intent(DS_ACTION_DOWNLOAD_STARTED);
					intent.putExtra(KEY_TITTLE, title);
					intent.putExtra(KEY_MSG, message);
					// From DownloaderThread arg1 is always 0 and arg2 is the total size in KB.
					intent.putExtra(KEY_DOWNLOADSIZE, msg.arg1);
					intent.putExtra(KEY_TOTALSIZE, msg.arg2);
					sendBroadcast(intent);

					if (isHideNotice) {
						// show no notification.
					} else if (mActivityName != null) {
						try {
							MLog.d(TAG, "Start Download get ActivityName:"
									+ mActivityName);
							// The notification is built around the class named by mActivityName;
							// an unknown name is only logged and no notification shows.
							activityclass = Class.forName(mActivityName);
							notificationHelper
									.createNotification(activityclass);
						} catch (ClassNotFoundException e) {
							MLog.e(TAG, "class not find");
							e.printStackTrace();
						}
					}
				}

				break;
			case MESSAGE_DOWNLOAD_COMPLETE:
				MLog.d(TAG, "DownLoad complete");
				if (isHideNotice) {
					// do nothing
				} else {
					notificationHelper.completed();
				}
				if (msg.obj != null && msg.obj instanceof String) {
					String filePath = (String) msg.obj;
					if (filePath != null && !filePath.equals("")) {
						MLog.d(TAG, "on Download completed :file path saved:"
								+ filePath);
					}
					intent = new Intent(DS_ACTION_DOWNLOAD_COMPLETE);
					// Receivers read the saved file's absolute path under KEY_MSG and use
					// KEY_MSG_HIDE to decide whether to report completion.
					intent.putExtra(KEY_MSG, filePath);//path
					intent.putExtra(KEY_MSG_HIDE, isHideNotice);//is need auto install
					sendBroadcast(intent);

				}
				
				// stopSelf with a start id only stops the service if that id is the latest one
				// received, so later queued requests keep it alive; doNextTask then starts the
				// next queued thread.
				stopSelf(downloaderThread.threadID);
				doNextTask();
				break;
			case MESSAGE_DOWNLOAD_CANCELED:
				MLog.e(TAG, "download canceled");
				Toast.makeText(DownloadService.this, "下载取消，请稍候重试",
						Toast.LENGTH_LONG).show();
				if (isHideNotice) {
					// do nothing
				} else {
					notificationHelper.completed();
				}
				// Interrupting makes DownloaderThread leave its read loop, delete the partial file
				// and skip the completion message.
				if (downloaderThread != null) {
					downloaderThread.interrupt();
				}
				intent = new Intent(DS_ACTION_DOWNLOAD_CANCELED);
				sendBroadcast(intent);
				stopSelf(downloaderThread.threadID);
				doNextTask();
				break;
			case MESSAGE_ENCOUNTERED_ERROR:
				MLog.e(TAG, "download eroor");
				Toast.makeText(DownloadService.this, "网络中断，下载取消，请稍候重试",
						Toast.LENGTH_LONG).show();
				if (isHideNotice) {
					// do nothing
				} else {
					notificationHelper.completed();
				}
				if (msg.obj != null && msg.obj instanceof String) {
					String errorMessage = (String) msg.obj;
					intent = new Intent(DS_ACTION_ENCOUNTERED_ERROR);
					intent.putExtra(KEY_MSG, errorMessage);
					sendBroadcast(intent);
				}
				stopSelf(downloaderThread.threadID);
				doNextTask();
				break;
			// arg1 is downloaded KB and arg2 total KB, both from DownloaderThread, forwarded to
			// receivers and to the notification.
			case MESSAGE_UPDATE_PROGRESS_BAR:
				intent = new Intent(DS_ACTION_UPDATE_PROGRESS_BAR);
				intent.putExtra(KEY_DOWNLOADSIZE, msg.arg1);
				intent.putExtra(KEY_TOTALSIZE, msg.arg2);
				sendBroadcast(intent);

				if (isHideNotice) {
					// do nothing
				} else {
					notificationHelper.progressUpdate(msg.arg1, msg.arg2);
				}

			default:
				break;
			}
		}

	};

	/**
	 * 3.Handler that receives messages from the thread,do work in thread
	 */
	private final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// start the next queued download if none is running
			MLog.d(TAG, "handleMessage");
			// Only one download runs at a time: a message arriving while a thread is alive starts
			// nothing, and the queued task waits for doNextTask after the current one ends.
			if (downloaderThread == null || !downloaderThread.isAlive()) {
				downloaderThread = taskThreads.poll();
				if (downloaderThread != null) {
					downloaderThread.start();
				}
			}
		}
	}

	/**
	 * Sends an empty message because ServiceHandler ignores message contents and only checks the
	 * queue.
	 */
	private void doNextTask() {
		if (taskThreads.size() > 0) {
			mServiceHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * 4.return the communication channel to the service
	 */
	private final IBinder mBinder = new LocalBinder();

	/**
	 * 5.[just for bind]The Binder of the service that returns to clients
	 */
	public class LocalBinder extends Binder {
		/**
		 * Lets a bound client in the same process call the service directly, for example to reach
		 * downloaderThread.
		 */
		public DownloadService getService() {
			return DownloadService.this;
		}
	}

	/**
	 * 6.[just for bind]return a LocalBinder when other components call
	 * bindService method
	 */
	@Override
	public IBinder onBind(Intent intent) {
		MLog.d(TAG, "onBind");
		return mBinder;
	}

	@Override
	public void onDestroy() {
		MLog.d(TAG, "onDestroy");
	}
}
