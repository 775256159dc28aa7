// Stand-in for com.aspire.vending.task.InitTask of China Mobile's MM in-app billing SDK (closed vendor jar, not on any registry):
// the background application for the security certificate when checkSecCert finds none valid.
package com.aspire.vending.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.aspire.vending.net.BaseRequest;
import com.aspire.vending.util.PayUtil;

import mm.vending.OnPurchaseListener;
import mm.vending.OnPurchaseListener.StatusCode;

/**
 * execute(listener, request). The certificate is applied for at China Mobile's certificate server,
 * which the stand-in cannot reach: the task ends with CERT_NETWORK_FAIL and no certificate.
 */
public class InitTask extends AsyncTask<Object, Void, StatusCode> {

	/** false while a task runs; Purchase refuses requests meanwhile. */
	public static boolean initFinished = true;

	private OnPurchaseListener listener;
	private BaseRequest request;

	public InitTask(Activity activity, String appId) {
	}

	@Override
	protected StatusCode doInBackground(Object... params) {
		listener = (OnPurchaseListener) params[0];
		request = (BaseRequest) params[1];
		return StatusCode.CERT_NETWORK_FAIL;
	}

	@Override
	protected void onPostExecute(StatusCode code) {
		initFinished = true;
		PayUtil.notifyResult(code, null, request, listener);
	}
}
