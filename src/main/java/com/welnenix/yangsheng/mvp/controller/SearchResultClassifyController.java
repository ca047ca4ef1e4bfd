/*
 * Pairs a presenter that requests a paged classify list by type and keyword with a view that
 * receives a code and a result of type T.
 */
package com.welnenix.yangsheng.mvp.controller;

import com.welnenix.yangsheng.mvp.basse.IBasePresenter;
import com.welnenix.yangsheng.mvp.basse.IBaseView;

public abstract class SearchResultClassifyController {


    public interface ISearchResultClassifyPresenter extends IBasePresenter<ISearchResultClassifyView>{
        /**
         * 获取分类列表
         */
        void getYsClassifyList(String type,String keyword,int page);
    }

    public interface ISearchResultClassifyView<T> extends IBaseView{
        /**
         * 分类列表响应结果
         * @param code
         * @param data
         */
        void responseYsClassifyData(int code, T data);
    }

}
