package com.welnenix.yangsheng.mvp.basse;

public interface IBasePresenter<V extends IBaseView> {
    /**
     * 绑定view，一般在初始化中调用该方法
     * @param view view
     */
    void attach(V view);

    /**
     * 解绑view，一般在onDestroy中调用
     */
    void detach();
}
