package com.sydelix.account.model;

/**
 * _api_lg (账号密码登录) 的响应: the token, user id and nickname of the account.
 */
public class NormalLoginResponse implements BaseType {

	private String token = null;
	private String userId = null;
	private String username = null;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
