/*
 * Loads one page of hot recommended kits for the attached view. getHotRecommendKitList sends an
 * asynchronous request with the page and MyApp.token, then parses the reply's "data" array into
 * HotRecommendKitBean objects. Results and errors reach the view only through the field that
 * attach sets and detach clears, so replies that arrive after detach are dropped or swallowed. The
 * view gets code 0 on success, -2 for an empty body or bad JSON, and -1 for a transport failure.
 */
package com.welnenix.yangsheng.mvp.presenter;

import android.text.TextUtils;

import com.hyphenate.easeui.service.RetrofitManager;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.bean.HotRecommendKitBean;
import com.welnenix.yangsheng.mvp.controller.HotRecommendKitController;
import com.welnenix.yangsheng.server.HomePageDataApi;
import com.welnenix.yangsheng.util.ParseHttpJsonUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HotRecommendKitPresenter implements HotRecommendKitController.IHotRecommendKitPresenter {
    /**
     * Each callback reads this field when the reply arrives, not when the request is sent.
     */
    private HotRecommendKitController.IHotRecommendKitView mIView;

    @Override
    public void attach(HotRecommendKitController.IHotRecommendKitView iView) {
        this.mIView = iView;
    }

    @Override
    public void detach() {
        if (mIView != null) {
            mIView = null;
        }
    }

    @Override
    public void getHotRecommendKitList(int page) {
        // A new service proxy is built on each call; enqueue returns at once and the callback runs
        // later.
        HomePageDataApi homePageDataApi = RetrofitManager.getRetrofit().create(HomePageDataApi.class);
        Call<String> call = homePageDataApi.getHotCommendKitList(page, MyApp.token);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String json = response.body();
                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONObject object = new JSONObject(json);
                        // getJSONArray throws JSONException when "data" is missing or is not an
                        // array, which leads to the -2 report.
                        JSONArray jsonArray = object.getJSONArray("data");
                        String data1 = jsonArray.toString();
                        List<HotRecommendKitBean> list = ParseHttpJsonUtils.getJsonToBeanList(data1, HotRecommendKitBean.class);
                        if (mIView != null) {
                            mIView.responseHotRecommendKitList(0, "请求成功", list);
                        }
                    } catch (JSONException e) {
                        try {
                            // There is no null check here, so if the view has detached, the
                            // NullPointerException is caught and printed instead.
                            mIView.onFail(-2, "请求失败");
                        } catch (NullPointerException e2) {
                            e2.printStackTrace();
                        }
                        e.printStackTrace();
                    }
                } else {
                    if (mIView != null) {
                        mIView.onFail(-2, "请求失败");
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                try {
                    // If the view has already detached, the NullPointerException is caught here,
                    // so a network error is only printed.
                    mIView.onFail(-1, "网络请求错误，请稍后再试！");
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
