/*
 * Defines string key constants for locally stored preferences, with no logic.
 */
package com.lordebex.IO;

/**
 * 本地静态配置存放
 **/
public class SharedPreferenceKeys {

    /**
     * 用户登陆名
     */
    public static final String UNAME = "uname";

    public static final String GBPM_TOKEN = "gbpm_token";


}
