/*
 * Polls the server for per-button status and notice images, and applies them to the entries
 * already held in DynamicMenuBarController.menuList. run posts the request, parses the reply and
 * refreshes the message button. It then asks NotifyHandler to schedule the next run, so each run
 * keeps the poll loop going. The menu list must already hold the buttons, since ids it lacks are
 * skipped.
 */
package com.ralnevan.android.notification;

import android.graphics.BitmapFactory;
import android.webkit.CookieManager;

import com.ralnevan.android.Platform;
import com.ralnevan.android.cn.GlobalVAR;
import com.ralnevan.android.cn.RalnevanResource;
import com.ralnevan.android.cn.dynamicmenubar.DynamicMenuBarController;
import com.ralnevan.android.cn.dynamicmenubar.HttpUtils;
import com.ralnevan.android.cn.dynamicmenubar.MenuResource;
import com.ralnevan.android.utils.MLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMessageTask implements Runnable {

	private static final String TAG = "MsgGroupHelper";

	@Override
	public void run() {

		String str = getMsgGroup(GlobalVAR.API_SERVER + "/_update_btn_info");
		MLog.d(TAG, "doInBackground:" + str);
		ParseData(str);

		DynamicMenuBarController.setMsgButton();

		// Scheduling the next poll last means the delay is counted from the end of this run,
		// whatever its result.
		NotifyHandler.getInstance().loopGetMessage();
	}


	/**
	 * Builds a fresh client per call with redirects off and 10-second connect and read timeouts.
	 * It posts the form with the WebView cookie and user agent, and returns the body, or an empty
	 * string on any failure.
	 */
	public String getMsgGroup(String url) {

		HttpParams httpParameters = new BasicHttpParams();
		httpParameters.setBooleanParameter("http.protocol.handle-redirects", false);
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10 * 1000);
		HttpConnectionParams.setSoTimeout(httpParameters, 10 * 1000);
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		HttpPost httppost = new HttpPost(url);
		String ua = GlobalVAR.userAgent;
		String result = "";
		try {
			CookieManager cookieManager = CookieManager.getInstance();
			String cookie = cookieManager.getCookie(GlobalVAR.COOKIE_DOMAIN);

			httppost.setHeader("User-Agent", ua);
			httppost.setHeader("Cookie", cookie);

			MLog.d(TAG, "User-Agent:" + ua);

			List<NameValuePair> pairs = new ArrayList<NameValuePair>(2);
			MLog.d("@", "@post gameid:" + Platform.getInstance().getAppId());
			pairs.add(new BasicNameValuePair("app_id", Platform.getInstance().getAppId()));
			pairs.add(new BasicNameValuePair("user_id", Platform.getInstance().getUserId()));
			// dev_id and version are fixed values, the same ones NotifyHandler passes for the
			// dynamic menu request.
			pairs.add(new BasicNameValuePair("dev_id", "16"));
			pairs.add(new BasicNameValuePair("version", "0"));
			pairs.add(new BasicNameValuePair("aff_code", GlobalVAR.affcode));

			httppost.setEntity(new UrlEncodedFormEntity(pairs));
			HttpResponse response = httpclient.execute(httppost);
			result = EntityUtils.toString(response.getEntity());
			MLog.i(TAG, "@" + result);
			pairs.clear();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Shutting down the connection manager in finally releases the per-call client even
			// when execute throws.
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * Only a reply with result 1 is applied. An empty or malformed string throws JSONException,
	 * which is swallowed, so entries changed before the failure keep their new values.
	 */
	public void ParseData(String str) {

		try {
			MLog.d(TAG, "ParseData:" + str);
			JSONObject obj = new JSONObject(str);
			if(obj != null && obj.getInt("result")==1) {
				// This method only sets the flag; it does not clear it.
				if(obj.getInt("updated")==1) DynamicMenuBarController.isMsgUpdate = true;
				JSONArray objList = obj.getJSONArray("button_list");
				for(int i=0;i<objList.length();i++) {
					JSONObject listItem = objList.getJSONObject(i);
					String id = listItem.getString("id");
					MenuResource menuRes = DynamicMenuBarController.menuList.get(id);
					if(menuRes!=null) {
						int status = listItem.getInt("btn_status");
						menuRes.setBtnStatus(status);
						if (status == 2) {
							String noticeImg = listItem.getString("notice_img");
							String name = HttpUtils.getFileName(noticeImg);
							// The notice image is reloaded only when its file name changes, so
							// repeated polls with the same notice_img skip the decode or download.
							if(!name.equals(menuRes.getNoticeImgName())) {
								RalnevanResource R = RalnevanResource.getInstance();
								if(R.drawable.get(name)!=-1) {
									menuRes.setNoticeImage(BitmapFactory.decodeResource(GlobalVAR.gameActivity.getResources(),
											R.drawable.get(name)));
									menuRes.setNoticeImgName(name);
								}else {
									menuRes.setNoticeImage(ImageDownloader.downloadBitmap(noticeImg));                    		
									menuRes.setNoticeImgName(name);
								}
							}
						} 
					}
				}
			}
		} catch (JSONException e) {}

	}

}
