/*
 * Assembles the query string for a combined check-and-authenticate GET request, copying device and
 * app fields from GlobalVAR and Utility in the constructor. buildStrParameters puts those fields
 * into a TreeMap, and getQueryStrings joins them in key order. The result goes through
 * Utility.buildBase64 and is signed with Utility.buildMD5 to give str and sig. A second map
 * carries str, sig, the launch flags and the SDK identifiers into OAuth, whose output becomes
 * requestStr; some aff codes get extra YunUtility fields appended. All the work happens once in
 * the constructor, and the getters only return the stored results.
 */
package com.sydelix.account.model;

import android.app.Activity;
import android.content.Context;

import com.sydelix.account.utils.Utility;
import com.sydelix.aliyun.YunUtility;
import com.ralnevan.android.LoginController;
import com.ralnevan.android.cn.GlobalVAR;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.utils.Credentials;
import com.ralnevan.android.utils.MLog;
import com.ralnevan.android.utils.OAuth;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.TreeMap;

public class SdkChkAndAuthRequest {
	
	private static final String TAG = "SdkChkAndAuthRequest";
	
	/**
	 * if login status
	 */
	private static enum State {
		/**
		 * Selects which of the four flags buildOAuthParams sets to 1; DEFAULT leaves all four
		 * empty.
		 */
		DEFAULT, ON_LOGIN, ON_LAUNCH, ON_RESUME, ON_INIT
	}

	/**
	 * 参数.
	 */
	private String imsi 		= null;	// sim卡唯一认证ID
											// 国际移动用户识别（IMSI）是区别移动用户的标志，储存在SIM卡中
											// GSM网络发送SIM和GSM的识别信息的用户安全和身份，IMSI用于识别用户。
	private String imei 		= null;	// 电话设备国际串码— 唯一的15位数字
											// 国际移动设备识别码（IMEI）用于识别移动设备，例如手机
											// 国际移动设备识别码（IMEI）的全网唯一性的设备的术语。
	private String mac			= null; // mac地址
	private String token		= null;	// string	: token
	private String affcode  	= null;	// string   : aff_code
	private String appVersion   = null;	// string   : app version号
	private String gameId 		= null;	// string 		: game id
	private int deviceId		= 0;	// device_id
	private String deviceName   = null;	// devicename string
	private String carrier		= null;	// string 运营商信息
	private String netstate		= null;	// netstate
	private String platformOs	= null;	// os
	private String platformOsVersion	= null;	// osver
	private String androidId;	// android_id
	static final String SDK_TYPE = "native-android";
	private String serialno;
	private Credentials mCredentials;
	private String channel_id = null;
	/**
	 * 签名.
	 */
	private String encodedParams = null;
	private String sig = null;
	


	/**
	 * oauth
	 */
	private String requestStr;
	
	/**
	 * 构造函数.
	 */
	public SdkChkAndAuthRequest(Context context, String url) {
		TreeMap<String, String> requestParameters = new TreeMap<String, String>();
		try {
			// If the credentials lookup throws, the stack trace is printed and mCredentials stays
			// null, which is the value OAuth then receives.
			mCredentials = LoginController.getInstance().getCredentials();
		} catch (SDKException e1) {
			e1.printStackTrace();
		}
		// set parameters
		String sdkType = "";
		String packageName = "";
		try {
			// An UnsupportedEncodingException leaves sdkType and packageName as empty strings.
			sdkType = URLEncoder.encode(SDK_TYPE, "UTF-8");
			packageName = URLEncoder.encode(context.getPackageName(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		this.token = Utility.getToken();
		this.netstate = Utility.getNetworkState(context);
		this.imsi = GlobalVAR.imsi;
		this.imei = GlobalVAR.imei;
		this.mac = GlobalVAR.mac;
		this.deviceId = GlobalVAR.deviceId;
		this.deviceName = GlobalVAR.deviceName;
		this.carrier = GlobalVAR.carrier;
		this.platformOs = GlobalVAR.platformOs;
		this.platformOsVersion = GlobalVAR.platformOsVersion;
		this.affcode = GlobalVAR.affcode;
		this.appVersion = GlobalVAR.appVersion;
		this.gameId = GlobalVAR.gameId;
		this.androidId = GlobalVAR.androidId;
		this.serialno  = GlobalVAR.serialno;
		this.channel_id = GlobalVAR.channelid;
		// The TreeMap keeps its keys sorted, so the string built next lists them alphabetically
		// (aff_code, android_id, app_ver, …) rather than in the order they were put.
		buildStrParameters(requestParameters);
		this.encodedParams = getQueryStrings(requestParameters);
		this.encodedParams = Utility.buildBase64(this.encodedParams);
		this.sig = Utility.buildMD5(this.encodedParams);
		TreeMap<String, String> tempParams = new TreeMap<String, String>();
		tempParams.put("str", this.encodedParams);
		tempParams.put("sig", this.sig);
		// The OAuth parameters end up holding str, sig, native=4, the four state flags with only
		// on_launch set to 1, and the URL-encoded bundle identifier and SDK type.
		tempParams.put("native", "4");
		String httpMethod = "GET";
		OAuth oauth = new OAuth();
		buildOAuthParams(State.ON_LAUNCH,tempParams);
		tempParams.put("SP_SDK_BUNDLE_IDENTIFIER", packageName);
		tempParams.put("SP_SDK_TYPE", sdkType);
		oauth.setCredentials(mCredentials);
		oauth.completeRequest(httpMethod, url, tempParams);
		this.requestStr = oauth.getQueryStrings();
		// Only aff codes beginning with 234, 252 or 273 get the six YunUtility values appended,
		// each URL-encoded; context must be an Activity for this branch.
		if (affcode.startsWith("234") || affcode.startsWith("252") || affcode.startsWith("273")) {
			YunUtility yunUtility = new YunUtility((Activity)context);
			this.requestStr += "&ali_oauth_token=" + encodeParam(yunUtility.getToken()) + "&oauth_token_secret="+ 
					encodeParam(yunUtility.getSecret()) + "&kp=" + encodeParam(yunUtility.getKp()) + "&nickname="  
					+ encodeParam(yunUtility.getNickName()) + "&appkey=" + encodeParam(yunUtility.getAppKey()) + "&aliyunid=" + encodeParam(yunUtility.getAliyunId());
			// the request string carries tokens and secrets, so only its length is logged
			MLog.d("YunAuth", "requestStr length=="+ this.requestStr.length());
		}
		// encodedParams is logged in two parts, split at length / 2.
		MLog.d(TAG, "_api_sdk_chk_and_auth request(1):" + this.encodedParams.substring(0, this.encodedParams.length() / 2));
		MLog.d(TAG,"_api_sdk_chk_and_auth request(2):" + this.encodedParams.substring(this.encodedParams.length() / 2 + 1, this.encodedParams.length()));
	}

	/**
	 * 创建参数字符串
	 */
	public void buildStrParameters(TreeMap<String, String> paramsStr) {
		// Fills the caller's map in place; the map's own key ordering, not the order of these
		// calls, decides the output order, and a repeated key would overwrite the earlier value.
		paramsStr.put("imsi", Utility.toParamStr(this.imsi));
		paramsStr.put("imei", Utility.toParamStr(this.imei));
		paramsStr.put("mac", Utility.toParamStr(this.mac));
		paramsStr.put("token", Utility.toParamStr(this.token));
		paramsStr.put("aff_code", Utility.toParamStr(this.affcode));
		paramsStr.put("app_ver", Utility.toParamStr(this.appVersion));
		paramsStr.put("game_id", Utility.toParamStr(this.gameId));
		// device_id skips Utility.toParamStr and is the int as text, so an unset id is sent as 0.
		paramsStr.put("device_id", "" + this.deviceId);
		paramsStr.put("devicename", Utility.toParamStr(this.deviceName));
		paramsStr.put("carrier", Utility.toParamStr(this.carrier));
		paramsStr.put("netstate", Utility.toParamStr(this.netstate));
		paramsStr.put("os", Utility.toParamStr(this.platformOs));
		paramsStr.put("osver", Utility.toParamStr(this.platformOsVersion));
		paramsStr.put("android_id", Utility.toParamStr(this.androidId));
		paramsStr.put("serialno", Utility.toParamStr(this.serialno));
		paramsStr.put("channel_id", Utility.toParamStr(this.channel_id));
		MLog.d(TAG, "wdp--" + paramsStr);
	}

	// Getter
	// 获取str参数
	public String getStr(){
		return this.encodedParams;
	}
	// 获取sig参数
	public String getSig(){
		return this.sig;
	}
	
	// 获取oauth字符串
	public String getRequestStr() {
		return requestStr;
	}
	
	public String getQueryStrings(TreeMap<String, String> params) {
		// Joins the entries in key iteration order as key=value separated by &, with no encoding;
		// for a TreeMap holding b=2 and a=1 this yields a=1&b=2, and an empty map yields an empty
		// string.
		String queryStrings = "";
		int index = 0;
		Iterator<String> iterator = params.keySet().iterator();
		while (iterator.hasNext()) {
			// index suppresses the separator before the first pair only.
			if (index != 0) {
				queryStrings += "&";
			}
			String key = iterator.next();
			String value = params.get(key);
			queryStrings = queryStrings + key + "=" + value;
			index++;
		}
		return queryStrings;
	}
	
	private static String encodeParam(Object value) {
		try {
			// String.valueOf turns a null value into the text null before encoding; if UTF-8 is
			// reported unsupported, the unencoded text is returned instead.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}
	
	private TreeMap<String, String> buildOAuthParams(State state,
			TreeMap<String, String> oauthParams) {
		// Every flag key is always present, and only the one matching state is 1. For example,
		// ON_LAUNCH gives on_launch=1 while on_login, on_resume and on_game_init are empty
		// strings. The same map is filled in place and returned.
		oauthParams.put("on_login",
				state == State.ON_LOGIN ? "1" : "");
		oauthParams.put("on_launch",
				state == State.ON_LAUNCH ? "1" : "");
		oauthParams.put("on_resume",
				state == State.ON_RESUME ? "1" : "");
		oauthParams.put("on_game_init",
				state == State.ON_INIT ? "1" : "");
		return oauthParams;
	}
}
