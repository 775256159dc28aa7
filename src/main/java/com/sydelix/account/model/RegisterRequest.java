package com.sydelix.account.model;

import com.sydelix.account.utils.Utility;
import com.ralnevan.android.cn.GlobalVAR;

/**
 * _api_reg 的请求参数: the device identifiers and app data from GlobalVAR, plus the nickname and
 * sex the user chose.
 */
public class RegisterRequest {

	private String imsi = null;
	private String imei = null;
	private String mac = null;
	private String serialno = null;
	private String androidId = null;
	private String affcode = null;
	private String appVersion = null;
	private String gameId = null;
	private int deviceId = 0;
	private String nickName = null;	// 昵称
	private int sex = 0;			// 性别

	/**
	 * 构造函数.
	 */
	public RegisterRequest(String nickName, int sex) {
		this.imsi = GlobalVAR.imsi;
		this.imei = GlobalVAR.imei;
		this.mac = GlobalVAR.mac;
		this.serialno = GlobalVAR.serialno;
		this.androidId = GlobalVAR.androidId;
		this.affcode = GlobalVAR.affcode;
		this.appVersion = GlobalVAR.appVersion;
		this.gameId = GlobalVAR.gameId;
		this.deviceId = GlobalVAR.deviceId;
		this.nickName = nickName;
		this.sex = sex;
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

	public String getSerialno() {
		return Utility.toParamStr(serialno);
	}

	public String getAndroidId() {
		return Utility.toParamStr(androidId);
	}

	public String getAffcode() {
		return Utility.toParamStr(affcode);
	}

	public String getAppVersion() {
		return Utility.toParamStr(appVersion);
	}

	public String getGameId() {
		return Utility.toParamStr(gameId);
	}

	public String getDeviceIdStr() {
		return String.valueOf(deviceId);
	}

	public String getNickNmae() {
		return Utility.toParamStr(nickName);
	}

	public String getSexStr() {
		return String.valueOf(sex);
	}
}
