/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXTextObject (served by no registry):
 * a text message.
 */
package com.tencent.mm.sdk.openapi;

/**
 * A plain-text message body, held in its public text field.
 */
public class WXTextObject implements WXMediaMessage.IMediaObject {

	public String text;
}
