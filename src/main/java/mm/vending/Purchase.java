/*
 * Public entry point of the payment flow, bound to one host activity. The constructor copies the
 * app credentials into static globals, reads the identity and device type, initialises
 * DynamicMark, and starts a HandlerThread whose looper drives a PurchaseHandler. Order, license,
 * unsubscribe and init calls go through checkEnvironment, which reports ENV_INIT_RUNNING while
 * InitTask.initFinished is false and lazily initialises the client SDK. Accepted requests are
 * filled with the session identity and started on a new RequestThread with a worker-handler
 * message. showPaymentDialog builds the popup and wires its confirm, cancel, refresh and action
 * listeners back to this instance.
 */
package mm.vending;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.aspire.vending.data.CacheManager;
import com.aspire.vending.fingerprint.DynamicMark;
import com.aspire.vending.net.BaseRequest;
import com.aspire.vending.task.InitTask;
import com.aspire.vending.task.RequestThread;
import com.aspire.vending.ui.OrderInfo;
import com.aspire.vending.ui.PayPopup;
import com.aspire.vending.unsubscribe.UnsubscribeRequest;
import com.aspire.vending.util.AppInfo;
import com.aspire.vending.util.EnvUtil;
import com.aspire.vending.util.IdentityUtil;
import com.aspire.vending.util.PayUtil;
import com.aspire.vending.util.SdkGlobals;
import com.ccit.wlan.MMClientSDK_ForPad;
import com.ccit.wlan.phone.MMClientSDK_ForPhone;

import java.io.IOException;
import java.io.InputStream;

import mm.vending.OnPurchaseListener.StatusCode;

public final class Purchase {

	/**
	 * These package-private fields are read directly by PayConfirmListener when it builds its
	 * request.
	 */
	Activity activity;
	private String appKey;
	String appId;
	/**
	 * imsi and deviceId stay null until initMMSDK succeeds.
	 */
	String imsi;
	String uniqueId;
	String deviceId;
	Boolean isPhone=true;
	Handler workerHandler;
	/**
	 * Set only after an init code outside 1 to 4, so the client SDK is initialised at most once
	 * per instance.
	 */
	private boolean sdkInitialized = false;


	public Purchase(Activity context, String appId, String appKey,
			Boolean debugMode) {
		this.activity = context;
		this.appKey = appKey;
		this.appId = appId;

		SdkGlobals.appId=appId;
		AppInfo.load();
		AppInfo.packageName=activity.getApplicationInfo().packageName;

		uniqueId = IdentityUtil.getUniqueId(activity);
		isPhone=PayUtil.isPhone();
		// RequestThread.stopped is static, so creating a Purchase clears it process-wide.
		RequestThread.stopped=false;
		
		DynamicMark.init(appId, appKey, this.activity);
		SdkGlobals.setDebug(debugMode);
		
		// getLooper waits until the new thread's looper exists, so workerHandler is ready when the
		// constructor returns.
		HandlerThread handlerThread = new HandlerThread("mm-purchase");
		handlerThread.start();

		Looper looper = handlerThread.getLooper();
		workerHandler = new PurchaseHandler(this ,looper,appId,appKey);

	}


	/**
	 * After the first success this returns CERT_INIT_SUCCEED at once. An exception maps to
	 * CERT_ORTHER_ERR, and codes 1 to 4 map to the four CERT_* errors. Any other code counts as
	 * success, after which the IMSI and device id are read from the phone or pad SDK. A failed
	 * attempt leaves sdkInitialized false, so the next call tries again.
	 */
	private StatusCode initMMSDK() {
		if(!sdkInitialized){
			int initialCode=-1;
			try {
				if (isPhone){
					initialCode = MMClientSDK_ForPhone.initialMMSDK(activity, EnvUtil.getPhoneConfig());
				}else{
					initialCode = MMClientSDK_ForPad.initialMMSDK(activity, EnvUtil.getPadConfig());
				}
			} catch (Exception ex) {
				SdkGlobals.log(2,"Purchase", "init mmclientsdk failure",ex);
				return  StatusCode.CERT_ORTHER_ERR;
			}
	
			switch (initialCode) {
			case 1:
				return  StatusCode.CERT_IMEI_ERR;
			case 2:
				return  StatusCode.CERT_APP_ERR;
			case 3:
				return  StatusCode.CERT_CONFIG_ERR;
			case 4:
				return  StatusCode.CERT_VALUE_ERR;
			}
			if (isPhone){
				imsi=MMClientSDK_ForPhone.getIMSI();
				deviceId=MMClientSDK_ForPhone.getDeviceID();
			}else{
				deviceId=MMClientSDK_ForPad.getDeviceID_PAD();
				imsi=MMClientSDK_ForPad.getIMSI_PAD();
			}
			sdkInitialized = true;
		}
		return StatusCode.CERT_INIT_SUCCEED;
	}

	final void showPaymentDialog(OrderInfo orderInfo) {
		Boolean neecChk = orderInfo.getNeedCheck();	
		orderInfo.setPhone(isPhone);
		PayPopup popup = new PayPopup(activity, orderInfo);
		Dialog dialog = popup.create();
		// Only orders that need a check get a refresh listener; it receives a new OrderRequest
		// carrying this session's identity and a what-2001 message.
		if (neecChk) {	
				OrderRequest request = new OrderRequest(orderInfo.getProductId(), false, orderInfo.getOrderCount(), orderInfo.getListener());
				request.setSdkConfig(orderInfo.getSdkConfig());
				request.setAppId(appId);
				request.setAppKey(appKey);
				request.setActivity(activity);
				request.setPurchase(this);
				request.setPhone(isPhone);
				request.setDeviceId(deviceId);
				request.setImsi(imsi);
				request.setUniqueId(uniqueId);
				Message msg = workerHandler.obtainMessage(2001);
				popup.setRefreshListener(new RefreshCodeListener(this, dialog, request, msg));
		}
		popup.setConfirmListener(new PayConfirmListener(this, neecChk, dialog, orderInfo,popup));
		popup.setCancelListener(new CancelListener(this, dialog, orderInfo));
		popup.setActionListener(new PopupActionListener(this, popup,orderInfo));
		// If showing fails, the exception becomes BILL_DIALOG_SHOWERROR on the order's listener
		// rather than propagating.
		try {
			if (orderInfo.answerWrong){
				Toast.makeText(activity, "验证问题回答错误，请重试", Toast.LENGTH_LONG).show();
			}
			dialog.show();
		} catch (Exception ex) {
			orderInfo.getListener().onBillingFinish(StatusCode.BILL_DIALOG_SHOWERROR, null);
		}

	}

	/**
	 * Checks run in order. A non-license order with a count of zero or less fails with
	 * BILL_INVALID_ORDERCOUNT before the environment is checked; then checkEnvironment runs, which
	 * notifies by itself; then a null productId is rejected. For example, checkLicense passes
	 * count 0, which is allowed because licenseOnly skips the count test.
	 */
	private void dispatchOrder(String productId,boolean licenseOnly,int orderCount,OnPurchaseListener listener){
		Message msg = workerHandler.obtainMessage(2002);
		OrderRequest request = new OrderRequest(productId,licenseOnly,orderCount,listener);
		if(!licenseOnly && orderCount<=0){
			PayUtil.notifyResult(StatusCode.BILL_INVALID_ORDERCOUNT,null,request,listener);
		}else if(!checkEnvironment(listener,request)){
			return;
		}else if(productId == null){
			PayUtil.notifyResult(StatusCode.ENV_PARAM_ERROR,null,request,listener);
		}else{
			request.setAppId(appId);
			request.setAppKey(appKey);
			request.setActivity(activity);
			request.setPhone(isPhone);
			request.setPurchase(this);
			request.setDeviceId(deviceId);
			request.setImsi(imsi);
			request.setUniqueId(uniqueId);
			// The request rides in msg.obj with what 2002, and a new RequestThread is started for
			// each accepted order.
			msg.obj = request;
			RequestThread action = new RequestThread(
					msg);
			action.start();
		}
	}
	
	/**
	 * On the first failing condition this notifies the listener and returns false, so callers only
	 * need to return. The order is: network, carrier (phone only), pad rejection, a missing key or
	 * id, unfinished init, then lazy SDK init.
	 */
	private boolean checkEnvironment(OnPurchaseListener listener,BaseRequest request){
		if (!EnvUtil.isNetworkAvailable(activity)) {
			PayUtil.notifyResult(StatusCode.ENV_NETWORK_FAIL,null,request,listener);
			return false;
		}
		if (!EnvUtil.isCmccNetwork(activity) && isPhone) {
			PayUtil.notifyResult(StatusCode.ENV_NOT_CMCC,null,request,listener);
			return false;
		}
		if (!isPhone) {
			PayUtil.notifyResult(StatusCode.ENV_NOTSUPPORT_PAD, null, request, listener);
			return false;
		}
		if (appKey == null || appId == null) {
			PayUtil.notifyResult(StatusCode.ENV_PARAM_ERROR,null,request,listener);
			return false;
		}
		if (!InitTask.initFinished){
			PayUtil.notifyResult(StatusCode.ENV_INIT_RUNNING,null,request,listener);
			return false;
		}
		StatusCode sc=initMMSDK();
		if(!sc.equals(StatusCode.CERT_INIT_SUCCEED)){
			PayUtil.notifyResult(sc,null,request,listener);
			return false;
		}

		return true;
	}
	
	/**
	 * productId is written to SdkGlobals before validation, so it is set even when dispatch
	 * rejects the call.
	 */
	public void checkAndOrder(String productId,int orderCount, OnPurchaseListener listener) {
		SdkGlobals.productId=productId;
		dispatchOrder(productId,false,orderCount,listener);
	}

	public void checkLicense(String productId,OnPurchaseListener listener) {
		SdkGlobals.productId=productId;
		dispatchOrder(productId,true,0,listener);
	}
	
	public void clearCache() {
		CacheManager bcm = new CacheManager(activity);
		bcm.clear();
	}

	/**
	 * Reads up to 15 bytes of the classpath resource VERSION, and trim removes the zero padding
	 * and whitespace. An empty resource yields "Unknown version", and an IOException leaves the
	 * result null.
	 */
	public String getSDKVersion() {
		InputStream ins = activity.getClass().getClassLoader()
				.getResourceAsStream("VERSION");

		byte[] buffer = new byte[15];
		for (int i = 0; i < buffer.length; i++) {
			buffer[i] = 0;
		}

		String sdkVersion = null;
		try {
			if (ins.read(buffer) != -1) {
				sdkVersion = new String(buffer);
				sdkVersion = sdkVersion.trim();
			} else {
				sdkVersion = new String("Unknown version");
			}
			ins.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sdkVersion;
	}

	/**
	 * The listener is notified in each outcome except a certificate that fails checkSecCert, where
	 * the listener and request are handed to an InitTask instead.
	 */
	public void init(OnPurchaseListener listener) {
		BaseRequest tempRequest = new BaseRequest();

		Boolean eCheck = checkEnvironment(listener,tempRequest);
		if (eCheck) {

			if(!isPhone){
				PayUtil.notifyResult(StatusCode.CERT_INIT_SUCCEED,null,tempRequest,listener);
				return;
			}
			
			StatusCode initRes = initMMSDK();
			if(!initRes.equals(StatusCode.CERT_INIT_SUCCEED)){
				PayUtil.notifyResult(initRes,null,tempRequest,listener);
				return;
			}
			
			boolean isSecCertInvalid = false;
			if (isPhone){
				int secCert = MMClientSDK_ForPhone.checkSecCert();
				isSecCertInvalid = secCert != 0;
			}
			// A certificate that does not check out is set up again by the init task
			if (isSecCertInvalid) {
	
				// Clearing the static flag makes checkEnvironment answer ENV_INIT_RUNNING to
				// requests from here on.
				InitTask.initFinished=false;
				InitTask bcm = new InitTask(activity, appId);
				bcm.execute(listener,tempRequest);
			} else {
				PayUtil.notifyResult(StatusCode.CERT_INIT_SUCCEED,null,tempRequest,listener);
			}
		}
	}
	
	public void setTimeout(int timeout,int maxRetries){
		EnvUtil.setTimeout(timeout, maxRetries);
	}
	
	/**
	 * Unlike orders, the environment is checked before the null productId test, and the request is
	 * sent as what 2003; SdkGlobals.productId is set even if the call is rejected.
	 */
	public void unsubscribe(String productId,OnPurchaseListener listener){
		SdkGlobals.productId=productId;
		UnsubscribeRequest request = new UnsubscribeRequest(activity,appId,listener);
		Boolean eCheck = checkEnvironment(listener,request);
		if (!eCheck)
			return;

		if (productId == null) {
			PayUtil.notifyResult(StatusCode.ENV_PARAM_ERROR,null,request,listener);
		} else {
			request.setPhone(isPhone);
			request.setDeviceId(deviceId);
			request.setImsi(imsi);
			request.setAppKey(appKey);
			request.setProductId(productId);
			request.setActivity(activity);
			request.setUniqueId(uniqueId);
			Message message = workerHandler.obtainMessage(2003);
			message.obj=request;
			RequestThread action = new RequestThread(message);
			action.start();
		}
	}
}
