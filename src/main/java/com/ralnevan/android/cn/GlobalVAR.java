/*
 * Holds process-wide static values shared across the CN code: device and app identifiers, server
 * addresses and the game's main activity. init fills the device, app and activity fields from the
 * given activity, its application context and the resource singleton. initServerVariable fills the
 * server fields from the CN server configuration. Until each has run, its fields stay null or
 * zero.
 */
package com.ralnevan.android.cn;

import android.app.Activity;
import android.content.Context;

import com.sydelix.account.utils.Utility;
import com.ralnevan.android.ServerConfig;
import com.ralnevan.android.cn.autoupdate.SDKHelper;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.MLog;

public class GlobalVAR {
	public static final int CONNECTION_TIMEOUT_MS = 10 * 1000;
	public static final int SOCKET_TIMEOUT_MS = 10 * 1000;

	// token directory path
	public static final String TOKEN_PATH = "/.ralnevan-cn/";
	// token file name
	public static final String TOKEN_FILE = "ralnevan.tn";

	/**
	 * Set together with API_SERVER_PATH by initServerVariable; null until then.
	 */
	public static String API_SERVER = null;
	public static String API_SERVER_PATH;

  public static String API_SSL_SERVER = null;
	public static String API_SSL_SERVER_PATH;

	// register need send message to server.
	public static final String SEND_MESSAGE_PHONE = "106900000000";
	public static String registerMessageContent;

	public static int deviceId;
	public static String deviceName;
	public static String serialno;
	public static String carrier;

	public static String androidId;
	public static String mac;

	public static String COOKIE_DOMAIN;

	public static final String DEFAULT_USER_AGENT = "Mozilla/5.0 (Linux; U; Android 2.3.3; en-in; Build/GRI40) "
	    + "AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";

	// the WebView user agent, set by Ralnevan.registerRalnevanResource
	public static String userAgent;

	public static String imsi;
	public static String imei;
	public static String platformOs;
	public static String platformOsVersion;
	public static String affcode;
	public static String appVersion;
	public static String channelid;

	public static String gameId;

	// 每隔5分钟，到服务器请求通知。
	public static final int ONLINE_REQUEST_INTERVAL = 5 * 60 * 1000;

	public static final int ALLIANCE_REQUEST_CODE = 1;

	public static Activity gameActivity = null;

	public static Class<Activity> gameActivityClass = null;

  public static SDKHelper sdkHelper = null;

	@SuppressWarnings("unchecked")
  public static void init(Activity activity) {
	  gameActivity = activity;
    MLog.d("dbg", "gameActivity="+gameActivity);

	  Context context = gameActivity.getApplicationContext();

		imsi = Utility.getIMSI(context);

    imei = Utility.getIMEI(context);
		serialno = Utility.getSerialNo(context);
		androidId = Utility.getAndroidId(context);
		mac = Utility.getMac(context);

		deviceId = Utility.getDeviceId();
		deviceName = Utility.getDeviceName();
		carrier = Utility.getCarrier(context);
		platformOs = Utility.getPlatformOs();
		platformOsVersion = Utility.getPlatformOsVersion();
		// Must run after imsi and imei are read, since the message content is built from both.
		registerMessageContent = Utility.getMessageContent(imsi, imei);

		RalnevanResource resource = RalnevanResource.getInstance();

		affcode = resource.getAffcode();
		appVersion = resource.getVersion();
		channelid = resource.getChannelId();

    // get game main activity class
    String gameActivityClassName = gameActivity.getComponentName().getClassName();
    try {
      gameActivityClass = (Class<Activity>) Class.forName(gameActivityClassName);
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
  }

	public static void initServerVariable() {
	  try {
	    ServerConfig serverConfig = ServerConfig.getInstance();
	    // The cast requires the registered configuration to be a CNServerConfig; any other type
	    // throws ClassCastException, which the catch below does not handle.
	    CNServerConfig cnServerConfig = (CNServerConfig)serverConfig;

      // Each getter asks native code once and caches the result, so calling this method again does
      // not repeat the native calls.
      GlobalVAR.COOKIE_DOMAIN = cnServerConfig.getWebHost();

      // init server variable
      GlobalVAR.API_SSL_SERVER = cnServerConfig.getSslWebUrl();
      GlobalVAR.API_SERVER = cnServerConfig.getWebUrl();

      GlobalVAR.API_SSL_SERVER_PATH = GlobalVAR.API_SSL_SERVER + "/";
      GlobalVAR.API_SERVER_PATH = GlobalVAR.API_SERVER + "/";
	  } catch (SDKException e) {
	    e.printStackTrace();
	  }
	}
}
