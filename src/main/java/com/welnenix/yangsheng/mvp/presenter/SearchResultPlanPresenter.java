/*
 * Fetches plan search results for a keyword and reports them to the attached view. getPlanList
 * always asks for the "plan" type and page 1, and turns the reply's optional "data" array into a
 * list of KeepPlanBean. Both callbacks return at once if the view has detached, so the report
 * calls below run only with a view attached at the start of the callback. A missing, empty or
 * unparsable result reports -2 with the no-data message, and a network failure reports -1.
 */
package com.welnenix.yangsheng.mvp.presenter;

import android.text.TextUtils;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.hyphenate.easeui.service.RetrofitManager;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.bean.KeepPlanBean;
import com.welnenix.yangsheng.mvp.controller.SearchResultPlanController;
import com.welnenix.yangsheng.server.JLSearchService;
import com.welnenix.yangsheng.util.ParseHttpJsonUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchResultPlanPresenter implements SearchResultPlanController.ISearchResultPlanPresenter{
    private SearchResultPlanController.ISearchResultPlanView iView;
    @Override
    public void attach(SearchResultPlanController.ISearchResultPlanView view) {
        iView = view;
    }

    @Override
    public void detach() {
        if (iView != null)
            iView = null;
    }

    @Override
    public void getPlanList(String keyword) {
        JLSearchService service = RetrofitManager.getRetrofit().create(JLSearchService.class);
        // The type is fixed to "plan" and the page to 1, so only the first page of plans is ever
        // requested.
        Call<String> call = service.getSearchPlanResult("plan", keyword, MyApp.token, 1);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (iView == null) return;
                String dataStr = response.body();
                if (!TextUtils.isEmpty(dataStr)){
                    try {
                        JSONObject obj = new JSONObject(dataStr);
                        // optJSONArray returns null instead of throwing when "data" is absent or
                        // not an array; beans then stays null and the check below reports no data.
                        JSONArray array = obj.optJSONArray("data");
                        List<KeepPlanBean> beans = array == null ? null : ParseHttpJsonUtils.getJsonToBeanList(array.toString(),
                                KeepPlanBean.class);
                        // An empty list counts as no data, so "data": [] ends in onFail(-2).
                        if (beans == null || beans.size() == 0) iView.onFail(-2,"没有数据哦");
                        else {
                            iView.responsePlanData(0,beans);
                        }
                    } catch (JSONException | JsonIOException | JsonSyntaxException e) {
                        // Gson parse errors and a malformed body take the same -2 path as an empty
                        // result.
                        iView.onFail(-2,"没有数据哦");
                        e.printStackTrace();
                    }
                }else {
                    iView.onFail(-2,"没有数据哦");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (iView == null) return;
                iView.onFail(-1,"网络请求错误，请稍后再试！");
            }
        });
    }
}
