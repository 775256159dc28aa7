package com.sydelix.account.http;

import com.sydelix.account.model.BaseType;
import com.sydelix.account.parsers.Parser;
import com.sydelix.account.utils.RalnevanException;
import com.ralnevan.android.cn.GlobalVAR;
import com.ralnevan.android.utils.MLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one account API request and hands the JSON answer to the given parser. The answer must
 * come with status 200 and be a JSON object; otherwise a RalnevanException is thrown. Network
 * failures pass through as IOException.
 *
 * The request goes through HttpURLConnection; only NameValuePair is taken from org.apache.http, so
 * the few org.apache.http classes the platform itself carries play no part here.
 */
public class RalnevanHttpClient {

	private static final String TAG = "RalnevanHttpClient";
	private static final String CHARSET = "UTF-8";

	/**
	 * GET with a query string that is already built and encoded (SdkChkAndAuthRequest.getRequestStr).
	 */
	public BaseType doHttpsGet(String url, Parser<? extends BaseType> parser, String requestStr)
			throws RalnevanException, IOException {
		String fullUrl = url;
		if (requestStr != null && requestStr.length() > 0) {
			fullUrl = url + (url.indexOf('?') < 0 ? "?" : "&") + requestStr;
		}
		HttpURLConnection conn = openConnection(fullUrl);
		conn.setRequestMethod("GET");
		return executeRequest(conn, parser);
	}

	/**
	 * POST with the pairs as an application/x-www-form-urlencoded body.
	 */
	public BaseType doHttpPost(String url, Parser<? extends BaseType> parser, NameValuePair... nameValuePairs)
			throws RalnevanException, IOException {
		StringBuilder body = new StringBuilder();
		for (NameValuePair pair : nameValuePairs) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(pair.getName(), CHARSET)).append('=');
			if (pair.getValue() != null) {
				body.append(URLEncoder.encode(pair.getValue(), CHARSET));
			}
		}
		byte[] bytes = body.toString().getBytes(CHARSET);

		HttpURLConnection conn = openConnection(url);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
		conn.setFixedLengthStreamingMode(bytes.length);
		OutputStream out = conn.getOutputStream();
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
		return executeRequest(conn, parser);
	}

	private HttpURLConnection openConnection(String url) throws IOException {
		MLog.d(TAG, "request: " + url);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(GlobalVAR.CONNECTION_TIMEOUT_MS);
		conn.setReadTimeout(GlobalVAR.SOCKET_TIMEOUT_MS);
		conn.setUseCaches(false);
		if (GlobalVAR.userAgent != null) {
			conn.setRequestProperty("User-Agent", GlobalVAR.userAgent);
		}
		return conn;
	}

	private BaseType executeRequest(HttpURLConnection conn, Parser<? extends BaseType> parser)
			throws RalnevanException, IOException {
		try {
			int statusCode = conn.getResponseCode();
			if (statusCode != HttpURLConnection.HTTP_OK) {
				throw new RalnevanException("HTTP status " + statusCode + " " + conn.getResponseMessage());
			}
			String body = readBody(conn.getInputStream());
			try {
				return parser.parse(new JSONObject(body));
			} catch (JSONException e) {
				MLog.e(TAG, "malformed answer", e);
				throw new RalnevanException("malformed answer: " + e.getMessage(), e);
			}
		} finally {
			conn.disconnect();
		}
	}

	private static String readBody(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int n;
			while ((n = in.read(chunk)) != -1) {
				buffer.write(chunk, 0, n);
			}
			return new String(buffer.toByteArray(), CHARSET);
		} finally {
			in.close();
		}
	}
}
