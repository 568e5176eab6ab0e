/*
 * Exercises HtmlActivity against the test shop server: the toolbar history and refresh, links
 * leaving for phone, mail and outside sites, and the home button's choice by login state. It also
 * covers the page menu and each bridge call the page makes on the `android` object. `page` opens a
 * url directly and waits until the WebView has it loaded. `loggedInPage` goes through a real login
 * and menu tap, which is needed when the server must see the session cookie. Bridge calls go
 * through `js`, so they run off the main thread as a WebView delivers them, and then the main
 * looper is idled for whatever they posted.
 */
package com.lordebex.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.shop.ShopServer;
import com.google.gson.Gson;
import com.lordebex.IO.SharedPreferencesUtil;
import com.lordebex.LordeBexURL;
import com.lordebex.android.R;
import com.lordebex.api.entity.ShareObj;
import com.lordebex.api.resp.MenuResp;
import com.lordebex.share.ShareContentCustomizeDemo;
import com.lordebex.test.AppTest;
import com.lordebex.test.ShopWebView;
import com.lordebex.test.Wait;

import cn.sharesdk.framework.Platform;

import java.io.File;
import java.time.Duration;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** HtmlActivity's navigation, page menu, and its `android` bridge (copy, save picture, share). */
public class HtmlPageTest extends AppTest {

	private static final String STORE = ShopServer.SITE + "new/create_weixin_store";
	private static final String STEP2 = ShopServer.SITE + "new/step2_choose_color";

	/**
	 * The "hiddenTitle" extra is sent as the string "1" only when asked for; otherwise the intent
	 * lacks it entirely.
	 */
	private HtmlActivity page(String url, boolean hiddenTitle) {
		Intent intent = new Intent().putExtra("url", url);
		if (hiddenTitle) {
			intent.putExtra("hiddenTitle", "1");
		}
		HtmlActivity html = start(HtmlActivity.class, intent);
		// Waiting on both the url and a loaded page keeps a test from acting on an earlier or
		// still empty page.
		Wait.until(() -> url.equals(webView(html).getUrl()) && web(webView(html)).getPage() != null);
		return html;
	}

	private static WebView webView(HtmlActivity html) {
		return (WebView) html.findViewById(R.id.webview);
	}

	private static Intent started(HtmlActivity html) {
		return shadowOf(html).getNextStartedActivity();
	}

	/** Calls the page's `android` object as the WebView does: on its own JavaBridge thread (a looper thread). */
	private static void js(HtmlActivity html, Consumer<ShareCallBack> call) throws Exception {
		// The interface object is cast to ShareCallBack, so these calls fail with
		// ClassCastException if the bridge does not implement it.
		ShareCallBack android = (ShareCallBack) web(webView(html)).getJavascriptInterface("android");
		// A fresh looper thread is made for each call and quit in finally, so none outlives the
		// call, even on timeout.
		HandlerThread bridge = new HandlerThread("JavaBridge");
		bridge.start();
		// The FutureTask carries the bridge call's exception back to the test thread. get waits at
		// most 10 seconds and throws TimeoutException after that.
		FutureTask<Void> task = new FutureTask<Void>(() -> call.accept(android), null);
		new Handler(bridge.getLooper()).post(task);
		try {
			task.get(10, TimeUnit.SECONDS);
		} catch (ExecutionException e) {
			// The bridge's own exception is kept as the cause, so the failing line shows in the
			// report.
			throw new AssertionError("the bridge call threw", e.getCause());
		} finally {
			bridge.quitSafely();
		}
		// Work the bridge posted to the main thread only runs once the main looper is idled here.
		Wait.idle();
	}

	/** Logs in as the app does (LoginActivity), then opens the menu item whose page ends so, as the menu does. */
	private HtmlActivity loggedInPage(String pageName) {
		// A real login gives the app the server's session cookie. The menu response handed to
		// MenuActivity lists the pages that can be opened.
		LoginActivity login = start(LoginActivity.class, new Intent());
		((EditText) login.findViewById(R.id.edittext1)).setText(ShopServer.DEMO_PHONE);
		((EditText) login.findViewById(R.id.edittext2)).setText(ShopServer.DEMO_PASSWORD);
		login.findViewById(R.id.btn1).performClick();
		Wait.until(() -> shadowOf(login).peekNextStartedActivity() != null);
		MenuActivity menu = next(login, MenuActivity.class);
		MenuResp resp = (MenuResp) menu.getIntent().getSerializableExtra(MenuResp.class.getSimpleName());
		// findFirst().get() throws NoSuchElementException if no menu item's url ends with
		// pageName.
		menu.menuOnClick(resp.getMenus().stream().filter(m -> m.getUrl().endsWith(pageName)).findFirst().get());
		HtmlActivity html = next(menu, HtmlActivity.class);
		Wait.until(() -> web(webView(html)).getPage() != null);
		return html;
	}

	private String clip() {
		// Reads the first item of the primary clip. If nothing was ever copied this throws, which
		// fails the test.
		return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
	}

	@Test
	public void navigationFollowsHistoryAndLeavesForPhoneMailAndOutsideSites() {
		// The button opens STORE in HtmlActivity, as the wait below shows.
		MainActivity main = start(MainActivity.class, new Intent());
		main.newLordeBexBTNOnClick();
		HtmlActivity html = next(main, HtmlActivity.class);
		WebView view = webView(html);
		ShopWebView web = web(view);
		View back = html.findViewById(R.id.imageview1), forward = html.findViewById(R.id.imageview2), refresh = html.findViewById(R.id.imageview3);
		Wait.until(() -> STORE.equals(view.getUrl()));
		// The first page has no history, so both history buttons start disabled.
		assertFalse(back.isEnabled());
		assertFalse(forward.isEnabled());

		web.clickLink(STEP2);
		Wait.idle();
		assertEquals(STEP2, view.getUrl());
		assertTrue(back.isEnabled());
		assertFalse(forward.isEnabled());

		back.performClick();
		Wait.idle();
		assertEquals(STORE, view.getUrl());
		assertFalse(back.isEnabled());
		assertTrue(forward.isEnabled());

		forward.performClick();
		Wait.idle();
		assertEquals(STEP2, view.getUrl());
		// Refresh is measured by counting server GETs of the page before and after, so a redisplay
		// served without a request would not pass.
		long loads = server.requests().stream().filter(r -> r.equals("GET " + STEP2)).count();
		refresh.performClick();
		Wait.idle();
		assertEquals(loads + 1, server.requests().stream().filter(r -> r.equals("GET " + STEP2)).count());

		// an outside site opens in the browser, away from the page's `android` object
		for (String link : new String[] {"tel:4008001234", "mailto:shop@example.com", "http://www.example.org/"}) {
			web.clickLink(link);
			Intent out = started(html);
			assertEquals(Intent.ACTION_VIEW, out.getAction());
			assertEquals(Uri.parse(link), out.getData());
		}
		assertEquals(STEP2, view.getUrl());

		// The title's left button finishes this activity and leads back to MainActivity, whose
		// layout1 must become visible.
		html.findViewById(R.id.title_left_btn).performClick();
		assertTrue(html.isFinishing());
		MainActivity again = next(html, MainActivity.class);
		Wait.until(() -> again.findViewById(R.id.layout1).getVisibility() == View.VISIBLE);
	}

	@Test
	public void offlinePageIsReloadedOnceNotEndlessly() {
		HtmlActivity html = page(STORE, false);
		// The shared ShopWebView flag makes loads fail, and the loading view must end hidden once
		// reloading stops.
		ShopWebView.offline = true;
		html.findViewById(R.id.imageview3).performClick();
		assertTrue("reloads without end", Wait.settles(20));
		assertEquals(View.GONE, html.findViewById(R.id.add_loading_view).getVisibility());
	}

	@Test
	public void homeGoesToMenuWhenLoggedInElseToMain() {
		HtmlActivity html = page(LordeBexURL.FORGOT_PWD_URL, true);
		html.findViewById(R.id.layout17).performClick();
		assertEquals(MainActivity.class.getName(), started(html).getComponent().getClassName());

		// With the login flag stored, layout17 leads to MenuActivity instead of MainActivity and
		// also finishes this activity.
		SharedPreferencesUtil.setIsLogin(app, true);
		html = page(LordeBexURL.FORGOT_PWD_URL, true);
		html.findViewById(R.id.layout17).performClick();
		assertEquals(MenuActivity.class.getName(), started(html).getComponent().getClassName());
		assertTrue(html.isFinishing());
	}

	@Test
	public void pageMenuCopiesOpensAndCancels() {
		HtmlActivity html = page(STORE, false);
		// layout11 is the page menu. layout9 shows it, layout16 hides it, layout13 copies the
		// current url with a toast, and layout14 opens that url in the browser.
		View menu = html.findViewById(R.id.layout11);
		html.findViewById(R.id.layout9).performClick();
		assertEquals(View.VISIBLE, menu.getVisibility());

		html.findViewById(R.id.layout13).performClick();
		Wait.idle();
		assertEquals(STORE, clip());
		assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());

		html.findViewById(R.id.layout14).performClick();
		Intent browser = started(html);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse(STORE), browser.getData());

		html.findViewById(R.id.layout16).performClick();
		assertEquals(View.GONE, menu.getVisibility());
	}

	@Test
	public void copyWordsPutsTrimmedTextOnClipboard() throws Exception {
		HtmlActivity html = page(STORE, false);
		// The text has leading spaces and a trailing newline, and the clipboard must hold it
		// trimmed.
		js(html, android -> android.copy_words_callback("  欢迎光临示例小店\n"));
		assertEquals("欢迎光临示例小店", clip());
		assertEquals("文字已复制到剪切板", ShadowToast.getTextOfLatestToast());
	}

	private static final String QR = ShopServer.SITE + "mobile_dashboard_store.php?download_img=download_img";

	@Test
	public void savesTheStoreQrCodeWithTheSessionCookie() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HtmlActivity html = loggedInPage("mobile_dashboard_store.php");
		View menu = html.findViewById(R.id.layout11), download = html.findViewById(R.id.layout19), label = html.findViewById(R.id.textview7);
		// A save request from any url opens the menu with the download row, but without the
		// save-location label.
		js(html, android -> android.save_pics_callback(STORE + "/shop.png"));
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertEquals(View.VISIBLE, download.getVisibility());
		assertEquals(View.GONE, label.getVisibility());
		html.findViewById(R.id.layout16).performClick();
		assertEquals(View.GONE, menu.getVisibility());

		// Following the QR download link instead shows the label too, with the public DCIM
		// directory as its text.
		web(webView(html)).clickLink(QR);
		Wait.idle();
		assertEquals(View.VISIBLE, download.getVisibility());
		assertEquals(View.VISIBLE, label.getVisibility());
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		assertEquals(dcim.getPath(), ((TextView) html.findViewById(R.id.textview8)).getText().toString());
		download.performClick();
		Wait.until(() -> "二维码图片已下载完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, menu.getVisibility());
		// The saved file, under a fixed name in DCIM, must match byte for byte the QR image the
		// server gives for the demo phone's session.
		assertTrue(Arrays.equals(server.storeQrPng(ShopServer.DEMO_PHONE), Files.readAllBytes(new File(dcim, "旺铺二维码.png").toPath())));
	}

	@Test
	public void savingWithoutSessionToastsTheFailure() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HtmlActivity html = page(STORE, false);
		// Without a login there is no session cookie, so the same download fails and toasts the
		// failure.
		js(html, android -> android.save_pics_callback(QR));
		html.findViewById(R.id.layout19).performClick();
		Wait.until(() -> "二维码图片下载失败".equals(ShadowToast.getTextOfLatestToast()));

		// the share's thumbnail preload goes through the same DownloadUtil, and no longer toasts as a picture save
		int toasts = ShadowToast.shownToastCount();
		js(html, android -> android.app_share_callback("{\"thumbnail_pic_url\":\"" + STORE + "\"}"));
		// isHasDownloaded turns true once the preload ends, so the count is only compared after
		// that.
		Wait.until(html::isHasDownloaded);
		Wait.idle();
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void anEmptyShareAnswerBeforeAnyTapCrashesNothing() throws Throwable {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HtmlActivity html = page(STORE, false);
		assertEquals(List.of(), crashes(() -> js(html, android -> android.app_share_callback(""))));
	}

	/**
	 * with_link is false here. shareTextIsShapedPerPlatform replaces "false" with "true" to see
	 * the link added.
	 */
	private static final String SHARE = "{\"title\":\"示例小店\",\"description\":\"好店推荐\",\"url\":\"" + ShopServer.SITE
			+ "store.php?shop=13800138000\",\"img_url\":\"" + QR + "\",\"with_link\":false}";

	@Test
	public void shareButtonAsksThePageAndItsAnswerIsShared() throws Exception {
		HtmlActivity html = page(STORE, false);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// An answer the page sends unasked shares nothing, so no notification is raised.
		js(html, android -> android.app_share_callback(SHARE));
		assertEquals(0, shadowOf(notifications).size());

		html.findViewById(R.id.layout9).performClick();
		// layout15 is the menu's share. It hides the menu and later runs
		// window.app_share('android'), so the page answers through the bridge.
		html.findViewById(R.id.layout15).performClick();
		assertEquals(View.GONE, html.findViewById(R.id.layout11).getVisibility());
		// Advances the main looper's clock 200 ms, so the share request to the page runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(web(webView(html)).getScripts().contains("window.app_share('android')"));
		js(html, android -> android.app_share_callback(SHARE));
		assertEquals("后台正在分享...", shadowOf(shadowOf(notifications).getNotification(199)).getContentText());
		assertTrue(shadowOf(notifications).getNotification(1001) != null);

		// Notifications are cleared first to show that app_share_item_callback shares on its own,
		// without a prior share tap.
		notifications.cancelAll();
		js(html, android -> android.app_share_item_callback(SHARE));
		assertTrue(shadowOf(notifications).getNotification(1001) != null);
	}

	/** The text and link ShareContentCustomizeDemo gives a platform for the page's ShareObj JSON. */
	private static String shaped(String platform, String json) {
		// Text and url are first set from the JSON's description and url. Then
		// ShareContentCustomizeDemo may change them for the named platform.
		ShareObj shareObj = new Gson().fromJson(json, ShareObj.class);
		Platform.ShareParams params = new Platform.ShareParams();
		params.setText(shareObj.getDescription());
		params.setUrl(shareObj.getUrl());
		new ShareContentCustomizeDemo(RuntimeEnvironment.getApplication(), shareObj).onShare(new Platform(platform), params);
		// Text and url are joined with "|", so one string shows what each became.
		return params.getText() + "|" + params.toMap().get("url");
	}

	@Test
	public void shareTextIsShapedPerPlatform() {
		String link = ShopServer.SITE + "store.php?shop=13800138000";
		// Worked cases: with with_link false, "SinaWeibo" gets the description plus a space and an
		// empty url; with true it gets the link appended to the text and as url. "Wechat" keeps
		// text and link unchanged, and "WechatMoments" keeps the text but empties the url.
		assertEquals("好店推荐 |", shaped("SinaWeibo", SHARE));
		assertEquals("好店推荐 " + link + "|" + link, shaped("SinaWeibo", SHARE.replace("false", "true")));
		assertEquals("好店推荐|" + link, shaped("Wechat", SHARE));
		assertEquals("好店推荐|", shaped("WechatMoments", SHARE));
	}
}
