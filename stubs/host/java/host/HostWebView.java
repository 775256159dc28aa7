// Host side: stands in for the phone's browser engine behind android.webkit.WebView, which under
// Robolectric loads nothing. loadUrl fetches the page over HTTP off the main thread, with the
// CookieManager's cookies, and follows redirects; a redirect to a URL the WebViewClient takes over
// (the SDK's ngcore:// commands) goes to shouldOverrideUrlLoading, as on a phone. A page that
// arrives gets onPageStarted and onPageFinished, a failed connection onReceivedError. A page is
// shown as plain text: its title, then its text and its links a block a line (links blue), and a
// tap on a link follows it the way a phone does (shouldOverrideUrlLoading first); back goes to the
// page before. No JavaScript runs and no images are shown.
package host;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(WebView.class)
public class HostWebView extends ShadowWebView {
	private static final ExecutorService network = Executors.newCachedThreadPool();

	private static final Pattern TAG = Pattern.compile("<(/?)([a-zA-Z0-9]+)([^>]*)>");
	private static final Pattern HREF = Pattern.compile("href\\s*=\\s*[\"']([^\"']*)[\"']");
	private static final int TEXT_SIZE = 18;
	private static final int LINE = 28;

	@RealObject
	private WebView view;

	/** The page shown: its url, title, and lines of text, each a link (href) or not. */
	private String pageUrl = null;
	private String title = "";
	private final List<String[]> lines = new ArrayList<String[]>();
	private final List<String> visited = new ArrayList<String>();

	@Implementation
	@Override
	protected void loadUrl(String url) {
		super.loadUrl(url);
		// A URL other than http or https (file, data, about, javascript) loads nothing here and
		// gets no client callbacks, unlike a real WebView, which loads it.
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
					System.out.println("[web] " + (url.contains("oauth_") ? url.substring(0, url.indexOf('?')) : url) + " " + status);
					final String location = conn.getHeaderField("Location");
					final List<String> setCookies = new ArrayList<String>();
					for (java.util.Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
						if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
							setCookies.addAll(header.getValue());
						}
					}
					// A 4xx or 5xx answer is shown here as an ordinary page with no
					// onReceivedHttpError, which a real WebView from API 23 on also sends for it.
					InputStream body = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
					byte[] bytes = new byte[0];
					if (body != null) {
						bytes = body.readAllBytes();
						body.close();
					}
					final String html = new String(bytes, StandardCharsets.UTF_8);
					main.post(new Runnable() {
						public void run() {
							arrived(url, status, location, setCookies, html);
						}
					});
				} catch (final IOException e) {
					System.out.println("[web] " + url + " " + e);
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

	private void arrived(String url, int status, String location, List<String> setCookies, String html) {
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
		show(url, html);
		if (client != null) {
			// onPageStarted comes here only once the whole page has arrived, right before
			// onPageFinished, while a real WebView sends it as loading begins, before the body is
			// read.
			client.onPageStarted(view, url, null);
			client.onPageFinished(view, url);
		}
	}

	/** Takes the page's title, and its text and links a block a line. */
	private void show(String url, String html) {
		if (!url.equals(pageUrl) && (visited.isEmpty() || !visited.get(visited.size() - 1).equals(url))) {
			visited.add(url);
		}
		pageUrl = url;
		title = "";
		lines.clear();
		html = html.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", "");
		Matcher t = Pattern.compile("(?is)<title>(.*?)</title>").matcher(html);
		if (t.find()) {
			title = text(t.group(1));
			html = html.substring(0, t.start()) + html.substring(t.end());
		}
		StringBuilder line = new StringBuilder();
		String href = null;
		Matcher m = TAG.matcher(html);
		int at = 0;
		while (m.find()) {
			line.append(html, at, m.start());
			at = m.end();
			String name = m.group(2).toLowerCase();
			boolean closing = m.group(1).length() > 0;
			if (name.equals("a")) {
				addLine(line, href);
				Matcher h = HREF.matcher(m.group(3));
				href = !closing && h.find() ? text(h.group(1)) : null;
			} else if (name.matches("p|div|br|li|h[1-6]|tr|table|ul|ol|form|hr|body")) {
				addLine(line, href);
			}
		}
		line.append(html.substring(at));
		addLine(line, href);
		view.setWillNotDraw(false);
		view.invalidate();
	}

	private void addLine(StringBuilder line, String href) {
		String text = text(line.toString());
		line.setLength(0);
		if (text.length() > 0) {
			lines.add(new String[] { text, href });
		}
	}

	private static String text(String html) {
		String text = html.replaceAll("\\s+", " ").trim().replace("&nbsp;", " ").replace("&lt;", "<")
				.replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'");
		Matcher n = Pattern.compile("&#(\\d+);").matcher(text);
		StringBuffer decoded = new StringBuffer();
		while (n.find()) {
			n.appendReplacement(decoded, Matcher.quoteReplacement(new String(Character.toChars(Integer.parseInt(n.group(1))))));
		}
		n.appendTail(decoded);
		return decoded.toString().replace("&amp;", "&");
	}

	@Implementation
	protected void onDraw(Canvas canvas) {
		if (pageUrl == null) {
			return;
		}
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(TEXT_SIZE + 4);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setColor(Color.rgb(32, 93, 166));
		canvas.drawRect(0, 0, view.getWidth(), LINE + 12, paint);
		paint.setColor(Color.WHITE);
		canvas.drawText(title.length() > 0 ? title : pageUrl, 12, LINE, paint);
		paint.setTypeface(Typeface.DEFAULT);
		paint.setTextSize(TEXT_SIZE);
		for (int i = 0; i < lines.size(); i++) {
			String[] line = lines.get(i);
			paint.setColor(line[1] != null ? Color.BLUE : Color.BLACK);
			paint.setUnderlineText(line[1] != null);
			canvas.drawText(line[0], 12, top(i) + LINE - 8, paint);
		}
	}

	/** The page takes the room it is given. */
	@Implementation
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both sides take View.getDefaultSize with 0 as the wanted size: the spec's size for
		// EXACTLY and AT_MOST, 0 for UNSPECIFIED. So wrap_content in a 1080-wide parent gives 1080
		// here, where a real WebView under wrap_content measures to its content.
		ReflectionHelpers.callInstanceMethod(View.class, view, "setMeasuredDimension",
				ClassParameter.from(int.class, View.getDefaultSize(0, widthMeasureSpec)),
				ClassParameter.from(int.class, View.getDefaultSize(0, heightMeasureSpec)));
	}

	/** The frame the layout gives it is the view's own (the browser engine would keep it). */
	@Implementation
	protected boolean setFrame(int left, int top, int right, int bottom) {
		return Shadow.<Boolean, View>directlyOn(view, View.class, "setFrame", ClassParameter.from(int.class, left),
				ClassParameter.from(int.class, top), ClassParameter.from(int.class, right), ClassParameter.from(int.class, bottom));
	}

	private static int top(int line) {
		return LINE + 16 + line * LINE;
	}

	/** A tap on a link follows it. */
	@Implementation(methodName = "onTouchEvent")
	public boolean touched(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Only ACTION_UP is read and every event is consumed, so a finger lifted on a link
			// follows it even after a drag. A real WebView scrolls on a drag and follows a link
			// only on a tap.
			int index = ((int) event.getY() - top(0)) / LINE;
			if (event.getY() >= top(0) && index < lines.size() && lines.get(index)[1] != null) {
				String next;
				try {
					next = new URL(new URL(pageUrl), lines.get(index)[1]).toString();
				} catch (IOException e) {
					next = lines.get(index)[1];
				}
				System.out.println("[web] tap " + lines.get(index)[0] + " -> " + next);
				WebViewClient client = getWebViewClient();
				if ((client == null || !client.shouldOverrideUrlLoading(view, next))
						&& (next.startsWith("http://") || next.startsWith("https://"))) {
					super.loadUrl(next);
					navigate(next);
				}
			}
		}
		return true;
	}

	/** The page shown as it reads: its title, then its lines. */
	public String text() {
		StringBuilder text = new StringBuilder(title);
		for (String[] line : lines) {
			text.append('\n').append(line[0]);
		}
		return text.toString();
	}

	/** Taps the link whose text starts with the given words, as a finger would; false if none. */
	public boolean tapLink(String words) {
		for (int i = 0; i < lines.size(); i++) {
			if (lines.get(i)[1] != null && lines.get(i)[0].startsWith(words)) {
				long now = android.os.SystemClock.uptimeMillis();
				MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 20, top(i) + LINE / 2, 0);
				view.dispatchTouchEvent(up);
				up.recycle();
				return true;
			}
		}
		return false;
	}

	@Implementation
	protected boolean canGoBack() {
		return visited.size() > 1;
	}

	@Implementation
	protected void goBack() {
		if (visited.size() > 1) {
			visited.remove(visited.size() - 1);
			navigate(visited.get(visited.size() - 1));
		}
	}
}
