/*
 * Exercises the login screen against the test shop server through JobTest's helpers. A right login
 * ends on the menu with one server session and the user stored in preferences. A wrong password
 * and an unreachable server each show their own dialog and start no screen, and the
 * forgot-password link opens a web page with its title.
 */
package com.lordebex.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.example.shop.ShopServer;
import com.jalviren.androidutils.IO.SharedPreferencesLoader;
import com.lordebex.android.R;
import com.lordebex.test.Wait;

import org.junit.Test;

public class LoginTest extends JobTest {

	@Test
	public void rightPhoneAndPasswordOpenTheMenuAndStoreTheUser() {
		MenuActivity menu = dashboard();

		// dashboard() logs in with the demo account, whose menu has eleven items; the isLogin and
		// uname preferences show the login was stored.
		assertEquals(11, items(menu).size());
		assertEquals(1, server.loggedInSessions().size());
		assertTrue(SharedPreferencesLoader.getInstance(app).getBoolean("isLogin", false));
		assertEquals(ShopServer.DEMO_PHONE, SharedPreferencesLoader.getInstance(app).getString("uname", ""));
	}

	@Test
	public void failedLoginsSayWhy() {
		LoginActivity login = login(ShopServer.DEMO_PHONE, "wrong");
		assertEquals("手机号或密码错误", dialogMessage());
		assertFalse(started(login));

		// With the server stopped, a second click on the login button must replace the earlier
		// message, so the wait is on the text changing rather than on a dialog appearing.
		server.stop();
		login.findViewById(R.id.btn1).performClick();
		Wait.until(() -> !"手机号或密码错误".equals(dialogMessage()));
		assertEquals("登录失败，请检查网络", dialogMessage());
		assertFalse(started(login));
		assertTrue(server.loggedInSessions().isEmpty());
	}

	@Test
	public void forgotPasswordLinkOpensItsPage() {
		LoginActivity login = loginScreen();
		login.findViewById(R.id.textview1).performClick();
		HtmlActivity html = next(login, HtmlActivity.class);
		// getPage stays null until the test WebView has loaded, so the title is read only after
		// that.
		Wait.until(() -> web(html.findViewById(R.id.webview)).getPage() != null);

		assertEquals("找回密码", ((WebView) html.findViewById(R.id.webview)).getTitle());
	}
}
