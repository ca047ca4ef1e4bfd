/*
 * Holds the URLs of the wallet and distributor endpoints as string constants. Six of the eight are
 * PHP scripts under one host, built by appending a path to BASE_URL. The distribution-rule and
 * notice entries are complete page URLs on a different host.
 */
package com.welnenix.yangsheng.wallet.util;

public class RESTApi {

    /**
     * Ends with a slash, so each appended path starts without one.
     */
    public final static String BASE_URL = "http://fx.portal.example/";

    /**
     * 绑定银行卡
     */
    public static final String API_BIND_CARD = BASE_URL + "mobile/CardBind.php";

    /**
     * 分销商升级列表
     */
    public static final String API_GRADE_LIST = BASE_URL + "mobile/GetShopInfo.php";

    /**
     * 获取账户信息
     */
    public static final String API_GET_ACCOUNT_INFO = BASE_URL + "mobile/GetCardInfo.php";

    /**
     * 更改绑定银行卡
     */
    public static final String API_CHANGE_CARD = BASE_URL + "mobile/UpdateBind.php";

    /**
     * 获取银行卡信息
     */
    public static final String API_GET_BANKS = BASE_URL + "mobile/GetBankInfo.php";

    /**
     * 获取分销推广信息
     */
    public static final String API_GET_SHARE_INFO = BASE_URL + "mobile/GetInfo.php";

    /**
     * 分销规则显示
     */
    public static final String API_DIST_RULE = "http://www.portal.example/web/yangs/fenxiao.html";

    /**
     * 显示分销商通知
     */
    public static final String API_SHOW_NOTICE = "http://www.portal.example/web/yangs/notice.html";

}
