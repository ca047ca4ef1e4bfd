/*
 * Runs a keyword search limited to one type and one page, and delivers the parsed result to the
 * attached view. getYsClassifyList sends type, keyword, token and page. parseYsPlanJson turns the
 * reply's "data" object into a KeepClassifyDataBean and passes the same type to
 * ParseHttpJsonUtils. An empty body, a parse error or a null result reports -2 with the no-data
 * message, and a transport failure reports -1.
 */
package com.welnenix.yangsheng.mvp.presenter;

import android.text.TextUtils;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.hyphenate.easeui.service.RetrofitManager;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.bean.BaseBean;
import com.welnenix.yangsheng.bean.KeepClassifyDataBean;
import com.welnenix.yangsheng.mvp.controller.SearchResultClassifyController;
import com.welnenix.yangsheng.server.JLSearchService;
import com.welnenix.yangsheng.util.ParseHttpJsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchResultClassifyPresenter implements SearchResultClassifyController.ISearchResultClassifyPresenter {
    /**
     * These are the public type values for callers of getYsClassifyList; the chosen type is sent
     * with the request and used again by the parser.
     */
    public static final String TYPE_KNOWLEDGE = "health";
    public static final String TYPE_NEWS = "info";
    private SearchResultClassifyController.ISearchResultClassifyView mIView;

    @Override
    public void attach(SearchResultClassifyController.ISearchResultClassifyView iView) {
        this.mIView = iView;
    }

    @Override
    public void detach() {
        if (mIView != null) {
            mIView = null;
        }
    }

    @Override
    public void getYsClassifyList(String type, String keyword, int page) {
        JLSearchService jlSearchService = RetrofitManager.getRetrofit().create(JLSearchService.class);
        Call<String> call = jlSearchService.getSearchPlanResult(type,keyword,MyApp.token,page);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String json = response.body();
                if (!TextUtils.isEmpty(json)) {
                    try {
                        // The bean is built before the view is checked. Once parsing succeeds, a
                        // detached view ends the callback with no report.
                        KeepClassifyDataBean bean = parseYsPlanJson(json,type);
                        if (mIView == null) {
                            return;
                        }
                        //解析结果为null时按没有数据处理
                        if (bean == null){
                            mIView.onFail(-2, "没有数据哦");
                        }else {
                            mIView.responseYsClassifyData(0, bean);
                        }
                    } catch (JSONException | JsonIOException | JsonSyntaxException e) {
                        try {
                            // This is reached from the JSON and Gson exceptions. It has no null
                            // check, so a detached view raises a NullPointerException that is
                            // caught and printed.
                            mIView.onFail(-2, "没有数据哦");
                        } catch (NullPointerException e1) {
                            e1.printStackTrace();
                        }
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // An empty body is reported the same way as a null bean, with -2.
                        mIView.onFail(-2, "没有数据哦");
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
    /**
     * 解析返回json中的data部分
     */
    private <T extends BaseBean> KeepClassifyDataBean<T> parseYsPlanJson(String json,String type) throws JSONException {
        // This throws JSONException when the body is not JSON or has no "data" object; only that
        // inner object is handed to the parser, together with the type.
        JSONObject object = new JSONObject(json);
        JSONObject data = object.getJSONObject("data");
        return ParseHttpJsonUtils.getJsonToKeepSearchClassifyDataBean(data.toString(),type);
    }
}
