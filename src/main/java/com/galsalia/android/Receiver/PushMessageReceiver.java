/*
 * Turns broadcasts from the Baidu push service into this app's own broadcasts. A MESSAGE action
 * carries JSON in "message_string", which is parsed into a MessageResult and sent again under
 * GBPMAction.MESSAGE_RECEIVER. A RECEIVE action carries a registration response whose channel and
 * user ids become a ReceiveResult, sent under GBPMAction.action, the action GBPM_Manager listens
 * for. GetMessageReceiver reads the same "MessageResult" extra. Notification clicks are matched
 * but do nothing.
 */
package com.galsalia.android.Receiver;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galsalia.android.entity.BaiduPushID;
import com.galsalia.android.entity.GBPMAction;
import com.galsalia.android.entity.MessageResult;
import com.galsalia.android.entity.ReceiveResult;
import com.google.gson.Gson;

/**
 * Push消息处理receiver。
 */
public class PushMessageReceiver extends BroadcastReceiver {

    /** TAG to Log */
    public static final String TAG = "PUSH";
    AlertDialog.Builder builder;
    /**
     * One Gson instance is reused to parse both message JSON and registration responses.
     */
    private Gson gson = new Gson();

	/**
	 * 推送注册回调，默认不做处理
	 */
	public void onPushRegist(Context context, BaiduPushID baiduPushID) {
	}

	/**
	 * onReceive does not call this method. It logs the "message_string" extra and sends a bare
	 * MESSAGE_RECEIVER broadcast to this package.
	 */
	public void onMessage(Context context, Intent intent) {
		Log.d(TAG, "onMessage");
		String message = intent.getExtras().getString("message_string");
		Log.d(TAG, "message=" + message);

		Intent intent1 = new Intent();


		intent1.setAction(GBPMAction.MESSAGE_RECEIVER);
		intent1.setPackage(context.getPackageName());
        context.sendBroadcast(intent1);
	}

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "intent.getAction()="+intent.getAction());
        if(intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE")){
            if(intent.getExtras() != null){
                String message = intent.getExtras().getString("message_string");
                // If the extras or the message are missing, nothing is broadcast.
                if(message != null){
                    /**
                     * 收到从服务器传递来的消息
                     */
                    try{
                        // JSON that Gson cannot map throws here and is only logged, so no
                        // MessageResult broadcast goes out.
                        MessageResult messageResult = gson.fromJson(message, MessageResult.class);
                        Intent intent1 = new Intent();
                        intent1.putExtra("MessageResult",messageResult);
                        intent1.setAction(GBPMAction.MESSAGE_RECEIVER);
                        // Setting the package keeps the broadcast inside this app.
                        intent1.setPackage(context.getPackageName());
                        context.sendBroadcast(intent1);
                    }catch (Exception e){
                        Log.e(TAG, "message parse failed: " + message, e);
                    }
                }
            }
        }else if(intent.getAction().equals("com.baidu.android.pushservice.action.RECEIVE")){
            /**
             * 接收到推送结果
             */
            try {
                String method = intent.getStringExtra("method");
                int result = intent.getIntExtra("error_msg", 0);
                String content = "";
                // Without "content", the empty string parses to null and the getResponse_params
                // call below throws. The empty catch then drops the registration without any log.
                if (intent.getByteArrayExtra("content") != null) {
                    content = new String(
                            intent.getByteArrayExtra("content"));
                }
                Log.d("PUSH", "onMessage: method : " + method);
                Log.d("PUSH", "onMessage: result : " + result);
                Log.d("PUSH", "onMessage: content : " + content);

                Log.d("PUSH", "onMessage: Utils.clazz : " + Utils.clazz);
                BaiduPushID baiduPushID = gson.fromJson(content, BaiduPushID.class);
                ReceiveResult receiveResult = new ReceiveResult();
                // channel_id becomes the channel and user_id becomes the regId that listeners get
                // in onRegist.
                receiveResult.setChannel(baiduPushID.getResponse_params().getChannel_id());
                receiveResult.setRegId(baiduPushID.getResponse_params().getUser_id());
                Intent intent1 = new Intent();
                // This action is the one GBPM_Manager registers its receiver for.
                intent1.setAction(GBPMAction.action);
                intent1.putExtra("ReceiveResult",receiveResult);
                intent1.setPackage(context.getPackageName());
                context.sendBroadcast(intent1);
            } catch (Exception e) {
            }
        }else if(intent.getAction().equals("com.baidu.android.pushservice.action.notification.CLICK")){

        }
    }
}
