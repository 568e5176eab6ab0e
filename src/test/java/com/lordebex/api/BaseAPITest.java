/*
 * Tests BaseAPI by way of MenuAPI and UserAPI against a local HttpServer. The http.proxyHost and
 * http.proxyPort properties send the shop's requests to it, so each test sets answer and reads
 * back what was asked. The handler records every request URI and Cookie header, and it sets a
 * PHPSESSID cookie on the first request only. It replaces each # in the answer with the request's
 * count, so calls made at once get answers that differ. setUp clears the two API singletons so
 * each test starts with new instances, and JsonListener records what arrives and on which looper.
 */
package com.lordebex.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.lordebex.api.listener.APIJSONListener;
import com.lordebex.api.listener.APIStringListener;
import com.lordebex.api.resp.MenuResp;
import com.lordebex.entity.User;
import com.lordebex.test.Wait;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** BaseAPI through its own callers, against a local HTTP server that the proxy setting points the shop's hosts at. */
@RunWith(RobolectricTestRunner.class)
public class BaseAPITest {

	private HttpServer server;
	/**
	 * The body every request gets, set by each test before its call; # stands for the request's
	 * number.
	 */
	private String answer;
	private final List<String> requests = new ArrayList<String>();
	/**
	 * The Cookie header of each request in the same order as requests, null where none was sent.
	 */
	private final List<String> cookies = new ArrayList<String>();
	private Context context;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port, which is read back for the proxy setting
		// below.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().toString());
			cookies.add(exchange.getRequestHeaders().getFirst("Cookie"));
			// Only the first response sets the session cookie, so a cookie on any later request
			// must have been kept by the client.
			if (requests.size() == 1) {
				exchange.getResponseHeaders().add("Set-Cookie", "PHPSESSID=s1; path=/");
			}
			// With answer {"menus":[{"name":"#"}]}, the second request gets the name 2.
			byte[] body = answer.replace("#", String.valueOf(requests.size())).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		context = RuntimeEnvironment.getApplication();
		// Clearing the singletons keeps an instance from an earlier test out of this one.
		UserAPI.instance = null;
		MenuAPI.instance = null;
	}

	@After
	public void tearDown() {
		// The properties are cleared so that later tests are not routed to this stopped server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	private static class JsonListener extends APIJSONListener<MenuResp> {
		boolean started;
		MenuResp result;
		Exception failure;
		/**
		 * Set by both onFail and onComplete to whether the callback ran on the main looper.
		 */
		boolean onMainLooper;

		@Override
		public void onStart() {
			started = true;
		}

		@Override
		public void onFail(Exception e) {
			failure = e;
			onMainLooper = Looper.myLooper() == Looper.getMainLooper();
		}

		@Override
		public void onComplete(MenuResp t) {
			result = t;
			onMainLooper = Looper.myLooper() == Looper.getMainLooper();
		}
	}

	@Test
	public void requestByJsonCompletesOnTheMainLooper() {
		answer = "{\"menus\":[{\"name\":\"订单\",\"url\":\"http://m.storefront.example/l-zh-c/mobile_dashboard_order.php\"}]}";
		JsonListener listener = new JsonListener();
		MenuAPI.getInstance(context).getMenu(listener);
		Wait.until(() -> listener.result != null || listener.failure != null);

		assertTrue(listener.started);
		assertNull(listener.failure);
		assertTrue(listener.onMainLooper);
		assertEquals("订单", listener.result.getMenus().get(0).getName());
		// getSrcJson gives back the raw body the result was parsed from.
		assertEquals(answer, listener.result.getSrcJson());
		// Through the proxy the server sees the full URL, with host, path and json=1.
		assertEquals("http://m.shop.example/l-zh-c/mobile_dashboard.php?json=1", requests.get(0));
	}

	@Test
	public void requestsAtOnceOnTheSameAPIEachKeepTheirOwnAnswer() throws Exception {
		answer = "{\"menus\":[{\"name\":\"#\"}]}";
		JsonListener first = new JsonListener();
		JsonListener second = new JsonListener();
		MenuAPI.getInstance(context).getMenu(first);
		MenuAPI.getInstance(context).getMenu(second);
		// The handler runs on the server's own thread, so this loop waits in real time for both
		// requests to arrive.
		while (requests.size() < 2) {
			Thread.sleep(20);
		}
		Thread.sleep(300); // both answers are read before the main looper hands them on
		Wait.until(() -> first.result != null && second.result != null);

		for (JsonListener listener : List.of(first, second)) {
			String name = listener.result.getMenus().get(0).getName();
			// Each result's parsed name must match its own raw JSON: one carries 1 and the other
			// 2, so raw JSON handed to the wrong result breaks the equality.
			assertEquals("{\"menus\":[{\"name\":\"" + name + "\"}]}", listener.result.getSrcJson());
		}
	}

	@Test
	public void requestByJsonFailsOnAPageThatIsNotJson() {
		// An HTML page can't be parsed as MenuResp, so the listener gets a failure, still on the
		// main looper.
		answer = "<html><body>login</body></html>";
		JsonListener listener = new JsonListener();
		MenuAPI.getInstance(context).getMenu(listener);
		Wait.until(() -> listener.result != null || listener.failure != null);

		assertNull(listener.result);
		assertNotNull(listener.failure);
		assertTrue(listener.onMainLooper);
	}

	@Test
	public void requestByJsonFailsWithoutAServer() {
		// With the server stopped the connection fails, and onFail is expected on the main looper.
		server.stop(0);
		JsonListener listener = new JsonListener();
		MenuAPI.getInstance(context).getMenu(listener);
		Wait.until(() -> listener.failure != null);
		assertTrue(listener.onMainLooper);
	}

	@Test
	public void requestByStringSendsTheParametersAndKeepsTheCookie() {
		answer = "success";
		User user = new User();
		user.setTelephone("13800000000");
		// The space in the password checks the encoding, as it must reach the server as a plus.
		user.setPassword("pw 1");
		// One-element arrays let the anonymous listener hand values back to the test.
		final String[] result = new String[1];
		final Thread[] thread = new Thread[1];
		APIStringListener listener = new APIStringListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFail(Exception e) {
				result[0] = "fail " + e;
			}

			@Override
			public void onComplete(String t) {
				result[0] = t;
				thread[0] = Thread.currentThread();
			}
		};
		UserAPI.getInstance(context).login(user, listener);
		Wait.until(() -> result[0] != null);
		assertEquals("success", result[0]);
		assertSame(Looper.getMainLooper().getThread(), thread[0]);
		// The parameters go in the query string in the order telephone, pwd, action.
		assertEquals("http://m.shop.example/l-zh-c/mobile_dashboard_login.php?telephone=13800000000&pwd=pw+1&action=login",
				requests.get(0));

		// the cookie the server set on the first call goes out with the next one
		result[0] = null;
		UserAPI.getInstance(context).login(user, listener);
		Wait.until(() -> result[0] != null);
		assertEquals("PHPSESSID=s1", cookies.get(1));
	}
}
