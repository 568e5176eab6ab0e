package com.lordebex.test;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lordebex.act.MainActivity;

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
 * texts of the screen and writes a PNG of its window (path printed).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(StartApp.class);
		if (!result.wasSuccessful()) {
			System.out.println(result.getFailures());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		Activity main = start(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		show(main);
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
