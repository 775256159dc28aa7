// Host side: stands in for the platform SDK's native library (libralnevan), which JNIProxy loads and
// which can't be had. A Robolectric shadow of JNIProxy's natives: it takes the SDK's JSON requests,
// keeps what the library keeps (the platform listeners' request ids, the host config, the user id
// and token of the login) and calls back JNIProxy.callJava with the NativeToJavaFunctions codes.
// The host names are those stubs/hosts points at this machine, where PlatformWeb answers; the
// "ssl" URL is plain http because the stand-in has no certificate.
// Social API requests go as the library sends them to the platform: to PlatformWeb's /_sdk_social,
// OAuth-signed with the app's consumer pair and the user's access token, and the answer comes back
// through onCompleteSocialAPIRequest. The requests a dialog answers are the library's own: the
// portal and the profile ask Java to open them (LAUNCH_PORTAL_APP, OPEN_USER_PROFILE) and end when
// the dialog is dismissed; the friend picker, the bank UI and the documents are platform pages in
// the web dialog, answered from its ngcore:// commands and its dismissal. On resume the login
// controller is asked to look at the activity's intent and refresh the token (ON_RESUME_LOGIN).
package host;

import android.os.Handler;
import android.os.Looper;

import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.JNIProxy.JPLoginFunctions;
import com.ralnevan.android.JNIProxy.NativeFunctions;
import com.ralnevan.android.JNIProxy.NativeToJavaFunctions;
import com.ralnevan.android.JNIProxy.SocialAPIs;
import com.ralnevan.android.utils.Credentials;
import com.ralnevan.android.utils.OAuth;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(value = JNIProxy.class, isInAndroidSdk = false)
public class PlatformNative {
	static final String SDK_VERSION = "2.3.0";

	// pointer handed back by ADD_PLATFORM_LISTENER -> the listener's request_id
	private static final Map<String, String> listeners = new LinkedHashMap<String, String>();
	private static int nextPointer = 1;

	private static int serverMode = 0;
	private static String webHost = null;
	private static String webUrl = null;
	private static String sslWebUrl = null;
	private static String iabApiUrl = null;

	// the login in progress: CHECK_LOGIN_STATUS starts it (or SET_USER_ID naming a user other than
	// the one logged in: an SSO link, a login after a logout), SET_USER_ID names the user, and the
	// access token that follows completes it
	private static boolean checking = false;
	private static boolean userKnown = false;
	private static String userId = null;
	private static String token = null;
	private static String tokenSecret = null;
	private static int expiresIn = 0;
	private static String appInfo = null;

	private static String consumerKey = null;
	private static String consumerSecret = null;
	// the requests a dialog answers: the portal's and the profile's by their callback, and the one
	// of the web dialog shown
	private static final Map<String, JSONObject> dialogRequests = new HashMap<String, JSONObject>();
	private static JSONObject webDialogRequest = null;
	private static final ExecutorService network = Executors.newCachedThreadPool(r -> {
		Thread thread = new Thread(r, "platform-native");
		thread.setDaemon(true);
		return thread;
	});

	@Resetter
	public static synchronized void reset() {
		listeners.clear();
		nextPointer = 1;
		serverMode = 0;
		webHost = webUrl = sslWebUrl = iabApiUrl = null;
		checking = userKnown = false;
		userId = token = tokenSecret = appInfo = null;
		expiresIn = 0;
		consumerKey = consumerSecret = null;
		dialogRequests.clear();
		webDialogRequest = null;
	}

	@Implementation
	public static void tick() {
	}

	@Implementation
	public static String callNative(String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);
			NativeFunctions method = NativeFunctions.values()[json.getInt("method")];
			switch (method) {
			case GET_SDK_VERSION:
				return SDK_VERSION;
			case IS_DEBUG_BUILD:
				return "false";
			case REQUEST_INITIALIZE:
				return initialize(json);
			case ADD_PLATFORM_LISTENER:
				return addListener(json.getString("request_id"));
			case REMOVE_PLATFORM_LISTENER:
				removeListener(json.getString("pointer"));
				return "";
			case CHECK_LOGIN_STATUS:
				synchronized (PlatformNative.class) {
					checking = true;
					userKnown = false;
				}
				JNIProxy.checkLoginStatus();
				return "";
			case GET_WEB_HOST:
				return hosts()[0];
			case GET_WEB_URL:
				return hosts()[1];
			case GET_SSL_WEB_URL:
				return hosts()[2];
			case GET_IAB_API_URL:
				return hosts()[3];
			case SET_HOST_CONFIG:
				setHostConfig(new JSONObject(json.getString("config")));
				return "";
			case LOGIN_DIALOG_ON_ERROR:
				loginError(json.optJSONObject("error"));
				return "";
			case LOGIN_DIALOG_ON_CANCEL:
				synchronized (PlatformNative.class) {
					checking = false;
				}
				toListeners(NativeToJavaFunctions.ON_LOGIN_CANCEL, null);
				return "";
			case ON_RESUME:
				callJava(new JSONObject().put("method", NativeToJavaFunctions.ON_RESUME_LOGIN.ordinal()));
				return "";
			case LAUNCH_PORTAL_APP_ON_DISMISS:
			case OPEN_USER_PROFILE_ON_DISMISS: {
				JSONObject request;
				synchronized (PlatformNative.class) {
					request = dialogRequests.remove(json.getString("callback"));
				}
				if (request != null) {
					answer(request, new JSONObject().put("result", true));
				}
				return "";
			}
			case WEBVIEW_DIALOG_ON_NG_COMMAND:
				webDialogCommand(json.getString("command"), json.optJSONObject("params"));
				return "";
			case WEBVIEW_DIALOG_ON_DISMISS:
				webDialogEnded(new JSONObject().put("result", true).put("case", "dismiss"));
				return "";
			case WEBVIEW_DIALOG_ON_ERROR: {
				JSONObject error = new JSONObject(String.valueOf(json.opt("error")));
				webDialogEnded(new JSONObject().put("result", false).put("code", error.optInt("code"))
						.put("description", error.optString("description")));
				return "";
			}
			default:
				// ON_PAUSE, ON_RESUME, ON_STOP, ON_RESTART, the log switches and the dialog events
				// change nothing the stand-in keeps
				return "";
			}
		} catch (JSONException e) {
			System.out.println("[platform] bad request " + jsonString + ": " + e);
			return "";
		}
	}

	@Implementation
	public static String callNativeCNLogin(String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);
			JPLoginFunctions method = JPLoginFunctions.values()[json.getInt("method")];
			switch (method) {
			case SET_USER_ID:
				synchronized (PlatformNative.class) {
					String named = json.optString("user_id", null);
					if (named != null && named.length() > 0 && !named.equals(userId)) {
						checking = true;
					}
					userId = named;
					if (checking) {
						userKnown = userId != null && userId.length() > 0;
					}
				}
				return "";
			case PARSE_CREDENTIALS_INFO: {
				JSONObject info = new JSONObject(json.getString("credentials_info"));
				setToken(info.getString("oauth_token"), info.getString("oauth_token_secret"),
						info.optInt("oauth_expires_in", 3600), null);
				return "true";
			}
			case PARSE_APP_INFO:
				synchronized (PlatformNative.class) {
					appInfo = json.optString("app_info", null);
				}
				return "true";
			case ON_TOKEN_UPDATED: {
				setToken(json.getString("token"), json.getString("token_secret"), json.getInt("expires_in"),
						json.optString("app_info", null));
				String completed = null;
				synchronized (PlatformNative.class) {
					if (checking && userKnown) {
						checking = false;
						completed = userId;
					}
				}
				if (completed != null) {
					JSONObject extra = new JSONObject();
					extra.put("user_id", completed);
					toListeners(NativeToJavaFunctions.ON_LOGIN_COMPLETE, extra);
				}
				return "true";
			}
			case ON_LOGIN_REQUIRED:
				synchronized (PlatformNative.class) {
					checking = false;
				}
				toListeners(NativeToJavaFunctions.ON_LOGIN_REQUIRED, null);
				return "true";
			case ON_LOGIN_CANCEL:
				synchronized (PlatformNative.class) {
					checking = false;
				}
				toListeners(NativeToJavaFunctions.ON_LOGIN_CANCEL, null);
				return "true";
			case DELETE_USER_SESSION:
				synchronized (PlatformNative.class) {
					userId = token = tokenSecret = appInfo = null;
					expiresIn = 0;
					userKnown = false;
				}
				return "true";
			default:
				return "";
			}
		} catch (JSONException e) {
			System.out.println("[platform] bad login request " + jsonString + ": " + e);
			return "false";
		}
	}

	@Implementation
	public static String callNativeJPLogin(String jsonString) {
		// the library is built for the CN region; the JP login has no server here
		return "false";
	}

	@Implementation
	public static void sendSocialAPIRequest(String jsonString) {
		try {
			final JSONObject request = new JSONObject(jsonString);
			SocialAPIs method = SocialAPIs.values()[request.getInt("method")];
			switch (method) {
			case COMMON_SERVICE_LAUNCH_PORTAL_APP:
				synchronized (PlatformNative.class) {
					dialogRequests.put(request.getString("request_id"), request);
				}
				callJava(new JSONObject().put("method", NativeToJavaFunctions.LAUNCH_PORTAL_APP.ordinal())
						.put("callback", request.getString("request_id")));
				break;
			case COMMON_SERVICE_OPEN_USER_PROFILE:
				synchronized (PlatformNative.class) {
					dialogRequests.put(request.getString("request_id"), request);
				}
				callJava(new JSONObject().put("method", NativeToJavaFunctions.OPEN_USER_PROFILE.ordinal())
						.put("user_id", request.optString("user_id")).put("callback", request.getString("request_id")));
				break;
			case COMMON_SERVICE_OPEN_FRIEND_PICKER:
				showWebDialog(request, "/_sdk_friend_picker?max_friends=" + request.optInt("max_friends"));
				break;
			case COMMON_SERVICE_SHOW_BANK_UI:
				showWebDialog(request, "/_sdk_bank");
				break;
			case CN_SERVICE_OPEN_DOCUMENT:
				showWebDialog(request, "/_sdk_document?document_type=" + request.optInt("document_type"));
				break;
			default:
				network.execute(new Runnable() {
					public void run() {
						answer(request, callWebApi(request));
					}
				});
				break;
			}
		} catch (JSONException e) {
			System.out.println("[platform] bad social request " + jsonString + ": " + e);
		}
	}

	/** The platform's answer to a social API request, as the web API gives it. */
	private static JSONObject callWebApi(JSONObject request) {
		try {
			Credentials credentials = new Credentials();
			synchronized (PlatformNative.class) {
				credentials.setConsumerKey(consumerKey);
				credentials.setConsumerSecret(consumerSecret);
				credentials.setToken(token);
				credentials.setTokenSecret(tokenSecret);
			}
			String url = hosts()[1] + "/_sdk_social";
			TreeMap<String, String> params = new TreeMap<String, String>();
			params.put("request", request.toString());
			OAuth oauth = new OAuth();
			oauth.setCredentials(credentials);
			oauth.completeRequest("GET", url, params);
			HttpURLConnection conn = (HttpURLConnection) new URL(url + "?" + oauth.getQueryStrings()).openConnection();
			int status = conn.getResponseCode();
			InputStream body = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			String text = body == null ? "" : new String(body.readAllBytes(), StandardCharsets.UTF_8);
			if (status == 200) {
				return new JSONObject(text);
			}
			return new JSONObject().put("result", false).put("code", status).put("description", text);
		} catch (Exception e) {
			try {
				return new JSONObject().put("result", false).put("code", 500).put("description", e.toString());
			} catch (JSONException never) {
				throw new RuntimeException(never);
			}
		}
	}

	/** Completes a social API request on the main thread with the answer. */
	private static void answer(JSONObject request, JSONObject answer) {
		try {
			answer.put("request_id", request.getString("request_id"));
			answer.put("method", request.getInt("method"));
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		final String json = answer.toString();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				JNIProxy.onCompleteSocialAPIRequest(json);
			}
		});
	}

	private static void callJava(final JSONObject json) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				JNIProxy.callJava(json.toString());
			}
		});
	}

	/** Shows the platform page at path in the web dialog; the request ends with the dialog. */
	private static void showWebDialog(JSONObject request, final String path) {
		JSONObject shown;
		synchronized (PlatformNative.class) {
			shown = webDialogRequest;
			webDialogRequest = request;
		}
		if (shown != null) {
			try {
				answer(shown, new JSONObject().put("result", true).put("case", "dismiss"));
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				JNIProxy.loadUrlWebviewDialog(hosts()[1] + path);
				JNIProxy.showWebviewDialog();
			}
		});
	}

	/**
	 * An ngcore:// command of the page in the web dialog: users_picked (the friend picker's
	 * choice, user_ids comma-separated; the dialog closes itself) and dismiss (the page is done).
	 */
	private static void webDialogCommand(String command, JSONObject params) throws JSONException {
		JSONObject request;
		synchronized (PlatformNative.class) {
			request = webDialogRequest;
		}
		if (request == null) {
			return;
		}
		if (command.equals("users_picked")) {
			if (request.getInt("method") == SocialAPIs.COMMON_SERVICE_OPEN_FRIEND_PICKER.ordinal()) {
				JSONArray picked = new JSONArray();
				String ids = params != null ? params.optString("user_ids", "") : "";
				for (String id : ids.split(",")) {
					if (id.length() > 0) {
						picked.put(id);
					}
				}
				answer(request, new JSONObject().put("result", true).put("case", "on_picked").put("picked_user_ids", picked));
			}
			webDialogEnded(new JSONObject().put("result", true).put("case", "dismiss"));
		} else if (command.equals("dismiss")) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					JNIProxy.dismissWebviewDialog();
				}
			});
			webDialogEnded(new JSONObject().put("result", true).put("case", "dismiss"));
		}
	}

	private static void webDialogEnded(JSONObject answer) {
		JSONObject request;
		synchronized (PlatformNative.class) {
			request = webDialogRequest;
			webDialogRequest = null;
		}
		if (request != null) {
			answer(request, answer);
		}
	}

	private static String initialize(JSONObject json) throws JSONException {
		synchronized (PlatformNative.class) {
			serverMode = json.getInt("server_mode");
			webHost = webUrl = sslWebUrl = iabApiUrl = null;
			consumerKey = json.getString("consumer_key");
			consumerSecret = json.getString("consumer_secret");
		}
		JSONObject init = new JSONObject();
		init.put("method", NativeToJavaFunctions.INITIALIZE_JAVA.ordinal());
		init.put("region", json.getInt("region"));
		init.put("server_mode", json.getInt("server_mode"));
		init.put("consumer_key", json.getString("consumer_key"));
		init.put("consumer_secret", json.getString("consumer_secret"));
		init.put("app_id", json.getString("app_id"));
		JNIProxy.callJava(init.toString());
		return "";
	}

	private static synchronized String addListener(String requestId) {
		String pointer = Integer.toString(nextPointer++);
		listeners.put(pointer, requestId);
		return pointer;
	}

	private static synchronized void removeListener(String pointer) {
		listeners.remove(pointer);
	}

	/** The platform's web url of the server mode the app runs in. */
	static String webUrl() {
		return hosts()[1];
	}

	/** web host, web url, ssl web url, iab api url; the sandbox has its own hosts */
	private static synchronized String[] hosts() {
		String host = serverMode == 0 ? "sandbox.platform.example" : "platform.example";
		return new String[] {
				webHost != null ? webHost : host,
				webUrl != null ? webUrl : "http://" + host,
				sslWebUrl != null ? sslWebUrl : "http://ssl." + host,
				iabApiUrl != null ? iabApiUrl : "http://" + host };
	}

	private static synchronized void setHostConfig(JSONObject config) {
		webHost = config.optString("webHost", webHost);
		webUrl = config.optString("webUrl", webUrl);
		sslWebUrl = config.optString("sslWebUrl", sslWebUrl);
		iabApiUrl = config.optString("iabApiUrl", iabApiUrl);
	}

	private static void setToken(String newToken, String newSecret, int newExpiresIn, String newAppInfo)
			throws JSONException {
		synchronized (PlatformNative.class) {
			token = newToken;
			tokenSecret = newSecret;
			expiresIn = newExpiresIn;
			if (newAppInfo != null && newAppInfo.length() > 0) {
				appInfo = newAppInfo;
			}
		}
		JSONObject json = new JSONObject();
		json.put("method", NativeToJavaFunctions.ON_SET_AUTH_TOKEN.ordinal());
		json.put("token", newToken);
		json.put("token_secret", newSecret);
		json.put("expires_in", newExpiresIn);
		JNIProxy.callJava(json.toString());
	}

	private static void loginError(JSONObject error) throws JSONException {
		synchronized (PlatformNative.class) {
			checking = false;
		}
		JSONObject extra = new JSONObject();
		extra.put("code", error != null ? error.optInt("code") : 0);
		extra.put("description", error != null ? error.optString("description") : "");
		toListeners(NativeToJavaFunctions.ON_LOGIN_ERROR, extra);
	}

	/** Calls each platform listener back under its request_id. */
	private static void toListeners(NativeToJavaFunctions function, JSONObject extra) throws JSONException {
		List<String> requestIds;
		synchronized (PlatformNative.class) {
			requestIds = new ArrayList<String>(listeners.values());
		}
		for (String requestId : requestIds) {
			JSONObject json = extra != null ? new JSONObject(extra.toString()) : new JSONObject();
			json.put("method", function.ordinal());
			json.put("request_id", requestId);
			JNIProxy.callJava(json.toString());
		}
	}
}
