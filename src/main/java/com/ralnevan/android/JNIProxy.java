/*
 * Passes JSON strings between Java and a native library whose methods are declared here, using
 * enum ordinals as the "method" codes. callJava checks NativeToJavaFunctions codes and runs
 * initialization, login listener events, confirm dialogs and portal or profile dialogs. The button
 * and dismiss handlers of those dialogs answer through callNative with NativeFunctions codes.
 * onCompleteSocialAPIRequest finds the listener registered under a reply's request_id in
 * CallbackRegistry and passes it to the OnComplete handler at that SocialAPIs ordinal in
 * msOnCompletes. Each handler turns the JSON into result objects or an Error and reports whether
 * the listener can be popped, so the enums and msOnCompletes must stay in step.
 */
package com.ralnevan.android;

import android.util.Log;

import com.ralnevan.android.bank.Debit;
import com.ralnevan.android.bank.Inventory;
import com.ralnevan.android.bank.ItemData;
import com.ralnevan.android.cn.CNConfirmDialogController;
import com.ralnevan.android.cn.CNLoginController;
import com.ralnevan.android.cn.CNServerConfig;
import com.ralnevan.android.cn.CNWebDialogController;
import com.ralnevan.android.cn.GlobalVAR;
import com.ralnevan.android.cn.LaunchDashBoardItem;
import com.ralnevan.android.cn.SdkChkAndAuthTask;
import com.ralnevan.android.cn.autoupdate.SDKHelper;
import com.ralnevan.android.cn.widget.CNBalanceButton;
import com.ralnevan.android.jp.JPConfirmDialogController;
import com.ralnevan.android.jp.JPLoginController;
import com.ralnevan.android.jp.JPServerConfig;
import com.ralnevan.android.jp.JPWebDialogController;
import com.ralnevan.android.jp.widget.JPBalanceButton;
import com.ralnevan.android.lang.SDKException;
import com.ralnevan.android.notification.NotifyHandler;
import com.ralnevan.android.social.LBSUser;
import com.ralnevan.android.social.PagingResult;
import com.ralnevan.android.social.User;
import com.ralnevan.android.social.cn.LBS;
import com.ralnevan.android.social.common.Appdata;
import com.ralnevan.android.social.common.Auth;
import com.ralnevan.android.social.common.Blacklist;
import com.ralnevan.android.social.common.People;
import com.ralnevan.android.social.common.Profanity;
import com.ralnevan.android.social.common.Service;
import com.ralnevan.android.social.jp.Textdata;
import com.ralnevan.android.utils.CallbackRegistry;
import com.ralnevan.android.utils.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All of its fields are static: the singleton created in the static initializer and the
 * msOnCompletes table shared by every social API reply.
 */
public class JNIProxy {

	private static final String TAG = "JNIProxy";
	
	private static JNIProxy instance;
	static {
		// The library is loaded in the static initializer, so it is in place before any native
		// method here or getInstance can run; a failed load makes class initialization fail, and
		// the class cannot be used.
		System.loadLibrary("ralnevan");
		instance = new JNIProxy();
	}

	/**
	 * Returns the instance built in the static initializer; every working method here is static,
	 * so the instance carries no state of its own.
	 */
	public static JNIProxy getInstance() {
		return instance;
	}
	
	private JNIProxy() {
		MLog.v(TAG, "constructor of JNIProxy called");		
	}

	/**
	 * Ordinals are the "method" codes read by onCompleteSocialAPIRequest and also index
	 * msOnCompletes, so a new member needs a handler (or null) inserted at the same position in
	 * that array. BEGIN (0) and END (38) are bounds only, leaving 1 to 37 as real codes.
	 */
	public static enum SocialAPIs {
		BEGIN,
		COMMON_APPDATA_GET_ENTRIES,
		COMMON_APPDATA_UPDATE_ENTRIES,
		COMMON_APPDATA_DELETE_ENTRIES,
		COMMON_AUTH_AUTHORIZE_TOKEN,
		COMMON_BLACKLIST_CHECK_BLACKLIST,
		COMMON_CONFIG_GET_SERVER_ENVIRONMENT,
		COMMON_PEOPLE_GET_USER,
		COMMON_PEOPLE_GET_CURRENT_USER,
		COMMON_PEOPLE_GET_USERS,
		COMMON_PEOPLE_GET_FRIENDS,
		COMMON_PEOPLE_GET_FRIENDS_WITH_GAME,
		COMMON_PROFANITY_CHECK_PROFANITY,
		COMMON_SERVICE_OPEN_USER_PROFILE,
		COMMON_SERVICE_OPEN_FRIEND_PICKER,
		COMMON_SERVICE_SHOW_BANK_UI,
		COMMON_SERVICE_SHOW_BALANCE_DIALOG,
		COMMON_SERVICE_LAUNCH_PORTAL_APP,
		JP_AVATAR_GET_AVATAR,
		JP_SERVICE_OPEN_DOCUMENT,
		JP_TEXTDATA_GET_ENTRIES,
		JP_TEXTDATA_CREATE_ENTRY,
		JP_TEXTDATA_UPDATE_ENTRY,
		JP_TEXTDATA_DELETE_ENTRY,
		BANK_DEBIT_CREATE_TRANSACTION,
		BANK_DEBIT_CONTINUE_TRANSACTION,
		BANK_DEBIT_CANCEL_TRANSACTION,
		BANK_DEBIT_GET_TRANSACTION,
		BANK_DEBIT_GET_PENDING_TRANSACTIONS,
		BANK_DEBIT_OPEN_TRANSACTION,
		BANK_DEBIT_CLOSE_TRANSACTION,
		BANK_INVENTORY_GET_ITEM,
		BANK_JP_BALANCE_GET_BALANCE,
		BANK_CN_BALANCE_GET_BALANCE,
		CN_SERVICE_OPEN_DOCUMENT,
		UPDATE_LBS,
		GET_NEARBY_FRIENDS,
		GET_NEARBY_USERS,
		END
	};
	
	/**
	 * Laid out like the other enums, with BEGIN and END bracketing the function members; ordinals
	 * restart at 0 in each enum, so ON_TOKEN_UPDATED here and NativeFunctions.GET_SDK_VERSION both
	 * have ordinal 1.
	 */
	public static enum JPLoginFunctions {
		BEGIN,
		ON_TOKEN_UPDATED,
		ON_LOGIN_REQUIRED,
		ON_LOGIN_COMPLETE,
		ON_LOGIN_CANCEL,
		ON_ALREADY_LOGGED_IN,
		PARSE_CREDENTIALS_INFO,
		PARSE_APP_INFO,
		SET_USER_ID,
		DELETE_USER_SESSION,
		END
	};
	
	// ordinals are exchanged with native code, so don't change the order of these members
	public static enum NativeFunctions {
		/**
		 * BEGIN takes ordinal 0, which shifts every real code by one: CONFIRM_DIALOG_ON_CLICK_OK
		 * goes out as 11 and LAUNCH_PORTAL_APP_ON_DISMISS as 26 in the JSON built by the dialog
		 * listeners in callJava.
		 */
		BEGIN,
		GET_SDK_VERSION,
		LOGIN_WITH_USERNAME_AND_PASSWORD,
		REQUEST_INITIALIZE,
		ADD_PLATFORM_LISTENER,
		REMOVE_PLATFORM_LISTENER,
		CHECK_LOGIN_STATUS,		
		SHOW_LOGIN_DIALOG,
		SHOW_LOGOUT_DIALOG,	
		LOGIN_DIALOG_ON_ERROR,
		LOGIN_DIALOG_ON_CANCEL,
		CONFIRM_DIALOG_ON_CLICK_OK,
		CONFIRM_DIALOG_ON_CLICK_YES,		
		CONFIRM_DIALOG_ON_CLICK_NO,	
		WEBVIEW_DIALOG_ON_NG_COMMAND,
		WEBVIEW_DIALOG_ON_ERROR,
		WEBVIEW_DIALOG_ON_DISMISS,
		GET_WEB_HOST,
		GET_WEB_URL,
		GET_SSL_WEB_URL,
		GET_IAB_API_URL,
		SET_HOST_CONFIG,
		ON_PAUSE,
		ON_RESUME,
		ON_STOP,
		ON_RESTART,
		LAUNCH_PORTAL_APP_ON_DISMISS,
		OPEN_USER_PROFILE_ON_DISMISS,
		IS_DEBUG_BUILD,
	    SET_DEBUG_LOG_ENABLED,
	    SET_VERBOSE_LOG_ENABLED,
	    CN_PORTAL_ON_NG_COMMAND,
	    END
	};
	
	/**
	 * Ordinals are the "method" values callJava compares against; for example a message with
	 * "method": 1 runs initialize and 17 calls LoginController.onResume. Any other value falls
	 * through to callJava's unknown-method log.
	 */
	public static enum NativeToJavaFunctions {
		BEGIN,
		INITIALIZE_JAVA,
		ON_LOGIN_COMPLETE,
		ON_LOGIN_REQUIRED,
		ON_LOGIN_ERROR,
		ON_LOGIN_CANCEL,
		ON_SPLASH_COMPLETE,
		ON_LOGOUT_SUCCESS,
		ON_LOGOUT_CANCEL,
		ON_SET_AUTH_TOKEN,
		SHOW_CONFIRM_DIALOG,
		SHOW_CONFIRM_YES_NO_DIALOG,
		ON_LOGOUT,
		LAUNCH_PORTAL_APP,
		OPEN_USER_PROFILE,
		CHECK_ORPHANED_RECEIPT,
		HANDLE_SSO_RESPONSE,
		ON_RESUME_LOGIN,
		END
	};
	
	/**
	 * The callNative requests built in this class carry a NativeFunctions ordinal under "method"
	 * plus the delegate or callback string that came in with the matching callJava message.
	 */
	public static native void tick();
	public static native String callNative(String json);
	public static native String callNativeJPLogin(String json);
	public static native String callNativeCNLogin(String json);

	public static native void sendSocialAPIRequest(String json);

	// indexed by SocialAPIs ordinal
	private static OnComplete[] msOnCompletes = {
			null,                              // BEGIN,
			new OnGetEntriesComplete(),        // COMMON_APPDATA_GET_ENTRIES,
			new OnUpdateEntriesComplete(),     // COMMON_APPDATA_UPDATE_ENTRIES,
			new OnDeleteEntriesComplete(),     // COMMON_APPDATA_DELETE_ENTRIES,
			new OnAuthorizeTokenComplete(),    // COMMON_AUTH_AUTHORIZE_TOKEN,
			new OnCheckBlacklistComplete(),    // COMMON_BLACKLIST_CHECK_BLACKLIST,
			null,                              // COMMON_CONFIG_GET_SERVER_ENVIRONMENT,
			new OnGetUserComplete(),           // COMMON_PEOPLE_GET_USER,
			new OnGetUserComplete(),           // COMMON_PEOPLE_GET_CURRENT_USER,
			new OnGetUsersComplete(),          // COMMON_PEOPLE_GET_USERS,
			new OnGetUsersComplete(),          // COMMON_PEOPLE_GET_FRIENDS,
			new OnGetUsersComplete(),          // COMMON_PEOPLE_GET_FRIENDS_WITH_GAME,
			new OnCheckProfanityComplete(),    // COMMON_PROFANITY_CHECK_PROFANITY,
			new OnDialogCompleteProxy(),       // COMMON_SERVICE_OPEN_USER_PROFILE,
			new OnFriendPickerCompleteProxy(), // COMMON_SERVICE_OPEN_FRIEND_PICKER,
			new OnDialogCompleteProxy(),       // COMMON_SERVICE_SHOW_BANK_UI,
			new OnDialogCompleteProxy(),       // COMMON_SERVICE_SHOW_BALANCE_DIALOG,
			new OnDialogCompleteProxy(),       // COMMON_SERVICE_LAUNCH_PORTAL_APP,
			new OnGetAvatarComplete(),         // JP_AVATAR_GET_AVATAR,
			new OnJpDialogCompleteProxy(),         // JP_SERVICE_OPEN_DOCUMENT,
			new OnTextdataGetEntriesCompleteProxy(),		  // JP_TEXTDATA_GET_ENTRIES,
			new OnTextdataCreateEntryCompleteProxy(),         // JP_TEXTDATA_CREATE_ENTRY,
			new OnTextdataUpdateEntryCompleteProxy(),         // JP_TEXTDATA_UPDATE_ENTRY,
			new OnTextdataUpdateEntryCompleteProxy(),         // JP_TEXTDATA_DELETE_ENTRY,
			new OnProcessTransactionWithDialogComplete(), // BANK_DEBIT_CREATE_TRANSACTION,
			new OnProcessTransactionWithDialogComplete(), // BANK_DEBIT_CONTINUE_TRANSACTION,
			new OnProcessTransactionComplete(),           // BANK_DEBIT_CANCEL_TRANSACTION,
			new OnProcessTransactionComplete(),           // BANK_DEBIT_GET_TRANSACTION,
			new OnProcessTransactionComplete(),           // BANK_DEBIT_GET_PENDING_TRANSACTIONS,
			new OnProcessTransactionComplete(),           // BANK_DEBIT_OPEN_TRANSACTION,
			new OnProcessTransactionComplete(),           // BANK_DEBIT_CLOSE_TRANSACTION,
			new OnGetItemComplete(),                      // BANK_INVENTORY_GET_ITEM,
			new OnGetBalanceComplete(),                   // BANK_JP_BALANCE_GET_BALANCE,
			new OnCNGetBalanceComplete(),                   // BANK_CN_BALANCE_GET_BALANCE,
			new OnCNDialogCompleteProxy(),			// CN_SERVICE_OPEN_DOCUMENT,
			new OnUpdateLBSComplete(),					// UPDATE_LBS
			new OnGetNearbyUsersComplete(),				// GET_NEARBY_FRIENDS
			new OnGetNearbyUsersComplete(),				// GET_NEARBY_USERS
	};
	
	/**
	 * region is compared against Ralnevan.Region ordinals. Any other value installs no ServerConfig,
	 * login, confirm or web dialog controller, and the platform is still marked ready at the end.
	 */
	public static void initialize(int region, int server_mode, String consumer_key, String consumer_secret, String app_id) {
		
		// The JP and CN branches install the same four singletons in the same order and differ
		// only in the concrete classes. ServerConfig is set outside the try, so it stays installed
		// even if a later controller setup throws.
		if(region == Ralnevan.Region.JP.ordinal()){
			JPServerConfig jpConfig = new JPServerConfig();
			// Ralnevan.ServerMode.fromInt converts the raw server_mode integer into the enum
			// before the config receives it.
			jpConfig.setServerMode(Ralnevan.ServerMode.fromInt(server_mode));
			ServerConfig.setInstance(jpConfig);
			
			JPLoginController loginController;
			// If a constructor or setup call throws SDKException, the controllers after it are not
			// installed and only a log entry records it; for example a failure in
			// registerResources leaves the login and confirm controllers set but no new
			// WebDialogController.
			try {
				loginController = new JPLoginController();
				loginController.setConsumerInfo(consumer_key, consumer_secret);
				loginController.showSplashScreen(Platform.getInstance().getSplashLayoutId());
				LoginController.setInstance(loginController);
				
				JPConfirmDialogController confirmController = new JPConfirmDialogController();
				ConfirmDialogController.setInstance(confirmController);
				
				JPWebDialogController webDialogController = new JPWebDialogController();
				webDialogController.registerResources(Platform.getInstance().getCloseButtonId());
				WebDialogController.setInstance(webDialogController);
			} catch (SDKException e) {
				MLog.e(TAG, "initialize error:", e);
			}
		} else if(region == Ralnevan.Region.CN.ordinal()) {
			CNServerConfig cnConfig = new CNServerConfig();
			cnConfig.setServerMode(Ralnevan.ServerMode.fromInt(server_mode));
			ServerConfig.setInstance(cnConfig);
			
			CNLoginController loginController;
			try {
				loginController = new CNLoginController();
				loginController.setConsumerInfo(consumer_key, consumer_secret);
				loginController.showSplashScreen(Platform.getInstance().getSplashLayoutId());
				LoginController.setInstance(loginController);
				
				CNConfirmDialogController confirmController = new CNConfirmDialogController();
				ConfirmDialogController.setInstance(confirmController);
				
				CNWebDialogController webDialogController = new CNWebDialogController();
				webDialogController.registerResources(Platform.getInstance().getCloseButtonId());
				WebDialogController.setInstance(webDialogController);
			} catch (SDKException e) {
				MLog.e(TAG, "initialize error:", e);
			}
		}		
		
		// This runs for every region value and after a caught SDKException too, so Platform
		// reports ready even when some controllers were not installed.
		Platform.getInstance().setReady(true);
	}

	/**
	 * A new SdkChkAndAuthTask is created on every call and started with execute(); no reference to
	 * it is kept here.
	 */
	public static void checkLoginStatus() {
		SdkChkAndAuthTask checkTask = new SdkChkAndAuthTask();
		checkTask.execute();
		MLog.v(TAG, "check login status called");
	}
	
	/**
	 * Passes the url unchanged, with false as the second argument; OnUpdateLBSComplete makes the
	 * same call for a 403 reply.
	 */
	public static void loadUrlInPortal(String url) {
		MLog.d(TAG, "loadUrlInPortal:" + url);
		LaunchDashBoardItem.launchDashboardURL(url, false);
	}
	
	/**
	 * Forwards url to the shared WebDialogController with null as the second argument. An
	 * SDKException from either call is printed and swallowed, so callers get no signal of failure.
	 */
	public static void loadUrlWebviewDialog(String url) {
			try {
			WebDialogController.getInstance().loadUrl(url, null);
		} catch (SDKException e) {
			e.printStackTrace();
		}
		
		MLog.v(TAG, "show webview dialog called");
	}
		
	/**
	 * As with loadUrlWebviewDialog, any SDKException is printed and the method returns normally.
	 */
	public static void showWebviewDialog() {
		try {
			WebDialogController.getInstance().show();
		} catch (SDKException e) {
			e.printStackTrace();
		}
		
		MLog.v(TAG, "show webview dialog called");
	}
	
	/**
	 * Same pattern as showWebviewDialog: an SDKException is printed and not passed on.
	 */
	public static void dismissWebviewDialog() {
		try {
			WebDialogController.getInstance().dismiss();
		} catch (SDKException e) {
			e.printStackTrace();
		}
		
		MLog.v(TAG, "dismiss webview dialog called");
	}

	/**
	 * Entry point for social API replies. The JSON must carry request_id, method (a SocialAPIs
	 * ordinal) and result; a missing or mistyped key throws JSONException, which is printed, and
	 * the reply is dropped.
	 */
	public static void onCompleteSocialAPIRequest(String jsonString) {
		MLog.d(TAG, "onCompleteSocialAPIRequest:" + jsonString);
		
		JSONObject json;
		try {
			json = new JSONObject(jsonString);
			String requestId = json.getString("request_id");
			// the callback is popped only when its handler reports that it is done
			Object callback = CallbackRegistry.getInstance().get(requestId);
			// A null callback means nothing is registered under that id, for example a request
			// already popped after its final reply, so the reply is ignored without a log entry.
			if (callback != null) {
				int method = json.getInt("method");
				boolean result = json.getBoolean("result");
				// Rejects BEGIN, END and any code outside them before indexing msOnCompletes. For
				// example, method 14 (COMMON_SERVICE_OPEN_FRIEND_PICKER) reaches
				// OnFriendPickerCompleteProxy, while 38 or -1 is logged as unknown.
				if (SocialAPIs.BEGIN.ordinal() < method && method < SocialAPIs.END.ordinal()) {
					// The handler's return value sets the callback's lifetime: true pops it, false
					// leaves it registered so a later reply with the same request_id finds it
					// again, as the friend picker needs between on_picked and dismiss.
					boolean res = msOnCompletes[method].doit(result, json, callback);
					if (res)
						CallbackRegistry.getInstance().pop(requestId);
				} else {
					Log.e(TAG, "unknown method:" + jsonString);				
				}			
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Dispatch for incoming messages: "method" is compared against NativeToJavaFunctions ordinals
	 * one by one, and each branch reads the extra keys it needs. A missing key throws
	 * JSONException, caught at the end, so the branch stops where the key was needed; for example
	 * SHOW_CONFIRM_DIALOG without "ok_text" shows no dialog.
	 */
	public static void callJava(String jsonString) {
		JSONObject json;
		try {
			json = new JSONObject(jsonString);
			int method = json.getInt("method");
			MLog.v(TAG, "callJava method:" + method);

			// All five fields are read before initialize is called, so a message missing any of
			// them initializes nothing.
			if(method == NativeToJavaFunctions.INITIALIZE_JAVA.ordinal()) {
				final int region = json.getInt("region");
				final int server_mode = json.getInt("server_mode"); //Ralnevan.ServerMode
				final String consumer_key = json.getString("consumer_key");
				final String consumer_secret = json.getString("consumer_secret");
				final String app_id = json.getString("app_id");
				
				initialize(region, server_mode, consumer_key, consumer_secret, app_id);
			}
			else if (method == NativeToJavaFunctions.ON_LOGIN_COMPLETE.ordinal()) {
				// Login events look up the PlatformListener with get, not pop, so the registered
				// listener keeps receiving later login events for that request_id. If the object
				// stored under the id has another type, the cast throws ClassCastException, which
				// is not caught here.
				Object callback = CallbackRegistry.getInstance().get(json.getString("request_id"));
				Ralnevan.PlatformListener listener = (Ralnevan.PlatformListener)callback;
				listener.onLoginComplete(json.getString("user_id"));
				// After the listener returns, the dynamic menu is fetched and a new SDKHelper
				// replaces any earlier GlobalVAR.sdkHelper before doUpdate runs, so these steps
				// repeat on every login completion.
				NotifyHandler.getInstance().getDynamicMenu();
				
				GlobalVAR.sdkHelper = new SDKHelper(GlobalVAR.gameActivity,GlobalVAR.affcode);
				GlobalVAR.sdkHelper.doUpdate();
				
			} else if (method == NativeToJavaFunctions.ON_LOGIN_REQUIRED.ordinal()) {
				Object callback = CallbackRegistry.getInstance().get(json.getString("request_id"));
				Ralnevan.PlatformListener listener = (Ralnevan.PlatformListener)callback;
				listener.onLoginRequired();
			} else if (method == NativeToJavaFunctions.ON_LOGIN_ERROR.ordinal()) {
				Object callback = CallbackRegistry.getInstance().get(json.getString("request_id"));
				Ralnevan.PlatformListener listener = (Ralnevan.PlatformListener)callback;
				listener.onLoginError(Error.createFromJson(json));
			} else if (method == NativeToJavaFunctions.ON_LOGIN_CANCEL.ordinal()) {
				Object callback = CallbackRegistry.getInstance().get(json.getString("request_id"));
				Ralnevan.PlatformListener listener = (Ralnevan.PlatformListener)callback;
				listener.onLoginCancel();
			} else if (method == NativeToJavaFunctions.ON_SPLASH_COMPLETE.ordinal()) {
				Object callback = CallbackRegistry.getInstance().get(json.getString("request_id"));
				Ralnevan.PlatformListener listener = (Ralnevan.PlatformListener)callback;
				listener.onSplashComplete();
			} else if (method == NativeToJavaFunctions.ON_LOGOUT_SUCCESS.ordinal()) {
				// Logout outcomes pop the listener, so it leaves the registry as it is told
				// onSuccess or, in the next branch, onCancel.
				Object callback = CallbackRegistry.getInstance().pop(json.getString("request_id"));
				Ralnevan.OnLogoutComplete listener = (Ralnevan.OnLogoutComplete)callback;
				listener.onSuccess();				
			} else if (method == NativeToJavaFunctions.ON_LOGOUT_CANCEL.ordinal()) {
				Object callback = CallbackRegistry.getInstance().pop(json.getString("request_id"));
				Ralnevan.OnLogoutComplete listener = (Ralnevan.OnLogoutComplete)callback;
				listener.onCancel();				
			} else if (method == NativeToJavaFunctions.ON_SET_AUTH_TOKEN.ordinal()) {
				// The token and secret are read but only their arrival is logged; expires_in is
				// the only one of the three values written to the log before all three go to the
				// login controller.
				MLog.d(TAG, "##############ON_SET_AUTH_TOKEN################");
				String token = json.getString("token");
				String token_secret = json.getString("token_secret");
				int expires_in = json.getInt("expires_in");
				MLog.d(TAG, "token received");
				MLog.d(TAG, "tokenSecret received");
				MLog.d(TAG, "expiresIn:" + expires_in);
				
				try {
					LoginController.getInstance().setAuthToken(token, token_secret, expires_in);
				} catch (SDKException e) {
					e.printStackTrace();
				}
			} else if (method == NativeToJavaFunctions.SHOW_CONFIRM_DIALOG.ordinal()) {
				final String title = json.getString("title");
				final String message = json.getString("message");
				final String ok_text = json.getString("ok_text");
				final String delegate = json.getString("delegate");	
				
				try {
					// The anonymous listener copies delegate into mDelegate and clears it after
					// the first click. A double tap therefore sends CONFIRM_DIALOG_ON_CLICK_OK
					// (11) once, and later taps only log a warning.
					ConfirmDialogController.getInstance().showConfirmOkDialog(title, message, ok_text, new ConfirmDialogController.ConfirmOnClickListener() {
						private String mDelegate = delegate;
						@Override
						public void onClick() {
							if (mDelegate == null) {
								MLog.w(TAG, "Ignoring ConfirmDialog.onClick.  The delegate is null.  Are you double-tapped?");
								return;
							}
							JSONObject json = new JSONObject();
							try {
								json.put("method", NativeFunctions.CONFIRM_DIALOG_ON_CLICK_OK.ordinal());
								json.put("delegate", mDelegate);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							callNative(json.toString());
							mDelegate = null;
						}
					});
				} catch (SDKException e) {
					e.printStackTrace();
				}
			} else if (method == NativeToJavaFunctions.SHOW_CONFIRM_YES_NO_DIALOG.ordinal()) {
				final String title = json.getString("title");
				final String message = json.getString("message");
				final String yes_text = json.getString("yes_text");
				final String no_text = json.getString("no_text");
				final String delegate = json.getString("delegate");
				
				try {
					// Yes and No share one mDelegate, so whichever button is pressed first sends
					// its code (12 for yes, 13 for no) and clears it; any later press of either
					// button is ignored.
					ConfirmDialogController.getInstance().showConfirmYesNoDialog(title, message, yes_text, no_text, new ConfirmDialogController.YesNoOnClickListener() {
						String mDelegate = delegate;
						@Override
						public void onClickYes() {
							if (mDelegate == null) {
								MLog.w(TAG, "Ignoring ConfirmDialog.onClickYes.  The delegate is null.  Are you double-tapped?");
								return;
							}
							JSONObject json = new JSONObject();
							try {
								json.put("method", NativeFunctions.CONFIRM_DIALOG_ON_CLICK_YES.ordinal());
								json.put("delegate", mDelegate);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							callNative(json.toString());
							mDelegate = null;
						}

						@Override
						public void onClickNo() {
							if (mDelegate == null) {
								MLog.w(TAG, "Ignoring ConfirmDialog.onClickNo.  The delegate is null.  Are you double-tapped?");
								return;
							}
							JSONObject json = new JSONObject();
							try {
								json.put("method", NativeFunctions.CONFIRM_DIALOG_ON_CLICK_NO.ordinal());
								json.put("delegate", mDelegate);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							callNative(json.toString());
							mDelegate = null;
						}					
					});
				} catch (SDKException e) {
					e.printStackTrace();
				}
			}else if (method == NativeToJavaFunctions.ON_LOGOUT.ordinal()) {
				try {					
					LoginController.getInstance().logout();
				} catch (SDKException e) {
					e.printStackTrace();
				}
			} else if (method == NativeToJavaFunctions.LAUNCH_PORTAL_APP.ordinal()) {
				// The callback string from the message is captured and sent back unchanged with
				// LAUNCH_PORTAL_APP_ON_DISMISS (26) when the portal dialog is dismissed.
				final String callback = json.getString("callback");

				try {
					Platform.getInstance().launchPortalApp(new Service.OnDialogComplete() {
						@Override
						public void onDismiss() {
							JSONObject json = new JSONObject();
							try {
								json.put("method", NativeFunctions.LAUNCH_PORTAL_APP_ON_DISMISS.ordinal());
								json.put("callback", callback);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							JNIProxy.callNative(json.toString());
						}
					});
				} catch (SDKException e) {
					e.printStackTrace();
				}
			} else if (method == NativeToJavaFunctions.OPEN_USER_PROFILE.ordinal()) {
				// Same round trip as LAUNCH_PORTAL_APP, but replies with
				// OPEN_USER_PROFILE_ON_DISMISS (27) and the callback string once the profile for
				// user_id is dismissed.
				String userId = json.getString("user_id");
				final String callback = json.getString("callback");

				try {
					Platform.getInstance().openUserProfile(userId, new Service.OnDialogComplete() {
						@Override
						public void onDismiss() {
							JSONObject json = new JSONObject();
							try {
								json.put("method", NativeFunctions.OPEN_USER_PROFILE_ON_DISMISS.ordinal());
								json.put("callback", callback);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							JNIProxy.callNative(json.toString());
						}
					});
				} catch (SDKException e) {
					e.printStackTrace();
				}
			} else if (method == NativeToJavaFunctions.CHECK_ORPHANED_RECEIPT.ordinal()) {
				PurchaseController.getInstance().checkOrphanedReceipt();
			} else if (method == NativeToJavaFunctions.HANDLE_SSO_RESPONSE.ordinal()) {
				try {
					String url = json.getString("url");
					// The url is read inside the try, but a missing "url" key throws
					// JSONException, which skips this SDKException catch and is handled by the
					// outer one.
					LoginController.getInstance().handleSsoLoginResponse(url);
				} catch (SDKException e) {
					e.printStackTrace();
				}
			} else if (method == NativeToJavaFunctions.ON_RESUME_LOGIN.ordinal()) {
				try {
					LoginController.getInstance().onResume();
				} catch (SDKException e) {
					e.printStackTrace();
				}
			} else {
				// Logs the whole message, not just the code, so the unknown method value and its
				// payload appear together.
				Log.e(TAG,"unknown method:" + jsonString);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
  
	/**
	 * Each SocialAPIs code reaches one implementation through msOnCompletes. callback is whatever
	 * was registered under the reply's request_id, and each handler casts it to its API's listener
	 * type, so a mismatched listener throws ClassCastException out of onCompleteSocialAPIRequest,
	 * which catches only JSONException.
	 */
	private interface OnComplete {
		// returns true when the callback can be removed from the registry
		public boolean doit(boolean result, JSONObject json, Object callback);
	}

	/**
	 * On success the "entries" object becomes a HashMap, with optString turning each value into a
	 * string; for example {"entries":{"a":"x","n":2}} gives {a=x, n=2}. Success replies must carry
	 * an "entries" object. On failure the whole reply goes to Error.createFromJson.
	 */
	private static class OnGetEntriesComplete implements OnComplete {
		public boolean doit(boolean result, JSONObject json, Object callback) {
			MLog.v(TAG, "onGetEntriesComplete:");
			Appdata.OnGetEntriesComplete onComplete = (Appdata.OnGetEntriesComplete)callback;
			if (result) {
				MLog.v(TAG, "\tsuccess.");
				HashMap<String, String> entries = new HashMap<String, String>();
				JSONObject entryHash = json.optJSONObject("entries");
				@SuppressWarnings("unchecked")
				Iterator<String> ite = entryHash.keys();
				while (ite.hasNext()) {
					String key = ite.next();
					entries.put(key, entryHash.optString(key));
				}
				onComplete.onSuccess(entries);				
			} else {
				MLog.v(TAG, "\terror.");
				org.json.JSONObject error = json;
				onComplete.onError(Error.createFromJson(error));
			}
			return true;
		}
	}

	/**
	 * Copies the "keys" array element by element into a list of strings, so ["a","b"] gives [a,
	 * b]. Like every handler here except some friend picker cases, it returns true, so the
	 * listener is popped after this single reply.
	 */
	private static class OnUpdateEntriesComplete implements OnComplete {
		public boolean doit(boolean result, JSONObject json, Object callback) {
			MLog.v(TAG, "onUpdateEntriesComplete:");
			Appdata.OnUpdateEntriesComplete onComplete = (Appdata.OnUpdateEntriesComplete)callback;
			if (result) {
				MLog.v(TAG, "\tsuccess.");
				ArrayList<String> keys = new ArrayList<String>();
				JSONArray keyArray = json.optJSONArray("keys");
				for (int i=0; i<keyArray.length(); i++) {
					keys.add(keyArray.optString(i));
				}
				onComplete.onSuccess(keys);				
			} else {
				MLog.v(TAG, "\terror.");
				org.json.JSONObject error = json;
				onComplete.onError(Error.createFromJson(error));
			}
			return true;
		}
	}

	/**
	 * Same reply shape as the update handler: success carries a "keys" array, and failure is read
	 * as an Error from the whole reply.
	 */
	private static class OnDeleteEntriesComplete implements OnComplete {
		public boolean doit(boolean result, JSONObject json, Object callback) {
			MLog.v(TAG, "onDeleteEntriesComplete:");
			Appdata.OnDeleteEntriesComplete onComplete = (Appdata.OnDeleteEntriesComplete)callback;
			if (result) {
				MLog.v(TAG, "\tsuccess.");
				ArrayList<String> keys = new ArrayList<String>();
				JSONArray keyArray = json.optJSONArray("keys");
				for (int i=0; i<keyArray.length(); i++) {
					keys.add(keyArray.optString(i));
				}
				onComplete.onSuccess(keys);				
			} else {
				MLog.v(TAG, "\terror.");
				org.json.JSONObject error = json;
				onComplete.onError(Error.createFromJson(error));
			}
			return true;
		}
	}

	/**
	 * On success it passes the "verifier" string; optString does not throw when the key is absent.
	 */
	private static class OnAuthorizeTokenComplete implements OnComplete {
		public boolean doit(boolean result, JSONObject json, Object callback) {
			MLog.v(TAG, "onAuthorizeTokenComplete:");
			Auth.OnAuthorizeTokenComplete onComplete = (Auth.OnAuthorizeTokenComplete)callback;
			if (result) {
				MLog.v(TAG, "\tsuccess.");
				onComplete.onSuccess(json.optString("verifier"));
			} else {
				MLog.v(TAG, "\terror.");
				org.json.JSONObject error = json;
				onComplete.onError(Error.createFromJson(error));
			}
			return true;
		}
	}

	/**
	 * Success carries two parts: the "listed_users" id array and a "paging_result" object, which
	 * PagingResult.createFromJson turns into the paging state delivered with the list.
	 */
	private static class OnCheckBlacklistComplete implements OnComplete {
		public boolean doit(boolean result, JSONObject json, Object callback) {
			MLog.v(TAG, "onComplete:");
			Blacklist.OnCheckBlacklistComplete onComplete = (Blacklist.OnCheckBlacklistComplete)callback;
			if (result) {
				MLog.v(TAG, "\tsuccess.");
				ArrayList<String> listedUsers = new ArrayList<String>();
				JSONArray userArray = json.optJSONArray("listed_users");
				for (int i=0; i<userArray.length(); i++) {
					listedUsers.add(userArray.optString(i));
				}
				PagingResult res = PagingResult.createFromJson(json.optJSONObject("paging_result"));			
				onComplete.onSuccess(listedUsers, res);				
			} else {
				MLog.v(TAG, "\terror.");
				org.json.JSONObject error = json;
				onComplete.onError(Error.createFromJson(error));
			}
			return true;
		}
	}

	/**
	 * Serves both COMMON_PEOPLE_GET_USER and COMMON_PEOPLE_GET_CURRENT_USER; the user is parsed
	 * from the top-level reply object itself, not from a nested key.
	 */
	private static class OnGetUserComplete implements OnComplete {
		public boolean doit(boolean result, JSONObject json, Object callback) {
			MLog.v(TAG, "onGetUserComplete:");
			People.OnGetUserComplete onComplete = (People.OnGetUserComplete)callback;
			if (result) {
				MLog.v(TAG, "\tsuccess.");
				User user = User.createFromJson(json);
				onComplete.onSuccess(user);				
			} else {
				MLog.v(TAG, "\terror.");
				org.json.JSONObject error = json;
				onComplete.onError(Error.createFromJson(error));
			}
			return true;
		}
	}

	/**
	 * Shared by GET_USERS, GET_FRIENDS and GET_FRIENDS_WITH_GAME: each element of "users" becomes
	 * a User, and the list is delivered with the reply's PagingResult.
	 */
	private static class OnGetUsersComplete implements OnComplete {
		public boolean doit(boolean result, JSONObject json, Object callback) {
			MLog.v(TAG, "onGetUsersComplete:");
			People.OnGetUsersComplete onComplete = (People.OnGetUsersComplete)callback;
			if (result) {
				MLog.v(TAG, "\tsuccess.");
				ArrayList<User> users = new ArrayList<User>();
				JSONArray userArray = json.optJSONArray("users");
				for (int i=0; i<userArray.length(); i++) {
					User user = User.createFromJson(userArray.optJSONObject(i));
					users.add(user);
				}
				PagingResult res = PagingResult.createFromJson(json.optJSONObject("paging_result"));			
				onComplete.onSuccess(users, res);				
			} else {
				MLog.v(TAG, "\terror.");
				org.json.JSONObject error = json;
				onComplete.onError(Error.createFromJson(error));
			}
			return true;
		}
	}

	/**
	 * optBoolean gives false when "profane" is absent, so a success reply without the flag reports
	 * the text as not profane.
	 */
	private static class OnCheckProfanityComplete implements OnComplete {
		public boolean doit(boolean result, JSONObject json, Object callback) {
			MLog.v(TAG, "onComplete:");
			Profanity.OnCheckProfanityComplete onComplete = (Profanity.OnCheckProfanityComplete)callback;
			if (result) {
				MLog.v(TAG, "\tsuccess.");
				onComplete.onSuccess(json.optBoolean("profane"));
			} else {
				MLog.v(TAG, "\terror.");
				org.json.JSONObject error = json;
				onComplete.onError(Error.createFromJson(error));
			}
			return true;
		}
	}

	/**
	 * Shared by the four COMMON_SERVICE dialog APIs other than the friend picker; result and the
	 * JSON body are ignored, and the listener hears only onDismiss.
	 */
	private static class OnDialogCompleteProxy implements OnComplete {
		public boolean doit(boolean result, JSONObject json, Object callback) {
			MLog.v(TAG, "onComplete:");
			
			// the dialog is dismissed regardless of result
			
			Service.OnDialogComplete listener = (Service.OnDialogComplete)callback;
			listener.onDismiss();
			return true;
		}
	}

	/**
	 * The "case" key selects the event: "on_picked" and "invite_sent" deliver an id list and keep
	 * the listener registered, while "dismiss" ends it. Any other case is logged and returns the
	 * initial true, so an unknown event also pops the listener.
	 */
	private static class OnFriendPickerCompleteProxy implements OnComplete {
		public boolean doit(boolean result, JSONObject json, Object callback) {
			MLog.v(TAG, "onComplete:");
			boolean ret = true;
			
			Service.OnFriendPickerComplete listener = (Service.OnFriendPickerComplete)callback;
			String whichCase = json.optString("case");
			if (whichCase.equals("on_picked")) {
				MLog.v(TAG, "\tonPicked().");
				CallbackRegistry.getInstance();

				ArrayList<String> userIds = new ArrayList<String>();
				JSONArray userIdArray = json.optJSONArray("picked_user_ids");
				for (int i=0; i<userIdArray.length(); i++) {
					String userId = userIdArray.optString(i);
					userIds.add(userId);
				}
				listener.onPicked(userIds);
				// the picker stays open, so keep the callback registered
				ret = false;
			} else if (whichCase.equals("invite_sent")) {
				// invite_sent reads its ids from "user_ids", not from "picked_user_ids".
				MLog.v(TAG, "\toInviteSent().");
				ArrayList<String> userIds = new ArrayList<String>();
				JSONArray userIdArray = json.optJSONArray("user_ids");
				for (int i=0; i<userIdArray.length(); i++) {
					String userId = userIdArray.optString(i);
					userIds.add(userId);
				}
				listener.onInviteSent(userIds);
				ret = false;

			} else if (whichCase.equals("dismiss")) {
				MLog.v(TAG, "\tonDismiss().");
				listener.onDismiss();
				ret = true;
			} else {
				MLog.w(TAG, "unknown onFriendPickerComplete type:" + whichCase);
			}						

			return ret;
		}
	}


	/**
	 * Returns true without touching the callback, so a registered avatar listener is popped and
	 * never called.
	 */
	private static class OnGetAvatarComplete implements OnComplete {
		public boolean doit(boolean result, JSONObject json, Object callback) {
			MLog.v(TAG, "onComplete:");
			// avatar results are not handled
			return true;
		}
	}

	/**
	 * Each element of "entries" becomes a TextdataEntry through its own createFromJson, in array
	 * order.
	 */
	private static class OnTextdataGetEntriesCompleteProxy implements OnComplete {
		public boolean doit(boolean result, JSONObject json, Object callback) {
			MLog.v(TAG, "onComplete:");
			Textdata.OnGetEntriesComplete onComplete = (Textdata.OnGetEntriesComplete)callback;
			if (result) {
				MLog.v(TAG, "\tsuccess.");
				ArrayList<Textdata.TextdataEntry> entries = new ArrayList<Textdata.TextdataEntry>();
				JSONArray entryArray = json.optJSONArray("entries");
				for (int i=0; i<entryArray.length(); i++) {
					Textdata.TextdataEntry entry = Textdata.TextdataEntry.createFromJson(entryArray.optJSONObject(i));
					entries.add(entry);
				}
				onComplete.onSuccess(entries);
			} else {
				MLog.v(TAG, "\terror.");
				org.json.JSONObject error = json;
				onComplete.onError(Error.createFromJson(error));
			}
			return true;
		}
	}
	
	/**
	 * Unlike the people handlers, the created entry is read from the nested "entry" object rather
	 * than from the top-level reply.
	 */
	private static class OnTextdataCreateEntryCompleteProxy implements OnComplete {
		public boolean doit(boolean result, JSONObject json, Object callback) {
			MLog.v(TAG, "onComplete:");
			Textdata.OnCreateEntryComplete onComplete = (Textdata.OnCreateEntryComplete)callback;
			if (result) {
				MLog.v(TAG, "\tsuccess.");
				Textdata.TextdataEntry entry = Textdata.TextdataEntry.createFromJson(json.optJSONObject("entry"));
				onComplete.onSuccess(entry);
			} else {
				MLog.v(TAG, "\terror.");
				org.json.JSONObject error = json;
				onComplete.onError(Error.createFromJson(error));
			}
			return true;
		}
	}

	/**
	 * Used for both JP_TEXTDATA_UPDATE_ENTRY and JP_TEXTDATA_DELETE_ENTRY, so the listener
	 * registered for either must be a Textdata.OnUpdateEntryComplete; success carries no data.
	 */
	private static class OnTextdataUpdateEntryCompleteProxy implements OnComplete {
		public boolean doit(boolean result, JSONObject json, Object callback) {
			MLog.v(TAG, "onComplete:");
			Textdata.OnUpdateEntryComplete onComplete = (Textdata.OnUpdateEntryComplete)callback;
			if (result) {
				MLog.v(TAG, "\tsuccess.");
				onComplete.onSuccess();			
			} else {
				MLog.v(TAG, "\terror.");
				org.json.JSONObject error = json;
				onComplete.onError(Error.createFromJson(error));
			}
			return true;
		}
	}
	
	/**
	 * Same as OnDialogCompleteProxy but for the JP service listener type, used by
	 * JP_SERVICE_OPEN_DOCUMENT.
	 */
	private static class OnJpDialogCompleteProxy implements OnComplete {
		public boolean doit(boolean result, JSONObject json, Object callback) {
			MLog.v(TAG, "onComplete:");
			
			// the dialog is dismissed regardless of result
			
			com.ralnevan.android.social.jp.Service.OnDialogComplete listener = (com.ralnevan.android.social.jp.Service.OnDialogComplete)callback;
			listener.onDismiss();
			return true;
		}
	}
	
	/**
	 * CN counterpart for CN_SERVICE_OPEN_DOCUMENT, casting to the CN service listener type.
	 */
	private static class OnCNDialogCompleteProxy implements OnComplete {
		public boolean doit(boolean result, JSONObject json, Object callback) {
			MLog.v(TAG, "OnCNDialogCompleteProxy:");
			
			// the dialog is dismissed regardless of result
			
			com.ralnevan.android.social.cn.Service.OnDialogComplete listener = (com.ralnevan.android.social.cn.Service.OnDialogComplete)callback;
			listener.onDismiss();
			return true;
		}
	}

	
	/**
	 * Serves BANK_DEBIT_CREATE_TRANSACTION and BANK_DEBIT_CONTINUE_TRANSACTION. Success parses the
	 * whole reply as a Transaction; failure becomes onCancel when "case" is "cancel" and onError
	 * otherwise.
	 */
	private static class OnProcessTransactionWithDialogComplete implements OnComplete {
		public boolean doit(boolean result, JSONObject json, Object callback) {
			MLog.v(TAG, "onComplete:");
			Debit.OnProcessTransactionWithDialogComplete onComplete = (Debit.OnProcessTransactionWithDialogComplete)callback;
			if (result) {
				MLog.v(TAG, "\tsuccess.");
				Debit.Transaction t = Debit.Transaction.createFromJson(json);
				onComplete.onSuccess(t);				
			} else {
				// a cancelled dialog arrives as result = false with case = "cancel"
				if (json.optString("case").equals("cancel")) {
					MLog.v(TAG, "\terror.");
					onComplete.onCancel();
				} else {
					MLog.v(TAG, "\terror.");
					org.json.JSONObject error = json;
					onComplete.onError(Error.createFromJson(error));
				}
			}
			return true;
		}
	}

	/**
	 * The item is built from the top-level reply object by ItemData.createFromJson.
	 */
	private static class OnGetItemComplete implements OnComplete {
		public boolean doit(boolean result, JSONObject json, Object callback) {
			MLog.v(TAG, "onComplete:");
			Inventory.OnGetItemComplete onComplete = (Inventory.OnGetItemComplete)callback;
			if (result) {
				MLog.v(TAG, "\tsuccess.");
				ItemData item = ItemData.createFromJson(json);
				onComplete.onSuccess(item);				
			} else {
				MLog.v(TAG, "\terror.");
				org.json.JSONObject error = json;
				onComplete.onError(Error.createFromJson(error));
			}
			return true;
		}
	}
	
	/**
	 * Handles BANK_JP_BALANCE_GET_BALANCE; the whole reply object becomes a
	 * JPBalanceButton.Balance.
	 */
	private static class OnGetBalanceComplete implements OnComplete {
		public boolean doit(boolean result, JSONObject json, Object callback) {
			MLog.v(TAG, "onComplete:");
			JPBalanceButton.OnGetBalanceComplete onComplete = (JPBalanceButton.OnGetBalanceComplete)callback;
			if (result) {
				MLog.v(TAG, "\tsuccess.");
				JPBalanceButton.Balance b = JPBalanceButton.Balance.createFromJson(json);
				onComplete.onSuccess(b);				
			} else {
				MLog.v(TAG, "\terror.");
				org.json.JSONObject error = json;
				onComplete.onError(Error.createFromJson(error));
			}
			return true;
		}
	}	
	
	/**
	 * Mirror of the JP balance handler for BANK_CN_BALANCE_GET_BALANCE, using the CN balance
	 * types.
	 */
	private static class OnCNGetBalanceComplete implements OnComplete {
		public boolean doit(boolean result, JSONObject json, Object callback) {
			MLog.v(TAG, "onComplete:");
			CNBalanceButton.OnGetBalanceComplete onComplete = (CNBalanceButton.OnGetBalanceComplete)callback;
			if (result) {
				MLog.v(TAG, "\tsuccess.");
				CNBalanceButton.Balance b = CNBalanceButton.Balance.createFromJson(json);
				onComplete.onSuccess(b);				
			} else {
				MLog.v(TAG, "\terror.");
				org.json.JSONObject error = json;
				onComplete.onError(Error.createFromJson(error));
			}
			return true;
		}
	}	
	
	/**
	 * Handles the five debit calls that map here (cancel, get, pending, open, close). There is no
	 * cancel branch, so every failure reaches onError.
	 */
	private static class OnProcessTransactionComplete implements OnComplete {
		public boolean doit(boolean result, JSONObject json, Object callback) {
			MLog.v(TAG, "onComplete:");
			Debit.OnProcessTransactionComplete onComplete = (Debit.OnProcessTransactionComplete)callback;
			if (result) {
				MLog.v(TAG, "\tsuccess.");
				Debit.Transaction t = Debit.Transaction.createFromJson(json);
				onComplete.onSuccess(t);				
			} else {
				MLog.v(TAG, "\terror.");
				org.json.JSONObject error = json;
				onComplete.onError(Error.createFromJson(error));
			}
			return true;
		}
	}
	
	/**
	 * Success delivers the "keys" array as strings. On failure the settings URL is built before
	 * the error code is known. A 403 opens that page instead of calling onError, and because the
	 * handler still returns true, the listener is popped without hearing any result for that
	 * request.
	 */
	private static class OnUpdateLBSComplete implements OnComplete {
		public boolean doit(boolean result, JSONObject json, Object callback) {
			MLog.v(TAG, "OnUpdateLBSComplete:");
			LBS.OnUpdateLocationComplete onComplete = (LBS.OnUpdateLocationComplete)callback;
			if (result) {
				MLog.v(TAG, "\tsuccess.");
				ArrayList<String> keys = new ArrayList<String>();
				JSONArray keyArray = json.optJSONArray("keys");
				for (int i=0; i<keyArray.length(); i++) {
					keys.add(keyArray.optString(i));
				}
				onComplete.onSuccess(keys);
			} else {
				MLog.v(TAG, "\terror.");
				
				String url = "";
				try {
					// If CNServerConfig.getInstance or getWebUrl throws SDKException, the
					// exception is printed and url keeps its initial value.
					url = CNServerConfig.getInstance().getWebUrl() + 
									"/_places_settings?_sdk_api=1";
				} catch (SDKException e1) {
					e1.printStackTrace();
				}
				Error error = Error.createFromJson(json);
				// on 403 the places settings page is opened instead of reporting the error
				if(error.getCode() == 403){
					LaunchDashBoardItem.launchDashboardURL(url, false);
				} else {
					onComplete.onError(error);
				}
			}
			return true;
		}
	}
	
	/**
	 * Shared by GET_NEARBY_FRIENDS and GET_NEARBY_USERS; same shape as OnGetUsersComplete, but
	 * each element of "users" becomes an LBSUser.
	 */
	private static class OnGetNearbyUsersComplete implements OnComplete {
		public boolean doit(boolean result, JSONObject json, Object callback) {
			MLog.v(TAG, "onGetUsersComplete:");
			LBS.OnGetNearbyUsersComplete onComplete = (LBS.OnGetNearbyUsersComplete)callback;
			if (result) {
				MLog.v(TAG, "\tsuccess.");
				ArrayList<LBSUser> users = new ArrayList<LBSUser>();
				JSONArray userArray = json.optJSONArray("users");
				for (int i=0; i<userArray.length(); i++) {
					LBSUser user = LBSUser.createFromJson(userArray.optJSONObject(i));
					users.add(user);
				}
				PagingResult res = PagingResult.createFromJson(json.optJSONObject("paging_result"));			
				onComplete.onSuccess(users, res);				
			} else {
				MLog.v(TAG, "\terror.");
				org.json.JSONObject error = json;
				onComplete.onError(Error.createFromJson(error));
			}
			return true;
		}
	}
}
