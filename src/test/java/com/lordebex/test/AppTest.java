package com.lordebex.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.shop.ShopServer;
import com.jalviren.androidutils.net.DownloadUtil;
import com.lordebex.act.BaseActivity;
import com.lordebex.api.CheckNewVersionAPI;
import com.lordebex.api.ImageUploadAPI;
import com.lordebex.api.MenuAPI;
import com.lordebex.api.OrderAPI;
import com.lordebex.api.PushMessageAPI;
import com.lordebex.api.UserAPI;
import com.lordebex.context.KancartApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * Runs the app (KancartApplication from the manifest) against the stand-in shop server, which the proxy
 * setting puts behind the shop's host names. The app's singletons keep the Application they were first
 * given, so each test starts them anew.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected ShopServer server;
	protected Application app;

	@Before
	public void startShop() throws Exception {
		if (Boolean.getBoolean("log")) {
			org.robolectric.shadows.ShadowLog.stream = System.out;
		}
		server = ShopServer.start(0).useAsProxy();
		app = RuntimeEnvironment.getApplication();
		MenuAPI.instance = null;
		UserAPI.instance = null;
		OrderAPI.instance = null;
		PushMessageAPI.instance = null;
		CheckNewVersionAPI.instance = null;
		DownloadUtil.instance = null;
		Field upload = ImageUploadAPI.class.getDeclaredField("instance");
		upload.setAccessible(true);
		upload.set(null, null);
		KancartApplication.checkUpdated = false;
		KancartApplication.exit();
	}

	@After
	public void stopShop() {
		server.stop();
		System.clearProperty("http.proxyHost");
		ShopWebView.offline = false;
		System.clearProperty("http.proxyPort");
	}

	/** Starts an activity as the system does and runs its main looper until it has settled. */
	protected <T extends Activity> T start(Class<T> activityClass, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
		Wait.idle();
		return controller.get();
	}

	/** The activity the given one started last, brought up as the system would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + ", started " + intent);
		}
		return start(expected, intent);
	}

	/** What background threads threw uncaught while the step ran (on a device, that ends the app). */
	protected static List<Throwable> crashes(ThrowingRunnable step) throws Throwable {
		List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			step.run();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		return crashes;
	}

	protected static ShopWebView web(View webView) {
		return (ShopWebView) (ShadowWebView) shadowOf(webView);
	}

	/** The visible texts of the activity's window, in layout order. */
	public static List<String> visibleTexts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int x = 0; x < group.getChildCount(); x++) {
				collect(group.getChildAt(x), texts);
			}
		}
	}
}
