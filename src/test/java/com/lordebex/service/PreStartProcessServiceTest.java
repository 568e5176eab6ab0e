package com.lordebex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.lordebex.test.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class PreStartProcessServiceTest extends AppTest {

	@Test
	public void declaredServiceStartsAndBinds() {
		Intent intent = new Intent(app, PreStartProcessService.class);
		assertEquals(PreStartProcessService.class.getName(), app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
		ServiceController<PreStartProcessService> service = Robolectric.buildService(PreStartProcessService.class, intent).create().startCommand(0, 1);
		assertNull(service.get().onBind(intent));
		service.destroy();
	}
}
