/*
 * Sends one fire-and-forget POST to the click statistics path: run calls sendOnClickMessage and
 * ignores the body it returns. The form body is empty, so the only request data are the URL's
 * action parameter and the two headers.
 */
package com.ralnevan.android.notification;

import android.webkit.CookieManager;

import com.ralnevan.android.cn.GlobalVAR;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Reports a click on the Ralnevan icon to the statistics endpoint, sending the WebView cookie and
 * user agent.
 */
public class OnClickMsgTask implements Runnable {

	private static final String ONCLICK_MESSAGE_PATH = GlobalVAR.API_SERVER + "/_statistic?_action=click_ralnevan_icon";

	@Override
	public void run() {

		sendOnClickMessage(ONCLICK_MESSAGE_PATH);
	}


	/**
	 * Uses a new client per call with redirects disabled and 10-second connect and read timeouts.
	 * Returns the body text on success, and an empty string when any exception is caught and
	 * printed.
	 */
	public String sendOnClickMessage(String url) {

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

			List<NameValuePair> pairs = new ArrayList<NameValuePair>(2);

			// The pairs list is empty here, so the encoded form body is empty too.
			httppost.setEntity(new UrlEncodedFormEntity(pairs));
			HttpResponse response = httpclient.execute(httppost);
			result = EntityUtils.toString(response.getEntity());
			pairs.clear();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs even after a failed execute, so the per-call client's connections are released
			// in every case.
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}

}
