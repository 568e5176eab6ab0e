/*
 * Reads the device's ANDROID_ID and copies plain text to the system clipboard, both through the
 * Context given at construction.
 */
package com.jalviren.androidutils.equipment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.provider.Settings;

/**
 * 手机设备信息
 */
public class TelephoneUtil {

	private Context context;
	
	public TelephoneUtil(Context context){
		this.context = context;
	}
	
	/**
	 * 设备ID: Settings.Secure.ANDROID_ID, stable for the app on this device (the IMEI needs a
	 * privileged permission).
	 * @return
	 */
	public String getDeviceId(){
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	/**
	 * 复制文本到剪切板
	 * @param text
	 */
	public void copy(String text){
		ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The "text" argument is the clip's label; the copied content is the text parameter.
		clipboardManager.setPrimaryClip(ClipData.newPlainText("text", text));
	}
}
