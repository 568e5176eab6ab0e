/*
 * Asks the dashboard endpoint for the unread order count with a GET carrying json=1 and the
 * GET_COUNT action, parsing the reply as OrderCount.
 */
package com.lordebex.api;

import android.content.Context;

import com.jalviren.androidutils.net.RequestParameter;
import com.lordebex.api.entity.OrderCount;
import com.lordebex.api.listener.APIJSONListener;

public class OrderAPI extends BaseAPI {

	public static OrderAPI instance = null;
	
	private OrderAPI(Context context) {
		super(context);
	}

	/**
	 * Lazy, unsynchronized singleton; contexts passed after the first call are ignored.
	 */
	public static OrderAPI getInstance(Context context) {
		if(instance == null) {
			instance = new OrderAPI(context);
		}
		return instance;
	}
	
	public void getUnReadOrderCount(APIJSONListener<OrderCount> apiListener) {
		RequestParameter parameter = new RequestParameter();
		parameter.put("json", "1");
		parameter.put("action", Action.GET_COUNT);
		requestByJson("http://m.shop.example/l-zh-c/mobile_dashboard.php", parameter, apiListener, OrderCount.class);
	}
}
