/*
 * Runs a one-shot payment screen on top of the mm.vending Purchase SDK. onCreate reads the app
 * credentials and the per-amount pay codes from an XML resource, builds a Purchase, shows a
 * progress dialog, starts SDK init and reads the order extras from the launching Intent. SDK
 * callbacks arrive on the anonymous OnPurchaseListener, which only posts message codes to the
 * main-thread Handler; a successful init posts MSG_EVENT_PURCHASE, which leads to purchase(),
 * purchaseItems() and checkAndOrder. Result messages show a dialog whose OK button finishes the
 * activity, and msgMap turns each SDK status code into the text shown.
 */
package com.sydelix.mmpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.ralnevan.android.cn.RalnevanResource;
import com.ralnevan.android.utils.MLog;

import java.io.IOException;
import java.util.HashMap;

import mm.vending.OnPurchaseListener;
import mm.vending.Purchase;

import org.xmlpull.v1.XmlPullParserException;

public class MMPayActivity extends Activity {
	
	private final static String TAG = "MMPayActivity";

	public static final int MSG_S = 10;//信息提示
	
	/**
	 * When the Handler receives this code it passes it to setResult, so the calling activity gets
	 * result code 9.
	 */
	public static final int MSG_PAYSUCCESS = 9;//支付成功
	public static final int MSG_FINISH_ACTIVITY = 11;

	/**
	 * Posted by onInitFinish after a successful init and handled by calling purchase(). It shares
	 * one switch with the private event codes 1 to 8 and the other public codes, so every value
	 * must stay distinct.
	 */
	public static final int MSG_EVENT_PURCHASE = 12;
	

	/**
	 * Maps the amount string from the Intent ("1", "2", "5", "10", "15") to the pay code read from
	 * XML. It is static, so each onCreate overwrites the five entries with the codes just read.
	 */
	private static final HashMap<String, String> ITEMS_PAYCODE = new HashMap<String, String>();
	private String itemPaycode1;
	private String itemPaycode2;
	private String itemPaycode5;
	private String itemPaycode10;
	private String itemPaycode15;

	/**
	 * Order data from the Intent extras. onum becomes the order count, amount selects the pay
	 * code, orderid goes to MMPayOrderResultHelper, and payrandId is only checked for null in
	 * purchase().
	 */
	private String onum;
	private String amount;
	private String orderid;
	private String payrandId;

	private String appid;
	private String appkey;

	private Purchase purchase;
	/**
	 * Passed as the last argument of the Purchase constructor.
	 */
	private Boolean cacheLicense = true;

	/**
	 * Keyed by OnPurchaseListener.StatusCode. A code with no entry looks up as null, and string
	 * concatenation then shows it as "null".
	 */
	private HashMap<Object, String> msgMap = new HashMap<Object, String>();
	
	/**
	 * Private event codes carried in Message.what from the listener to the Handler switch.
	 */
	private static final int MSG_EVENT_ENABLE_UNSUBSCRIBE = 1;
	private static final int MSG_EVENT_CHECK_FINISHED = 2;
	private static final int MSG_EVENT_ENABLE_UNSUBSCRIBEOK = 3;
	
	private static final int MSG_EVENT_BEFORE_APPLY = 4;
	private static final int MSG_EVENT_AFTER_APPLY = 5;
	private static final int MSG_EVENT_AFTER_DOWNLOAD = 6;
	private static final int MSG_EVENT_BEFORE_DOWNLOAD = 7;
	private static final int MSG_EVENT_INIT_FINISHED = 8;
	
	/**
	 * Compared with 1 and 4 in the listener callbacks. purchaseItems sets it to 3, and the Handler
	 * resets it to 0 after every message. Traced for an order: it is 3 after checkAndOrder, and
	 * any progress event resets it to 0; neither value is 1, so a billing success goes out as
	 * MSG_EVENT_CHECK_FINISHED.
	 */
	private int currentReq  = 0;
	
	/**
	 * Resource lookups such as R.xml.get("alliance") and R.layout.get("mm_layout") go through this
	 * object by name, not through a generated R class.
	 */
	private RalnevanResource R;
	
	private final String nomalText = "请稍后...";
	private final String initText = "正在初始化,请稍后...";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before initPayInfo and any dialog, because both resolve their resources
		// through it.
		R = RalnevanResource.getInstance();

		CookieSyncManager.createInstance(this);

		// The message table is filled before purchase.init, so every listener callback can already
		// look codes up.
		initMsgs();
		initPayInfo();
		Log.i("paydbg", "paydbg****appid: " + appid);
		// appid and appkey come from initPayInfo, so that call has to come before this
		// constructor.
		purchase = new Purchase(this, appid, appkey, cacheLicense);
		purchase.setTimeout(10000, 10000);
		showProgressDialog(initText);//显示正在初始化的dialog
		// purchase() is reached only through a Handler message, and that message is queued on the
		// main looper. It cannot run until onCreate returns, so the pay codes and extras set below
		// are already in place.
		purchase.init(listener);//初始化后才能购买计费点!

		ITEMS_PAYCODE.put("1", itemPaycode1);
		ITEMS_PAYCODE.put("2", itemPaycode2);
		ITEMS_PAYCODE.put("5", itemPaycode5);
		ITEMS_PAYCODE.put("10", itemPaycode10);
		ITEMS_PAYCODE.put("15", itemPaycode15);
		
		// Without extras the activity finishes at once. The order fields then stay null, and
		// purchase() would finish as well.
		Bundle bundle = this.getIntent().getExtras();

		if (bundle != null) {
			onum = bundle.getString("onum");
			amount = bundle.getString("amount");
			orderid = bundle.getString("orderid");
			payrandId = bundle.getString("payrandid");
		}else {
			finish();
		}
	}
	
	/**
	 * Proceeds only when amount, orderid and payrandId are all present. onum may be null, in which
	 * case the order count falls back to 0.
	 */
	private void purchase() {
		if (amount != null && orderid != null && payrandId != null) {
			purchaseItems();
		}else {
			finish();
		}
	}

	/**
	 * Walks the XML events until the first <pay> start tag, copies its attributes and stops. An
	 * absent attribute reads as null. On XmlPullParserException or IOException the loop ends
	 * silently, and the fields keep the values read so far, which is null if the tag was not
	 * reached.
	 */
	public void initPayInfo() {
		XmlResourceParser xmlResParser = getResources().getXml(R.xml.get("alliance"));
		try {
			// The parser starts at START_DOCUMENT, so the first loop test succeeds and next()
			// advances through the events.
			while (xmlResParser.getEventType() != XmlResourceParser.END_DOCUMENT) {
				// All seven attributes are read together before the break, so they are either all
				// set from one tag or all left as they were.
				if (xmlResParser.getEventType() == XmlResourceParser.START_TAG && xmlResParser.getName().equals("pay")) {
					appid = xmlResParser.getAttributeValue(null, "appid");
					appkey = xmlResParser.getAttributeValue(null, "appkey");
					itemPaycode1 = xmlResParser.getAttributeValue(null, "itemPaycode1");
					itemPaycode2 = xmlResParser.getAttributeValue(null, "itemPaycode2");
					itemPaycode5 = xmlResParser.getAttributeValue(null, "itemPaycode5");
					itemPaycode10 = xmlResParser.getAttributeValue(null, "itemPaycode10");
					itemPaycode15 = xmlResParser.getAttributeValue(null, "itemPaycode15");
					break;
				}
				xmlResParser.next();
			}
		} catch (XmlPullParserException ex) {
            
		} catch (IOException ex) {
            
		}

		MLog.i(TAG,"@appid:"+appid);
		MLog.i(TAG,"@itemPaycode1:"+itemPaycode1);
		MLog.i(TAG,"@itemPaycode2:"+itemPaycode2);
		MLog.i(TAG,"@itemPaycode5:"+itemPaycode5);
		MLog.i(TAG,"@itemPaycode10:"+itemPaycode10);
		MLog.i(TAG,"@itemPaycode15:"+itemPaycode15);
	}
	
	/**
	 * One dialog is shared by init, ordering and the SDK progress events. The Handler sets it to
	 * null after dismissing it, so the next showProgressDialog builds a fresh one.
	 */
	private ProgressDialog mProgressDialog = null;

	// 显示提示框
	private void showProgressDialog(String nomalText) {
		// Builds the dialog with the inflated mm_layout view only when none exists; otherwise the
		// existing instance is reused.
		if(mProgressDialog == null) {   			
			mProgressDialog = new ProgressDialog(MMPayActivity.this);
			mProgressDialog.setIndeterminate(true);
			
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.get("mm_layout"),
			                               null);

			mProgressDialog.setView(layout);
			mProgressDialog.setMessage("请稍后.....");
		}
		
		// Several SDK events may ask for the dialog in a row; the isShowing check keeps it from
		// being shown twice.
		if (!mProgressDialog.isShowing())	        
	       mProgressDialog.show();
	}

	// 消费
	private void purchaseItems() {
		// Parses the order count from onum. onum "3" gives 3; null or "abc" throws inside the try
		// and leaves count at 0, which is passed to checkAndOrder.
		int count = 0;
		try {
			count = Integer.parseInt(onum) ;
			
			}catch (Exception e) {
			}
		// An amount of "5" selects itemPaycode5. An amount outside the five keys, or a key whose
		// XML attribute was missing, gives null: a toast is shown and no order is placed.
		String sPayCode = ITEMS_PAYCODE.get(amount) ;
		if (sPayCode == null) {
			MLog.e("@", "@paycode is null");
			Toast.makeText(this, "系统内部错误!", Toast.LENGTH_SHORT).show();
			return;
		} else {
			showProgressDialog(nomalText);
			purchase.checkAndOrder(sPayCode, count, listener);
			// Set after checkAndOrder returns. A Handler message handled before this point resets
			// the value to 0 and is then overwritten here.
			currentReq = 3;
		}
	}

	/***************************************************************************
	 * 对话框的显示方法
	 */
	private void showDialog(Context context, final String msg) {
		// Shows a result message with a single OK button. OK dismisses the dialog and finishes the
		// activity, so every dialog built here ends the payment screen.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.get("icon"));		
		builder.setTitle("信息");
		builder.setMessage(msg == null ? "Undefined error" : msg);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				MLog.i("dlgdbg", "msg==" + msg);
				MMPayActivity.this.finish();
			}
		});
		builder.show();
	}

	private void initMsgs() {
		msgMap.put(OnPurchaseListener.StatusCode.COPYRIGHT_VALIDATE_FAIL,
				new String("版权声明下载失败,版权声明校验失败"));

		msgMap.put(OnPurchaseListener.StatusCode.COPYRIGHT_PARSE_FAIL,
				new String("版权声明下载失败,版权声明解析失败"));

		msgMap.put(OnPurchaseListener.StatusCode.COPYRIGHT_NETWORK_FAIL,
				new String("版权声明下载失败,版权检查网络异常"));

		msgMap.put(OnPurchaseListener.StatusCode.COPYRIGHT_NOT_FOUND,
				new String("版权声明下载失败,无法获得版权声明"));

		msgMap.put(OnPurchaseListener.StatusCode.COPYRIGHT_LOCAL_LOADFAILED,
				new String("版权声明下载失败,本地版权文件读取失败"));

		msgMap.put(OnPurchaseListener.StatusCode.COPYRIGHT_LOCAL_VALIDATE,
				new String("版权声明下载失败,本地版权文件无效"));

		msgMap.put(OnPurchaseListener.StatusCode.AUTH_SUCCEED,
				new String("授权验证通过(该业务已订购)"));

		msgMap.put(OnPurchaseListener.StatusCode.AUTH_NOT_DOWNLOAD,
				new String("您使用的程序不是移动应用商场下载的正式版本，请登录移动应用商场http://mm.10086.cn/，或使用MM客户端下载"));

		msgMap.put(OnPurchaseListener.StatusCode.AUTH_VALIDATE_FAIL,
				new String("鉴权失败,授权信息校验失败"));

		msgMap.put(OnPurchaseListener.StatusCode.AUTH_PARSE_FAIL,
				new String("鉴权失败,授权信息解析失败"));

		msgMap.put(OnPurchaseListener.StatusCode.AUTH_NETWORK_FAIL,
				new String("网络错误,网络无连接"));

		msgMap.put(OnPurchaseListener.StatusCode.AUTH_NOT_FOUND,
				new String("尚未该订购业务"));

		msgMap.put(OnPurchaseListener.StatusCode.AUTH_FORBIDDEN,
				new String("鉴权失败,该业务已禁止订购"));

		msgMap.put(OnPurchaseListener.StatusCode.AUTH_FROZEN,
				new String("鉴权失败,订购关系已暂停"));

		msgMap.put(OnPurchaseListener.StatusCode.AUTH_PAYCODE_ERROR,
				new String("鉴权失败,计费点不存在"));

		msgMap.put(OnPurchaseListener.StatusCode.AUTH_NO_AUTHORIZATION,
				new String("鉴权失败,该能力未被授权"));

		msgMap.put(OnPurchaseListener.StatusCode.AUTH_CSSP_BUSY,
				new String("鉴权失败,系统忙，请稍候再试"));

		msgMap.put(OnPurchaseListener.StatusCode.AUTH_OTHER_ERROR,
				new String("鉴权失败,系统内部错误"));

		msgMap.put(OnPurchaseListener.StatusCode.AUTH_INVALID_USER,
				new String("鉴权失败,用户身份验证失败, 请重试"));

		msgMap.put(OnPurchaseListener.StatusCode.AUTH_INVALID_APP,
				new String("鉴权失败,应用身份验证失败"));

		msgMap.put(OnPurchaseListener.StatusCode.AUTH_LICENSE_ERROR,
				new String("鉴权失败,授权文件制作失败"));

		msgMap.put(OnPurchaseListener.StatusCode.AUTH_INVALID_SIGN,
				new String("鉴权失败,数字签名错误"));

		msgMap.put(OnPurchaseListener.StatusCode.AUTH_NO_ABILITY,
				new String("鉴权失败,能力不存在"));

		msgMap.put(OnPurchaseListener.StatusCode.AUTH_NO_APP,
				new String("鉴权失败,应用不存在"));

		msgMap.put(OnPurchaseListener.StatusCode.AUTH_TIME_LIMIT,
				new String("计费点尚在订购保护期内，请稍候再订购"));

		msgMap.put(OnPurchaseListener.StatusCode.AUTH_UNDEFINED_ERROR,
				new String("鉴权失败,未定义错误"));

		msgMap.put(OnPurchaseListener.StatusCode.AUTH_SDK_ERROR,
				new String("鉴权失败,SDK内部错误"));

		msgMap.put(OnPurchaseListener.StatusCode.AUTH_NO_BUSINESS,
				new String("鉴权失败,业务不存在"));

		msgMap.put(OnPurchaseListener.StatusCode.AUTH_INVALID_ORDERCOUNT,
				new String("订购个数超出限制"));

		msgMap.put(OnPurchaseListener.StatusCode.AUTH_FORBID_ORDER,
				new String("非常抱歉,目前尚不能订购该业务"));

		msgMap.put(OnPurchaseListener.StatusCode.AUTH_INVALID_SIDSIGN,
				new String("鉴权失败,sid签名生成出错！"));

		msgMap.put(
				OnPurchaseListener.StatusCode.AUTH_STATICMARK_VERIFY_FAILED,
				new String("此应用未被认证,静态指纹校验错误"));
		msgMap.put(OnPurchaseListener.StatusCode.AUTH_NO_DYQUESTION,
				new String("服务器端不存在此应用挑战问题，请稍后"));
		msgMap.put(OnPurchaseListener.StatusCode.ENV_NOT_CMCC,
				new String("非移动用户，不能使用该业务"));
		msgMap.put(OnPurchaseListener.StatusCode.ENV_NO_SIM,
				new String("安全凭证初始化失败，可能没有SIM卡"));
		msgMap.put(OnPurchaseListener.StatusCode.ENV_NETWORK_FAIL,
				new String("设备网络无连接"));
		msgMap.put(OnPurchaseListener.StatusCode.ENV_INIT_RUNNING,
				new String("SDK正在初始化 ,请稍后再试"));
		msgMap.put(OnPurchaseListener.StatusCode.ENV_NOTSUPPORT_PAD,
				new String("非常抱歉 ,此版本SDK暂不支持无3G模组的平板电脑"));
		msgMap.put(OnPurchaseListener.StatusCode.SUBSCRIBER_IDENTIFY_TIMEOUT,
				new String("用户身份识别超时(请检查网络连接)"));
		msgMap.put(OnPurchaseListener.StatusCode.BILL_SUCCEED,
				new String("订购成功"));
		msgMap.put(OnPurchaseListener.StatusCode.BILL_PARSE_FAIL,
				new String("订购失败,订购结果解析失败"));
		msgMap.put(OnPurchaseListener.StatusCode.BILL_NETWORK_FAIL, new String(
				"订购失败,订购请求网络错误"));
		msgMap.put(OnPurchaseListener.StatusCode.BILL_INTERNAL_FAIL, new String(
				"订购失败,订购系统内部错误"));
		msgMap.put(OnPurchaseListener.StatusCode.BILL_PW_FAIL, new String(
				"订购失败,支付密码错误"));
		msgMap.put(OnPurchaseListener.StatusCode.BILL_INVALID_SESSION,
				new String("订购失败,当前会话无效(超过重试次数)"));
		msgMap.put(OnPurchaseListener.StatusCode.BILL_CSSP_BUSY, new String(
				"订购失败,系统忙，请稍候再试"));
		msgMap.put(OnPurchaseListener.StatusCode.BILL_INVALID_APP, new String(
				"订购失败,应用身份验证失败"));
		msgMap.put(OnPurchaseListener.StatusCode.BILL_LICENSE_ERROR,
				new String("订购失败,制作授权文件错误"));
		msgMap.put(OnPurchaseListener.StatusCode.BILL_INVALID_SIGN, new String(
				"订购失败,数字签名不正确"));
		msgMap.put(OnPurchaseListener.StatusCode.BILL_NO_ABILITY, new String(
				"订购失败,请求能力不存在"));
		msgMap.put(OnPurchaseListener.StatusCode.BILL_NO_APP, new String(
				"订购失败,应用不存在"));
		msgMap.put(OnPurchaseListener.StatusCode.BILL_NO_BUSINESS, new String(
				"订购失败,业务不存在"));
		msgMap.put(OnPurchaseListener.StatusCode.BILL_UNDEFINED_ERROR,
				new String("订购失败,未定义错误"));
		msgMap.put(OnPurchaseListener.StatusCode.BILL_SDK_ERROR, new String(
				"订购失败,SDK内部错误"));
		msgMap.put(OnPurchaseListener.StatusCode.BILL_INVALID_USER, new String(
				"订购失败,身份验证失败, 请重试"));
		msgMap.put(OnPurchaseListener.StatusCode.BILL_INVALID_LICENSE,
				new String("订购失败,返回的授权文件无效"));
		msgMap.put(OnPurchaseListener.StatusCode.BILL_CANCEL_FAIL, new String(
				"订购已取消"));
		msgMap.put(OnPurchaseListener.StatusCode.BILL_INVALID_SIDSIGN,
				new String("订购失败,sid签名生成出错！"));
		msgMap.put(OnPurchaseListener.StatusCode.BILL_DYMARK_CREATE_ERROR,
				new String("订购失败,应用动态指纹获取失败！"));
		msgMap.put(OnPurchaseListener.StatusCode.BILL_SMSCODE_ERROR, new String(
				"订购失败,短信验证码输入错误"));
		msgMap.put(OnPurchaseListener.StatusCode.BILL_DYMARK_ERROR, new String(
				"订购失败,动态指纹回答错误！"));
		msgMap.put(OnPurchaseListener.StatusCode.UNSUB_SUCCEED, new String(
				"退订成功"));
		msgMap.put(OnPurchaseListener.StatusCode.UNSUB_NOT_FOUND, new String(
				"退订失败,该业务未订购"));
		msgMap.put(OnPurchaseListener.StatusCode.UNSUB_INTERNAL_ERROR,
				new String("退订失败,系统内部错误"));
		msgMap.put(OnPurchaseListener.StatusCode.UNSUB_PARSE_FAIL, new String(
				"退订失败,解析错误"));
		msgMap.put(OnPurchaseListener.StatusCode.UNSUB_SDK_ERROR, new String(
				"退订失败,SDK内部错误"));
		msgMap.put(OnPurchaseListener.StatusCode.UNSUB_NETWORK_FAIL,
				new String("退订失败,网络连接错误"));
		msgMap.put(OnPurchaseListener.StatusCode.UNSUB_NO_ABILITY, new String(
				"退订失败,请求能力不存在"));
		msgMap.put(OnPurchaseListener.StatusCode.UNSUB_NO_APP, new String(
				"退订失败,应用不存在"));
		msgMap.put(OnPurchaseListener.StatusCode.UNSUB_NO_AUTHORIZATION,
				new String("退订失败,该业务无法退订"));
		msgMap.put(OnPurchaseListener.StatusCode.UNSUB_FORBIDDEN, new String(
				"退订失败,该业务无法退订"));
		msgMap.put(OnPurchaseListener.StatusCode.UNSUB_CSSP_BUSY, new String(
				"退订失败,能力服务忙"));
		msgMap.put(OnPurchaseListener.StatusCode.UNSUB_FROZEN, new String(
				"退订失败,用户已订购，但订购关系暂停"));
		msgMap.put(OnPurchaseListener.StatusCode.UNSUB_PAYCODE_ERROR,
				new String("退订失败,计费点代码错误或不存在"));
		msgMap.put(OnPurchaseListener.StatusCode.UNSUB_LICENSE_ERROR, new String(
				"退订失败,数字签名不正确"));
		msgMap.put(OnPurchaseListener.StatusCode.UNSUB_INVALID_USER, new String(
				"退订失败,用户身份验证失败"));
		msgMap.put(OnPurchaseListener.StatusCode.QUERY_CSSP_BUSY, new String(
				"查询失败,系统忙，请稍候再试"));
		msgMap.put(OnPurchaseListener.StatusCode.QUERY_FROZEN, new String(
				"查询失败,订购关系已暂停"));
		msgMap.put(OnPurchaseListener.StatusCode.QUERY_INVALID_SIGN, new String(
				"查询失败,数字签名不正确"));
		msgMap.put(OnPurchaseListener.StatusCode.QUERY_INVALID_USER, new String(
				"查询失败,身份验证失败, 请重试"));
		msgMap.put(OnPurchaseListener.StatusCode.QUERY_LICENSE_ERROR,
				new String("查询失败,制作授权文件错误"));
		msgMap.put(OnPurchaseListener.StatusCode.QUERY_NO_ABILITY, new String(
				"查询失败：请求能力不存在"));
		msgMap.put(OnPurchaseListener.StatusCode.QUERY_NO_APP,
				new String("查询失败,应用不存在"));
		msgMap.put(OnPurchaseListener.StatusCode.QUERY_NO_AUTHORIZATION,
				new String("查询失败,没有授权调用该能力"));
		msgMap.put(OnPurchaseListener.StatusCode.QUERY_OTHER_ERROR, new String(
				"查询失败,系统内部错误"));
		msgMap.put(OnPurchaseListener.StatusCode.QUERY_PAYCODE_ERROR,
				new String("查询失败,计费点不存在"));
		msgMap.put(OnPurchaseListener.StatusCode.QUERY_NOT_FOUND, new String(
				"用户未订购该业务"));
		msgMap.put(OnPurchaseListener.StatusCode.AUTH_FORBID_CHECK_CERT,
				new String("软件错误,系统禁止客户端多个线程同时申请安全凭证！！！"));
		msgMap.put(OnPurchaseListener.StatusCode.QUERY_NETWORK_FAIL, new String(
				"查询失败,网络连接错误"));
		msgMap.put(OnPurchaseListener.StatusCode.QUERY_INVALID_SIDSIGN,
				new String("查询失败,sid签名生成出错！"));
		msgMap.put(OnPurchaseListener.StatusCode.CERT_IMSI_ERR, new String(
				"安全凭证申请失败,您一天不能连续申请50次身份凭证"));
		msgMap.put(OnPurchaseListener.StatusCode.CERT_NETWORK_FAIL, new String(
				"安全凭证申请失败,网络连接失败"));
		msgMap.put(OnPurchaseListener.StatusCode.CERT_PKI_ERR, new String(
				"安全凭证申请失败,生成PKI密钥对失败"));
		msgMap.put(OnPurchaseListener.StatusCode.CERT_PUBKEY_ERR, new String(
				"安全凭证申请失败,获取公约失败"));
		msgMap.put(OnPurchaseListener.StatusCode.CERT_SMS_ERR, new String(
				"安全凭证申请失败,短信未到达"));
		msgMap.put(OnPurchaseListener.StatusCode.CETRT_SID_ERR, new String(
				"安全凭证申请失败,生成SID失败"));
		msgMap.put(OnPurchaseListener.StatusCode.CERT_REQUEST_CANCEL,
				new String("安全凭证申请取消，请下次再申请"));
		msgMap.put(OnPurchaseListener.StatusCode.CERT_IMEI_ERR,
				new String("SDK初始化失败，无法获取IMEI值"));
		msgMap.put(OnPurchaseListener.StatusCode.CERT_APP_ERR, new String(
				"SDK初始化失败，获取App路径失败"));
		msgMap.put(OnPurchaseListener.StatusCode.CERT_CONFIG_ERR,
				new String("SDK初始化失败，读配置文件信息失败"));
		msgMap.put(OnPurchaseListener.StatusCode.CERT_VALUE_ERR, new String(
				"SDK初始化失败，传初始化值失败"));
		msgMap.put(OnPurchaseListener.StatusCode.CERT_ORTHER_ERR, new String(
				"SDK初始化失败，未知错误"));
		msgMap.put(OnPurchaseListener.StatusCode.CERT_EXCEPTION, new String(
				"用户身份无法识别(申请安全凭证失败)"));
		msgMap.put(OnPurchaseListener.StatusCode.CERT_SUCCEED, new String(
				"安全凭证申请成功!"));
		msgMap.put(OnPurchaseListener.StatusCode.CERT_INIT_SUCCEED, new String(
				"SDK初始化成功!"));
		msgMap.put(OnPurchaseListener.StatusCode.CHANNEL_SUCCESS, new String(
				"渠道ID读取正确!"));
		msgMap.put(OnPurchaseListener.StatusCode.CHANNEL_ERROR, new String(
				"渠道ID读取异常，请确认您所下载程序是从正确渠道下载！"));
	}
	
	

	/**
	 * Each callback only logs and posts messages to the Handler, so all dialog work runs on the
	 * main thread whatever thread the SDK calls from.
	 */
	OnPurchaseListener listener = new OnPurchaseListener() {
		@Override
		public void onAfterApply() {
			handler.obtainMessage(MSG_EVENT_AFTER_APPLY).sendToTarget();
		}

		@Override
		public void onAfterDownload() {
			handler.obtainMessage(MSG_EVENT_AFTER_DOWNLOAD).sendToTarget();
		}

		@Override
		public void onBeforeApply() {
			handler.obtainMessage(MSG_EVENT_BEFORE_APPLY).sendToTarget();
		}

		@Override
		public void onBeforeDownload() {
			handler.obtainMessage(MSG_EVENT_BEFORE_DOWNLOAD).sendToTarget();
		}

		// Returns early once the activity is finishing. BILL_SUCCEED and AUTH_SUCCEED with a
		// result map show the SDK OrderId. Any other code, including AUTH_SUCCEED with a null map,
		// shows the msgMap text; for example, AUTH_SUCCEED with null arg1 shows
		// "订购结果：授权验证通过(该业务已订购)".
		@Override
		public void onBillingFinish(OnPurchaseListener.StatusCode code,
				HashMap arg1) {
			MLog.d("MMPayActivity", "billing finish, status code = "
					+ code.name());
			Message msg;
			if (MMPayActivity.this.isFinishing()) {
				return;
			}
			if (code.equals(OnPurchaseListener.StatusCode.BILL_SUCCEED)) {
				// Only the BILL_SUCCEED path starts MMPayOrderResultHelper. It gets the orderid
				// from the Intent rather than the SDK's OrderId, and the same Handler, so any
				// messages it posts go through the switch below.
				MMPayOrderResultHelper helper = new MMPayOrderResultHelper(MMPayActivity.this, handler, orderid) ;
				helper.doMMPay() ;
				String orderId = (String) arg1.get("OrderId");
				// Both branches post the same text. Only the message code differs, and the Handler
				// handles both codes the same way.
				if (currentReq == MSG_EVENT_ENABLE_UNSUBSCRIBE) {
					msg = handler.obtainMessage(MSG_EVENT_ENABLE_UNSUBSCRIBE);
					msg.obj = new String("订购结果：订购成功 ,订单号为：" + orderId);
					msg.sendToTarget();
				} else {
					msg = handler.obtainMessage(MSG_EVENT_CHECK_FINISHED);
					msg.obj = new String("订购结果：订购成功 ,订单号为：" + orderId);
					msg.sendToTarget();
				}
			} else if (arg1 != null
					&& code.equals(OnPurchaseListener.StatusCode.AUTH_SUCCEED)) {
				String orderId = (String) arg1.get("OrderId");
				if (currentReq == MSG_EVENT_ENABLE_UNSUBSCRIBE) {
					msg = handler.obtainMessage(MSG_EVENT_ENABLE_UNSUBSCRIBE);
					msg.obj = new String("订购结果：订购成功 ,订单号为：" + orderId);
					msg.sendToTarget();
				} else {
					msg = handler.obtainMessage(MSG_EVENT_CHECK_FINISHED);
					msg.obj = new String("订购结果：订购成功 ,订单号为：" + orderId);
					msg.sendToTarget();
				}
			} else {
				msg = handler.obtainMessage(MSG_EVENT_CHECK_FINISHED);
				msg.obj = new String("订购结果："
						+ (String) msgMap.get(code));
				msg.sendToTarget();
			}
		}

		// Returns early once the activity is finishing. QUERY_SUCCEED shows the OrderId from the
		// result map; every other code shows "查询结果：" followed by its msgMap text.
		@Override
		public void onQueryFinish(OnPurchaseListener.StatusCode code,
				HashMap arg1) {
			MLog.d("MMPayActivity", "license finish, status code = "
					+ code.name());
			Message msg;
			if (MMPayActivity.this.isFinishing()) {
				return;
			}
			if (code.equals(OnPurchaseListener.StatusCode.QUERY_SUCCEED)) {
				String orderId = (String) arg1.get("OrderId");
				if (currentReq == MSG_EVENT_ENABLE_UNSUBSCRIBE) {
					msg = handler.obtainMessage(MSG_EVENT_ENABLE_UNSUBSCRIBE);
					msg.obj = new String("查询成功(业务已订购)，OrderID：" + orderId);
					msg.sendToTarget();
				} else {
					msg = handler.obtainMessage(MSG_EVENT_CHECK_FINISHED);
					msg.obj = new String("查询成功(业务已订购)，OrderID：" + orderId);
					msg.sendToTarget();
				}
			} else {
				msg = handler.obtainMessage(MSG_EVENT_CHECK_FINISHED);
				msg.obj = new String("查询结果："
						+ (String) msgMap.get(code));
				msg.sendToTarget();
			}
		}

		// UNSUB_SUCCEED and UNSUB_NOT_FOUND post a message only while currentReq is 4, and
		// otherwise post nothing. Every other code posts MSG_EVENT_CHECK_FINISHED with its msgMap
		// text.
		@Override
		public void onUnsubscribeFinish(OnPurchaseListener.StatusCode code) {
			MLog.d("MMPayActivity", "unsubscribe finish, status code = "
					+ code.name());
			Message msg;
			if (MMPayActivity.this.isFinishing()) {
				return;
			}
			if (code.equals(OnPurchaseListener.StatusCode.UNSUB_SUCCEED)) {
				if (currentReq == MSG_EVENT_BEFORE_APPLY) {
					msg = handler.obtainMessage(MSG_EVENT_ENABLE_UNSUBSCRIBEOK);
					msg.obj = new String("退订结果："
							+ (String) msgMap.get(code));
					msg.sendToTarget();
				}
			} else if (code.equals(OnPurchaseListener.StatusCode.UNSUB_NOT_FOUND)) {
				if (currentReq == MSG_EVENT_BEFORE_APPLY) {
					msg = handler.obtainMessage(MSG_EVENT_ENABLE_UNSUBSCRIBE);
					msg.obj = new String("退订结果："
							+ (String) msgMap.get(code));
					msg.sendToTarget();
				}
			} else {
				msg = handler.obtainMessage(MSG_EVENT_CHECK_FINISHED);
				msg.obj = new String("退订结果："
						+ (String) msgMap.get(code));
				msg.sendToTarget();
			}
		}

		// CERT_SUCCEED or CERT_INIT_SUCCEED posts MSG_EVENT_PURCHASE, which starts the order. Any
		// other code only shows a toast, and the activity stays open.
		@Override
		public void onInitFinish(OnPurchaseListener.StatusCode code) {
			System.out.println("code="+code);
			if(code.equals(OnPurchaseListener.StatusCode.CERT_SUCCEED) || code.equals(OnPurchaseListener.StatusCode.CERT_INIT_SUCCEED)){
				//成功
				handler.sendEmptyMessage(MSG_EVENT_PURCHASE);
			}else{
				//失败
				initShow(code);
			}
		}
	};
	
	/**
	 * Shows the init failure text from msgMap for the given code. For a code with no entry it
	 * shows "初始化：null".
	 */
	private void initShow(OnPurchaseListener.StatusCode code){
		Toast.makeText(this, "初始化：" + msgMap.get(code),
				Toast.LENGTH_LONG).show();
	}
		
	/**
	 * Created with the activity on the main thread, so handleMessage runs there. Codes 1 to 3 show
	 * the result dialog and drop the progress dialog. Codes 4 to 7 keep the progress dialog
	 * showing, and 12 starts the order.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_EVENT_ENABLE_UNSUBSCRIBE:
				showDialog(
						MMPayActivity.this,
						(String) msg.obj);
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				break;
			case MSG_EVENT_CHECK_FINISHED:
				showDialog(
						MMPayActivity.this,
						(String) msg.obj);
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				break;
			case MSG_EVENT_ENABLE_UNSUBSCRIBEOK:
				showDialog(
						MMPayActivity.this,
						(String) msg.obj);
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				break;
			case MSG_EVENT_BEFORE_APPLY:
				showProgressDialog(nomalText);
				break;
			case MSG_EVENT_AFTER_APPLY:
				showProgressDialog(nomalText);
				break;
			case MSG_EVENT_AFTER_DOWNLOAD:
				showProgressDialog(nomalText);
				break;
			case MSG_EVENT_BEFORE_DOWNLOAD:
				showProgressDialog(nomalText);
				break;
			case MMPayActivity.MSG_EVENT_PURCHASE:
				purchase() ;
				break ;
			// Records result code 9 for the caller without finishing. The activity ends when OK is
			// pressed on a result dialog.
			case MMPayActivity.MSG_PAYSUCCESS:
				MMPayActivity.this.setResult(MMPayActivity.MSG_PAYSUCCESS) ;
				
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				
				break ;
			// Shows a fixed message whose OK button finishes the activity, like every other
			// showDialog call.
			case MMPayActivity.MSG_FINISH_ACTIVITY:
				showDialog(
						MMPayActivity.this,
						"移动支付成功,M币更新失败,请联系梦宝谷客服。");
				break ;
				
			default:
				break;
			}
			// Runs after every case, progress events included, so currentReq only holds its value
			// until the next message is handled.
			currentReq = 0;
		}
	};
	
	/**
	 * Dismisses a dialog that is still showing when the activity is destroyed, so its window does
	 * not outlive the activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mProgressDialog != null && mProgressDialog.isShowing())
	           mProgressDialog.dismiss();
	}
}
