/*
 * Sends the account operations (SDK check, login, SSO login, registration, password change, online
 * status, logout) to the server, one method per endpoint. Each method joins a base URL and an
 * endpoint path through fullUrl, passes a new parser matching that endpoint to the shared
 * RalnevanHttpClient, and returns the parsed result. Most calls go to the SSL base, but onlineUser
 * and logout use the plain API_SERVER base. logout also clears the SP_LOGIN cookie in the WebView
 * cookie store.
 */
package com.sydelix.account.http;

import android.webkit.CookieManager;

import com.sydelix.account.model.LogoutResponse;
import com.sydelix.account.model.NormalLoginRequest;
import com.sydelix.account.model.NormalLoginResponse;
import com.sydelix.account.model.OnlineUserRequest;
import com.sydelix.account.model.OnlineUserResponse;
import com.sydelix.account.model.PasswordChangeRequest;
import com.sydelix.account.model.PasswordChangeResponse;
import com.sydelix.account.model.RegisterRequest;
import com.sydelix.account.model.RegisterResponse;
import com.sydelix.account.model.SdkChkAndAuthRequest;
import com.sydelix.account.model.SdkChkAndAuthResponse;
import com.sydelix.account.model.SdkChkRequest;
import com.sydelix.account.model.SdkChkResponse;
import com.sydelix.account.model.SsoLoginRequest;
import com.sydelix.account.model.SsoLoginResponse;
import com.sydelix.account.parsers.LogoutParser;
import com.sydelix.account.parsers.NormalLoginParser;
import com.sydelix.account.parsers.OnlineUserParser;
import com.sydelix.account.parsers.PasswordChangeParser;
import com.sydelix.account.parsers.RegisterParser;
import com.sydelix.account.parsers.SdkChkAndAuthParser;
import com.sydelix.account.parsers.SdkChkParser;
import com.sydelix.account.parsers.SsoLoginParser;
import com.sydelix.account.utils.RalnevanException;
import com.ralnevan.android.cn.GlobalVAR;

import java.io.IOException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Builds endpoint URLs and sends each account request through one RalnevanHttpClient. Each cast
 * assumes the client returns the type produced by the given parser. A mismatch throws
 * ClassCastException.
 */
public class RalnevanHttpApiImpl {
	private static final String NORMAL_LOGIN = "/_api_lg";
	private static final String SSO_LOGIN = "/_api_sso_lg";
	private static final String REGISTER = "/_api_reg";
	private static final String SDK_CHK_AND_AUTH = "/_sdk_weak_chk_and_auth";
	private static final String SDK_CHK = "/_sdk_chk3";

	private static final String PASSWORD_CHANGE = "/_api_pschg";
	private static final String ONLINE_USER = "/_api_online";
	private static final String LOG_OUT = "/_api_lgout";
	private static final String TUTORIAL = "/_api_newuser";

	/**
	 * One client is created per instance and shared by every request method.
	 */
	private RalnevanHttpClient mRalnevanHttpClient;

	public static final RalnevanHttpApiImpl createHttpApi() {
		return new RalnevanHttpApiImpl();
	}

	public RalnevanHttpApiImpl() {
		mRalnevanHttpClient = new RalnevanHttpClient();
	}

	public SdkChkAndAuthResponse sdkChkAndAuth(SdkChkAndAuthRequest sdkChkAndAuthRequest) throws RalnevanException,
			IOException {
		// This is the only call sent as a GET through doHttpsGet, with the request's prebuilt
		// string instead of form pairs.
		SdkChkAndAuthResponse response = (SdkChkAndAuthResponse) mRalnevanHttpClient.doHttpsGet(
				fullUrl(SDK_CHK_AND_AUTH), new SdkChkAndAuthParser(), sdkChkAndAuthRequest.getRequestStr());

		return response;
	}

	public SdkChkResponse sdkChk(SdkChkRequest chkRequest) throws RalnevanException, IOException {
		// The signed str and sig pair is sent together with a fixed native value of "2".
		SdkChkResponse response = (SdkChkResponse) mRalnevanHttpClient.doHttpPost(fullUrl(SDK_CHK), new SdkChkParser(),
				new BasicNameValuePair("str", chkRequest.getStr()), new BasicNameValuePair("sig", chkRequest.getSig()),
				new BasicNameValuePair("native", "2"));

		return response;
	}

	public NormalLoginResponse normalLogin(NormalLoginRequest normalLoginRequest) throws RalnevanException, IOException {
		NormalLoginResponse response = (NormalLoginResponse) mRalnevanHttpClient.doHttpPost(fullUrl(NORMAL_LOGIN),
				new NormalLoginParser(), new BasicNameValuePair("imsi", normalLoginRequest.getImsi()),
				new BasicNameValuePair("imei", normalLoginRequest.getImei()), new BasicNameValuePair("mac",
						normalLoginRequest.getMac()), new BasicNameValuePair("token", normalLoginRequest.getToken()),
				new BasicNameValuePair("login_id", normalLoginRequest.getLoginId()), new BasicNameValuePair("login_pw",
						normalLoginRequest.getLoginPassword()));
		return response;

	}

	public SsoLoginResponse ssoLogin(SsoLoginRequest ssoLoginRequest) throws RalnevanException, IOException {
		SsoLoginResponse response = (SsoLoginResponse) mRalnevanHttpClient.doHttpPost(fullUrl(SSO_LOGIN),
				new SsoLoginParser(), new BasicNameValuePair("str", ssoLoginRequest.getStr()), new BasicNameValuePair(
						"sig", ssoLoginRequest.getSig()));
		return response;

	}

	public RegisterResponse register(RegisterRequest registerRequest) throws RalnevanException, IOException {
		// Each RegisterRequest getter becomes one form field, so renaming a key here changes what
		// the server receives.
		RegisterResponse response = (RegisterResponse) mRalnevanHttpClient.doHttpPost(
				fullUrl(REGISTER),
				new RegisterParser(),
				new BasicNameValuePair("imsi", registerRequest.getImsi()),
				new BasicNameValuePair("imei", registerRequest.getImei()),
				new BasicNameValuePair("mac", registerRequest.getMac()),
				new BasicNameValuePair("serialno", registerRequest.getSerialno()),
				new BasicNameValuePair("androidId", registerRequest.getAndroidId()),
				new BasicNameValuePair("aff_code", registerRequest.getAffcode()),
				new BasicNameValuePair("app_ver", registerRequest.getAppVersion()),
				new BasicNameValuePair("game_id", registerRequest.getGameId()),
				new BasicNameValuePair("device_id", registerRequest.getDeviceIdStr()),
				new BasicNameValuePair("nn", registerRequest.getNickNmae()),
				new BasicNameValuePair("sex", registerRequest.getSexStr()));
		return response;
	}

	public PasswordChangeResponse passwordChange(PasswordChangeRequest passwordChangeRequest) throws RalnevanException,
			IOException {
		PasswordChangeResponse response = (PasswordChangeResponse) mRalnevanHttpClient.doHttpPost(
				fullUrl(PASSWORD_CHANGE), new PasswordChangeParser(),
				new BasicNameValuePair("str", passwordChangeRequest.getStr()), new BasicNameValuePair("sig",
						passwordChangeRequest.getSig()));

		return response;
	}

	public OnlineUserResponse onlineUser(OnlineUserRequest onlineUserRequest) throws RalnevanException, IOException {
		// The user_id is posted through the non-SSL base URL.
		OnlineUserResponse response = (OnlineUserResponse) mRalnevanHttpClient.doHttpPost(fullUrl(ONLINE_USER, false),
				new OnlineUserParser(), new BasicNameValuePair("user_id", onlineUserRequest.getUserId()));

		return response;
	}

	public LogoutResponse logout() throws RalnevanException, IOException {
		// The logout request carries no form fields.
		LogoutResponse response = (LogoutResponse) mRalnevanHttpClient.doHttpPost(fullUrl(LOG_OUT, false),
				new LogoutParser());
		// Setting SP_LOGIN to empty clears the login cookie stored for API_SSL_SERVER_PATH. If the
		// request throws, this line is skipped and the cookie stays.
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setCookie(GlobalVAR.API_SSL_SERVER_PATH, "SP_LOGIN=");
		return response;
	}

	/**
	 * Defaults to the SSL base, so fullUrl("/_api_lg") yields API_SSL_SERVER followed by
	 * "/_api_lg".
	 */
	private String fullUrl(String url) {
		return fullUrl(url, true);
	}

	private String fullUrl(String url, boolean isSsl) {
		String apiBaseUrl = GlobalVAR.API_SSL_SERVER;

		// The path is appended to the base unchanged, so each path constant must begin with "/" to
		// give a valid URL.
		if (isSsl) {
			apiBaseUrl = GlobalVAR.API_SSL_SERVER;
		} else {
			apiBaseUrl = GlobalVAR.API_SERVER;
		}
		StringBuilder builder = new StringBuilder(apiBaseUrl);
		builder.append(url);
		return builder.toString();
	}
}
