package com.sydelix.account.weakaccount;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.sydelix.account.model.Sso;
import com.sydelix.account.utils.Utility;
import com.ralnevan.android.cn.CNLoginController;
import com.ralnevan.android.cn.GlobalVAR;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.MLog;
import com.ralnevan.android.utils.UrlUtils;

import org.json.JSONObject;

public class WeakAccountWebViewClient extends WebViewClient {
	
	static final int CONNECTION_TIMEOUT_MS = 10000;
	static final int SOCKET_TIMEOUT_MS = 10000;
	private static final String TAG = "WeakAccountWebViewClient";

	private static String CONNECTION_ALERT_DIALOG_TITLE = 
			"Server connection failed.";
	private static String CONNECTION_ALERT_DIALOG_MESSAGE = 
			"Unable to connect to server. Please check your connection before attempting to access again.";

	private WeakAccountActivity mActivity = null;

	private JSONObject mOnAuthChallengeCallback = null;
	
	private ProgressBar mProgress;
	private String userAgent;
	
	public WeakAccountWebViewClient(ProgressBar progress, Activity activity) {
		// The activity is cast at construction, so anything other than a WeakAccountActivity
		// throws ClassCastException here.
		mActivity = (WeakAccountActivity)activity;
		mProgress = progress;
		userAgent = GlobalVAR.userAgent;
		MLog.v(TAG, "userAgent=" + userAgent);
	}

	
	@Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
		MLog.d(TAG, "onReceivedHttpAuthRequest" + host + realm);
		// Credentials the WebView stored for this host and realm are replayed. Without them the
		// request is cancelled, and host and realm are recorded in the callback object only when
		// one is set.
		String[] cred = view.getHttpAuthUsernamePassword(host, realm);
		if( cred == null ){
			MLog.i(TAG, "Http Auth is required");
			if(mOnAuthChallengeCallback != null){
				try {
					mOnAuthChallengeCallback.put("host", host);
					mOnAuthChallengeCallback.put("realm", realm);
				} catch( Exception e ){
					 MLog.e(TAG, e.getMessage());
				}
			}
			handler.cancel();
		}else{
			handler.proceed(cred[0], cred[1]);
		}
	}
	
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// Every SSL error cancels the load, with no per-certificate exceptions, so such a page
		// never displays.
		handler.cancel();
	}	
	
	/**
	 * A function to handle URL loading within a WebView
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url == null) {
			// Returning false lets the WebView handle a null URL itself.
			return false;
		} else {
			MLog.d(TAG, "@@URL ==> " + url);
		}
		
		boolean handled = false;
		if (url.startsWith("ngcore:///")) {
			handled = handleNgcoreCommand(url);
		} else if (url.contains("file:") && url.indexOf("file:") == 0) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			String url_download = url.substring(url.indexOf("file://") + "file://".length());
			MLog.d(TAG, "Download URL ==> " + url);
			Uri content_uri_browsers = Uri.parse(url_download);
			intent.setData(content_uri_browsers);
			mActivity.startActivity(intent);
			// Returning true stops the WebView from loading the file URL itself.
			handled = true;
		} else {
			handled = false;
		}
		
		return handled;
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
        MLog.v(TAG, "onPageStarted=" + url);
        showProgressDialog();
		super.onPageStarted(view, url, favicon);
	}	

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Cookies set by the page are flushed after every load, so the session persists.
		CookieSyncManager.getInstance().sync();
		MLog.v(TAG, "onPageFinished.url="+url);        
		disableProgressDialog();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		MLog.d(TAG, "onReceivedError" + errorCode + ":" + description + ":" + failingUrl);
	}

	public boolean handleNgcoreCommand( String url ){
		// Returns true for the three known commands, even onLoginSuccessed without login_complete,
		// which then does nothing. For any other ngcore URL it returns false, so the WebView loads
		// it normally.
		boolean handled = true;
		MLog.d("handleNgcoreCommand", "ngcore command= " + url);
		if( url.startsWith("ngcore:///closeApp")  ){
			// closeApp finishes the game activity as well, so GlobalVAR.gameActivity must be set.
			GlobalVAR.gameActivity.finish();
			mActivity.finish();
		}else if( url.startsWith("ngcore:///onLoginSuccessed")) {
			Bundle urlBundle = UrlUtils.parseUrl(url);
			if(urlBundle.containsKey("login_complete")){
			   String user_id = urlBundle.getString("user_id");
			   String token = urlBundle.getString("token");
			   String username = urlBundle.getString("nickname");
			   String chg_flg = urlBundle.getString("chg_flg");
			   // Only a chg_flg of exactly "0" clears isModified. A missing flag counts as
			   // modified and hides the modify prompt in the toast.
			   boolean isModified = true;
			   
			   if ("0".equals(chg_flg)) {
				   isModified =false;
			   }
			   // The token is saved before the controller is notified. writeToken skips saving if
			   // token or user_id is blank.
			   Utility.writeToken(new Sso(token, user_id, username));
			   try {
					CNLoginController.getInstance().onLoginComplete(user_id);
				} catch (SDKException e) {
					// An SDKException is only printed; the toast, cookie sync and finish still
					// run.
					e.printStackTrace();					
				}
			   Utility.toastWelcome(mActivity, username, isModified);
			   CookieSyncManager.getInstance().sync();
			   mActivity.finish();
		  	}
		}else if( url.startsWith("ngcore:///hideButton")) {
			mActivity.hideButton();
		}else {
			handled = false;
		}
		
		return handled;
	}

	void showProgressDialog() {
		MLog.v("TAG", "showProgressDialog()");
		mProgress.setVisibility(View.VISIBLE);
	}
	
	protected void disableProgressDialog() {
		MLog.v("TAG", "disableProgressDialog()");
		// INVISIBLE hides the bar but keeps its layout space, so the page does not shift between
		// loads.
		mProgress.setVisibility(View.INVISIBLE);
	}
	
}
