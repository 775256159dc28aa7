package com.ralnevan.android.cn;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import com.sydelix.account.model.Sso;
import com.sydelix.account.utils.Utility;
import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.LoginController;
import com.ralnevan.android.Platform;
import com.ralnevan.android.cn.widget.CNWebViewClient;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.social.cn.LBS;
import com.ralnevan.android.utils.MLog;
import com.ralnevan.android.utils.UrlUtils;

import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CNPortalWebViewClient extends CNWebViewClient {
    private static final String TAG = "CNPortalWebViewClient";
    /**
     * The portal activity that commands finish or use to start other activities; onDestroy sets it
     * to null.
     */
    private Activity mActivity;

    public CNPortalWebViewClient(WebView webView, Activity activity) throws SDKException {
        super(webView);
        mActivity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        final boolean result;
        if ((url.contains("file:")) && (url.indexOf("file:") == 0)) {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            String url_start = "file://";
            String url_download = url.substring(url.indexOf(url_start) + url_start.length());
            MLog.d(TAG, "Download URL ==> " + url);
            Uri content_url = Uri.parse(url_download);
            Uri content_uri_browsers = content_url;
            intent.setData(content_uri_browsers);
            result = true;
        } else {
            result = super.shouldOverrideUrlLoading(view, url);
        }
        return result;
    }

    /**
     * 启动主游戏界面
     */
    public void startGameInPortal() {
        // The portal activity is finished before the user check, so it closes even when the game
        // is not started.
        MLog.d(TAG, "startGame() start");

        // 结束Portal页面
        mActivity.finish();

        // 检查用户ID
        String user_id = Platform.getInstance().getUserId();
        // The game activity is launched only for a non-empty user id, using the activity and class
        // stored in GlobalVAR.
        if ((user_id != null) && (user_id.length() != 0)) {
            Intent intent = new Intent(GlobalVAR.gameActivity, GlobalVAR.gameActivityClass);
            GlobalVAR.gameActivity.startActivity(intent);
            MLog.d(TAG, "startGame() done");
        } else {
            MLog.w(TAG, "startGame() invalid user_id");
        }
    }

    /**
     * Returns true only for a non-null string that is neither empty nor the literal text null:
     * false for "" and "null", true for "abc". The switchAccount command uses it to decide whether
     * a token is stored.
     */
    public static boolean checkStr(String str) {
        return (((str != null) && (!str.equals("")))) && !(str.equals("null"));
    }

    @Override
    protected void handleNgcoreCommand(String url, Bundle intentBundle) throws SDKException {
        MLog.d(TAG, "url=" + url);

        if (url.startsWith("ngcore:///out_browser")) {
            android.os.Bundle urlBundle = com.ralnevan.android.utils.UrlUtils.parseUrl(url);
            MLog.d(TAG, "urlBundle=" + urlBundle);
            if (urlBundle.containsKey("url")) {
                String url_content = urlBundle.getString("url");
                // The url parameter is URL-decoded once more before parsing and then opened with
                // ACTION_VIEW from the portal activity; without the parameter nothing happens.
                Uri uri = Uri.parse(URLDecoder.decode(url_content));

                Intent intent = new Intent("android.intent.action.VIEW", uri);
                mActivity.startActivity(intent);
            }

        } else if (url.startsWith("ngcore:///out")) {
            android.os.Bundle urlBundle = com.ralnevan.android.utils.UrlUtils.parseUrl(url);
            MLog.d(TAG, "urlBundle=" + urlBundle);

            if (urlBundle.containsKey("url")) {

                String urlstr = urlBundle.getString("url");
                urlstr = URLDecoder.decode(urlstr);
                // A decoded URL containing #Intent is handled as an intent: URI.
                if (urlstr.contains("#Intent")) {
                    try {
                        Intent mintent = Intent.parseUri(urlstr, 0);
                        if (mintent != null) {
                            // The parsed intent is narrowed before launch: the BROWSABLE category
                            // is added, any explicit component and selector are cleared so
                            // resolution goes by action and data, and the URI grant flags are
                            // removed.
                            mintent.addCategory(Intent.CATEGORY_BROWSABLE);
                            mintent.setComponent(null);
                            mintent.setSelector(null);
                            mintent.setFlags(mintent.getFlags()
                                    & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                            MLog.d(TAG, "mintent=" + mintent);
                            // The method returns here once the intent is started with request code
                            // 1. A parse error or a missing activity is caught and falls through
                            // to the plain VIEW handling below.
                            mActivity.startActivityForResult(mintent, 1);
                        }
                        return;
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                }

                Uri uri = Uri.parse(urlstr);
                MLog.d(TAG, "uri=" + uri);

                Intent intent = new Intent("android.intent.action.VIEW", uri);
                // A scheme of ralnevan-cn- followed by the game id refers to this game, so the
                // portal closes and the game starts instead of an intent being resolved.
                if (("ralnevan-cn-" + GlobalVAR.gameId).equals(intent.getScheme())) {
                    startGameInPortal();
                } else {
                    if ("ralnevan-cn".equals(intent.getScheme())) {
                        uri = Uri.parse(urlstr + "&packageName="
                                + GlobalVAR.gameActivity.getComponentName().getPackageName());
                        intent = new Intent("android.intent.action.VIEW", uri);
                    }
                    MLog.d(TAG, "handleNgcoreCommand out uri=" + uri);
                    MLog.d(TAG, "handleNgcoreCommand out intent=" + intent);

                    // Packages with an activity for this VIEW intent; this list decides below
                    // whether the intent is launched and where.
                    List<ResolveInfo> installAppList = GlobalVAR.gameActivity.getPackageManager()
                            .queryIntentActivities(intent, 0);

                    MLog.d(TAG, "installAppList" + installAppList);

                    List<String> packageNameList = new ArrayList<String>();
                    for (ResolveInfo temp : installAppList) {
                        packageNameList.add(temp.activityInfo.packageName);
                        MLog.d(TAG, " packageNameList.add(" + temp.activityInfo.packageName);
                    }

                    String packages[] = null;

                    // packages is a colon-separated preference list such as a:b; an empty value
                    // counts as absent.
                    if (urlBundle.containsKey("packages")) {
                        String pakagesString = (String) urlBundle.getString("packages");
                        if (pakagesString != null && pakagesString.length() > 0) {
                            packages = pakagesString.split(":");
                        }

                    }

                    // With a list, the first listed package that can handle the intent is pinned
                    // and launched from the game activity, and nothing starts if none of them is
                    // installed. Without a list, any handler is enough and the portal activity
                    // launches it.
                    if (packages != null) {
                        for (int i = 0; i < packages.length; i++) {
                            MLog.d(TAG, "startActivity packageName=" + packages[i]);
                            if (packageNameList.contains(packages[i])) {
                                MLog.d(TAG, "startActivity packageName found");
                                intent.setPackage(packages[i]);
                                GlobalVAR.gameActivity.startActivity(intent);
                                return;
                            }
                        }
                    } else if (packageNameList.size() > 0) {

                        mActivity.startActivity(intent);

                    }
                }
            }
        } else if (url.startsWith("ngcore:///can_launch")) {
            android.os.Bundle urlBundle = com.ralnevan.android.utils.UrlUtils.parseUrl(url);
            MLog.d(TAG, "urlBundle=" + urlBundle);
            if (urlBundle.containsKey("url")) {
                String urlstr = urlBundle.getString("url");

                Uri uri = Uri.parse(urlstr);
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                List<ResolveInfo> installAppList = GlobalVAR.gameActivity.getPackageManager()
                        .queryIntentActivities(intent, 0);

                MLog.d(TAG, "installAppList" + installAppList);

                List<String> packageNameList = new ArrayList<String>();
                for (ResolveInfo temp : installAppList) {
                    packageNameList.add(temp.activityInfo.packageName);
                }

                String packages[] = null;

                if (urlBundle.containsKey("packages")) {
                    String pakagesString = (String) urlBundle.getString("packages");
                    if (pakagesString != null && pakagesString.length() > 0) {
                        packages = pakagesString.split(":");
                    }

                }
                // canlaunch is the 1-based position of the first listed package that can handle
                // the URL, or 0 if none: with packages a:b:c and only b installed it is 2. Without
                // a list it is 1 when any handler exists.
                int canlaunch = 0;
                if (packages != null) {
                    for (int i = 0; i < packages.length; i++) {
                        MLog.d(TAG, "packageName=" + packages[i]);
                        if (packageNameList.contains(packages[i])) {
                            canlaunch = i + 1;
                            break;
                        }
                    }
                } else if (packageNameList.size() > 0) {
                    canlaunch = 1;
                }

                // The answer goes back to the page as a call to its can_launch function.
                super.loadUrl("javascript:can_launch(" + canlaunch + ");");
            } else if (urlBundle.containsKey("action")) {
                // The action form only asks whether some activity handles that action with the
                // DEFAULT category, and answers 1 or 0.
                String action = (String) urlBundle.getString("action");

                Intent intent = new Intent(action);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                int _canlaunch = GlobalVAR.gameActivity.getPackageManager().resolveActivity(intent,
                        0) != null ? 1 : 0;

                super.loadUrl("javascript:can_launch(" + _canlaunch + ");");
            }
        } else if (url.startsWith("ngcore:///game_launch")) {
            android.os.Bundle urlBundle = com.ralnevan.android.utils.UrlUtils.parseUrl(url);
            if (urlBundle.containsKey("action")) {
                // The action is started from the game activity; a missing handler is silently
                // ignored.
                String action = (String) urlBundle.getString("action");
                Intent intent = new Intent(action);
                try {
                    GlobalVAR.gameActivity.startActivity(intent);
                } catch (ActivityNotFoundException ex) {

                }

            }
        } else if (url.startsWith("ngcore:///users_picked")) {
            Uri uri = Uri.parse(url);

            String path = uri.getPath();
            if (path.indexOf("/") == 0) {
                path = path.substring(1, path.length());
            }

            HashMap<String, String> paramsMap = parseFragment(uri.getEncodedFragment());
            handleOnNgCommand(path, paramsMap);

            handleUsersPickedResponse(url);
        } else if (url.startsWith("ngcore:///open_with_new_view")) {
            Uri uri = Uri.parse(url);
            HashMap<String, String> hashmap = parseFragment(uri.getEncodedFragment());
            // Only the url fragment parameter is used. It loads in this same web view through the
            // cookie-setting loadUrl.
            String urlParam = hashmap.get("url");
            if (urlParam != null)
                loadUrl(urlParam);
        } else if (url.startsWith("ngcore:///switchAccount")) {
            android.os.Bundle urlBundle = com.ralnevan.android.utils.UrlUtils.parseUrl(url);
            // Acts only once the page reports switch_complete. The token is saved with the user id
            // and nickname only when checkStr accepts it, but the SDK cookie is erased and the
            // portal closed either way, and the toast tells the user to quit the game and log in
            // again.
            if (urlBundle.containsKey("switch_complete")) {
                String user_id = urlBundle.getString("user_id");
                String token = urlBundle.getString("token");
                String username = urlBundle.getString("nickname");
                if (checkStr(token)) {
                    Utility.writeToken(new Sso(token, user_id, username));
                }
                CNLoginController.eraseSdkCookie();
                Toast.makeText(mActivity, "账号切换成功，请退出游戏重新登录", Toast.LENGTH_LONG).show();
                mActivity.finish();
            }
        } else if (url.startsWith("ngcore:///places_settings_callback")) {

            MLog.d(TAG, "Recall Update LBS");
            // LBS updates are requested again before the portal activity closes.
            LBS.recallUpdateLBS();

            handleLBSPageConfirmedResponse(url);
        } else if (url.startsWith("ngcore:///launch_aliyunpay")) {
            android.os.Bundle urlBundle = com.ralnevan.android.utils.UrlUtils.parseUrl(url);
            if (urlBundle.containsKey("action")) {
                String action = (String) urlBundle.getString("action");

                MLog.i("Tag", "@!action:com.aliyun.intent.CLOUDAPP_LAUNCH");
                MLog.i("Tag", "@!action:" + action);

                // The url extra is added only when it is non-empty; a missing handler is caught
                // and printed.
                Intent intent = new Intent(action);
                String yunUrl = urlBundle.getString("url");
                if (yunUrl != null && !yunUrl.equals("")) {
                    MLog.i("Tag", "@!url:10.249.195.165/queqiao/manifest/id/60558");
                    MLog.i("Tag", "@!url:" + yunUrl);
                    intent.putExtra("url", yunUrl);
                }
                try {
                    mActivity.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends {method, command, params} to native code. method is the ordinal of the enum constant,
     * so reordering NativeFunctions changes the number the native side receives; any exception is
     * only logged.
     */
    void handleOnNgCommand(String command, HashMap<String, String> params) {
        try {
            JSONObject json = new JSONObject();
            json.put("method", JNIProxy.NativeFunctions.CN_PORTAL_ON_NG_COMMAND.ordinal());
            JSONObject paramMap = new JSONObject();
            for (Iterator<Map.Entry<String, String>> ite = params.entrySet().iterator(); ite
                    .hasNext();) {
                Map.Entry<String, String> entry = ite.next();
                paramMap.put(entry.getKey(), entry.getValue());
            }
            json.put("command", command);
            json.put("params", paramMap);
            JNIProxy.callNative(json.toString());
        } catch (Exception e) {
            MLog.e(TAG, "json serialize error:", e);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The web view's error code and description become an SDK Error for onError; the failing
        // URL is not passed on.
        com.ralnevan.android.Error error = new com.ralnevan.android.Error();
        error.setCode(errorCode);
        error.setDescription(description);
        onError(error);
    }

    public void onError(com.ralnevan.android.Error error) {
        try {
            JSONObject json = new JSONObject();
            // Uses the same ordinal-based method field as handleOnNgCommand; any failure is
            // swallowed without logging.
            json.put("method", JNIProxy.NativeFunctions.WEBVIEW_DIALOG_ON_ERROR.ordinal());
            json.put("error", error.toJson());
            JNIProxy.callNative(json.toString());
        } catch (Exception ex) {

        }
    }

    @Override
    public void loadUrl(String url) {

        try {
            // Cookies are refreshed before every load made through this method, while the
            // can_launch replies call super.loadUrl and skip this step. A cookie failure is
            // printed and the load still goes ahead.
            LoginController.getInstance().setSDKCookies();
        } catch (SDKException ex) {
            ex.printStackTrace();
        }
        super.loadUrl(url);
    }

    /**
     * The portal ignores these response types, and each empty override leaves its response
     * unhandled.
     */
    @Override
    protected void handleSessionResponse(String url) throws SDKException {
    }

    @Override
    protected void handleTokenUpdateResponse(String url) throws SDKException {
    }

    @Override
    protected void handleSsoLoginResponse(String url) throws SDKException {
    }

    @Override
    protected void handleLoginCancelResponse(String url) throws SDKException {
    }

    @Override
    protected void handleOutgoingResponse(String url) throws SDKException {
    }

    @Override
    protected void handleLaunchingResponse(String url) throws SDKException {
    }

    @Override
    protected void handleInAppBillingResponse(String url) throws SDKException {
    }

    @Override
    protected void handleUsersPickedResponse(String url) throws SDKException {
        MLog.d(TAG, "CNPortalWebViewClient::handleUsersPickedResponse");

        // The parsed bundle is only logged. Picking users just closes the portal, after
        // handleNgcoreCommand has already sent the parameters to native code.
        Bundle urlBundle = UrlUtils.parseUrl(url);
        MLog.v(TAG, "urlBundle=" + urlBundle);

        if (mActivity != null) {
            mActivity.finish();
        }
    }

    protected void handleLBSPageConfirmedResponse(String url) throws SDKException {
        // Same as handleUsersPickedResponse: it logs the parsed parameters and closes the portal
        // if an activity is still attached.
        MLog.d(TAG, "CNPortalWebViewClient::handlePageComfirmedResponse");

        Bundle urlBundle = UrlUtils.parseUrl(url);
        MLog.v(TAG, "urlBundle=" + urlBundle);

        if (mActivity != null) {
            mActivity.finish();
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // After the activity is cleared, the null checks in the two response handlers skip
        // finish().
        mActivity = null;
    }
}
