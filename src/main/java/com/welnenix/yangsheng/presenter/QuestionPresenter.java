/*
 * Connects a QuestionView to a QuestionApi for listing questions, reading and setting a question
 * status, and marking a question as read. Each method subscribes one API observable through
 * addSubscription and forwards the result to a view callback. Three of them show a loading
 * indicator, but setQuestionStatus runs without one. The list, status-read and status-set requests
 * all report errors through the same getQuestionFailure callback, so the view cannot tell them
 * apart by callback.
 */
package com.welnenix.yangsheng.presenter;

import com.welnenix.yangsheng.model.Question;
import com.welnenix.yangsheng.model.QuestionStatus;
import com.welnenix.yangsheng.model.ResponseResult;
import com.welnenix.yangsheng.server.QuestionApi;
import com.welnenix.yangsheng.ui.iview.QuestionView;

import rx.Subscriber;

public class QuestionPresenter extends BasePresenter<QuestionView, QuestionApi> {

    public QuestionPresenter(QuestionView view, Class<QuestionApi> clazz) {
        attachView(view, clazz);
    }

    public void getQuestionList(String token, String did, String page) {
        mView.showLoading();
        addSubscription(mClass.getQuestionList(token, did, page), new Subscriber<Question>() {
            @Override
            public void onCompleted() {
                mView.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                mView.getQuestionFailure(e.getMessage());
                mView.hideLoading();
            }

            @Override
            public void onNext(Question questionList) {
                mView.getQuestionListSuccess(questionList);
            }
        });
    }

    public void setQuestionStatus(String token, String did, String status) {
        // No showLoading or hideLoading here: the request runs silently, and onCompleted does
        // nothing.
        addSubscription(mClass.setQuestionStatus(token, did, status), new Subscriber<ResponseResult>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Shares the list's failure callback, so a failed status update looks like a
                // failed list load to the view.
                mView.getQuestionFailure(e.getMessage());
            }

            @Override
            public void onNext(ResponseResult result) {
                mView.setQuestionStatusSuccess(result);
            }
        });
    }

    public void getQuestionStatus(String token, String did) {
        mView.showLoading();
        addSubscription(mClass.getQuestionStatus(token, did), new Subscriber<QuestionStatus>() {
            @Override
            public void onCompleted() {
                mView.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                mView.getQuestionFailure(e.getMessage());
                mView.hideLoading();
            }

            @Override
            public void onNext(QuestionStatus result) {
                mView.getQuestionStatusSuccess(result);
            }
        });
    }

    public void clickedForRead(String token, String qid) {
        // The view's clickedForRead callbacks receive the server's ResponseResult or the error
        // message.
        mView.showLoading();
        addSubscription(mClass.clickedForRead(token, qid), new Subscriber<ResponseResult>() {
            @Override
            public void onCompleted() {
                mView.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                mView.clickedForReadFailure(e.getMessage());
                mView.hideLoading();
            }

            @Override
            public void onNext(ResponseResult responseResult) {
                mView.clickedForReadSuccess(responseResult);
                // Loading is hidden here and again in onCompleted, so a successful call hides it
                // twice.
                mView.hideLoading();
            }
        });
    }
}
