// Stand-in for com.sydelix.aliyun.YunUtility, the bridge to the Aliyun OS account of the device
// (part of the Aliyun OS build of the SDK; its account service is not available here).
package com.sydelix.aliyun;

import android.app.Activity;

/**
 * There is no Aliyun account on the device: every value is empty, which SdkChkAndAuthRequest
 * sends as empty parameters, the same as a device without an account.
 */
public class YunUtility {

	public YunUtility(Activity activity) {
	}

	public String getToken() {
		return "";
	}

	public String getSecret() {
		return "";
	}

	public String getKp() {
		return "";
	}

	public String getNickName() {
		return "";
	}

	public String getAppKey() {
		return "";
	}

	public String getAliyunId() {
		return "";
	}
}
