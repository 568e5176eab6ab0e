/*
 * Base receiver that pulls a serialized MessageResult out of a broadcast and passes it to
 * onMessage, which does nothing unless a subclass overrides it.
 */
package com.galsalia.android.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galsalia.android.entity.MessageResult;

public class GetMessageReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent != null){
            MessageResult messageResult = (MessageResult) intent.getSerializableExtra("MessageResult");
            // Intents without the "MessageResult" extra are dropped, so onMessage never sees a
            // null result.
            if(messageResult != null){
                onMessage(context, messageResult);
            }
        }
    }

    /**
     * 收到服务器的推送信息
     * @param context
     * @param messageResult
     */
    public void onMessage(Context context,MessageResult messageResult){}

}
