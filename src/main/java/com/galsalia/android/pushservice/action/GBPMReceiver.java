/*
 * Broadcast receiver that accepts any intent and does nothing with it.
 */
package com.galsalia.android.pushservice.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GBPMReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
