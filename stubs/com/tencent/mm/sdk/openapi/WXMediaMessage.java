/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXMediaMessage (served by no registry):
 * a message with its media object, description and thumbnail.
 */
package com.tencent.mm.sdk.openapi;

/**
 * Holds a shareable message: its media object, description text and thumbnail bytes.
 */
public class WXMediaMessage {

	/** what a message carries: a text or a web page */
	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
