/*
 * Tests the new-version flow. MainActivity asks the test server for the latest version at start
 * and offers a newer one in a dialog, and its download button asks for DownloadNewVersionService.
 * The test builds and runs that service itself from the requested Intent. offerAndDownload holds
 * this shared path and keeps the running service in the download field. The tests follow the
 * download to an install Intent for the fetched APK or to a failure notification, and also cover
 * DownloadUtil used alone and a server that offers no newer version.
 */
package com.lordebex.act;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;

import com.jalviren.androidutils.net.DownloadUtil;
import com.lordebex.context.KancartApplication;
import com.lordebex.test.AppTest;
import com.lordebex.test.Wait;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

public class UpdateTest extends AppTest {

	/**
	 * Set by offerAndDownload; tests read it after the download ends to check that the service
	 * stopped itself.
	 */
	private DownloadNewVersionService download;

	/** Starts the app, answers the new-version dialog with 下载 and starts the download service as asked. */
	private Intent offerAndDownload(String serverVersionAfterOffer) {
		start(MainActivity.class, new Intent());
		Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现示例商城新版本V2.0.0", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("图片上传更快"));
		assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		assertEquals("下载", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// The server's version changes only after the dialog is up, so the offer stays V2.0.0
		// while the argument decides what the download then meets.
		server.setLatestVersion(serverVersionAfterOffer);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.idle();
		// Robolectric records the started service instead of running it, so the test checks its
		// class and builds it from the same Intent.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(DownloadNewVersionService.class.getName(), service.getComponent().getClassName());
		// startCommand(0, 1) delivers the Intent with flags 0 and start id 1, which begins the
		// download.
		download = Robolectric.buildService(DownloadNewVersionService.class, service).create().startCommand(0, 1).get();
		return service;
	}

	@Test
	public void newerVersionIsDownloadedAndOfferedForInstall() throws Exception {
		ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
		assertEquals(server.appUrl(), offerAndDownload("2.0.0").getStringExtra("downloadUrl"));
		assertNotNull(notifications.getNotification(99)); // progress
		// The wait is on KancartApplication.checkUpdated turning true, and the install activity is
		// looked for only after that.
		Wait.until(() -> KancartApplication.checkUpdated);

		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The bytes at the install Intent's file path must equal the server's APK, so a partial
		// download fails here.
		assertArrayEquals(server.apk(), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		assertNull(notifications.getNotification(99));
		assertTrue(shadowOf(download).isStoppedBySelf());
	}

	@Test
	public void downloadUtilSetToNotifyOffersTheApkForInstall() {
		server.setLatestVersion("2.0.0");
		File apk = new File(app.getCacheDir(), "shop.apk");
		Activity page = Robolectric.buildActivity(Activity.class).setup().get(); // callers hand it their screen
		DownloadUtil download = DownloadUtil.getInstance(page);
		// With setShowNotification given true, false, true, the finished download must start an
		// install activity on the screen passed to getInstance.
		download.setShowNotification(true, false, true);
		assertTrue(download.downloadFile(server.appUrl(), apk.getPath()));
		// The idle lets the download finish before the install Intent is read from the screen's
		// shadow.
		Wait.idle();
		Intent install = shadowOf(page).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
	}

	@Test
	public void failedDownloadShowsTheFailure() {
		ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
		offerAndDownload("3.0.0"); // the offered APK is gone from the server
		// The failure shows in notification 1001, whose text is checked below; checkUpdated stays
		// false and no install activity starts.
		Wait.until(() -> notifications.getNotification(1001) != null);
		assertFalse(KancartApplication.checkUpdated);
		assertEquals("下载失败...", shadowOf(notifications.getNotification(1001)).getContentText().toString());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(shadowOf(download).isStoppedBySelf()); // a later start downloads anew

		// restarted by the system after its process was killed, the service gets no intent and downloads nothing
		Robolectric.buildService(DownloadNewVersionService.class).create().get().onStartCommand(null, 0, 2);
		Wait.idle();
		// No progress notification appears, so the null Intent started no download.
		assertNull(notifications.getNotification(99));
	}

	@Test
	public void sameVersionShowsNoDialog() {
		// With the server's latest version at 1.0.0, no dialog may appear. The wait is on the
		// last_version request having been made, and the idle then lets its answer be handled
		// before the check.
		server.setLatestVersion("1.0.0");
		start(MainActivity.class, new Intent());
		Wait.until(() -> server.requests().stream().anyMatch(r -> r.contains("last_version.php")));
		Wait.idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
