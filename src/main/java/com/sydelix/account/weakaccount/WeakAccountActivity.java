package com.sydelix.account.weakaccount;

import android.os.Bundle;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import com.sydelix.account.activity.BaseActivity;
import com.ralnevan.android.cn.RalnevanResource;
import com.ralnevan.android.utils.MLog;

/**
 * 弱账号(游客)页面. Shows the page the server named (view_url) in a WebView served by
 * WeakAccountWebViewClient, with a button under it that opens btn_url. The page ends the screen
 * through ngcore:/// commands (onLoginSuccessed, closeApp) and may hide the button (hideButton).
 * Layout: activity_weakaccount with WebView webview1, ProgressBar progressBar1 and the button row
 * lay_btn holding button1.
 */
public class WeakAccountActivity extends BaseActivity {

	private static final String TAG = "WeakAccountActivity";

	/**
	 * Intent extras: the page to show and the page the button opens.
	 */
	public static final String EXTRA_VIEW_URL = "view_url";
	public static final String EXTRA_BTN_URL = "btn_url";

	private WebView mWebView;
	private View mButtonLayout;
	private String mBtnUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RalnevanResource R = RalnevanResource.getInstance();
		setContentView(R.layout.get("activity_weakaccount"));
		// WeakAccountWebViewClient syncs cookies after every page
		CookieSyncManager.createInstance(this);

		mWebView = (WebView) findViewById(R.id.get("webview1"));
		ProgressBar progress = (ProgressBar) findViewById(R.id.get("progressBar1"));
		mButtonLayout = findViewById(R.id.get("lay_btn"));
		Button button = (Button) findViewById(R.id.get("button1"));

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WeakAccountWebViewClient(progress, this));

		String viewUrl = getIntent().getStringExtra(EXTRA_VIEW_URL);
		mBtnUrl = getIntent().getStringExtra(EXTRA_BTN_URL);
		MLog.d(TAG, "view_url=" + viewUrl + " btn_url=" + mBtnUrl);

		if (mBtnUrl == null) {
			hideButton();
		} else {
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mWebView.loadUrl(mBtnUrl);
				}
			});
		}
		if (viewUrl != null) {
			mWebView.loadUrl(viewUrl);
		}
	}

	/**
	 * 隐藏按钮 (ngcore:///hideButton).
	 */
	public void hideButton() {
		mButtonLayout.setVisibility(View.GONE);
	}
}
