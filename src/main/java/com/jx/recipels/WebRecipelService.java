/*
 * Static helpers between app code and the plan web services. Most methods forward to the
 * WebRecipelInterface set through setServiceImpl. When none is set, they return a fallback (null,
 * false, -1 or "") without any network call. addRecipel and updateRecipel build JSON from a
 * NameItem plus its details grouped by day. syncRecipelInfo instead calls the Retrofit endpoint
 * directly and fills the lists the caller passes in.
 */
package com.jx.recipels;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.easeui.EaseUIApplication;
import com.hyphenate.easeui.service.RetrofitManager;
import com.jx.bean.AjzbbData;
import com.jx.bean.FangAnData;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * web service of user recipel
 *   ##### 此处没有进行任何的接口处理，所以在这个地方使用Web服务获取到数据之后需要进行一定的数据处理   #######
 */
public class WebRecipelService{

    /**
     * A single static implementation shared by every caller. It must be set before the forwarding
     * methods do anything.
     */
    private static WebRecipelInterface serviceImpl;

    public static void setServiceImpl(WebRecipelInterface interf) {
        serviceImpl = interf;
    }
    /**
     * The server reply must be JSON with an int "error". When it is 0, the "msg" field is
     * returned, or "" if absent. Any other code or an empty reply gives null. A reply without
     * "error" throws JSONException to the caller.
     */
    public static String addRecipel(String appId, NameItem ni,
                                    ArrayList<DetailItem> details) throws Exception {
        if (serviceImpl != null) {
            JSONObject json = ni.toJson();
            JSONArray arr = new JSONArray();
            ArrayList<DayItem> days = groupByDay(details);
            for (DayItem dayItem : days) {
                arr.put(dayItem.toJson());
            }
            json.put("details", arr);
            String result = serviceImpl.addRecipel(appId, json.toString());
            if (!TextUtils.isEmpty(result)) {
                JSONObject resObj = new JSONObject(result);
                int errCode = resObj.getInt("error");
                if (errCode == 0) {
                    return resObj.optString("msg","");
                }
            }
        }
        return null;
    }
    
    /**
     * Sends only the plan's own JSON, with no details array, keyed by its remote id.
     */
    public static boolean updateRecipel(NameItem item) throws Exception{
    	if(serviceImpl != null){
    		return serviceImpl.updateRecipel(item.getRemoteId(),item.toJson().toString());
    	}
		return false;
    }
    
    public static boolean updateRecipel(NameItem ni,
                                        ArrayList<DetailItem> details) throws Exception {
        if (serviceImpl != null) {
            // A plan that has never been uploaded has no remote id, so false is returned without
            // contacting the server.
            if (TextUtils.isEmpty(ni.getRemoteId())) {
                return false;
            }
            JSONObject json = ni.toJson();
            JSONArray arr = new JSONArray();
            ArrayList<DayItem> days = groupByDay(details);
            for (DayItem dayItem : days) {
                arr.put(dayItem.toJson());
            }
            json.put("details", arr);
            return serviceImpl.updateRecipel(ni.getRemoteId(), json.toString());
        }
        return false;
    }
    
    /**
     * Keeps days in first-seen order. For items a(day 1), b(day 2), c(day 1), the list passed for
     * day 1 receives a then c, and the list for day 2 receives b. Later items are added to the
     * same list object that was given to the DayItem constructor.
     */
    public static ArrayList<DayItem> groupByDay(ArrayList<DetailItem> details){
    	ArrayList<DayItem> result = new ArrayList<DayItem>();
    	Map<Byte,ArrayList<DetailItem>> map = new HashMap<Byte, ArrayList<DetailItem>>();
    	for (DetailItem detailItem : details){
    		ArrayList<DetailItem> daysDetails = map.get(detailItem.getIDay());
    		if(daysDetails == null){
                daysDetails = new ArrayList<DetailItem>();
                daysDetails.add(detailItem);
                map.put(detailItem.getIDay(), daysDetails);
                result.add(new DayItem(detailItem.getIDay(),daysDetails));
            }else{
                daysDetails.add(detailItem);
            }
    	}
    	return result;
    }

    public static boolean syncRecipelInfo(Context c,String appId, ArrayList<NameItem> nameItems,
                                          ArrayList<DetailItem> detailItems) throws Exception {
        Call<String> syncBean = RetrofitManager.getRetrofit().create(WebNewRecipeService.class)
                .getDoingList(EaseUIApplication.token);
        // execute() blocks the calling thread until the reply arrives. The body is null for a
        // non-2xx reply, which leads to false below.
        Response<String> reponse = syncBean.execute();
        String result = reponse.body();
        if(!TextUtils.isEmpty(result)){
            JSONObject jObject = new JSONObject(result);
            int errCode = jObject.getInt("error");
            if(errCode == 0){
                JSONArray plans = jObject.getJSONArray("data");
                for(int i = 0;i<plans.length();i++){
                    JSONObject item = plans.getJSONObject(i);
                    NameItem planItem = NameItem.from(item);
                    nameItems.add(planItem);
                    // info holds a JSON array of days, each with "day" and an "xw_list" array.
                    // Each list entry becomes one DetailItem.
                    String plaMedias = item.optString("info");//加载保存的item信息
                    if(TextUtils.isEmpty(plaMedias)){
                        String name = planItem.getName();
                    // 未步骤化手动 程序中找到对应推拿经络，
                        List<AjzbbData> ajzbbDataList = getListByName(name,c);
                        if(ajzbbDataList!=null&&ajzbbDataList.size()>0){
                            List<FangAnData> fangAnData = ajzbbDataList.get(0).getFangAnData();
                            for (int k=0;k<fangAnData.size();k++){
                                System.out.print("==te==");
                            }
                        }
                    }else{
                        JSONArray medias = new JSONArray(plaMedias);
                        for(int j = 0;j<medias.length();j++){
                            JSONObject media = medias.getJSONObject(j);
                            // The day is cast to byte, so values above 127 wrap; for example, 200
                            // becomes -56.
                            byte iDay = (byte)media.getInt("day");
                            JSONArray xweiInfos = media.getJSONArray("xw_list");
                            for(int k = 0;k<xweiInfos.length();k++){
                                JSONObject xweiItem = xweiInfos.getJSONObject(k);
                                DetailItem detailItem = DetailItem.from(xweiItem);
                                detailItem.setIDay(iDay);
                                // Each detail's name is set to the plan's remote id, linking it to
                                // the NameItem added above.
                                detailItem.setName(planItem.getRemoteId());
                                detailItems.add(detailItem);
                            }
                        }
                    }
                }
                return true;
            }else if(errCode == 1){//无数据
                return true;
            }
        }
        return false;
    }


    /**
     * Loads the DAO class by name through reflection, constructs it with the Context, and calls
     * searchListByArg("name", name). A non-List result returns null. Any exception, such as the
     * class being absent, is printed and also returns null. The list elements are not type-checked
     * by the cast.
     */
    private static List<AjzbbData> getListByName(String name, Context context){
        Class <?>ajDao = null;
        Object objJ = null;
        Method getAll = null;
        List<AjzbbData> allList = null;
        try {
            ajDao =  Class.forName("com.welnenix.yangsheng.db.AjzbbDataDao");
            Constructor<?> fx = ajDao.getConstructor(Context.class);
            objJ =  fx.newInstance(context);
            getAll = ajDao.getMethod("searchListByArg",String.class,String.class);
            getAll.setAccessible(true);
            Object result =  getAll.invoke(objJ,"name",name);
            if(result instanceof List){
                allList = (List<AjzbbData>) result;
                return allList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return allList;
    }

    /**
     * Returns the implementation's code, which the interface documents as -1 failed, 0 ok and 1
     * user exists. Returns -1 when no implementation is set.
     */
    public static int register(String phoneNum, String vcode,String[] extra) throws Exception{
    	if (serviceImpl != null) {
    		return serviceImpl.registerUser(phoneNum, vcode,extra);
		}
    	return -1;
    }
    
    /**
     * -1:接口异常，0:没有注册，1:已注册
     * @param phoneNum
     * @return
     * @throws Exception
     */
    public static String isRegister(String phoneNum) throws Exception{
    	// With no implementation this returns "" rather than one of the documented -1, 0 or 1
    	// codes.
    	if (serviceImpl != null) {
    		return serviceImpl.isRegister(phoneNum);
		}
    	return "";
    }
    
    /**
     * -1 marks a missing implementation and is distinct from the interface's 0 and 1 results.
     */
    public static int login(String name, String pwd) throws Exception{
    	if (serviceImpl != null) {
    		return serviceImpl.loginUser(name, pwd);
		}
    	return -1;
    }
    
    /**
     * Does nothing when no implementation is set.
     */
    public static void onLoginOk(){
    	if (serviceImpl != null) {
    		serviceImpl.onLoginOk();;
		}
    }
}
