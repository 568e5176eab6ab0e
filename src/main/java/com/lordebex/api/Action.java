/*
 * Holds action names sent to the dashboard endpoint; OrderAPI sends GET_COUNT as its action
 * parameter.
 */
package com.lordebex.api;

public class Action {

	public static final String GET_COUNT = "get_count"; //获取未读订单
	
}
