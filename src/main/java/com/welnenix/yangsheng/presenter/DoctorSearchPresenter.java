/*
 * Sends a keyword and filter search to DoctorApi and reports the result or error message to
 * DoctorSearchView, showing the loading view while the request runs.
 */
package com.welnenix.yangsheng.presenter;

import com.welnenix.yangsheng.model.DoctorSearchResult;
import com.welnenix.yangsheng.server.DoctorApi;
import com.welnenix.yangsheng.ui.iview.DoctorSearchView;

import rx.Subscriber;

public class DoctorSearchPresenter extends BasePresenter<DoctorSearchView, DoctorApi> {
    public DoctorSearchPresenter(DoctorSearchView view, Class<DoctorApi> doctorApiClass) {
        attachView(view, doctorApiClass);
    }

    public void searchByKeyword(String keyword, String area1, String area2, String type) {
        // Unlike AnswerRecordsPresenter, the loading view is shown on every search with no
        // manual-refresh check.
        mView.showLoading();
        addSubscription(mClass.searchByKeyword(keyword, area1, area2, type), new Subscriber<DoctorSearchResult>() {
            @Override
            public void onCompleted() {
                mView.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                // On failure, only the error message reaches the view and the loading view is then
                // hidden; on success, onCompleted hides it after searchByKeywordSuccess.
                mView.searchByKeywordFailure(e.getMessage());
                mView.hideLoading();
            }

            @Override
            public void onNext(DoctorSearchResult doctorSearchResult) {
                mView.searchByKeywordSuccess(doctorSearchResult);
            }
        });
    }
}
