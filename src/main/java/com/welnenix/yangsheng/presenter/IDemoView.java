/*
 * Callbacks a view implements to show or dismiss loading and receive string data.
 */
package com.welnenix.yangsheng.presenter;

public interface IDemoView {
	void showLoadingView();
	void dismissLoadingView();
	void updateData(String result);
}
