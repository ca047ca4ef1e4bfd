/*
 * Pairs a presenter that requests the hot kit list, given an is_hot int, with a view that receives
 * a code, error text and a list of T. The presenter binds the view as a raw type.
 */
package com.welnenix.yangsheng.mvp.controller;

import com.welnenix.yangsheng.mvp.basse.IBasePresenter;
import com.welnenix.yangsheng.mvp.basse.IBaseView;

import java.util.List;

public abstract class HotRecommendKitController {


    public interface IHotRecommendKitPresenter extends IBasePresenter<IHotRecommendKitView>{
        /**
         * 获取热门套餐列表
         */
         void getHotRecommendKitList(int is_hot);
    }

    public interface IHotRecommendKitView<T> extends IBaseView{
        /**
         * 热门套餐列表响应结果
         * @param code
         * @param errorMessage
         * @param datas
         */
         void responseHotRecommendKitList(int code,String errorMessage,List<T> datas);
    }

}
