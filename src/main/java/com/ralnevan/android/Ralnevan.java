/*
 * Static entry point of the SDK. It turns game calls into JSON requests whose "method" field holds
 * a JNIProxy.NativeFunctions ordinal and passes them as strings to JNIProxy.callNative. The rest
 * it delegates to the Platform, ActivityStack, ActivityStorage and LoginController singletons.
 * initialize needs a root Activity and the ids from RalnevanResource; it sets log levels from an
 * optional development file on external storage, starts Platform, sends the native initialize
 * request and may send a host override. The lifecycle methods share CNAdController.counter, which
 * onPause increments, onResume consumes to show a resume ad, and checkLoginStatus clears.
 */
package com.ralnevan.android;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Environment;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.ralnevan.android.cn.GlobalVAR;
import com.ralnevan.android.cn.RalnevanResource;
import com.ralnevan.android.cn.resumingad.CNAdController;
import com.ralnevan.android.cn.widget.CNSlideDialog;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.MLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class Ralnevan {
    public static interface PlatformListener {
        public void onSplashComplete();
        public void onLoginRequired();
        public void onLoginCancel();
        public void onLoginComplete(String credentials);
        public void onLoginError(Error error);
    }

    public static interface OnLogoutComplete {
        public void onSuccess();

        public void onCancel();
    }

    public static enum Region {
        US,
        JP,
        CN;

        @Override
        public String toString() {
            switch (this) {
                case US:
                    return "US";
                case JP:
                    return "JP";
                case CN:
                    return "CN";
                default:
                    MLog.e(TAG, "unknown region:" + this);
                    return "JP";
            }
        }

        /**
         * Matches case-sensitively against toString, so "CN" gives CN, while "cn" or "XX" is
         * logged and falls back to JP.
         */
        public static Region fromString(String string) {
            for (Region r : Region.values()) {
                if (string.equals(r.toString())) {
                    return r;
                }
            }
            MLog.e(TAG, "unknown region:" + string);
            return Region.JP;
        }
    }

    /**
     * The number from toInt is not the ordinal: UNKNOWN sits at ordinal 2 but maps to -1, so
     * RESERVED0 through RESERVED3 take 2 through 5.
     */
    public static enum ServerMode {
        SANDBOX,
        PRODUCTION,
        UNKNOWN,
        RESERVED0,
        RESERVED1,
        RESERVED2,
        RESERVED3;

        public int toInt() {
            switch (this) {
                case SANDBOX:
                    return 0;
                case PRODUCTION:
                    return 1;
                case RESERVED0:
                    return 2;
                case RESERVED1:
                    return 3;
                case RESERVED2:
                    return 4;
                case RESERVED3:
                    return 5;
                default:
                    return -1;
            }
        }

        /**
         * Inverse of toInt: the first two modes compare with the ordinal directly, and the
         * reserved ones subtract one to step over UNKNOWN. For example, 3 equals
         * RESERVED1.ordinal() - 1 (4 - 1) and gives RESERVED1. Any other value, including -1,
         * yields UNKNOWN with a warning.
         */
        public static ServerMode fromInt(int i) {
            if (i == ServerMode.SANDBOX.ordinal()) {
                return ServerMode.SANDBOX;
            } else if (i == ServerMode.PRODUCTION.ordinal()) {
                return ServerMode.PRODUCTION;
            } else if (i == ServerMode.RESERVED0.ordinal() - 1) {
                return ServerMode.RESERVED0;
            } else if (i == ServerMode.RESERVED1.ordinal() - 1) {
                return ServerMode.RESERVED1;
            } else if (i == ServerMode.RESERVED2.ordinal() - 1) {
                return ServerMode.RESERVED2;
            } else if (i == ServerMode.RESERVED3.ordinal() - 1) {
                return ServerMode.RESERVED3;
            } else {
                MLog.w(TAG, "unknown server mode:" + Integer.toString(i));
                return ServerMode.UNKNOWN;
            }
        }
    }

    public static enum MarketCode {
        RALNEVAN,
        GOOGLE_ANDROID_MARKET;  // "Google Marketplace for Android" distribution

        @Override
        public String toString() {
            switch (this) {
                case GOOGLE_ANDROID_MARKET:
                    return "amkt";
                case RALNEVAN:
                    return "mbga";
                default:
                    // Default market is ralnevan's
                    return "mbga";
            }
        }

        /**
         * Null or blank input gives the default RALNEVAN; otherwise the value is trimmed and
         * lowercased before matching, so " AMKT " gives GOOGLE_ANDROID_MARKET, and an unrecognised
         * code logs a warning and also falls back to RALNEVAN.
         */
        public static MarketCode fromString(String marketString) {
            if (marketString == null || marketString.trim().length() == 0) {
                return RALNEVAN;
            }
            String marketStringNormlized = marketString.trim().toLowerCase();
            if (marketStringNormlized.equals("amkt")) {
                return GOOGLE_ANDROID_MARKET;
            } else if (marketStringNormlized.equals("mbga")) {
                return RALNEVAN;
            } else {
                MLog.w(TAG, "unknown market code:" + marketString);
                return RALNEVAN;
            }
        }
    }

    /**
     * Values of the platformEnv attribute that getPlatformEnvironment maps to SANDBOX and
     * PRODUCTION; any other value becomes RESERVED0.
     */
    private static final String SANDBOX_ENV = "SANDBOX";
    private static final String PRODUCTION_ENV = "PRODUCTION";
    private static final String PLATFORM_ENV = "platformEnv";
    private static final String NATIVE_SDK_INIT_VALUE_TAG = "native_sdk_init_value";
    private static final String TAG = "Ralnevan";

    public static MarketCode getMarketCode() {
        return Platform.getInstance().getMarketCode();
    }

    public static String getSdkVersion() {
        return Platform.getInstance().getSdkVersion();
    }

    /**
     * The credentials go into the JSON request as given, and any JSON or native-call exception is
     * only logged, so the caller gets no failure signal from here.
     */
    public static void loginWithUsernameAndPassword(String username, String password) {
        try {
            JSONObject json = new JSONObject();
            json.put("method", JNIProxy.NativeFunctions.LOGIN_WITH_USERNAME_AND_PASSWORD.ordinal());
            json.put("username", username);
            json.put("password", password);
            JNIProxy.callNative(json.toString());
        } catch (Exception e) {
            MLog.e(TAG, "json serialize error:", e);
        }
    }

    /**
     * Keeps the stack and the current-activity record in step: the new activity becomes both the
     * top and the current one.
     */
    public static void pushActivity(Activity newActivity) {
        ActivityStack.getInstance().push(newActivity);
        ActivityStorage.getInstance().setCurrent(newActivity);
    }

    /**
     * Current is reset to the stack's peek afterwards, so ActivityStorage follows whatever
     * ActivityStack holds after popIfMe, whether or not it removed anything.
     */
    static public void popActivity(Activity activity) {
        ActivityStack.getInstance().popIfMe(activity);
        ActivityStorage.getInstance().setCurrent(ActivityStack.getInstance().peek());
    }

    static public Activity getCurrentActivity() {
        return ActivityStorage.getInstance().getCurrent();
    }

    static public void setCurrentActivity(Activity activity) {
        ActivityStorage.getInstance().setCurrent(activity);
    }

    private static void registerResources(int splashButtonId, int closeButtonId,
                                          int blueCoinId, int whiteCoinId, int marketCodeId) {
        Platform.getInstance().registerResources(splashButtonId, closeButtonId,
                blueCoinId, whiteCoinId, marketCodeId);
    }

    /**
     * Call order matters here. The resource lookups read the RalnevanResource singleton, which
     * registerRalnevanResource initializes. Log levels are set from the development config before
     * that config is first logged verbosely. Platform.initialize runs before the native request,
     * which reads p.getCarrier(). The host override is sent after REQUEST_INITIALIZE, and
     * GlobalVAR server variables are prepared last.
     */
    public static void initialize(Region region, ServerMode serverMode,
                                  String consumerKey, String consumerSecret, String appId,
                                  Activity rootActivity) throws PackageManager.NameNotFoundException, ClassNotFoundException, XmlPullParserException, IOException {
        // register resources
        RalnevanResource R = RalnevanResource.getInstance();
        registerResources(R.layout.get("ralnevan_splash"), R.drawable.get("ralnevan_close"),
                R.drawable.get("ralnevan_coin_blue"), R.drawable.get("ralnevan_coin_white"),
                R.xml.get("market"));

        GlobalVAR.gameId = appId;

        JSONObject developmentConfig = loadDevelopmentConfig();
        setupLogLevel(developmentConfig);
        MLog.v(TAG, "developmentConfig:" + developmentConfig);

        // Put the root activity to the activity stack.
        pushActivity(rootActivity);

        // The application context is used so the cookie manager does not hold on to the root
        // activity.
        Context ctxt = rootActivity.getApplication().getApplicationContext();
        CookieSyncManager.createInstance(ctxt);

        Platform p = Platform.getInstance();
        p.initialize(rootActivity, appId, region);

        try {
            JSONObject json = new JSONObject();
            json.put("method", JNIProxy.NativeFunctions.REQUEST_INITIALIZE.ordinal());
            // Region is sent as its ordinal (US 0, JP 1, CN 2), but server mode goes through
            // toInt, so RESERVED0 travels as 2, not as its ordinal 3.
            json.put("region", region.ordinal());
            json.put("server_mode", serverMode.toInt());
            json.put("consumer_key", consumerKey);
            json.put("consumer_secret", consumerSecret);
            json.put("app_id", appId);
            json.put("carrier", p.getCarrier());
            JNIProxy.callNative(json.toString());
        } catch (Exception e) {
            MLog.e(TAG, "json serialize error:", e);
        }

        loadHostConfigForDevelopment(region, serverMode, developmentConfig);

        // prepare the global link of variables.
        GlobalVAR.initServerVariable();
    }

    public static void tick() {
        JNIProxy.tick();
    }

    public static void registerTick() {
        Platform.getInstance().registerTick();
    }

    /**
     * Each resource-loading exception is printed and swallowed, so the user-agent probe and
     * GlobalVAR.init still run even if RalnevanResource failed to initialize. A throwaway WebView
     * is built only to read the default user-agent string into GlobalVAR.userAgent.
     */
    public static void registerRalnevanResource(Activity currentActivity, String activityName) {
        RalnevanResource R = RalnevanResource.getInstance();
        try {
            R.initialize(currentActivity, activityName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        WebView webView = new WebView(currentActivity.getApplicationContext());
        GlobalVAR.userAgent = webView.getSettings().getUserAgentString();
        GlobalVAR.init(currentActivity);
    }

    public static void addPlatformListener(PlatformListener listener) {
        Platform.getInstance().addPlatformListener(listener);
    }

    public static void removePlatformListener(PlatformListener listener) {
        Platform.getInstance().removePlatformListener(listener);
    }

    public static void checkLoginStatus() {
        try {
            JSONObject json = new JSONObject();
            json.put("method", JNIProxy.NativeFunctions.CHECK_LOGIN_STATUS.ordinal());
            JNIProxy.callNative(json.toString());
        } catch (Exception e) {
            MLog.e(TAG, "json serialize error:", e);
        }

        // Clearing the counter means pauses recorded before this login check will not trigger a
        // resume ad on the next onResume.
        CNAdController.counter = 0;
    }

    public static void showLoginDialog() {
        try {
            JSONObject json = new JSONObject();
            json.put("method", JNIProxy.NativeFunctions.SHOW_LOGIN_DIALOG.ordinal());
            JNIProxy.callNative(json.toString());
        } catch (Exception e) {
            MLog.e(TAG, "json serialize error:", e);
        }
    }

    public static void showLogoutDialog(OnLogoutComplete listener) {
        // Do nothing.
    }

    /**
     * If no LoginController has been installed, the SDKException is printed and the call does
     * nothing.
     */
    public static void hideSplashScreen() {
        LoginController controller;
        try {
            controller = LoginController.getInstance();
            controller.hideSplashScreen();
        } catch (SDKException e) {
            e.printStackTrace();
        }
    }

    public static void onPause() {
        Platform.getInstance().pause();
        // Both controllers share one try, so a missing LoginController also skips the web dialog's
        // onPause.
        try {
            LoginController.getInstance().onPause();
            WebDialogController.getInstance().onPause();
        } catch (SDKException e) {
            e.printStackTrace();
        }
        // Incremented even when the controllers failed. For example, a single pause makes it 1, so
        // the next onResume shows one ad and resets it to 0.
        ++CNAdController.counter;
    }

    public static void onResume() {
        Platform.getInstance().resume();
        // The ad is shown over the activity ActivityStorage currently records; a second resume
        // without a new pause finds 0 and shows nothing.
        if (CNAdController.counter > 0) {
            Activity topActivity = ActivityStorage.getInstance().getCurrent();
            CNAdController adctrl = new CNAdController(topActivity);
            adctrl.showResumeAd();
            CNAdController.counter = 0;
        }
    }

    public static void onStop() {
        Platform.getInstance().stop();
    }

    public static void onRestart() {
        Platform.getInstance().restart();
    }

    public static boolean isInitialized() {
        return Platform.getInstance().isReady();
    }

    /**
     * Only the presence of the hidden file at the external storage root counts; its contents are
     * never read.
     */
    private static boolean checkExistDebugFile() {
        File root = Environment.getExternalStorageDirectory();
        String debugRalnevanFilePath = root.getAbsolutePath() + "/.ralnevan.debug";
        File debugRalnevanFile = new File(debugRalnevanFilePath);
        return debugRalnevanFile.exists();
    }

    /**
     * Returns null when the file is absent or its text does not parse as JSON. Lines are joined
     * without separators, and read errors are only logged, so whatever was read is still parsed. A
     * partial read that fails to parse also gives null.
     */
    public static JSONObject loadDevelopmentConfig() {
        File root = Environment.getExternalStorageDirectory();
        String debugConfigFilePath = root.getAbsolutePath() + "/.ralnevan.debug.internal.json";
        File debugConfigFile = new File(debugConfigFilePath);
        if (!debugConfigFile.exists()) {
            MLog.v(TAG, "internal config file not found");
            return null;
        }

        String strJson;
        BufferedReader in = null;
        StringBuffer buffer = new StringBuffer();
        try {
            in = new BufferedReader(new FileReader(debugConfigFilePath));
            while (in.ready()) {
                buffer.append(in.readLine());
            }
        } catch (FileNotFoundException e) {
            MLog.v(TAG, "file read error:", e);
        } catch (IOException e) {
            MLog.v(TAG, "file read error:", e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                MLog.v(TAG, "file read error:", e);
            }
        }

        strJson = buffer.toString();

        try {
            JSONObject jsonObj = new JSONObject(strJson);
            return jsonObj;
        } catch (JSONException e) {
            MLog.e(TAG, "json serialize error:", e);
        }
        return null;
    }

    /**
     * A native SET_HOST_CONFIG is sent only for RESERVED0 with a non-null config. The object is
     * found at regions, then the region name, then hostConfig; for JP the config must contain
     * {"regions":{"JP":{"hostConfig":{...}}}}. It is sent serialized again as a string inside the
     * request. Any missing key aborts with a verbose log, and nothing is sent.
     */
    private static void loadHostConfigForDevelopment(Region region, ServerMode serverMode,
                                                     JSONObject developmentConfig) {
        if (serverMode != ServerMode.RESERVED0) {
            MLog.v(TAG, "loadHostConfigForDevelopment skiped.  servermode is mismatch:" + serverMode);
            return;
        }

        if (developmentConfig == null) {
            MLog.v(TAG, "Internal development config not found.");
            return;
        }

        try {
            JSONObject regions = developmentConfig.getJSONObject("regions");
            JSONObject regionObj = regions.getJSONObject(region.toString());
            JSONObject hostConfig = regionObj.getJSONObject("hostConfig");

            JSONObject json = new JSONObject();
            json.put("method", JNIProxy.NativeFunctions.SET_HOST_CONFIG.ordinal());
            json.put("config", hostConfig.toString());
            JNIProxy.callNative(json.toString());
        } catch (JSONException e) {
            MLog.v(TAG, "loadHostConfigForDevelopment does not complete:", e);
            return;
        }
    }

    /**
     * The native answer is read through Boolean.valueOf, so only a case-insensitive "true" selects
     * the debug branch; a failed call leaves it false.
     */
    private static void setupLogLevel(JSONObject developmentConfig) {
        boolean isDebugBuild = false;
        try {
            JSONObject json = new JSONObject();
            json.put("method", JNIProxy.NativeFunctions.IS_DEBUG_BUILD.ordinal());
            String ret = JNIProxy.callNative(json.toString());
            isDebugBuild = Boolean.valueOf(ret);
        } catch (Exception e) {
            MLog.e(TAG, "json serialize error:", e);
        }

        if (isDebugBuild) {
            // AndroidSDK is debug build.
            if (developmentConfig == null) {
                // Debug log is enabled by the .ralnevan.debug file.
                if (checkExistDebugFile()) {
                    MLog.setDebugLogEnabled(true);
                }
            } else {
                // Log levels come from the development config.
                MLog.setDebugLogEnabled(developmentConfig.optBoolean("DebugLogEnabled", false));
                MLog.setVerboseLogEnabled(developmentConfig.optBoolean("VerboseLogEnabled", false));
            }
        } else {
            // Release build: only the debug log can be enabled, with the .ralnevan.debug file.
            if (checkExistDebugFile()) {
                MLog.setDebugLogEnabled(true);
            }
        }
    }

    /**
     * Scans the XML resource up to the first native_sdk_init_value start tag and reads its
     * platformEnv attribute. SANDBOX and PRODUCTION map directly. Any other value, or a document
     * without that tag, leaves the initial string unmatched and gives RESERVED0. The initial
     * SANDBOX is always overwritten.
     */
    public static ServerMode getPlatformEnvironment(Activity activity, int metaId) throws XmlPullParserException, IOException {
        Context applicationContext = activity.getApplicationContext();
        Resources r = applicationContext.getResources();
        XmlResourceParser xrp = r.getXml(metaId);

        ServerMode serverMode = ServerMode.SANDBOX;
        String serverModeString = "";

        while (xrp.getEventType() != XmlResourceParser.END_DOCUMENT) {
            if (xrp.getEventType() == XmlResourceParser.START_TAG) {
                if (xrp.getName().equals(NATIVE_SDK_INIT_VALUE_TAG)) {
                    serverModeString = xrp.getAttributeValue(null, PLATFORM_ENV);
                    break;
                }
            }
            xrp.next();
        }
        xrp.close();
        if (serverModeString.equals(SANDBOX_ENV)) {
            serverMode = ServerMode.SANDBOX;
        } else if (serverModeString.equals(PRODUCTION_ENV)) {
            serverMode = ServerMode.PRODUCTION;
        } else {
            serverMode = ServerMode.RESERVED0;
        }
        // As a side effect, the result is also stored in CNSlideDialog.serverMode.
        CNSlideDialog.serverMode = serverMode;
        return serverMode;
    }
}
