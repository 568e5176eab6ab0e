/*
 * Wraps a shared-preferences loader with named getters and setters for login state, user name and
 * store address. Each call fetches the loader from getInstance again, and each setter and getter
 * pair must use the same key literal.
 */
package com.lordebex.IO;

import android.content.Context;

import com.jalviren.androidutils.IO.SharedPreferencesLoader;

public class SharedPreferencesUtil {

    /** 是否登陆 **/
    public static void setIsLogin(Context context,boolean isLogin) {
        SharedPreferencesLoader sharedPreferencesLoader = SharedPreferencesLoader.getInstance(context);
        sharedPreferencesLoader.put("isLogin",isLogin);
    }
    public static boolean getIsLogin(Context context) {
        SharedPreferencesLoader sharedPreferencesLoader = SharedPreferencesLoader.getInstance(context);
        // Returns false until setIsLogin has stored a value.
        return sharedPreferencesLoader.getBoolean("isLogin",false);
    }

    /** 用户登陆名 **/
    public static void setUname(Context context,String uname) {
        SharedPreferencesLoader sharedPreferencesLoader = SharedPreferencesLoader.getInstance(context);
        // The literal "uname" equals SharedPreferenceKeys.UNAME, so either spelling reads the same
        // entry.
        sharedPreferencesLoader.put("uname",uname);
    }
    public static String getUname(Context context) {
        SharedPreferencesLoader sharedPreferencesLoader = SharedPreferencesLoader.getInstance(context);
        return sharedPreferencesLoader.getString("uname","");
    }
    // 店铺地址 store_url
    public static void setStoreUrl(Context context,String storeUrl) {
        SharedPreferencesLoader sharedPreferencesLoader = SharedPreferencesLoader.getInstance(context);
        sharedPreferencesLoader.put("storeUrl",storeUrl);
    }
    public static String getStoreUrl(Context context) {
        SharedPreferencesLoader sharedPreferencesLoader = SharedPreferencesLoader.getInstance(context);
        // An unset address reads back as an empty string, not null.
        return sharedPreferencesLoader.getString("storeUrl","");
    }
}
