// Stand-in for com.aspire.vending.task.RequestThread of China Mobile's MM in-app billing SDK (closed vendor jar, not on any registry):
// the thread that prepares a request and hands it to Purchase's worker handler.
package com.aspire.vending.task;

import android.os.Message;

import com.aspire.vending.config.SdkConfig;

import mm.vending.OrderRequest;

/**
 * In the MM SDK this thread opens the session with the MM server first. The stand-in opens none:
 * an order gets an empty session (the licence query then refuses it) and the message is sent on.
 */
public class RequestThread extends Thread {

	/** Set to stop handing on requests. */
	public static boolean stopped = false;

	private final Message message;

	public RequestThread(Message message) {
		this.message = message;
	}

	@Override
	public void run() {
		if (stopped) {
			return;
		}
		if (message.obj instanceof OrderRequest && ((OrderRequest) message.obj).getSdkConfig() == null) {
			((OrderRequest) message.obj).setSdkConfig(new SdkConfig());
		}
		message.sendToTarget();
	}
}
