/*
 * Fetches the dashboard menu as JSON with a GET, passing json=1 and parsing the reply into
 * MenuResp.
 */
package com.lordebex.api;

import android.content.Context;

import com.jalviren.androidutils.net.RequestParameter;
import com.lordebex.api.listener.APIJSONListener;
import com.lordebex.api.resp.MenuResp;

public class MenuAPI extends BaseAPI {

    public static MenuAPI instance = null;

    private MenuAPI(Context context) {
        super(context);
    }

    /**
     * Lazy, unsynchronized singleton that keeps the first context it is given.
     */
    public static MenuAPI getInstance(Context context) {
        if (instance == null) {
            instance = new MenuAPI(context);
        }
        return instance;
    }

    /**
     * 拿到菜单列表
     *
     * @param apiListener
     */
    public void getMenu(APIJSONListener<MenuResp> apiListener) {
        RequestParameter parameter = new RequestParameter();
        // OrderAPI uses the same endpoint; here no action parameter is sent.
        parameter.put("json", "1");
        requestByJson("http://m.shop.example/l-zh-c/mobile_dashboard.php", parameter, apiListener, MenuResp.class);
    }
}
