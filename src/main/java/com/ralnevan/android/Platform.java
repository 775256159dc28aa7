/*
 * Holds SDK state for the whole process in one lazily created instance: device, carrier,
 * app-version and market values computed in initialize(), resource ids, the user id and a ready
 * flag. Lifecycle, SDK-version and listener requests go to native code through JNIProxy.callNative
 * as JSON strings whose "method" field is a NativeFunctions ordinal. Purchases, the portal app and
 * user profiles are forwarded to a Regional implementation chosen from the region passed to
 * initialize(). initialize() must run before the listener methods, because it creates the listener
 * map. registerTick() starts a 33 ms timer that posts Ralnevan.tick() to a Handler until pause()
 * stops it, and resume() starts it again.
 */
package com.ralnevan.android;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.ralnevan.android.cn.CNPlatform;
import com.ralnevan.android.jp.JPPlatform;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.social.common.Service;
import com.ralnevan.android.utils.CallbackRegistry;
import com.ralnevan.android.utils.MLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class Platform {
    private static final String TAG = "Platform";
    /**
     * Created on the first getInstance() call and then returned to every later caller;
     * getInstance() takes no lock.
     */
    private static Platform sInstance = null;

    private String mDeviceId;
    private String mCarrier;
    private int mAppVersion;
    private String mSdkVersion;
    private String mAppId;
    private boolean mIsReady;
    private Ralnevan.MarketCode mMarketCode = Ralnevan.MarketCode.RALNEVAN;
    /**
     * Maps each added listener to the id string that native code returned when it was added; that
     * id is sent back as "pointer" on removal. Null until initialize() runs.
     */
    HashMap<Ralnevan.PlatformListener, String> mListeners;
    
    private String mUserId;

    private int mSplashLayoutId;
    private int mCloseButtonId;
    private int mCoinBlueId;
    private int mCoinWhiteId;
    private int mMarketId;

    private Activity mActivity;

    public static Platform getInstance() {
        if (sInstance == null) {
            sInstance = new Platform();
        }
        return sInstance;
    }

    /**
     * Only stores the ids; the getters below return them unchanged, and each is 0 until this is
     * called.
     */
    void registerResources(int splashLayoutId, int closeButtonId,
            int coinBlueId, int coinWhiteId, int marketId) {
        mSplashLayoutId = splashLayoutId;
        mCloseButtonId = closeButtonId;
        mCoinBlueId = coinBlueId;
        mCoinWhiteId = coinWhiteId;
        mMarketId = marketId;
    }

    public int getSplashLayoutId() {
        return mSplashLayoutId;
    }

    public int getCloseButtonId() {
        return mCloseButtonId;
    }

    public int getCoinBlueId() {
        return mCoinBlueId;
    }

    public int getCoinWhiteId() {
        return mCoinWhiteId;
    }

    /**
     * Fields are filled in a fixed order: activity and app id first, then device id, carrier, app
     * version and market code, then a fresh listener map and the regional back end.
     */
    public void initialize(Activity activity, String appId, Ralnevan.Region region)
            throws PackageManager.NameNotFoundException, ClassNotFoundException,
            XmlPullParserException, IOException {
        mActivity = activity;
        mAppId = appId;
        calcDeviceId(activity);
        calcCarrier(activity);
        calcAppVersion(activity);
        calcMarketCode(activity);
        mListeners = new HashMap<Ralnevan.PlatformListener, String>();

        // Only JP and CN assign mRegional; for any other region it keeps its earlier value, which
        // is null on the first call. purchaseItem, launchPortalApp and openUserProfile call it
        // without a null check.
        switch (region) {
        case JP:
            mRegional = new JPPlatform(activity);
            break;
        case CN:
            mRegional = new CNPlatform(activity);
            break;
        }

        // Readiness is reset to false on every initialize() and becomes true only through
        // setReady(true).
        mIsReady = false;
    }

    public void setReady(boolean ready) {
        mIsReady = ready;
    }

    public boolean isReady() {
        return mIsReady;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    /**
     * Takes the first non-null source: the telephony device id, then the MAC address from the
     * current Wi-Fi connection info, and otherwise a fixed string, with an error logged.
     */
    public void calcDeviceId(Activity activity) {
        TelephonyManager tMgr = (TelephonyManager) activity
                .getSystemService(Context.TELEPHONY_SERVICE);
        String telephonyId = tMgr.getDeviceId();
        if (telephonyId != null) {
            mDeviceId = telephonyId;
        } else {
            WifiManager wMgr = (WifiManager) activity
                    .getSystemService(Context.WIFI_SERVICE);
            String wifiId = wMgr.getConnectionInfo().getMacAddress();
            if (wifiId != null) {
                mDeviceId = wifiId;
            } else {
                MLog.e(TAG, "device has no Telephony or Wifi id");
                mDeviceId = "DEAD-BEEF";
            }
        }
    }

    public String getCarrier() {
        return mCarrier;
    }

    /**
     * A null or empty operator name is stored as "unknown", so after this runs getCarrier()
     * returns neither null nor an empty string.
     */
    public void calcCarrier(Activity activity) {
        TelephonyManager tMgr = (TelephonyManager) activity
                .getSystemService(Context.TELEPHONY_SERVICE);
        String carrier = tMgr.getNetworkOperatorName();
        if (carrier != null && carrier.length() > 0) {
            mCarrier = carrier;
        } else {
            mCarrier = "unknown";
        }
    }

    /**
     * The native answer is cached after it is first obtained; if building the JSON or the native
     * call throws, the error is logged, null is returned, and the next call tries again.
     */
    public String getSdkVersion() {
        if (mSdkVersion == null) {
            try {
                JSONObject json = new JSONObject();
                json.put("method",
                        JNIProxy.NativeFunctions.GET_SDK_VERSION.ordinal());
                mSdkVersion = JNIProxy.callNative(json.toString());
            } catch (Exception e) {
                MLog.e(TAG, "json serialize error:", e);
            }
        }
        return mSdkVersion;
    }
    
    public int getAppVersion() {
        return mAppVersion;
    }

    /**
     * Reads the versionCode of the app's own package; if the lookup fails, the error is logged and
     * mAppVersion keeps its earlier value, 0 before any success.
     */
    public void calcAppVersion(Activity activity) {
        String packageName = activity.getPackageName();
        MLog.d(TAG, "calcAppVersion:Application's package name=" + packageName);

        try {
            PackageInfo packageInfo = activity.getPackageManager()
                    .getPackageInfo(packageName,
                            PackageManager.GET_META_DATA);
            mAppVersion = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            MLog.e(TAG, "AppVersion error:" + packageName, e);
        }
        MLog.d(TAG, "calcAppVersion:Application version=" + mAppVersion);
    }

    private Regional mRegional;

    /**
     * Pushes the listener into CallbackRegistry to get an index, sends it as request_id with
     * ADD_PLATFORM_LISTENER, and stores the id that native code returns. Adding the same listener
     * twice registers it again and replaces its stored id. If the JSON or native step throws, the
     * error is logged and the listener is not put into mListeners, although its registry slot was
     * already taken.
     */
    public void addPlatformListener(Ralnevan.PlatformListener listener) {
        if (listener != null) {

            int index = CallbackRegistry.getInstance().push(listener);
            MLog.d(TAG, "listener index:" + index);

            try {
                // 'request_id' is an index on CallbackRegistry.
                JSONObject json = new JSONObject();
                json.put("request_id", Integer.toString(index));
                json.put("method", JNIProxy.NativeFunctions.ADD_PLATFORM_LISTENER
                        .ordinal());
                MLog.v(TAG, "calling native function:" + json.toString());
                String id = JNIProxy.callNative(json.toString());
                mListeners.put(listener, id);
            } catch (Exception e) {
                MLog.e(TAG, "json serialize error:" + e.getMessage());
            }
        } else {
            throw new IllegalArgumentException("listener is null.");
        }
    }

    public void removePlatformListener(Ralnevan.PlatformListener listener) {
        // A null slot is pushed to get a request_id for this call, even when the listener was
        // never added.
        int index = CallbackRegistry.getInstance().push(null);
        MLog.d(TAG, "listener index:" + index);
        try {
            // 'request_id' is an index on CallbackRegistry.
            String id = mListeners.remove(listener);
            // Native code is called only for a listener found in the map; its stored id goes back
            // as "pointer".
            if (id != null) {
                JSONObject json = new JSONObject();
                json.put("request_id", Integer.toString(index));
                json.put("method", JNIProxy.NativeFunctions.REMOVE_PLATFORM_LISTENER
                        .ordinal());
                json.put("pointer", id);
                MLog.v(TAG, "calling native function:" + json.toString());
                JNIProxy.callNative(json.toString());
            }
        } catch (Exception e) {
            MLog.e(TAG, "json serialize error:" + e.getMessage());
        }
    }

    /**
     * Calls onSplashComplete on each listener currently in the map, in HashMap iteration order,
     * not the order they were added.
     */
    public void onSplashComplete() {
        Iterator<Ralnevan.PlatformListener> ite = mListeners.keySet().iterator();
        while (ite.hasNext()) {
            Ralnevan.PlatformListener listener = ite.next();
            listener.onSplashComplete();
        }
    }

    /**
     * Returns false both when the configured region differs and when ServerConfig throws
     * SDKException, which is only printed.
     */
    public boolean isJP() {
        boolean result = false;
        try {
            if (Ralnevan.Region.JP == ServerConfig.getInstance().getRegion()) {
                result = true;
            }
        } catch (SDKException e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean isUS() {
        boolean result = false;
        try {
            if (Ralnevan.Region.US == ServerConfig.getInstance().getRegion()) {
                result = true;
            }
        } catch (SDKException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getUserId() {
        return mUserId;
    }

    /**
     * Needs mRegional to be set, which initialize() does only for JP and CN.
     */
    public void launchPortalApp(Service.OnDialogComplete onComplete) throws SDKException {
        mRegional.launchPortalApp(onComplete);
    }

    public void openUserProfile(String userId, Service.OnDialogComplete onComplete) throws SDKException {
        mRegional.openUserProfile(userId, onComplete);
    }

    public Ralnevan.MarketCode getMarketCode() {
        return mMarketCode;
    }

    /**
     * The parameter is ignored, and it hides the mActivity field; the market code is always
     * RALNEVAN.
     */
    public void calcMarketCode(Activity mActivity) {
        mMarketCode = Ralnevan.MarketCode.RALNEVAN;
    }

    /**
     * Region-specific back end chosen in initialize(); Platform forwards purchases, portal and
     * profile requests, and the stop, restart and billing-support calls to it.
     */
    public interface Regional {
        void purchaseItem(Ralnevan.MarketCode market, String serialId, String imageUrl, String description,
                String amount, Service.OnDialogComplete onComplete);

        void launchPortalApp(Service.OnDialogComplete onComplete) throws SDKException;

        void openUserProfile(String userId, Service.OnDialogComplete onComplete) throws SDKException;

        void stop();

        void restart();

        void onBillingSupported(boolean supported);
    }

    /**
     * Passes the current market code, which calcMarketCode sets to RALNEVAN.
     */
    public void purchaseItem(String serialID, String imageURL, String description, String amount,
            Service.OnDialogComplete onComplete) {
        mRegional.purchaseItem(getMarketCode(), serialID, imageURL, description, amount,
            onComplete);
    }

    /**
     * Starts true, so a tick loop started before the first resume() cancels itself on its first
     * posted run; resume() clears the flag and restarts the loop if registerTick() was called.
     */
    boolean mOnPause = true;

    public void pause() {
        try {
            // The flag is set before the native call, so the tick runnable stops even if that call
            // throws.
            mOnPause = true;
            JSONObject json = new JSONObject();
            json.put("method", JNIProxy.NativeFunctions.ON_PAUSE.ordinal());
            JNIProxy.callNative(json.toString());
        } catch (Exception e) {
            MLog.e(TAG, "json serialize error:", e);
        }
    }

    public void resume() {
        try {
            mOnPause = false;
            JSONObject json = new JSONObject();
            json.put("method", JNIProxy.NativeFunctions.ON_RESUME.ordinal());
            JNIProxy.callNative(json.toString());
            // pause() made the earlier timer cancel itself, so a new loop is started only when
            // ticking was requested.
            if (mRequestedRegisterTick) {
                kickBuiltInTick();
            }
        } catch (Exception e) {
            MLog.e(TAG, "json serialize error:", e);
        }
    }

    public void stop() {
        try {
            JSONObject json = new JSONObject();
            json.put("method", JNIProxy.NativeFunctions.ON_STOP.ordinal());
            JNIProxy.callNative(json.toString());
        } catch (Exception e) {
            MLog.e(TAG, "json serialize error:", e);
        }
        // The null check lets stop() run for regions that set no Regional.
        if (mRegional != null) {
            mRegional.stop();
        }
    }

    public void restart() {
        try {
            JSONObject json = new JSONObject();
            json.put("method", JNIProxy.NativeFunctions.ON_RESTART.ordinal());
            JNIProxy.callNative(json.toString());
        } catch (Exception e) {
            MLog.e(TAG, "json serialize error:", e);
        }
        if (mRegional != null) {
            mRegional.restart();
        }
    }

    Handler mTickHandler;
    boolean mRequestedRegisterTick = false;

    /**
     * Records the request so that resume() can restart the loop, then starts a loop now.
     */
    public void registerTick() {
        mRequestedRegisterTick = true;
        kickBuiltInTick();
    }

    private void kickBuiltInTick() {
        MLog.d(TAG, "kicking buit-in tick.");
        // A Handler created this way is bound to the Looper of the calling thread, so ticks run on
        // the thread that called registerTick() or resume(), and that thread needs a Looper.
        mTickHandler = new Handler();
        /*---------------------------------------------------------------------
         * 30FPS to check tick
         * -------------------------------------------------------------------
         */
        final Timer timer = new Timer(false);
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                mTickHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The timer thread only posts; the pause check and Ralnevan.tick() run on
                        // the handler's thread, so a pause set there stops the next tick before it
                        // runs.
                        if (mOnPause) {
                            MLog.d(TAG, "cancel tick because onPause is true");
                            // cancel() stops this timer's later runs and purge() drops cancelled
                            // tasks from its queue; runnables already posted still run and check
                            // mOnPause themselves.
                            timer.cancel();
                            timer.purge();
                        } else {
                            Ralnevan.tick();
                        }
                    }
                });

            }
        }, (long) 1, (long) 33);
    }

    /**
     * Like stop() and restart(), this one checks for null, so it is safe to call before
     * initialize().
     */
    public void onBillingSupported(boolean supported) {
        if (mRegional != null) {
            mRegional.onBillingSupported(supported);
        }
    }

    /**
     * Returns true only when Build.MODEL is exactly "SC-03D", the key code is MENU and the
     * FLAG_LONG_PRESS bit is set in the event flags; every other event gives false.
     */
    public static boolean dispatchKeyEventDeviceDependPatch(KeyEvent event) {
        boolean suppress = false;

        // Suppress long press menu key event on SC-03D
        String modelName = Build.MODEL;
        if (modelName.equals("SC-03D") &&
                event.getKeyCode() == KeyEvent.KEYCODE_MENU &&
                (event.getFlags() & KeyEvent.FLAG_LONG_PRESS) != 0) {
            MLog.d(TAG, modelName + ":Suppressing LONG PRESS MENU key event.");
            suppress = true;
        }

        return suppress;
    }

}
