package com.lordebex.test;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import android.widget.EditText;

import com.example.shop.ShopServer;
import com.lordebex.act.MainActivity;
import com.lordebex.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: runs the stand-in shop server and the app under Robolectric from its launcher
 * activity (KancartApplication, then MainActivity), lets the main looper run, then prints the visible
 * texts of the screen and writes a PNG of its window (path printed). Arguments are taps to make first,
 * in order: "login" (the manage button, then the demo account's login), "newstore" (the second button),
 * "item3" (the third menu item), "back".
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	public static void main(String[] args) {
		// Robolectric loads the test class anew: the taps go through a system property
		System.setProperty("start.steps", String.join(" ", args));
		Result result = new JUnitCore().run(StartApp.class);
		if (!result.wasSuccessful()) {
			System.out.println(result.getFailures());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		Activity screen = start(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		for (String step : System.getProperty("start.steps", "").split(" +")) {
			if (step.isEmpty()) {
				continue;
			}
			show(screen);
			System.out.println("> " + step);
			screen = step(screen, step);
		}
		show(screen);
	}

	private Activity step(Activity screen, String step) throws Exception {
		if (step.equals("login")) {
			screen.findViewById(R.id.btn1).performClick();
			final Activity login = follow(screen);
			((EditText) login.findViewById(R.id.edittext1)).setText(ShopServer.DEMO_PHONE);
			((EditText) login.findViewById(R.id.edittext2)).setText(ShopServer.DEMO_PASSWORD);
			login.findViewById(R.id.btn1).performClick();
			Wait.until(() -> shadowOf(login).peekNextStartedActivity() != null);
			screen = login;
		} else if (step.equals("newstore")) {
			screen.findViewById(R.id.btn2).performClick();
		} else if (step.startsWith("item")) {
			int item = Integer.parseInt(step.substring(4)) - 1;
			ViewGroup menu = (ViewGroup) screen.findViewById(R.id.menu_linear);
			((ViewGroup) menu.getChildAt(item / 3 * 2)).getChildAt(item % 3).performClick();
		} else if (step.equals("back")) {
			screen.onBackPressed();
		} else {
			throw new IllegalArgumentException("no such step: " + step);
		}
		return follow(screen);
	}

	/** The screen the app shows once the activities it started have come up. */
	private Activity follow(Activity screen) throws Exception {
		while (true) {
			Wait.idle();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Wait.idle();
			Intent intent = shadowOf(screen).peekNextStartedActivity();
			if (intent == null) {
				return screen;
			}
			screen = next(screen, Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class));
		}
	}

	static void show(Activity activity) throws Exception {
		System.out.println("Screen " + activity.getClass().getSimpleName() + " shows: " + visibleTexts(activity));
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// the screen's animations have run: draw their end state (a canvas of our own has no frame clock)
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		endAnimations(root);
		root.draw(new Canvas(bitmap));
		File png = new File("target", activity.getClass().getSimpleName() + ".png").getAbsoluteFile();
		try (OutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture of the screen: " + png);
	}

	private static void endAnimations(View view) {
		view.clearAnimation();
		if (view instanceof ViewGroup) {
			for (int x = 0; x < ((ViewGroup) view).getChildCount(); x++) {
				endAnimations(((ViewGroup) view).getChildAt(x));
			}
		}
	}
}
