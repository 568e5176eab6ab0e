/*
 * Unread order count as the server sends it, kept as text.
 */
package com.lordebex.api.entity;

import com.lordebex.api.resp.BaseResult;

/**
 * 未读订单数
 */
public class OrderCount extends BaseResult {

	/** 未读订单数量 **/
	private String count;

	public String getCount() {
		return count;
	}

}
