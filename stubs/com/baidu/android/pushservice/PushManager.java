/*
 * Stand-in for the Baidu push SDK's com.baidu.android.pushservice.PushManager (served by no registry).
 * startWork answers as the push service does once it has bound the app: a
 * "com.baidu.android.pushservice.action.RECEIVE" broadcast to the app's own package with method
 * "method_bind", error_msg 0 and content the bind JSON, whose response_params appid, channel_id and
 * user_id are derived from the key it was started with (api key, or access token for loginType 1)
 * and the device. setTags keeps the app's tags with the service
 * (the preferences file "pushservice", key "tags").
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
		String device = Build.FINGERPRINT + "/" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		try {
			JSONObject params = new JSONObject();
			params.put("appid", digits(apiKey, 7));
			params.put("channel_id", digits(device, 19));
			params.put("user_id", digits(apiKey + "/" + device + "/" + context.getPackageName(), 18));
			JSONObject content = new JSONObject();
			content.put("response_params", params);
			Intent intent = new Intent("com.baidu.android.pushservice.action.RECEIVE");
			intent.setPackage(context.getPackageName());
			intent.putExtra("method", "method_bind");
			intent.putExtra("error_msg", 0);
			intent.putExtra("content", content.toString().getBytes(StandardCharsets.UTF_8));
			context.sendBroadcast(intent);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void setTags(Context context, List<String> tags) {
		context.getSharedPreferences("pushservice", Context.MODE_PRIVATE).edit()
				.putString("tags", TextUtils.join(",", tags)).commit();
	}

	/** a number of the given count of digits, taken from the MD5 of the text */
	private static String digits(String text, int count) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
			String number = new BigInteger(1, md5).mod(BigInteger.TEN.pow(count)).toString();
			while (number.length() < count) {
				number = "1" + number;
			}
			return number;
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
