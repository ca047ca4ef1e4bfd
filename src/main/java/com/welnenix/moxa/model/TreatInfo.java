package com.welnenix.moxa.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个灸头的一次治疗: 灸头编号, 温度(如"45c"), 时间(如"20m")
 */
public class TreatInfo {

    private String channal;
    private String wendu;
    private String shijian;

    public String getChannal() {
        return channal;
    }

    public void setChannal(String channal) {
        this.channal = channal;
    }

    public void setWendu(String wendu) {
        this.wendu = wendu;
    }

    public void setShijian(String shijian) {
        this.shijian = shijian;
    }

    public JSONObject buildJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("channal", channal);
            obj.put("wendu", wendu);
            obj.put("shijian", shijian);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
