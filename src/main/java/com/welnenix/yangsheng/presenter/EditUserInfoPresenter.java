/*
 * Sends one user-profile change, a field name in param with its new value, through EditUserInfoApi
 * and relays the result or the error message to EditUserInfoView.
 */
package com.welnenix.yangsheng.presenter;

import com.welnenix.yangsheng.model.EditInfoResult;
import com.welnenix.yangsheng.server.EditUserInfoApi;
import com.welnenix.yangsheng.ui.iview.EditUserInfoView;

import rx.Subscriber;

public class EditUserInfoPresenter extends BasePresenter<EditUserInfoView,EditUserInfoApi> {
    public EditUserInfoPresenter(EditUserInfoView view, Class<EditUserInfoApi> clz) {
        super();
        // No base URL is passed here, unlike the image-upload presenter.
        attachView(view, clz);
    }

    public void EditUserInfo(String param, String value) {
        mView.showLoading();
        addSubscription(mClass.EditUserInfo(param, value), new Subscriber<EditInfoResult>() {
            @Override
            public void onCompleted() {
                mView.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                // Loading is hidden on both completion and error, so the indicator clears however
                // the request ends.
                mView.editUserInfoFailure(e.getMessage());
                mView.hideLoading();
            }

            @Override
            public void onNext(EditInfoResult result) {
                mView.editUserInfoSuccess(result);
            }
        });
    }
}
