/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.SendMessageToWX (served by no registry):
 * the request that sends a message to WeChat.
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req {

		/** share to the moments timeline */
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
