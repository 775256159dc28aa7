/*
 * Downloads one URL into a folder under external storage on its own thread, posting each stage to
 * the handler it was given. run posts connecting, started (with total size in KB), progress, and
 * then complete or error messages in that order, each tagged with the thread's id in its data
 * bundle. Interrupting the thread stops the copy loop and deletes the partial file.
 */
package com.ralnevan.android.cn.autoupdate;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.ralnevan.android.utils.MLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DownloaderThread extends Thread {

	private static final String TAG = "DownloaderThread";
	/**
	 * Set to the service start id; the service passes it to stopSelf when this download ends.
	 */
	public int threadID = 0;

	private Handler mHandler;
	private String downloadUrl;
	private String sPath;

	private static final int DOWNLOAD_BUFFER_SIZE = 1024 * 4;

	public DownloaderThread(int tid, Handler h, String inUrl, String savePath) {
		threadID = tid;
		// A null URL or path becomes an empty string; an empty URL then fails in new URL and is
		// reported as an invalid URL error.
		downloadUrl = "";
		sPath = "";

		if (inUrl != null) {
			downloadUrl = inUrl;
		}

		if (savePath != null) {
			sPath = savePath;
		}

		mHandler = h;
	}

	@Override
	public void run() {
		MLog.i(TAG, "Thread start");
		URL url = null;
		int bytesRead = 0;
		byte[] buffer = new byte[DOWNLOAD_BUFFER_SIZE];
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		File file = null;
		FileOutputStream fos = null;
		Message msg = null;
		String filename;
		String achFilePath;
		String downloadPath;
		int file_size;
		int downloaded_size = 0;
		int update_size = 0;

		msg = Message.obtain(mHandler, DownloadService.MESSAGE_CONNECTING_STARTED, 0,
				0, downloadUrl);
		msg.getData().putInt("key_id", threadID);
		mHandler.sendMessage(msg);

		try {
			// Open connection
			url = new URL(downloadUrl);
			URLConnection conn = url.openConnection();
			conn.setUseCaches(false);
			// Content length in bytes, or -1 when the server sends none; it is later divided by
			// 1024, so -1 gives a total of 0 KB.
			file_size = conn.getContentLength();
			// The file name is the text after the last slash: a URL ending in /a/app.apk gives
			// app.apk, and a URL ending in a slash falls back to file.bin; any query string stays
			// in the name.
			int startPos = url.toString().lastIndexOf('/');
			filename = "file.bin";
			if (startPos >= 0)
				filename = url.toString().substring(startPos + 1);
			if (filename.equals(""))
				filename = "file.bin";

			// Send to activity
			msg = Message.obtain(mHandler, DownloadService.MESSAGE_DOWNLOAD_STARTED, 0,
					file_size / 1024, filename);
			msg.getData().putInt("key_id", threadID);
			mHandler.sendMessage(msg);

			// Files go to the external storage root plus sPath plus the file name; an empty sPath
			// saves straight into the root.
			achFilePath = Environment.getExternalStorageDirectory() + "/"
					+ sPath + "/";
			downloadPath = achFilePath;

			// Create directory
			File f = new File(downloadPath);
			if (!f.exists())
				f.mkdirs();

			in = new BufferedInputStream(conn.getInputStream());
			file = new File(downloadPath + filename);
			fos = new FileOutputStream(file);
			out = new BufferedOutputStream(fos, DOWNLOAD_BUFFER_SIZE);

			// Interruption is checked only between reads.
			while (isInterrupted() == false) {
				bytesRead = in.read(buffer, 0, buffer.length);
				if (bytesRead < 0)
					break;

				out.write(buffer, 0, bytesRead);

				downloaded_size += bytesRead;
				int ds = downloaded_size / 1024;
				// Throttles progress messages to about 1% of the total: for 2000 KB the threshold
				// is 20.0, and 4096-byte reads add 4 each, so a message goes out every sixth read.
				// Reads under 1024 bytes add 0, and with an unknown length the threshold is 0, so
				// any read of 1 KB or more reports.
				update_size += bytesRead / 1024;
				// update every 1% or when finished
				if (update_size > ((file_size / 1024) / 100.0)
						|| ds == file_size / 1024) {
					update_size = 0;
					// Send to activity
					msg = Message.obtain(mHandler,
							DownloadService.MESSAGE_UPDATE_PROGRESS_BAR, ds, file_size / 1024);
					msg.getData().putInt("key_id", threadID);
					mHandler.sendMessage(msg);
				}
			}

			// Check the download is finished or not
			if (isInterrupted() == true) {
				file.delete();
			} else {
				// Send to activity
				msg = Message.obtain(mHandler, DownloadService.MESSAGE_DOWNLOAD_COMPLETE,
						0, 0, file.getAbsolutePath());
				msg.getData().putInt("key_id", threadID);
				mHandler.sendMessage(msg);
			}
		} catch (MalformedURLException e) {
			// Each failure deletes any file created so far and posts an error whose text the
			// service broadcasts; FileNotFoundException also covers a save path that can't be
			// opened or an HTTP 404 response.
			String errorMessage = "Error: Invalid URL!";
			if (file != null)
				file.delete();
			msg = Message.obtain(mHandler, DownloadService.MESSAGE_ENCOUNTERED_ERROR, 0,
					0, errorMessage);
			msg.getData().putInt("key_id", threadID);
			mHandler.sendMessage(msg);
		} catch (FileNotFoundException e) {
			String errorMessage = "Error: File not found!";
			if (file != null)
				file.delete();
			msg = Message.obtain(mHandler, DownloadService.MESSAGE_ENCOUNTERED_ERROR, 0,
					0, errorMessage);
			msg.getData().putInt("key_id", threadID);
			mHandler.sendMessage(msg);
		} catch (Exception e) {
			String errorMessage = "Error downloading file!";
			if (file != null)
				file.delete();
			msg = Message.obtain(mHandler, DownloadService.MESSAGE_ENCOUNTERED_ERROR, 0,
					0, errorMessage);
			msg.getData().putInt("key_id", threadID);
			mHandler.sendMessage(msg);
		} finally {
			// Closing out first flushes its buffered bytes into fos before fos closes.
			try {
				if (out != null) {
					out.close();
				}
				if (fos != null) {
					fos.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {
				MLog.e(TAG, "Close failed!");
			}
		}
	}
}
