/*
 * Service that only logs, on creation and on bind with its process id; onBind returns null, so a
 * client that binds gets no interface.
 */
package com.lordebex.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class PreStartProcessService extends Service{

	@Override
	public void onCreate() {
		Log.d("TTTT", "-------ONSTART SERVICE---------");
		super.onCreate();
	}
	

	@Override
	public IBinder onBind(Intent intent) {
		int pid = android.os.Process.myPid();
		Log.d("TTTT", "---service----pid---------"+pid);
		Intent intent1=new Intent();
		intent1.putExtra("ACTION_PRESTART_PROCESS", pid);
		return null;
	}
	

}
