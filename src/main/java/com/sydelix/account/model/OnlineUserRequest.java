package com.sydelix.account.model;

/**
 * _api_online 的请求参数.
 */
public class OnlineUserRequest {

	private String userId = null;

	public OnlineUserRequest(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}
}
