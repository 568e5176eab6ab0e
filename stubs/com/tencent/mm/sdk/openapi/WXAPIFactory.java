/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory (served by no registry).
 * The handle it makes finds WeChat (package com.tencent.mm) through the PackageManager; registerApp
 * answers whether it is installed. The stand-in has no way to hand a message to WeChat, so sendReq
 * answers false, as the SDK does when WeChat is not installed (there is no WeChat on this machine).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

public class WXAPIFactory {

	/**
	 * The appId and checkSignature arguments are ignored, while the WeChat SDK uses checkSignature
	 * to verify the installed WeChat's signature.
	 */
	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String registerAppId) {
				try {
					context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				return false;
			}
		};
	}
}
