package com.lordebex.test;

import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/**
 * Stand-in for the WebView's page loading under Robolectric (which loads nothing), used by the tests and the
 * start command (robolectric.properties names it): loadUrl fetches the page over HTTP (through the proxy
 * setting, so the shop's hosts reach the stand-in server) with CookieManager's cookies, hands the cookies it
 * sets to CookieManager, and calls the WebViewClient's onPageStarted and onPageFinished; javascript: calls are
 * recorded; a back/forward list serves canGoBack, goBack, goForward and reload.
 */
@Implements(WebView.class)
public class ShopWebView extends ShadowWebView {

	/** A device without network: each page's host lookup fails. */
	public static boolean offline;

	@RealObject
	private WebView webView;

	private final List<String> history = new ArrayList<String>();
	private int index = -1;
	private String title;
	private String page;
	private final List<String> scripts = new ArrayList<String>();

	@Implementation
	protected void loadUrl(String url) {
		if (url.startsWith("javascript:")) {
			scripts.add(url.substring("javascript:".length()));
			return;
		}
		while (history.size() > index + 1) {
			history.remove(history.size() - 1);
		}
		history.add(url);
		index++;
		open(url);
	}

	@Implementation
	protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		loadUrl(url);
	}

	/** A tap on a link of the page: the WebViewClient may take it, else the WebView loads it. */
	public void clickLink(String url) {
		WebViewClient client = getWebViewClient();
		if (client == null || !client.shouldOverrideUrlLoading(webView, url)) {
			loadUrl(url);
		}
	}

	/** The javascript: calls the app made, in order. */
	public List<String> getScripts() {
		return scripts;
	}

	/** The body of the page shown. */
	public String getPage() {
		return page;
	}

	@Implementation
	protected String getUrl() {
		return index < 0 ? null : history.get(index);
	}

	@Implementation
	protected String getTitle() {
		return title;
	}

	@Implementation
	protected boolean canGoBack() {
		return index > 0;
	}

	@Implementation
	protected boolean canGoForward() {
		return index < history.size() - 1;
	}

	@Implementation
	protected void goBack() {
		if (canGoBack()) {
			open(history.get(--index));
		}
	}

	@Implementation
	protected void goForward() {
		if (canGoForward()) {
			open(history.get(++index));
		}
	}

	@Implementation
	protected void reload() {
		if (index >= 0) {
			open(history.get(index));
		}
	}

	/** Loads as a WebView does: later, on the main looper. */
	private void open(final String url) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				fetch(url);
			}
		});
	}

	private void fetch(String url) {
		WebViewClient client = getWebViewClient();
		if (client != null) {
			client.onPageStarted(webView, url, null);
		}
		CookieManager cookieManager = CookieManager.getInstance();
		try {
			if (offline) {
				throw new UnknownHostException(new URL(url).getHost());
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			String cookie = cookieManager.getCookie(url);
			if (cookie != null) {
				connection.setRequestProperty("Cookie", cookie);
			}
			int status = connection.getResponseCode();
			for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
				if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
					for (String setCookie : header.getValue()) {
						cookieManager.setCookie(url, setCookie);
					}
				}
			}
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				in.transferTo(body);
				in.close();
			}
			page = body.toString(StandardCharsets.UTF_8);
			Matcher matcher = Pattern.compile("<title>(.*?)</title>").matcher(page);
			title = matcher.find() ? matcher.group(1) : null;
		} catch (IOException e) {
			page = null;
			title = null;
			if (client != null) {
				client.onReceivedError(webView, e instanceof UnknownHostException ? WebViewClient.ERROR_HOST_LOOKUP : WebViewClient.ERROR_CONNECT,
						e.toString(), url);
			}
		}
		if (client != null) {
			client.onPageFinished(webView, url);
		}
	}
}
