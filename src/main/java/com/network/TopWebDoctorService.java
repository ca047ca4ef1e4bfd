/*
 * Static calls for doctor profile data. Each builds a URL on MAIN_URL and passes it to
 * submitGetRequest, returning that call's result string. Only updateDoctorDatum sends the token,
 * and applyForDoctor sends no parameters.
 */
package com.network;

import com.hyphenate.easeui.EaseUIApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.net.UnknownHostException;

public class TopWebDoctorService extends TopWebService{
    public static String applyForDoctor() throws UnknownHostException {
        StringBuilder url = new StringBuilder(MAIN_URL);
        url.append("/doctor/applyFor");
        return submitGetRequest(url.toString());
    }

    //    获取医生资料信息
    public static String getDoctorInf(String userId) throws UnknownHostException {
        // Reads profile data from /doctor/getInf, while getDoctorDatum uses /doctor/getInfById;
        // both take the user id as uid.
        StringBuffer url = new StringBuffer(MAIN_URL);
        url.append("/doctor/getInf");
        url.append("?uid=");
        url.append(userId);
        return submitGetRequest(url.toString());
    }

    //    按用户id获取医生资料
    public static String getDoctorDatum(String userId) throws UnknownHostException {
        StringBuilder url = new StringBuilder(MAIN_URL);
        url.append("/doctor/getInfById");

        url.append("?uid=");
        url.append(userId);

        return submitGetRequest(url.toString());
    }

    //    更新医生擅长信息
    public static String updateDoctorDatum(String userId, String doctorGoodAt) throws UnknownHostException {
        StringBuilder url = new StringBuilder(MAIN_URL);
        url.append("/doctor/updateInf");
        url.append("?uid=");
        url.append(userId);
        url.append("&token=");
        url.append(EaseUIApplication.token);
        try {
            // Java always supports UTF-8, so the catch is not expected to run. If it did, begoodat
            // would go out empty, because its name is appended before encoding.
            url.append("&begoodat=");
            url.append(URLEncoder.encode(doctorGoodAt, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return submitGetRequest(url.toString());
    }
}
