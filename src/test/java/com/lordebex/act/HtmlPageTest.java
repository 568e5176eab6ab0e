package com.lordebex.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.example.shop.ShopServer;
import com.lordebex.IO.SharedPreferencesUtil;
import com.lordebex.LordeBexURL;
import com.lordebex.android.R;
import com.lordebex.test.AppTest;
import com.lordebex.test.ShopWebView;
import com.lordebex.test.Wait;

import org.junit.Test;

/** Issue 6, jobs 1-5: HtmlActivity's navigation, page menu, and its `android` bridge (copy, save picture, share). */
public class HtmlPageTest extends AppTest {

	private static final String STORE = ShopServer.SITE + "new/create_weixin_store";
	private static final String STEP2 = ShopServer.SITE + "new/step2_choose_color";

	private HtmlActivity page(String url, boolean hiddenTitle) {
		Intent intent = new Intent().putExtra("url", url);
		if (hiddenTitle) {
			intent.putExtra("hiddenTitle", "1");
		}
		HtmlActivity html = start(HtmlActivity.class, intent);
		Wait.until(() -> url.equals(webView(html).getUrl()) && web(webView(html)).getPage() != null);
		return html;
	}

	private static WebView webView(HtmlActivity html) {
		return (WebView) html.findViewById(R.id.webview);
	}

	private static Intent started(HtmlActivity html) {
		return shadowOf(html).getNextStartedActivity();
	}

	@Test
	public void navigationFollowsHistoryAndLeavesForPhoneAndMail() {
		MainActivity main = start(MainActivity.class, new Intent());
		main.newLordeBexBTNOnClick();
		HtmlActivity html = next(main, HtmlActivity.class);
		WebView view = webView(html);
		ShopWebView web = web(view);
		View back = html.findViewById(R.id.imageview1), forward = html.findViewById(R.id.imageview2), refresh = html.findViewById(R.id.imageview3);
		Wait.until(() -> STORE.equals(view.getUrl()));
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
		long loads = server.requests().stream().filter(r -> r.equals("GET " + STEP2)).count();
		refresh.performClick();
		Wait.idle();
		assertEquals(loads + 1, server.requests().stream().filter(r -> r.equals("GET " + STEP2)).count());

		for (String link : new String[] {"tel:4008001234", "mailto:shop@example.com"}) {
			web.clickLink(link);
			Intent out = started(html);
			assertEquals(Intent.ACTION_VIEW, out.getAction());
			assertEquals(Uri.parse(link), out.getData());
		}
		assertEquals(STEP2, view.getUrl());

		html.findViewById(R.id.title_left_btn).performClick();
		assertTrue(html.isFinishing());
		MainActivity again = next(html, MainActivity.class);
		Wait.until(() -> again.findViewById(R.id.layout1).getVisibility() == View.VISIBLE);
	}

	@Test
	public void homeGoesToMenuWhenLoggedInElseToMain() {
		HtmlActivity html = page(LordeBexURL.FORGOT_PWD_URL, true);
		html.findViewById(R.id.layout17).performClick();
		assertEquals(MainActivity.class.getName(), started(html).getComponent().getClassName());

		SharedPreferencesUtil.setIsLogin(app, true);
		html = page(LordeBexURL.FORGOT_PWD_URL, true);
		html.findViewById(R.id.layout17).performClick();
		assertEquals(MenuActivity.class.getName(), started(html).getComponent().getClassName());
		assertTrue(html.isFinishing());
	}
}
