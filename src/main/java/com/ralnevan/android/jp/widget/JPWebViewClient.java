package com.ralnevan.android.jp.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.ServerConfig;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.MLog;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * WebViewClient of the JP dialogs: hands ngcore:// commands to the handle* methods, loads
 * links to other hosts through its own loadUrl, shows a progress dialog while loading and reports a
 * page or ngcore:// command that does not arrive in time to the TimeoutHandler.
 */
public abstract class JPWebViewClient extends WebViewClient {

    public static interface TimeoutHandler {
        void onTimeout();
    }

    // Timeout for waiting to receive ngCommand.
    public static final int CONNECTION_TIMEOUT  = 10*1000;
    /**
     * Used after a page finishes if setWaitingForNgCommand(true) was called. It takes effect only
     * when setTimeout has also set a positive timeout, because kickTimeoutTimer arms nothing while
     * mTimeout is 0.
     */
    public static final int NGCOMMAND_TIMEOUT = 3*1000;

    private static final String TAG = "JPWebViewClient";

    // Webview object
    private WebView mWebView;

    // domain name of target server
    private final String mBaseHost;

    // beginning of special purpose command for server side
    protected static final String URL_COMMAND = "ngcore://";

    // progress dialog
    private boolean mProgressVisible;
    /**
     * Built once in the constructor on the activity current then, and reused for every page;
     * mProgressVisible decides whether onPageStarted shows it.
     */
    private ProgressDialog mProgress;

    // Timers
    private static String CONNECTION_ALERT_DIALOG_TITLE = "\u30b5\u30fc\u30d0\u30fc\u63a5\u7d9a\u30a8\u30e9\u30fc";
    private static String CONNECTION_ALERT_DIALOG_MESSAGE = "\u30cd\u30c3\u30c8\u30ef\u30fc\u30af\u63a5\u7d9a\u3092\u78ba\u8a8d\u3057\u3066\u304f\u3060\u3055\u3044\u3002\u63a5\u7d9a\u306b\u554f\u984c\u304c\u306a\u3044\u5834\u5408\u306f\u3001\u3057\u3070\u3089\u304f\u304a\u5f85\u3061\u304f\u3060\u3055\u3044\u3002";
    /**
     * Page timer delay in ms, where 0 means no timer is armed. Errors, timeouts and onPause reset
     * it to 0, so callers must call setTimeout again before each load they want watched.
     */
    private int mTimeout = 0;
    private TimeoutHandler mTimeoutHandler  = null;
    /**
     * Created on the thread that arms the timer, so the timeout work runs back on that thread, the
     * UI thread for WebView callbacks, not on the Timer thread.
     */
    Handler mTimeoutTimerHandler = null;
    Timer mTimeoutTimer = null;
    private boolean mWaitingForNgCommand = false;

    /**
     * Exposed to page scripts under the name jsi, so a page can call jsi.log(text) to write to the
     * log.
     */
    public class JSInterface {
        @JavascriptInterface
        public void log(String text) {
            MLog.v(TAG, "JSLog " + text);
        }
    }

    /**
     * Must run while an activity is current, since the progress dialog is created on it; the base
     * host is read once here and used for every host check.
     */
    public JPWebViewClient(WebView view) throws SDKException {
        mWebView = view;
        mBaseHost = ServerConfig.getInstance().getWebHost();

        Activity foregroundActivity = ActivityStorage.getInstance().getCurrent();
        mProgress = new ProgressDialog(foregroundActivity);
        mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgress.setMessage("\u8aad\u307f\u8fbc\u307f\u4e2d\u3067\u3059\u3002\u3057\u3070\u3089\u304f\u304a\u5f85\u3061\u304f\u3060\u3055\u3044");
        mProgress.setCancelable(false);
        mProgressVisible = true;

        // register the JS interface of the WebView
        mWebView.addJavascriptInterface(new JSInterface(), "jsi");

        mTimeout = 0;
    }

    // process HTTP Auth challenge: use the stored credentials of the realm, or cancel loading.
    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        MLog.v(TAG, "onReceivedHttpAuthRequest:" + host + ":" + realm);

        // Credentials are looked up by host and realm among those stored in the WebView; element 0
        // is the user name and element 1 the password.
        String[] userInfo = view.getHttpAuthUsernamePassword(host, realm);
        if (userInfo == null) {
            // No credentials found for this realm, cancel loading.
            MLog.i(TAG, "Http Auth is required");
            handler.cancel();
        } else {
            handler.proceed(userInfo[0], userInfo[1]);
        }
    }

    // intercept URL commands
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        MLog.v(TAG, "webView.loadUrl=" + url);

        // log stored cookies
        CookieManager manager = CookieManager.getInstance();
        MLog.v(TAG, "CookieManager.hasCookies()=" + manager.hasCookies());

        boolean result = true;
        // ngcore:// scheme will be used to permit JS commands to be executed by native code.
        if (url != null && url.startsWith(URL_COMMAND)) {
            try {
                // SDKExceptions from the handlers are only printed, and the command URL is still
                // consumed rather than loaded.
                handleNgcoreCommand(url);
            } catch (SDKException e) {
                e.printStackTrace();
            }

            MLog.v(TAG, "shouldOverrideUrlLoading return true `" + url);
            result = true;
        } else {
            Uri parsedUri = Uri.parse(url);

            String host = parsedUri.getHost();
            String base_domain = "" + mBaseHost;
            // Only the base host and its ssl., sp. and ssl.sp. variants count as own pages. With
            // base host example.jp, sp.example.jp loads normally while other.jp goes through
            // loadUrl. A URL with no host falls to the else branch and loads normally.
            if (host != null && host.equals(base_domain) == false
                    && host.equals("ssl." + base_domain) == false
                    && host.equals("sp." + base_domain) == false
                    && host.equals("ssl.sp." + base_domain) == false) {
                // Returning true after loading explicitly still shows the page in this WebView,
                // but routes it through loadUrl's error handling.
                loadUrl(url);
                result = true;
            } else {
                MLog.v(TAG, "shouldOverrideUrlLoading return false" + url);
                result = false;
            }
        }

        return result;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        MLog.v(TAG, "onPageStarted=" + url);
        // wait for the page
        kickTimeoutTimer(mTimeout);
        showProgressDialog();

        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        CookieSyncManager.getInstance().sync();

        MLog.v(TAG, "onPageFinished.url=" + url);

        disableProgressDialog();
        // The page arrived in time, so its timer stops. If a command is still awaited, an
        // NGCOMMAND_TIMEOUT timer replaces it, and the flag is cleared so the next page does not
        // arm it again.
        stopTimeoutTimer();
        if (isWaitingForNgCommand()) {
            kickTimeoutTimer(NGCOMMAND_TIMEOUT);
            setWaitingForNgCommand(false);
        }
    }

    @Override
    public void onReceivedError(WebView v, int errorCode, String description, String failingUrl) {
        MLog.e(TAG, "onReceivedError" + errorCode + ":" + description + ":" + failingUrl);

        disableProgressDialog();
        stopTimeoutTimer();
        // Resetting the timeout to 0 leaves later page starts unwatched until the caller sets it
        // again.
        setTimeout(0);
        setWaitingForNgCommand(false);
    }

    @Override
    public void onReceivedSslError(WebView v, SslErrorHandler handler, SslError error) {
        MLog.d(TAG, "onReceivedSslError");
        // Any SSL error cancels the load; this client never proceeds past a certificate problem.
        handler.cancel();
    }

    public void toggleProgressDialog(boolean toggle) {
        mProgressVisible = toggle;
    }

    void showProgressDialog() {
        if (mProgressVisible && mProgress != null) {
            mProgress.show();
        }
    }

    void disableProgressDialog() {
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }

    void showConnectionAlertDialog() {
        showConnectionAlertDialog(null, null);
    }

    /**
     * Any extra text goes on a new line after the fixed message. The OK button calls onTimeout
     * only if a handler was passed. With no current activity, nothing is shown and the message is
     * only logged.
     */
    void showConnectionAlertDialog(String message, final TimeoutHandler onTimeout) {
        String msg = CONNECTION_ALERT_DIALOG_MESSAGE;
        if (message != null)
            msg += "\n" + message;

        // set callback
        DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (onTimeout != null) {
                    onTimeout.onTimeout();
                }
            }
        };

        if (ActivityStorage.getInstance().getCurrent() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityStorage.getInstance().getCurrent());
            builder.setTitle(CONNECTION_ALERT_DIALOG_TITLE)
            .setMessage(msg)
            .setPositiveButton("OK", dialogListener)
            .show();
        } else {
            MLog.e(TAG, "showConnectionAlertDialog error " + msg);
        }
    }

    public void setTimeout(int msec) {
        mTimeout = msec;
    }

    public void setTimeoutHandler(TimeoutHandler onTimeout) {
        mTimeoutHandler = onTimeout;
    }

    // loads the url; on failure resets the loading state and shows a connection alert.
    public void loadUrl(String url) {
        try {
            MLog.v(TAG, "loadUrl.url=" + url);
            mWebView.loadUrl(url);
        } catch(Exception ex) {
            MLog.e(TAG, "loadUrl Error", ex);
            disableProgressDialog();
            stopTimeoutTimer();
            setTimeout(0);
            setWaitingForNgCommand(false);
            showConnectionAlertDialog();
        }
    }

    /**
     * Clears the same state as onReceivedError, so no timer fires and no alert appears after the
     * pause.
     */
    public void onPause() {
        disableProgressDialog();
        stopTimeoutTimer();
        setTimeout(0);
        setWaitingForNgCommand(false);
    }

    /**
     * Webview timeout; armed only while a timeout is set with setTimeout.
     * @param timeout TimeOut period.
     */
    private synchronized void kickTimeoutTimer(int timeout) {
        MLog.d(TAG, "kick Webview timeout:" + timeout + "msec");
        // Any running timer is cancelled first, so at most one timer is pending at a time.
        if (mTimeoutTimer != null) {
            stopTimeoutTimer();
        }
        if (mTimeout > 0) {
            mTimeoutTimerHandler = new Handler();
            mTimeoutTimer = new Timer(false);
            mTimeoutTimer.schedule(new TimerTask() {
                public void run() {
                    mTimeoutTimerHandler.post(new Runnable() {
                        public void run() {
                            MLog.w(TAG, "Webview timeout:" + mWebView.getUrl());
                            mWebView.stopLoading();
                            // The alert appears first; mTimeoutHandler runs only when the user
                            // taps OK.
                            showConnectionAlertDialog(null, mTimeoutHandler);
                            stopTimeoutTimer();
                            setTimeout(0);
                            setWaitingForNgCommand(false);
                        }
                    });
                }
            }, timeout);
        }
    }

    private synchronized void stopTimeoutTimer() {
        if (mTimeoutTimer != null) {
            mTimeoutTimer.cancel();
            // purge drops the cancelled tasks from the Timer's queue; the handler and timer are
            // then nulled so kickTimeoutTimer builds fresh ones.
            mTimeoutTimer.purge();
            mTimeoutTimerHandler = null;
            mTimeoutTimer = null;
        }
    }

    public void setWaitingForNgCommand(boolean b) {
        mWaitingForNgCommand = b;
    }

    public boolean isWaitingForNgCommand() {
        return mWaitingForNgCommand;
    }

    void handleNgcoreCommand(String commandUrl) throws SDKException {
        handleNgcoreCommand(commandUrl, null);
    }

    protected void handleNgcoreCommand(String commandUrl, Bundle extras) throws SDKException {
        MLog.v(TAG, "handleNgcoreCommand command=" + commandUrl);

        // Any command counts as the awaited reply, so the pending timer and the waiting flag are
        // cleared before dispatch.
        stopTimeoutTimer();
        setWaitingForNgCommand(false);

        // Matched by prefix in this order, so a command with extra path or query still matches;
        // unknown commands are ignored.
        if (commandUrl.startsWith("ngcore:///session_callback")) {
            handleSessionResponse(commandUrl);
        } else if (commandUrl.startsWith("ngcore:///oauth_callback")) {
            handleTokenUpdateResponse(commandUrl);
        } else if (commandUrl.startsWith("ngcore:///login_session")) {
            handleSsoLoginResponse(commandUrl);
        } else if (commandUrl.startsWith("ngcore:///login_cancel")) {
            handleLoginCancelResponse(commandUrl);
        } else if (commandUrl.startsWith("ngcore:///out")) {
            handleOutgoingResponse(commandUrl);
        } else if (commandUrl.startsWith("ngcore:///can_launch")) {
            handleLaunchingResponse(commandUrl);
        } else if (commandUrl.startsWith("ngcore:///iab_purchase")) {
            handleInAppBillingResponse(commandUrl);
        } else if (commandUrl.startsWith("ngcore:///open_with_new_view")) {
            Uri url = Uri.parse(commandUrl);
            HashMap<String,String> params = parseFragment(url.getEncodedFragment());
            String urlNext = params.get("url");
            if (urlNext != null) {
                loadUrl(urlNext);
            }
        }
    }

    abstract protected void handleTokenUpdateResponse(String commandUrl) throws SDKException;

    abstract protected void handleSsoLoginResponse(String commandUrl) throws SDKException;

    abstract protected void handleLoginCancelResponse(String commandUrl) throws SDKException;

    abstract protected void handleSessionResponse(String commandUrl) throws SDKException;

    abstract protected void handleOutgoingResponse(String command) throws SDKException;

    abstract protected void handleInAppBillingResponse(String command) throws SDKException;

    abstract protected void handleLaunchingResponse(String command) throws SDKException;

    // parses "k1=v1&k2=v2" into a map of decoded keys and values
    protected HashMap<String,String> parseFragment(String fragment) {
        HashMap<String,String> hash = new HashMap<String,String>();
        // a URL without a fragment yields no parameters
        if (fragment == null) {
            return hash;
        }
        String[] subPairs = fragment.split("&");
        for (String pair: subPairs) {
            // Pairs that do not split into exactly two parts are dropped, so "a=1&b&c=x=y&d="
            // keeps only a; a literal "=" inside a value must be percent-encoded.
            String[] keyValue = pair.split("=");
            if (keyValue.length == 2) {
                hash.put(Uri.decode(keyValue[0]), Uri.decode(keyValue[1]));
            }
        }
        return hash;
    }
}
