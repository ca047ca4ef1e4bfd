/*
 * Turns a search response into labelled groups for display, one for users and one for doctors.
 * parseSearch checks the response code, parses each array through SNSItem.parseArray, and adds a
 * group only when its array is present and non-empty, so the result holds zero, one or two groups,
 * users first. Group labels come from string resources read through a context captured when the
 * class loads.
 */
package com.welnenix.yangsheng.bean;

import android.content.Context;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.YangshengApp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SnsSearchData {
    /**
     * Each group fills only the list matching its type; the other list and datas stay null in
     * groups built by parseSearch.
     */
    private List<SNSItem> users;
    private List<SNSItem> doctors;
    private List<List<SNSItem>> datas;
    private String itemName;
    private int type;
    /**
     * Read once at class initialisation, so the application context must already exist the first
     * time this class is used.
     */
    private static Context sContext = YangshengApp.getContext();
    public List<SNSItem> getUsers() {
        return users;
    }
    public void setUsers(List<SNSItem> users) {
        this.users = users;
    }
    
    public static final int TYPE_USER = 1;
    public static final int TYPE_DOCTOR = 2;
    public static final int TYPE_FRIENDS = 3;
    
    
    public List<SNSItem> getDoctors() {
        return doctors;
    }
    public void setDoctors(List<SNSItem> doctors) {
        this.doctors = doctors;
    }
    public List<List<SNSItem>> getDatas() {
        return datas;
    }
    public void setDatas(List<List<SNSItem>> datas) {
        this.datas = datas;
    }
    public String getItemName() {
        return itemName;
    }
    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    
    public static List<SnsSearchData> parseSearch(String json){
        List<SnsSearchData> searchDatas=new ArrayList<SnsSearchData>();
        try {
            JSONObject root=new JSONObject(json);
            // Defaults to -100, so a response without an error field counts as a failure, unlike
            // SNSItem.parse2List where a missing field counts as success.
            int code=root.optInt("error", -100);
            if(code==0){
                
                // getJSONObject throws if data is absent, which lands in the catch block and
                // returns null.
                JSONObject data=root.getJSONObject("data");
                List<SNSItem> users=data.optJSONArray("users")==null?null:SNSItem.parseArray(data.optJSONArray("users"));
                if(users!=null&&users.size()>0){
                    SnsSearchData searchData=new SnsSearchData();
                    searchData.setUsers(users);
                    searchData.setItemName(sContext.getString(R.string.user));
                    searchData.setType(TYPE_USER);
                    searchDatas.add(searchData);
                }
                
                List<SNSItem> doctors=data.optJSONArray("doctors")==null?null:SNSItem.parseArray(data.optJSONArray("doctors"));
                
                if(doctors!=null&&doctors.size()>0){
                    SnsSearchData searchData=new SnsSearchData();
                    searchData.setDoctors(doctors);
                    searchData.setItemName(sContext.getString(R.string.doctor1));
                    searchData.setType(TYPE_DOCTOR);
                    searchDatas.add(searchData);
                }
                
                return searchDatas;
            }else {
                // Callers must tell null, meaning a failed request or bad JSON, apart from an
                // empty list, meaning success with no matches.
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return null;
    }
}
