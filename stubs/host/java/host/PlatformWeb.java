// Host side: stands in for the platform's web API (the sign-in service of the SDK, which can't be
// had), for the endpoints of the CN login:
//   /_sdk_weak_chk_and_auth  check-and-auth of the device's guest account (SdkChkAndAuthTask):
//                            recognises the account of the saved SSO token or of the device, or
//                            issues a new guest account, and gives an access token
//   /_sdk_auth               OAuth access token: redirects to the ngcore:///oauth_callback the
//                            request names, with the new token (CNLoginController.getAccessToken)
//   /_sdk_chk2               token refresh: ngcore:///session_callback with new credentials
//   /_lg                     web login by SSO token (sso=end) or by the web session (sso=begin)
//   /_logout                 ends the web session and the tokens of the device
// Requests are OAuth 1.0a HMAC-SHA1 signed with the app's consumer pair, which is read from the
// app's own resources (platform_consumer_key, platform_consumer_secret); the accounts, sessions and
// tokens it issues are kept in memory for the life of the process.
package host;

import android.app.Application;

import cn.ralnevan.g13000203.R;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

public class PlatformWeb {
	private static final int EXPIRES_IN = 3600;
	private static final SecureRandom random = new SecureRandom();

	private static class Account {
		String userId;
		String name;
	}

	private static class Access {
		String token;
		Account account;
		String secret;
		long expires;
		String device;
	}

	private static String appId;
	private static String consumerKey;
	private static String consumerSecret;

	private static int nextUserId = 10000001;
	private static final Map<String, Account> devices = new HashMap<String, Account>();
	private static final Map<String, Account> ssoTokens = new HashMap<String, Account>();
	private static final Map<String, Account> sessions = new HashMap<String, Account>();
	private static final Map<String, Access> tokens = new HashMap<String, Access>();

	/** Mounts the endpoints on the web server; the app registered with the platform is this one. */
	public static void mount(HttpServer web) {
		Application app = RuntimeEnvironment.getApplication();
		appId = app.getString(R.string.platform_app_id);
		consumerKey = app.getString(R.string.platform_consumer_key);
		consumerSecret = app.getString(R.string.platform_consumer_secret);
		web.createContext("/_sdk_weak_chk_and_auth", PlatformWeb::checkAndAuth);
		web.createContext("/_sdk_auth", PlatformWeb::auth);
		web.createContext("/_sdk_chk2", PlatformWeb::refresh);
		web.createContext("/_lg", PlatformWeb::webLogin);
		web.createContext("/_logout", PlatformWeb::logout);
	}

	private static synchronized void checkAndAuth(HttpExchange exchange) throws IOException {
		Map<String, String> params = query(exchange);
		String refused = verify(exchange, params);
		if (refused != null) {
			refuse(exchange, 401, refused);
			return;
		}
		String str = params.get("str");
		if (str == null || !hex(md5(str)).substring(0, 16).equalsIgnoreCase(String.valueOf(params.get("sig")))) {
			refuse(exchange, 400, "bad sig");
			return;
		}
		Map<String, String> device = new HashMap<String, String>();
		for (String pair : new String(Base64.getDecoder().decode(str), StandardCharsets.UTF_8).split("&")) {
			int equal = pair.indexOf('=');
			if (equal > 0) {
				device.put(pair.substring(0, equal), pair.substring(equal + 1));
			}
		}
		String deviceKey = device.get("android_id") + "|" + device.get("imei") + "|" + device.get("mac") + "|"
				+ device.get("serialno");

		String type;
		String ssoToken = device.get("token");
		Access access = tokens.get(params.get("oauth_token"));
		Account account;
		if (access != null) {
			account = access.account;
			type = "logged_in";
		} else if (ssoToken != null && ssoTokens.containsKey(ssoToken)) {
			account = ssoTokens.get(ssoToken);
			type = "logged_in";
		} else if (devices.containsKey(deviceKey)) {
			account = devices.get(deviceKey);
			type = "already_login";
		} else {
			account = new Account();
			account.userId = Integer.toString(nextUserId++);
			account.name = "\u6e38\u5ba2" + account.userId;
			type = "login_complete";
			System.out.println("[platform] new guest account " + account.userId);
		}
		devices.put(deviceKey, account);
		if (ssoToken == null || ssoTokens.get(ssoToken) != account) {
			ssoToken = newToken();
			ssoTokens.put(ssoToken, account);
		}
		Access issued = issue(account, null);
		try {
			JSONObject credentials = new JSONObject();
			credentials.put("oauth_token", issued.token);
			credentials.put("oauth_token_secret", issued.secret);
			credentials.put("oauth_expires_in", Integer.toString(EXPIRES_IN));
			JSONObject answer = new JSONObject();
			answer.put("sdk_chk_type", type);
			answer.put("token", ssoToken);
			answer.put("user_id", account.userId);
			answer.put("user_name", account.name);
			answer.put("chg_flg", "0");
			answer.put("credentialsInfo", credentials.toString());
			answer.put("app_info", appInfo(account));
			System.out.println("[platform] check-and-auth " + type + " user " + account.userId);
			Servers.send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private static synchronized void auth(HttpExchange exchange) throws IOException {
		Map<String, String> params = query(exchange);
		String refused = verify(exchange, params);
		if (refused != null) {
			refuse(exchange, 401, refused);
			return;
		}
		String callback = params.get("oauth_callback");
		if (callback == null || !callback.startsWith("ngcore:")) {
			refuse(exchange, 400, "bad oauth_callback");
			return;
		}
		Access used = tokens.get(params.get("oauth_token"));
		Account account = used != null ? used.account : sessions.get(cookies(exchange).get("SP_LOGIN"));
		if (account == null) {
			redirect(exchange, "ngcore:///session_callback?please_login");
			return;
		}
		if (used != null) {
			tokens.remove(used.token);
		}
		Access issued = issue(account, cookies(exchange).get("SP_SDK_DEVICE_ID"));
		String session = newToken();
		sessions.put(session, account);
		exchange.getResponseHeaders().add("Set-Cookie", "SP_LOGIN=" + session + "; Path=/");
		System.out.println("[platform] access token for user " + account.userId);
		redirect(exchange, callback + "?user_id=" + account.userId + "&oauth_token=" + issued.token
				+ "&oauth_token_secret=" + issued.secret + "&oauth_expires_in=" + EXPIRES_IN + "&app_info="
				+ encode(appInfo(account)));
	}

	private static synchronized void refresh(HttpExchange exchange) throws IOException {
		Map<String, String> params = query(exchange);
		String refused = verify(exchange, params);
		if (refused != null) {
			refuse(exchange, 401, refused);
			return;
		}
		Access used = tokens.get(params.get("oauth_token"));
		if (used == null) {
			redirect(exchange, "ngcore:///session_callback?please_login");
			return;
		}
		tokens.remove(used.token);
		Access issued = issue(used.account, used.device);
		try {
			JSONObject credentials = new JSONObject();
			credentials.put("oauth_token", issued.token);
			credentials.put("oauth_token_secret", issued.secret);
			credentials.put("oauth_expires_in", Integer.toString(EXPIRES_IN));
			redirect(exchange, "ngcore:///session_callback?user_id=" + used.account.userId + "&credentialsInfo="
					+ encode(credentials.toString()) + "&appInfo=" + encode(appInfo(used.account)));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private static synchronized void webLogin(HttpExchange exchange) throws IOException {
		Map<String, String> params = query(exchange);
		Account account;
		if ("end".equals(params.get("sso"))) {
			account = ssoTokens.get(params.get("token"));
		} else {
			account = sessions.get(cookies(exchange).get("SP_LOGIN"));
		}
		if (account != null) {
			String session = newToken();
			sessions.put(session, account);
			exchange.getResponseHeaders().add("Set-Cookie", "SP_LOGIN=" + session + "; Path=/");
			redirect(exchange, "ngcore:///session_callback?user_id=" + account.userId + "&login_complete");
		} else if ("end".equals(params.get("sso"))) {
			redirect(exchange, "ngcore:///session_callback?please_login");
		} else {
			// only guest accounts are kept here: there is no account to sign in to
			page(exchange, 200, "<html><body><p>\u6682\u4e0d\u80fd\u767b\u5f55</p>"
					+ "<a href=\"ngcore:///login_cancel\">\u8fd4\u56de</a></body></html>");
		}
	}

	private static synchronized void logout(HttpExchange exchange) throws IOException {
		Map<String, String> cookies = cookies(exchange);
		sessions.remove(cookies.get("SP_LOGIN"));
		String device = cookies.get("SP_SDK_DEVICE_ID");
		if (device != null) {
			tokens.values().removeIf(access -> device.equals(access.device));
		}
		exchange.getResponseHeaders().add("Set-Cookie", "SP_LOGIN=; Max-Age=0; Path=/");
		page(exchange, 200, "<html><body><p>\u5df2\u9000\u51fa</p></body></html>");
	}

	/** Checks the OAuth signature; returns why the request is refused, or null. */
	private static String verify(HttpExchange exchange, Map<String, String> params) {
		if (!consumerKey.equals(params.get("oauth_consumer_key"))) {
			return "unknown consumer key";
		}
		String tokenSecret = "";
		String token = params.get("oauth_token");
		if (token != null) {
			Access access = tokens.get(token);
			if (access == null || access.expires < System.currentTimeMillis()) {
				tokens.remove(token);
				return "invalid token";
			}
			tokenSecret = access.secret;
		}
		TreeMap<String, String> sorted = new TreeMap<String, String>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (!entry.getKey().equals("oauth_signature")) {
				sorted.put(encode(entry.getKey()), encode(entry.getValue()));
			}
		}
		StringBuilder normalized = new StringBuilder();
		for (Map.Entry<String, String> entry : sorted.entrySet()) {
			if (normalized.length() > 0) {
				normalized.append('&');
			}
			normalized.append(entry.getKey()).append('=').append(entry.getValue());
		}
		String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().getPath();
		String base = "GET&" + encode(url) + "&" + encode(normalized.toString());
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec((encode(consumerSecret) + "&" + encode(tokenSecret)).getBytes(StandardCharsets.UTF_8),
					"HmacSHA1"));
			String signature = Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8)));
			return signature.equals(params.get("oauth_signature")) ? null : "bad signature";
		} catch (Exception e) {
			return "bad signature";
		}
	}

	private static Access issue(Account account, String device) {
		Access access = new Access();
		access.account = account;
		access.secret = newToken();
		access.expires = System.currentTimeMillis() + EXPIRES_IN * 1000L;
		access.device = device;
		access.token = newToken();
		tokens.put(access.token, access);
		return access;
	}

	private static String appInfo(Account account) {
		try {
			JSONObject info = new JSONObject();
			info.put("app_id", appId);
			info.put("user_id", account.userId);
			return info.toString();
		} catch (JSONException e) {
			return "{}";
		}
	}

	private static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException {
		Map<String, String> params = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				int equal = pair.indexOf('=');
				if (equal < 0) {
					params.put(URLDecoder.decode(pair, "UTF-8"), "");
				} else if (equal > 0) {
					params.put(URLDecoder.decode(pair.substring(0, equal), "UTF-8"),
							URLDecoder.decode(pair.substring(equal + 1), "UTF-8"));
				}
			}
		}
		return params;
	}

	private static Map<String, String> cookies(HttpExchange exchange) {
		Map<String, String> cookies = new HashMap<String, String>();
		String header = exchange.getRequestHeaders().getFirst("Cookie");
		if (header != null) {
			for (String cookie : header.split(";")) {
				int equal = cookie.indexOf('=');
				if (equal > 0) {
					cookies.put(cookie.substring(0, equal).trim(), cookie.substring(equal + 1).trim());
				}
			}
		}
		return cookies;
	}

	private static void redirect(HttpExchange exchange, String location) throws IOException {
		exchange.getResponseHeaders().add("Location", location);
		Servers.send(exchange, 302, new byte[0]);
	}

	private static void page(HttpExchange exchange, int status, String html) throws IOException {
		exchange.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
		Servers.send(exchange, status, html.getBytes(StandardCharsets.UTF_8));
	}

	private static void refuse(HttpExchange exchange, int status, String why) throws IOException {
		System.out.println("[platform] refused " + exchange.getRequestURI().getPath() + ": " + why);
		page(exchange, status, "<html><body><p>" + why + "</p></body></html>");
	}

	/** Percent-encoding of RFC 3986, as OAuth signs. */
	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	private static String newToken() {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		return hex(bytes);
	}

	private static byte[] md5(String s) {
		try {
			return MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
