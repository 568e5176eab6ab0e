/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI (served by no registry):
 * the app's handle on WeChat.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	public boolean registerApp(String appId);

	public boolean sendReq(SendMessageToWX.Req req);
}
