/*
 * Drives the SDK's login, logout and OAuth token life cycle by loading server pages in one hidden
 * or visible web dialog and reacting to the URLs the server sends back. Request builders
 * (checkLoginStatus, getAccessToken, updateAccessToken, showLoginDialog, logout) first refresh the
 * SDK cookies, then sign the URL with the shared credentials where needed and load it with display
 * options. The handle*Response methods parse the returned URL and either load a further page, open
 * another app, or pass results to the native side as JSON messages. The credentials object, the
 * token updater's timer and switch, and the splash and resume flags are state shared across these
 * calls.
 */
package com.ralnevan.android.jp;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.LinearLayout;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.LoadUrlOption;
import com.ralnevan.android.LoginController;
import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.Platform;
import com.ralnevan.android.ServerConfig;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.Credentials;
import com.ralnevan.android.utils.Crypt;
import com.ralnevan.android.utils.MLog;
import com.ralnevan.android.utils.OAuth;
import com.ralnevan.android.utils.UrlUtils;
import com.ralnevan.android.utils.UserAgentConfig;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * This class holds responsibilities for authentication and authorization.
 *
 * This class updates Cookies, manages the login process,
 * and requests OAuth access tokens.
 */
public class JPLoginController extends LoginController {
    private static final String TAG = "JPLoginController";

    /**
     * Dialog hosting the WebView that loads the login requests.
     */
    private JPLoginDialog loginDialog;
    
    /**
     * The key of the intent extras carrying API calls.
     */
    static final String EXTRA_KEY = "RALNEVAN_API_CALL";
    
    /**
     * Which moment a request is made at; createOAuthParams turns it into four flag parameters, and
     * DEFAULT sets none of them to "1".
     */
    private enum State {
        DEFAULT, ON_LOGIN, ON_LAUNCH, ON_RESUME, ON_INIT
    }

    /**
     * OAuth credentials.
     */
    private Credentials credentials;
    
    /**
     * A switcher used for token updater.
     */
    boolean tokenUpdaterSwitch = true;

    /**
     * A Handler used for token updater.
     */
    Handler tokenUpdaterHandler = null;

    /**
     * A Timer used for token updater.
     */
    Timer tokenUpdateTimer = null;
    
    /**
     * Constructor.
     */
    public JPLoginController() throws SDKException {
        // Needs a current activity in ActivityStorage, because the dialog is built on it; the
        // dialog is created once here and reused for every page load.
        MLog.v(TAG, "constructor of JPLoginController called");
        loginDialog = new JPLoginDialog(ActivityStorage.getInstance().getCurrent());
        credentials = new Credentials();
    }

    @Override
    public void setConsumerInfo(final String consumerKey, final String consumerSecret) {
        // Only the key is logged; the secret is masked.
        MLog.v(TAG, "on setConsumerInfo(" + consumerKey + ",***)");
        credentials.setConsumerKey(consumerKey);
        credentials.setConsumerSecret(consumerSecret);
    }
    
    /**
     * Clears the current access token and token secret.
     */
    private void clearAuthToken() {
        // Empty strings rather than null, so later calls such as getToken().length() in
        // handleSessionResponse keep working.
        MLog.d(TAG, "on clearAuthToken()");
        credentials.setToken("");
        credentials.setTokenSecret("");
    }

    @Override
    public void setAuthToken(final String token, final String tokenSecret, final int expiresIn) {
        // Setting a token also (re)starts the periodic refresh, unless the updater switch is off.
        MLog.d(TAG, "on setAuthToken(***,***)");
        credentials.setToken(token);
        credentials.setTokenSecret(tokenSecret);
        kickTokenUpdater(expiresIn);
    }

    @Override
    public void checkLoginStatus() throws SDKException {
        MLog.v(TAG, "checking login status");

        // remove the current authToken to execute API during the ongoing
        // check call
        clearAuthToken();

        // Cookies are set before the request so the hidden page load carries the device, game and
        // package identity.
        setSDKCookies();

        String sdkType = "";
        String packageName = "";
        // If encoding fails, both values stay empty strings and are still sent. UTF-8 is always
        // supported on Java, so this catch is not expected to run.
        try {
            UserAgentConfig SDK_TYPE = new UserAgentConfig();
            sdkType = URLEncoder.encode(SDK_TYPE.getTarget()+"-android", "UTF-8");
            packageName = URLEncoder.encode(ActivityStorage.getInstance()
                    .getCurrent().getComponentName().getPackageName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        String method = "GET";
        String url = ServerConfig.getInstance().getSslWebUrl() + "/_sdk_chk_and_auth";

        OAuth oauth = new OAuth();
        // The request is marked as a launch check: on_launch=1 and the other three flags empty.
        TreeMap<String, String> xoauthParams = createOAuthParams(State.ON_LAUNCH);
        xoauthParams.put("SP_SDK_BUNDLE_IDENTIFIER", packageName);
        xoauthParams.put("SP_SDK_TYPE", sdkType);

        // The token was cleared just above, so the request is signed with the consumer key and
        // secret only.
        oauth.setCredentials(credentials);
        oauth.completeRequest(method, url, xoauthParams);
        // The signed OAuth parameters are added as the query string, so the full request travels
        // in the URL of a GET.
        url += "?" + oauth.getQueryStrings();

        // Hidden, with no progress indicator, timeout checking on, and waiting for a command from
        // the page.
        LoadUrlOption option = new LoadUrlOption();
        option.showWebView = false;
        option.showProgress = false;
        option.checkTimeout = true;
        option.waitingForNgCommand = true;

        loadUrl(url, option);
    }

    public void getAccessToken(State state) throws SDKException {
        MLog.d(TAG, "getting access token");

        // As in checkLoginStatus, the old token is dropped before requesting a new one, so this
        // signature uses only the consumer credentials.
        clearAuthToken();

        setSDKCookies();

        String method = "GET";
        String url = ServerConfig.getInstance().getSslWebUrl() + "/_sdk_auth";

        OAuth oauth = new OAuth();
        TreeMap<String, String> xoauthParams = createOAuthParams(state);
        // The callback uses the ngcore scheme, so the result comes back as a URL that the response
        // handlers can read, not as a normal page.
        xoauthParams.put("oauth_callback", "ngcore:///oauth_callback");

        oauth.setCredentials(credentials);
        oauth.completeRequest(method, url, xoauthParams);
        url += "?" + oauth.getQueryStrings();

        // Unlike the check calls, this load does not check for a timeout and does not wait for a
        // command.
        LoadUrlOption option = new LoadUrlOption();
        option.showWebView = false;
        option.showProgress = false;
        option.checkTimeout = false;
        option.waitingForNgCommand = false;

        this.loadUrl(url, option);
    }

    public void updateAccessToken(State state) throws SDKException {
        MLog.d(TAG, "getting access token");

        // Unlike getAccessToken, the current token is kept, so this request is signed with it and
        // the server can check it before issuing another.
        setSDKCookies();

        String method = "GET";
        String url = ServerConfig.getInstance().getSslWebUrl() + "/_sdk_chk2";

        OAuth oauth = new OAuth();
        TreeMap<String, String> xoauthParams = createOAuthParams(state);

        oauth.setCredentials(credentials);
        oauth.completeRequest(method, url, xoauthParams);
        url += "?" + oauth.getQueryStrings();

        // On Resume, we check if there is any valid access token first.
        LoadUrlOption option = new LoadUrlOption();
        option.showWebView = false;
        option.showProgress = false;
        option.checkTimeout = true;
        option.waitingForNgCommand = true;

        this.loadUrl(url, option);
    }

    private TreeMap<String, String> createOAuthParams(State state) {
        // TreeMap keeps the parameters in key order. Every flag key is always present; for example
        // ON_RESUME gives on_resume=1 while on_launch, on_login and on_game_init are "".
        TreeMap<String, String> xoauthParams = new TreeMap<String, String>();
        xoauthParams.put("on_login", state == State.ON_LOGIN ? "1" : "");
        xoauthParams.put("on_launch", state == State.ON_LAUNCH ? "1" : "");
        xoauthParams.put("on_resume", state == State.ON_RESUME ? "1" : "");
        xoauthParams.put("on_game_init", state == State.ON_INIT ? "1" : "");
        return xoauthParams;
    }

    @Override
    public void setSDKCookies() {
        // The device ID is sent only as a SHA-1 hex hash.
        String deviceIdHash = Crypt.sha1Hex(Platform.getInstance().getDeviceId());
        String gameId = Platform.getInstance().getAppId();
        int versionCode = Platform.getInstance().getAppVersion();
        String url;
        String domain;
        // If ServerConfig is not initialized, the method logs and returns without setting any
        // cookie.
        try {
            url = ServerConfig.getInstance().getWebUrl() + "/";
            // The leading dot scopes each cookie to the web host and its subdomains.
            domain = "." + ServerConfig.getInstance().getWebHost();
        } catch (SDKException e) {
            MLog.e(TAG, "ServerConfig is not initialized:", e);
            return;
        }

        UserAgentConfig SDK_TYPE = new UserAgentConfig();

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(url, "SP_SDK_DEVICE_ID=" + deviceIdHash + ";domain=" + domain);
        cookieManager.setCookie(url, "SP_SDK_TYPE=" + SDK_TYPE.getTarget()+"-android;domain=" + domain);
        cookieManager.setCookie(url, "SP_SDK_VERSION=" + Ralnevan.getSdkVersion() + ";domain=" + domain);
        cookieManager.setCookie(url, "SP_SDK_GAME_ID=" + gameId + ";domain=" + domain);
        // The same package name is sent under three cookie names, the last one prefixed with
        // "android:".
        String packageName = ActivityStorage.getInstance()
                .getCurrent()
                .getComponentName()
                .getPackageName();
        cookieManager.setCookie(url, "SP_SDK_ANDROID_PACKAGE=" + packageName + ";domain=" + domain);
        cookieManager.setCookie(url, "SP_SDK_BUNDLE_IDENTIFIER=" + packageName + ";domain=" + domain);
        cookieManager.setCookie(url, "SP_SDK_APP_IDENTIFIER=android:" + packageName + ";domain=" + domain);
        // The value is the literal text android_id, not the device's ID.
        cookieManager.setCookie(url, "SP_SDK_A_ID=android_id;domain=" + domain);
        cookieManager.setCookie(url, "SP_SDK_VERSION_CODE=" + versionCode + ";domain=" + domain);
        
        MLog.d(url, cookieManager.getCookie(url));
    }

    @Override
    public synchronized void showLoginDialog() throws SDKException {
        // Synchronized with dismissLoginDialog so the check and the dismiss happen together; an
        // open dialog is closed before the login page loads again.
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }

        setSDKCookies();

        // sso=begin starts the web login; loginBySsoToken later finishes it with sso=end and the
        // returned token.
        String url = ServerConfig.getInstance().getSslWebUrl() + "/_lg?sso=begin";

        // The only visible load of the login page, with progress shown and timeout checking on.
        LoadUrlOption option = new LoadUrlOption();
        option.showWebView = true;
        option.showProgress = true;
        option.checkTimeout = true;
        option.waitingForNgCommand = false;

        this.loadUrl(url, option);
    }

    public synchronized void dismissLoginDialog() {
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
    }

    /**
     * Notice the current session is no longer active for the previously logged
     * in user.
     */
    public void onLoginRequired() {
        try {
            // Native messages are JSON objects whose "method" is the ordinal of a JPLoginFunctions
            // constant, so the order of those constants is part of the message format.
            JSONObject json = new JSONObject();
            json.put("method", JNIProxy.JPLoginFunctions.ON_LOGIN_REQUIRED.ordinal());
            String ret = JNIProxy.callNativeJPLogin(json.toString());
            MLog.v(TAG, "onLoginRequired returns " + ret);
        } catch (Exception e) {
            MLog.e(TAG, "json serialize error:", e);
        }
    }

    /**
     * Notice if the user completes login.
     *
     * @param userId
     *            The user's Ralnevan ID to set.
     */
    @Override
    public void onLoginComplete(String userId) {
        // The dialog is closed first; a hidden token request with the on_login flag then follows.
        this.dismissLoginDialog();
        try {
            this.getAccessToken(State.ON_LOGIN);
        } catch (SDKException e) {
            MLog.e(TAG, "getAccessToken error:", e);
        }
    }

    /**
     * Notice if the user has already logged in, in case of requiring one more
     * login process.
     *
     * @param userId
     *            The user's Ralnevan ID to set.
     */
    public void onAlreadyLoggedIn(String userId) {
        // Handled the same way as a completed login: close the dialog and request a token marked
        // on_login.
        this.dismissLoginDialog();
        try {
            getAccessToken(State.ON_LOGIN);
        } catch (SDKException e) {
            MLog.e(TAG, "getAccessToken error:", e);
        }
    }

    /**
     * Sets Credentials information to the native side.
     *
     * @param credentialsJson
     */
    public void parseCredentialsInfo(String credentialsJson) {
        try {
            // The credentials JSON is passed on as a string field inside the message, not merged
            // into it.
            JSONObject json = new JSONObject();
            json.put("method", JNIProxy.JPLoginFunctions.PARSE_CREDENTIALS_INFO.ordinal());
            json.put("credentials_info", credentialsJson);
            JNIProxy.callNativeJPLogin(json.toString());
        } catch (Exception e) {
            MLog.e(TAG, "json serialize error:", e);
        }
    }

    /**
     * Calls the native function for App Info handling.
     *
     * @param appInfoJson
     */
    public void parseAppInfo(String appInfoJson) {
        try {
            JSONObject json = new JSONObject();
            json.put("method", JNIProxy.JPLoginFunctions.PARSE_APP_INFO.ordinal());
            json.put("app_info", appInfoJson);
            String ret = JNIProxy.callNativeJPLogin(json.toString());
            MLog.v(TAG, "parseAppInfo returns " + ret);
        } catch (Exception e) {
            MLog.e(TAG, "json serialize error:", e);
        }
    }

    @Override
    public void handleSessionResponse(String url) throws SDKException {
        // The parameters of the server's callback URL become a Bundle of string values.
        Bundle urlBundle = UrlUtils.parseUrl(url);
        MLog.v(TAG, "urlBundle=" + urlBundle);

        String userId = urlBundle.getString("user_id");

        // The user ID is stored before any branch runs, so every branch below sees it already set.
        if (userId != null) {
            setUserId(userId);
        }

        // A user which has another user_id should login.
        if (urlBundle.containsKey("please_login")) {
            MLog.v(TAG, "please_login received");
            // Another user is signed in, so the visible login page is shown again instead of
            // telling the native side that a login is required.
            if (urlBundle.containsKey("other_user")) {
                // please_login && other_user
                String loginUrl = ServerConfig.getInstance().getSslWebUrl() + "/_lg?sso=begin";

                LoadUrlOption option = new LoadUrlOption();
                option.showWebView = true;
                option.showProgress = true;
                option.checkTimeout = true;
                option.waitingForNgCommand = false;

                this.loadUrl(loginUrl, option);
            } else {
                // ordinary please_login
                onLoginRequired();
            }
        } else if (urlBundle.containsKey("login_complete")) {

            MLog.v(TAG, "login_complete: user_id=[" + userId + "]");
            this.onLoginComplete(userId);
        } else if (urlBundle.containsKey("credentialsInfo")) {

            MLog.v(TAG, "updating credentials info...");
            // appInfo may be absent, in which case null is passed on to parseAppInfo.
            String credentialsJson = urlBundle.getString("credentialsInfo");
            String appInfoJson = urlBundle.getString("appInfo");

            // clear the current token to execute API during the ongoing check call
            credentials.setToken("");
            credentials.setTokenSecret("");
            // While the switch is off, any kickTokenUpdater call made during parseCredentialsInfo
            // returns early, so no refresh timer is started; the switch is turned back on right
            // after.
            patchToggleTokenUpdater(false);
            parseCredentialsInfo(credentialsJson);
            patchToggleTokenUpdater(true);
            parseAppInfo(appInfoJson);
            this.dismissLoginDialog();
            // The token was emptied above, so a non-empty token here means it was set again during
            // parsing. It is then reported with a fixed 3600-second lifetime and empty app info.
            if(credentials.getToken().length()==0){
                MLog.e(TAG, "No valid credential tokens.");
            }else{
                this.onTokenUpdated(credentials.getToken(), credentials.getTokenSecret(), 3600, "");
            }
        } else if (urlBundle.containsKey("already_login")) {

            MLog.v(TAG, "already_login: user_id=["+ userId +"]");
            this.dismissLoginDialog();
            MLog.v(TAG, "already_login received");
            this.onAlreadyLoggedIn(userId);
        }
    }

    @Override
    public void handleTokenUpdateResponse(String url) {
        // The dialog is closed before parsing, so it closes even if the fields below are missing.
        this.dismissLoginDialog();
        Bundle urlBundle = UrlUtils.parseUrl(url);
        String userId = urlBundle.getString("user_id");

        if (userId != null) {
            setUserId(userId);
        }

        String token = urlBundle.getString("oauth_token");
        String tokenSecret = urlBundle.getString("oauth_token_secret");
        // oauth_expires_in is read as a whole number of seconds; if it is missing or not numeric,
        // parseInt throws and onTokenUpdated is not called.
        int expiresIn = Integer.parseInt(urlBundle.getString("oauth_expires_in"));
        String appInfo = urlBundle.getString("app_info");

        MLog.v(TAG, "at handleTokenUpdateResponse" +
        		":appInfo:"+appInfo);

        this.onTokenUpdated(token, tokenSecret, expiresIn, appInfo);
    }

    @Override
    public void handleSsoLoginResponse(String url) throws SDKException {
        // An SSO login result follows the same branches as any other session response.
        this.handleSessionResponse(url);
    }

    @Override
    public void handleLoginCancelResponse(String url) throws SDKException {
        this.dismissLoginDialog();
    }

    @Override
    public void handleLaunchingResponse(String url) {
        // Nothing is loaded when the URL has no url parameter.
        Bundle urlBundle = UrlUtils.parseUrl(url);
        MLog.d(TAG, "urlBundle=" + urlBundle);

        if (urlBundle.containsKey("url")) {
            String outUrl = urlBundle.getString("url");

            Uri out_uri = Uri.parse(outUrl);
            Intent out_intent = new Intent(Intent.ACTION_VIEW, out_uri);

            PackageManager pm = ActivityStorage.getInstance().getCurrent().getPackageManager();
            // Lists every installed activity that can view the target URL, and collects their
            // package names.
            List<ResolveInfo> installAppList = pm.queryIntentActivities(out_intent, 0);
            MLog.d(TAG, "installAppList" + installAppList);
            List<String> packageNameList = new ArrayList<String>();

            for (ResolveInfo resolveInfo : installAppList) {
                packageNameList.add(resolveInfo.activityInfo.packageName);
            }

            String[] packages = null;
            // packages is a colon-separated list in order of preference; an empty value counts as
            // absent.
            if (urlBundle.containsKey("packages")) {
                String pakagesString = urlBundle.getString("packages");
                if (pakagesString != null && pakagesString.length() > 0) {
                    packages = pakagesString.split(":");
                }
            }

            // The result is the 1-based position of the first listed package that is installed,
            // for example packages "a:b:c" with only b installed gives 2. With no list, any
            // handler gives 1; otherwise it stays 0.
            int canlaunch = 0;
            if (packages != null) {
                for (int i = 0; i < packages.length; i++) {
                    MLog.d(TAG, "packageName=" + packages[i]);
                    if (packageNameList.contains(packages[i])) {
                        canlaunch = i + 1;
                        break;
                    }
                }

            } else {
                if (packageNameList.size() > 0) {
                    canlaunch = 1;
                }
            }

            // Call back on to the app, canlaunch=0 means app_not_found
            // canlaunch=1 means first app found, canlaunch=2 means second app
            // found in packages
            String script = "javascript:can_launch(" + canlaunch + ");";

            LoadUrlOption option = new LoadUrlOption();
            option.showWebView = false;
            option.showProgress = true;
            option.checkTimeout = true;
            option.waitingForNgCommand = false;

            this.loadUrl(script, option);
        }
    }

    @Override
    public void handleOutgoingResponse(String url) {
        Bundle urlBundle = UrlUtils.parseUrl(url);
        MLog.d(TAG, "urlBundle=" + urlBundle);
        if (urlBundle.containsKey("url")) {
            Activity currentActivity = ActivityStorage.getInstance().getCurrent();

            String outUrl = urlBundle.getString("url");
            Uri out_uri = Uri.parse(outUrl);
            Intent out_intent = new Intent(Intent.ACTION_VIEW, out_uri);

            String appId = Platform.getInstance().getAppId();
            // A URI with the app's own scheme, ralnevan-jp- followed by the app ID, is treated as
            // a finished login for the current user rather than being opened.
            if (out_intent.getScheme().equals("ralnevan-jp-" + appId)) {

                try {
                    LoginController.getInstance().onLoginComplete(Platform.getInstance().getUserId());
                } catch (SDKException e) {
                    e.printStackTrace();
                }

            } else {
                if (out_intent.getScheme().equals("ralnevan-jp")) {
                    // For the generic scheme, the caller's package name is added as one more
                    // parameter with '&', so outUrl is expected to already have a query string.
                    out_uri = Uri.parse(outUrl + "&packageName=" + currentActivity.getPackageName());
                    out_intent = new Intent(Intent.ACTION_VIEW, out_uri);
                }

                MLog.d(TAG, "handleNgcoreCommand out uri=" + out_uri);
                MLog.d(TAG, "handleNgcoreCommand out intent=" + out_intent);

                PackageManager pm = currentActivity.getPackageManager();

                List<ResolveInfo> installAppList = pm.queryIntentActivities(out_intent, 0);
                MLog.d(TAG, "installAppList" + installAppList);
                List<String> packageNameList = new ArrayList<String>();

                for (ResolveInfo resolveInfo : installAppList) {
                    packageNameList.add(resolveInfo.activityInfo.packageName);
                    MLog.d(TAG, " packageNameList.add(" + resolveInfo.activityInfo.packageName);
                }

                String[] packages = null;
                if (urlBundle.containsKey("packages")) {
                    String pakagesString = urlBundle.getString("packages");
                    if (pakagesString != null && pakagesString.length() > 0) {
                        packages = pakagesString.split(":");
                    }
                }
                // With a list, the intent is pinned to the first listed package that can handle
                // it, and only that one is started; if none is installed, nothing starts.
                if (packages != null) {
                    for (int i = 0; i < packages.length; i++) {
                        MLog.d(TAG, "startActivity packageName=" + packages[i]);
                        if (packageNameList.contains(packages[i])) {
                            MLog.d(TAG, "startActivity packageName found");
                            out_intent.setPackage(packages[i]);
                            currentActivity.startActivity(out_intent);
                            break;
                        }
                    }
                } else {
                    // With no list, the intent starts only when at least one app can handle it,
                    // and Android then picks the target.
                    if (packageNameList.size() > 0) {
                        currentActivity.startActivity(out_intent);
                    }
                }
            }
        }
    }

    private void setUserId(String userId) {
        // A failed native call is only logged; the Java-side user ID below is set either way.
        try {
            JSONObject json = new JSONObject();
            json.put("method", JNIProxy.JPLoginFunctions.SET_USER_ID.ordinal());
            json.put("user_id", userId);
            String ret = JNIProxy.callNativeJPLogin(json.toString());
            MLog.v(TAG, "setUserId returns " + ret);
        } catch (Exception e) {
            MLog.e(TAG, "json serialize error:", e);
        }
        Platform.getInstance().setUserId(userId);
    }

    /**
     * Notice native side that the access token has been updated.
     *
     * @param token
     * @param tokenSecret
     * @param expiresIn
     */
    public void onTokenUpdated(String token, String tokenSecret, int expiresIn, String appInfo) {
        try {
            // expires_in is sent as a number, while the other fields are strings; a null appInfo
            // puts no app_info key in the JSON.
            JSONObject json = new JSONObject();
            json.put("method", JNIProxy.JPLoginFunctions.ON_TOKEN_UPDATED.ordinal());
            json.put("token", token);
            json.put("token_secret", tokenSecret);
            json.put("expires_in", expiresIn);
            json.put("app_info", appInfo);
            String ret = JNIProxy.callNativeJPLogin(json.toString());
            MLog.v(TAG, "onTokenUpdated returns " + ret);
        } catch (Exception e) {
            MLog.e(TAG, "json serialize error:", e);
        }

    }

    /**
     * Gets oauth credentials
     *
     * @return oauth credentials
     */
    @Override
    public Credentials getCredentials() {
        return credentials;
    }
    
    /**
     * Method to pause loginController in order to manage WebViews's life cycle.
     */
    @Override
    public void onPause() {
        // Pausing stops the periodic refresh; the shown code restarts it only through
        // setAuthToken, while onResume checks the token again with updateAccessToken.
        loginDialog.onPause();
        stopTokenUpdater();
    }
    
    /**
     * Enables or disables the token updater.
     *
     * @param toggle
     */
    private void patchToggleTokenUpdater(boolean toggle) {
    	// Only kickTokenUpdater reads this switch; a timer that is already running keeps running.
    	tokenUpdaterSwitch = toggle;
    }
    
    /**
     * Starts tokenUpdater().
     */
    private synchronized void kickTokenUpdater(int expiresIn) {
        // Refresh is off, so the call is ignored.
        if(tokenUpdaterSwitch == false){
            MLog.w(TAG,"kickTokenUpdater() called, but this is disabled.");
            return;
        }
        // Any earlier timer is cancelled so only one refresh schedule runs at a time.
        if(tokenUpdateTimer != null){
            stopTokenUpdater();
        }

        // The Handler is bound to the calling thread's Looper, so refreshes run on that thread
        // instead of the Timer's own thread; this means the method must be called from a thread
        // with a Looper.
        tokenUpdaterHandler = new Handler();
        tokenUpdateTimer = new Timer(false);

        // Refresh at three quarters of the lifetime, for example expiresIn 3600 seconds gives
        // 2,700,000 ms, which is 45 minutes, for both the first delay and the period.
        long updateInterval = (long)(expiresIn * 1000 * 0.75);

        tokenUpdateTimer.scheduleAtFixedRate(new TimerTask(){
            public void run(){
                tokenUpdaterHandler.post(
                    new Runnable(){
                      public void run(){
                        try {
                            MLog.d(TAG,"The access token updating now...");
          				// The periodic refresh uses getAccessToken, which clears the current token
          				// first, and sends all four state flags empty.
          				getAccessToken(State.DEFAULT);
                        } catch (SDKException e) {
                          e.printStackTrace();
                        }
                      }
                });
            }
        }, updateInterval /*  delay */, updateInterval /*  interval */);
    }

    /**
     * stopTokenUpdater()
     */
    private synchronized void stopTokenUpdater() {
        if (tokenUpdateTimer != null) {
            MLog.d(TAG,"Stop tokenUpdater.");
            // cancel stops future runs and purge removes cancelled tasks from the queue; the
            // fields are then nulled so the next kick starts fresh.
            tokenUpdateTimer.cancel();
            tokenUpdateTimer.purge();
            tokenUpdaterHandler = null;
            tokenUpdateTimer = null;
        }
    }

    /**
     * The splash view stays in the activity after hideSplashScreen; it is only made invisible.
     */
    View mSplashView = null;
    /**
     * Loads and inflates a layout resource so that it is added on top of the
     * current layout.
     */
    @Override
    public void showSplashScreen(int layoutXmlId) {
        MLog.v(TAG, "showing splash screen");
        final Activity activity = ActivityStorage.getInstance().getCurrent();

        LayoutInflater inflater = activity.getLayoutInflater();
        // The inflated layout is added over the current content, filling the parent in both
        // directions.
        mSplashView = inflater.inflate(layoutXmlId, null);
        activity.addContentView(mSplashView,
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));

        mSplashHandler = new Handler();
        // Splash completion is reported 2000 ms after showing, on the calling thread, whether or
        // not hideSplashScreen was called.
        mSplashHandler.postDelayed(new Runnable(){
            public void run(){
                Platform.getInstance().onSplashComplete();
            }
        }, 2000); /* 2000 MILLISECONDS */
    }

    Handler mSplashHandler;
    /**
     * False until the first onResume, so the token check runs only on later resumes.
     */
    boolean mHasCalledResume = false;

    @Override
    public void hideSplashScreen() {
        MLog.v(TAG, "hides splash screen");
        if (mSplashView != null) {
            // The view is kept in the layout, so showing it again needs only a visibility change,
            // not another inflate.
            mSplashView.setVisibility(View.INVISIBLE);
        }
    }

    private static HashMap<String, String> getUrlCookies(String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        // Cookies for the URL come back as "name=value; name2=value2", or null when there are
        // none.
        String allCookies = cookieManager.getCookie(url);
        HashMap<String, String> kvs = new HashMap<String, String>();
        if (allCookies != null) {
            for (String cookie : allCookies.split(";")) {
                // For example "a=1; b; c=x=y" gives a=1 and b="" and skips c, because a value that
                // contains '=' splits into more than two parts.
                String[] kv = cookie.split("=");
                if (kv.length == 1) {
                    kvs.put(kv[0].trim(), "");
                }
                if (kv.length == 2) {
                    kvs.put(kv[0].trim(), kv[1].trim());
                }
            }
        }
        return kvs;
    }

    private void eraseSdkCookie() {
        String url;
        String domain;

        try {
            // The plain http URL of the web host is where cookies are read and expired, with the
            // same dot-prefixed domain used when setting them.
            url = "http://" + ServerConfig.getInstance().getWebHost() + "/";
            domain = "." + ServerConfig.getInstance().getWebHost();
        } catch (SDKException e) {
            MLog.e(TAG, "eraseSdkCookie error:", e);
            return;
        }

        CookieManager cookieManager = CookieManager.getInstance();
        MLog.d(TAG, "cookies pre:" + cookieManager.getCookie(url));

        HashMap<String, String> kvs = getUrlCookies(url);

        Set<String> keySet = kvs.keySet();
        for (String key : keySet) {
            MLog.v(TAG, "removing:" + key);
            // Each cookie is overwritten with an expiry date in the past so removeExpiredCookie
            // below deletes it.
            cookieManager.setCookie(url, key + "=null;expires=Thu, 01 Jan 1970 00:00:00 GMT;domain=" + domain);
        }

        cookieManager.removeExpiredCookie();
        
        MLog.d(TAG, "cookies post:" + cookieManager.getCookie(url));
    }

    /**
     * Calls logouts.
     */
    @Override
    public void logout() {
        // Erase current access username and token.
        this.deleteUserSession();
        // Local tokens, the refresh timer and the native session are cleared first; then every
        // cookie for the host is expired.
        this.eraseSdkCookie();

        MLog.v(TAG, "logouting...");

        // The SDK cookies are set again after erasing, so the logout request still carries the
        // device and app identity.
        setSDKCookies();

        String url;
        try {
            url = ServerConfig.getInstance().getSslWebUrl() + "/_logout";
        } catch (SDKException e) {
            e.printStackTrace();
            return;
        }

        LoadUrlOption option = new LoadUrlOption();
        option.showWebView = false;
        option.showProgress = true;
        option.checkTimeout = true;
        option.waitingForNgCommand = false;

        this.loadUrl(url, option);
    }

    @Override
    public void onResume() {
        final Activity activity = ActivityStorage.getInstance().getCurrent();

        Intent intent = activity.getIntent();
        MLog.d(TAG, "onResume() intent=" + intent);
        MLog.d(TAG, "onResume() data=" + intent.getDataString());
        
        Bundle urlBundle = intent.getExtras();
        

        MLog.d(TAG, "Invoking intent="+intent.toString());
        MLog.d(TAG, "Intent data="+intent.getDataString());
        MLog.d(TAG, "Intent extras="+intent.getExtras());
        // Logs every extra of the launching intent.
        if(urlBundle!=null){
            Set<String> keys = intent.getExtras().keySet();
            for(String key:keys){
                MLog.d(TAG, key+":"+ String.valueOf(intent.getExtras().get(key)));       
            }
        }

        if(urlBundle!=null){ 
        	MLog.d(TAG, "onResume() uri=" + urlBundle.getString("uri"));
            URI uri;
            try {
            	// An intent with a uri extra carries an SSO result; its token query parameter
            	// finishes the login and the rest of onResume is skipped.
            	if(urlBundle.getString("uri")!=null){
                uri = new URI(urlBundle.getString("uri"));
                String query = uri.getQuery();
                // The extra is removed so the same intent does not log in again on the next
                // resume.
                intent.removeExtra("uri");

                loginBySsoToken(getQueryMap(query).get("token"));
                return;
            	}
            }catch (Exception e) {
                MLog.e(TAG, "failed to get token", e);
            }
        }

        Bundle eventBundle = intent.getBundleExtra(EXTRA_KEY);
        if(eventBundle != null){
            MLog.w(TAG, "NOT IMPLEMENTED YET!  onResume() bundle=" + eventBundle.toString());
            // The event extra is only logged and removed, so it is handled at most once.
            intent.removeExtra(EXTRA_KEY);
        }

        if(mHasCalledResume){
            try {
            	// updateAccessToken() validates or regenerates access token.
                updateAccessToken(State.ON_RESUME);
            } catch (SDKException e) {
                MLog.w(TAG, "updateAccessToken() failed.",e);
            }
        }
        // Set after the check, so the first call only marks that a resume has happened.
        mHasCalledResume = true;
    }

    /**
     * Tries to login with sso token.
     *
     * @param ssoToken
     *            The sso token to login with.
     */
    private void loginBySsoToken(String ssoToken) {
        String url;
        try {
            // A null token is not encoded; string concatenation then puts the text null into the
            // URL.
            String encodedToken = ssoToken == null ? null : URLEncoder.encode(ssoToken, "UTF-8");
            url = ServerConfig.getInstance().getSslWebUrl() + "/_lg?sso=end&token=" + encodedToken;
        } catch (SDKException e) {
            e.printStackTrace();
            return;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }

        LoadUrlOption option = new LoadUrlOption();
        // The end of the SSO login is loaded in the visible dialog with progress and timeout
        // checking.
        option.showWebView = true;
        option.showProgress = true;
        option.checkTimeout = true;
        option.waitingForNgCommand = false;

        this.loadUrl(url, option);
    }

    private static Map<String, String> getQueryMap(String query) {
        // Splits on '&' and then '='; for example "token=abc&x" gives token=abc and x="". Values
        // are not URL-decoded, and anything after a second '=' is dropped.
        String[] params = query.split("&");
        Map<String, String> map = new HashMap<String, String>();
        for (String param : params) {
            String name = param.split("=")[0];
            String value;
            if (param.split("=").length > 1) {
                value = param.split("=")[1];
            } else {
                value = "";
            }

            map.put(name, value);
        }
        return map;
    }

    private void loadUrl(String url, LoadUrlOption option) {
        MLog.d(TAG, "loading url:" + url);
        // Every page and script load goes through the one dialog created in the constructor.
        loginDialog.loadUrl(url, option);
    }

    /**
     * Clears the current user session on the Java and native sides.
     */
    private void deleteUserSession() {
        // Clears both the Java state (tokens, refresh timer, platform user ID) and the native
        // session; a failed native call is only logged.
        credentials.setToken("");
        credentials.setTokenSecret("");
        stopTokenUpdater();
        Platform.getInstance().setUserId("");
        
        try {
            JSONObject json = new JSONObject();
            json.put("method", JNIProxy.JPLoginFunctions.DELETE_USER_SESSION.ordinal());
            JNIProxy.callNativeJPLogin(json.toString());
        } catch (Exception e) {
            MLog.e(TAG, "json serialize error:", e);
        }
    }
}
