/*
 * Builds the signed str and sig parameters for an sdk_chk request from the device, network and app
 * details held in GlobalVAR and Utility. The constructor copies those values and joins them with
 * buildStrParameters into a fixed-order query string. It then runs that string through
 * Utility.buildBase64 and signs the result with Utility.buildMD5, so both values are fixed once
 * the object exists.
 */
package com.sydelix.account.model;

import android.content.Context;

import com.sydelix.account.utils.Utility;
import com.ralnevan.android.cn.GlobalVAR;
import com.ralnevan.android.utils.MLog;

public class SdkChkRequest {
	
	private static final String TAG = "SdkChkRequest";
	
	/**
	 * 参数.
	 */
	private String imsi 		= null;	// sim卡唯一认证ID
											// 国际移动用户识别（IMSI）是区别移动用户的标志，储存在SIM卡中
											// GSM网络发送SIM和GSM的识别信息的用户安全和身份，IMSI用于识别用户。
	private String imei 		= null;	// 电话设备国际串码— 唯一的15位数字
											// 国际移动设备识别码（IMEI）是区别移动设备的标志，储存在移动设备，手机等等。
											// 国际移动设备识别码（IMEI）的全网唯一性的设备的术语。
	private String mac 			= null;	// 网卡mac
	private String token 		= null;	// token
	private String affcode  	= null;	// aff_code
	private String appVersion   = null;	// string   : app version号
	private String gameId 		= null;	// string	: game id
	private int    deviceId		= 0;	// device id
	private String deviceName   = null;	// devicename
	private String carrier		= null;	// string 运营商信息
	private String netstate	    = null;	// netstate
	private String platformOs	= null;	// os
	private String platformOsVersion	= null;	// osver	
	private String androidId	= null;	// android_id	
	private String serialno		= null; // serialno
	/**
	 * 签名.
	 */
	private String encodedParams = null;
	private String sig = null;
	
	/**
	 * 构造函数.
	 */
	public SdkChkRequest(Context context) {
		// The values are copied here, so later changes to GlobalVAR do not reach this request.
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
		// The signature is computed from the encoded string, not from the raw parameters, so it
		// must run after encodedParams is set.
		this.encodedParams = Utility.buildBase64(buildStrParameters());
		this.sig = Utility.buildMD5(this.encodedParams);
	}

	/**
	 * 创建参数字符串
	 * @return 参数字符串
	 */
	public String buildStrParameters() {
		// Keys are written in a fixed order from imsi to serialno, separated by &, and each string
		// value goes through Utility.toParamStr.
		String paramsStr = "";
		paramsStr += "imsi=";
		paramsStr += Utility.toParamStr(this.imsi);
		paramsStr += "&imei=";
		paramsStr += Utility.toParamStr(this.imei);
		paramsStr += "&mac=";
		paramsStr += Utility.toParamStr(this.mac);
		paramsStr += "&token=";
		paramsStr += Utility.toParamStr(this.token);
		paramsStr += "&aff_code=";
		paramsStr += Utility.toParamStr(this.affcode);
		paramsStr += "&app_ver=";
		paramsStr += Utility.toParamStr(this.appVersion);
		paramsStr += "&game_id=";
		paramsStr += Utility.toParamStr(this.gameId);
		paramsStr += "&device_id=";
		// device_id is appended as the raw int, so an unset id reads device_id=0.
		paramsStr += this.deviceId;
		paramsStr += "&devicename=";
		paramsStr += Utility.toParamStr(this.deviceName);
		paramsStr += "&carrier=";
		paramsStr += Utility.toParamStr(this.carrier);
		paramsStr += "&netstate=";
		paramsStr += Utility.toParamStr(this.netstate);
		paramsStr += "&os=";
		paramsStr += Utility.toParamStr(this.platformOs);
		paramsStr += "&osver=";
		paramsStr += Utility.toParamStr(this.platformOsVersion);
		paramsStr += "&android_id=";
		paramsStr += Utility.toParamStr(this.androidId);
		paramsStr += "&serialno=";
		paramsStr += Utility.toParamStr(this.serialno);
		MLog.d(TAG, "wdp--" + paramsStr);
		return paramsStr;
	}

	// Getter
	// 获取str参数
	public String getStr(){
		// Returns the value computed in the constructor; calling buildStrParameters again logs and
		// returns a fresh string but changes neither str nor sig.
		return this.encodedParams;
	}
	// 获取sig参数
	public String getSig(){
		return this.sig;
	}
}
