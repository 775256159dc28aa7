/*
 * Pins down the SDK helpers the game relies on: OAuth signing, URL parsing, resource lookup by
 * name, the callback registry and the login parser. Each test builds its own inputs and checks
 * only outputs. The OAuth test recomputes the HMAC-SHA1 signature itself from the query the class
 * produced, so it checks the signing rule rather than a fixed string. The resource test must
 * initialize RalnevanResource with an Activity and the app's R class name before it looks up any
 * name.
 */
package com.ralnevan.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import cn.ralnevan.g13000203.R;

import com.ralnevan.android.cn.RalnevanResource;
import com.sydelix.account.model.NormalLoginResponse;
import com.sydelix.account.parsers.NormalLoginParser;

import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {
	@Test
	public void oauthSignsTheSortedParametersWithBothSecrets() throws Exception {
		Credentials credentials = new Credentials();
		credentials.setConsumerKey("ck");
		credentials.setConsumerSecret("cs");
		credentials.setToken("tk");
		credentials.setTokenSecret("ts");
		OAuth oauth = new OAuth();
		oauth.setCredentials(credentials);
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("on_login", "1");
		params.put("cb", "ngcore:///oauth_callback");
		// The test rebuilds the signature base from the query's own pairs, in their order. It
		// therefore passes only if getQueryStrings emits the parameters in the same order and
		// encoding they were signed with.
		oauth.completeRequest("GET", "http://platform.example/_sdk_auth", params);

		String query = oauth.getQueryStrings();
		String signature = null;
		StringBuilder base = new StringBuilder();
		for (String pair : query.split("&")) {
			if (pair.startsWith("oauth_signature=")) {
				// 16 is the length of "oauth_signature=", so substring leaves the percent-encoded
				// value, and Uri.decode turns it back into Base64.
				signature = Uri.decode(pair.substring(16));
			} else {
				// Every pair except the signature is rejoined with & in query order and kept in
				// its encoded form.
				base.append(base.length() == 0 ? "" : "&").append(pair);
			}
		}
		// The ? prefix makes the query string the query part of a URL for parseUrl, which decodes
		// the values; cb therefore comes back as the plain callback URI.
		Bundle sent = UrlUtils.parseUrl("?" + query);
		assertEquals("ck", sent.getString("oauth_consumer_key"));
		assertEquals("tk", sent.getString("oauth_token"));
		assertEquals("ngcore:///oauth_callback", sent.getString("cb"));

		Mac mac = Mac.getInstance("HmacSHA1");
		// The HMAC key is the consumer secret and the token secret joined by &, here cs&ts.
		mac.init(new SecretKeySpec("cs&ts".getBytes("UTF-8"), "HmacSHA1"));
		// The base string is the method, the encoded URL and the encoded parameter string, joined
		// by &; because the pairs were already encoded, their values end up encoded twice.
		String baseString = "GET&" + Uri.encode("http://platform.example/_sdk_auth") + "&" + Uri.encode(base.toString());
		assertEquals(Base64.encodeToString(mac.doFinal(baseString.getBytes("UTF-8")), Base64.NO_WRAP), signature);
	}

	@Test
	public void parseUrlReadsQueryAndFragment() {
		// The query after ? and the fragment after # both land in one Bundle. A key with no =
		// (login_complete) maps to the empty string, and percent escapes in values are decoded.
		Bundle b = UrlUtils.parseUrl("ngcore:///session?user_id=7#login_complete&url=http%3A%2F%2Fx%2Fy%3Fa%3Db");
		assertEquals("7", b.getString("user_id"));
		assertEquals("", b.getString("login_complete"));
		assertEquals("http://x/y?a=b", b.getString("url"));
	}

	@Test
	public void resourceNamesResolveThroughTheAppsR() throws Exception {
		RalnevanResource r = RalnevanResource.getInstance();
		r.initialize(Robolectric.buildActivity(Activity.class).get(), R.class.getName());
		assertEquals(R.layout.ralnevan_splash, r.layout.get("ralnevan_splash"));
		// An unknown name yields -1 rather than an exception.
		assertEquals(-1, r.drawable.get("no_such_drawable"));
		assertEquals("15", r.getChannelId());
	}

	@Test
	public void callbackRegistryKeepsACallbackUntilPopped() {
		Object callback = new Object();
		// push returns an int key, while get and pop take that key as a string.
		String key = Integer.toString(CallbackRegistry.getInstance().push(callback));
		assertSame(callback, CallbackRegistry.getInstance().get(key));
		assertSame(callback, CallbackRegistry.getInstance().pop(key));
		// Once popped, the key no longer resolves.
		assertNull(CallbackRegistry.getInstance().get(key));
	}

	@Test
	public void loginParserReadsItsModelAndRefusesAnAnswerWithoutToken() throws Exception {
		NormalLoginResponse login = new NormalLoginParser().parse(new JSONObject("{\"token\":\"t\",\"user_id\":\"9\"}"));
		assertEquals("t", login.getToken());
		assertEquals("9", login.getUserId());
		try {
			// A reply without a token must throw JSONException; reaching fail() would mean the
			// parser accepted it.
			new NormalLoginParser().parse(new JSONObject("{\"user_id\":\"9\"}"));
			fail();
		} catch (JSONException expected) {
		}
	}
}
