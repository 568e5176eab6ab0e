/*
 * Logs a user in by sending telephone, password and action=login to the login endpoint with a GET
 * through requestByString, then hands the raw reply text to the listener.
 */
package com.lordebex.api;

import android.content.Context;

import com.jalviren.androidutils.net.RequestParameter;
import com.lordebex.api.listener.APIStringListener;
import com.lordebex.entity.User;

public class UserAPI extends BaseAPI {
	
	public static UserAPI instance = null;
	
	private UserAPI(Context context) {
		super(context);
	}

	/**
	 * Lazy, unsynchronized singleton that keeps the first context it is given.
	 */
	public static UserAPI getInstance(Context context) {
		if(instance == null) {
			instance = new UserAPI(context);
		}
		return instance;
	}

	public void login(User user, APIStringListener apiListener) {
		RequestParameter parameter = new RequestParameter();
		parameter.put("telephone", user.getTelephone());
		parameter.put("pwd", user.getPassword());
		parameter.put("action", "login");
		requestByString("http://m.shop.example/l-zh-c/mobile_dashboard_login.php", parameter, apiListener);
	}
}
