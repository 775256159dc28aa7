/*
 * Fetches a resume advertisement from an ad server, loads its image from a local cache or the
 * network, and shows it in a CNAdDialog at most once per 30-minute window. showResumeAd checks the
 * last show time kept in SharedPreferences; when an ad is due it runs requestAd on a shared thread
 * pool, posts to showAdDialogHandler to show the dialog, saves the new time and sends an
 * impression request. requestAd fills the dialog through setBitmap and setHref and updates advid,
 * which the impression URL then reads.
 */
package com.ralnevan.android.cn.resumingad;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.Platform;
import com.ralnevan.android.cn.GlobalVAR;
import com.ralnevan.android.cn.RalnevanResource;
import com.ralnevan.android.cn.dynamicmenubar.DynamicMenuBarController;
import com.ralnevan.android.cn.widget.CNSlideDialog;
import com.ralnevan.android.utils.MLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CNAdController {
    private CNAdDialog mAdDialog;
    /**
     * The app id and user id are read from Platform once, when the controller is created, so later
     * changes to them are not seen by this URL.
     */
    private final String adUrl = "http://ads.example"
            + "/_api_get_advertise?game_id=" + Platform.getInstance().getAppId()
            + "&position_id=" + "43" + "&ui_version=2&user_id="
            + Platform.getInstance().getUserId();
    private static final String RALNEVAN_PREFS = "RalnevanPrefs";
    private static final String RESUME_AD_MILLIS = "ResumeAdMillis";
    private static final String TAG = "CNAdController";
    private static final String ad_storage_dir = Environment
            .getExternalStorageDirectory() + "/.ralnevan-cn/.resume-ads";
    public static int counter = 0;
    /**
     * 1 * 30 * 60 * 1000 = 1,800,000 ms, the minimum gap of 30 minutes between two resume ads.
     */
    private static final long LIMIT_TIME_SLOT = 1 * 30 * 60 * 1000;
    private Activity activity;
    /**
     * Sent in the impression URL; replaced by the server's advid whenever a response carries a
     * non-empty one.
     */
    private String advid = "377";
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the controller, which lets a background runnable show the dialog through it. Any message
     * with arg1 0 shows the dialog.
     */
    private Handler showAdDialogHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.arg1 == 0) {
                mAdDialog.show();
            }
        }
    };

    /**
     * Shared between showResumeAd and the runnables it starts; the runnables read currentMillis
     * after showResumeAd has returned.
     */
    long timestampmillis = 0;
    long currentMillis = 0;
    SharedPreferences pref = null;

    public CNAdController(Activity activity) {
        this.activity = activity;
        mAdDialog = new CNAdDialog(activity);
        mAdDialog.setDialogNoTitle();
        mAdDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Makes blocking network calls, so showResumeAd runs it on the thread pool. Every failure path
     * clears the dialog's bitmap and href, so the dialog falls back to its default link.
     */
    public void requestAd() {
        URL url;
        HttpURLConnection conn;
        InputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            url = new URL(adUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(6000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // no ad image
                mAdDialog.setBitmap(null);
                mAdDialog.setHref(null);
                return; // end of requesting ad
            }
            byte[] buffer = null;
            in = conn.getInputStream();
            buffer = new byte[1024];
            out = new ByteArrayOutputStream();
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }

            // The body is decoded as UTF-8 and must be an object whose response array holds at
            // least one ad; only the first element is used, and a missing key or empty array
            // throws JSONException, handled below.
            String jsonString = new String(out.toByteArray(), "UTF-8");
            JSONObject jRoot = new JSONObject(jsonString);
            JSONArray jArray = jRoot.getJSONArray("response");

            JSONObject jObj = jArray.getJSONObject(0);
            // This json object could throw json exception when we can't find
            // the keys : "img_src", "href" or "advid"

            String img_src = jObj.getString("img_src");
            if (!(img_src != null && img_src.length() != 0)) {
                MLog.d(TAG,
                        "Response from ad server malformed, it does not contain 'img_src'");
                mAdDialog.setBitmap(null);
            }

            // sanity check before requesting to download remote image
            int position = img_src.lastIndexOf("/");
            if (position == -1) {
                mAdDialog.setBitmap(null);
            } else {
                // check the local sdcard cache
                File img_dir = new File(ad_storage_dir);
                if (!img_dir.exists()) {
                    boolean b = img_dir.mkdirs();

                    MLog.d(TAG, img_dir + " makedir: " + b);
                }
                String img_file_path = ad_storage_dir
                        + img_src.substring(position);
                Bitmap adImageBitmap = null;
                File img_file = new File(img_file_path);
                // A cached file with the same name is decoded without contacting the server, so a
                // new image behind an unchanged file name is not fetched again.
                if (img_file.exists()) {
                    InputStream is = new FileInputStream(img_file_path);
                    adImageBitmap = BitmapFactory.decodeStream(is);
                } else {
                    // Only an image that downloaded and decoded successfully is written to the
                    // cache.
                    adImageBitmap = requestAdImage(img_src);
                    if (adImageBitmap != null) {
                        cacheImageExternalStorage(adImageBitmap,
                                img_src.substring(position + 1));// cache the image
                                                                 // on sdcard
                    }
                }

                if (adImageBitmap != null)
                    mAdDialog.setBitmap(adImageBitmap);
                else {
                    mAdDialog.setBitmap(null);
                }
            }
            // retrieve link
            String href = jObj.getString("href");
            if (!(href != null && href.length() != 0)) {
                MLog.d(TAG,
                        "Response from ad server malformed, it does not contain 'href'");
                mAdDialog.setHref(null);
            } else
                mAdDialog.setHref(href);
            // retrieve advid
            String tempAdvid = jObj.getString("advid");
            // When advid is empty the value from earlier calls stays, initially the field's
            // default.
            if (!(tempAdvid != null && tempAdvid.length() != 0)) {
                MLog.d(TAG,
                        "Response from ad server malformed, it does not contain 'advid'");
            } else
                advid = tempAdvid;

        } catch (IOException e) {
            // Network and parse failures both leave the dialog without image or link; the caller
            // still shows the dialog afterwards.
            mAdDialog.setBitmap(null);
            mAdDialog.setHref(null);
            return;
        } catch (JSONException e) {
            mAdDialog.setBitmap(null);
            mAdDialog.setHref(null);
            return;
        } finally {
            // Runs on every path, including the early return for a bad status.
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (out != null)
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * Downloads and decodes an image with the Apache HTTP client; returns null for a non-200
     * status, a missing entity, an I/O error or data BitmapFactory cannot decode.
     */
    public Bitmap requestAdImage(String url) {
        Bitmap bitmap = null;
        HttpClient httpclient = new DefaultHttpClient();
        HttpGet getRequest = new HttpGet(url);
        try {
            HttpResponse response = httpclient.execute(getRequest);
            final int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != HttpURLConnection.HTTP_OK) {
                return null;
            }

            final HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream inputStream = null;
                try {
                    inputStream = entity.getContent();
                    bitmap = BitmapFactory.decodeStream(inputStream);
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    // Releases whatever remains of the response body after the stream is closed.
                    entity.consumeContent();
                }
            }
        } catch (IOException e) {
            return null;
        }
        return bitmap;
    }

    /**
     * synchronized like dismiss, so the two cannot interleave on this controller; the background
     * work itself runs outside the lock.
     */
    public synchronized void showResumeAd() {
        // check resume time gap
        if (mAdDialog !=null && mAdDialog.isShowing()) {
            // An ad still on screen is dismissed first, which also clears its bitmap and href
            // before the new request fills them.
            mAdDialog.dismiss();
        }
        pref = activity.getSharedPreferences(RALNEVAN_PREFS,
                android.content.Context.MODE_PRIVATE);
        // 0 means no ad has been recorded yet, because the key is absent.
        timestampmillis = pref.getLong(RESUME_AD_MILLIS, 0);
        currentMillis = System.currentTimeMillis();

        // Three cases: first show, a call within LIMIT_TIME_SLOT which does nothing, and a later
        // call. With a stored time of 1,000,000 and now 2,000,000 the gap of 1,000,000 ms is under
        // 1,800,000 and nothing happens; at 2,900,000 the gap of 1,900,000 brings a new ad.
        if (timestampmillis == 0) {
            DynamicMenuBarController.getThreadPoolInstance().execute(
                    new Runnable() {
                        public void run() {
                            requestAd();
                            Message msg = new Message();
                            msg.arg1 = 0;
                            // Sent after requestAd returns, so the dialog shows whatever bitmap
                            // and href requestAd left, or neither after a failure.
                            showAdDialogHandler.sendMessage(msg);
                            timestampmillis = currentMillis;
                            SharedPreferences.Editor sharedata = pref.edit();
                            sharedata.putLong(RESUME_AD_MILLIS, currentMillis);
                            // The time is saved even when the request failed, so the next attempt
                            // waits a full slot.
                            sharedata.commit();

                            //ad tracking url for showed ad image
                            String path = "/_statistic?position_id="
									+ "43"
									+ "&guest_id=&device_id="
									+ Platform.getInstance().getDeviceId()
									+ "&from_gameid="
									+ Platform.getInstance().getAppId()
									+ "&game_id="
									+ Platform.getInstance().getAppId()
									+ "&aff_code="
									+ RalnevanResource.getInstance().getAffcode()
									+ "&user_id="
									+ Platform.getInstance().getUserId()
									+ "&advid=" + advid;
						// Built after requestAd so the impression carries the advid from the
						// latest response.
						String ANALYTICS_IMPRESSION_URL = GlobalVAR.API_SERVER
								+ path;
						// RESERVED0 server mode sends the impression to the staging host instead
						// of GlobalVAR.API_SERVER.
						if (CNSlideDialog.serverMode
								.equals(Ralnevan.ServerMode.RESERVED0)) {
							ANALYTICS_IMPRESSION_URL = "http://staging.example"
									+ path;
						}
						CNSlideDialog.sendAnalyticsRequest(ANALYTICS_IMPRESSION_URL);//send ad tracking when ad is shown

                        }
                    });
        } else if (currentMillis - timestampmillis < LIMIT_TIME_SLOT) {
            // do nothing
        } else {
            // Same steps as the first-show branch except that timestampmillis is not updated in
            // memory; only the stored preference changes, and showResumeAd rereads it on each
            // call.
            DynamicMenuBarController.getThreadPoolInstance().execute(
                    new Runnable() {
                        public void run() {
                            requestAd();
                            Message msg = new Message();
                            msg.arg1 = 0;
                            showAdDialogHandler.sendMessage(msg);
                            SharedPreferences.Editor sharedata = pref.edit();
                            sharedata.putLong(RESUME_AD_MILLIS, currentMillis);
                            sharedata.commit();

							//ad tracking url for showed ad image
							String path = "/_statistic?position_id="
	                                    + "43"
	                                    + "&guest_id=&device_id="
	                                    + Platform.getInstance().getDeviceId()
	                                    + "&from_gameid="
	                                    + Platform.getInstance().getAppId()
	                                    + "&game_id="
	                                    + Platform.getInstance().getAppId()
	                                    + "&aff_code="
	                                    + RalnevanResource.getInstance()
	                                            .getAffcode()
	                                    + "&user_id="
	                                    + Platform.getInstance().getUserId()
	                                    + "&advid=" + advid;
	                            String ANALYTICS_IMPRESSION_URL = GlobalVAR.API_SERVER
	                                    + path;
	                            if (CNSlideDialog.serverMode.equals(Ralnevan.ServerMode.RESERVED0)) {
	                                ANALYTICS_IMPRESSION_URL = "http://staging.example" + path;
	                            }
	                            CNSlideDialog.sendAnalyticsRequest(ANALYTICS_IMPRESSION_URL);//send ad tracking when ad is shown

                        }
                    });
        }
    }

    public synchronized void dismiss() {
        // The dialog is dismissed and the field cleared only while it is showing; a dialog not on
        // screen is kept.
        if (mAdDialog != null && mAdDialog.isShowing()) {
            mAdDialog.dismiss();
            mAdDialog = null;
        }
    }


	/**
	 * Writes the bitmap into the ad storage directory.
	 * "png" and "jpg" files are compressed as PNG, "jpeg" files as JPEG.
	 * @param bitmap
	 * @param filename
	 */
	private boolean cacheImageExternalStorage(Bitmap bitmap, String filename) {
		boolean succeed = false;
		FileOutputStream fos;
		try {

			// Opening the stream creates or truncates the file; if the directory is missing this
			// throws, which is logged and returns false.
			fos = new FileOutputStream(ad_storage_dir + File.separator
					+ filename);
			int position = filename.lastIndexOf(".");
			if (position != -1) {
				if (filename.substring(position + 1).equals("png")
						|| filename.substring(position + 1).equals("jpg")) {
					// Quality 90 only affects JPEG output; PNG is lossless and ignores it.
					bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
				} else if (filename.substring(position + 1).equals("jpeg")) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				}
				MLog.d(TAG,
						"Image cache, write image bitmap to sdcard successfully");
				succeed = true;
			} else {
				MLog.d(TAG,
						"Image cache, can not determin which MIME type the image file is");
			}
		} catch (IOException e) {
			MLog.e(TAG, e.getMessage());
		}
		return succeed;
	}
}
