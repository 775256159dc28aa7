/*
 * Drives an in-app self-update check for the hosting activity. doUpdate binds DownloadService;
 * once bound, a Handler message runs doRealUpdate, which skips work if the service's downloader
 * thread is alive and otherwise starts checkVersionTask before unbinding. That task queries the
 * version endpoint in the background and then, on the UI thread, shows a dialog. Its buttons
 * either broadcast an install for an already verified APK, start a visible or hidden download
 * through the service, finish the activity on a forced update, or defer a hidden download until a
 * Wi-Fi callback. Completed downloads ending in .apk are handed to the install broadcast.
 */
package com.ralnevan.android.cn.autoupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.webkit.CookieManager;

import com.ralnevan.android.cn.GlobalVAR;
import com.ralnevan.android.utils.MLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKHelper
{

	private static final String TAG = "SDKHelper";

	private static final String SDK_SDCARD_PATH = ".ralnevan-cn";// 存放更新文件的目录名

	private static final String SDK_VERSION_CHECK = "http://app-common.vendor.example/_chk_app_update";// 版本检查地址

	private DownloadService mService;

	/**
	 * True only between onServiceConnected and either doRealUpdate's unbind or a disconnect.
	 */
	boolean mBound = false;

	/**
	 * Set by doUpdate and cleared after one run of doRealUpdate, so a stray message 1 does
	 * nothing.
	 */
	boolean doUpdate = false;

	/**
	 * Relative to external storage; the constructor appends the package name, giving e.g.
	 * .ralnevan-cn/com.a.b/.
	 */
	private String SAVEPATH = SDK_SDCARD_PATH + "/";

	private Activity mActivity;
	private String mAffcode;
	private boolean mStartedFlag;

	/**
	 * Set when a non-forced update was declined without Wi-Fi; together with updateInfo it makes
	 * wifiConnected start a hidden download.
	 */
	boolean cancelClick = false;

	public SDKHelper(Activity a, String affcode)
	{
		mActivity = a;
		mAffcode = affcode;

		SAVEPATH += mActivity.getPackageName() + "/";
		MLog.i(TAG, "save path without version :" + SAVEPATH);

		// The receivers and callbacks used here are field initializers, which run before this
		// constructor body, so they are already non-null.
		mDownloadServiceReceiver.setIDownload(mActivity, iDownload);
		ConnectionChangeReceiver.registerNetWorkChangeReceiver(mActivity,
				mConnectionChangeReceiver);
		mConnectionChangeReceiver.setIWifiConnected(iWifiConnected);
		// A no-argument Handler binds to the Looper of the constructing thread, so doRealUpdate
		// and the AsyncTask start on that thread.
		mHandler = new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{
				if (msg.what == 1 && doUpdate)
				{
					doRealUpdate();
					doUpdate = false;
				}
				super.handleMessage(msg);
			}

		};

		mStartedFlag = true;
	}

	/**
	 * Unregisters both receivers from mActivity; call it once, when the activity is torn down.
	 */
	public void destroy()
	{
		if (mStartedFlag)
		{
			mActivity.unregisterReceiver(mDownloadServiceReceiver);
			mActivity.unregisterReceiver(mConnectionChangeReceiver);
		}
	}

	/**
	 * Relies on mService having been set by onServiceConnected; the service is unbound afterwards
	 * either way, so each doUpdate call binds again.
	 */
	private void doRealUpdate()
	{
		if (mService.downloaderThread != null
				&& mService.downloaderThread.isAlive())
		{
			MLog.i(TAG, "alreadly download do nothing");

		} else
		{
			checkVersionTask task = new checkVersionTask();
			task.execute();
		}
		mActivity.unbindService(mConnection);
		mBound = false;
	}

	/**
	 * Example: a dl_url ending in /a.apk with version 1.2 gives apkNmae /a.apk (slash included)
	 * and the path <external>/.ralnevan-cn/<package>/1.2/a.apk. A file there whose MD5 differs
	 * from info.md5 is deleted so it will be downloaded again; the result is true only for a
	 * matching file.
	 */
	private boolean checkFileExist(UpdateInfo info)
	{
		boolean bool = false;
		String apkNmae = info.dl_url.substring(info.dl_url.lastIndexOf("/"),
				info.dl_url.length());
		MLog.d(TAG, "apk name:" + apkNmae);
		String tmpPath = Environment.getExternalStorageDirectory() + "/"
				+ SAVEPATH + info.version + apkNmae;
		MLog.i(TAG, "check path with version :" + tmpPath);
		File file = new File(tmpPath);
		if (file.exists() && file.isFile())
		{
			if (info.md5.equals(MD5.fileCheckSum(tmpPath)))
				bool = true;
			else
				file.delete();
		}
		return bool;
	}

	public void doUpdate()
	{
		doUpdate = true;
		// If already bound, the connection is reused; otherwise binding leads to
		// onServiceConnected, which sends the same message.
		if (mBound)
		{
			mHandler.sendEmptyMessage(1);
		} else
		{
			Intent intent = new Intent(mActivity, DownloadService.class);
			boolean connected = mActivity.bindService(intent, mConnection,
					Context.BIND_AUTO_CREATE);
			MLog.d(TAG, "connected:" + connected);
		}
	}

	/**
	 * Runs on the checkVersionTask worker thread. Sends the app's versionName and mAffcode with
	 * the WebView cookies for GlobalVAR.COOKIE_DOMAIN, and returns null on any failure, on an HTTP
	 * status of 400 or more, or on malformed JSON.
	 */
	private UpdateInfo checkVersion()
	{
		UpdateInfo info = null;
		try
		{
			String version;
			version = mActivity.getPackageManager().getPackageInfo(
					mActivity.getPackageName(), 0).versionName;

			String urlf = SDK_VERSION_CHECK + "?affcode=" + mAffcode
					+ "&version=" + version;
			MLog.i(TAG, "check url:" + urlf);
			URL url = new URL(urlf);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			CookieManager cookieManager = CookieManager.getInstance();
			String cookieString = cookieManager
					.getCookie(GlobalVAR.COOKIE_DOMAIN);

			conn.setRequestProperty("Cookie", cookieString);

			InputStream is = conn.getInputStream();
			conn.connect();

			if (conn.getResponseCode() >= 400)
				MLog.e(TAG, "获取sdk url：连接失败");
			else
			{
				String uuu = new String(readStream(is), "UTF-8");

				MLog.i(TAG, "return data:" + uuu);
				info = getURLFromURL(uuu);
			}

			conn.disconnect();
			is.close();
		} catch (PackageManager.NameNotFoundException e)
		{
			info = null;
			MLog.e(TAG, "can't get version name");
			e.printStackTrace();
		} catch (MalformedURLException e)
		{
			info = null;

			e.printStackTrace();
		} catch (IOException e)
		{
			info = null;

			e.printStackTrace();
		} catch (JSONException e)
		{
			info = null;

			e.printStackTrace();
		}

		return info;
	}

	/***
	 * 开始下载
	 * 
	 * @param url
	 */
	private void doDownload(String url, String savePath, boolean isHide)
	{
		MLog.i(TAG, "save path with version before download:" + savePath);
		// Being offline or passing an empty url silently does nothing. savePath is relative, e.g.
		// .ralnevan-cn/<package>/1.2, and the service receives it with the url, the hide flag and
		// the activity's full class name.
		if (NetworkUtils.isOnline(mActivity))
		{
			if (url.equals(""))
			{
				MLog.e(TAG, "sdkurl is null");
			} else
			{
				Intent intent = new Intent(mActivity, DownloadService.class);
				intent.putExtra("key_hide_notice", isHide);
				intent.putExtra("KeyDownloadURL", url);
				intent.putExtra("KeyDownloadPATH", savePath);
				// getLocalClassName drops the package prefix, so for com.a.ui.Main in package
				// com.a this rebuilds com.a.ui.Main.
				String str = mActivity.getPackageName() + "."
						+ mActivity.getLocalClassName();
				MLog.d(TAG, "ActivityName:" + str);
				MLog.d(TAG, "PackageName:" + mActivity.getPackageName());
				intent.putExtra("ActivityName", str);
				mActivity.startService(intent);

			}
		}
	}

	/**
	 * update and force_flag must be present or getInt throws JSONException. update_infor is read
	 * only when update is 1, so otherwise dl_url and version stay empty and checkVersionTask
	 * discards the result.
	 */
	private UpdateInfo getURLFromURL(String source) throws JSONException
	{
		UpdateInfo info = new UpdateInfo();

		JSONObject jsonObject = new JSONObject(source);
		info.update = jsonObject.getInt("update");

		info.force_flag = jsonObject.getInt("force_flag");

		if (info.update == 1)
		{
			JSONObject jsonObj = jsonObject.getJSONObject("update_infor");
			info.release_note = jsonObj.getString("release_note");
			info.version = jsonObj.getString("version");
			info.dl_url = jsonObj.getString("dl_url");
			info.md5 = jsonObj.getString("md5");

			MLog.d(TAG, "download apk url :" + info.dl_url);
		}
		return info;
	}

	/**
	 * Copies the whole stream in 1024-byte chunks until read returns -1, and closes the input
	 * stream as well.
	 */
	private byte[] readStream(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte buffer[] = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1){
			out.write(buffer, 0, len);
		}
		out.close();
		in.close();
		return out.toByteArray();

	}

	private ServiceConnection mConnection = new ServiceConnection()
	{

		@Override
		public void onServiceConnected(ComponentName className,
				IBinder service)
		{
			// The cast relies on the service returning its LocalBinder; the message then reaches
			// mHandler, which acts only if doUpdate is set.
			DownloadService.LocalBinder binder = (DownloadService.LocalBinder)service;
			mService = binder.getService();
			mBound = true;
			mHandler.sendEmptyMessage(1);

		}

		@Override
		public void onServiceDisconnected(ComponentName arg0)
		{
			mBound = false;

		}
	};

	Handler mHandler;

	/**
	 * Empty strings and zeros are the defaults left when the server reports no update.
	 */
	class UpdateInfo
	{
		String release_note = "";
		String version = "";
		String dl_url = "";
		int update = 0;
		int force_flag = 0;
		String md5 = "";
	}

	class checkVersionTask extends AsyncTask<String, Void, UpdateInfo>
	{

		@Override
		protected UpdateInfo doInBackground(String... params)
		{
			// Retries once when the first answer lacks a download url or version; a second such
			// answer yields null, which onPostExecute ignores.
			UpdateInfo info = checkVersion();
			if (info == null || info.dl_url == null || info.version == null
					|| info.dl_url.equals("") || info.version.equals(""))
				info = checkVersion();// retry
			if (info == null || info.dl_url == null || info.version == null
					|| info.dl_url.equals("") || info.version.equals(""))
			{
				info = null;
			} else if (info.release_note == null || info.release_note.equals(""))
				info.release_note = "检测到新版，是否更新?";

			return info;
		}

		@Override
		protected void onPostExecute(UpdateInfo info)
		{
			// Runs on the UI thread; the isFinishing guard keeps a dialog off an activity that is
			// going away.
			if (info != null && info.update == 1 && !mActivity.isFinishing())
			{
				new AlertDialog.Builder(mActivity)
						.setTitle("升级提示")
						.setPositiveButton("确定",
								new android.content.DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton)
									{
										// A verified copy already on storage is installed by
										// broadcast instead of being downloaded again; otherwise a
										// visible download into the versioned folder starts.
										if (checkFileExist(info))
										{
											String filePath = Environment
													.getExternalStorageDirectory()
													+ "/"
													+ SAVEPATH
													+ info.version
													+ info.dl_url
															.substring(info.dl_url
																	.lastIndexOf("/"),
																	info.dl_url.length());
											Intent installIntent = new Intent(
													"com.sydelix.nativesdk.install.sdk");
											installIntent.putExtra(
													"filePath",
													filePath);
											mActivity
													.sendBroadcast(installIntent);
											MLog.i(TAG,
													"file exist do install");

										} else
											doDownload(info.dl_url, SAVEPATH
													+ info.version, false);
									}
								})
						.setNegativeButton("取消",
								new android.content.DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton)
									{
										// force_flag 1 means declining closes the activity.
										// Otherwise a hidden download starts now on Wi-Fi, or the
										// info is stored until wifiConnected fires.
										if (info.force_flag == 1)
										{// do exit
											mActivity.finish();
										} else
										{

											if (NetworkUtils
													.isWifiAvailable(mActivity))
											{
												if (checkFileExist(info))
												{
													MLog.i(TAG,
															"file exist do nothing");
												} else
												{
													MLog.d(TAG,
															"is wifi conntected hide download file");
													doDownload(
															info.dl_url,
															SAVEPATH
																	+ info.version,
															true);
												}
											} else
											{
												updateInfo = info;
												cancelClick = true;
											}
										}

									}

								}).setMessage(info.release_note).create()
						.show();

			}

		}

	}

	UpdateInfo updateInfo;
	DownloadServiceReceiver mDownloadServiceReceiver = new DownloadServiceReceiver();
	ConnectionChangeReceiver mConnectionChangeReceiver = new ConnectionChangeReceiver();
	ConnectionChangeReceiver.IWifiConnected iWifiConnected = new ConnectionChangeReceiver.IWifiConnected()
	{

		@Override
		public void wifiConnected()
		{
			// Acts only after a declined, non-forced update was stored; updateInfo is cleared so a
			// later Wi-Fi event does not repeat the download.
			if (cancelClick && updateInfo != null && updateInfo.update == 1)
			{
				if (checkFileExist(updateInfo))
				{
					MLog.d(TAG,
							"wifi conntected file exist do nothing");

				} else
				{
					MLog.d(TAG,
							"wifi connected :do hide download");
					doDownload(updateInfo.dl_url, SAVEPATH
							+ updateInfo.version, true);
				}
				updateInfo = null;
				cancelClick = true;

			}

		}

	};

	DownloadServiceReceiver.IDownload iDownload = new DownloadServiceReceiver.IDownload()
	{

		@Override
		public void onDownloadStarted(String totalBytes,
				String filename, int what, int arg2)
		{

		}

		@Override
		public void onDownloadComplete(String filepath)
		{
			MLog.i(TAG, "receive file path:" + filepath);
			// Only paths ending in .apk are passed on for install, through the same broadcast the
			// dialog uses.
			if (filepath.endsWith(".apk"))
			{
				Intent installIntent = new Intent(
						"com.sydelix.nativesdk.install.sdk");
				installIntent.putExtra("filePath", filepath);
				mActivity.sendBroadcast(installIntent);
			}
		}

		@Override
		public void onEncounteredError(String message)
		{

		}

		@Override
		public void onUpdateProgressBar(int what, int arg2)
		{

		}

		@Override
		public void onConnectingStarted(String fileName, String urlstring)
		{

		}

		@Override
		public void onDownloadCanceled()
		{

		}
	};
}
