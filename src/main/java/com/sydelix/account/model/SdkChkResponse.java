/*
 * Holds the fields of an sdk_chk response: the response type, token, user and login details, the
 * button and view URLs, the SMS number and content, and a change flag. Every field is a plain
 * getter and setter pair except the change flag, which isModified interprets. The TYPE_ constants
 * list the response type strings.
 */
package com.sydelix.account.model;

public class SdkChkResponse implements BaseType {

	/**
	 * sdk_chk response type:对外常量
	 */
	public static final String TYPE_PLEASE_LOGIN = "please_login";
	public static final String TYPE_LOGIN_SSO = "sso_login";
	public static final String TYPE_TUTORIAL_LOGIN = "tutorial_login";
	public static final String TYPE_PLEASE_REGIST  = "please_regist";
	public static final String TYPE_LOGIN_COMPLETE = "login_complete";
	public static final String TYPE_PLEASE_LOGIN_VIEW = "please_login_view";
	public static final String TYPE_BTN_URL = "btn_url";
	public static final String TYPE_VIEW_URL = "view_url";

	/**
	 * 响应字段.
	 */
	private String sdkChkType = null;
	private String token = null;
	private String userId = null;
	private String username = null;
	private String loginId = null;
	private String loginPassword = null;
	/**
	 * Defaults to 1, so a response that never sets the flag counts as modified.
	 */
	private String   changeFlag = "1"; 	//update flag : 0:no changed, 1:changed
	/**
	 * btnURL and viewURL are stored exactly as given, with no checks on the URL text.
	 */
	private String	 btnURL     = null;	// PLEASE_LOGIN_VIEW时指定按钮对应的URL
	private String	 viewURL    = null;	// 显示指定的URL内容Dialog
	/**
	 * smsSp is exposed through getSMSPhoneNumber and setSMSPhoneNumber, and smsCnt likewise
	 * through the SMS content pair.
	 */
	private String smsSp = null;
	private String smsCnt = null;
	public String getBtnURL() {
		return btnURL;
	}

	public void setBtnURL(String btnURL) {
		this.btnURL = btnURL;
	}

	public String getViewURL() {
		return viewURL;
	}

	public void setViewURL(String viewURL) {
		this.viewURL = viewURL;
	}
	
	public String getSMSPhoneNumber() {
		return this.smsSp;
	}
	
	public void setSMSPhoneNumber(String smsSp) {
		this.smsSp = smsSp;
	}
	
	public String getSMSContent() {
		return this.smsCnt;
	}
	
	public void setSMSContent(String smsCnt) {
		this.smsCnt = smsCnt;
	}
	
	/**
	 * Every field starts null except changeFlag.
	 */
	public SdkChkResponse() {}

	/**
	 * getter:sdkChkType.
	 */
	public String getSdkChkType() {
		return this.sdkChkType;
	}

	/**
	 * setter:sdkChkType.
	 */
	public void setSdkChkType( String sdkchktype ) {
		this.sdkChkType = sdkchktype;
	}
	
	/**
	 * getter:token.
	 */
	public String getToken() {
		return this.token;
	}

	/**
	 * setter:token.
	 */
	public void setToken( String _token ) {
		this.token = _token;
	}

	/**
	 * getter:userId.
	 */
	public String getUserId() {
		return this.userId;
	}

	/**
	 * setter:userId.
	 */
	public void setUserId( String _userId ) {
		this.userId = _userId;
	}

	/**
	 * getter:username.
	 */
	public String getUsername() {
		return this.username;
	}

	/**
	 * setter:username.
	 */
	public void setUsername( String _username ) {
		this.username = _username;
	}
	
	/**
	 * getter:loginId.
	 */
	public String getLoginId() {
		return this.loginId;
	}

	/**
	 * setter:loginId.
	 */
	public void setLoginId( String _loginId ) {
		this.loginId = _loginId;
	}


	/**
	 * getter:loginPassword.
	 */
	public String getLoginPassword() {
		return this.loginPassword;
	}

	/**
	 * setter:loginPassword.
	 */
	public void setLoginPassword( String _loginPassword ) {
		this.loginPassword = _loginPassword;
	}
	public boolean isModified(){
		// Returns false only when the flag, trimmed, is exactly 0. For example, " 0 " gives false,
		// while null, 1, 2 or an empty string give true.
		if(this.changeFlag != null && "0".equals(this.changeFlag.trim())){
			return false;
		}
		return true;
	}

	/**
	 * Accepts any text, including null; isModified decides how it is read.
	 */
	public void setChangeFlag(String changeFlag) {
		this.changeFlag = changeFlag;
	}
}
