/*
 * Checks that a width set before setImage shows up in the img tag the view loads.
 */
package com.jalviren.androidutils.views;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebImageViewTest {

	@Test
	public void imageGetsTheWidthSet() {
		WebImageView view = new WebImageView(RuntimeEnvironment.getApplication());
		view.setImageWidth(120);
		view.setImage("http://m.shop.example/a.png");
		// Runs the main thread's pending work, so a load posted by setImage has happened before
		// the data is read.
		shadowOf(Looper.getMainLooper()).idle();
		// The loaded data is Base64 and is decoded as UTF-8 before matching.
		String html = new String(Base64.decode(shadowOf(view).getLastLoadData().data, Base64.DEFAULT), StandardCharsets.UTF_8);
		assertTrue(html, html.contains("<img src='http://m.shop.example/a.png' width='120' />"));
	}
}
