/*
 * Runs one license query for an OrderRequest on whichever thread executes it. The outcome either
 * finishes the order through PayUtil.notifyResult or, when the server asks for confirmation,
 * builds an OrderInfo and sends it on the supplied result message. The constructor copies every
 * request field from the OrderRequest, while sessionKey is read from the SdkConfig session at
 * query time. handleDynamicQuestion switches the static DynamicMark on or off from the response;
 * PayConfirmListener later checks that flag.
 */
package mm.vending;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.aspire.vending.config.SdkConfig;
import com.aspire.vending.data.CacheManager;
import com.aspire.vending.data.DataStore;
import com.aspire.vending.data.LicenseQueryRequest;
import com.aspire.vending.data.LicenseResponse;
import com.aspire.vending.fingerprint.DynamicMark;
import com.aspire.vending.net.LicenseQuery;
import com.aspire.vending.ui.OrderInfo;
import com.aspire.vending.util.IdentityUtil;
import com.aspire.vending.util.PayUtil;
import com.aspire.vending.util.SdkGlobals;

import java.util.HashMap;

public class PurchaseThread implements Runnable {

	private OnPurchaseListener listener;
    private final String tag = "PurchaseThread";
	private Context context;
	private SdkConfig sdkConfig;
	private Message resultMessage;
	private String productId;
	private int orderCount = 1;
	private String merchantId;
	private String merchantKey;
	private boolean licensed;
	private String deviceId;
	private String imsi;
	private Boolean autoRenew = true;
	private String sessionKey;
	private OrderRequest order;
	
	public PurchaseThread(OrderRequest order, Message resultMessage) {
		productId = order.getProductId();
		listener = order.getListener();
		orderCount = order.getOrderCount();
		merchantKey = order.getMerchantKey();
		merchantId = order.getMerchantId();
		context = order.getContext();
		sdkConfig = order.getSdkConfig();
		this.resultMessage = resultMessage;
		autoRenew = order.getAutoRenew();
		deviceId = order.getDeviceId();
		imsi = order.getImsi();
		this.order = order;
	}
	/**
	 * A non-empty question enables DynamicMark with the question and its key; a null or empty one
	 * disables it, so the flag follows the latest response.
	 */
	private void handleDynamicQuestion(LicenseResponse response) {
		String dynamicQuestion = response.getDynamicQuestion();

		SdkGlobals.log(1,tag,"dyQuestion-->"
				+ dynamicQuestion);
		if (dynamicQuestion != null && !dynamicQuestion.equals("")) {
			DynamicMark.enabled=true;
			DynamicMark.setQuestion(dynamicQuestion,
					response.getQuestionKey());
		} else {
			DynamicMark.enabled=false;
		}
	}
	protected void queryLicense() {

		LicenseQueryRequest request = new LicenseQueryRequest();
		request.setMerchantId(merchantId);
		request.setMerchantKey(merchantKey);
		request.setProductId(productId);
		
		String extData =order.getExtData();
		// Missing ext data ends the order with IdentityUtil.missingIdCode before any network call.
		if(extData==null){
			PayUtil.notifyResult(IdentityUtil.missingIdCode,null,order,listener);
			return;
		}
		request.setExtData(extData);
		// The count and client flag are sent as strings, so orderCount 3 becomes "3".
		request.setOrderCount(orderCount+"");
		request.setClientFlag(PayUtil.getClientFlag((Activity) context) + "");
		request.setDeviceId(deviceId);
		request.setImsi(imsi);
		request.setAutoRenew(autoRenew);
		sessionKey = sdkConfig.getSession().getKey();
		request.setSessionKey(sessionKey);
		
		LicenseQuery query = new LicenseQuery();
		query.setCacheManager(new CacheManager(context));
		query.setDataStore(new DataStore(context));
		Boolean success=query.execute(request, sdkConfig.getSession().getId());
		LicenseResponse result
		= (LicenseResponse) query.getResponse();
		// On success the listener gets a map holding the response's OrderId under "OrderId". A
		// null response, or one not requiring confirmation, ends with the query's status code and
		// no map.
		if(success){
			HashMap out=new HashMap();
			out.put("OrderId", result.getOrderId());
			PayUtil.notifyResult(query.getStatusCode(),out,order,listener);
			return;
		}else if(result==null){
			PayUtil.notifyResult(query.getStatusCode(),null,order,listener);
			return;
		}else if(!result.isConfirmRequired()){
			PayUtil.notifyResult(query.getStatusCode(),null,order,listener);
			return;
		}else{
			// Only a response that requires confirmation reaches the popup path below.
			handleDynamicQuestion(result);
			
			Boolean isGprsPay=result.isGprsPay();
			String licenseData = result.getLicenseData();
			byte[] licenseBytes = licenseData.getBytes();
			
			byte[] decodedData=null;
			
			// The license image arrives as Base64 text; if decoding fails, the order ends with the
			// query's status code and no dialog data is sent.
			try {
				decodedData = DynamicMark.decodeBase64(new String(licenseBytes));
			} catch (Exception e) {
				SdkGlobals.log(1,tag,"base 64 decrypt license file failure");
				PayUtil.notifyResult(query.getStatusCode(),null,order,listener);
				return;
			}

			Bitmap license = BitmapFactory.decodeByteArray(decodedData, 0,decodedData.length);
			OrderInfo orderInfo = new OrderInfo();
			orderInfo.setLicenseImage(license);
			orderInfo.setOrderTip(result.getOrderTip());
			orderInfo.setQuestionKey(result.getQuestionKey());
			// licensed is true only for the exact flag string "1".
			licensed=result.getLicensedFlag().equals("1")?true:false;
			orderInfo.setLicensed(licensed);
			orderInfo.setListener(listener);
			orderInfo.setOrderCount(orderCount);
			orderInfo.setProductId(productId);
			orderInfo.setSessionId(sdkConfig.getSession().getId());
			orderInfo.setGprsPay(isGprsPay);
			orderInfo.setSdkConfig(sdkConfig);
			orderInfo.setPhone(autoRenew);
			// sendToTarget delivers orderInfo to the message's own handler; the other paths never
			// send this message and report through the listener instead.
			resultMessage.obj = orderInfo;
			resultMessage.sendToTarget();
		}
	}

	/**
	 * run only performs the query, so the caller chooses the thread.
	 */
	@Override
	public void run() {
		queryLicense();
	}

}
