package com.sydelix.account.utils;

import java.util.regex.Pattern;

/**
 * 用户名校验用的正则表达式.
 */
public final class RegExpValidator {

	private static final Pattern NUMBER = Pattern.compile("^[0-9]+$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/**
	 * 是否全部为数字 (手机号).
	 */
	public static boolean IsNumber(String str) {
		return str != null && NUMBER.matcher(str).matches();
	}

	/**
	 * 是否为邮箱地址.
	 */
	public static boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str).matches();
	}
}
