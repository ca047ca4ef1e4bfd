/*
 * Observer extension whose beanGone callback receives the affected View.
 */
package com.welnenix.yangsheng.model;

import android.view.View;

public interface IScrollViewGone extends IObserver {
	public void beanGone(View v);
}
