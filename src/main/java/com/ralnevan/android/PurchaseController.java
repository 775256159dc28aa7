/*
 * Sends in-app billing receipts to a purchase API server and handles the dialogs and callbacks
 * around that exchange. requestPurchase registers a completion callback under the order ID and
 * passes a JSON developer payload to the billing service. Later, purchaseStateChanged receives the
 * signed data and signature, fires the matching callbacks and starts a PurchaseTask. That task
 * posts the receipt over HTTP and branches on the server's status code. Each receipt is saved in
 * private shared preferences before it is sent and removed only on certain replies, so
 * checkOrphanedReceipt can offer to resend the ones left behind.
 */
package com.ralnevan.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.WindowManager;

import com.ralnevan.android.iab.BillingService;
import com.ralnevan.android.iab.RalnevanBillingService;
import com.ralnevan.android.iab.Security;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.social.common.Service;
import com.ralnevan.android.utils.MLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseController {
	private static final int CALLBACK_TIMING_EARLY = 0;
	/**
	 * Compile-time choice of when completion callbacks fire. Its value is 1 (ON_BACK_FROM_AMP), so
	 * purchaseStateChanged notifies before the server call. With 0, notifyPurchaseCompletion
	 * returns at once; with 2, notification waits for a successful server reply in onSuccess.
	 */
	private static final int CALLBACK_TIMING = PurchaseController.CALLBACK_TIMING_ON_BACK_FROM_AMP;
	private static final int CALLBACK_TIMING_ON_BACK_FROM_AMP = 1;
	private static final int CALLBACK_TIMING_ON_COMPLETE = 2;

	private static String TAG = PurchaseController.class.getSimpleName();
	private static PurchaseController sInstance = null;

	/**
	 * Creates the instance on the first call and returns that same object afterwards, so the
	 * callback map and progress dialog are shared by every caller.
	 */
	public static PurchaseController getInstance() {
		if (sInstance == null) {
			sInstance = new PurchaseController();
		}
		return sInstance;
	}

	/**
	 * Preferences file for unsent receipts: each key is a signed-data string and its value is the
	 * matching signature.
	 */
	private static String ORPHANED_PREFS_NAME = "RalnevanNativeSdkOrphanedData";

	private ProgressDialog mProgress;
	/**
	 * Callbacks keyed by order ID; registering the same order ID twice replaces the earlier
	 * callback, and onPurchaseComplete removes an entry when it fires it.
	 */
	private Map<String, Service.OnDialogComplete> mOnPurchaseCompleteMap = new HashMap<String, Service.OnDialogComplete>();

	public void requestPurchase(BillingService billing, String orderId, String productId, String type,
			String unitPrice, Service.OnDialogComplete onComplete) {

		// The payload carries the order ID under "key", which notifyPurchaseCompletion later uses
		// to look up the callback registered below.
		String payload = makeDeveloperPayload(orderId, type, unitPrice);

		// Registered before the billing request so the callback is already in the map when the
		// purchase state change comes back.
		registerOnPurchaseComplete(orderId, onComplete);

		MLog.d(TAG, "requestPurchase:" + payload);


		billing.requestPurchase(productId, payload);
	}

	/**
	 * Builds a JSON object with "key" and "unitPrice", e.g. orderId "A1" and unitPrice "120" give
	 * an object holding key A1 and unitPrice 120; if a put fails, whatever was already added is
	 * returned.
	 */
	private String makeDeveloperPayload(String orderId, String type, String unitPrice) {
		
		JSONObject json = new JSONObject();
		try {
			json.put("key", orderId);
			json.put("unitPrice", unitPrice);
		} catch (JSONException e) {
			MLog.e(TAG, "json serialize error:", e);
		}
		return json.toString();
	}

	/**
	 * Replaces any visible spinner; when there is no current activity, no dialog is created and
	 * mProgress stays null. The spinner is not cancelable, so only dismissProgressDialog removes
	 * it.
	 */
	private void showProgressDialog(String message) {
		dismissProgressDialog();
		Activity activity = ActivityStorage.getInstance().getCurrent();
		if (activity != null) {
			mProgress = new ProgressDialog(activity);
			mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgress.setMessage(message);
			mProgress.setCancelable(false);
			mProgress.show();
		}
	}

	private void dismissProgressDialog() {
		if (mProgress != null) {
			mProgress.dismiss();
			mProgress = null;
		}
	}

	/**
	 * Runs only for the Google market code; when stored receipts exist, it asks the user whether
	 * to resend them all, and a failure to show the dialog is only logged.
	 */
	public void checkOrphanedReceipt() {
		if (Platform.getInstance().getMarketCode() == Ralnevan.MarketCode.GOOGLE_ANDROID_MARKET) {
			ArrayList<OrphanedData> orphanedList = loadOrphanedDataList();
			if (!orphanedList.isEmpty()) {
				String title = "送信确认";
				String message = "处理还未完成，有订购的数据。现在立刻送信完成订购吗？";
				String yes = "送信";
				String no = "取消";
				ConfirmDialogController.YesNoOnClickListener listener = new ConfirmDialogController.YesNoOnClickListener() {
					public void onClickYes() {
						MLog.i(TAG, "Resend orphaned receipt.");
						resendOrphanedReceipt(orphanedList);
					}

					public void onClickNo() {
						MLog.i(TAG, "Resending orphaned receipt is canceled.");
					}
				};
				try {
					ConfirmDialogController.getInstance().showConfirmYesNoDialog(title, message, yes, no, listener);
				} catch (SDKException e) {
					MLog.e(TAG, "show resending dialog failed.", e);
				}
			}
		}
	}

	/**
	 * Starts one PurchaseTask per stored receipt under a single shared spinner; the first task to
	 * finish dismisses it for all of them.
	 */
	private void resendOrphanedReceipt(ArrayList<OrphanedData> orphanedList) {
		showProgressDialog("购入数据送信中...");
		for (OrphanedData orphaned : orphanedList) {
			new PurchaseTask().execute("", orphaned.signedData, orphaned.signature);
		}
	}

	/**
	 * Holds one stored receipt: isValid needs both fields, isBlank means both are null, and any
	 * other mix is treated as broken by loadOrphanedDataList.
	 */
	public static class OrphanedData {
		public String signedData = null;
		public String signature = null;

		public boolean isValid() {
			return signedData != null && signature != null;
		}

		public boolean isBlank() {
			return (signedData == null) && (signature == null);
		}
	}

	/**
	 * Uses the signed data as the key, so storing the same receipt again just overwrites its
	 * signature; commit writes synchronously and a false result is only logged.
	 */
	public void storeOrphanedData(String signedData, String signature, Context context) {
		SharedPreferences prefs = context.getSharedPreferences(ORPHANED_PREFS_NAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(signedData, signature);
		if (!editor.commit()) {
			MLog.e(TAG, "Writing orphanedData failed:" + signedData + ":" + signature);
		}
	}

	private void storeOrphanedData(String signedData, String signature) {
		storeOrphanedData(signedData, signature, ActivityStorage.getInstance().getCurrent());
	}

	/**
	 * Removes the receipt by its signed-data key so checkOrphanedReceipt will no longer offer it.
	 */
	private void clearOrphanedData(String signedData) {
		SharedPreferences prefs = ActivityStorage.getInstance().getCurrent()
				.getSharedPreferences(ORPHANED_PREFS_NAME, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(signedData);
		if (!editor.commit()) {
			MLog.e(TAG, "Clearing orphanedData failed:" + signedData);
		}
	}

	/**
	 * Rebuilds the receipt list from every key in the preferences file; entries without a
	 * signature are logged and left out of the result.
	 */
	private ArrayList<OrphanedData> loadOrphanedDataList() {
		SharedPreferences prefs = ActivityStorage.getInstance().getCurrent()
				.getSharedPreferences(ORPHANED_PREFS_NAME, Activity.MODE_PRIVATE);
		ArrayList<OrphanedData> list = new ArrayList<OrphanedData>();

		Set<String> keySet = prefs.getAll().keySet();
		for (Iterator<String> ite = keySet.iterator(); ite.hasNext();) {
			OrphanedData orphaned = new OrphanedData();
			orphaned.signedData = ite.next();
			orphaned.signature = prefs.getString(orphaned.signedData, null);
			if (orphaned.isValid()) {
				list.add(orphaned);
			} else if (orphaned.isBlank()) {
				MLog.i(TAG, "Stored orphanedData is blank");
			} else {
				MLog.e(TAG, "Stored orphanedData is broken:" + orphaned);
			}
		}
		return list;
	}

	private void registerOnPurchaseComplete(String orderId, Service.OnDialogComplete onComplete) {
		MLog.d(TAG, "OnPurchaseComplete callback registering:" + orderId);
		mOnPurchaseCompleteMap.put(orderId, onComplete);
	}

	/**
	 * Removing the entry means each order's callback runs at most once; an unknown key only logs a
	 * warning.
	 */
	private void onPurchaseComplete(String key) {
		if (mOnPurchaseCompleteMap == null) {
			MLog.w(TAG, "OnPurchaseComplete map is not initialized:" + key);
			return;
		}
		Service.OnDialogComplete onComplete = mOnPurchaseCompleteMap.remove(key);
		if (onComplete == null) {
			MLog.w(TAG, "OnPurchaseComplete callback is not registered:" + key);
			return;
		}
		MLog.d(TAG, "Call OnPurchaseComplete callback:" + key);
		onComplete.onDismiss();
	}

	/**
	 * Entries without an orderId are logged and skipped; the others are looked up by their key,
	 * which is the order ID that requestPurchase wrote into the payload.
	 */
	private void notifyPurchaseCompletion(ArrayList<Security.VerifiedPurchase> purchases) {

		if (CALLBACK_TIMING == CALLBACK_TIMING_EARLY) {
			return;
		}

		MLog.d(TAG, "notifyPurchaseCompletion:");

		for (Security.VerifiedPurchase vp : purchases) {

			if (vp.orderId != null) {

				MLog.d(TAG, "complete:" + vp.orderId);

				onPurchaseComplete(vp.key);
			} else {

				MLog.e(TAG, "There is no orderId:" + vp.toString());
			}
		}
	}

	/**
	 * Sends the notification IDs to the billing service class through an explicit intent with the
	 * confirm action, under the "notification_id" extra.
	 */
	private void confirmNotifications(int startId, String[] notifyIds) {

		Context context = ActivityStorage.getInstance().getCurrent().getApplicationContext();

		Intent intent = new Intent("com.ralnevan.android.iab.CONFIRM_NOTIFICATION");
		intent.setClass(context, RalnevanBillingService.class);
		intent.putExtra("notification_id", notifyIds);
		context.startService(intent);
	}

	/**
	 * Entry point for a purchase result. It fires callbacks if the timing calls for it, then
	 * always starts an upload task once the SDK is initialized.
	 */
	public void purchaseStateChanged(String signedData, String signature) {
		MLog.i(TAG, "purchaseStateChanged called back with data: " + signedData);

		// Returning here skips both the callbacks and the upload, so the receipt is not stored
		// either.
		if (!Ralnevan.isInitialized()) {
			MLog.i(TAG, "Ralnevan system is not ready.");
			return;
		}

		if (CALLBACK_TIMING == CALLBACK_TIMING_ON_BACK_FROM_AMP) {

			MLog.d(TAG, "send onPurchaseComplete callback");

			ArrayList<Security.VerifiedPurchase> purchases = Security.decodePurchase(signedData);

			notifyPurchaseCompletion(purchases);
		}

		// The first argument is ignored; doInBackground reads only the signed data and signature
		// at positions 1 and 2.
		new PurchaseTask().execute("", signedData, signature);

	}

	/**
	 * doInBackground stores the receipt and performs the HTTP post on a worker thread.
	 * onPostExecute then handles the reply on the UI thread and decides whether the stored receipt
	 * is cleared.
	 */
	public class PurchaseTask extends AsyncTask<String, Integer, String> {

		/**
		 * Shadows the controller's field of the same name; onPostExecute and onCancelled call the
		 * controller's dismissProgressDialog, which acts on the outer dialog.
		 */
		private ProgressDialog mProgress;

		@Override
		protected void onPreExecute() {

			Context context = ActivityStorage.getInstance().getCurrent();

			MLog.i(TAG, "sending purchase data...");

			if (context != null) {
				mProgress = new ProgressDialog(context);
				mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mProgress.setMessage("购入数据送信中...");
				mProgress.setCancelable(false);
			}
		}

		/**
		 * Set in doInBackground and read later in onPostExecute and the dialog listeners;
		 * AsyncTask makes the background writes visible on the UI thread.
		 */
		private int mStartId;
		private String mSignedData;
		private String mSignature;

		@Override
		protected String doInBackground(String... params) {


			mStartId = 0;
			mSignedData = params[1];
			mSignature = params[2];

			// Saved before any network work so that a failed or interrupted upload leaves the
			// receipt available for checkOrphanedReceipt.
			storeOrphanedData(mSignedData, mSignature);

			String postBody = createPostBody(mSignedData, mSignature);
			MLog.d(TAG, "Http request body is " + postBody);

			HttpResponse response;
			try {
				response = doSendRequest(postBody);
			} catch (ClientProtocolException e1) {
				MLog.e(TAG, "doSendRequest error", e1);
				return null;
			} catch (IOException e1) {
				MLog.e(TAG, "doSendRequest error", e1);
				return null;
			}

			// Only an HTTP 200 reply has its body read. Any other status logs the status line and
			// headers and returns null, which onPostExecute turns into the network-error dialog.
			if ((response != null) && (response.getStatusLine().getStatusCode() == 200)) {

				MLog.d(TAG, "sendPurchseRequest networking is ok.");

				String json;
				HttpEntity entity = response.getEntity();

				try {
					// The body is decoded as UTF-8; any failure here also yields null and so the
					// network-error path.
					json = EntityUtils.toString(entity, "UTF-8");
				} catch (Exception e) {
					MLog.e(TAG, "internal error", e);
					return null;
				}


				MLog.d(TAG, "Http response is " + json);

				return json;
			} else {

				// no response when the request could not be sent at all
				if (response == null) {
					MLog.e(TAG, "sendPurchseRequest network error: no response");
					return null;
				}
				StringBuffer error = new StringBuffer();
				for (Header h : response.getAllHeaders()) {
					error.append(h.getName() + ":" + h.getValue() + "\n");
				}
				MLog.e(TAG, "sendPurchseRequest network error:\n" + response.getStatusLine() + "\n" + error);
			}
			return null;
		}

		/**
		 * Combines the app ID and user ID from Platform with the receipt into a JSON body whose
		 * method is fixed to "google_checkout".
		 */
		private String createPostBody(String signedData, String signature) {

			Platform pf = Platform.getInstance();
			String applicationId = pf.getAppId();
			String userId = pf.getUserId();
			String method = "google_checkout";
			
			JSONObject json = new JSONObject();
			try {
				json.put("method", method);
				json.put("app_id", applicationId);
				json.put("user_id", userId);
				json.put("signed_data", signedData);
				json.put("signature", signature);
			} catch (JSONException e) {
				MLog.e(TAG, "json serialize error:", e);
			}

			return json.toString();
		}

		/**
		 * Builds a new client for every request. The post carries only the fixed relative path,
		 * while the host, port and scheme come from the configured IAB API URL. Returns null if
		 * that URL cannot be read, which doInBackground reports as no response.
		 */
		private HttpResponse doSendRequest(String postBody) throws ClientProtocolException, IOException {
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			final SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
			schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8"); 

			Uri.Builder builder = new Uri.Builder();
			String path = "/_api_currency_purchase";
			String contentTypeJson = "application/json";
			builder.path(path);

			DefaultHttpClient client = new DefaultHttpClient(
					new ThreadSafeClientConnManager(params, schemeRegistry), params);

			HttpPost post = new HttpPost(builder.build().toString());

			post.setHeader("Content-Type", contentTypeJson);

			String apiUrlString;
			try {
				apiUrlString = com.ralnevan.android.ServerConfig.getInstance().getIabApiUrl();
			} catch (SDKException e) {
				MLog.e(TAG, "SDK is not initialize yet", e);
				return null;
			}
			MLog.d(TAG, "IAB API URL is " + apiUrlString);

			Uri apiUrl = Uri.parse(apiUrlString);
			// When the URL has no explicit port, getPort gives -1 and the client uses the scheme's
			// default from the registry above, 80 for http or 443 for https.
			HttpHost targetHost = new HttpHost(apiUrl.getHost(), apiUrl.getPort(), apiUrl.getScheme());

			setupBasicAuthCredentialsForDevelopment(targetHost, client, post);

			StringEntity entity = new StringEntity(postBody, "UTF-8");
			entity.setContentEncoding(new BasicHeader("Content-Type", contentTypeJson));

			post.setEntity(entity);

			MLog.d(TAG, "HTTP Post is " + post);

			return client.execute(targetHost, post);
		}

		/**
		 * Reads the optional development config and adds basic-auth credentials for the target
		 * host, scoped to its host, port and the entry's realm.
		 */
		private void setupBasicAuthCredentialsForDevelopment(HttpHost targetHost, DefaultHttpClient client,
				HttpPost post) {
			JSONObject config = Ralnevan.loadDevelopmentConfig();
			if (config != null) {
				try {
					JSONArray auth = config.getJSONArray("basicAuth");
					for (int i = 0; i < auth.length(); i++) {
						JSONObject candidate = auth.getJSONObject(i);
						MLog.v(TAG, "Auth Candidate:" + candidate.optString("host"));
						String host = candidate.getString("host");
						String realm = candidate.getString("realm");
						String id = candidate.getString("id");
						String password = candidate.getString("password");
						// Exact host-name match and the first matching entry wins; a JSONException
						// from any entry, such as a missing field, ends the search with no
						// credentials set.
						if (host.equals(targetHost.getHostName())) {
							client.getCredentialsProvider().setCredentials(
									new AuthScope(targetHost.getHostName(), targetHost.getPort(), realm),
									new UsernamePasswordCredentials(id, password));
							return;
						}
					}
				} catch (JSONException e) {
				}
			}
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			MLog.v(TAG, "PurchaseTask progress:" + progress[0]);
		}

		@Override
		protected void onPostExecute(String result) {

			dismissProgressDialog();
			if (result == null) {
				onNetworkError();
				return;
			}

			JSONObject json;
			try {
				json = new JSONObject(result);
			} catch (JSONException e) {
				MLog.e(TAG, "Http response is not right json:" + result);
				onNetworkError();
				return;
			}

			// A missing or non-integer status defaults to 500, which lands in the default branch.
			// For example, a reply without a status field leads to onPurchaseError(500), and the
			// receipt stays stored.
			int status = json.optInt("status", 500);
			switch (status) {
			// Statuses 0 and 200 count as success and clear the stored receipt. Status 103 clears
			// it as invalid, while 100 and unknown codes keep it so it can be resent later.
			case 0:
				MLog.i(TAG, "This purchase data was processed successfully.");
				onSuccess();
				clearOrphanedData(mSignedData);
				break;
			case 200:
				MLog.w(TAG, "This purchase data was already processed.");
				onSuccess();
				clearOrphanedData(mSignedData);
				break;
			case 100:
				MLog.e(TAG, "This purchase request was failed.");
				onPurchaseError(status);
				break;
			case 103:
				MLog.e(TAG, "This purchase signature was invalid.");
				onPurchaseError(status);
				clearOrphanedData(mSignedData);
				MLog.e(TAG, "Illegal data was removed:"+mSignedData);
				break;
			default:
				MLog.e(TAG, "Unknown purchase api response:" + json.toString());
				onPurchaseError(status);
				break;
			}
		}

		/**
		 * With the current timing constant, the callbacks have already fired in
		 * purchaseStateChanged, so this branch runs only when the timing is set to ON_COMPLETE.
		 */
		private void onSuccess() {
			MLog.i(TAG, "Purchase finished successfully.");
			if (CALLBACK_TIMING == CALLBACK_TIMING_ON_COMPLETE) {
				MLog.d(TAG, "send onPurchaseComplete callback");

				ArrayList<Security.VerifiedPurchase> purchases = Security.decodePurchase(mSignedData);

				sendConfirmNotifications(purchases);

				notifyPurchaseCompletion(purchases);
			}
		}

		/**
		 * Collects the non-null notification IDs of the decoded purchases and sends them in one
		 * confirm request; if none are found, it only logs a warning.
		 */
		private void sendConfirmNotifications(ArrayList<Security.VerifiedPurchase> purchases) {

			MLog.d(TAG, "sendConfirmNotifications:");

			if (purchases == null || purchases.isEmpty()) {
				MLog.w(TAG, "But no purchase in the data." );
				return;
			}

			ArrayList<String> notifyList = new ArrayList<String>();
			for (Security.VerifiedPurchase vp : purchases) {

				if (vp != null && vp.notificationId != null) {

					notifyList.add(vp.notificationId);

					MLog.d(TAG, "verified purchase:" + vp.notificationId);
				}
			}
			if (!notifyList.isEmpty()) {
				String[] notifyIds = notifyList.toArray(new String[notifyList.size()]);
				confirmNotifications(mStartId, notifyIds);
			} else {

				MLog.w(TAG, "no valid purchase in signedData:" + mSignedData);
			}
		}

		/**
		 * The stored receipt is kept. Retry goes back through purchaseStateChanged, which starts a
		 * fresh task; callbacks already removed there only log a warning. Cancel shows a second,
		 * informational dialog.
		 */
		private void onNetworkError() {

			MLog.e(TAG, "network error:" + mSignedData);

			final Context context = ActivityStorage.getInstance().getCurrent();
			if (context != null) {

				DialogInterface.OnClickListener onClickRetry = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						MLog.d(TAG, "network error:retry.");
						purchaseStateChanged(mSignedData, mSignature);
					}
				};

				DialogInterface.OnClickListener onClickCancel = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						MLog.d(TAG, "network error:cancel.");
						String message = "购入数据无法送信。如需要再次送信，请确认网络连接后再次按购买按钮。";
						try {
							// Built on the same captured context as the first dialog; if that
							// window is gone, show throws BadTokenException, which is caught and
							// logged.
							final AlertDialog cancelDialog = new AlertDialog.Builder(context).create();
							DialogInterface.OnClickListener onClickOk = new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									cancelDialog.dismiss();

								}
							};
							cancelDialog.setTitle("网络错误");
							cancelDialog.setMessage(message);
							cancelDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", onClickOk); 
							cancelDialog.setCancelable(false);
							cancelDialog.show();
						} catch (WindowManager.BadTokenException e) {
							MLog.w(TAG, "cannot show AlertDialog: is your activity running?\n" + message, e);
						}
					}
				};

				String message = "购入数据无法送信。请确认网络后再试。";
				try {
					new AlertDialog.Builder(context).setTitle("网络错误").setMessage(message)
							.setPositiveButton("再试", onClickRetry).setNegativeButton("取消", onClickCancel)
							.setCancelable(false).show();
				} catch (WindowManager.BadTokenException e) {
					MLog.w(TAG, "cannot show AlertDialog: is your activity running?\n" + message, e);
				}
			}
		}

		/**
		 * Shows a cancelable error dialog containing the status code whenever a current activity
		 * exists; whether the receipt was cleared is decided by the caller in onPostExecute.
		 */
		private void onPurchaseError(int errorCode) {

			MLog.e(TAG, "purchase error:" + errorCode+":"+mSignedData);

			ArrayList<Security.VerifiedPurchase> purchases = Security.decodePurchase(mSignedData);

			final Context context = ActivityStorage.getInstance().getCurrent();
			if (context != null) {

				String message = "购入信息不正确，已经购买完成。\n(" + errorCode + ")";
				try {
					DialogInterface.OnClickListener onClickOk = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							MLog.w(TAG, "invalid purchase data or already processed");

						}
					};
					new AlertDialog.Builder(context).setTitle("购买错误").setMessage(message)
							.setPositiveButton("OK", onClickOk).setCancelable(true).show();
				} catch (WindowManager.BadTokenException e) {
					MLog.w(TAG, "cannot show AlertDialog: is your activity running?\n" + message, e);
				}
			}
		}

		/**
		 * Called instead of onPostExecute when the task is cancelled, so the shared spinner is
		 * still dismissed and the stored receipt remains.
		 */
		@Override
		protected void onCancelled() {
			MLog.v(TAG, "PurchaseTask cancelled.");
			dismissProgressDialog();
		}
	}

}
