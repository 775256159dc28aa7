package com.ralnevan.android.cn.widget;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.Toast;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.cn.LaunchDashBoardItem;
import com.ralnevan.android.cn.crosspromotion.APKDownloadTask;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.MLog;

/**
 * This CNSlideDialogWebViewClient is designed to intercept ngcore commands
 * and route them to proper handler.
 */
public class CNSlideDialogWebViewClient extends CNWebViewClient {
    private static final String TAG = "CNSlideDialogWebViewClient";
    /**
     * Prefix that marks a URL as a command rather than a page to load.
     */
    protected static final String URL_COMMAND = "ngcore://";

    private WebView mWebView = null;
    public CNSlideDialogWebViewClient(WebView view) throws SDKException {
        super(view);
        this.mWebView = view;
    }

    /**
     * Routes ngcore:// commands to their handlers and loads any other url
     * through this client.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        MLog.d(TAG, "########url: " + url + "###########");
        // A command that throws SDKException is printed and dropped; nothing is loaded in its
        // place.
        if (url != null && url.startsWith(URL_COMMAND)) {
            try {
                handleNgcoreCommand(url);
            } catch (SDKException e) {
                e.printStackTrace();
            }
        } else {
            // here we use the super method loadUrl. 
            this.loadUrl(url);
        }
        // Always true, so the web view never navigates on its own; every URL goes through the
        // branches above.
        return true;
    }

    @Override
    protected void handleNgcoreCommand(String url, Bundle intentResponse) throws SDKException {
        super.handleNgcoreCommand(url, intentResponse);
        if (url.startsWith("ngcore:///bind")) {
            handleDashboardResponse(url); 
        } else if (url.startsWith("ngcore:///cross_promo")) {
            handleCrossPromoResponse(url);
        } else if (url.startsWith("ngcore:///out_browser")) {
            handleOutBrowserResponse(url); 
        }
    }

    protected void handleUsersPickedResponse(String str) {    
    }
    
    protected void handleDashboardResponse(String url) {
        Uri uri = Uri.parse(url); 
        // The fragment is parsed in its encoded form and its url entry is passed on as the
        // dashboard address.
        String dashboardUrl = parseFragment(uri.getEncodedFragment()).get("url");
        LaunchDashBoardItem.launchDashboardURL(dashboardUrl, false);
        MLog.d(TAG, "launch dashboard with url: " + dashboardUrl); 
    }
    
    protected void handleSessionResponse(String str) {  
    }
    
    protected void handleTokenUpdateResponse(String str) {     
    }
    
    protected void handleSsoLoginResponse(String str) {     
    }
    
    protected void handleLoginCancelResponse(String str) {     
    }
    
    protected void handleLaunchingResponse(String str) {     
    }   
    
    protected void handleCrossPromoResponse(String url) {    
        Uri uri = Uri.parse(url);
        String redirectUrl = parseFragment(uri.getEncodedFragment()).get("url");
        // Loads directly on the web view rather than through the client's loadUrl used in
        // shouldOverrideUrlLoading.
        mWebView.loadUrl(redirectUrl);
        MLog.d(TAG, "download apk with url: " + redirectUrl);       
    }
    
    protected void handleOutBrowserResponse(String url) {
        Uri uri = Uri.parse(url);
        String outUrl = parseFragment(uri.getEncodedFragment()).get("url");
        // ACTION_VIEW on the URL lets the system choose an app for it. It is started from the
        // current activity in ActivityStorage, not from the web view's context.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(outUrl));
        ActivityStorage.getInstance().getCurrent().startActivity(i);
        MLog.d(TAG, "jump to browser, open page with url: " + outUrl); 
    }
    
    protected void handleInAppBillingResponse(String url) { 
    }
    
    /**
     * Launches the apk download task for the url given in the fragment.
     * @param url
     */
    @Override
    protected void handleOutgoingResponse(String url) {   
        Uri uri = Uri.parse(url);
        MLog.d(TAG, "apk download url: " + uri.getFragment());
        MLog.d(TAG, "apk download encoded url: " + uri.getEncodedFragment());
        String apkUrl = parseFragment(uri.getEncodedFragment()).get("url");
        
        // start apk download task
        final APKDownloadTask task = new APKDownloadTask(ActivityStorage.getInstance().getCurrent(), apkUrl);
        // A no-argument Handler binds to the looper of the thread running this method, so the
        // task's messages are shown there. The message object is concatenated into a string, so a
        // null object shows as "null".
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Toast.makeText(ActivityStorage.getInstance().getCurrent(),""+msg.obj, Toast.LENGTH_SHORT).show();
                
            }
        };
        task.execute(handler);                    
    }
    
}
