/*
 * Plain holder of one treatment record's string fields, which build serializes into a JSONObject
 * for upload. getTreats turns a list of TreatInfo entries into a JSONArray. Fields are filled
 * through setters after the no-argument constructor, and nothing is validated.
 */
package com.welnenix.moxa.model;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoxibustionInfo {

    private String quid;
    private String patientid;
    private String sickness;
    private String machine;
    private String create_time;
    private String end_time;
    private String info;

    public String getQuid() {
        return quid;
    }

    public void setQuid(String quid) {
        this.quid = quid;
    }

    public String getPatientid() {
        return patientid;
    }

    public void setPatientid(String patientid) {
        this.patientid = patientid;
    }

    public String getSickness() {
        return sickness;
    }

    public void setSickness(String sickness) {
        this.sickness = sickness;
    }

    public String getMachine() {
        return machine;
    }

    public void setMachine(String machine) {
        this.machine = machine;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public MoxibustionInfo(){

    }

    /**
     * Keys match the field names, so renaming a key changes the wire format. With org.json,
     * putting a null value removes the key, so unset fields are simply absent from the result.
     */
    public JSONObject build() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("quid", quid);
        data.put("patientid", patientid);
        data.put("sickness", sickness);
        data.put("machine", machine);
        data.put("create_time", create_time);
        data.put("end_time", end_time);
        data.put("info", getInfo());
        return data;
    }

    /**
     * Uses none of this object's fields: each TreatInfo supplies its own JSON through buildJson,
     * kept in list order. An empty list yields an empty array, and treats must not be null.
     */
    public JSONArray getTreats(List<TreatInfo> treats){
        JSONArray array = new JSONArray();
        for(TreatInfo t : treats){
            array.put(t.buildJson());
        }
        return array;
    }

}
