/*
 * Downloads an APK from a URL on a background thread into the app's download directory, then opens
 * it for installation. The caller must pass a Handler as the first argument to execute().
 * doInBackground stores that Handler and posts toast texts to it, and onPostExecute reuses it.
 * doInBackground also sets fileName from the final connection URL, and onPostExecute reads it to
 * build the content URI through APKFileProvider.
 */
package com.ralnevan.android.cn.crosspromotion;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.ralnevan.android.utils.MLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class APKDownloadTask extends AsyncTask<Handler, Void, Boolean> {
    private static final String TAG = "APKDownloadTask";
    private static final int TIMEOUT = 6000; // connect timeout in milliseconds.
    private static final int BUFFER_SIZE = 1024; // buffer size in bytes
    private String apkUrl; // apk url
    /**
     * Built from getFilesDir() plus APKFileProvider.DOWNLOADS, so the file is written where
     * APKFileProvider serves files from.
     */
    private final String downloadDir; // for downloding apk files, in the
                                      // app's own files (APKFileProvider)
    private Handler toastHandler = null; // used to display toast messages
    private Context context;
    /**
     * Set only after an HTTP 200, so it stays null on earlier failures; onPostExecute reads it
     * only when the download succeeded.
     */
    private String fileName; // the downloading apk file name.

    public APKDownloadTask(Context context, String apkUrl) {
        this.context = context;
        this.apkUrl = apkUrl;
        this.downloadDir = context.getFilesDir() + "/" + APKFileProvider.DOWNLOADS;
    }

    @Override
    protected Boolean doInBackground(Handler... params) {
        boolean ok = false;
        // params[0] must be present and non-null, because both the start toast and the failure
        // toast use it.
        toastHandler = params[0];
        // If storage is not mounted, nothing is downloaded and ok stays false.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            MLog.d(TAG, "sdcard is mounted");
            File d = new File(downloadDir);
            if (!d.exists()) {
                boolean ready = d.mkdirs();
                if (!ready) {
                    MLog.d(TAG, "#############make direcotry false: " + d);
                    return false;
                }
            }
            InputStream in = null;
            FileOutputStream out = null;
            try {
                URL url = new URL(apkUrl);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                conn.setConnectTimeout(TIMEOUT);
                // Any code other than 200 fails the task before any file is opened for writing.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    MLog.d(TAG, "bad http code:" + conn.getResponseCode());
                    return false;
                }
                byte[] buffer = null;
                in = conn.getInputStream();
                buffer = new byte[BUFFER_SIZE];
                // Uses conn.getURL() rather than apkUrl, so the URL reached after any redirect
                // decides the name; for example, .../dl/app.apk?v=2 gives app.apk, because the
                // last path segment excludes the query and getName() keeps only the final
                // component.
                Uri uri = Uri.parse(conn.getURL().toString());
                fileName = new File(String.valueOf(uri.getLastPathSegment()))
                        .getName();
                Message msg = new Message();
                msg.obj = "开始下载";// start the download of apk to report user
                // Sent from the worker thread; the Handler delivers it on its own looper.
                toastHandler.sendMessage(msg);

                out = new FileOutputStream(downloadDir + fileName);
                int len;
                // Copies in BUFFER_SIZE chunks until read returns -1 at end of stream.
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                // Closing inside the try lets a write or flush failure reach the catch before ok
                // becomes true.
                in.close();
                out.flush();
                out.close();
                ok = true;
            } catch (IOException e) {
                // Any I/O failure, including a connect timeout, makes the task report failure.
                e.printStackTrace();
                ok = false;

            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        return ok;
    }

    /**
     * show toast of notification
     * 
     * @param completed
     *            false if failed
     */
    protected void onPostExecute(Boolean completed) {
        // Runs on the UI thread; doInBackground always returns a non-null Boolean, so unboxing
        // here is sound.
        if (!completed) {
            Message msg = new Message();
            msg.obj = "下载失败，请检查sdcard和网络状况是否正常";
            toastHandler.sendMessage(msg);
        } else {
            Intent i = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed because the context may not be an Activity; the read grant lets
            // the installer open the provider URI.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MLog.d(TAG, "#########save download apk as " + downloadDir
                    + fileName);
            i.setDataAndType(APKFileProvider.uriFor(context, fileName),
                    "application/vnd.android.package-archive");
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(i);
        }
    }
}
