package com.ralnevan.android.social.cn;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.CookieManager;

import com.ralnevan.android.LoginController;
import com.ralnevan.android.Platform;
import com.ralnevan.android.cn.CNServerConfig;
import com.ralnevan.android.cn.GlobalVAR;
import com.ralnevan.android.cn.LaunchDashBoardItem;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.MLog;
import com.ralnevan.android.utils.UrlUtils;
import com.ralnevan.android.utils.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class RankingApi {
    private static final String TAG = "Ranking";
    /**
     * Both limits are 10 000 ms: one for connecting and one for waiting on data.
     */
    private static final int CONNECTION_TIMEOUT_MS = (10 * 1000);
    private static final int SOCKET_TIMEOUT_MS = (10 * 1000);
    
    /**
     * Returns at once. The listener is called on the worker thread, not the caller's, and must not
     * be null because it is always called.
     */
    public void saveFinishData(Activity activity, Context context, HashMap<String, String> finishData, SaveFinishDataListner listner) {
        SaveFinishDataThread thread = new SaveFinishDataThread(activity, context, finishData, listner);
        thread.start();
    }
    
    public static void showFinishDataPage(Activity activity, Context context, HashMap<String, String> finishData) {
        LaunchDashBoardItem.launchDashboardWithSaveFinishDataPage(activity, context, finishData);
    }
    
    private boolean runSaveFinishData(Activity activity, Context context, HashMap<String, String> finishData) throws SDKException {
        MLog.d(TAG, "finishData:" + finishData);
        
        String GET_URL;
        
        final String aa = "あ";

        // score goes into the URL unencoded and score_str URL-encoded. A missing score_str makes
        // URLEncoder.encode throw, which the worker thread turns into false.
        String score = finishData.get("score");
        String scoreStr = finishData.get("score_str");
        
        // The hash is computed from the raw score string and sent as "hash".
        String hashString = Utils.getScoreHashString(score);
        MLog.d(TAG, "hashString:" + hashString);

        try {
            GET_URL = GlobalVAR.API_SERVER + "/_score_reg_sdk?_CODE=" +
                    URLEncoder.encode(aa, "UTF-8") + "&game_id=" + Platform.getInstance().getAppId() +
                    "&score=" + score + "&score_str=" +
                    URLEncoder.encode(scoreStr, "UTF-8") +
                    "&chk=" + LoginController.getInstance().getCredentials().getConsumerSecret() +
                    "&hash=" + hashString;
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java runtime supports, so this branch is not reached in
            // practice.
            GET_URL = null;
        }

		// HttpClientでGETする（リダイレクトは自動で追わない）
		HttpParams httpParams = new BasicHttpParams();
		httpParams.setBooleanParameter("http.protocol.handle-redirects", false);
		HttpConnectionParams
				.setConnectionTimeout(httpParams, CONNECTION_TIMEOUT_MS);
		HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIMEOUT_MS);
		HttpClient httpClient = new DefaultHttpClient(httpParams);

		HttpGet httpGet = new HttpGet(GET_URL);
		// User-Agent
		String userAgent = GlobalVAR.userAgent;
		// Cookie
		CookieManager cookieManager = CookieManager.getInstance();
		// Attaches the cookies CookieManager holds for the web host's root path.
		String cookie = cookieManager
				.getCookie(CNServerConfig.getInstance().getWebHost() + "/");

		// Header
		httpGet.setHeader("User-Agent", userAgent);
		httpGet.setHeader("Cookie", cookie);

		MLog.d(TAG, "User-Agent:" + userAgent);
		MLog.d(TAG, "Cookie set:" + (cookie != null));

		HttpResponse response;
        try {
            response = httpClient.execute(httpGet);
        } catch (ClientProtocolException e) {
            throw new SDKException("saveFinishData request error", e);
        } catch (IOException e) {
            throw new SDKException("saveFinishData request error", e);
        }
		
        StatusLine status = response.getStatusLine();
		int statusCode = status.getStatusCode();
        // Only 301, 302 and 307 carry an answer. Any other status, 200 included, logs a warning
        // and returns false.
        if ((statusCode == HttpStatus.SC_MOVED_PERMANENTLY)
                || (statusCode == HttpStatus.SC_MOVED_TEMPORARILY)
                || (statusCode == HttpStatus.SC_TEMPORARY_REDIRECT)) {
            Header h = response.getFirstHeader("location");
            String result = "";
            if (h != null) {
                result = h.getValue();
            }
            MLog.d(TAG, "response header=" + result);

            if(result != null && result.startsWith("ngcore://")){
                if(result.startsWith("ngcore:///send_score")){
                    Bundle param = UrlUtils.parseUrl(result);
                    MLog.d(TAG, "urlBundle=" + param);
                    // For example, a location whose parsed Bundle from UrlUtils.parseUrl has a
                    // send_complete key returns true; without that key the result is false.
                    if(param.containsKey("send_complete")){
                        return true;
                    }
                }else{
                    MLog.w(TAG, "invalid command=" + result);
                    LaunchDashBoardItem.launchDashboardWithHomePage(activity, context);
                }
            }
        } else {
            //失敗
            MLog.w(TAG, "invalid http status code=" + status.getStatusCode());
        }
		
		
		return false;
    }
    
    public interface SaveFinishDataListner {
        /**
         * success is the value runSaveFinishData returned, or false if it threw.
         */
        public void ralnevanDidSaveFinishData(HashMap<String, String> finishData, boolean success);
    }
    
    private class SaveFinishDataThread extends Thread {
        private Activity activity;
        private Context context;
        private HashMap<String, String> finishData;
        private SaveFinishDataListner listner;
        
        public SaveFinishDataThread(Activity activity, Context context, HashMap<String, String> finishData, SaveFinishDataListner listner) {
            this.activity = activity;
            this.context = context;
            this.finishData = finishData;
            this.listner = listner;
        }
        
        @Override
        public void run() {
            
            // result stays false when runSaveFinishData throws, so the listener is called once
            // after every attempt, with false on any exception.
            boolean result = false;
            try {
                result = runSaveFinishData(activity, context, finishData);
            } catch(Exception e) {
                MLog.e(TAG, "saveFinishData error", e);
            }

            listner.ralnevanDidSaveFinishData(finishData, result);
        }
    }
}
