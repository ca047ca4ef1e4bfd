/*
 * Connects a QuestionSearchView to a QuestionSearchApi for one operation: searching questions by
 * disease ID and keyword. It shows loading and forwards either the search result or the error
 * message to the view. Loading is hidden on completion or on error.
 */
package com.welnenix.yangsheng.presenter;

import com.welnenix.yangsheng.model.QuestionSearchResult;
import com.welnenix.yangsheng.server.QuestionSearchApi;
import com.welnenix.yangsheng.ui.iview.QuestionSearchView;

import rx.Subscriber;

public class QuestionSearchPresenter extends BasePresenter<QuestionSearchView, QuestionSearchApi> {

    public QuestionSearchPresenter(QuestionSearchView view, Class<QuestionSearchApi> clazz) {
        attachView(view, clazz);
    }

    /**
     * @param did     疾病ID
     * @param keyword 搜索关键字
     */
    public void searchQuestion(String did, String keyword) {
        mView.showLoading();
        // Unlike the other question requests, this call passes no token.
        addSubscription(mClass.searchQuestion(did, keyword), new Subscriber<QuestionSearchResult>() {
            @Override
            public void onCompleted() {
                mView.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                mView.searchQuestionFailure(e.getMessage());
                mView.hideLoading();

            }

            @Override
            public void onNext(QuestionSearchResult qResult) {
                mView.searchQuestionSuccess(qResult);
            }
        });
    }
}
