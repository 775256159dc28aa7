// Host side: stands in for the phone's browser engine behind android.webkit.WebView, which under
// Robolectric loads nothing. loadUrl fetches the page over HTTP off the main thread, with the
// CookieManager's cookies, and follows redirects; a redirect to a URL the WebViewClient takes over
// (the SDK's ngcore:// commands) goes to shouldOverrideUrlLoading, as on a phone. A page that
// arrives gets onPageStarted and onPageFinished, a failed connection onReceivedError. Pages are
// not rendered and no JavaScript runs.
package host;

import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class HostWebView extends ShadowWebView {
	private static final ExecutorService network = Executors.newCachedThreadPool();

	@RealObject
	private WebView view;

	@Implementation
	@Override
	protected void loadUrl(String url) {
		super.loadUrl(url);
		if (url.startsWith("http://") || url.startsWith("https://")) {
			navigate(url);
		}
	}

	private void navigate(final String url) {
		final String cookies = CookieManager.getInstance().getCookie(url);
		final Handler main = new Handler(Looper.getMainLooper());
		network.execute(new Runnable() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setInstanceFollowRedirects(false);
					if (cookies != null) {
						conn.setRequestProperty("Cookie", cookies);
					}
					final int status = conn.getResponseCode();
					final String location = conn.getHeaderField("Location");
					final List<String> setCookies = conn.getHeaderFields().get("Set-Cookie");
					InputStream body = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
					if (body != null) {
						body.readAllBytes();
						body.close();
					}
					main.post(new Runnable() {
						public void run() {
							arrived(url, status, location, setCookies);
						}
					});
				} catch (final IOException e) {
					main.post(new Runnable() {
						public void run() {
							WebViewClient client = getWebViewClient();
							if (client != null) {
								client.onReceivedError(view, e instanceof UnknownHostException
										? WebViewClient.ERROR_HOST_LOOKUP : WebViewClient.ERROR_CONNECT, e.toString(), url);
							}
						}
					});
				}
			}
		});
	}

	private void arrived(String url, int status, String location, List<String> setCookies) {
		if (setCookies != null) {
			for (String cookie : setCookies) {
				CookieManager.getInstance().setCookie(url, cookie);
			}
		}
		WebViewClient client = getWebViewClient();
		if (status >= 300 && status < 400 && location != null) {
			String next;
			try {
				next = location.contains("://") ? location : new URL(new URL(url), location).toString();
			} catch (IOException e) {
				next = location;
			}
			if (client != null && client.shouldOverrideUrlLoading(view, next)) {
				return;
			}
			if (next.startsWith("http://") || next.startsWith("https://")) {
				super.loadUrl(next);
				navigate(next);
			}
			return;
		}
		if (client != null) {
			client.onPageStarted(view, url, null);
			client.onPageFinished(view, url);
		}
	}
}
