/*
 * Contract for the general search page. The presenter loads hot keywords, reports a searched
 * keyword and fetches results. For hot keywords the view gets a success flag and an error message;
 * for a search it gets a success flag and three lists: plans, info and knowledge.
 */
package com.welnenix.yangsheng.mvp.controller;

import com.welnenix.yangsheng.bean.KeepInfoBean;
import com.welnenix.yangsheng.bean.KeepPlanBean;
import com.welnenix.yangsheng.bean.KnowledgeBean;
import com.welnenix.yangsheng.mvp.basse.IBasePresenter;
import com.welnenix.yangsheng.mvp.basse.IBaseView;

import java.util.List;

public abstract class UsuallyAllSearchController {

    public interface IUsuallyAllSearchPresenter extends IBasePresenter<IUsuallyAllSearchView>{
        void getHotKeywordList();
        void reportKeyword(String keyword);
        void getSearchResultData(String keyword);
    }

    public interface IUsuallyAllSearchView extends IBaseView{
        void responseHotSearchTop(boolean success,String errorMessage);
        void responseSearchData(boolean success, List<KeepPlanBean> keepPlanDatas, List<KeepInfoBean> keepInformationDatas, List<KnowledgeBean> knowledgeData);
    }

}
