/*
 * Drives HtmlActivityBackUp against the test shop server. The first test opens a page and calls
 * the activity's `android` bridge by reflection. It starts a camera upload, then one that fails
 * after the server stops, then sends an empty share answer and a real one, and checks the page
 * scripts run and the notifications raised. The second test checks that a link off the site leaves
 * through a started view intent while the WebView keeps its page, and that an offline reload
 * settles instead of looping. Every bridge call goes through `call`.
 */
package com.lordebex.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.shop.ShopServer;
import com.lordebex.android.R;
import com.lordebex.test.AppTest;
import com.lordebex.test.ShopWebView;
import com.lordebex.test.Wait;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

/** HtmlActivityBackUp opens a page and its own bridge uploads and shares as HtmlActivity's does. */
public class HtmlActivityBackUpTest extends AppTest {

	@Test
	public void opensThePageAndItsBridgeUploadsAndShares() throws Throwable {
		// The upload keeps the cropped photo on external storage, so the shadow storage must
		// report it mounted before the activity starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HtmlActivityBackUp html = start(HtmlActivityBackUp.class, new Intent().putExtra("url", ShopServer.SITE + "new/step2_choose_color"));
		ShopWebView web = web(html.findViewById(R.id.webview));
		assertTrue(visibleTexts(html).contains("选择店铺风格"));
		Object bridge = web.getJavascriptInterface("android");

		// These are the same arguments ImageUploadTest uses for a single camera upload, so the
		// overlay later reads 1/1.
		call(bridge, "start_upload_callback", "logo", "1", "1");
		Wait.idle();
		html.findViewById(R.id.layout3).performClick();
		// layout3 chooses the camera, and Device.takePhotoAndCrop answers the camera and crop
		// results so the upload begins.
		Device.takePhotoAndCrop(html);
		// Both conditions are needed because the server can record the upload before the activity
		// has run the finish script in the page.
		Wait.until(() -> server.uploads().size() == 1 && ImageUploadTest.finished(web) != null);
		assertEquals("正在上传图片 1/1", ((TextView) html.findViewById(R.id.textview2)).getText().toString());
		ShopServer.Upload upload = server.uploads().get(0);
		assertEquals("logo", upload.fields().get("image"));
		assertEquals("andorid_finish_upload_file('{\"result\":\"success\",\"url\":\"" + upload.url() + "\",\"image\":\"logo\"}','logo')",
				ImageUploadTest.finished(web));

		// a failed upload ends the page's upload too
		call(bridge, "start_upload_callback", "logo", "1", "1");
		Wait.idle();
		html.findViewById(R.id.layout3).performClick();
		// Stopping the server before the photo is answered makes the upload request fail. That
		// must still end the page's upload, with an empty result string.
		server.stop();
		Device.takePhotoAndCrop(html);
		Wait.until(() -> web.getScripts().contains("andorid_finish_upload_file('','logo')"));

		// an empty answer before any tap (nothing to share) crashes nothing
		assertEquals(List.of(), crashes(() -> {
			// The block must produce an empty crash list, so an answer with nothing to share is
			// simply ignored.
			call(bridge, "app_share_callback", "");
			Wait.idle();
		}));

		// the page menu's share asks the page, whose answer shares and shows the result
		html.findViewById(R.id.layout9).performClick();
		html.findViewById(R.id.layout15).performClick();
		// The main looper's clock is advanced 200 ms, so work posted to run within that span is
		// done before the page script is looked for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(web.getScripts().contains("window.app_share('android')"));
		call(bridge, "app_share_callback", "{\"title\":\"示例小店\",\"description\":\"新店开张\",\"url\":\"" + ShopServer.SITE + "store.php\"}");
		Wait.idle();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The share answer raises two notifications under the fixed ids 199 and 1001: one carrying
		// the in-progress text and one for the outcome.
		assertEquals("后台正在分享...", shadowOf(notifications).getNotification(199).extras.getString("android.text"));
		assertNotNull("the share's result", shadowOf(notifications).getNotification(1001));
	}

	@Test
	public void outsideSitesOpenInTheBrowserAndAnOfflinePageIsReloadedOnce() {
		String page = ShopServer.SITE + "new/step2_choose_color", outside = "http://www.example.org/";
		HtmlActivityBackUp html = start(HtmlActivityBackUp.class, new Intent().putExtra("url", page));
		WebView view = html.findViewById(R.id.webview);
		web(view).clickLink(outside);
		Wait.idle();
		assertEquals(Uri.parse(outside), shadowOf(html).getNextStartedActivity().getData());
		assertEquals(page, view.getUrl());

		ShopWebView.offline = true;
		html.findViewById(R.id.imageview3).performClick();
		// The call must return true once activity goes quiet. A page that reloaded on every
		// failure would keep it busy and fail with the message given.
		assertTrue("reloads without end", Wait.settles(20));
	}

	/** A page's call on the activity's own (private) bridge object. */
	private static void call(Object bridge, String name, String... args) throws Exception {
		// Every bridge method used here takes only strings, so each parameter type is String, one
		// per argument. A name with other parameter types would not be found, and getMethod would
		// throw NoSuchMethodException.
		Class<?>[] types = new Class<?>[args.length];
		java.util.Arrays.fill(types, String.class);
		Method method = bridge.getClass().getMethod(name, types);
		// Lets invoke through even though the bridge object's class is private to the activity.
		method.setAccessible(true);
		// The cast to Object[] spreads the strings as separate arguments instead of passing the
		// array as one.
		method.invoke(bridge, (Object[]) args);
	}
}
