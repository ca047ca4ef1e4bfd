/*
 * Pairs a presenter that requests plans for a keyword with a view that receives a code and a list
 * of T. The presenter binds the raw view type.
 */
package com.welnenix.yangsheng.mvp.controller;

import com.welnenix.yangsheng.mvp.basse.IBasePresenter;
import com.welnenix.yangsheng.mvp.basse.IBaseView;

import java.util.List;

public abstract class SearchResultPlanController {


    public interface ISearchResultPlanPresenter extends IBasePresenter<ISearchResultPlanView>{
        /**
         * 获取方案列表
         */
        void getPlanList(String keyword);
    }

    public interface ISearchResultPlanView<T> extends IBaseView{
        /**
         * 方案列表响应结果
         * @param code
         * @param datas
         */
         void responsePlanData(int code, List<T> datas);
    }

}
