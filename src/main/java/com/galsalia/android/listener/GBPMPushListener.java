/*
 * Callbacks that GBPM_Manager runs for each push broadcast. Both also receive the raw Intent.
 */
package com.galsalia.android.listener;

import android.content.Context;
import android.content.Intent;

import com.galsalia.android.entity.MessageResult;
import com.galsalia.android.entity.ReceiveResult;

public interface GBPMPushListener {

    public void onMessage(Context context, MessageResult messageResult, Intent intent);

    public void onRegist(Context context, ReceiveResult receiveResult, Intent intent);
}
