/*
 * Tests how HtmlUploadActivity answers the page's file input. The WebChromeClient's
 * openFileChooser shows a choice layer. The album path (chooser, then crop) or the camera path
 * (takePhotoAndCrop) ends by handing the page one file uri, while dismissing the layer or
 * cancelling the crop hands null. FileInput records every value the activity passes, so a test can
 * check that exactly one answer came and what it was. The last test checks the toolbar's refresh
 * by counting server GETs, and its browser button by the started view intent.
 */
package com.lordebex.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.example.shop.ShopServer;
import com.lordebex.android.R;
import com.lordebex.test.AppTest;
import com.lordebex.test.Wait;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

/** HtmlUploadActivity's file input: chooser, crop, the picture handed to the page. */
public class HtmlUploadActivityTest extends AppTest {

	/** The page's file input: like the WebView's, only its first answer counts (null cancels). */
	static class FileInput implements ValueCallback<Uri> {
		/**
		 * Every value is kept, null included, so a repeated or missing answer shows in the list's
		 * size.
		 */
		final List<Uri> answers = new ArrayList<Uri>();

		@Override
		public void onReceiveValue(Uri value) {
			answers.add(value);
		}
	}

	private static final String STEP2 = ShopServer.SITE + "new/step2_choose_color";
	/**
	 * The uri returned as the gallery's pick; the crop intent must carry it on as its data.
	 */
	private final Uri picked = Uri.parse("content://media/external/images/media/7");

	@Test
	public void pickedPictureIsCroppedAndHandedToThePageDismissingHandsNothing() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HtmlUploadActivity upload = start(HtmlUploadActivity.class, new Intent().putExtra("url", STEP2));
		WebChromeClient client = web(upload.findViewById(R.id.webview)).getWebChromeClient();
		View layer = upload.findViewById(R.id.layout2);

		FileInput input = new FileInput();
		// The activity answers by showing layer layout2 with its source choices.
		client.openFileChooser(input, "image/*", "");
		assertEquals(View.VISIBLE, layer.getVisibility());
		// layout4 chooses the album: it hides the layer and starts a chooser intent for a result.
		upload.findViewById(R.id.layout4).performClick();
		assertEquals(View.GONE, layer.getVisibility());

		IntentForResult gallery = shadowOf(upload).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
		// The gallery's result uri must be passed to the crop activity unchanged.
		shadowOf(upload).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		IntentForResult crop = shadowOf(upload).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(picked, crop.intent.getData());
		// The crop returns a bitmap in its "data" extra. The activity writes it to a file and
		// hands the page that file's uri.
		shadowOf(upload).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", Device.picture(Color.BLUE)));
		Wait.idle();

		assertEquals(1, input.answers.size());
		File handed = new File(input.answers.get(0).getPath());
		// The handed uri is read as a file path, which must name a nonempty file.
		assertTrue(handed.isFile() && handed.length() > 0);

		FileInput dismissed = new FileInput();
		client.openFileChooser(dismissed, "image/*", "");
		// Tapping the layer itself, outside its buttons, dismisses it and answers null exactly
		// once.
		layer.performClick();
		assertEquals(View.GONE, layer.getVisibility());
		assertEquals(Arrays.asList((Uri) null), dismissed.answers);
	}

	@Test
	public void cameraPhotoIsHandedToThePageACancelledCropHandsNothing() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HtmlUploadActivity upload = start(HtmlUploadActivity.class, new Intent().putExtra("url", STEP2));
		WebChromeClient client = web(upload.findViewById(R.id.webview)).getWebChromeClient();

		FileInput input = new FileInput();
		client.openFileChooser(input, "image/*", "");
		upload.findViewById(R.id.layout3).performClick();
		Device.takePhotoAndCrop(upload);
		Wait.idle();
		assertEquals(1, input.answers.size());
		assertTrue(new File(input.answers.get(0).getPath()).isFile());

		FileInput cancelled = new FileInput();
		client.openFileChooser(cancelled, "image/*", "");
		upload.findViewById(R.id.layout4).performClick();
		// The gallery result is OK, but the crop is then cancelled with no data. The page must
		// still get one null answer, so its input is cancelled rather than left waiting.
		shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
		shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(Arrays.asList((Uri) null), cancelled.answers);
	}

	@Test
	public void toolbarRefreshesThePageAndOpensItInTheBrowser() {
		HtmlUploadActivity upload = start(HtmlUploadActivity.class, new Intent().putExtra("url", STEP2));
		long loads = server.requests().stream().filter(r -> r.equals("GET " + STEP2)).count();
		// layout8 reloads and must cause exactly one more server GET. layout9 opens the same url
		// in the browser.
		upload.findViewById(R.id.layout8).performClick();
		Wait.idle();
		assertEquals(loads + 1, server.requests().stream().filter(r -> r.equals("GET " + STEP2)).count());

		upload.findViewById(R.id.layout9).performClick();
		Intent browser = shadowOf(upload).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse(STEP2), browser.getData());
	}
}
