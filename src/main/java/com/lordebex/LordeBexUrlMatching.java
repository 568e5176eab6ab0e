/*
 * Classifies URLs against the page constants of LordeBexURL, each check a null-tolerant prefix
 * test through matching. isShopUrl alone inspects the parsed host instead of a prefix.
 */
package com.lordebex;

import android.net.Uri;

public class LordeBexUrlMatching extends LordeBexURL{

    /**
     * 首页判断
     */
    public static boolean isHomeUrl(String url) {
        return matching(url, LordeBexURL.HOME_URL);
    }

    /**
     * 忘记密码页判断
     */
    public static boolean isForgetPWDUrl(String url) {
        return matching(url, LordeBexURL.FORGOT_PWD_URL);
    }

    /**
     * 退出登陆链接判断
     */
    public static boolean isLogoutUrl(String url) {
        return matching(url, LordeBexURL.LOGOUT_URL);
    }

    /**
     *菜单页
     */
    public static boolean isMenuUrl(String url) {
        return matching(url, LordeBexURL.MENU_URL);
    }

    /**
     *建立微信店铺
     */
    public static boolean isCreateWeiXinStore(String url) {
        return matching(url, LordeBexURL.CREATE_WEIXIN_STORE);
    }

    /**
     *登陆后页
     */
    public static boolean isLoginUrl(String url) {
        return matching(url, LordeBexURL.LOGIN);
    }

    /**
     *建立微信店铺引导页面
     */
    public static boolean isStep2Url(String url) {
        return matching(url, LordeBexURL.STEP2);
    }

    /*
     * 商品管理页
     */
    public static boolean isItemUrl(String url) {
        return matching(url, LordeBexURL.ITEM_URL);
    }

    /*
     * 服务端接口
     */
    public static boolean isKancartServerUrl(String url) {
        return matching(url, LordeBexURL.KANCART_SERVER);
    }

    /*
     * 商城自己的页面（m站），只有它们能用页面的android对象
     */
    public static boolean isShopUrl(String url) {
        // A null URL, or one that parses with no host such as a relative path, leaves host null
        // and returns false.
        String host = (url == null) ? null : Uri.parse(url).getHost();
        // Exact, case-sensitive host comparison; subdomains of these hosts do not match.
        return "m.storefront.example".equals(host) || "m.shop.example".equals(host);
    }

    /*
     * 订单页
     */
    public static boolean isOrderUrl(String url) {
        return matching(url, LordeBexURL.SPECIFIC_ORDER);
    }

    /*
     * 匹配（带或不带 /l-zh-c 前缀均可）
     */
    private static boolean matching(String url , String prefix) {
        return (url != null) && (url.startsWith(prefix) || url.startsWith(prefix.replace("/l-zh-c", "")));
    }
}
