/*
 * Tests MenuActivity after a demo login. It covers how items are laid out in rows with icons, how
 * tapping one opens HtmlActivity, and how the unread order count reaches the menu by an in-app
 * broadcast. It also checks that a refresh broadcast reloads the menu for a new user, that page
 * links open their screens, and that the exit item logs out. tap() is the shared path: click an
 * item by index, take the HtmlActivity it started and wait until the test WebView reports a loaded
 * page.
 */
package com.lordebex.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalviren.androidutils.IO.ObjectStreamIO;
import com.jalviren.androidutils.IO.SharedPreferencesLoader;
import com.lordebex.LordeBexURL;
import com.lordebex.Receiver.KancartReceiverManager;
import com.lordebex.android.R;
import com.lordebex.api.UserAPI;
import com.lordebex.api.resp.MenuResp;
import com.lordebex.entity.User;
import com.lordebex.test.Wait;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;

public class MenuTest extends JobTest {

	private HtmlActivity tap(MenuActivity menu, int item) {
		items(menu).get(item).performClick();
		HtmlActivity html = next(menu, HtmlActivity.class);
		Wait.until(() -> web(html.findViewById(R.id.webview)).getPage() != null);
		return html;
	}

	@Test
	public void itemsThreeToARowEachWithItsOwnIcon() {
		// a menu of three fills its one row; the next menu still gets its last, partial row
		MenuResp three = new Gson().fromJson("{\"menus\":[{\"name\":\"商品\"},{\"name\":\"订单\"},{\"name\":\"客户\"}]}", MenuResp.class);
		assertEquals(3, items(start(MenuActivity.class, new Intent().putExtra(MenuResp.class.getSimpleName(), three))).size());
		MenuActivity menu = dashboard();

		LinearLayout lines = menu.findViewById(R.id.menu_linear);
		assertEquals(8, lines.getChildCount()); // 11 items: rows of 3, 3, 3, 2, each followed by a border
		assertEquals(3, ((LinearLayout) lines.getChildAt(0)).getChildCount());
		// Rows sit at even child indexes and borders at odd ones, so child 6 is the fourth row,
		// holding the last two of the eleven items.
		assertEquals(2, ((LinearLayout) lines.getChildAt(6)).getChildCount());
		Set<Integer> icons = new HashSet<Integer>();
		for (View item : items(menu)) {
			// getCreatedFromResId gives the resource each icon drawable came from, so eleven
			// distinct ids, none of them 0, mean every item has its own icon resource.
			icons.add(shadowOf(((ImageView) item.findViewById(R.id.iv_menu)).getDrawable()).getCreatedFromResId());
		}
		assertEquals(11, icons.size());
		assertFalse(icons.contains(0));
	}

	@Test
	public void anItemOpensItsPageAndTheOrdersPageBringsTheUnreadCount() {
		MenuActivity menu = dashboard();
		// Item 1 is the orders entry, and its count view is read after the orders page has loaded.
		TextView qty = items(menu).get(1).findViewById(R.id.qty_menu); // 订单

		HtmlActivity html = tap(menu, 1);
		assertEquals("http://m.storefront.example/l-zh-c/mobile_dashboard_order.php", ((WebView) html.findViewById(R.id.webview)).getUrl());
		assertEquals("订单管理", ((WebView) html.findViewById(R.id.webview)).getTitle());
		// The count arrives after the page loads, so the test waits for the view to show before
		// checking 3.
		Wait.until(() -> qty.isShown());
		assertEquals("3", qty.getText().toString());

		// the count stays within the app: sent to its package, received by a receiver other apps can't reach
		String unread = app.getPackageName() + "_" + KancartReceiverManager.Action.ACTION_ORDER_UNREAD;
		// The action is prefixed with the package name, and the first broadcast carrying it must
		// be addressed to this package.
		Intent sent = shadowOf(app).getBroadcastIntents().stream().filter(i -> unread.equals(i.getAction())).findFirst().get();
		assertEquals(app.getPackageName(), sent.getPackage());
		for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
			if (receiver.intentFilter.hasAction(unread)) {
				// Only receivers whose filter has that action are checked, and each must have
				// RECEIVER_NOT_EXPORTED among its registration flags.
				assertEquals(Context.RECEIVER_NOT_EXPORTED, receiver.flags & Context.RECEIVER_NOT_EXPORTED);
			}
		}
	}

	@Test
	public void refreshNewUserReloadsTheMenu() {
		MenuActivity menu = dashboard();
		User other = new User();
		other.setTelephone("13900139000");
		other.setPassword("store456");
		UserAPI.getInstance(app).login(other, null); // the same session, now another merchant with five items
		Wait.until(() -> server.loggedInSessions().stream().anyMatch(s -> "13900139000".equals(server.userOf(s))));

		// The broadcast carries no extras and the menu reloads from the server, so the wait is on
		// five items appearing.
		KancartReceiverManager.sendBroadcast(app, KancartReceiverManager.Action.ACTION_REFRESH_NEW_USER, null);
		Wait.until(() -> items(menu).size() == 5);
	}

	@Test
	public void pageLinksToTheDashboardAndTheLoginPageOpenTheirScreens() {
		HtmlActivity html = tap(dashboard(), 0);

		// clickLink routes the URL through the WebView's client as a tapped link would, and the
		// dashboard URL starts MenuActivity.
		web(html.findViewById(R.id.webview)).clickLink(LordeBexURL.MENU_URL);
		Wait.until(() -> started(html));
		MenuActivity menu = next(html, MenuActivity.class); // no MenuResp: it loads the menu itself
		Wait.until(() -> items(menu).size() == 11);

		web(html.findViewById(R.id.webview)).clickLink(LordeBexURL.LOGIN);
		Wait.until(() -> started(html));
		next(html, LoginActivity.class);
		// After the login link starts LoginActivity, the HtmlActivity that handled both links is
		// finishing.
		assertTrue(html.isFinishing());
	}

	@Test
	public void exitItemLogsOutAndReturnsToTheButtons() throws Exception {
		MenuActivity menu = dashboard();
		// The session id is read before the exit so that its removal on the server can be checked
		// afterwards.
		String session = server.loggedInSessions().iterator().next();
		List<View> items = items(menu);

		// The last index is the exit entry, and its page finishes the menu at once.
		HtmlActivity html = tap(menu, items.size() - 1); // 退出
		assertTrue(menu.isFinishing());
		// Half a second of main-looper time lets the delayed return to MainActivity run, so next()
		// finds it started from the html screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		MainActivity main = next(html, MainActivity.class);

		assertTrue(main.findViewById(R.id.layout1).isShown());
		assertFalse(server.hasSession(session));
		// Logging out also removes the serialized cookie store from the cache directory and resets
		// isLogin and uname.
		assertNull(ObjectStreamIO.input(app.getCacheDir().getPath(), "CookieStoreSerializable"));
		assertFalse(SharedPreferencesLoader.getInstance(app).getBoolean("isLogin", true));
		assertEquals("", SharedPreferencesLoader.getInstance(app).getString("uname", null));
	}
}
