/*
 * Drives the combined search screen. getHotKeywordList loads hot keywords, reportKeyword records a
 * searched keyword, and getSearchResultData fetches plans, info items and knowledge items in one
 * request. Each call sends MyApp.token and runs asynchronously, with results going to the view
 * stored by attach. Each callback that reports first returns if the view has been detached. Hot
 * keywords are passed on as the raw response string, while search results are split into three
 * typed lists.
 */
package com.welnenix.yangsheng.mvp.presenter;

import android.text.TextUtils;

import com.hyphenate.easeui.service.RetrofitManager;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.bean.KeepInfoBean;
import com.welnenix.yangsheng.bean.KeepPlanBean;
import com.welnenix.yangsheng.bean.KnowledgeBean;
import com.welnenix.yangsheng.mvp.controller.UsuallyAllSearchController;
import com.welnenix.yangsheng.server.JLSearchService;
import com.welnenix.yangsheng.util.ParseHttpJsonUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UsuallyAllSearchPresenter implements UsuallyAllSearchController.IUsuallyAllSearchPresenter {
    private UsuallyAllSearchController.IUsuallyAllSearchView mIView;

    @Override
    public void attach(UsuallyAllSearchController.IUsuallyAllSearchView iView) {
        mIView = iView;
    }

    @Override
    public void detach() {
        if (mIView != null) {
            mIView = null;
        }
    }

    /**
     * The view receives the body unparsed with the flag true, or false with an error message on
     * failure, so it must check the flag before reading the string.
     */
    @Override
    public void getHotKeywordList() {
        JLSearchService jlSearchService = RetrofitManager.getRetrofit().create(JLSearchService.class);
        Call<String> call = jlSearchService.getHotList(MyApp.token);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (mIView == null) return;
                // Retrofit's body() is null for a non-2xx reply, so the string can be null even
                // when the flag is true.
                mIView.responseHotSearchTop(true, response.body());
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (mIView == null) return;
                mIView.responseHotSearchTop(false, "网络请求错误，请稍后再试！");
            }
        });
    }

    @Override
    public void reportKeyword(String keyword) {
        JLSearchService jlSearchService = RetrofitManager.getRetrofit().create(JLSearchService.class);
        // This is fire-and-forget: both callbacks are empty, so neither success nor failure
        // reaches the view.
        Call<String> call = jlSearchService.record(MyApp.token, keyword);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    @Override
    public void getSearchResultData(String keyword) {
        JLSearchService jlSearchService = RetrofitManager.getRetrofit().create(JLSearchService.class);
        Call<String> call = jlSearchService.getSearchResult(keyword, MyApp.token);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String data = response.body();
                // The body is read before the detach check; a detached view ends the callback
                // without any report.
                if (mIView == null) return;
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject obj = new JSONObject(data);
                        // "data" is read by position: index 0 holds plans, 1 info items and 2
                        // knowledge items. A missing index or an element that is not an array
                        // throws JSONException and reports false.
                        JSONArray array = obj.getJSONArray("data");

                        List<KeepPlanBean> planList = ParseHttpJsonUtils.getJsonToBeanList(array.getJSONArray(0).
                                toString(), KeepPlanBean.class);
                        List<KeepInfoBean> infoList = ParseHttpJsonUtils.getJsonToBeanList(array.getJSONArray(1).
                                toString(), KeepInfoBean.class);
                        List<KnowledgeBean> knowledgeBeans = ParseHttpJsonUtils.getJsonToBeanList(array.getJSONArray(2).
                                toString(), KnowledgeBean.class);
                        // The result counts as empty only when all three lists are null or empty.
                        // For example, no plans and no info but one knowledge item still reports
                        // true, with all three lists passed on.
                        if ((planList == null || planList.size() == 0) &&
                                (infoList == null || infoList.size() == 0) &&
                                (knowledgeBeans == null || knowledgeBeans.size() == 0))
                            mIView.responseSearchData(false, null, null,
                                    null);
                        else
                            mIView.responseSearchData(true, planList, infoList,
                                    knowledgeBeans);

                    } catch (JSONException e) {
                        // Parse errors are reported like an empty result, with false and null
                        // lists. onFail is used only for network failure.
                        mIView.responseSearchData(false, null, null,
                                null);
                        e.printStackTrace();
                    }
                } else {
                    // An empty or null body also gives false with null lists.
                    mIView.responseSearchData(false, null, null,
                            null);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (mIView == null) return;
                mIView.onFail(-1, "网络请求错误，请稍后再试！");
            }
        });
    }
}
