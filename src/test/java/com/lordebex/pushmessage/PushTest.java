package com.lordebex.pushmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lordebex.act.MainActivity;
import com.lordebex.test.AppTest;
import com.lordebex.test.Wait;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

public class PushTest extends AppTest {

	@Test
	public void startRegistersThePushTokenWithTheServer() {
		start(MainActivity.class, new Intent());
		Wait.until(() -> !server.pushTokens().isEmpty());

		SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), 0);
		String token = prefs.getString("gbpm_token", null);
		assertTrue(token, token.matches("\\d{19}:\\d{18}"));
		assertEquals(List.of(token), server.pushTokens());
		assertEquals("logout", server.pushRegistrations().get(0).get("status"));
		assertEquals(token, prefs.getString("", null)); // PushListener
		assertEquals("1.0.0", app.getSharedPreferences("pushservice", 0).getString("tags", null));
	}

	@Test
	public void pushMessageShowsItsTitleInANotificationOpeningMain() {
		ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
		app.sendBroadcast(message("not json"));
		Wait.idle();
		assertEquals(0, notifications.size());

		app.sendBroadcast(message("{\"title\":\"您有新订单\",\"description\":\"订单 1001\"}"));
		Wait.idle();
		Notification n = notifications.getNotification(0);
		assertNotNull(n);
		assertEquals("您有新订单", shadowOf(n).getContentText().toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
	}

	private Intent message(String json) {
		return new Intent("com.baidu.android.pushservice.action.MESSAGE").setPackage(app.getPackageName())
				.putExtra("message_string", json);
	}

	@Test
	public void newIntentsBindOrShowTheMessage() {
		server.setLatestVersion("1.0.0");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		Wait.idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		main.newIntent(new Intent("bccsclient.action.RESPONSE").putExtra("method", "method_bind").putExtra("errcode", 0)
				.putExtra("content", "{\"response_params\":{\"appid\":\"1234567\",\"channel_id\":\"42\",\"user_id\":\"77\"}}"));
		Wait.idle();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		assertEquals(List.of("1234567", "42", "77"), List.of(prefs.getString("appid", ""), prefs.getString("channel_id", ""), prefs.getString("user_id", "")));
		assertEquals("Bind Success", ShadowToast.getTextOfLatestToast());

		main.newIntent(new Intent("bccsclient.action.RESPONSE").putExtra("method", "method_bind").putExtra("errcode", 30607));
		Wait.idle();
		assertEquals("Bind Fail, Error Code: 30607", ShadowToast.getTextOfLatestToast());

		main.newIntent(new Intent("com.baiud.pushdemo.action.MESSAGE").putExtra("message", "{\"title\":\"新订单\"}"));
		Wait.idle();
		String shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(shown, shown.startsWith("Receive message from server:") && shown.contains("\"title\": \"新订单\""));
	}
}
