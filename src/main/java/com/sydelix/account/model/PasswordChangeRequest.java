/*
 * Builds the signed parameters for a request keyed by login name, taking the device identifiers
 * from GlobalVAR at construction. buildStrParameters joins imsi, imei, mac and login_name in that
 * fixed order. getStr passes that text through Utility.buildBase64, and getSig returns
 * Utility.buildMD5 of the result; the first call to either getter computes both values, and later
 * calls reuse them.
 */
package com.sydelix.account.model;

import com.sydelix.account.utils.Utility;
import com.ralnevan.android.cn.GlobalVAR;
import com.ralnevan.android.utils.MLog;

public class PasswordChangeRequest{
	
	

	private static final String TAG = "PasswordChangeRequest";
	
	/**
	 * 参数.
	 */
	private String imsi		 = null;		// sim卡唯一认证ID
											// 国际移动用户识别（IMSI）是区别移动用户的标志，储存在SIM卡中
											// GSM网络发送SIM和GSM的识别信息的用户安全和身份，IMSI用于识别用户。
	private String imei		 = null;		// 电话设备国际串码— 唯一的15位数字
											// 国际移动设备识别码（IMEI）是区别移动设备的标志，储存在移动设备，手机等等。
											// 国际移动设备识别码（IMEI）的全网唯一性的设备的术语。
	private String mac		 = null;		// 网卡mac
	private String loginName = null;		// 用户名
	/**
	 * 签名.
	 */
	private String encodedParams = null;
	private String sig = null;
	
	/**
	 * 构造函数.
	 */
	public PasswordChangeRequest() {
		this.imsi = GlobalVAR.imsi;
		this.imei = GlobalVAR.imei;
		this.mac = GlobalVAR.mac;
	}

	/**
	 * 创建参数字符串
	 * @return 参数字符串
	 */
	public String buildStrParameters() {
		String paramsStr = "";
		paramsStr += "imsi=";
		paramsStr += Utility.toParamStr(this.imsi);
		paramsStr += "&imei=";
		paramsStr += Utility.toParamStr(this.imei);
		paramsStr += "&mac=";
		paramsStr += Utility.toParamStr(this.mac);
		paramsStr += "&login_name=";
		paramsStr += Utility.toParamStr(this.loginName);
		MLog.d(TAG, "wdp--" + paramsStr);
		return paramsStr;
	}

	/**
	 * setter loginName string
	 */
	public void setLoginName(String loginName){
		// Must be called before the first getStr or getSig, because once encodedParams is set a
		// later name is never folded into it.
		this.loginName = loginName;
	}
	
	// Getter
	// 获取str参数
	public String getStr(){
		// Either getter fills both fields, so getSig returns the same sig whichever getter is
		// called first.
		if (this.encodedParams == null) {
			this.encodedParams = Utility.buildBase64(buildStrParameters());
			this.sig = Utility.buildMD5(this.encodedParams);
		}
		return this.encodedParams;
	}
	// 获取sig参数
	public String getSig(){
		if (this.encodedParams == null) {
			this.encodedParams = Utility.buildBase64(buildStrParameters());
			this.sig = Utility.buildMD5(this.encodedParams);
		}
		return this.sig;
	}
}
