/*
 * Defines the contract for the regulate page. The presenter asks for an ad banner, regulate
 * records and plan, a paged everybody-moxibustion list and hot recommendations, and it reports ad
 * clicks. The view bound through attach gets one response per request, each with a code and an
 * error message next to the data. The record-and-plan response carries a duration bean, a list of
 * records and an isChangePlan int. putAdClickStatistics has no matching response method.
 */
package com.welnenix.yangsheng.mvp.controller;

import com.welnenix.yangsheng.bean.AdBean;
import com.welnenix.yangsheng.bean.EverybodyMoxibustionBean;
import com.welnenix.yangsheng.bean.HotRecommendBean;
import com.welnenix.yangsheng.bean.MyRegulateBean;
import com.welnenix.yangsheng.bean.MyRegulateDurationBean;
import com.welnenix.yangsheng.mvp.basse.IBasePresenter;
import com.welnenix.yangsheng.mvp.basse.IBaseView;

import java.util.List;

/**
 * Serves only as a namespace for the two nested interfaces; it is abstract and declares no members
 * of its own.
 */
public abstract class RegulateController {


    /**
     * "调养"一级页面Presenter
     */
    public interface IRegulatePresenter extends IBasePresenter<IRegulateView>{
        /**
         * 获取广告语
         */
        void getAdBanner();

        /**
         * 获取我的调养记录和调养计划
         */
        void getDegreeRecordAndPlan();

        /**
         * 获取大家都在灸列表
         */
        void getEveryBodyMoxibustion(int page);
        /**
         * 获取热门推荐
         */
        void getHotRecommend();

        /**
         * 广告点击统计
         */
        void putAdClickStatistics(String advertise_id);

    }

    /**
     * "调养"一级页面View
     */
    public interface IRegulateView extends IBaseView{

        /**
         * 获取广告语响应结果
         * @param code
         * @param data
         */
        void responseAdBanner(int code, String errorMessage, AdBean data);

        /**
         * 获取我的调养记录和调养计划响应结果
         * @param code
         * @param errorMessage
         * @param data1
         * @param data2
         */
        void responseDegreeRecordAndPlan(int code, String errorMessage,MyRegulateDurationBean data1,List<MyRegulateBean> data2, int isChangePlan);

        /**
         * 获取大家都在灸响应结果
         * @param code
         * @param errorMessage
         * @param datas
         */
        void responseEveryBodyMoxibustion(int code, String errorMessage,EverybodyMoxibustionBean datas);

        /**
         * 获取热门推荐响应结果
         * @param code
         * @param errorMessage
         * @param datas
         */
        void responseHotRecommend(int code, String errorMessage,List<HotRecommendBean> datas);
    }

}
