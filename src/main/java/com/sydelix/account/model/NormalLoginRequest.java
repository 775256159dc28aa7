package com.sydelix.account.model;

import com.sydelix.account.utils.Utility;
import com.ralnevan.android.cn.GlobalVAR;

/**
 * _api_lg 的请求参数: the device identifiers, the stored token and the account the user typed.
 */
public class NormalLoginRequest {

	private String imsi = null;
	private String imei = null;
	private String mac = null;
	private String token = null;
	private String loginId = null;		// 用户名
	private String loginPassword = null;	// 密码

	/**
	 * 构造函数.
	 */
	public NormalLoginRequest(String loginId, String loginPassword) {
		this.imsi = GlobalVAR.imsi;
		this.imei = GlobalVAR.imei;
		this.mac = GlobalVAR.mac;
		this.token = Utility.getToken();
		this.loginId = loginId;
		this.loginPassword = loginPassword;
	}

	public String getImsi() {
		return Utility.toParamStr(imsi);
	}

	public String getImei() {
		return Utility.toParamStr(imei);
	}

	public String getMac() {
		return Utility.toParamStr(mac);
	}

	public String getToken() {
		return Utility.toParamStr(token);
	}

	public String getLoginId() {
		return Utility.toParamStr(loginId);
	}

	public String getLoginPassword() {
		return loginPassword == null ? "" : loginPassword;
	}
}
