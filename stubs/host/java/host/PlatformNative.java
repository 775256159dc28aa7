// Host side: stands in for the platform SDK's native library (libralnevan), which JNIProxy loads and
// which can't be had. A Robolectric shadow of JNIProxy's natives: it takes the SDK's JSON requests,
// keeps what the library keeps (the platform listeners' request ids, the host config, the user id
// and token of the login) and calls back JNIProxy.callJava with the NativeToJavaFunctions codes.
// The host names are those stubs/hosts points at this machine, where PlatformWeb answers; the
// "ssl" URL is plain http because the stand-in has no certificate.
package host;

import android.os.Handler;
import android.os.Looper;

import com.ralnevan.android.JNIProxy;
import com.ralnevan.android.JNIProxy.JPLoginFunctions;
import com.ralnevan.android.JNIProxy.NativeFunctions;
import com.ralnevan.android.JNIProxy.NativeToJavaFunctions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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

	// the login in progress: CHECK_LOGIN_STATUS starts it, SET_USER_ID names the user, and the
	// access token that follows completes it
	private static boolean checking = false;
	private static boolean userKnown = false;
	private static String userId = null;
	private static String token = null;
	private static String tokenSecret = null;
	private static int expiresIn = 0;
	private static String appInfo = null;

	@Resetter
	public static synchronized void reset() {
		listeners.clear();
		nextPointer = 1;
		serverMode = 0;
		webHost = webUrl = sslWebUrl = iabApiUrl = null;
		checking = userKnown = false;
		userId = token = tokenSecret = appInfo = null;
		expiresIn = 0;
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
					userId = json.optString("user_id", null);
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
		// no social API is served yet: each request is answered as failed, as the library does
		// when its server call fails
		try {
			JSONObject request = new JSONObject(jsonString);
			final JSONObject answer = new JSONObject();
			answer.put("request_id", request.getString("request_id"));
			answer.put("method", request.getInt("method"));
			answer.put("result", false);
			answer.put("code", 501);
			answer.put("description", "not available");
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					JNIProxy.onCompleteSocialAPIRequest(answer.toString());
				}
			});
		} catch (JSONException e) {
			System.out.println("[platform] bad social request " + jsonString + ": " + e);
		}
	}

	private static String initialize(JSONObject json) throws JSONException {
		synchronized (PlatformNative.class) {
			serverMode = json.getInt("server_mode");
			webHost = webUrl = sslWebUrl = iabApiUrl = null;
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
