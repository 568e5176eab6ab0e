/*
 * Passes the push receiver's in-app broadcasts to a GBPMPushListener supplied by the caller. Both
 * entry methods store the listener and register one shared receiver for GBPMAction.action on the
 * given context. getToken also starts push work with the API key before registering. The receiver
 * then calls onMessage or onRegist, depending on which extra the intent carries.
 */
package com.galsalia.android.entity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.galsalia.android.listener.GBPMPushListener;

public class GBPM_Manager {

    /**
     * Only the most recent listener is kept, because each call replaces it.
     */
    private GBPMPushListener gbpmPushListener;


    public void getToken(Context context, String apiKey, GBPMPushListener listener){
        this.gbpmPushListener = listener;
        PushManager.startWork(context, 0, apiKey);
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(GBPMAction.action);
        //注册广播
        context.registerReceiver(receiver, myIntentFilter);
    }

    public void startListener(Context context, GBPMPushListener listener){
        this.gbpmPushListener = listener;
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(GBPMAction.action);
        //注册广播
        context.registerReceiver(receiver, myIntentFilter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("PUSH", "GBPM_Manager onReceive");
            if(gbpmPushListener!=null && intent != null){
                MessageResult messageResult = (MessageResult) intent.getSerializableExtra("MessageResult");
                ReceiveResult receiveResult = (ReceiveResult) intent.getSerializableExtra("ReceiveResult");
                // A MessageResult extra wins over a ReceiveResult if both are present. Intents
                // with neither extra are ignored.
                if(messageResult != null){
                    gbpmPushListener.onMessage(context, messageResult, intent);
                }else if(receiveResult != null){
                    gbpmPushListener.onRegist(context,receiveResult,intent);
                }
            }
        }
    };
}
