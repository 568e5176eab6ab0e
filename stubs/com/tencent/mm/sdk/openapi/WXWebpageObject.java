/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXWebpageObject (served by no registry):
 * a web page message.
 */
package com.tencent.mm.sdk.openapi;

/**
 * A web page message, pointing at its public URL field.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;
}
