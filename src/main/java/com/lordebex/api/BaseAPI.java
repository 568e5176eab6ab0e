/*
 * Shared base for the API clients. Subclasses build a RequestParameter and call requestByJson or
 * requestByString, which run the HTTP call on ThreadPool and report onStart, onComplete and onFail
 * to the listener through UIHandler. JSON responses are parsed with one Gson instance into the
 * class the caller passes, and the raw text is attached to the result before delivery. doGet and
 * doPost build a fresh Request from the stored context each time. fillSystemParameter adds the
 * device and app fields that some endpoints need.
 */
package com.lordebex.api;

import android.content.Context;

import com.google.gson.Gson;
import com.jalviren.androidutils.Application;
import com.jalviren.androidutils.IO.LogCat;
import com.jalviren.androidutils.UIHandler;
import com.jalviren.androidutils.equipment.TelephoneUtil;
import com.jalviren.androidutils.exception.ExceptionUtil;
import com.jalviren.androidutils.net.Request;
import com.jalviren.androidutils.net.RequestParameter;
import com.jalviren.androidutils.net.Response;
import com.jalviren.androidutils.pool.ThreadPool;
import com.lordebex.IO.Tags;
import com.lordebex.api.listener.APIJSONListener;
import com.lordebex.api.listener.APIListener;
import com.lordebex.api.listener.APIStringListener;
import com.lordebex.api.resp.BaseResult;

import java.io.IOException;
import java.security.InvalidKeyException;

import org.apache.http.client.ClientProtocolException;

public class BaseAPI {

    public static final String appKey = "YOUR_APP_KEY";
    public static final String appSecret = "YOUR_APP_SECRET";

    protected Gson gson = new Gson();

    protected Context context;

    protected BaseAPI(Context context) {
        this.context = context;
    }

    /**
     * Returns a new Request on every call; doGet and doPost both go through here, so a subclass
     * can override it to change how requests are made.
     */
    protected Request getRequest(Context context) {
        return new Request(context);
    }

    /**
     * 以JSON字符串方式请求服务端
     *
     * @param url
     * @param parameter
     * @param apiListener
     */
    protected <T extends BaseResult> void requestByJson(final String url,
                                                        final RequestParameter parameter,
                                                        final APIJSONListener<T> apiListener,
                                                        final Class clazz,
                                                        final boolean isPost) {
        // Everything in this runnable runs on a pool thread; only the listener calls are posted
        // through UIHandler.
        ThreadPool.threadPool(new Runnable() {
            @Override
            public void run() {
                onStart(apiListener);
                try {
                    final Response response;
                    if (isPost) {
                        response = doPost(url, parameter);
                    } else {
                        response = doGet(url, parameter);
                    }
                    LogCat.d(Tags.REQUEST, response.getResponse());
                    // clazz is raw, so the cast to T is unchecked, and a class that does not match
                    // the listener's type surfaces only where the result is used. Gson returns
                    // null for an empty body, and the check below turns that into an exception so
                    // it reaches onFail.
                    final T t = (T) gson.fromJson(response.getResponse(), clazz);
                    if (t == null) {
                        throw new Exception("No Result");
                    }

                    if (apiListener != null) {
                        UIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The raw response text is stored on the result just before
                                // onComplete so listeners can read the source JSON. Because this
                                // runs later through UIHandler, exceptions thrown by the listener
                                // are not caught by the catch block below.
                                t.setSrcJson(response.getResponse());
                                apiListener.onComplete(t);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any failure in the request, the parsing or the null check lands here,
                    // including a body that is not JSON; onComplete is then never called.
                    onFail(apiListener, e);
                }
            }
        });
    }

    protected <T extends BaseResult> void requestByJson(final String url,
                                                        final RequestParameter parameter,
                                                        final APIJSONListener<T> apiListener,
                                                        final Class clazz) {
        // Convenience overload that always uses GET.
        requestByJson(url, parameter, apiListener, clazz, false);
    }

    /**
     * 以String方式请求服务器
     *
     * @param url
     * @param parameter
     * @param apiListener
     */
    protected void requestByString(final String url,
                                   final RequestParameter parameter,
                                   final APIStringListener apiListener) {
        ThreadPool.threadPool(new Runnable() {
            @Override
            public void run() {
                onStart(apiListener);
                try {
                    // String requests always use GET, and the body reaches the listener unparsed.
                    Response response = doGet(url, parameter);
                    LogCat.d(Tags.REQUEST, response.getResponse());
                    final String resp = response.getResponse();

                    if (apiListener != null) {
                        UIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                apiListener.onComplete(resp);
                            }
                        });
                    }
                } catch (Exception e) {
                    onFail(apiListener, e);
                }
            }
        });
    }

    protected Response doPost(String url, RequestParameter parameter) throws InvalidKeyException, ClientProtocolException, IOException, Exception {
        return getRequest(context).doPost(url, parameter);
    }

    protected Response doGet(String url, RequestParameter parameter) throws InvalidKeyException, ClientProtocolException, IOException, Exception {
        return getRequest(context).doGet(url, parameter);
    }

    /**
     * 线程开始时调用
     *
     * @param apiListener
     */
    protected void onStart(final APIListener apiListener) {
        // Posted, so onStart runs through UIHandler rather than on the pool thread that calls it;
        // a null listener is allowed.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (apiListener != null) apiListener.onStart();
            }
        });
    }

    /**
     * 发生异常时调用
     * 如果需要处理回调，重载此方法
     *
     * @param apiListener
     * @param e
     */
    protected void onFail(final APIListener apiListener, final Exception e) {
        // The exception is reported once on the calling thread under the AndroidRuntime tag, and
        // again inside the posted runnable before the listener's onFail.
        ExceptionUtil.showException("AndroidRuntime", e);
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                ExceptionUtil.showException(e);
                if (apiListener != null)
                    apiListener.onFail(e);
            }
        });
    }


    /**
     * Joins each UTF-16 char as a \U-prefixed hex value with no padding. For "Ab", 'A' is 0x41 and
     * 'b' is 0x62, so the result is \U41\U62; an empty input gives an empty string.
     */
    public String toHexString(String s) {
        String str = "";
        for (int i = 0; i < s.length(); i++) {
            int ch = (int) s.charAt(i);
            String hex = Integer.toHexString(ch);
            hex = "\\U" + hex;
            str = str + hex;
        }
        return str;
    }

    /**
     * 系统参数
     */
    public static class KEY {
        public static final String APP_KEY = "app_key";
        public static final String METHOD = "method";
        public static final String SIGN_METHOD = "sign_method";// sign 算法，与sign字段同时出现
        public static final String APP_VERSION = "app_version";// 客户端app的版本号
        public static final String CLIENT  = "client";// 設備
        public static final String DEVICE_ID = "device_id";// 硬件唯一编号
        public static final String LANGUAGE = "language";
        public static final String TOKEN_OLD = "token_old";
        public static final String TOKEN_NEW = "token_new";
        public static final String TIMESTAMP = "timestamp";// 当前时间，Unix机器时间戳
        public static final String FORMAT = "format";// 指定返回的格式(xml|json)
        public static final String API_VERSION = "api_version";// KanCart API 版本号
        public static final String ACTION = "action";// 接口请求的 action
        public static final String V = "v";// KanCart API 版本号
        public static final String USERNAME = "username";  //分销人员id
        public static final String CURRENCY = "currency"; //用户货币
        public static final String STATUS = "status";
    }

    /**
     * 方法，接口地址
     */
    public static class Method {
        public static final String CHECK_UPDATE = "KanCart.Check.Update"; //获取更新信息
        public static final String NOTIFICATION_REGISTER = "KanCart.Notification.Register"; //推送注册
    }

    /**
     * PushMessageAPI calls this before RequestParameterSecret.secret, so these fields are part of
     * what secret processes.
     */
    public void fillSystemParameter(RequestParameter parameters) {
        parameters.put(KEY.APP_KEY, appKey);
        parameters.put(KEY.CLIENT, "android");
        parameters.put(KEY.LANGUAGE, "CN");
        parameters.put(KEY.DEVICE_ID, new TelephoneUtil(context).getDeviceId());
        parameters.put(KEY.APP_VERSION, Application.getAppVersion(context));
    }
}
