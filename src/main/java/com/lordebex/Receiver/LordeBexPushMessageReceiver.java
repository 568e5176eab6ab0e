/*
 * Turns each pushed message into a notification showing its title that opens MainActivity when
 * tapped.
 */
package com.lordebex.Receiver;

import android.content.Context;
import android.content.Intent;

import com.galsalia.android.Receiver.GetMessageReceiver;
import com.galsalia.android.entity.MessageResult;
import com.jalviren.androidutils.ViewUtils.NotificationHelper;
import com.lordebex.act.MainActivity;
import com.lordebex.android.R;

public class LordeBexPushMessageReceiver extends GetMessageReceiver {

	@Override
	public void onMessage(Context context, MessageResult message) {
		Intent intent = new Intent(context, MainActivity.class);
		// The notification title uses the library's R.string.app_name, while the icon is this
		// app's R.drawable.icon.
		NotificationHelper.show(context, R.drawable.icon, context.getResources().getString(com.galsalia.android.R.string.app_name), message.getTitle(), intent);
	}

}
