/*
 * Checks that NotificationHelper.cancel with no argument removes a notification posted by show,
 * starting with the cached manager cleared. Robolectric's shadow of NotificationManager counts
 * what is posted.
 */
package com.jalviren.androidutils.ViewUtils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;

import com.jalviren.androidutils.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

	@Test
	public void cancelRemovesTheNotificationShownWithoutAnId() throws Exception {
		// Looked up by name, so the test must follow the helper's private static field; a rename
		// fails here with NoSuchFieldException.
		Field manager = NotificationHelper.class.getDeclaredField("notificationManager");
		manager.setAccessible(true);
		// The first null is the target, which is ignored for a static field.
		manager.set(null, null); // as in a new process, before any notification
		Application app = RuntimeEnvironment.getApplication();
		ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
		NotificationHelper.show(app, R.drawable.icon, "新订单", "订单 1001", new Intent());
		assertEquals(1, notifications.size());
		NotificationHelper.cancel();
		assertEquals(0, notifications.size());
	}
}
