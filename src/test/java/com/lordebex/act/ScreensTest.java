/*
 * Opens each screen directly from an Intent and, through opens(), checks that a known view of its
 * layout is shown; a failure names the screen's class. Some tests go further: MenuActivity's rows
 * built from a MenuResp shaped as the server sends it, HtmlActivity's URL, and the picker started
 * by the test screen. The last test checks that the login form refuses empty fields before any
 * request reaches the test server.
 */
package com.lordebex.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.jalviren.models.ImageSelector.ShowImageActivity;
import com.lordebex.act.test.TestImageSelectActivity;
import com.lordebex.android.R;
import com.lordebex.api.resp.MenuResp;
import com.lordebex.test.AppTest;
import com.lordebex.test.Wait;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Every screen of the manifest opens from its own Intent with its layout inflated and its first view shown. */
public class ScreensTest extends AppTest {

	private <T extends Activity> T opens(Class<T> screen, Intent intent, int firstView) {
		T activity = start(screen, intent);
		// isShown needs the view and every ancestor visible, so this proves the view sits in a
		// shown layout and not only that it was inflated.
		assertTrue(screen.getSimpleName(), activity.findViewById(firstView).isShown());
		return activity;
	}

	@Test
	public void mainShowsItsButtonsLayout() {
		// The Intent carries showBtn set to 1, and with it layout1 must be visible at once.
		opens(MainActivity.class, new Intent().putExtra("showBtn", 1), R.id.layout1);
	}

	@Test
	public void loginShowsItsFields() {
		LoginActivity login = opens(LoginActivity.class, new Intent(), R.id.edittext1);
		assertTrue(login.findViewById(R.id.edittext2).isShown());
		assertTrue(login.findViewById(R.id.btn1).isShown());
	}

	@Test
	public void menuLaysItsItemsOutThreeToARow() {
		// as the server sends it: four items, so a full row and a row of one
		MenuResp menu = new Gson().fromJson("{\"result\":\"success\",\"menus\":[{\"name\":\"商品\",\"url\":\"u1\"},"
				+ "{\"name\":\"订单\",\"url\":\"u2\"},{\"name\":\"客户\",\"url\":\"u3\"},{\"name\":\"退出\",\"url\":\"u4\"}]}", MenuResp.class);
		MenuActivity activity = opens(MenuActivity.class, new Intent().putExtra(MenuResp.class.getSimpleName(), menu), R.id.menu_linear);
		LinearLayout lines = activity.findViewById(R.id.menu_linear);
		assertEquals(4, lines.getChildCount()); // row, border, row, border
		assertEquals(3, ((LinearLayout) lines.getChildAt(0)).getChildCount());
		// Four items at three to a row leave one for the second row, which is child 2, after the
		// first border.
		assertEquals(1, ((LinearLayout) lines.getChildAt(2)).getChildCount());
		assertTrue(((LinearLayout) lines.getChildAt(2)).getChildAt(0).findViewById(R.id.iv_menu).isShown());
	}

	@Test
	public void htmlLoadsItsUrl() {
		String url = "http://m.storefront.example/l-zh-c/mobilesite_find_password.php";
		HtmlActivity html = opens(HtmlActivity.class, new Intent().putExtra("url", url), R.id.webview);
		assertEquals(url, ((WebView) html.findViewById(R.id.webview)).getUrl());
	}

	@Test
	public void htmlBackUpOpens() {
		opens(HtmlActivityBackUp.class, new Intent().putExtra("url", "http://m.storefront.example/l-zh-c/mobile_index.php"), R.id.webview);
	}

	@Test
	public void htmlUploadOpens() {
		opens(HtmlUploadActivity.class, new Intent().putExtra("url", "http://m.storefront.example/l-zh-c/new/step2_choose_color"), R.id.webview);
	}

	@Test
	public void testImageSelectOpensThePicker() {
		TestImageSelectActivity test = opens(TestImageSelectActivity.class, new Intent(), R.id.btn1);
		test.findViewById(R.id.btn1).performClick();
		ShowImageActivity picker = next(test, ShowImageActivity.class);
		assertTrue(picker.findViewById(R.id.child_grid).isShown());
	}

	@Test
	public void loginRefusesEmptyFieldsBeforeAnyRequest() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		// The request count is taken before the clicks, so any request the form sent would show up
		// as growth.
		int requests = server.requests().size();
		// Each pair leaves exactly one field empty: first the phone, then the password.
		for (String[] fields : new String[][] {{"", "shop123"}, {"13800138000", ""}}) {
			((EditText) login.findViewById(R.id.edittext1)).setText(fields[0]);
			((EditText) login.findViewById(R.id.edittext2)).setText(fields[1]);
			login.findViewById(R.id.btn1).performClick();
			Wait.idle();
			assertEquals("请填写正确的手机号和密码", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			// Clearing the latest dialog makes the next round's message come from its own dialog,
			// not from the previous one.
			ShadowAlertDialog.reset();
		}
		assertEquals(requests, server.requests().size());
	}
}
