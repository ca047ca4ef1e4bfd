/*
 * Measures how long a page stays open and reports that span to the server as a PageStayTime
 * action. start and stopAndReport record epoch-second timestamps around a visit. reportAction
 * sends them on a new thread and returns the server result to an optional callback on the
 * activity's UI thread.
 */
package com.welnenix.yangsheng.util;

import android.app.Activity;
import android.util.Log;

import com.welnenix.yangsheng.service.WebUserService;

import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

public class UserActionCollectionUtils {
    private Activity activity;
    private long start;
    private long stop;
    private String currentPageName;

    /**
     * Page names that callers pass as currentPageName or pageName; they are sent unchanged in the
     * page field.
     */
    public static final String MODE_SHOP = "shop";
    public static final String MODE_SHOPCART = "shoppingcart";
    public static final String MODE_SHOPMINE = "shopmine";
    public static final String MODE_SHOPDETAIL = "shopdetail";
    public static final String MODE_ALLGOODS = "allgoods";
    public static final String MODE_SHOPCONSULT = "shoppingconsult";
    public static final String MODE_HEALCONSULTANT = "healconsultant";
    public static final String MODE_MESSGE = "messge";
    public static final String MODE_MYMESSGE = "mymessge";
    public static final String MODE_WX_MUSIC = "wxmusic";
    public static final String MODE_ZIXUN = "zixun";
    public static final String MODE_JIUGUSHI = "jiugushi";
    public static final String MODE_FOUND = "found";
    public static final String MODE_MINE = "mine";
    public static final String MODE_NEWMOXIFRIEND = "newmoxifriend";
    public static final String MODE_MOXIFRIEND = "moxifriend";
    public static final String MODE_MOXIBUS = "moxibus";
    public static final String MODE_AIJIUZHIBAIBIN = "aijiuzhibaibin";
    public static final String MODE_DYNAMIC = "dynamic";
    public static final String MODE_ACUPOINT = "acupoint";
    public static final String MODE_AUDITORIUM = "auditorium";
    public static final String MODE_CHAT = "ChatActivity";
    public static final String MODE_SHOPDETAIL_98 = "shopdetail-98";
    public static final String MODE_SERVICECENTER = "servicecenter";

    public UserActionCollectionUtils(Activity activity, String currentPageName) {
        this.activity = activity;
        this.currentPageName = currentPageName;
    }

    /**
     * Whole seconds since the epoch, truncated by integer division: 12999 ms becomes 12.
     */
    public void start(){
        start = System.currentTimeMillis()/1000;
    }

    /**
     * Only records the stop time; unlike stopAndReport it sends nothing.
     */
    public void stop(){
        stop = System.currentTimeMillis()/1000;
    }

    /**
     * Reports with whatever start holds; if start was never called it is still 0, so the span
     * begins at the epoch.
     */
    public void stopAndReport(){
        stop = System.currentTimeMillis()/1000;
        reportAction(currentPageName,start,stop);
    }

    public interface ReportCallBack{
        /**
         * 接口是否上报成功的回调方法
         * @param result
         */
        void onResult(String[] result);
    }

    /**
     * Builds the JSON payload and calls WebUserService.collectAction off the UI thread. On
     * JSONException or UnknownHostException the stack trace is printed and the callback is never
     * invoked, so callers cannot rely on it firing.
     */
    public void reportAction(final String pageName, final long start, final long stop, final ReportCallBack callback){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", "PageStayTime");
                    jsonObject.put("page", pageName);
                    jsonObject.put("start", start);
                    jsonObject.put("stop", stop);
                    final String[] result = WebUserService.collectAction(jsonObject.toString());
                    Log.d("TAG", "run: "+result[0] + "===Action:" + jsonObject.toString());
                    if(callback != null){
                        // The callback is posted to the activity's UI thread, so it may update
                        // views directly.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                               callback.onResult(result);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Variant with no callback.
     */
    public void reportAction(final String pageName, final long start, final long stop){
        reportAction(pageName,start,stop,null);
    }
}
