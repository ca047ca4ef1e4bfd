/*
 * Observer contract for a host that shows and hides MainPopupPage views, with or without a type
 * and travel flag. It also runs named actions with string arguments, receives action results
 * together with an Activity and an object, and exits the app.
 */
package com.welnenix.yangsheng.model;

import android.app.Activity;

import com.welnenix.yangsheng.activity.MainPopupPage;

public interface IPopupView extends IObserver {

	public void popupView( MainPopupPage popupPage );
	public void popupView(final MainPopupPage popupPage, final int type, final boolean isTravel);
	public boolean hideView(final MainPopupPage popupPage);
	public void doAction( final String actionType, final String... args );
	public void onActionResult(final Activity activity, final String actionType, Object object);
	public void exitApp();
	
}
