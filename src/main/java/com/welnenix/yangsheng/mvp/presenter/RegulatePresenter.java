/*
 * Backs a regulate screen with five independent asynchronous requests, each sending MyApp.token:
 * the user's record and plan, an ad banner, an ad click report, hot recommendations, and a paged
 * everybody-moxibustion list. Each reply that is read is parsed from the "data" member of the
 * response JSON and passed to the single view stored by attach. The methods can be called in any
 * order. The only shared state is the view field, which is read when each reply arrives, so after
 * detach a late reply either skips the view or raises a NullPointerException that is caught and
 * printed. Success reports code 0, and the four reporting methods report -1 on network failure.
 */
package com.welnenix.yangsheng.mvp.presenter;

import android.text.TextUtils;

import com.hyphenate.easeui.service.RetrofitManager;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.bean.AdBean;
import com.welnenix.yangsheng.bean.EverybodyMoxibustionBean;
import com.welnenix.yangsheng.bean.HotRecommendBean;
import com.welnenix.yangsheng.bean.MyRegulateBean;
import com.welnenix.yangsheng.bean.MyRegulateDurationBean;
import com.welnenix.yangsheng.mvp.controller.RegulateController;
import com.welnenix.yangsheng.server.HomePageDataApi;
import com.welnenix.yangsheng.util.ParseHttpJsonUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegulatePresenter implements RegulateController.IRegulatePresenter {
    /**
     * This field is shared by all five requests. Only getDegreeRecordAndPlan,
     * getEveryBodyMoxibustion and the failure callbacks guard against it being null.
     */
    private RegulateController.IRegulateView mIView;

    @Override
    public void attach(RegulateController.IRegulateView iView) {
        this.mIView = iView;
    }

    @Override
    public void detach() {
        if (mIView != null) {
            mIView = null;
        }
    }

    @Override
    public void getDegreeRecordAndPlan() {
        HomePageDataApi homePageDataApi = RetrofitManager.getRetrofit().create(HomePageDataApi.class);
        Call<String> call = homePageDataApi.getDegreeAndPlan(MyApp.token);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String result = response.body();
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        JSONArray jsonArray = object.getJSONArray("data");
                        // "data" is read by position: index 0 is the list of record beans, index 1
                        // the total day count and index 2 the duration object. For example, data
                        // [[...], 12, {...}] gives totalDays 12.
                        List<MyRegulateBean> myRegulateBeans = ParseHttpJsonUtils.getJsonToBeanList(jsonArray.get(0).toString(), MyRegulateBean.class);
                        // The cast needs element 1 to be held as an Integer. A data array shorter
                        // than three elements makes get throw JSONException, which ends in the -1
                        // report.
                        int totalDays = (int) jsonArray.get(1);
                        MyRegulateDurationBean myRegulateDurationBean = ParseHttpJsonUtils.getJsonToBean(jsonArray.get(2).toString(), MyRegulateDurationBean.class);
                        // This call has no null check. If the view has detached, the
                        // NullPointerException goes to the catch below, where the guard then finds
                        // the view null and reports nothing.
                        mIView.responseDegreeRecordAndPlan(0, "请求成功", myRegulateDurationBean, myRegulateBeans, totalDays);
                    } catch (JSONException | NullPointerException e) {
                        e.printStackTrace();
                        // Parse failures here use -1, the same code that network errors use.
                        if (mIView != null) mIView.onFail(-1, "请求失败");
                    }
                } else {
                    // An empty body also reports -1; with a detached view, the
                    // NullPointerException is caught and printed.
                    try {
                        mIView.onFail(-1, "请求失败");
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                try {
                    mIView.onFail(-1, "网络请求错误，请稍后再试！");
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void getAdBanner() {
        HomePageDataApi homePageDataApi = RetrofitManager.getRetrofit().create(HomePageDataApi.class);
        Call<String> call = homePageDataApi.getAdBanner(MyApp.token);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String json = response.body();
                // For the banner, an empty body or a parse error is only printed, and the view
                // gets no callback on those paths.
                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONObject object = new JSONObject(json);
                        JSONObject jsonObject = object.getJSONObject("data");
                        AdBean adBean = ParseHttpJsonUtils.getJsonToBean(jsonObject.toString(), AdBean.class);
                        mIView.responseAdBanner(0, "请求成功", adBean);
                    } catch (JSONException | NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                try {
                    mIView.onFail(-1, "网络请求错误，请稍后再试！");
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void putAdClickStatistics(String advert_id) {
        HomePageDataApi homePageDataApi = RetrofitManager.getRetrofit().create(HomePageDataApi.class);
        // The click report is fire-and-forget: both callbacks ignore the outcome, so the view
        // never learns whether the click was recorded.
        Call<String> call = homePageDataApi.putAdStatistics(advert_id, MyApp.token);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                //不需要做任何操作
            }
        });
    }

    @Override
    public void getHotRecommend() {
        HomePageDataApi homePageDataApi = RetrofitManager.getRetrofit().create(HomePageDataApi.class);
        Call<String> call = homePageDataApi.getHotCommend(MyApp.token);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String json = response.body();
                // As with the banner, an empty body or a parse error gives the view no callback;
                // only network failure reaches onFail.
                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONObject object = new JSONObject(json);
                        JSONArray jsonArray = object.getJSONArray("data");
                        String data = jsonArray.toString();
                        List<HotRecommendBean> list = ParseHttpJsonUtils.getJsonToBeanList(data, HotRecommendBean.class);
                        mIView.responseHotRecommend(0, "请求成功", list);
                    } catch (JSONException | NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                try {
                    mIView.onFail(-1, "网络请求错误，请稍后再试！");
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void getEveryBodyMoxibustion(int page) {
        HomePageDataApi homePageDataApi = RetrofitManager.getRetrofit().create(HomePageDataApi.class);
        // The page is passed through, followed by a constant 10, on every call.
        Call<String> call = homePageDataApi.getEveryBodyMoxibustion(page, 10, MyApp.token);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String json = response.body();
                // An empty body gives no callback, while a parse error reports -1 if the view is
                // still attached.
                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONObject object = new JSONObject(json);
                        JSONObject jsonObject = object.getJSONObject("data");
                        String data = jsonObject.toString();
                        EverybodyMoxibustionBean bean = ParseHttpJsonUtils.getJsonToBean(data, EverybodyMoxibustionBean.class);
                        mIView.responseEveryBodyMoxibustion(0, "请求成功", bean);
                    } catch (JSONException | NullPointerException e) {
                        e.printStackTrace();
                        if (mIView != null) mIView.onFail(-1, "请求失败");
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                try {
                    mIView.onFail(-1, "网络请求错误，请稍后再试！");
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
