package com.lordebex.IO;

/**
 * Android的LogCat日志，点击Log出现的日志归属
 *
 */
public enum Tags {

    /**
     * Constant names appear as LogCat tags, so renaming one changes what log filters match, mixed
     * case included.
     */
    ACTION_LISTENER, // 所有的监听归属
    AndroidRuntime,// 所有错误
    WEBVIEW ,  // 所有的页面回调归属

    WEBVIEW_ERROR, // 页面回调错误

    KANCART_APPLICATION ,  // 全局应用相关的归属

    LOGIN ,  // 登录相关

    REQUEST ,  // 向服务器发送请求相关
    COOKIES,
    MENU ,  // 菜单
    UPLOAD ,  // 上传
    JS ,  // 打印JS日志
    PUSH , // 注册PUSH

    SHARE , // 分享相关

    ITEM_SHARE , // 商品分享相关

    NOTIFICATION ,  // 普通通知
    GBPM,

    APPLICATION,
    COOKIE_MAPPING,
    SIZE,

    DASHBOARD,

    TEST , WEBVIEW_COOKIE , loading, MAIN ,IMAGESELECT,

    OPENURL ,
    TIME
    ;
}
