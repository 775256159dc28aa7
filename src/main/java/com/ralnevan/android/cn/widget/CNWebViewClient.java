package com.ralnevan.android.cn.widget;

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

import org.json.JSONObject;

/**
 * Subclasses supply the per-command handlers. This base class owns the WebView, the progress
 * dialog and the timeout timer, and every lifecycle callback below resets them in a consistent
 * way.
 */
public abstract class CNWebViewClient extends WebViewClient {
    
    /**
     * Called when the OK button of the connection alert is pressed after a timeout. It lets the
     * owner react, for example by closing the web screen.
     */
    public static interface TimeoutHandler {
        void onTimeout();
    }

    // Timeout for waiting to receive ngCommand.
    public static final int CONNECTION_TIMEOUT  = 10*1000;
    /**
     * Milliseconds that onPageFinished waits for a command when the waiting flag is set. It only
     * has an effect if mTimeout is positive, because kickTimeoutTimer checks mTimeout rather than
     * its own argument.
     */
    public static final int NGCOMMAND_TIMEOUT = 3*1000;
    
    private static final String TAG = "CNWebViewClient";
    
    // Webview object
    private WebView mWebView;
    /**
     * Read once from the WebView settings in the constructor and only logged here.
     */
    private String mUserAgent;

    // receives host and realm of an HTTP auth challenge.
    private JSONObject mOnAuthChallengeCallback  = null;

    // domain name of target server
    private final String mBaseHost;
    
    // beginning of special purpose command for server side
    protected static final String URL_COMMAND = "ngcore://";
    
    // progress dialog
    private boolean mProgressVisible;
    /**
     * Bound to whichever activity was in the foreground at construction time. onDestroy sets it to
     * null, after which the show and dismiss helpers do nothing.
     */
    private ProgressDialog mProgress;
    
    // Timers
    private static String CONNECTION_ALERT_DIALOG_TITLE = "\u670d\u52a1\u5668\u8fde\u63a5\u9519\u8bef";
    private static String CONNECTION_ALERT_DIALOG_MESSAGE = "\u8bf7\u786e\u8ba4\u7f51\u7edc\u8fde\u63a5\u3002\u5982\u679c\u7f51\u7edc\u8fde\u63a5\u6b63\u5e38\u7684\u60c5\u51b5\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85\u3002";
    /**
     * Timeout in milliseconds for page loads. Zero disables every timer, because kickTimeoutTimer
     * schedules nothing unless this is positive. It starts at 0, and every error, pause or expiry
     * puts it back to 0, so callers must call setTimeout again before each guarded load.
     */
    private int mTimeout = 0;
    private TimeoutHandler mTimeoutHandler  = null;
    /**
     * Created by kickTimeoutTimer on the thread that starts a page, so the expiry work runs on
     * that thread instead of the Timer's background thread.
     */
    Handler mTimeoutTimerHandler = null;
    /**
     * Both timer fields are only changed inside the synchronized kick and stop methods.
     */
    Timer mTimeoutTimer = null;
    /**
     * Set by callers that expect the loaded page to answer with an ngcore command. onPageFinished
     * uses it to start the shorter NGCOMMAND_TIMEOUT wait.
     */
    private boolean mWaitingForNgCommand = false;
    
    /**
     * Registered as "jsi", so page script can call jsi.log(text) to send text to the native log.
     */
    public class JSInterface {
        public void log(String text) {
            MLog.v(TAG, "JSLog " + text);
        }
    }
    
    public CNWebViewClient(WebView view) throws SDKException {
        mWebView = view;
        mBaseHost = ServerConfig.getInstance().getWebHost();
        mUserAgent = mWebView.getSettings().getUserAgentString();
        MLog.v(TAG, "mUserAgent=" + mUserAgent);

        Activity foregroundActivity = ActivityStorage.getInstance().getCurrent();
        mProgress = new ProgressDialog(foregroundActivity);
        mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgress.setMessage("\u6b63\u5728\u8f7d\u5165\u4e2d\uff0c\u8bf7\u7a0d\u5019");
        mProgress.setCancelable(false);
        // The spinner is enabled by default. toggleProgressDialog can turn it off before the next
        // page starts.
        mProgressVisible = true;

        // WebViewのJSインタフェース登録
        mWebView.addJavascriptInterface(new JSInterface(), "jsi");
        
        mTimeout = 0;
    }
    
    // process HTTP Auth challenge.
    // when no stored credentials exist, host and realm are put into mOnAuthChallengeCallback and loading is cancelled.
    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        MLog.v(TAG, "onReceivedHttpAuthRequest:" + host + ":" + realm);
        
        // Returns the username and password stored for this host and realm, or null when none are
        // stored.
        String[] userInfo = view.getHttpAuthUsernamePassword(host, realm);
        if (userInfo == null) {
            // No credentials found for this realm, cancel loading.
            MLog.i(TAG, "Http Auth is required");
            // The challenge is recorded only when a callback object has been set. The load is
            // cancelled either way.
            if (mOnAuthChallengeCallback != null) {
                try {
                    mOnAuthChallengeCallback.put("host", host);
                    mOnAuthChallengeCallback.put("realm", realm);
                }
                catch (Exception ex) {
                    MLog.e(TAG, ex.getMessage(), ex);
                }
            }
            // Cancelling stops the authenticated load instead of prompting the user.
            handler.cancel();
        } else {
            // get credentials
            handler.proceed(userInfo[0], userInfo[1]);
        }
    }

    // intercept URL commands
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        MLog.v(TAG, "#################CNVewViewClient::shouldOverrideUrlLoading#################");
        MLog.v(TAG, "webView.loadUrl=" + url);
        
        // log stored cookies
        CookieManager manager = CookieManager.getInstance();
        MLog.v(TAG, "CookieManager.getCookie(baseUrl + \"/\")=" + manager.getCookie(mBaseHost + "/"));
        MLog.v(TAG, "CookieManager.hasCookies()=" + manager.hasCookies());
        
        // Returning true means this class handled the URL. Returning false lets the WebView load
        // it itself.
        boolean result = true;
        // ngcore:// scheme will be used to permit JS commands to be executed by native code.
        if (url != null && url.startsWith(URL_COMMAND)) {
            try {
                // A handler failure is only printed. The URL is still reported as handled, so the
                // WebView never tries to open the ngcore scheme.
                handleNgcoreCommand(url);
            } catch (SDKException e) {
                // TODO これはどうしたらよいか。
                e.printStackTrace();
            }

            MLog.v(TAG, "shouldOverrideUrlLoading return true `" + url);
            result = true;
        } else {
            MLog.d(TAG, "!!!!!!!!!!!URL is not start with ngcore://,Url:" + url + "#################");
            Uri parsedUri = Uri.parse(url);

            String host = parsedUri.getHost();
            String base_domain = "" + mBaseHost;
            // With a base host of example.com, a link to sp.example.com returns false and loads
            // normally. A link to other.com goes through loadUrl and returns true. A URL with no
            // host also returns false.
            if (host != null && host.equals(base_domain) == false
                    && host.equals("ssl." + base_domain) == false
                    && host.equals("sp." + base_domain) == false
                    && host.equals("ssl.sp." + base_domain) == false) {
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
        MLog.v(TAG, "#########CNWebViewClient::onPageStarted=" + url);
        // wait for ngCommand
        kickTimeoutTimer(mTimeout);
        showProgressDialog();
        
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished (WebView view, String url ) {
        super.onPageFinished(view, url);
        // Writes cookies set by the finished page to persistent storage so later sessions keep
        // them.
        CookieSyncManager.getInstance().sync();
        
        MLog.v(TAG, "###############CNWebViewClient::onPageFinished.url=" + url);
        
        disableProgressDialog();
        // The page timeout is stopped first, so the ngcore wait below starts from a clean timer.
        stopTimeoutTimer();
        if (isWaitingForNgCommand()) {
            kickTimeoutTimer(NGCOMMAND_TIMEOUT);
            // The flag is cleared once the shorter wait is armed, so a later page finish does not
            // re-arm it.
            setWaitingForNgCommand(false);
        }
    }
    
    @Override
    public void onReceivedError(WebView v, int errorCode, String description, String failingUrl) {
        MLog.e(TAG, "onReceivedError" + errorCode + ":" + description + ":" + failingUrl);
        
        // The same reset as onPause: hide the spinner, cancel the timer, disable timeouts and drop
        // any pending command wait.
        disableProgressDialog();
        stopTimeoutTimer();
        setTimeout(0);
        setWaitingForNgCommand(false);
        return;
    }
    
    @Override
    public void onReceivedSslError(WebView v, SslErrorHandler handler, SslError error) {
        MLog.d(TAG, "onReceivedSslError");
        // Every certificate error cancels the load. No dialog is shown and no exception is made.
        handler.cancel();
    }
    
    /**
     * Only sets the flag read by showProgressDialog. A dialog that is already showing stays up
     * until the next dismiss.
     */
    public void toggleProgressDialog(boolean toggle) {
        MLog.v(TAG, "showProgressDialog()");
        mProgressVisible = toggle;
    }

    public boolean canGoBack() {
        return mWebView.canGoBack();
    }
    
    /**
     * Unlike the forward button, this does not check history first. Callers can use canGoBack.
     */
    public void onClickBackButton() {
        mWebView.goBack();
    }

    public void onClickForwardButton() {
        if (mWebView.canGoForward()) {
            mWebView.goForward();
        }
    }
    
    public void onClickReloadButton() {
        mWebView.reload();
    }

    void showProgressDialog() {
        MLog.v(TAG, "showProgressDialog()");
        // Shows the spinner only when it is enabled and has not been released by onDestroy.
        if (mProgressVisible && mProgress != null) {
            mProgress.show();
        }
    }
    
    void disableProgressDialog() {
        MLog.v(TAG, "disableProgressDialog()");
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }
    
    void showConnectionAlertDialog() {
        showConnectionAlertDialog(null, null);
    }
    
    /**
     * The extra message, if given, is added on a new line after the standard text. The handler
     * runs only when OK is pressed.
     */
    void showConnectionAlertDialog(String message, final TimeoutHandler onTimeout) {
        String msg = CONNECTION_ALERT_DIALOG_MESSAGE;
        if (message != null)
            msg += "\n" + message;

        /// set callback
        DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (onTimeout != null) {
                    onTimeout.onTimeout();
                }
            }
        };

        // Without a current activity the alert is only logged, so onTimeout is never called in
        // that case.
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
     * Pausing disables timeouts. setTimeout must be called again after resume for new loads to be
     * timed.
     */
    public void onPause() {
        disableProgressDialog();
        stopTimeoutTimer();
        setTimeout(0);
        setWaitingForNgCommand(false);
    }
    
    /**
     * Drops the references held by this client. The progress helpers check for null, so they
     * become no-ops afterwards.
     */
    public void onDestroy() {
        mWebView = null;
        mProgress = null;
    }

    /**
     * Webview timeout
     * @param timeout TimeOut period.
     */
    private synchronized void kickTimeoutTimer(int timeout) {
        MLog.d(TAG, "kick Webview timeout:" + timeout + "msec");
        // Any existing timer is cancelled first, so at most one timeout is pending at a time.
        if (mTimeoutTimer != null) {
            stopTimeoutTimer();
        }
        if (mTimeout > 0) {
            mTimeoutTimerHandler = new Handler();
            // A non-daemon Timer. The TimerTask only posts to the Handler, so WebView and dialog
            // calls happen on the Handler's thread.
            mTimeoutTimer = new Timer(false);
            mTimeoutTimer.schedule(new TimerTask() {
                public void run() {
                    mTimeoutTimerHandler.post(new Runnable() {
                        public void run() {
                            MLog.d(TAG, "Checking webview timeout.");
                            MLog.w(TAG, "Webview timeout:" + mWebView.getUrl());
                            mWebView.stopLoading();
                            // mTimeoutHandler is read when the timer fires, so the handler set
                            // most recently is the one used.
                            showConnectionAlertDialog(null, mTimeoutHandler);
                            // After expiry the same reset as onPause runs, so this timeout fires
                            // at most once.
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
        // Timer
        if (mTimeoutTimer != null) {
            mTimeoutTimer.cancel();
            // cancel stops future runs and purge removes the cancelled task from the queue.
            // Setting both fields to null lets kickTimeoutTimer see that no timer is active.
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
    
    void handleNgcoreCommand(String commandUrl)  throws SDKException {
       handleNgcoreCommand(commandUrl, null);
    }
    
    protected void handleNgcoreCommand(String commandUrl, Bundle extras)  throws SDKException {
        MLog.v(TAG, "###########################handleNgcoreCommand command=" + commandUrl);
        
        // Receiving any command means the server answered, so the pending timeout and wait are
        // cleared before dispatch.
        stopTimeoutTimer();
        setWaitingForNgCommand(false);
        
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
        } else if (commandUrl.startsWith("ngcore:///users_picked")) {
            // received a user picked list.
            handleUsersPickedResponse(commandUrl);
        }
        return;
    }

    abstract protected void handleTokenUpdateResponse(String commandUrl) throws SDKException;
    
    abstract protected void handleSsoLoginResponse(String commandUrl) throws SDKException;
    
    abstract protected void handleLoginCancelResponse(String commandUrl) throws SDKException;
    
    abstract protected void handleSessionResponse(String commandUrl) throws SDKException;

    abstract protected void handleOutgoingResponse(String command) throws SDKException;
    
    abstract protected void handleInAppBillingResponse(String command) throws SDKException;

    abstract protected void handleLaunchingResponse(String command) throws SDKException;
    
    abstract protected void handleUsersPickedResponse(String command) throws SDKException;
    
    
    /**
     * Splits the fragment on & and each pair on =, then URL-decodes both sides. For "a=1&b=x%20y"
     * the result is {a=1, b=x y}. A later duplicate key overwrites an earlier one.
     */
    protected HashMap<String,String> parseFragment(String fragment)
    {
       HashMap<String,String> hash = new HashMap<String,String>();
       // a URL without a fragment yields no parameters
       if (fragment == null) {
          return hash;
       }
       String[] subPairs = fragment.split("&");
       for (String pair: subPairs) {
          String[] keyValue = pair.split("=");
          // Only pairs that split into exactly two parts are kept. "flag", "a=" and "a=b=c" are
          // dropped, since split removes trailing empty strings and "a=b=c" gives three parts.
          if (keyValue.length == 2) {
             hash.put(Uri.decode(keyValue[0]),
                   Uri.decode(keyValue[1]));
          }
       }
       return hash;
    }

}
