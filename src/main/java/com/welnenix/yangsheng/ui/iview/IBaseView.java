/*
 * Loading hooks that the other view interfaces inherit.
 */
package com.welnenix.yangsheng.ui.iview;

public interface IBaseView {

    void showLoading();

    void hideLoading();
}
