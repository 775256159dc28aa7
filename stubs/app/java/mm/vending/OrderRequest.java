// Stand-in for mm.vending.OrderRequest of China Mobile's MM in-app billing SDK (closed vendor
// jar): one order or licence query as Purchase builds it and PurchaseThread reads it.
package mm.vending;

import android.content.Context;

import com.aspire.vending.config.SdkConfig;
import com.aspire.vending.net.BaseRequest;

public class OrderRequest extends BaseRequest {

	private final boolean licenseOnly;
	private final int orderCount;
	private final OnPurchaseListener listener;
	private Purchase purchase;
	private SdkConfig sdkConfig;
	private Boolean autoRenew = true;

	public OrderRequest(String productId, boolean licenseOnly, int orderCount, OnPurchaseListener listener) {
		setProductId(productId);
		this.licenseOnly = licenseOnly;
		this.orderCount = orderCount;
		this.listener = listener;
	}

	/** true for checkLicense: the result goes to onQueryFinish instead of onBillingFinish. */
	public boolean isLicenseOnly() {
		return licenseOnly;
	}

	public int getOrderCount() {
		return orderCount;
	}

	public OnPurchaseListener getListener() {
		return listener;
	}

	public void setPurchase(Purchase purchase) {
		this.purchase = purchase;
	}

	public SdkConfig getSdkConfig() {
		return sdkConfig;
	}

	public void setSdkConfig(SdkConfig sdkConfig) {
		this.sdkConfig = sdkConfig;
	}

	public Boolean getAutoRenew() {
		return autoRenew;
	}

	/** The merchant is the app: its MM app id and key. */
	public String getMerchantId() {
		return getAppId();
	}

	public String getMerchantKey() {
		return getAppKey();
	}

	public Context getContext() {
		return getActivity();
	}

	/** The subscriber identity sent with a licence query; null when the SIM is not identified. */
	public String getExtData() {
		return getUniqueId();
	}
}
