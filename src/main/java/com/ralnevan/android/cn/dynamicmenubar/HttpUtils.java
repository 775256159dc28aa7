/*
 * HTTP helpers for the dynamic menu bar. One builds a GET query from a parameter map, fetches it
 * with the global connect and read timeouts, and returns the whole body decoded as UTF-8. The
 * other reduces an image URL to its bare file name.
 */
package com.ralnevan.android.cn.dynamicmenubar;

import com.ralnevan.android.cn.GlobalVAR;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class HttpUtils {

	/**
	 * Sends a GET request with the parameters appended, URL-encoded, to url, which must already end
	 * in "?" or "&".
	 *
	 * @return the response body
	 */
	public static String sendDataToServerByGet(String url, Map<String, String> params) throws IOException {
		StringBuilder builder = new StringBuilder(url);
		Iterator<Map.Entry<String, String>> ite = params.entrySet().iterator();
		while (ite.hasNext()) {
			Map.Entry<String, String> entry = ite.next();
			builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			// Separators go only between pairs, so {a=1, b=2} gives "a=1&b=2"; the order follows
			// the map's iteration order.
			if (ite.hasNext()) {
				builder.append('&');
			}
		}

		HttpURLConnection conn = (HttpURLConnection) new URL(builder.toString()).openConnection();
		conn.setConnectTimeout(GlobalVAR.CONNECTION_TIMEOUT_MS);
		conn.setReadTimeout(GlobalVAR.SOCKET_TIMEOUT_MS);
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			// Runs whether reading succeeds or throws, so the connection is always released;
			// IOExceptions still reach the caller.
			conn.disconnect();
		}
	}

	/**
	 * @return the file name of a url without its extension, e.g. "ralnevan_bar_game" for
	 *         "http://host/img/ralnevan_bar_game.png"; bundled drawables are looked up by this name
	 */
	public static String getFileName(String url) {
		String name = url.substring(url.lastIndexOf('/') + 1);
		// Only the last extension is removed, so "a.b.png" becomes "a.b"; a name with no dot is
		// returned whole.
		int dot = name.lastIndexOf('.');
		if (dot >= 0) {
			name = name.substring(0, dot);
		}
		return name;
	}
}
