/*
 * Drives the CN login and session flow by loading signed server URLs through a CNLoginProcess and
 * reacting to the URLs the server answers with. The handle*Response methods parse those answers
 * and dispatch: they store the user id, start a login or SSO page, or pass credentials and tokens
 * to native code through JNIProxy.callNativeCNLogin as JSON messages. mCredentials holds the
 * consumer and token pair that signs every request. A Timer with a Handler refreshes the access
 * token at three quarters of its lifetime. Identifying cookies must be set before each request,
 * and logout clears the session, the cookies and the timer before calling the server.
 */
package com.ralnevan.android.cn;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnevan.android.ActivityStorage;
import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.LoadUrlOption;
import com.ralnevan.android.LoginController;
import com.ralnevan.android.Ralnevan;
import com.ralnevan.android.Platform;
import com.ralnevan.android.ServerConfig;
import com.ralnevan.android.cn.dynamicmenubar.DynamicMenuBarController;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.Credentials;
import com.ralnevan.android.utils.Crypt;
import com.ralnevan.android.utils.MLog;
import com.ralnevan.android.utils.OAuth;
import com.ralnevan.android.utils.UrlUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONObject;

public class CNLoginController extends LoginController {

  private static final String TAG = "CNLoginController";
  /**
   * Nulled by releaseResource; loadUrl dereferences it, so no URL may be loaded after release.
   */
  private CNLoginProcess mLoginProcess;
  /**
   * Single credential store shared by setConsumerInfo, setAuthToken, the OAuth signing in
   * getAccessToken and updateAccessToken, and deleteUserSession.
   */
  private Credentials mCredentials;
  /**
   * When false, kickTokenUpdater returns without touching the timer; patchToggleTokenUpdater sets
   * it off only for the span of a parseCredentialsInfo call.
   */
  boolean mTokenUpdaterSwitch = true;
  /**
   * Both are non-null together only while the refresh schedule runs; stopTokenUpdater clears both.
   */
  Handler mTokenUpdaterHandler = null;
  Timer mTokenUpdateTimer = null;
  View mSplashView = null;
  Handler mSplashHandler;

  /**
   * False until the first onResume finishes, so the first resume after launch skips the token
   * refresh.
   */
  boolean mHasCalledResume = false;

  private static enum State {
    DEFAULT, ON_LOGIN, ON_LAUNCH, ON_RESUME, ON_INIT
  }

  static final String SDK_TYPE = "native-android";

  /**
   * Intent extra key that onResume looks for and removes so a bundle is logged only once.
   */
  static final String EXTRA_KEY = "RALNEVAN_API_CALL";

  public CNLoginController() throws SDKException {
    MLog.v(TAG, "constructor of CNLoginController called");
    try {
      mLoginProcess = new CNLoginProcess(ActivityStorage.getInstance().getCurrent()
          .getApplicationContext());
    } catch (SDKException e) {
      e.printStackTrace();
    }
    mCredentials = new Credentials();
  }

  @Override
  public void setConsumerInfo(String consumerKey, String consumerSecret) {
    MLog.v(TAG, "on setConsumerInfo(" + consumerKey + ",***)");
    mCredentials.setConsumerKey(consumerKey);
    mCredentials.setConsumerSecret(consumerSecret);
  }

  @Override
  public void setAuthToken(String token, String tokenSecret, int expiresIn) {
    MLog.d(TAG, "on setAuthToken(***,***)");
    mCredentials.setToken(token);
    mCredentials.setTokenSecret(tokenSecret);
    MLog.d(TAG, "#########set token:*** to credentials");
    MLog.d(TAG, "#########set tokenSecret:*** to credentials");
    // Restarts the refresh schedule from this expiry, for example 3600 seconds gives a refresh
    // every 45 minutes.
    kickTokenUpdater(expiresIn);
  }

  @Override
  public void checkLoginStatus() throws SDKException {

  }

  /**
   * Signs a GET to the _sdk_auth endpoint with mCredentials plus the state flags and an
   * oauth_callback, then loads it in a hidden view with no timeout check; the server's reply comes
   * back through the handle*Response methods.
   */
  public void getAccessToken(State state) throws SDKException {
    MLog.d(TAG, "######################getAccessToken start##########################");
    // Cookies go first so the request carries the device, app and package identifiers.
    setSDKCookies();
    String httpMethod = "GET";
    String url = ServerConfig.getInstance().getSslWebUrl() + "/_sdk_auth";
    OAuth oauth = new OAuth();
    TreeMap<String, String> xoauthParams = createOAuthParams(state);
    xoauthParams.put("oauth_callback", "ngcore:///oauth_callback");
    oauth.setCredentials(mCredentials);
    oauth.completeRequest(httpMethod, url, xoauthParams);
    // completeRequest fills the OAuth fields, and the URL is rebuilt with them as its query
    // string; without this the request is unsigned.
    url = url + "?" + oauth.getQueryStrings();
    LoadUrlOption option = new LoadUrlOption();
    option.showWebView = false;
    option.showProgress = false;
    option.checkTimeout = false;
    option.waitingForNgCommand = false;
    loadUrl(url, option);
  }

  /**
   * Like getAccessToken but against the _sdk_chk2 endpoint on GlobalVAR.API_SERVER, with no
   * oauth_callback, and with timeout checking and waiting for an ngcore command enabled.
   */
  public void updateAccessToken(State state) throws SDKException {
    MLog.d(TAG, "getting access token");
    setSDKCookies();
    String httpMethod = "GET";
    String url = GlobalVAR.API_SERVER + "/_sdk_chk2";
    OAuth oauth = new OAuth();
    TreeMap<String, String> xoauthParams = createOAuthParams(state);
    oauth.setCredentials(mCredentials);
    oauth.completeRequest(httpMethod, url, xoauthParams);
    url = url + "?" + oauth.getQueryStrings();
    LoadUrlOption option = new LoadUrlOption();
    option.showWebView = false;
    option.showProgress = false;
    option.checkTimeout = true;
    option.waitingForNgCommand = true;
    loadUrl(url, option);
  }

  /**
   * All four flags are always present: the one matching the state is "1" and the rest are empty,
   * so State.DEFAULT sends four empty flags. A TreeMap keeps the keys in sorted order.
   */
  private TreeMap<String, String> createOAuthParams(State state) {
    TreeMap<String, String> xoauthParams = new TreeMap<String, String>();
    xoauthParams.put("on_login", (state == State.ON_LOGIN) ? "1" : "");
    xoauthParams.put("on_launch", (state == State.ON_LAUNCH) ? "1" : "");
    xoauthParams.put("on_resume", (state == State.ON_RESUME) ? "1" : "");
    xoauthParams.put("on_game_init", (state == State.ON_INIT) ? "1" : "");
    return xoauthParams;
  }

  @Override
  public void setSDKCookies() {
    // The device id goes out only as its SHA-1 hex digest.
    String hashDeviceId = Crypt.sha1Hex(Platform.getInstance().getDeviceId());
    String appId = Platform.getInstance().getAppId();
    int appVersion = Platform.getInstance().getAppVersion();
    String baseUrl = GlobalVAR.API_SSL_SERVER;
    String cookieDomain = GlobalVAR.API_SSL_SERVER;

    CookieManager cookieManager = CookieManager.getInstance();
    cookieManager
        .setCookie(baseUrl, "SP_SDK_DEVICE_ID=" + hashDeviceId + ";domain=" + cookieDomain);
    cookieManager.setCookie(baseUrl, "SP_SDK_TYPE=" + SDK_TYPE + ";domain=" + cookieDomain);
    cookieManager.setCookie(baseUrl, "SP_SDK_VERSION=" + Ralnevan.getSdkVersion() + ";domain="
        + cookieDomain);
    cookieManager.setCookie(baseUrl, "SP_SDK_GAME_ID=" + appId + ";domain=" + cookieDomain);
    String packageName =
        ActivityStorage.getInstance().getCurrent().getComponentName().getPackageName();
    cookieManager.setCookie(baseUrl, "SP_SDK_ANDROID_PACKAGE=" + packageName + ";domain="
        + cookieDomain);
    cookieManager.setCookie(baseUrl, "SP_SDK_BUNDLE_IDENTIFIER=" + packageName + ";domain="
        + cookieDomain);
    cookieManager.setCookie(baseUrl, "SP_SDK_APP_IDENTIFIER=android:" + packageName + ";domain="
        + cookieDomain);
    cookieManager.setCookie(baseUrl, "SP_SDK_A_ID=" + "android_id" + ";domain=" + cookieDomain);
    cookieManager.setCookie(baseUrl, "SP_SDK_VERSION_CODE=" + appVersion + ";domain=" + cookieDomain);
    // Flushes the cookies just set to the WebView store so the next loadUrl sends them.
    CookieSyncManager.getInstance().sync();

    MLog.d(baseUrl, "@@@---setSDKCookies:" + cookieManager.getCookie(baseUrl));

  }

  @Override
  public synchronized void showLoginDialog() throws SDKException {

  }

  public synchronized void dismissLoginDialog() {

  }

  /**
   * Pauses and destroys the login process once; a second call does nothing because the field is
   * already null.
   */
  public void releaseResource() {
    if (null != mLoginProcess) {
      mLoginProcess.onPause();
      mLoginProcess.onDestroy();
      mLoginProcess = null;
    }
  }

  /**
   * Native calls use the ordinal of the JPLoginFunctions constant as the method number, so
   * reordering that enum changes what native code receives.
   */
  public void onLoginRequired() {
    try {
      JSONObject json = new JSONObject();
      json.put("method", JNIProxy.JPLoginFunctions.ON_LOGIN_REQUIRED.ordinal());
      String ret = JNIProxy.callNativeCNLogin(json.toString());
      MLog.v(TAG, "onLoginRequired returns " + ret);
    } catch (Exception e) {
      MLog.e(TAG, "json serialize error:", e);
    }
  }

  @Override
  public void onLoginComplete(String userId) {
    dismissLoginDialog();
    setUserId(userId);
    try {
      getAccessToken(State.ON_LOGIN);
    } catch (SDKException e) {
      MLog.e(TAG, "getAccessToken error:", e);
    }
  }

  /**
   * Requests a token with the ON_LOGIN flag, the same as after a fresh login; the userId argument
   * is not used here.
   */
  public void onAlreadyLoggedIn(String userId) {
    dismissLoginDialog();
    try {
      getAccessToken(State.ON_LOGIN);
    } catch (SDKException e) {
      MLog.e(TAG, "getAccessToken error:", e);
    }
  }

  public void parseCredentialsInfo(String credentialsJson) {
    try {
      JSONObject json = new JSONObject();
      json.put("method", JNIProxy.JPLoginFunctions.PARSE_CREDENTIALS_INFO.ordinal());
      json.put("credentials_info", credentialsJson);
      JNIProxy.callNativeCNLogin(json.toString());
    } catch (Exception e) {
      MLog.e(TAG, "json serialize error:", e);
    }
  }

  public void parseAppInfo(String appInfoJson) {
    try {
      JSONObject json = new JSONObject();
      json.put("method", JNIProxy.JPLoginFunctions.PARSE_APP_INFO.ordinal());
      json.put("app_info", appInfoJson);
      String ret = JNIProxy.callNativeCNLogin(json.toString());
      MLog.v(TAG, "parseAppInfo returns " + ret);
    } catch (Exception e) {
      MLog.e(TAG, "json serialize error:", e);
    }
  }

  @Override
  public void handleSessionResponse(String url) throws SDKException {
    MLog.d(TAG, "#################CNLoginController::handleSessionResponse(" + url
        + ")###############");
    Bundle urlBundle = UrlUtils.parseUrl(url);
    MLog.v(TAG, "urlBundle=" + urlBundle);
    String userId = urlBundle.getString("user_id");
    if (userId != null) {
      setUserId(userId);
    }
    if (urlBundle.containsKey("please_login")) {
      MLog.d(TAG, "####---please_login---####");
      MLog.v(TAG, "please_login received");
      if (urlBundle.containsKey("other_user")) {
        String loginUrl = ServerConfig.getInstance().getSslWebUrl() + "/_lg?sso=begin";
        LoadUrlOption option = new LoadUrlOption();
        option.showWebView = true;
        option.showProgress = true;
        option.checkTimeout = true;
        option.waitingForNgCommand = false;
        loadUrl(loginUrl, option);

      } else {
        onLoginRequired();
      }
    } else if (urlBundle.containsKey("login_complete")) {
      MLog.v(TAG, "login_complete: user_id=" + "[" + userId + "]");
      onLoginComplete(userId);
    } else if (urlBundle.containsKey("credentialsInfo")) {
      MLog.v(TAG, "updating credentials info...");
      String credentialsJson = urlBundle.getString("credentialsInfo");
      String appInfoJson = urlBundle.getString("appInfo");
      // While the switch is off, a setAuthToken reached during parseCredentialsInfo stores the
      // token but does not restart the refresh timer.
      patchToggleTokenUpdater(false); // to disable tokenUpdater
      parseCredentialsInfo(credentialsJson);
      patchToggleTokenUpdater(true); // to enable tokenUpdater
      parseAppInfo(appInfoJson);
      dismissLoginDialog();
      // Native code receives the token pair now held in mCredentials, with a fixed 3600-second
      // expiry and an empty app info.
      onTokenUpdated(mCredentials.getToken(), mCredentials.getTokenSecret(), 3600, "");
    } else if (urlBundle.containsKey("already_login")) {
      MLog.v(TAG, "already_login: user_id=" + "[" + userId + "]");
      dismissLoginDialog();
      MLog.v(TAG, "already_login received");
      onAlreadyLoggedIn(userId);
    }
  }

  @Override
  public void handleTokenUpdateResponse(String url) {
    dismissLoginDialog();
    Bundle urlBundle = UrlUtils.parseUrl(url);
    String userId = urlBundle.getString("user_id");
    if (userId != null) {
      setUserId(userId);
    }
    String token = urlBundle.getString("oauth_token");
    String tokenSecret = urlBundle.getString("oauth_token_secret");
    int expiresIn = Integer.parseInt(urlBundle.getString("oauth_expires_in"));
    String appInfo = urlBundle.getString("app_info");
    MLog.v(TAG, "at handleTokenUpdateResponse" + ":token" + token + ":tokenSecret:***"
        + ":appInfo:" + appInfo);
    onTokenUpdated(token, tokenSecret, expiresIn, appInfo);
  }

  @Override
  public void handleSsoLoginResponse(String url) throws SDKException {
    handleSessionResponse(url);
  }

  @Override
  public void handleLoginCancelResponse(String url) throws SDKException {
    dismissLoginDialog();
  }

  @Override
  public void handleLaunchingResponse(String url) {
    MLog.d(TAG,
        "###############CNLoginController::handleLaunchingResponse(" + url + ")###########");
    Bundle urlBundle = UrlUtils.parseUrl(url);
    MLog.d(TAG, "!!!!!!##########urlBundle=" + urlBundle + "##############!!!!!!!!!!!!!!!");

    if (urlBundle.containsKey("url")) {
      String outUrl = urlBundle.getString("url");
      Uri uri = Uri.parse(outUrl);
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      List<ResolveInfo> installAppList =
          ActivityStorage.getInstance().getCurrent().getPackageManager()
              .queryIntentActivities(intent, 0);
      MLog.d(TAG, "installAppList" + installAppList);
      List<String> packageNameList = new ArrayList<String>();
      for (ResolveInfo resolveInfo : installAppList) {
        packageNameList.add(resolveInfo.activityInfo.packageName);
      }

      String[] packages = null;
      if (urlBundle.containsKey("packages")) {
        String pakagesString = urlBundle.getString("packages");
        if (pakagesString != null && pakagesString.length() > 0) {
          packages = pakagesString.split(":");
        }
      }

      // With a "packages" list such as "a:b:c" where only b handles the intent, canlaunch becomes
      // 2, the 1-based position of the first match. Without a list it is 1 if any app handles the
      // URL. It stays 0 when nothing matches.
      int canlaunch = 0;
      if (packages != null) {
        for (int i = 0; i < packages.length; i++) {
          MLog.d(TAG, "!!!!!!!!##########packageName=" + packages[i] + "###########!!!!!!!!!!");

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
      StringBuilder script = new StringBuilder();
      script.append("javascript:can_launch(").append(canlaunch).append(");");

      LoadUrlOption option = new LoadUrlOption();
      option.showWebView = false;
      option.showProgress = true;
      option.checkTimeout = true;
      option.waitingForNgCommand = false;
      loadUrl(script.toString(), option);

    }

  }

  @Override
  public void handleOutgoingResponse(String url) {
    MLog.d(TAG,
        "##################CNLoginController::handleOutgoingResponse(" + url
            + ")###################");
    Bundle urlBundle = UrlUtils.parseUrl(url);
    MLog.d(TAG, "urlBundle=" + urlBundle);

    if (urlBundle.containsKey("url")) {
      Activity activity = ActivityStorage.getInstance().getCurrent();
      String outUrl = urlBundle.getString("url");
      Uri uri = Uri.parse(outUrl);
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);

      String appId = Platform.getInstance().getAppId();

      if (("ralnevan-cn-" + appId).equals(intent.getScheme())) {
        try {
          LoginController.getInstance().onLoginComplete(Platform.getInstance().getUserId());
        } catch (SDKException e) {
          e.printStackTrace();
        }

      } else {
        // For the bare ralnevan-cn scheme the calling package name is appended with "&", which
        // assumes outUrl already has a query.
        if ("ralnevan-cn".equals(intent.getScheme())) {
          uri = Uri.parse(outUrl + "&packageName=" + activity.getPackageName());
          intent = new Intent(Intent.ACTION_VIEW, uri);

        }
        MLog.d(TAG, "!!!!!!!!!!!!!###########handleNgcoreCommand out uri=" + uri);
        MLog.d(TAG, "!!!!!!!!!!!!!###########handleNgcoreCommand out intent=" + intent);
        List<ResolveInfo> installAppList =
            activity.getPackageManager().queryIntentActivities(intent, 0);
        MLog.d(TAG, "installAppList" + installAppList);
        List<String> packageNameList = new ArrayList<String>();
        for (ResolveInfo resolveInfo : installAppList) {
          packageNameList.add(resolveInfo.activityInfo.packageName);
          MLog.d(TAG, " packageNameList.add(" + resolveInfo.activityInfo.packageName);
        }
        String[] packages = null;
        if (urlBundle.containsKey("packages")) {
          String packagesString = urlBundle.getString("packages");
          if (packagesString != null && packagesString.length() > 0) {
            packages = packagesString.split(":");
          }
        }
        // Only the first listed package that handles the intent is used, and setPackage pins the
        // intent to it; if none match, nothing starts. Without a list, the intent starts if any
        // app can handle it.
        if (packages != null) {
          for (int i = 0; i < packages.length; i++) {
            MLog.d(TAG, "startActivity packageName=" + packages[i]);
            if (packageNameList.contains(packages[i])) {
              MLog.d(TAG, "startActivity packageName found");
              intent.setPackage(packages[i]);
              activity.startActivity(intent);
              break;
            }
          }
        } else {
          if (packageNameList.size() > 0) {
            activity.startActivity(intent);
          }
        }
      }
    }
  }

  /**
   * Platform is updated even when the native call throws, because the catch ends before it.
   */
  private void setUserId(String userId) {
    try {
      JSONObject json = new JSONObject();
      json.put("method", JNIProxy.JPLoginFunctions.SET_USER_ID.ordinal());
      json.put("user_id", userId);
      String ret = JNIProxy.callNativeCNLogin(json.toString());
      MLog.v(TAG, "setUserId returns " + ret);
    } catch (Exception e) {
      MLog.e(TAG, "json serialize error:", e);
    }
    Platform.getInstance().setUserId(userId);
  }

  public void onTokenUpdated(String token, String tokenSecret, int expiresIn, String appInfo) {
    try {
      JSONObject json = new JSONObject();
      json.put("method", JNIProxy.JPLoginFunctions.ON_TOKEN_UPDATED.ordinal());
      json.put("token", token);
      json.put("token_secret", tokenSecret);
      json.put("expires_in", expiresIn);
      json.put("app_info", appInfo);
      String ret = JNIProxy.callNativeCNLogin(json.toString());
      MLog.v(TAG, "onTokenUpdated returns " + ret);
    } catch (Exception e) {
      MLog.e(TAG, "json serialize error:", e);
    }
  }

  @Override
  public Credentials getCredentials() {
    return mCredentials;
  }

  @Override
  public void onPause() {
    stopTokenUpdater();
  }

  private void patchToggleTokenUpdater(boolean toggle) {
    mTokenUpdaterSwitch = toggle;
  }

  /**
   * Synchronized with stopTokenUpdater so the timer and handler are replaced as a pair. Any
   * running schedule is stopped first, so only one timer ever runs.
   */
  synchronized private void kickTokenUpdater(int expiresIn) {
    if (!mTokenUpdaterSwitch) {
      MLog.d(TAG, "kickTokenUpdater() called, but this is disabled.");
      return;
    }

    if (mTokenUpdateTimer != null) {
      stopTokenUpdater();
    }

    // Handler() binds to the looper of the calling thread. The TimerTask posts through it, so
    // getAccessToken runs on that thread and not on the timer thread.
    mTokenUpdaterHandler = new Handler();
    // The timer thread is not a daemon, so it keeps running until cancelled by onPause, logout or
    // the next kick.
    mTokenUpdateTimer = new Timer(false);
    // refresh after three quarters of the token lifetime
    long interval = (long) (expiresIn * 1000 * 0.75);
    // The first run and every later run come one interval apart, at a fixed rate.
    mTokenUpdateTimer.scheduleAtFixedRate(new TimerTask() {
      public void run() {
        mTokenUpdaterHandler.post(new Runnable() {
          @Override
          public void run() {
            try {
              MLog.d(TAG, "The access token updating now...");
              getAccessToken(State.DEFAULT);
            } catch (SDKException e) {
              e.printStackTrace();
            }
          }

        });
      }
    }, interval, interval);
  }

  synchronized private void stopTokenUpdater() {
    // cancel stops future runs, and purge drops the cancelled tasks from the timer queue.
    if (mTokenUpdateTimer != null) {
      MLog.d(TAG, "Stop tokenUpdater.");
      mTokenUpdateTimer.cancel();
      mTokenUpdateTimer.purge();
      mTokenUpdaterHandler = null;
      mTokenUpdateTimer = null;
    }
  }

  @Override
  public void showSplashScreen(int layoutXmlId) {
    MLog.v(TAG, "showing splash screen");
    Activity activity = ActivityStorage.getInstance().getCurrent();
    mSplashView = activity.getLayoutInflater().inflate(layoutXmlId, null);
    try {
      CNServerConfig cnServerConfig = (CNServerConfig) CNServerConfig.getInstance();
      if (cnServerConfig.getServerMode() == Ralnevan.ServerMode.SANDBOX) {
        RalnevanResource R = RalnevanResource.getInstance();
        TextView tv = (TextView) mSplashView.findViewById(R.id.get("splash_textview"));
        tv.setText("SANDBOX");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    activity.addContentView(mSplashView, new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
    mSplashHandler = new Handler();
    mSplashHandler.postDelayed(new Runnable() {
      public void run() {
        Platform.getInstance().onSplashComplete();
      }
    }, 2000);
  }

  @Override
  public void hideSplashScreen() {
    MLog.v(TAG, "hides splash screen");
    if (mSplashView != null) {
      mSplashHandler = new Handler();
      mSplashHandler.postDelayed(new Runnable() {
        public void run() {
          mSplashView.setVisibility(View.INVISIBLE);
          DynamicMenuBarController.splashMenu();
        }
      }, 1000);
    }
  }

  /**
   * Splits the cookie header on ";" and each pair on "=". For "a=1; b; c=x=y" it gives a mapped to
   * "1" and b mapped to "", and c is left out because it splits into three parts. A null header
   * gives an empty map.
   */
  private static HashMap<String, String> getUrlCookies(String url) {
    CookieManager cookieManager = CookieManager.getInstance();
    String cookies = cookieManager.getCookie(url);
    HashMap<String, String> kvs = new HashMap<String, String>();
    if (cookies != null) {
      for (String cookie : cookies.split(";")) {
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

  /**
   * Overwrites every cookie for the API server with a value that expired at the epoch, then has
   * the manager drop expired cookies. Cookies that getUrlCookies leaves out are not overwritten.
   */
  public static void eraseSdkCookie() {

    String baseUrl = GlobalVAR.API_SSL_SERVER;
    String cookieDomain = GlobalVAR.API_SSL_SERVER;
    CookieManager cookieManager = CookieManager.getInstance();
    MLog.d(TAG, "cookies pre:" + cookieManager.getCookie(baseUrl));

    HashMap<String, String> cookies = getUrlCookies(baseUrl);
    Set<String> keys = cookies.keySet();
    for (String key : keys) {
      MLog.v(TAG, "removing:" + key);
      cookieManager.setCookie(baseUrl, key + "=null;expires=" + "Thu, 01 Jan 1970 00:00:00 GMT"
          + ";domain=" + cookieDomain);

    }
    cookieManager.removeExpiredCookie();
    MLog.d(TAG, "cookies post:" + cookieManager.getCookie(baseUrl));
  }

  @Override
  public void logout() {
    deleteUserSession();
    eraseSdkCookie();

    String url;
    MLog.v(TAG, "logouting...");
    setSDKCookies();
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
    loadUrl(url, option);
  }

  @Override
  public void onResume() {
    Activity activity = ActivityStorage.getInstance().getCurrent();
    Intent intent = activity.getIntent();
    MLog.d(TAG, "onResume() intent=" + intent);
    MLog.d(TAG, "onResume() data=" + intent.getDataString());

    Bundle extras = intent.getExtras();
    MLog.d(TAG, "Invoking intent=" + intent.toString());
    MLog.d(TAG, "Intent data=" + intent.getDataString());
    MLog.d(TAG, "Intent extras=" + intent.getExtras());
    if (extras != null) {
      for (String key : intent.getExtras().keySet()) {
        MLog.d(TAG, key + ":" + String.valueOf(intent.getExtras().get(key)));
      }
    }

    if (extras != null) {
      MLog.d(TAG, "onResume() uri=" + extras.getString("uri"));
      try {
        if (extras.getString("uri") != null) {
          URI uri = new URI(extras.getString("uri"));
          String queryString = uri.getQuery();
          String ssoToken = getQueryMap(queryString).get("token");
          intent.removeExtra("uri");
          loginBySsoToken(ssoToken);
          return;
        }
      } catch (Exception e) {
        MLog.e(TAG, "failed to get token", e);
      }
    }

    Bundle bundle = intent.getBundleExtra(EXTRA_KEY);
    if (bundle != null) {
      MLog.w(TAG, "NOT IMPLEMENTED YET!  onResume() bundle=" + bundle.toString());
      intent.removeExtra(EXTRA_KEY);
    }

    // Refreshes the token on every resume after the first.
    if (mHasCalledResume) {
      try {
        updateAccessToken(State.ON_RESUME);
      } catch (SDKException e) {
        MLog.w(TAG, "updateAccessToken() failed.", e);
      }
    }
    mHasCalledResume = true;
  }

  /**
   * Loads the SSO end page in a visible view; the token is appended to the URL as given, without
   * encoding.
   */
  private void loginBySsoToken(String token) {
    String url;
    try {
      url = ServerConfig.getInstance().getSslWebUrl() + "/_lg?sso=end&token=" + token;
    } catch (SDKException e) {
      e.printStackTrace();
      return;
    }
    LoadUrlOption option = new LoadUrlOption();
    option.showWebView = true;
    option.showProgress = true;
    option.checkTimeout = true;
    option.waitingForNgCommand = false;
    loadUrl(url, option);
  }

  /**
   * Splits on "&" and then "=", and keeps only the text before a second "=". For "token=abc&x" it
   * maps token to "abc" and x to "". A later duplicate name overwrites the earlier one.
   */
  private static Map<String, String> getQueryMap(String query) {
    String[] params = query.split("&");
    Map<String, String> map = new HashMap<String, String>();
    for (String param : params) {
      String name = param.split("=")[0];
      String value = (param.split("=").length > 1) ? param.split("=")[1] : "";
      map.put(name, value);
    }
    return map;
  }

  private void loadUrl(String url, LoadUrlOption option) {
    MLog.d(TAG, "loading url:" + url);
    mLoginProcess.loadUrl(url, option);
  }

  /**
   * Blanks the stored tokens, stops the refresh timer, clears the platform user id, and then tells
   * native code to delete its session.
   */
  private void deleteUserSession() {
    mCredentials.setToken("");
    mCredentials.setTokenSecret("");
    stopTokenUpdater();
    Platform.getInstance().setUserId("");
    try {
      JSONObject json = new JSONObject();
      json.put("method", JNIProxy.JPLoginFunctions.DELETE_USER_SESSION.ordinal());
      JNIProxy.callNativeCNLogin(json.toString());
    } catch (Exception e) {
      MLog.e(TAG, "json serialize error:", e);
    }
  }

  /**
   * Follows the same steps as the credentialsInfo branch of handleSessionResponse, but does not
   * dismiss the login dialog.
   */
  public void updatingCredentialsInfo(String credentialsInfo, String appInfo) {
    MLog.v(TAG, "updating credentials info...");
    patchToggleTokenUpdater(false); // to disable tokenUpdater
    parseCredentialsInfo(credentialsInfo);
    patchToggleTokenUpdater(true); // to enable tokenUpdater
    parseAppInfo(appInfo);
    onTokenUpdated(mCredentials.getToken(), mCredentials.getTokenSecret(), 3600, "");
  }
}
