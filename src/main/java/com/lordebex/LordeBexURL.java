package com.lordebex;

/**
 * Constants act as URL prefixes, not exact pages: LordeBexUrlMatching tests startsWith, so query
 * strings and deeper paths count as the same page.
 */
public class LordeBexURL {

    // 首页
    public static final String HOME_URL = "http://m.storefront.example/l-zh-c/mobile_index.php";

    // 商品管理页
    public static final String ITEM_URL = "http://m.storefront.example/l-zh-c/mobile_dashboard_item.php";

    // 菜单页
    public static final String MENU_URL = "http://m.storefront.example/l-zh-c/mobile_dashboard.php";

    // 忘记密码页
    public static final String FORGOT_PWD_URL = "http://m.storefront.example/l-zh-c/mobilesite_find_password.php";

    // 退出连接
    public static final String LOGOUT_URL = "http://m.storefront.example/l-zh-c/logout.php";

    // 店铺二维码图片下载
    public static final String codeUrl = "http://" + "m.storefront.example"
            + "/l-zh-c/mobile_dashboard_store.php?download_img=download_img";

    // 排行榜页
    public static final String frontPageUrl = "http://" + "m.storefront.example"
            + "/l-zh-c/mobile_dashboard.php?ranking=1";

    // 登陆后页
    public static final String LOGIN = "http://m.storefront.example/l-zh-c/mobile_dashboard_login.php";

    // 创建微信店铺
    public static final String CREATE_WEIXIN_STORE = "http://m.storefront.example/l-zh-c/new/create_weixin_store";
    /**
     * Neither this nor CREATE_WEIXIN_STORE is a prefix of the other, so their checks never both
     * match one URL.
     */
    public static final String STEP2 = "http://m.storefront.example/l-zh-c/new/step2_choose_color";

    // 服务端接口
    public static final String KANCART_SERVER = "http://service.storefront.example/server.php";

    // 订单详情页
    public static final String SPECIFIC_ORDER = "http://m.storefront.example/l-zh-c/mobile_dashboard_order.php";

}
