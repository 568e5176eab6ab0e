/*
 * Checks MainActivity's start: the application class in use, the session cookie set by the home
 * page, and the buttons layout with both buttons' texts on screen. It also checks that an offline
 * reload made after a login result happens once, after which the main looper settles.
 */
package com.lordebex.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;

import com.lordebex.android.R;
import com.lordebex.context.KancartApplication;
import com.lordebex.test.AppTest;
import com.lordebex.test.ShopWebView;
import com.lordebex.test.Wait;

import org.junit.Test;

public class WelcomeTest extends AppTest {

	@Test
	public void fetchesTheHomePageAndShowsBothButtons() {
		MainActivity main = start(MainActivity.class, new Intent());

		assertTrue(app instanceof KancartApplication);
		// The home page is fetched at start, and its PHPSESSID cookie lands in the WebView cookie
		// store.
		assertTrue(CookieManager.getInstance().getCookie("http://m.storefront.example/l-zh-c/mobile_index.php").startsWith("PHPSESSID="));
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout1).getVisibility());
		assertTrue(visibleTexts(main).toString(), visibleTexts(main).containsAll(java.util.List.of(
				((android.widget.Button) main.findViewById(R.id.btn1)).getText().toString(),
				((android.widget.Button) main.findViewById(R.id.btn2)).getText().toString())));
	}

	@Test
	public void offlineAReloadIsMadeOnceNotWithoutEnd() {
		MainActivity main = start(MainActivity.class, new Intent());
		ShopWebView.offline = true;
		// ShopWebView.offline is set before the result so that the reload fails. Wait.settles(20)
		// must then hold, so a reload retried after every failed load fails the test with its
		// message.
		main.onActivityResult(1002, Activity.RESULT_OK, null); // back from login, the home page reloads
		assertTrue("reloads without end", Wait.settles(20));
	}
}
