package com.sydelix.account.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login kept on the SD card (Utility.writeToken / readToken): token, user id and nickname.
 * toString gives the stored text and initialSso reads it back.
 */
public class Sso implements BaseType {

	private static final String KEY_TOKEN = "token";
	private static final String KEY_USER_ID = "user_id";
	private static final String KEY_NICKNAME = "nickname";

	private String token = null;
	private String userId = null;
	private String nickName = null;

	public Sso() {
	}

	public Sso(String token, String userId, String nickName) {
		this.token = token;
		this.userId = userId;
		this.nickName = nickName;
	}

	/**
	 * 从保存的字符串初始化. A text that is not the stored form leaves every field null, so the
	 * caller sees no token.
	 */
	public void initialSso(String str) {
		try {
			JSONObject json = new JSONObject(str);
			this.token = json.optString(KEY_TOKEN, null);
			this.userId = json.optString(KEY_USER_ID, null);
			this.nickName = json.optString(KEY_NICKNAME, null);
		} catch (JSONException e) {
			this.token = null;
			this.userId = null;
			this.nickName = null;
		}
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * 保存用的字符串.
	 */
	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put(KEY_TOKEN, token);
			json.put(KEY_USER_ID, userId);
			json.put(KEY_NICKNAME, nickName);
		} catch (JSONException e) {
		}
		return json.toString();
	}
}
