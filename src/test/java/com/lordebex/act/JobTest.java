/*
 * Base for tests that walk the app's start as a user would. welcome waits for MainActivity's
 * buttons, loginScreen taps through to LoginActivity, and login fills and submits the form and
 * waits for the answer. dashboard follows a good demo login to MenuActivity. Each helper builds on
 * the one before, so each call starts a fresh MainActivity. items, dialogMessage and started read
 * what the screens show.
 */
package com.lordebex.act;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.example.shop.ShopServer;
import com.lordebex.android.R;
import com.lordebex.test.AppTest;
import com.lordebex.test.Wait;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowAlertDialog;

/** The app's start as a user goes through it: welcome, login, menu. */
public abstract class JobTest extends AppTest {

	/** MainActivity started as the launcher does, once it shows its buttons. */
	protected MainActivity welcome() {
		server.setLatestVersion("1.0.0"); // no update dialog in the way
		MainActivity main = start(MainActivity.class, new Intent());
		Wait.until(() -> main.findViewById(R.id.layout1).isShown());
		return main;
	}

	/** LoginActivity, opened by the "manage" button. */
	protected LoginActivity loginScreen() {
		MainActivity main = welcome();
		main.findViewById(R.id.btn1).performClick();
		return next(main, LoginActivity.class);
	}

	/** The "manage" button, then phone and password on LoginActivity and its login button; waits for the answer. */
	protected LoginActivity login(String phone, String password) {
		LoginActivity login = loginScreen();
		((EditText) login.findViewById(R.id.edittext1)).setText(phone);
		((EditText) login.findViewById(R.id.edittext2)).setText(password);
		login.findViewById(R.id.btn1).performClick();
		// Waits for either outcome: a good login finishes the activity, and a refused one shows an
		// alert dialog.
		Wait.until(() -> login.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null);
		return login;
	}

	/** The demo merchant's dashboard, reached through welcome and login. */
	protected MenuActivity dashboard() {
		return next(login(ShopServer.DEMO_PHONE, ShopServer.DEMO_PASSWORD), MenuActivity.class);
	}

	/** The item views of the dashboard's rows, in order. */
	protected static List<View> items(MenuActivity menu) {
		List<View> items = new ArrayList<View>();
		LinearLayout lines = menu.findViewById(R.id.menu_linear);
		// Rows are every other child of menu_linear, since x steps by 2. Each row's children are
		// the items, taken left to right.
		for (int x = 0; x < lines.getChildCount(); x += 2) {
			LinearLayout line = (LinearLayout) lines.getChildAt(x);
			for (int y = 0; y < line.getChildCount(); y++) {
				items.add(line.getChildAt(y));
			}
		}
		return items;
	}

	protected static String dialogMessage() {
		// Throws NullPointerException if no alert dialog has been shown yet.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	protected static boolean started(Activity from) {
		// peekNextStartedActivity leaves the intent queued, unlike getNextStartedActivity, so a
		// later step can still take it.
		return shadowOf(from).peekNextStartedActivity() != null;
	}
}
