/*
 * Serializable holder of a push message's title and description, exposed through read-only
 * getters.
 */
package com.galsalia.android.entity;

import java.io.Serializable;

/**
 * 推送消息 (message_string的JSON)
 */
public class MessageResult implements Serializable {

	private String title;
	private String description;

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}
}
