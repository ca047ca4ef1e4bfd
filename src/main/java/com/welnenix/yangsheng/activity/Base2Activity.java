/*
 * Base activity that places content inside a MainPopupPage. Title, caption, buttons, toasts and
 * view lookup are delegated to that page. initMainView runs in onCreate after the superclass, so
 * subclasses may call setContentView2 and findViewById2 only after super.onCreate. When
 * getCanBeSlide is true, the main page sits between two empty side pages, and selecting a side
 * page finishes the activity. The ButterKnife binding made in setContentView2 is released in
 * onDestroy.
 */
package com.welnenix.yangsheng.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.welnenix.yangsheng.util.DensityUtil;
import com.welnenix.yangsheng.v2.R;

import java.util.ArrayList;
import java.util.List;

public class Base2Activity extends Base2TabActivity{
	
	private MainPopupPage mMainPage = null;
	/**
	 * Both mContext and mActivity are set to this in onCreate.
	 */
	Context mContext = null;
	Activity mActivity = null;
	List<MainPage> mPageList = null;
	/**
	 * Stays false here; subclasses override getCanBeSlide to enable the three-page layout.
	 */
	private boolean mbCanBeSlide = false;
	private Unbinder unbinder = null;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		
		mContext = this;
		
		// Calls the superclass version directly because this class's override goes through
		// mMainPage, which is still null at this point.
		super.setTitleVisibility(View.GONE);
 
		initMainView();
	}
	
	public static void setCaller(Activity activity){
	}
	
	protected void onResume() {
		super.onResume();
	}
	
	protected void onPause() {
		super.onPause();
	}
	
	protected void onDestroy() {
		super.onDestroy();
		recycle();
		
		unBind();
	}
	
	protected boolean getCanBeSlide(){
		return mbCanBeSlide;
	}
	
	private void initMainView(){
		mMainPage = new MainPopupPage(this);
		mPageList = new ArrayList<MainPage>();
		if(getCanBeSlide()){
			MainPage leftPage = new MainPage(this);
			MainPage rightPage = new MainPage(this);
			super.setBackgroundColor2(Color.TRANSPARENT);
			mPageList.add(leftPage);
			mPageList.add(mMainPage);
			mPageList.add(rightPage);
			// The last argument is the main page's index in mPageList: 1 here and 0 below.
			this.setViewList(null, mPageList, 1);
		}
		else{
			mPageList.add(mMainPage);
			this.setViewList(null, mPageList, 0);
		}
	}
	
	protected void setTitleVisibility(int visible) {
		mMainPage.setTitleVisibility(visible);
	}
	
	protected void setBackViewVisibility(int visible) {
		mMainPage.setBackViewVisibility(visible);
	}
	
	protected void setCaption(int captionRes){
		mMainPage.setCaption(captionRes);
	}
	protected void setCaption(String caption){
		mMainPage.setCaption(caption);
		// Unlike the resource-id overload, this one also makes the page visible.
		this.setVisibility(true);
	}
	
	protected View getBackView(){
		return mMainPage.getBackView();
	}
	
	protected void setVisibility(boolean bVisible){
		mMainPage.setVisibility(bVisible);
	}
	
	public void setContentView2(int layoutResID) {
		LinearLayout container = (LinearLayout)findViewById2(R.id.layout_container);
		
		
		// With attachToRoot true, inflate returns the container itself, so ButterKnife binds
		// against the container.
		bindView(LayoutInflater.from(this).inflate(layoutResID, container, true));
	}
	
	public void setContentView2(View view) {		
		LinearLayout container = (LinearLayout)findViewById2(R.id.layout_container);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		container.addView(view, lp);

		bindView(view);
	}
	
	protected void setBackground2(Drawable drawable){
		mMainPage.setBackground2(drawable);
	}
	
	protected void setSaveButtonClickListener(View.OnClickListener listener){
		// The save button is shown only once a listener is attached.
		View view = findViewById2(R.id.button_save);
		view.setVisibility(View.VISIBLE);
		view.setOnClickListener(listener);
	}
	
	protected void setSaveButtonText(int resid){
		Button button = (Button)findViewById2(R.id.button_save);
		button.setText(resid);
	}
	

	
	protected Button getRihtButton(){
		return (Button)findViewById2(R.id.button_save);
	}
	
	/**
	 * Index 1 is the main page in the sliding layout, so swiping to either side page closes the
	 * activity.
	 */
	protected void onPageSelected(int index){
		if(getCanBeSlide()){
			if(index != 1){
				finish();
			}
		}
	}

	/**
	 * Looks views up in the main page rather than the window. The unchecked cast means a wrong
	 * target type fails with ClassCastException where the result is assigned.
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T findViewById2(int resid){
		return (T) mMainPage.findViewById(resid);
	}
	
	protected void hideInputMethod(){
		mMainPage.hideInputMethod();
	}
	
	protected void showToast(int resid){
		mMainPage.showToast(resid);
	}
	protected void showToast(String message){
		mMainPage.showToast(message);
	}
	protected void shakeMessage(int resid,View itemView){
		mMainPage.shakeMessage(resid, itemView);
	}
	protected void shakeMessage(String errorString,View itemView){
		mMainPage.shakeMessage(errorString, itemView);
	}
	
	protected int dp2px(float dp) {
		return DensityUtil.dip2px(this, dp);
	}
	private void recycle(){

	}

	//ButterKnife begin
	private void bindView(View view) {
		// Each call replaces the previous unbinder, so only the latest binding is released in
		// onDestroy.
		unbinder = ButterKnife.bind(this, view);
	}

	private void unBind() {
		if(unbinder != null)
			unbinder.unbind();
	}
	//ButterKnife end

}
