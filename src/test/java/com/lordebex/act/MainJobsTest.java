/*
 * Covers MainActivity's jobs at start and on back. With a session already kept it skips straight
 * to the menu and finishes itself. The new-store button opens a page whose left title button
 * returns to the buttons layout. Back warns once with a toast, and a second back finishes every
 * open screen.
 */
package com.lordebex.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.example.shop.ShopServer;
import com.lordebex.android.R;
import com.lordebex.api.UserAPI;
import com.lordebex.entity.User;
import com.lordebex.test.Wait;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainJobsTest extends JobTest {

	@Test
	public void aStoredSessionGoesStraightToTheMenu() {
		User user = new User();
		user.setTelephone(ShopServer.DEMO_PHONE);
		user.setPassword(ShopServer.DEMO_PASSWORD);
		// A null listener is enough: only the session the server records matters, and the next
		// line waits for it.
		UserAPI.getInstance(app).login(user, null); // an earlier login, its session kept
		Wait.until(() -> !server.loggedInSessions().isEmpty());

		MainActivity main = start(MainActivity.class, new Intent());
		Wait.until(() -> started(main));

		assertEquals(11, items(next(main, MenuActivity.class)).size());
		assertTrue(main.isFinishing());
	}

	@Test
	public void newStoreOpensItsPageWithACancelTitle() {
		MainActivity main = welcome();
		main.findViewById(R.id.btn2).performClick();
		HtmlActivity html = next(main, HtmlActivity.class);
		Wait.until(() -> visibleTexts(html).contains("创建微信店铺"));

		assertTrue(visibleTexts(html).contains("取消"));
		// The left title button, shown with its cancel text, brings back MainActivity with its
		// buttons layout shown.
		html.findViewById(R.id.title_left_btn).performClick();
		assertTrue(next(html, MainActivity.class).findViewById(R.id.layout1).isShown());
	}

	@Test
	public void backWarnsOnceThenASecondBackExitsEveryScreen() throws Exception {
		LoginActivity login = loginScreen();
		MainActivity main = welcome();

		main.onBackPressed();
		Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("再按一次退出示例商城", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing() || login.isFinishing());

		// The test waits until the private exitTimer field, read by reflection, is above zero
		// before the second back press. That press then finishes both this screen and the login
		// screen started earlier.
		Field timer = MainActivity.class.getDeclaredField("exitTimer");
		timer.setAccessible(true);
		Wait.until(() -> { try { return timer.getInt(main) > 0; } catch (IllegalAccessException e) { throw new AssertionError(e); } });
		main.onBackPressed();
		assertTrue(main.isFinishing());
		assertTrue(login.isFinishing());
	}
}
