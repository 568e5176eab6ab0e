/*
 * Handles push callbacks. onMessage logs each incoming message and shows it as a system
 * notification with the app icon, its title, its description and the intent it arrived with.
 * onRegist runs only when a registration result is present: it logs the channel and the
 * registration id, then stores the two joined as channel:regId in shared preferences.
 */
package com.lordebex.pushmessage;

import android.content.Context;
import android.content.Intent;

import com.galsalia.android.entity.MessageResult;
import com.galsalia.android.entity.ReceiveResult;
import com.galsalia.android.listener.GBPMPushListener;
import com.jalviren.androidutils.IO.LogCat;
import com.jalviren.androidutils.IO.SharedPreferencesLoader;
import com.jalviren.androidutils.ViewUtils.NotificationHelper;
import com.lordebex.IO.Tags;
import com.lordebex.android.R;

public class PushListener implements GBPMPushListener {

	@Override
	public void onMessage(Context context, MessageResult messageResult, Intent intent) {
		LogCat.d(Tags.PUSH, "" +  messageResult);
		NotificationHelper.show(context, R.drawable.icon, 
				messageResult.getTitle(), 
				messageResult.getDescription(), 
				intent);
	}

	@Override
	public void onRegist(Context context, ReceiveResult receiveResult, Intent intent) {
		if(receiveResult != null) {
			LogCat.d(Tags.PUSH, "" + receiveResult.getChannel() + " " + receiveResult.getRegId());
			if(intent != null) 
				intent.getStringExtra("uname");
			// Example: channel 3 with regId abc is saved as 3:abc.
			SharedPreferencesLoader.getInstance(context).put("", 
					receiveResult.getChannel() + ":" + receiveResult.getRegId());
		}
	}

}
