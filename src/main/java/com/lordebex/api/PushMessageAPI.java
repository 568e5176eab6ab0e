/*
 * Registers a push token with the service endpoint by POST. It sends the hashed username, the new
 * token, the status and the system fields, and passes the parameters through
 * RequestParameterSecret before the request.
 */
package com.lordebex.api;

import android.content.Context;

import com.jalviren.androidutils.IO.LogCat;
import com.jalviren.androidutils.MD5;
import com.jalviren.androidutils.exception.ExceptionUtil;
import com.jalviren.androidutils.net.RequestParameter;
import com.lordebex.IO.Tags;
import com.lordebex.api.listener.APIJSONListener;
import com.lordebex.api.resp.BaseResult;
import com.lordebex.api.security.RequestParameterSecret;

public class PushMessageAPI extends BaseAPI {

	public static PushMessageAPI instance = null;
	
	private PushMessageAPI(Context context) {
		super(context);
	}

	public static PushMessageAPI getInstance(Context context) {
		if(instance == null) {
			instance = new PushMessageAPI(context);
		}
		return instance;
	}
	
	public void register(String token, String uname, String status, APIJSONListener<BaseResult> apiListener) {
		RequestParameter parameter = new RequestParameter();
		parameter.put(KEY.METHOD, Method.NOTIFICATION_REGISTER);
		// A null username is sent as an empty string instead of being hashed.
		parameter.put(KEY.USERNAME, uname == null ? "" : MD5.encrypt(uname));
		parameter.put(KEY.TOKEN_NEW, token);
		parameter.put(KEY.STATUS, status);
		// System fields are added before secret() so that it sees the full parameter set.
		fillSystemParameter(parameter);

		try {
			LogCat.d(Tags.REQUEST, "[POST]:http://service.shop.example/server.php");
			RequestParameterSecret.secret(parameter);
		} catch (Exception e) {
			ExceptionUtil.showException(Tags.NOTIFICATION.toString(), e);
		}
		
		this.requestByJson("http://service.shop.example/server.php", parameter, apiListener, BaseResult.class, true);
	}
}
