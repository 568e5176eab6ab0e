/*
 * Asks the server for the latest app version with a GET, sending the check-update method and the
 * current app version and parsing the reply as CheckNewUpdateResp.
 */
package com.lordebex.api;

import android.content.Context;

import com.jalviren.androidutils.Application;
import com.jalviren.androidutils.net.RequestParameter;
import com.lordebex.api.listener.APIJSONListener;
import com.lordebex.api.resp.CheckNewUpdateResp;

public class CheckNewVersionAPI extends BaseAPI {

	public static CheckNewVersionAPI instance = null;
	
	private CheckNewVersionAPI(Context context) {
		super(context);
	}

	/**
	 * Lazily created and not synchronized; the context from the first call is kept, and later
	 * contexts are ignored.
	 */
	public static CheckNewVersionAPI getInstance(Context context) {
		if(instance == null) {
			instance = new CheckNewVersionAPI(context);
		}
		return instance;
	}
	
	public void getNewVersion(APIJSONListener<CheckNewUpdateResp> apiListener) {
		RequestParameter parameter = new RequestParameter();
		parameter.put(KEY.METHOD, Method.CHECK_UPDATE);
		parameter.put(KEY.APP_VERSION, Application.getAppVersion(context));
		requestByJson("http://m.shop.example/l-zh-c/app_download/last_version.php", parameter, apiListener, CheckNewUpdateResp.class);
	}
}
