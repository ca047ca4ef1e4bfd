/*
 * Base for screens that own a presenter: subclasses build it in createPresenter, it is detached
 * when the activity is destroyed, and a single reusable loading dialog can be shown or hidden.
 */
package com.welnenix.yangsheng.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.welnenix.yangsheng.activity.Base2Activity;
import com.welnenix.yangsheng.presenter.BasePresenter;

/**
 * MVP 页面的基类：创建 Presenter，页面销毁时解除绑定，并提供加载中提示
 */
public abstract class BaseMvpActivity<P extends BasePresenter> extends Base2Activity {
    protected P mvpPresenter;
    private Dialog mLoadingDialog;

    protected abstract P createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, so the presenter already exists while the base class runs
        // its own onCreate.
        mvpPresenter = createPresenter();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a showing dialog from outliving the destroyed activity.
        hideLoading();
        if (mvpPresenter != null) {
            mvpPresenter.detachView();
        }
    }

    public void showLoading() {
        if (isFinishing()) {
            return;
        }
        // The dialog is built once and reused, and the isShowing check keeps repeated calls from
        // showing it twice.
        if (mLoadingDialog == null) {
            ProgressDialog dialog = new ProgressDialog(this);
            dialog.setIndeterminate(true);
            dialog.setCanceledOnTouchOutside(false);
            mLoadingDialog = dialog;
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
