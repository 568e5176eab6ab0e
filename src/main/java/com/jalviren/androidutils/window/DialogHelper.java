/*
 * Shows AlertDialogs with one or two buttons. A button click goes through ButtonClick and a
 * back-key cancel through the cancel listener; both call send, which does nothing for a null
 * Handler.
 */
package com.jalviren.androidutils.window;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

/**
 * 弹出对话框. A button's Handler is sent a message whose what is the button pressed
 * (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE).
 */
public class DialogHelper {

	private static final String DEFAULT_BUTTON = "确定";
	
	private DialogHelper(){
		
	}
	
	public static void alert(Context context, String msg){
		alert(context, "", msg);
	}
	
	public static void alert(Context context, String title, String msg){
		// With a null handler, the default button only closes the dialog.
		alert(context, title, msg, DEFAULT_BUTTON, null);
	}
	
	/**
	 * The back key closes the dialog too, which counts as its button
	 */
	public static void alert(Context context, String title, String msg, String positiveText, final Handler positiveHandler){
		// This dialog stays cancelable by default, so the back key and the positive button both
		// report BUTTON_POSITIVE.
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton(positiveText, new ButtonClick(positiveHandler))
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						send(positiveHandler, DialogInterface.BUTTON_POSITIVE);
					}
				})
				.show();
	}
	
	/**
	 * @param cancelable true: the back key closes the dialog, which counts as the negative button
	 */
	public static void alert(Context context, String title, String msg, String positiveText, Handler positiveHandler,
			boolean cancelable, String negativeText, final Handler negativeHandler){
		// With cancelable false the back key does nothing and the cancel listener never runs, so
		// only a button press reports.
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton(positiveText, new ButtonClick(positiveHandler))
				.setNegativeButton(negativeText, new ButtonClick(negativeHandler))
				.setCancelable(cancelable)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						send(negativeHandler, DialogInterface.BUTTON_NEGATIVE);
					}
				})
				.show();
	}
	
	private static void send(Handler handler, int which){
		if(handler != null){
			// Message.obtain sets both the target and what, so a Handler tells buttons apart by
			// msg.what: -1 for BUTTON_POSITIVE, -2 for BUTTON_NEGATIVE.
			handler.sendMessage(Message.obtain(handler, which));
		}
	}
	
	/**
	 * Forwards a click to send, the same path the cancel listeners use, so both report in the same
	 * way.
	 */
	private static class ButtonClick implements DialogInterface.OnClickListener {
		
		private Handler handler;
		
		ButtonClick(Handler handler){
			this.handler = handler;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			send(handler, which);
		}
	}
}
