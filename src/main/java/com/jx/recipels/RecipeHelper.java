/*
 * Keeps a local recipe store in step with a remote recipe-plan service and offers helpers for the
 * recipe screens. Start, cancel and modify requests run asynchronously and report through
 * setResponse to the optional RecipeCallback. syncRecipePlan gathers new or changed local recipes
 * plus remote ids still waiting to be deleted, serialises them with toJson, and writes the
 * returned ids back. downloadRecipeInfo does the reverse as a blocking call that fills
 * caller-supplied lists. The static helpers reach a DAO class by reflection and keep the "current
 * recipe" in a SharedPreferences file that checkCurrentRecipeIsNeedAgainAdd reads.
 */
package com.jx.recipels;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.bean.Alias;
import com.hyphenate.easeui.EaseUIApplication;
import com.hyphenate.easeui.bean.RequestBean;
import com.hyphenate.easeui.service.RetrofitManager;
import com.hyphenate.easeui.utils.AppConfig;
import com.hyphenate.easeui.utils.JSONUtil;
import com.jx.R;
import com.jx.bean.AjzbbData;
import com.jx.bean.FangAnData;
import com.jx.bean.SyncRecipeData;
import com.jx.bean.XueWeiData;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecipeHelper {

    /**
     * Local recipe store created in init and shared by the sync, check and JSON-building paths;
     * syncRecipePlan and the static helpers build their own instances instead.
     */
    private RecipelAdapter recipelAdapter;

    private final int ERROR_SUCCEED = 0;
    private String TAG = "RecipeHelper";

    /**
     * Uses the application-wide context rather than a caller's, so the helper can outlive an
     * Activity; results go to the given callback.
     */
    public RecipeHelper(RecipeCallback mRecipeCallback) {
        this.mRecipeCallback = mRecipeCallback;
        this.context = EaseUIApplication.getContext();
        init();
    }

    /**
     * Replaces the result listener; passing null makes every later result be dropped silently,
     * since each report checks for null first.
     */
    public void setRecipeCallback(RecipeCallback mRecipeCallback) {
        this.mRecipeCallback = mRecipeCallback;
    }

    private RecipeCallback mRecipeCallback;

    private Context context;

    private  WebNewRecipeService service;




    /**
     * Leaves mRecipeCallback null, so network results are discarded until setRecipeCallback is
     * called.
     */
    public RecipeHelper(Context context) {
        this.context = context;
        init();
    }

    /**
     * Must run before any request or local lookup; both constructors call it, which is why the
     * fields are never null afterwards.
     */
    private void init() {
        recipelAdapter = new RecipelAdapter(context);
        service = RetrofitManager.getRetrofit().create(WebNewRecipeService.class);
    }


    /*获取当前处方，是否需要重新添加到处方里面*/
    public void checkCurrentRecipeIsNeedAgainAdd() {
        // An id of 0 is the default from SharedPreferences and means no current recipe was chosen.
        int id = getCurrRecipeId();
        if (id == 0) return;

        NameItem item = recipelAdapter.getRecipeItemById(id);
        if (item == null) return;

        // Total day count of the plan, taken from the number of day entries stored for this
        // recipe.
        int day = getFangAnTotalDay(context, id + "");

        // Example: a 7-day plan with step 7 is finished; step 5 is still running and is left
        // alone.
        if (item.getStep() >= day) {//完成当前处方
            // A plan finished earlier today stays finished; only from the next day on is it reset
            // to start over.
            if (!RecipeTimeUtils.isToday(item.getLastTime())) {//重新添加到处方里
                // Clearing the remote id and setting change to "yes" makes syncRecipePlan pick the
                // item up again and send it as a new record.
                item.setRemoteId("");
                item.setStep(0);
                item.setChange("yes");
                recipelAdapter.updateRecipel(item);
            }
        }
    }

    public void startRecipe(String id, int resetDay) {
        // The fourth argument is sent as an empty string and the current local time is attached as
        // the start time.
        service.startRecipePlan(EaseUIApplication.token, id, String.valueOf(resetDay), "", getNowTime()).enqueue(new Callback<RequestBean>() {
            @Override
            public void onResponse(Call<RequestBean> call, Response<RequestBean> response) {
                setResponse(response);
            }

            @Override
            public void onFailure(Call<RequestBean> call, Throwable t) {
                if (mRecipeCallback != null) {
                    mRecipeCallback.onFailure(t);
                }
            }
        });
    }

    public void cancelRecipe(String id) {
        service.cancelRecipePlan(EaseUIApplication.token, id).enqueue(new Callback<RequestBean>() {
            @Override
            public void onResponse(Call<RequestBean> call, Response<RequestBean> response) {
                setResponse(response);
            }

            @Override
            public void onFailure(Call<RequestBean> call, Throwable t) {
                if (mRecipeCallback != null) {
                    mRecipeCallback.onFailure(t);
                }
            }
        });
    }

    public void updateRecipe(NameItem nameItem) {
        RetrofitManager.getRetrofit().create(WebNewRecipeService.class).modifyRecipePlan(EaseUIApplication.token, nameItem.getRemoteId(), nameItem.getName(), nameItem.getTargetObject(), nameItem.getRemindTime(), nameItem.getDescription()).enqueue(new Callback<RequestBean>() {
            @Override
            public void onResponse(Call<RequestBean> call, Response<RequestBean> response) {
                setResponse(response);
            }

            @Override
            public void onFailure(Call<RequestBean> call, Throwable t) {
                if (mRecipeCallback != null) {
                    mRecipeCallback.onFailure(t);
                }
            }
        });
    }

    /**
     * The server answer is read by position: the i-th returned id belongs to the i-th item sent,
     * so remindLs must keep the order used by buildJson.
     */
    private void syncRecipe(final List<NameItem> remindLs) {
        RetrofitManager.getRetrofit().create(WebNewRecipeService.class).syncRecipePlan(EaseUIApplication.token, buildJson(remindLs)).enqueue(new Callback<SyncRecipeData>() {
            @Override
            public void onResponse(Call<SyncRecipeData> call, Response<SyncRecipeData> response) {
                SyncRecipeData syncRecipeData = response.body();
                // Error code 0 is success; anything else, or a missing body, is reported through
                // onError below.
                if (syncRecipeData != null && syncRecipeData.getError() == 0) {
                    List<String> data = syncRecipeData.getData();
                    List<String> idLs = new ArrayList<>();
                    // idLs collects the remote ids that must still be kept as pending deletions
                    // after this sync.
                    for (int i = 0; i < data.size(); i++) {
                        String remoteId = data.get(i);
                        int idVal = Integer.parseInt(remoteId);
                        // A negative id is skipped, so that item keeps its changed state and is
                        // sent again at the next sync.
                        if (idVal >= 0) {
                            NameItem nameItem = remindLs.get(i);
                            // An item without a remote id was new, so it now takes the id the
                            // server assigned.
                            if (TextUtils.isEmpty(nameItem.getRemoteId())) {
                                //添加
                                nameItem.setRemoteId(remoteId);
                            } else {
                                // isDelete was set by toJson when the name was empty, covering
                                // both locally removed recipes and the placeholders built from
                                // stored delete ids.
                                if (nameItem.isDelete()) {
                                    //如果删除，就将删除的id保存到数组里
                                    String deleteChuFangId = AppConfig.getDeleteChuFangId(context);
                                    List<String> strings = JSONUtil.string2List(deleteChuFangId);
                                    // Ids already in the stored delete list were sent in this
                                    // request and are dropped from it; only items deleted since
                                    // then are kept for the next sync.
                                    if (!strings.contains(nameItem.getRemoteId())) {
                                        idLs.add(nameItem.getRemoteId());
                                    }
                                }
                            }
                            // Marking the item unchanged stops syncRecipePlan from sending it
                            // again.
                            nameItem.setChange("no");
                            recipelAdapter.updateRecipel(nameItem);
                        }
                    }
                    // Overwrites the stored delete list with idLs, so it holds only the ids
                    // collected above.
                    AppConfig.setDeleteChuFangId(context, JSONUtil.list2Strng(idLs));
                    if (mRecipeCallback != null) {
                        mRecipeCallback.onSucceed();
                    }
                } else {
                    // With no parsed body the HTTP status and message are passed on; otherwise the
                    // server's own error code and text.
                    if (mRecipeCallback != null) {
                        if (syncRecipeData == null) {
                            mRecipeCallback.onError(response.code(), response.message());
                        } else {
                            mRecipeCallback.onError(syncRecipeData.getError(), syncRecipeData.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<SyncRecipeData> call, Throwable t) {
                if (mRecipeCallback != null) {
                    mRecipeCallback.onFailure(t);
                }
            }
        });

    }

    /**
     * A JSONException ends the loop early and the items already added are still returned.
     */
    private String buildJson(List<NameItem> remindLs) {
        JSONArray jsonArray = new JSONArray();
        try {
            for (NameItem item : remindLs) {
                JSONObject jsobj = toJson(item);
                jsonArray.put(jsobj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    private int isDelete = 1;
    private int isNormal = 0;

    /**
     * Also marks the item as deleted when its name is empty, a side effect syncRecipe relies on
     * when it handles the response.
     */
    public JSONObject toJson(NameItem nameItem) throws JSONException {
        JSONObject object = new JSONObject();
        object.put("name", isEmpty(nameItem.getName()));
        if (TextUtils.isEmpty(nameItem.getName())) {//说明已经删除了
            nameItem.setDelete(true);
        }
        // Sends 1 for a deleted record and 0 for a normal one, using the same empty-name test as
        // above.
        object.put("isDelete", TextUtils.isEmpty(nameItem.getName()) ? isDelete : isNormal);
        object.put("id", isEmpty(nameItem.getRemoteId()));
        object.put("type", nameItem.getCategory());
        object.put("info", getInfo(nameItem));
        object.put("remindon", nameItem.isRemindOn() ? "1" : "0");
        object.put("desc", getDesc(nameItem));
        object.put("remindtime", nameItem.getRemindTime());
        object.put("targetobj", isEmpty(nameItem.getTargetObject()));
        object.put("step", nameItem.getStep());
        object.put("lastTime", isEmpty(nameItem.getLastTime()));
        // day_num is the count from getFangAnTotalDay for this recipe's local id, sent as a
        // string.
        object.put("day_num", getDayNum(nameItem));
        return object;
    }

    private String getDayNum(NameItem nameItem) {
        int totalDay = RecipeHelper.getFangAnTotalDay(context, nameItem.getId() + "");
        return String.valueOf(totalDay);
    }

    /**
     * Category 0 sends no description; other categories send the stored one, with null turned into
     * an empty string.
     */
    private String getDesc(NameItem nameItem) {
        int category = nameItem.getCategory();
        if (category == 0) {
            return "";
        }
        return isEmpty(nameItem.getDescription());
    }

    /**
     * Category 0 sends no plan details; other categories send an array with one JSON object per
     * day.
     */
    private String getInfo(NameItem nameItem) {
        int category = nameItem.getCategory();
        if (category == 0) {
            return "";
        }
        String recipeId = nameItem.getId() + "";
        ArrayList<DetailItem> recipelList = recipelAdapter.getAllRecInRecipels(recipeId);
        // Groups the stored detail rows by day before each day is serialised.
        ArrayList<DayItem> dayItems = WebRecipelService.groupByDay(recipelList);
        try {
            JSONArray jsonArray1 = new JSONArray();
            for (DayItem item : dayItems) {
                JSONObject jsonArray2 = item.toJson();
                jsonArray1.put(jsonArray2);
            }
            return jsonArray1.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Turns null into an empty string so the JSON fields are always strings.
     */
    public String isEmpty(String str) {
        return str == null ? "" : str;
    }

    public void syncRecipePlan() {
        List<NameItem> nameItems = new ArrayList<>();
        List<NameItem> isDeleteLs=new ArrayList<>();
        String deleteChuFangId = AppConfig.getDeleteChuFangId(context);
        List<String> idLs=JSONUtil.string2List(deleteChuFangId);
        // A fresh adapter over the same context is used here rather than the field.
        RecipelAdapter recipelAdapter=new RecipelAdapter(context);
        ArrayList<NameItem> allTheRecipe = recipelAdapter.getAllTheRecipe();
        for (NameItem nameItem : allTheRecipe) {
            // An empty remote id means the server has never seen the record; change "yes" marks a
            // local edit not yet uploaded.
            if (TextUtils.isEmpty(nameItem.getRemoteId()) || TextUtils.equals(nameItem.getChange(), "yes")) {//服务器不存在这条记录或已修改
                nameItems.add(nameItem);
            }
        }
        // With nothing to upload and nothing to delete no request is made, and success is reported
        // at once.
        if (idLs.size() == 0 && nameItems.size() == 0) {
            if (mRecipeCallback != null) {
                mRecipeCallback.onSucceed();
            }
            return;
        }
        // Each pending delete id becomes a placeholder with only a remote id; its empty name makes
        // toJson send it with isDelete set to 1.
        for (String i : idLs) {
            NameItem nameItem=new NameItem();
            nameItem.setRemoteId(i);
            isDeleteLs.add(nameItem);
        }
        nameItems.addAll(isDeleteLs);
        syncRecipe(nameItems);

    }

    /**
     * Shared result handler for start, cancel and modify: a body with error 0 is success, any
     * other code goes to onError, and a missing body reports the HTTP code and message.
     */
    private void setResponse(Response<RequestBean> response) {
        RequestBean bean = response.body();
        if (bean != null) {
            if (mRecipeCallback != null) {
                if (bean.getError() == 0) {
                    mRecipeCallback.onSucceed();
                } else {
                    mRecipeCallback.onError(bean.getError(), bean.getMsg());
                }
            }
        } else if (mRecipeCallback != null) {
            mRecipeCallback.onError(response.code(), response.message());
        }
    }

    /*获取当前的时间*/
    public static String getNowTime() {
        // The fixed locale keeps the digits and separators the same on every device; a new
        // formatter is made per call.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return format.format(new Date());
    }

    /**
     * Blocks on the network, so it must be called off the main thread; synchronized so parallel
     * calls fill their lists one after another. JSON errors outside the per-item info parsing are
     * thrown to the caller.
     */
    public synchronized boolean downloadRecipeInfo(ArrayList<NameItem> outNameList, ArrayList<DetailItem> outDetailList) throws Exception {
        Call<String> call = RetrofitManager.getRetrofit().create(WebNewRecipeService.class).getDoingList(EaseUIApplication.token);
        Response<String> execute = call.execute();
        String body = execute.body();
        // An empty body returns false without touching the output lists.
        if (TextUtils.isEmpty(body)) {
            return false;
        }
        List<DetailItem> tempDetail = new ArrayList<>();
        JSONObject jsobj = new JSONObject(body);
        int error = jsobj.getInt("error");
        // Error 0 means a list follows; error 1 returns true with nothing added, and any other
        // code returns false.
        if (error == 0) {
            JSONArray jsonArray = jsobj.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                NameItem nameItem = NameItem.from(obj);
                String info = obj.optString("info");
                // Without info the plan is rebuilt from the local DAO by the recipe name, using
                // only the first match.
                if (TextUtils.isEmpty(info)) {//不存在处方里面的内容
                    List<AjzbbData> ajzbbDataList = getListByName(nameItem.getName(), context);
                    if (ajzbbDataList != null && ajzbbDataList.size() > 0) {
                        AjzbbData ajzbbData = ajzbbDataList.get(0);
                        List<FangAnData> fangAnData = ajzbbData.getFangAnData();
                        for (FangAnData fangData : fangAnData) {
                            int day = fangData.getDay();
                            List<XueWeiData> xueWeis = fangData.getXueWeis();
                            for (XueWeiData xueWeiData : xueWeis) {
                                DetailItem detailItem = new DetailItem();
                                // Each day of the plan produces one detail row per acupoint entry,
                                // tagged with the recipe's remote id.
                                detailItem.setIDay((byte) day);
                                detailItem.setXueWei(xueWeiData.getXueweiName());
                                // The describe text is mapped to 2, 1 or 0 by getQiOu.
                                Byte aByte = getQiOu(xueWeiData.getDescribe());
                                detailItem.setQiOu(aByte);
                                detailItem.setShiJian(xueWeiData.getTime());
                                detailItem.setWenDu(xueWeiData.getTemperature());
                                detailItem.setName(nameItem.getRemoteId());
                                outDetailList.add(detailItem);
                                tempDetail.add(detailItem);
                            }
                        }
                        nameItem.setDescription(ajzbbData.getGaishu());
                    }
                } else {
                    //info转化为数组
                    int detailStart = outDetailList.size();
                    try {
                        JSONArray infoArray = new JSONArray(info);
                        for (int k = 0; k < infoArray.length(); k++) {
                            // Only nested arrays are read; object entries are skipped but still
                            // use an index, so day numbers follow array positions.
                            if (infoArray.get(k) instanceof JSONObject)
                                continue;
                            JSONArray infoArray2 = infoArray.getJSONArray(k);
                            for (int m = 0; m < infoArray2.length(); m++) {
                                DetailItem detailItem = new DetailItem();
                                JSONObject recInfoObj = infoArray2.getJSONObject(m);
                                detailItem.setXueWei(recInfoObj.optString("xwname"));
                                detailItem.setWenDu(recInfoObj.optString("temp"));
                                detailItem.setShiJian(recInfoObj.optString("time"));
                                detailItem.setName(nameItem.getRemoteId());
                                // Days are 1-based array positions: for [[a,b],[c]] rows a and b
                                // get day 1 and c gets day 2.
                                detailItem.setIDay((byte) (k + 1));
                                outDetailList.add(detailItem);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Rolls back the rows added for this item and skips it, so it is not added
                        // to outNameList either.
                        outDetailList.subList(detailStart, outDetailList.size()).clear();
                        continue;
                    }
                }
                outNameList.add(nameItem);
                Log.i(TAG, "parse chufang json: " + i);
            }
            return true;
        } else {
            return error == 1;//没有数据
        }
    }

    /*通过名字获取AjzbbData*/
    public static List<AjzbbData> getListByName(String value, Context context) {
        try {
            // Loads the DAO class by name via reflection; any failure, including a missing class,
            // is logged and null is returned.
            Class<?> clazz = Class.forName("com.welnenix.yangsheng.db.AjzbbDataDao");
            Constructor<?> constructor = clazz.getDeclaredConstructor(Context.class);
            constructor.setAccessible(true);
            Object object = constructor.newInstance(context);

            Method method1 = clazz.getMethod("searchListByArg", String.class, String.class);//获取公共方法
            method1.setAccessible(true);
            Object result = method1.invoke(object, "name", value);
            // Only a List result is passed back; any other type gives null.
            if (result instanceof List) {
                return (List) result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /*获取数据库有多少数据*/
    public static int getListCount(Context context) {
        try {

            // Same reflective DAO access; a failure or a non-Integer result gives 0.
            Class<?> clazz = Class.forName("com.welnenix.yangsheng.db.AjzbbDataDao");
            Constructor<?> constructor = clazz.getDeclaredConstructor(Context.class);
            constructor.setAccessible(true);
            Object object = constructor.newInstance(context);

            Method method1 = clazz.getMethod("getCount");//获取公共方法
            method1.setAccessible(true);
            Object result = method1.invoke(object);
            if (result instanceof Integer) {
                return (int) result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /*通过默认名字获取别名*/
    public static String getAliasBySickName(String name, Context context) {
        try {
            // Reflective lookup of an alias for a default name; null on failure or when the result
            // is not a String.
            Class<?> clazz = Class.forName("com.welnenix.yangsheng.db.AjzbbDataDao");
            Constructor<?> constructor = clazz.getDeclaredConstructor(Context.class);
            constructor.setAccessible(true);
            Object object = constructor.newInstance(context);

            Method method1 = clazz.getMethod("getAliasBySickName", String.class);//获取公共方法
            method1.setAccessible(true);
            Object result = method1.invoke(object, name);
            if (result instanceof String) {
                return (String) result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /*获取别名Alias*/
    public static List<Alias> getAllOfTheAlias(Context context) {
        try {
            // Reflective read of all aliases; null on failure or when the result is not a List.
            Class<?> clazz = Class.forName("com.welnenix.yangsheng.db.AjzbbDataDao");
            Constructor<?> constructor = clazz.getDeclaredConstructor(Context.class);
            constructor.setAccessible(true);
            Object object = constructor.newInstance(context);

            Method method1 = clazz.getMethod("getAllOfTheAlias");//获取公共方法
            method1.setAccessible(true);
            Object result = method1.invoke(object);
            if (result instanceof List) {
                return (List) result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    private Byte getQiOu(String qiOu) {
        // Text equal to the first string resource maps to 2, text equal to the second maps to 1,
        // and anything else, including null, maps to 0.
        if (TextUtils.equals(qiOu, context.getString(R.string.shuangxue))) {
            return (byte) 2;
        } else if (TextUtils.equals(qiOu, context.getString(R.string.danxue))) {
            return (byte) 1;
        }
        return (byte) 0;
    }

    public static int getFangAnTotalDay(Context context, String id) {
        RecipelAdapter adapter = new RecipelAdapter(context);
        String recipeId = id;
        // Counts the strings resolveinArrayForPopWin produces from the recipe's detail rows; a
        // null result counts as 0.
        ArrayList<DetailItem> item = adapter.getAllRecInRecipels(recipeId);
        ArrayList<String> strings = adapter.resolveinArrayForPopWin(item, " ");
        return strings == null ? 0 : strings.size();
    }

    public static void setCheckRecipe(Context context, String what, int id) {
        // Stores the current recipe's id and name together; commit writes synchronously, so
        // getCurrRecipeId sees the value right after.
        SharedPreferences sharedPreferences = context.getSharedPreferences("curr_recipel_name", Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt("id", id).putString("name", what).commit();
    }

    public static int getCurrRecipeId() {
        SharedPreferences sharedPreferences = EaseUIApplication.getContext().getSharedPreferences("curr_recipel_name", Context.MODE_PRIVATE);
        // Returns 0 when no current recipe was stored.
        return sharedPreferences.getInt("id", 0);
    }

    public static void clearCurrRecipeId() {
        SharedPreferences sharedPreferences = EaseUIApplication.getContext().getSharedPreferences("curr_recipel_name", Context.MODE_PRIVATE);
        // Clears both id and name from the file, after which getCurrRecipeId returns 0.
        sharedPreferences.edit().clear().commit();
    }

    public static void clearAllRecipe(Context context) {
        if (context != null) {
            // A null context does nothing; the application context is used so the adapter holds no
            // Activity.
            RecipelAdapter recipelAdapter = new RecipelAdapter(context.getApplicationContext());
            recipelAdapter.removeAllRecipe();
        }
    }

    public static boolean dataIsFull(Context context) {
        if (context != null) {
            RecipelAdapter recipelAdapter = new RecipelAdapter(context.getApplicationContext());
            // Reads the list the adapter returns for argument 0; an empty or null list gives
            // false.
            ArrayList<NameItem> recipelList = recipelAdapter.getRecipelList(0);
            if (recipelList == null || recipelList.size() <=0) {
                return false;
            }
            int count=0;
            for(NameItem item:recipelList){
                if(TextUtils.isEmpty(item.getDescription())){
                    count++;
                }
                // Returns true as soon as two items without a description are found; for
                // descriptions "a", "", "" that happens at the third item.
                if(count>=2){
                    return true;
                }
            }
            return false;
        }
        return false;
    }


}
