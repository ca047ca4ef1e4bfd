/*
 * Standalone Volley helper that owns its own RequestQueue and cookie instead of using the
 * HttpSessionRequest classes. volley_post sends a POST with an empty form body and a Cookie header
 * to a path under ShopModule.getBaseUrl(), and forwards the raw reply or error to the
 * RequestListener set through getRequestListener. volley_json and volley_get hit fixed addresses
 * and only print the result. Whichever of the three methods runs first creates the queue, and that
 * instance reuses it afterward.
 */
package com.welnenix.yangsheng.shop.net;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.shop.ShopModule;
import com.utils.PubFunc;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyShopRequset {
    private JsonObjectRequest mJsonObjectRequest;
    private StringRequest mStringRequest;
    private RequestQueue mRequestQueue;
    private Context mContext;
    private String url;

    /**
     * Static, so all instances share it. It is separate from HttpSessionRequest's cookie, so
     * values set there are not seen here.
     */
    private static Cookie sCookie=new Cookie();
    private RequestListener reqListener;

    public MyShopRequset(Context context) {
        this.mContext = context;
    }

    /**
     * Used only by volley_post; volley_json and volley_get never call it.
     */
    public interface RequestListener {
        void onResponse(String response);
        void onErrorResponse(VolleyError error);
    }

    // 通过post请求
    public void volley_post(String url) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        mStringRequest = new StringRequest(Request.Method.POST,ShopModule.getBaseUrl() +url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                System.out.println("请求结果:"+s);
                // reqListener is dereferenced without a check, so getRequestListener must have
                // been called before the reply arrives.
                reqListener.onResponse(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println("请求错误:"+volleyError.toString());
                reqListener.onErrorResponse(volleyError);
            }
        }){
            @Override
            protected HashMap<String, String> getParams() throws AuthFailureError {
                return new HashMap<>();
            }

            @Override
            public Map<String,String> getHeaders() throws AuthFailureError{
                Map<String, String> headers = new HashMap<String, String>();
                // Unlike HttpSessionRequest, no token or Cache-Control header is sent, and openid
                // is put as returned, even when it is null.
                sCookie.put("username", MyApp.sUserInfo.mUsername);
                sCookie.put("password", PubFunc.toMd5(MyApp.sUserInfo.mPasswd));//存MD5加密的密码
                sCookie.put("openid", MyApp.sUserInfo.getOpenId());

                sCookie.put("os", "Android");
                sCookie.put("version", MyApp.getVersionName());
                headers.put("Cookie", sCookie.toString());

                return headers;
            }
        };
        mRequestQueue.add(mStringRequest);
    }
    /**
     * An instance method, but it empties the static cookie that every instance shares.
     */
    public void clear() {
        sCookie.clear();
    }

    /**
     * Sends a GET expecting a JSON object, with no request body. The reply is only printed and
     * never reaches reqListener.
     */
    public void volley_json() {

        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        mJsonObjectRequest = new JsonObjectRequest("http://demo.example/data/101010100.html" , null ,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        System.out.println("请求结果:"+jsonObject.toString());
                    }
                } ,new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println("请求错误:"+volleyError.toString());
            }
        });
        mRequestQueue.add(mJsonObjectRequest);
    }

    public void volley_get() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        mStringRequest = new StringRequest("http://www.demo.example/", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                System.out.println("请求结果:"+s);

            }
        } , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println("请求错误:"+volleyError.toString());
            }
        });
        mRequestQueue.add(mStringRequest);
    }

    /**
     * Stores the listener that volley_post's callbacks forward to; a later call replaces the
     * earlier one.
     */
    public void getRequestListener(RequestListener reqListener) {
        this.reqListener = reqListener ;
    }
}
