/*
 * Registers and sends broadcasts under action names built from an Action: the R class's package,
 * an underscore and the enum name, such as com.lordebex.android_ACTION_ORDER_UNREAD. Both methods
 * build the name the same way, so a receiver only hears what is sent here with the same Action.
 */
package com.lordebex.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.lordebex.android.R;

public class KancartReceiverManager {
    
    
    public static void registerReceiver(Context context, Action action, BroadcastReceiver receiver) {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(R.class.getPackage().getName() + "_" + action.toString());
        // The not-exported flag exists from API 33, so older systems take the plain call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, myIntentFilter);
        }
    }
    
    public static void sendBroadcast(Context context, Action action, Intent intent) {
        if(intent == null) {
            intent = new Intent(R.class.getPackage().getName() + "_" + action.toString());
        } else {
            intent.setAction(R.class.getPackage().getName() + "_" + action.toString());
        }
        // setPackage keeps delivery within this app; a passed intent keeps its extras, but its
        // action is replaced.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
    
    public static enum Action {
        ACTION_ORDER_UNREAD,
        ACTION_PRESTART_PROCESS,
        ACTION_RESTART_KANCART_PROCESS,
        ACTION_REFRESH_NEW_USER,
    }
    

}
