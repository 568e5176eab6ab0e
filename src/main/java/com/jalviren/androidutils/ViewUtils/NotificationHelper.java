/*
 * Posts a status-bar notification that opens the caller's Intent as a view action in a new task,
 * and cancels notifications by id. The NotificationManager fetched in show is kept in a static
 * field, which the cancel methods share. The two show overloads differ only in the id: the shorter
 * one always uses 0, the id that cancel() removes.
 */
package com.jalviren.androidutils.ViewUtils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class NotificationHelper {

	private static NotificationManager notificationManager;
	
	private NotificationHelper(){
		
	}
	
	public static Notification show(Context context, int iconResourceId,String title,String message,Intent intent,int notificationID){
		long when = System.currentTimeMillis();
		
		// Both overloads set the static field, so the cancel methods do nothing until one has run.
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = new Notification(iconResourceId,message, when);
		
		// The caller's Intent is changed in place: flags are added and its action is overwritten
		// with ACTION_VIEW.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION); 
		intent.setAction(Intent.ACTION_VIEW); 
		// The request code is always 0. A later Intent that matches an earlier one by action, data
		// and component therefore reuses the same PendingIntent, and FLAG_UPDATE_CURRENT replaces
		// its extras.
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
		n.setLatestEventInfo(context, title, message, pi);
		// The notification is removed once the user taps it.
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		// Posting again with the same id replaces the notification already shown under that id.
		notificationManager.notify(notificationID,n);
		
		return n;
	}
	
	public static Notification show(Context context, int iconResourceId, String title, String message,Intent intent){
			long when = System.currentTimeMillis();
			
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification n = new Notification(iconResourceId,message, when);
			
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION); 
			intent.setAction(Intent.ACTION_VIEW); 
			PendingIntent pi = PendingIntent.getActivity(context, 0, intent,PendingIntent.FLAG_UPDATE_CURRENT);
			n.setLatestEventInfo(context, title, message, pi);
			n.flags |= Notification.FLAG_AUTO_CANCEL;
			notificationManager.notify(0,n);
			
			return n;
	}
	
	public static void cancel(){
		if(notificationManager!=null){
			notificationManager.cancel(0);
		}
	}
	public static void cancel(int notificationID){
		if(notificationManager!=null){
			notificationManager.cancel(notificationID);
		}
	}
}
