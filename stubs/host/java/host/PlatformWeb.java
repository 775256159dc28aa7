// Host side: stands in for the platform's web API (the sign-in service of the SDK, which can't be
// had), for the endpoints of the CN login:
//   /_sdk_weak_chk_and_auth  check-and-auth of the device's guest account (SdkChkAndAuthTask):
//                            recognises the account of the saved SSO token or of the device, or
//                            issues a new guest account, and gives an access token
//   /_sdk_auth               OAuth access token: redirects to the ngcore:///oauth_callback the
//                            request names, with the new token (CNLoginController.getAccessToken)
//   /_sdk_chk2               token refresh: ngcore:///session_callback with new credentials
//   /_lg                     web login by SSO token (sso=end) or by the web session (sso=begin)
//   /_logout                 ends the web session, the tokens of the device and the account's
//                            SSO tokens: that device's next check-and-auth asks the player
//                            (please_login_view) on the guest account page /_sdk_weak_login
// and for the platform's services after the login:
//   /, /_u, /_game_top, /_mm_list, /_coin_hist, /_places_settings, /_point_store
//                            the portal's pages for the signed-in user (SP_LOGIN session)
//   /_sdk_social             the social API the native library calls (OAuth-signed with the
//                            user's access token): people, app data, M币 balance, LBS
//   /_sdk_friend_picker, /_sdk_bank, /_sdk_document
//                            the pages of the web dialog, ended by ngcore:///users_picked or
//                            ngcore:///dismiss
//   /_score_reg_sdk          a score: the API call (chk) answers ngcore:///send_score, the page
//                            shows the game's ranking
//   /_api_get_button_list, /_update_btn_info, /_statistic
//                            the menu bar's buttons and their new-message state, and the
//                            statistics of clicks and ad impressions
//   /_cross_promo, /_cross_api_close_page, /apk/<game>.apk
//                            the promotion page of the platform's other games and their packages
//   /_api_get_advertise, /ads/<advid>.png (ads.example)
//                            the resume ad of a position
//   /_chk_app_update, /sdk/... (app-common.vendor.example)
//                            the SDK update check: a newer package for the affcode under
//                            <update.root>/sdk/<affcode>/<version>/ is announced
//   /_api_verify_token       for game servers: whether an access token is the user's and in force
//   /_api_mmpay_result       the report of a carrier payment: no carrier payment is ever on
//                            record here (billing is unpaid), so each is refused
// Requests are OAuth 1.0a HMAC-SHA1 signed with the app's consumer pair, which is read from the
// app's own resources (platform_consumer_key, platform_consumer_secret); the accounts, sessions and
// tokens it issues are kept in memory for the life of the process. The platform's configuration
// is the app's menu buttons, the promoted games and the ads of its positions (below).
package host;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import cn.ralnevan.g13000203.R;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

public class PlatformWeb {
	private static final int EXPIRES_IN = 3600;
	private static final SecureRandom random = new SecureRandom();

	private static class Account {
		String userId;
		String name;
		int balance = 0;
		boolean placesOn = false;
		Double latitude = null;
		Double longitude = null;
		final Set<String> friends = new LinkedHashSet<String>();
		final Map<String, String> appdata = new LinkedHashMap<String, String>();
		final List<String> messages = new ArrayList<String>();
		int unread = 0;
		final Map<String, Long> scores = new HashMap<String, Long>();
	}

	// the platform's configuration: its games, the menu buttons it gives the app, the ads
	private static final String[][] GAMES = { { "13000203", "Elnofen" }, { "13000301", "\u5e73\u53f0\u519c\u573a" } };
	private static final int MENU_VERSION = 1;
	private static final String[][] ADS = { { "43", "377" } };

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
	private static final Map<String, Account> accounts = new HashMap<String, Account>();
	private static final Map<String, Account> endedTokens = new HashMap<String, Account>();
	private static final Map<String, Integer> statistics = new LinkedHashMap<String, Integer>();
	private static byte[] adImage;
	private static byte[] promoImage;
	private static byte[] noticeImage;

	/** Mounts the endpoints on the web server; the app registered with the platform is this one. */
	public static void mount(HttpServer web) {
		Application app = RuntimeEnvironment.getApplication();
		appId = app.getString(R.string.platform_app_id);
		consumerKey = app.getString(R.string.platform_consumer_key);
		consumerSecret = app.getString(R.string.platform_consumer_secret);
		web.createContext("/_sdk_weak_chk_and_auth", PlatformWeb::checkAndAuth);
		web.createContext("/_sdk_auth", PlatformWeb::auth);
		web.createContext("/_sdk_chk2", PlatformWeb::refresh);
		web.createContext("/_api_verify_token", PlatformWeb::verifyToken);
		web.createContext("/_lg", PlatformWeb::webLogin);
		web.createContext("/_logout", PlatformWeb::logout);
		web.createContext("/_sdk_weak_login", PlatformWeb::weakLogin);
		web.createContext("/", PlatformWeb::top);
		web.createContext("/_u", PlatformWeb::profile);
		web.createContext("/_game_top", PlatformWeb::games);
		web.createContext("/_mm_list", PlatformWeb::messages);
		web.createContext("/_coin_hist", PlatformWeb::coins);
		web.createContext("/_places_settings", PlatformWeb::places);
		web.createContext("/_point_store", PlatformWeb::pointStore);
		web.createContext("/_sdk_social", PlatformWeb::social);
		web.createContext("/_sdk_friend_picker", PlatformWeb::friendPicker);
		web.createContext("/_sdk_bank", PlatformWeb::bank);
		web.createContext("/_sdk_document", PlatformWeb::document);
		web.createContext("/_score_reg_sdk", PlatformWeb::score);
		web.createContext("/_api_get_button_list", PlatformWeb::buttons);
		web.createContext("/_update_btn_info", PlatformWeb::buttonInfo);
		web.createContext("/_statistic", PlatformWeb::statistic);
		web.createContext("/_cross_api_close_page", PlatformWeb::statistic);
		web.createContext("/_cross_promo", PlatformWeb::promotion);
		web.createContext("/apk/", PlatformWeb::apk);
		web.createContext("/img/", PlatformWeb::image);
		web.createContext("/_api_get_advertise", PlatformWeb::advertise);
		web.createContext("/ads/", PlatformWeb::image);
		web.createContext("/_chk_app_update", PlatformWeb::sdkUpdate);
		web.createContext("/sdk/", PlatformWeb::sdkPackage);
		web.createContext("/_api_mmpay_result", PlatformWeb::mmpayResult);
		adImage = picture(400, 240, Color.rgb(230, 120, 20), "\u79ef\u5206\u5546\u57ce");
		promoImage = picture(48, 48, Color.rgb(40, 160, 60), "\u63a8");
		noticeImage = picture(48, 48, Color.rgb(200, 30, 30), "NEW");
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
		} else if (ssoToken != null && endedTokens.containsKey(ssoToken)) {
			// the login of this device was ended on the web: the player chooses on the guest page
			String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
			try {
				JSONObject answer = new JSONObject();
				answer.put("sdk_chk_type", "please_login_view");
				answer.put("view_url", base + "/_sdk_weak_login?token=" + ssoToken);
				answer.put("btn_url", base + "/_sdk_weak_login?new=1");
				System.out.println("[platform] check-and-auth please_login_view for an ended login");
				Servers.send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
			} catch (JSONException e) {
				throw new IOException(e);
			}
			return;
		} else {
			account = newAccount();
			type = "login_complete";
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
		if (params.containsKey("oauth_token") && !tokens.containsKey(params.get("oauth_token"))) {
			// the token was ended (logout): the session is over
			redirect(exchange, "ngcore:///session_callback?please_login");
			return;
		}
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
		final Account account = sessions.remove(cookies.get("SP_LOGIN"));
		if (account != null) {
			for (Iterator<Map.Entry<String, Account>> it = ssoTokens.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, Account> entry = it.next();
				if (entry.getValue() == account) {
					endedTokens.put(entry.getKey(), account);
					it.remove();
				}
			}
			devices.values().removeIf(a -> a == account);
			System.out.println("[platform] logout of user " + account.userId);
		}
		String device = cookies.get("SP_SDK_DEVICE_ID");
		if (device != null) {
			tokens.values().removeIf(access -> device.equals(access.device));
		}
		exchange.getResponseHeaders().add("Set-Cookie", "SP_LOGIN=; Max-Age=0; Path=/");
		page(exchange, 200, "<html><body><p>\u5df2\u9000\u51fa</p></body></html>");
	}

	private static Account newAccount() {
		Account account = new Account();
		account.userId = Integer.toString(nextUserId++);
		account.name = "\u6e38\u5ba2" + account.userId;
		account.messages.add("\u6b22\u8fce\u6765\u5230\u5e73\u53f0\uff01");
		account.unread = 1;
		accounts.put(account.userId, account);
		System.out.println("[platform] new guest account " + account.userId);
		return account;
	}

	/**
	 * The guest account page of a device whose login was ended: continue with the account of its
	 * ended token, or (new=1) start a new guest account; either signs in on the web and hands the
	 * login to the SDK (ngcore:///onLoginSuccessed).
	 */
	private static synchronized void weakLogin(HttpExchange exchange) throws IOException {
		Map<String, String> params = query(exchange);
		Account account = null;
		if ("1".equals(params.get("new")) && params.containsKey("start")) {
			account = newAccount();
		} else if (params.containsKey("continue")) {
			account = endedTokens.remove(params.get("continue"));
		}
		if (account == null) {
			Account ended = endedTokens.get(params.get("token"));
			if ("1".equals(params.get("new"))) {
				page(exchange, 200, html("\u5f00\u59cb\u65b0\u6e38\u620f", para("\u7528\u65b0\u7684\u6e38\u5ba2\u8d26\u53f7\u5f00\u59cb\u6e38\u620f\u3002"),
						link("/_sdk_weak_login?new=1&start=1", "\u5f00\u59cb\u65b0\u6e38\u620f")));
			} else if (ended != null) {
				page(exchange, 200, html("\u6e38\u5ba2\u8d26\u53f7", para("\u60a8\u5df2\u9000\u51fa\u767b\u5f55\u3002"),
						link("/_sdk_weak_login?continue=" + params.get("token"), "\u7ee7\u7eed\u4f7f\u7528\u6e38\u5ba2\u8d26\u53f7 " + esc(ended.name)),
						link("ngcore:///closeApp", "\u9000\u51fa\u6e38\u620f")));
			} else {
				page(exchange, 404, html("\u6e38\u5ba2\u8d26\u53f7", para("\u8be5\u767b\u5f55\u5df2\u5931\u6548\u3002")));
			}
			return;
		}
		String ssoToken = newToken();
		ssoTokens.put(ssoToken, account);
		String session = newToken();
		sessions.put(session, account);
		exchange.getResponseHeaders().add("Set-Cookie", "SP_LOGIN=" + session + "; Path=/");
		System.out.println("[platform] guest page login of user " + account.userId);
		redirect(exchange, "ngcore:///onLoginSuccessed?login_complete&user_id=" + account.userId + "&token=" + ssoToken
				+ "&nickname=" + encode(account.name) + "&chg_flg=0");
	}

	// ---- the portal

	private static synchronized void top(HttpExchange exchange) throws IOException {
		if (!exchange.getRequestURI().getPath().equals("/")) {
			refuse(exchange, 404, "not found");
			return;
		}
		Account account = session(exchange);
		List<String> blocks = new ArrayList<String>();
		if (account == null) {
			blocks.add(para("\u5c1a\u672a\u767b\u5f55\uff0c\u8bf7\u5728\u6e38\u620f\u4e2d\u767b\u5f55\u5e73\u53f0\u3002"));
		} else {
			blocks.add(para(esc(account.name) + "  ID:" + account.userId));
			blocks.add(para("M\u5e01\u4f59\u989d: " + account.balance));
			blocks.add(link("/_u?u=" + account.userId, "\u6211\u7684\u4e3b\u9875"));
			blocks.add(link("/_game_top?frm=portal&u=" + account.userId + "&gid=" + appId, "\u6e38\u620f\u4e2d\u5fc3"));
			blocks.add(link("/_mm_list?frm=portal&u=" + account.userId, "\u6d88\u606f (" + account.unread + "\u6761\u672a\u8bfb)"));
			blocks.add(link("/_coin_hist?u=" + account.userId, "M\u5e01\u8bb0\u5f55"));
			blocks.add(link("/_places_settings?_sdk_api=1", "\u4f4d\u7f6e\u8bbe\u7f6e"));
			blocks.add(link("/_logout", "\u9000\u51fa\u767b\u5f55"));
		}
		blocks.add(link("ngcore:///out?url=" + encode("ralnevan-cn-" + appId + "://top"), "\u8fd4\u56de\u6e38\u620f"));
		page(exchange, 200, html("\u5e73\u53f0", blocks.toArray(new String[0])));
	}

	private static synchronized void profile(HttpExchange exchange) throws IOException {
		Account account = accounts.get(query(exchange).get("u"));
		if (account == null) {
			page(exchange, 404, html("\u4e2a\u4eba\u4e3b\u9875", para("\u6ca1\u6709\u8fd9\u4e2a\u7528\u6237\u3002"), link("/", "\u8fd4\u56de\u9996\u9875")));
			return;
		}
		page(exchange, 200, html(esc(account.name) + "\u7684\u4e3b\u9875", para("ID:" + account.userId),
				para("\u597d\u53cb: " + account.friends.size() + "\u4eba"), link("/", "\u8fd4\u56de\u9996\u9875")));
	}

	private static synchronized void games(HttpExchange exchange) throws IOException {
		String playing = query(exchange).get("gid");
		List<String> blocks = new ArrayList<String>();
		for (String[] game : GAMES) {
			blocks.add(para(esc(game[1]) + (game[0].equals(playing) ? " (\u6b63\u5728\u73a9)" : "")));
		}
		blocks.add(link("/", "\u8fd4\u56de\u9996\u9875"));
		page(exchange, 200, html("\u6e38\u620f\u4e2d\u5fc3", blocks.toArray(new String[0])));
	}

	/** The signed-in user's messages; reading them ends their new-message mark. */
	private static synchronized void messages(HttpExchange exchange) throws IOException {
		Account account = session(exchange);
		if (account == null) {
			page(exchange, 403, html("\u6d88\u606f", para("\u8bf7\u5148\u767b\u5f55\u3002")));
			return;
		}
		List<String> blocks = new ArrayList<String>();
		for (String message : account.messages) {
			blocks.add(para(esc(message)));
		}
		account.unread = 0;
		blocks.add(link("/", "\u8fd4\u56de\u9996\u9875"));
		page(exchange, 200, html("\u6d88\u606f", blocks.toArray(new String[0])));
	}

	private static synchronized void coins(HttpExchange exchange) throws IOException {
		Account account = session(exchange);
		if (account == null) {
			page(exchange, 403, html("M\u5e01\u8bb0\u5f55", para("\u8bf7\u5148\u767b\u5f55\u3002")));
			return;
		}
		page(exchange, 200, html("M\u5e01\u8bb0\u5f55", para("M\u5e01\u4f59\u989d: " + account.balance),
				para("\u6ca1\u6709\u5145\u503c\u548c\u6d88\u8d39\u8bb0\u5f55\u3002"), link("/", "\u8fd4\u56de\u9996\u9875")));
	}

	/** Whether the user shares the location (LBS); turning it on or off returns to the SDK. */
	private static synchronized void places(HttpExchange exchange) throws IOException {
		Account account = session(exchange);
		Map<String, String> params = query(exchange);
		if (account == null) {
			page(exchange, 403, html("\u4f4d\u7f6e\u8bbe\u7f6e", para("\u8bf7\u5148\u767b\u5f55\u3002")));
		} else if (params.containsKey("enable")) {
			account.placesOn = "1".equals(params.get("enable"));
			System.out.println("[platform] user " + account.userId + " location sharing " + account.placesOn);
			redirect(exchange, "ngcore:///places_settings_callback?enabled=" + (account.placesOn ? 1 : 0));
		} else {
			page(exchange, 200, html("\u4f4d\u7f6e\u8bbe\u7f6e",
					para("\u4f4d\u7f6e\u5171\u4eab: " + (account.placesOn ? "\u5f00" : "\u5173")),
					link("/_places_settings?_sdk_api=1&enable=1", "\u5f00\u542f\u4f4d\u7f6e\u5171\u4eab"),
					link("/_places_settings?_sdk_api=1&enable=0", "\u5173\u95ed\u4f4d\u7f6e\u5171\u4eab")));
		}
	}

	private static synchronized void pointStore(HttpExchange exchange) throws IOException {
		Map<String, String> params = query(exchange);
		Account account = session(exchange);
		page(exchange, 200, html("\u79ef\u5206\u5546\u57ce", para("\u6765\u81ea: " + esc(String.valueOf(params.get("_from")))
				+ "  \u5e7f\u544a: " + esc(String.valueOf(params.get("advid")))),
				para(account == null ? "\u8bf7\u5148\u767b\u5f55\u3002" : "M\u5e01\u4f59\u989d: " + account.balance),
				para("\u6682\u65e0\u53ef\u5151\u6362\u7684\u5546\u54c1\u3002"), link("/", "\u8fd4\u56de\u9996\u9875")));
	}

	// ---- the social API and the web dialog's pages

	/** A social API request of the native library, by the method it names. */
	private static synchronized void social(HttpExchange exchange) throws IOException {
		Map<String, String> params = query(exchange);
		String refused = verify(exchange, params);
		Access access = tokens.get(params.get("oauth_token"));
		if (refused == null && access == null) {
			refused = "no access token";
		}
		if (refused != null) {
			refuse(exchange, 401, refused);
			return;
		}
		Account user = access.account;
		try {
			JSONObject request = new JSONObject(params.get("request"));
			com.ralnevan.android.JNIProxy.SocialAPIs method = com.ralnevan.android.JNIProxy.SocialAPIs.values()[request.getInt("method")];
			JSONObject answer = new JSONObject();
			answer.put("result", true);
			switch (method) {
			case COMMON_PEOPLE_GET_CURRENT_USER:
				userJson(user, answer);
				break;
			case COMMON_PEOPLE_GET_USER: {
				Account other = accounts.get(request.optString("user_id"));
				if (other == null) {
					answer = error(404, "no such user");
				} else {
					userJson(other, answer);
				}
				break;
			}
			case COMMON_PEOPLE_GET_USERS: {
				List<Account> found = new ArrayList<Account>();
				JSONArray ids = request.optJSONArray("user_ids");
				for (int i = 0; ids != null && i < ids.length(); i++) {
					if (accounts.containsKey(ids.optString(i))) {
						found.add(accounts.get(ids.optString(i)));
					}
				}
				users(found, null, answer);
				break;
			}
			case COMMON_PEOPLE_GET_FRIENDS:
			case COMMON_PEOPLE_GET_FRIENDS_WITH_GAME: {
				Account of = accounts.get(request.optString("user_id", user.userId));
				if (of == null) {
					of = user;
				}
				List<Account> friends = new ArrayList<Account>();
				for (String id : of.friends) {
					friends.add(accounts.get(id));
				}
				users(friends, request.optJSONObject("options"), answer);
				break;
			}
			case COMMON_APPDATA_GET_ENTRIES: {
				JSONObject entries = new JSONObject();
				JSONArray keys = request.optJSONArray("keys");
				if (keys == null || keys.length() == 0) {
					for (Map.Entry<String, String> entry : user.appdata.entrySet()) {
						entries.put(entry.getKey(), entry.getValue());
					}
				} else {
					for (int i = 0; i < keys.length(); i++) {
						if (user.appdata.containsKey(keys.optString(i))) {
							entries.put(keys.optString(i), user.appdata.get(keys.optString(i)));
						}
					}
				}
				answer.put("entries", entries);
				break;
			}
			case COMMON_APPDATA_UPDATE_ENTRIES: {
				JSONArray keys = new JSONArray();
				JSONObject entries = request.optJSONObject("entries");
				for (Iterator<String> it = entries != null ? entries.keys() : new ArrayList<String>().iterator(); it.hasNext();) {
					String key = it.next();
					user.appdata.put(key, entries.optString(key));
					keys.put(key);
				}
				answer.put("keys", keys);
				break;
			}
			case COMMON_APPDATA_DELETE_ENTRIES: {
				JSONArray deleted = new JSONArray();
				JSONArray keys = request.optJSONArray("keys");
				for (int i = 0; keys != null && i < keys.length(); i++) {
					if (user.appdata.remove(keys.optString(i)) != null) {
						deleted.put(keys.optString(i));
					}
				}
				answer.put("keys", deleted);
				break;
			}
			case BANK_CN_BALANCE_GET_BALANCE:
				answer.put("balance", user.balance);
				break;
			case UPDATE_LBS: {
				if (!user.placesOn) {
					answer = error(403, "location sharing is off");
					break;
				}
				JSONObject entries = request.optJSONObject("entries");
				user.latitude = entries.getDouble("latitude");
				user.longitude = entries.getDouble("longitude");
				answer.put("keys", new JSONArray().put("longitude").put("latitude"));
				break;
			}
			case GET_NEARBY_FRIENDS:
			case GET_NEARBY_USERS: {
				if (!user.placesOn || user.latitude == null) {
					answer = error(403, "location sharing is off");
					break;
				}
				double distance = request.optDouble("distance", 0);
				List<Account> near = new ArrayList<Account>();
				List<Double> distances = new ArrayList<Double>();
				for (Account other : accounts.values()) {
					boolean wanted = method == com.ralnevan.android.JNIProxy.SocialAPIs.GET_NEARBY_USERS
							|| user.friends.contains(other.userId);
					if (other != user && wanted && other.placesOn && other.latitude != null) {
						double d = kilometres(user, other);
						if (d <= distance) {
							near.add(other);
							distances.add(d);
						}
					}
				}
				users(near, request.optJSONObject("options"), answer);
				JSONArray list = answer.getJSONArray("users");
				for (int i = 0; i < list.length(); i++) {
					list.getJSONObject(i).put("distance", distances.get(near.indexOf(accounts.get(list.getJSONObject(i).getString("id")))));
				}
				break;
			}
			default:
				answer = error(501, "not available");
				break;
			}
			System.out.println("[platform] social " + method + " of user " + user.userId + ": " + answer.optBoolean("result"));
			Servers.send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
		} catch (JSONException e) {
			refuse(exchange, 400, "bad request");
		}
	}

	private static JSONObject error(int code, String description) throws JSONException {
		return new JSONObject().put("result", false).put("code", code).put("description", description);
	}

	private static void userJson(Account account, JSONObject json) throws JSONException {
		json.put("id", account.userId);
		json.put("displayName", account.name);
		json.put("nickname", account.name);
		json.put("hasApp", true);
	}

	/** A page of users: the paging option's start (from 1) and count. */
	private static void users(List<Account> all, JSONObject options, JSONObject answer) throws JSONException {
		int start = options != null ? options.optInt("start", 1) : 1;
		int count = options != null ? options.optInt("count", 10) : all.size();
		JSONArray list = new JSONArray();
		for (int i = start - 1; i >= 0 && i < all.size() && list.length() < count; i++) {
			JSONObject user = new JSONObject();
			userJson(all.get(i), user);
			list.put(user);
		}
		answer.put("users", list);
		answer.put("paging_result", new JSONObject().put("start", start).put("count", list.length()).put("total", all.size()));
	}

	private static double kilometres(Account a, Account b) {
		double dLat = Math.toRadians(b.latitude - a.latitude);
		double dLon = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
				* Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371 * 2 * Math.asin(Math.sqrt(h));
	}

	/** The friend picker: the user's friends up to max_friends; a pick ends it. */
	private static synchronized void friendPicker(HttpExchange exchange) throws IOException {
		Account account = session(exchange);
		if (account == null) {
			page(exchange, 403, html("\u9009\u62e9\u597d\u53cb", para("\u8bf7\u5148\u767b\u5f55\u3002"), link("ngcore:///dismiss", "\u5173\u95ed")));
			return;
		}
		int max = Integer.parseInt(query(exchange).getOrDefault("max_friends", "0"));
		List<String> blocks = new ArrayList<String>();
		blocks.add(para("\u6700\u591a\u9009\u62e9" + max + "\u4f4d\u597d\u53cb"));
		if (account.friends.isEmpty()) {
			blocks.add(para("\u8fd8\u6ca1\u6709\u597d\u53cb\u3002"));
		}
		for (String id : account.friends) {
			blocks.add(link("ngcore:///users_picked#user_ids=" + id, esc(accounts.get(id).name)));
		}
		blocks.add(link("ngcore:///users_picked#user_ids=", "\u5b8c\u6210"));
		page(exchange, 200, html("\u9009\u62e9\u597d\u53cb", blocks.toArray(new String[0])));
	}

	private static synchronized void bank(HttpExchange exchange) throws IOException {
		Account account = session(exchange);
		page(exchange, account == null ? 403 : 200, html("M\u5e01",
				para(account == null ? "\u8bf7\u5148\u767b\u5f55\u3002" : "M\u5e01\u4f59\u989d: " + account.balance),
				link("ngcore:///dismiss", "\u5173\u95ed")));
	}

	private static synchronized void document(HttpExchange exchange) throws IOException {
		String[] titles = { "\u4f7f\u7528\u6761\u6b3e", "\u7528\u6237\u534f\u8bae", "\u8054\u7cfb\u6211\u4eec" };
		int type = Integer.parseInt(query(exchange).getOrDefault("document_type", "-1"));
		if (type < 0 || type >= titles.length) {
			page(exchange, 404, html("\u6587\u6863", para("\u6ca1\u6709\u8fd9\u4e2a\u6587\u6863\u3002"), link("ngcore:///dismiss", "\u5173\u95ed")));
			return;
		}
		page(exchange, 200, html(titles[type], para(titles[type] + " (\u5e73\u53f0)"), link("ngcore:///dismiss", "\u5173\u95ed")));
	}

	/**
	 * A score of the game: hash is the SHA-1 of the score. The API call (chk, the app's consumer
	 * secret, with the user's session) registers it and answers ngcore:///send_score; the page
	 * registers it too and shows the game's ranking.
	 */
	private static synchronized void score(HttpExchange exchange) throws IOException {
		Map<String, String> params = query(exchange);
		Account account = session(exchange);
		String score = params.get("score");
		boolean api = params.containsKey("chk");
		if (account == null || score == null || !sha1(score).equalsIgnoreCase(String.valueOf(params.get("hash")))
				|| (api && !consumerSecret.equals(params.get("chk"))) || !appId.equals(params.get("game_id"))) {
			System.out.println("[platform] score refused");
			if (api) {
				refuse(exchange, 403, "score refused");
			} else {
				page(exchange, 403, html("\u6392\u884c\u699c", para("\u6210\u7ee9\u65e0\u6cd5\u767b\u8bb0\u3002"), link("/", "\u8fd4\u56de\u9996\u9875")));
			}
			return;
		}
		long value = Long.parseLong(score);
		Long best = account.scores.get(appId);
		if (best == null || value > best) {
			account.scores.put(appId, value);
		}
		System.out.println("[platform] score " + value + " of user " + account.userId);
		if (api) {
			redirect(exchange, "ngcore:///send_score?send_complete");
			return;
		}
		List<Account> ranked = new ArrayList<Account>();
		for (Account a : accounts.values()) {
			if (a.scores.containsKey(appId)) {
				ranked.add(a);
			}
		}
		ranked.sort((a, b) -> Long.compare(b.scores.get(appId), a.scores.get(appId)));
		List<String> blocks = new ArrayList<String>();
		blocks.add(para("\u672c\u6b21\u6210\u7ee9: " + esc(params.getOrDefault("score_str", score))));
		for (int i = 0; i < ranked.size(); i++) {
			blocks.add(para((i + 1) + ". " + esc(ranked.get(i).name) + "  " + ranked.get(i).scores.get(appId)));
		}
		blocks.add(link("/", "\u8fd4\u56de\u9996\u9875"));
		page(exchange, 200, html("\u6392\u884c\u699c", blocks.toArray(new String[0])));
	}

	// ---- the menu bar, statistics, promotion, ads

	private static String base(HttpExchange exchange) {
		return "http://" + exchange.getRequestHeaders().getFirst("Host");
	}

	/**
	 * The app's menu buttons for the user: the games, the messages (with the notice image while
	 * the user has unread ones), M币 and the promotion of the platform's other games (open_type 1).
	 * updated is 1 when the app's list (version) is older than the platform's.
	 */
	private static synchronized void buttons(HttpExchange exchange) throws IOException {
		Map<String, String> params = query(exchange);
		Account account = accounts.get(params.get("user_id"));
		if (account == null || !appId.equals(params.get("app_id"))) {
			refuse(exchange, 403, "unknown user or app");
			return;
		}
		String web = base(exchange);
		int version = 0;
		try {
			version = Integer.parseInt(params.get("version"));
		} catch (NumberFormatException e) {
			version = 0;
		}
		try {
			JSONObject answer = new JSONObject();
			answer.put("updated", version < MENU_VERSION ? 1 : 0);
			JSONArray list = new JSONArray();
			list.put(button("game", web + "/_game_top?frm=game&gid=" + appId + "&", 0, 0, web + "/img/ralnevan_bar_game.png"));
			list.put(button("message", web + "/_mm_list?frm=game&", 0, account.unread > 0 ? 2 : 0,
					web + "/img/ralnevan_bar_message.png"));
			list.put(button("recharge", web + "/_coin_hist?", 0, 0, web + "/img/ralnevan_bar_recharge.png"));
			list.put(button("promo", web + "/_cross_promo?game_id=" + appId + "&affcode=" + params.get("aff_code"), 1, 0,
					web + "/img/promo.png"));
			answer.put("button_list", list);
			System.out.println("[platform] menu buttons for user " + account.userId);
			Servers.send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private static JSONObject button(String id, String url, int openType, int status, String image) throws JSONException {
		return new JSONObject().put("id", id).put("link_url", url).put("open_type", openType).put("btn_status", status)
				.put("image_url", image);
	}

	/** The buttons' state for the user's session: the messages button shows its notice while unread. */
	private static synchronized void buttonInfo(HttpExchange exchange) throws IOException {
		Map<String, String> form = form(exchange);
		Account account = session(exchange);
		try {
			JSONObject answer = new JSONObject();
			if (account == null || !account.userId.equals(form.get("user_id"))) {
				answer.put("result", 0);
			} else {
				answer.put("result", 1);
				answer.put("updated", account.unread > 0 ? 1 : 0);
				answer.put("button_list", new JSONArray().put(new JSONObject().put("id", "message")
						.put("btn_status", account.unread > 0 ? 2 : 0).put("notice_img", base(exchange) + "/img/message_new.png")));
				System.out.println("[platform] button info for user " + account.userId + ": " + account.unread + " unread");
			}
			Servers.send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/** Counts a statistic: a click (_action), an ad impression (position_id, advid), a page closed. */
	private static synchronized void statistic(HttpExchange exchange) throws IOException {
		Map<String, String> params = query(exchange);
		form(exchange);
		String key = exchange.getRequestURI().getPath() + ":" + (params.containsKey("_action") ? params.get("_action")
				: params.containsKey("advid") ? "advid " + params.get("advid") : params.get("from"));
		statistics.merge(key, 1, Integer::sum);
		Account account = session(exchange);
		System.out.println("[platform] statistic " + key + " user " + params.getOrDefault("user_id",
				account != null ? account.userId : null) + " device " + params.get("device_id") + " (" + statistics.get(key) + ")");
		page(exchange, 200, "ok");
	}

	/** The promotion page: the platform's games other than the one asking, with their packages. */
	private static synchronized void promotion(HttpExchange exchange) throws IOException {
		String asking = query(exchange).get("game_id");
		List<String> blocks = new ArrayList<String>();
		for (String[] game : GAMES) {
			if (!game[0].equals(asking)) {
				blocks.add(para(esc(game[1])));
				blocks.add(link("ngcore:///out#url=" + encode(base(exchange) + "/apk/" + game[0] + ".apk"), "\u4e0b\u8f7d " + esc(game[1])));
			}
		}
		page(exchange, 200, html("\u63a8\u8350\u6e38\u620f", blocks.toArray(new String[0])));
	}

	/** A game's package: the stand-in's packages hold only the game's id and name. */
	private static void apk(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/apk/".length());
		for (String[] game : GAMES) {
			if (name.equals(game[0] + ".apk")) {
				System.out.println("[platform] package of game " + game[0]);
				Servers.send(exchange, 200, ("package " + game[0] + " " + game[1]).getBytes(StandardCharsets.UTF_8));
				return;
			}
		}
		Servers.send(exchange, 404, new byte[0]);
	}

	private static void image(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] png = path.equals("/img/promo.png") ? promoImage : path.equals("/img/message_new.png") ? noticeImage
				: path.startsWith("/ads/") ? adImage : null;
		if (png == null) {
			Servers.send(exchange, 404, new byte[0]);
			return;
		}
		exchange.getResponseHeaders().add("Content-Type", "image/png");
		Servers.send(exchange, 200, png);
	}

	/** The ad of the position for the game: its image, its page and its id. */
	private static synchronized void advertise(HttpExchange exchange) throws IOException {
		Map<String, String> params = query(exchange);
		System.out.println("[platform] ad request game " + params.get("game_id") + " position " + params.get("position_id")
				+ " user " + params.get("user_id"));
		for (String[] ad : ADS) {
			if (ad[0].equals(params.get("position_id")) && appId.equals(params.get("game_id"))) {
				try {
					String web = PlatformNative.webUrl();
					JSONObject answer = new JSONObject().put("response", new JSONArray().put(new JSONObject()
							.put("img_src", base(exchange) + "/ads/" + ad[1] + ".png")
							.put("href", web + "/_point_store?_from=resume&advid=" + ad[1]).put("advid", ad[1])));
					Servers.send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
				} catch (JSONException e) {
					throw new IOException(e);
				}
				return;
			}
		}
		Servers.send(exchange, 404, new byte[0]);
	}

	// ---- SDK update and carrier payment reports

	/**
	 * The SDK update check: the newest package held for the affcode under
	 * <update.root>/sdk/<affcode>/<version>/ is announced when its version is newer than the one
	 * asking; its release note is release_note.txt beside it.
	 */
	private static void sdkUpdate(HttpExchange exchange) throws IOException {
		Map<String, String> params = query(exchange);
		File dir = new File(System.getProperty("update.root", "stubs/update"), "sdk/" + params.get("affcode"));
		File newest = null;
		String[] versions = dir.list();
		for (int i = 0; versions != null && i < versions.length; i++) {
			if (newer(versions[i], String.valueOf(params.get("version")))
					&& (newest == null || newer(versions[i], newest.getName()))) {
				newest = new File(dir, versions[i]);
			}
		}
		File apk = null;
		File[] files = newest != null ? newest.listFiles() : null;
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].getName().endsWith(".apk")) {
				apk = files[i];
			}
		}
		try {
			JSONObject answer = new JSONObject().put("force_flag", 0);
			if (apk == null) {
				answer.put("update", 0);
			} else {
				File note = new File(newest, "release_note.txt");
				answer.put("update", 1);
				answer.put("update_infor", new JSONObject().put("version", newest.getName())
						.put("release_note", note.isFile() ? new String(Files.readAllBytes(note.toPath()), StandardCharsets.UTF_8).trim() : "")
						.put("dl_url", base(exchange) + "/sdk/" + params.get("affcode") + "/" + newest.getName() + "/" + apk.getName())
						.put("md5", hex(MessageDigest.getInstance("MD5").digest(Files.readAllBytes(apk.toPath())))));
			}
			System.out.println("[platform] sdk update check affcode " + params.get("affcode") + " version "
					+ params.get("version") + ": " + answer.getInt("update"));
			Servers.send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	private static boolean newer(String version, String than) {
		String[] a = version.split("\\.");
		String[] b = than.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length && a[i].matches("\\d+") ? Integer.parseInt(a[i]) : 0;
			int y = i < b.length && b[i].matches("\\d+") ? Integer.parseInt(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	private static void sdkPackage(HttpExchange exchange) throws IOException {
		File root = new File(System.getProperty("update.root", "stubs/update"));
		File file = new File(root, exchange.getRequestURI().getPath());
		if (!file.getCanonicalPath().startsWith(new File(root, "sdk").getCanonicalPath()) || !file.isFile()) {
			Servers.send(exchange, 404, new byte[0]);
		} else {
			Servers.send(exchange, 200, Files.readAllBytes(file.toPath()));
		}
	}

	/** A carrier payment report: no carrier payment is on record (billing is unpaid), so it is refused. */
	private static synchronized void mmpayResult(HttpExchange exchange) throws IOException {
		Map<String, String> form = form(exchange);
		System.out.println("[platform] carrier payment report for order " + form.get("orderid") + ": no payment on record");
		refuse(exchange, 402, "no payment on record for this order");
	}

	// ---- helpers of the pages

	private static Account session(HttpExchange exchange) {
		return sessions.get(cookies(exchange).get("SP_LOGIN"));
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int equal = pair.indexOf('=');
			if (equal > 0) {
				form.put(URLDecoder.decode(pair.substring(0, equal), "UTF-8"), URLDecoder.decode(pair.substring(equal + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static String html(String title, String... blocks) {
		StringBuilder html = new StringBuilder("<html><head><title>").append(title).append("</title></head><body>");
		for (String block : blocks) {
			html.append(block);
		}
		return html.append("</body></html>").toString();
	}

	private static String para(String text) {
		return "<p>" + text + "</p>";
	}

	private static String link(String href, String text) {
		return "<p><a href=\"" + href + "\">" + text + "</a></p>";
	}

	private static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String sha1(String s) {
		try {
			return hex(MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** A plain picture: a coloured box with a word on it. */
	private static byte[] picture(int width, int height, int color, String word) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(color);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(height / 3f);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(word, width / 2f, height / 2f + height / 9f, paint);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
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
		// Only the query string's parameters are signed, and query() keeps one value per name (the
		// last one given), so a repeated parameter or one sent in an Authorization header or a
		// form body does not reach the base string. RFC 5849 signs every name and value pair from
		// all three places, sorted by name and then by value.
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
		// The signed URL always uses the http scheme and the Host header as sent, whatever scheme
		// the request came by. RFC 5849 takes the scheme and authority the request actually used,
		// dropping only a default port.
		String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().getPath();
		// The method in the base string is always GET, so a request signed for any other method
		// fails here. RFC 5849 signs the request's own method, in upper case.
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

	private static void verifyToken(HttpExchange exchange) throws IOException {
		Map<String, String> params = query(exchange);
		Access access = tokens.get(params.get("token"));
		boolean valid = access != null && access.expires >= System.currentTimeMillis()
				&& access.account.userId.equals(params.get("user_id"));
		Servers.send(exchange, valid ? 200 : 403, (valid ? "ok" : "ng").getBytes(StandardCharsets.UTF_8));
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
