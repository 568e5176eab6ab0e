/*
 * Data holder for a push bind result: a nested params object carrying appid, channel_id and
 * user_id, with getters only for the channel and user IDs.
 */
package com.galsalia.android.entity;

/**
 * 百度推送绑定结果 (method_bind的content)
 */
public class BaiduPushID {

	private ResponseParams response_params;

	public ResponseParams getResponse_params() {
		return response_params;
	}

	public static class ResponseParams {
		private String appid;
		private String channel_id;
		private String user_id;

		public String getChannel_id() {
			return channel_id;
		}

		public String getUser_id() {
			return user_id;
		}
	}
}
