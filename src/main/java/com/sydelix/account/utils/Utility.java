/*
 * Static helpers for the account SDK on Android: blank-string checks and validation, toasts built
 * from layouts looked up by name, a token file on external storage, device and network
 * identifiers, SMS sending, and MD5 and Base64 wrappers. writeToken and readToken share one file,
 * and Sso.toString and Sso.initialSso link them. Both are synchronized on the class, so within the
 * process a read cannot run alongside a write. getToken builds on readToken. getMessageContent
 * chains toParamStr and buildBase64 to form an encoded query string.
 */
package com.sydelix.account.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sydelix.account.model.Sso;
import com.ralnevan.android.cn.RalnevanResource;
import com.ralnevan.android.utils.Encrypt;
import com.ralnevan.android.utils.MLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;

public final class Utility {
	
	private static final String TAG = "Utility";
	
	/**
	 * Null becomes "" and other values are trimmed, so concatenation never inserts the text
	 * "null".
	 */
	public static String toParamStr(String str) { 
		return  (str == null ? "" : str.trim());
	}
	
	/**
	 * Strings of only whitespace count as empty, for example "  " gives true.
	 */
	public static boolean isEmpty(String str){
	    return (str == null || "".equals(str.trim()) ? true : false);
	}

	/**
	 * Null or blank prompts are skipped, so callers can pass optional messages without checking
	 * them.
	 */
	public static void toast(Context context, String prompt) {
		if ((prompt != null) && (!"".equals(prompt.trim()))) {
			Toast.makeText(context, prompt, Toast.LENGTH_SHORT).show();
		}
	}
	
	public static void toastOldUser(Activity activity) {
		// The layout and view ids are resolved by name at runtime through RalnevanResource, so
		// "mbga_toast" and "toast_layout_root" must be resolvable there.
		RalnevanResource R = RalnevanResource.getInstance();  
		LayoutInflater inflater = activity.getLayoutInflater();
	    View layout = inflater.inflate(R.layout.get("mbga_toast"), (ViewGroup)activity.findViewById(R.id.get("toast_layout_root")));		
	    Toast toast = new Toast(activity);
	    // TOP gravity with a y-offset of 100 places this toast near the top of the screen.
	    toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 100);
	    toast.setDuration(Toast.LENGTH_LONG);
	    toast.setView(layout);
	    toast.show();
	}
	
	/**
	 * Uses the same layout as toastOldUser with the username filled in. modifyFlag true hides the
	 * modify prompt, and false leaves it shown. handleNgcoreCommand passes false only when chg_flg
	 * is "0".
	 */
	public static void toastWelcome(Activity activity, String name, boolean modifyFlag) {
		RalnevanResource R = RalnevanResource.getInstance();  
		LayoutInflater inflater = activity.getLayoutInflater();
	    View layout = inflater.inflate(R.layout.get("mbga_toast"), (ViewGroup)activity.findViewById(R.id.get("toast_layout_root")));
	    TextView modify_prompt = (TextView)layout.findViewById(R.id.get("toast_modify_prompt"));
	    TextView username = (TextView)layout.findViewById(R.id.get("toast_username"));
	    username.setText(name);
	    
	    if (modifyFlag) {
	    	modify_prompt.setVisibility(View.GONE);
	    }
	    
	    // This toast is built on the application context, while toastOldUser builds on the
	    // activity itself.
	    Toast toast = new Toast(activity.getApplicationContext());
	    toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 50);
	    toast.setDuration(Toast.LENGTH_LONG);
	    toast.setView(layout);
	    toast.show();

	}
	
	/**
	 * Writes only when both the token and the userId are non-blank, and otherwise does nothing.
	 * The file holds sso.toString(), and readToken feeds that text back to Sso.initialSso, so the
	 * two formats must stay in step.
	 */
	public static synchronized void writeToken(Sso sso){
		MLog.d("Utility", "wdp-- *****write Token");
		if ((sso.getToken() != null) && (!"".equals(sso.getToken().trim())) && (sso.getUserId() != null) && (!"".equals(sso.getUserId().trim()))) {
			try {
				String storeURL = Environment.getExternalStorageDirectory() + "/.ralnevan-cn/";
				String sdStatus = Environment.getExternalStorageState(); 
		        // If storage is not mounted the token is silently not saved; any I/O exception is
		        // only printed.
		        if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
		        	File path = new File(storeURL);
		        	File f = new File(storeURL + "ralnevan.tn");
		        	if (!path.exists()) {
			            path.mkdirs();  
			        } 
			        if (!f.exists()) { 
			            f.createNewFile(); 
			        }

			        // FileOutputStream without append truncates the file, so it always holds just
			        // the latest token.
			        OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(f));
			        osw.write(sso.toString());
			        osw.close();
		        }
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * There are three outcomes. A missing file or a read exception gives null. Unmounted storage
	 * or a blank file gives an empty Sso. Otherwise the Sso is initialised from the file text.
	 */
	public static synchronized Sso readToken() {
		Sso sso = null;
		StringBuffer buffer = new StringBuffer();
		try {
			String storeURL = Environment.getExternalStorageDirectory() + "/.ralnevan-cn/";
			String sdStatus = Environment.getExternalStorageState();
	        if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
	        	File f = new File(storeURL + "ralnevan.tn");
	        	if (!f.exists()) { 
		            return sso; 
		        }
	        	
	        	InputStreamReader osw = new InputStreamReader(new FileInputStream(f));
				BufferedReader br = new BufferedReader(osw);
				String data = null ;
			 
				// readLine drops line breaks, so a multi-line file is joined into one string
				// before parsing.
				while((data = br.readLine()) != null){
					buffer.append(data);                                                          
				}
				// Closing the InputStreamReader also closes the FileInputStream it wraps.
				osw.close();
	        }
		} catch (Exception e) {
			e.printStackTrace();
			return sso;
		}
		sso = new Sso();
		if ((buffer != null) && (!"".equals(buffer.toString().trim()))) {
			sso.initialSso(buffer.toString().trim());
		}

		MLog.d("Utility", "wdp-- *****Read Token");
		
		return sso;
	}
	
	/**
	 * Never returns null: a null Sso, including from a failed read, or a null token gives "".
	 */
	public static String getToken() {
		Sso sso = readToken();
		return ((sso != null) && (sso.getToken() != null) ? sso.getToken() : "");
	}
	
	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String result = tm.getDeviceId();
		
		return (result == null ? "" : result);
	}
	
	public static String getIMSI(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String result = tm.getSubscriberId();
		
		return (result == null ? "" : result);
	}
	
	/**
	 * Calls the hidden SystemProperties.get(key, default) by reflection. A missing property yields
	 * "unknown", and any reflection failure yields "".
	 */
	public static String getSerialNo(Context context) {
		String result = "";
		try {
		    Class<?> systemProperties = Class.forName("android.os.SystemProperties");
		    Method get = systemProperties.getMethod("get", String.class, String.class);
		    // get is static, so the receiver passed to invoke is ignored.
		    result = (String)get.invoke(systemProperties, "ro.serialno", "unknown");
		} catch (Exception ignored) {
		}
		
		return result ;
	}
	
	/**
	 * Exceptions give "". Settings.Secure.getString can still return null when the setting is
	 * absent.
	 */
	public static String getAndroidId(Context context) {
		String result = "";
		try {
			result = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception ignored) {
		}
		
		return result;
	}
	
	public static String getMac(Context context) {
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		String result = wm.getConnectionInfo().getMacAddress();
		
		// Colons are stripped, for example "00:11:22:33:44:55" becomes "001122334455".
		return (result != null ? result.replace(":", "") : "");
	}
	
	/**
	 * Wi-Fi is checked first, so a device with both links up reports "WIFI". CONNECTING counts the
	 * same as CONNECTED. "Unknown" covers no service and no active link.
	 */
	public static String getNetworkState(Context context) {
		ConnectivityManager  conMan = (ConnectivityManager) context.getSystemService (Context.CONNECTIVITY_SERVICE);		

		if (conMan != null) {
			if (conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
				State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();				
				if(wifi==State.CONNECTED || wifi==State.CONNECTING){
					return "WIFI";
				}   
			}

			if (conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
				State mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
				if(mobile==State.CONNECTED || mobile==State.CONNECTING){
					return "Mobile";
				}
			} 		
		}

		return "Unknown";
	} 
	
	public static String getPlatformOsVersion() {
		return Build.VERSION.RELEASE;
	}
	
	public static String getPlatformOs() {
		return "Android";
	}
	
	public static int getDeviceId() {
		return 16;
	}
	
	public static String getDeviceName() {
		return Build.MODEL;
	}
	
	public static String getCarrier(Context context) {
		TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String carrier = manager.getNetworkOperatorName();
		// An empty operator name, for example with no network registration, is reported as
		// "unknown".
		if (carrier.length() == 0) {
			carrier = "unknown";
		}
		
		return carrier;
	}
	
	public static void sendSMS(Context context, String phoneNumber, String message) {        
		String SENT = "SMS_SENT";
		String DELIVERED = "SMS_DELIVERED";
        
	    // Both PendingIntents use request code 0 and only broadcast the SMS_SENT and SMS_DELIVERED
	    // actions, so send and delivery results reach only receivers registered for those actions.
	    PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,new Intent(SENT), 0);
	    PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0,new Intent(DELIVERED), 0);
	    
	    SmsManager sms = SmsManager.getDefault();
		try {
			// sendTextMessage throws IllegalArgumentException for an empty number or message. That
			// exception is swallowed, so such a failure is silent.
			sms.sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);
		} catch (IllegalArgumentException iae) {
		}
	}
	
	/**
	 * Builds "imsi=<imsi>&imei=<imei>", with null parts as "". It Base64-encodes that through
	 * Encrypt, then replaces every '=' in the encoded text with ';'.
	 */
	public static String getMessageContent(String imsi, String imei) {
		String result = "";
		
		result += "imsi=";
		result += Utility.toParamStr(imsi);
		result += "&imei=";
		result += Utility.toParamStr(imei);
		result = Utility.buildBase64(result);
		result = result.replace('=', ';');
		
		return result;
	}
	
	/**
	 * Keeps only the first 16 characters of Encrypt's MD5 string, so a 32-character digest is cut
	 * in half. A null or shorter result gives "".
	 */
	public static String buildMD5(String strSrc){
		Encrypt enc = Encrypt.getInstance();
		String result = enc.encryptMD5(strSrc);
		
		return (result != null && result.length() >= 16 ? result.substring(0, 16) : "");
	}

	public static boolean isUserName(String name) {
	    if ((name == null) || ("".equals(name.trim()))) {
	        return false;
	    } else {
	        boolean mobileFlag = false, emailFlag = false;
	        name = name.trim();
	        
	        // The trimmed name passes as a mobile number when IsNumber accepts it and it is
	        // exactly 11 characters long. It also passes if isEmail accepts it.
	        if ((RegExpValidator.IsNumber(name)) && (name.length() == 11)) {
	            mobileFlag = true;
	        }
	        if ((RegExpValidator.isEmail(name))) {
	            emailFlag = true;
	        }
	        
	        return (mobileFlag | emailFlag ? true : false);
	    }
	}
	
	
	/**
	 * Any non-blank name is accepted, with no length or character rules.
	 */
	public static boolean isNickName(String name) {
	    if ((name == null) || ("".equals(name.trim()))) {
	        return false;
	    } else {
	        return true;
	    }
	}
	
	
	public static boolean isPassword(String password) {
	    // Blank input is rejected. Length is measured before trimming and must be 6 to 20
	    // inclusive, so "  abc " (6 characters) passes.
	    if ((password == null) || ("".equals(password.trim())) || (password.length() < 6) || (password.length() > 20)) {
	        return false;
	    } else {
	        return true;
	    }
	}
	
	public static String buildBase64(String strSrc){
		Encrypt enc = Encrypt.getInstance();
		return enc.encryptBase64(strSrc);
	}	
	
}
