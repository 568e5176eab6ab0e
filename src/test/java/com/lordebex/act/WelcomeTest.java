package com.lordebex.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;

import com.lordebex.android.R;
import com.lordebex.context.KancartApplication;
import com.lordebex.test.AppTest;

import org.junit.Test;

public class WelcomeTest extends AppTest {

	@Test
	public void fetchesTheHomePageAndShowsBothButtons() {
		MainActivity main = start(MainActivity.class, new Intent());

		assertTrue(app instanceof KancartApplication);
		assertTrue(CookieManager.getInstance().getCookie("http://m.storefront.example/l-zh-c/mobile_index.php").startsWith("PHPSESSID="));
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout1).getVisibility());
		assertTrue(visibleTexts(main).toString(), visibleTexts(main).containsAll(java.util.List.of(
				((android.widget.Button) main.findViewById(R.id.btn1)).getText().toString(),
				((android.widget.Button) main.findViewById(R.id.btn2)).getText().toString())));
	}
}
