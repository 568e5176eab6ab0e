/*
 * Drives HtmlActivity's WebChromeClient directly with alert and confirm calls, as the WebView
 * would for a page's script, and checks that each call opens an AlertDialog whose button resolves
 * the JsResult. Every JsResult built by answer() reports into the shared answers list, so the list
 * follows the order in which the dialogs are answered. A cancelled result never reaches the list,
 * so it is checked on its own through its Robolectric shadow.
 */
package com.lordebex.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.example.shop.ShopServer;
import com.lordebex.android.R;
import com.lordebex.test.AppTest;
import com.lordebex.test.Wait;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** A page's alert and confirm show DialogHelper dialogs whose buttons answer the page. */
public class JsDialogTest extends AppTest {

	/**
	 * Filled by the callbacks of answer(): one entry for each confirmed JsResult, in the order the
	 * dialogs were answered.
	 */
	private final List<Boolean> answers = new ArrayList<Boolean>();

	@Test
	public void alertAndConfirmAnswerThePage() {
		HtmlActivity html = start(HtmlActivity.class, new Intent().putExtra("url", ShopServer.SITE + "new/create_weixin_store"));
		WebView view = html.findViewById(R.id.webview);
		WebChromeClient client = web(view).getWebChromeClient();

		// A true return from onJsAlert means the client took the dialog over, so the WebView waits
		// on the JsResult instead of showing its own dialog.
		assertTrue(client.onJsAlert(view, view.getUrl(), "店铺名称不能为空", answer()));
		press("店铺名称不能为空", DialogInterface.BUTTON_POSITIVE, "确认");
		assertTrue(client.onJsAlert(view, view.getUrl(), "店铺名称不能为空", answer()));
		// Cancelling the alert must still answer it, and that answer is the second true in the
		// list.
		ShadowAlertDialog.getLatestAlertDialog().cancel(); // the back key
		Wait.idle();
		JsResult declined = answer();
		assertTrue(client.onJsConfirm(view, view.getUrl(), "确定放弃开店？", declined));
		press("确定放弃开店？", DialogInterface.BUTTON_NEGATIVE, "取消");
		assertTrue(client.onJsConfirm(view, view.getUrl(), "确定放弃开店？", answer()));
		press("确定放弃开店？", DialogInterface.BUTTON_POSITIVE, "确认");

		// Four dialogs give three entries: the accepted alert and the cancelled alert each
		// confirm, the declined confirm adds nothing, and the accepted confirm adds the third
		// true.
		assertEquals(List.of(true, true, true), answers);
		assertTrue(shadowOf(declined).wasCancelled()); // Robolectric's JsResult keeps a cancel to itself
	}

	/** The result the WebView waits on: what the page gets back (confirmed). */
	private JsResult answer() {
		return new JsResult(result -> answers.add(result.getResult()));
	}

	/**
	 * Checks that the newest dialog shows the expected message and button label, then clicks it.
	 * The main looper is run so the click handler answers the result and dismisses the dialog
	 * before the next call.
	 */
	private static void press(String message, int button, String label) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		assertEquals(label, dialog.getButton(button).getText().toString());
		dialog.getButton(button).performClick();
		Wait.idle();
		assertTrue(!dialog.isShowing());
	}
}
