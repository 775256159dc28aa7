// Stand-in for com.aspire.vending.config.SdkConfig of China Mobile's MM in-app billing SDK (closed vendor jar, not on any registry):
// the session an order runs in.
package com.aspire.vending.config;

/**
 * In the MM SDK the session is opened with the MM server before an order. The stand-in opens
 * none, so its id and key stay null and the licence query refuses the order.
 */
public class SdkConfig {

	private final Session session = new Session();

	public Session getSession() {
		return session;
	}

	public static class Session {

		private String id;
		private String key;

		public String getId() {
			return id;
		}

		public String getKey() {
			return key;
		}
	}
}
