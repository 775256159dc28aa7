/*
 * Hosts one web view filling the screen and a CNPortalWebViewClient that loads the url from the
 * starting intent. The activity is pushed onto the SDK's stack in onCreate and popped in
 * onDestroy, and the client is paused and destroyed along with it.
 */
package com.ralnevan.android.cn;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;

import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.cn.widget.CNUIWebView;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.MLog;

/**
 * The portal (dashboard) screen: a full-screen web view on the platform's pages, served by
 * CNPortalWebViewClient. LaunchDashBoardItem starts it with the page to open in EXTRA_URL. While it
 * is open it is the SDK's current activity.
 */
public class CNPortalActivity extends Activity {

	private static final String TAG = "CNPortalActivity";

	public static final String EXTRA_URL = "url";

	private WebView mWebView;
	private CNPortalWebViewClient mWebViewClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// the web view client shows its dialogs on the current activity
		Ralnevan.pushActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		mWebView = new CNUIWebView(this);
		setContentView(mWebView);
		try {
			mWebViewClient = new CNPortalWebViewClient(mWebView, this);
		} catch (SDKException e) {
			MLog.e(TAG, "cannot open the portal:", e);
			// Finishing still leads to onDestroy, which destroys the web view created above and
			// pops the activity pushed above, so the stack stays balanced.
			finish();
			return;
		}
		mWebView.setWebViewClient(mWebViewClient);

		// A missing extra gives a null url, which is passed to the client unchanged.
		String url = getIntent().getStringExtra(EXTRA_URL);
		MLog.d(TAG, "loading url:" + url);
		mWebViewClient.loadUrl(url);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mWebViewClient != null) {
			mWebViewClient.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mWebViewClient != null) {
			mWebViewClient.onDestroy();
			mWebViewClient = null;
		}
		mWebView.destroy();
		Ralnevan.popActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// back walks back through the pages before it closes the portal
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
