package com.sydelix.account.utils;

/**
 * Thrown by the account API when the server refuses a request (a status other than 200) or its
 * answer cannot be turned into the expected model.
 */
public class RalnevanException extends Exception {

	private static final long serialVersionUID = 1L;

	public RalnevanException(String message) {
		super(message);
	}

	public RalnevanException(String message, Throwable cause) {
		super(message, cause);
	}
}
