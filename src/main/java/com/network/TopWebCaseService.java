/*
 * Static helpers for the doctor-side ask endpoints. They only build GET URLs on MAIN_URL and
 * return them as strings; nothing is sent here. Each one adds the static EaseUIApplication.token
 * to the query unencoded, followed by uid where needed.
 */
package com.network;

import com.hyphenate.easeui.EaseUIApplication;
import com.utils.UriUtil;

public class TopWebCaseService extends TopWebService {

    //    获取新问诊列表
    public static String getQuestionList() {
        StringBuilder url = new StringBuilder(MAIN_URL);
        url.append("/newask/doctor/updateQList");
        url.append("?token=");
        url.append(EaseUIApplication.token);
        return url.toString();
    }

    //    获取该用户备注信息
    public static String getUserRemark(String qid) {
        StringBuilder url = new StringBuilder(MAIN_URL);
        url.append("/newask/doctor/getUserRemark");
        url.append("?token=");
        url.append(EaseUIApplication.token);
        url.append("&uid=");
        url.append(qid);
        return url.toString();
    }

    //    保存该用户备注信息
    public static String setUserRemark(String remark, String qid) {
        StringBuilder url = new StringBuilder(MAIN_URL);
        url.append("/newask/doctor/setUserRemark");
        url.append("?token=");
        url.append(EaseUIApplication.token);
        url.append("&uid=");
        url.append(qid);
        url.append("&remark=");
        // Only the free-text remark is encoded with UriUtil; qid and the token go in as they are,
        // so they must already be safe in a query.
        url.append(UriUtil.encode(remark));
        return url.toString();
    }

    //    获取该用户问诊列表
    public static String getUserAskList(String qid) {
        StringBuilder url = new StringBuilder(MAIN_URL);
        url.append("/newask/doctor/getUserAskList");
        url.append("?token=");
        url.append(EaseUIApplication.token);
        url.append("&uid=");
        url.append(qid);
        return url.toString();
    }

}
