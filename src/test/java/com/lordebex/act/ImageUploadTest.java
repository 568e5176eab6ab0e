/*
 * Tests the image upload that the page starts through start_upload_callback. HtmlActivity shows
 * its source layer, then either the album picker (ShowImageActivity) or the camera. It uploads
 * each picture to the test server and reports back by running page scripts. The album test holds
 * the server with Device.Gate, so back can cancel mid-upload; it then checks that only the first
 * picture reached the server and that its bytes match the picked file. finished finds the script
 * that ends the page's upload, which every test waits on.
 */
package com.lordebex.act;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.example.shop.ShopServer;
import com.jalviren.models.ImageSelector.ShowImageActivity;
import com.lordebex.android.R;
import com.lordebex.test.AppTest;
import com.lordebex.test.ShopWebView;
import com.lordebex.test.Wait;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Image upload from HtmlActivity's page (album through the picker, and camera). */
public class ImageUploadTest extends AppTest {

	private static final String STEP2 = ShopServer.SITE + "new/step2_choose_color";

	@Before
	public void sdCard() {
		// Pictures and crops live on external storage, so every test starts with it reported
		// mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void albumUploadsEachChosenPictureAndBackCancelsTheRest() throws Exception {
		// Puts three pictures on the device for the picker's grid to list.
		Device.pictures(3);
		HtmlActivity html = start(HtmlActivity.class, new Intent().putExtra("url", STEP2));
		ShopWebView web = web(html.findViewById(R.id.webview));
		((ShareCallBack) web.getJavascriptInterface("android")).start_upload_callback("item", "9", "2");
		Wait.idle();
		assertEquals(View.VISIBLE, html.findViewById(R.id.layout2).getVisibility());

		html.findViewById(R.id.layout4).performClick();
		ShowImageActivity picker = next(html, ShowImageActivity.class);
		GridView grid = picker.findViewById(com.jalviren.models.ImageSelector.R.id.child_grid);
		assertEquals(3, grid.getCount());
		for (int i = 0; i < 3; i++) {
			// Three pictures are tapped, but only two may be chosen here, so the third is refused
			// with a toast.
			grid.performItemClick(null, i, i);
		}
		assertEquals("最多选择2张图片", ShadowToast.getTextOfLatestToast());

		View uploading = html.findViewById(R.id.layout18);
		// While the gate is held, the server keeps the first upload waiting, so the overlay stays
		// up long enough for back to cancel. try-with-resources closes the gate even if an
		// assertion fails.
		try (Device.Gate gate = new Device.Gate(server)) {
			picker.findViewById(com.jalviren.models.ImageSelector.R.id.title_right_btn).performClick();
			Wait.until(() -> uploading.getVisibility() == View.VISIBLE);
			assertEquals("正在上传图片 1/2", ((TextView) html.findViewById(R.id.textview2)).getText().toString());
			// Back hides the overlay and toasts the cancel. The request already sent still
			// completes once the gate opens.
			html.onBackPressed();
			Wait.idle();
			assertEquals(View.GONE, uploading.getVisibility());
			assertEquals("取消操作。", ShadowToast.getTextOfLatestToast());
			gate.open();
			Wait.until(() -> server.uploads().size() == 1 && finished(web) != null);
		}
		Wait.idle();
		// Only one upload reaches the server, because the second picture is dropped after the
		// cancel.
		assertEquals("the second picture is not sent", 1, server.uploads().size());
		assertEquals(View.GONE, uploading.getVisibility());
		ShopServer.Upload upload = server.uploads().get(0);
		// The uploaded bytes must equal the file at the grid's first position, the first picture
		// chosen.
		assertArrayEquals(Files.readAllBytes(new File((String) grid.getItemAtPosition(0)).toPath()), upload.data());
		assertEquals("item", upload.fields().get("image"));
		// Before the finish script, the page is told the upload started and is given a progress of
		// 100. The finish script then carries the server's JSON reply and the image key.
		assertTrue(web.getScripts().containsAll(List.of("andorid_uploading_file('item')", "showAppUploadProgress('item', '100')")));
		assertEquals("andorid_finish_upload_file('{\"result\":\"success\",\"url\":\"" + upload.url() + "\",\"image\":\"item\"}','item')",
				finished(web));
	}

	@Test
	public void cameraPhotoIsCroppedAndUploaded() throws Exception {
		HtmlActivity html = start(HtmlActivity.class, new Intent().putExtra("url", STEP2));
		ShopWebView web = web(html.findViewById(R.id.webview));
		((ShareCallBack) web.getJavascriptInterface("android")).start_upload_callback("logo", "1", "1");
		Wait.idle();
		html.findViewById(R.id.layout3).performClick();

		Device.takePhotoAndCrop(html);

		Wait.until(() -> finished(web) != null);
		assertEquals("正在上传图片 1/1", ((TextView) html.findViewById(R.id.textview2)).getText().toString());
		ShopServer.Upload upload = server.uploads().get(0);
		assertEquals("logo", upload.fields().get("image"));
		assertTrue(finished(web).contains(upload.url()));
	}

	@Test
	public void failedUploadEndsThePagesUploadAndHidesTheOverlay() throws Exception {
		HtmlActivity html = start(HtmlActivity.class, new Intent().putExtra("url", STEP2));
		ShopWebView web = web(html.findViewById(R.id.webview));
		((ShareCallBack) web.getJavascriptInterface("android")).start_upload_callback("logo", "1", "1");
		Wait.idle();
		html.findViewById(R.id.layout3).performClick();
		// With the server stopped, the upload fails, and the finish script is called with an empty
		// result.
		server.stop();

		Device.takePhotoAndCrop(html);

		Wait.until(() -> finished(web) != null);
		assertEquals("andorid_finish_upload_file('','logo')", finished(web));
		// The overlay is hidden after a delay, so 300 ms of clock time are run before checking it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(View.GONE, html.findViewById(R.id.layout18).getVisibility());
	}

	static String finished(ShopWebView web) {
		// Returns the first finish script run in the page, or null if none has run, so waiting for
		// non-null waits for an upload to end.
		return web.getScripts().stream().filter(s -> s.startsWith("andorid_finish_upload_file(")).findFirst().orElse(null);
	}
}
