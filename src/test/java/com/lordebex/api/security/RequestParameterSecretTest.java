/*
 * Checks RequestParameterSecret.secret on a RequestParameter. The parameters are sorted by name,
 * and then sign and app_key are appended at the end. sign is the MD5 of every name directly
 * followed by its value, in sorted order. names() reads the names back in list order so that the
 * order can be compared as text.
 */
package com.lordebex.api.security;

import static org.junit.Assert.assertEquals;

import com.jalviren.androidutils.MD5;
import com.jalviren.androidutils.net.RequestParameter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestParameterSecretTest {

	private List<String> names(RequestParameter parameter) {
		List<String> names = new ArrayList<String>();
		for (NameValuePair nvp : parameter.getParameterList()) {
			names.add(nvp.getName());
		}
		return names;
	}

	@Test
	public void signsTheSortedParameters() {
		RequestParameter parameter = new RequestParameter();
		parameter.put("token_new", "c:u");
		parameter.put("method", "KanCart.Notification.Register");
		parameter.put("client", "android");
		RequestParameterSecret.secret(parameter);

		// The parameters were put in the order token_new, method, client, and after secret the
		// list is sorted with sign and app_key added last.
		assertEquals("[client, method, token_new, sign, app_key]", names(parameter).toString());
		// The signed string joins clientandroid, methodKanCart.Notification.Register and
		// token_newc:u in that sorted order, with nothing between them.
		assertEquals(MD5.encrypt("clientandroidmethodKanCart.Notification.Registertoken_newc:u"),
				parameter.getParam("sign"));
		// the emptied key gives no AES key: app_key goes out empty
		assertEquals("", parameter.getParam("app_key"));
	}

	@Test
	public void secondCallReplacesTheSign() {
		RequestParameter parameter = new RequestParameter();
		parameter.put("b", "2");
		parameter.put("a", "1");
		// The second call works on a list that already holds sign and app_key from the first.
		RequestParameterSecret.secret(parameter);
		parameter.put("c", "3");
		RequestParameterSecret.secret(parameter);

		assertEquals("[a, b, c, sign, app_key]", names(parameter).toString());
		// The second sign covers a, app_key, b and c in sorted name order and leaves the earlier
		// sign out, and the list still holds only one sign and one app_key.
		assertEquals(MD5.encrypt("a1app_keyb2c3"), parameter.getParam("sign"));
	}
}
