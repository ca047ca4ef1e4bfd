/*
 * Tracks ids of questions with new comments and mirrors their count onto two registered badge
 * views. The shared instance is built on first getInstance and dropped by release. The id list
 * starts null and must be supplied through setmNewCommentQuestionlist before addQuestion,
 * deleteQuestion or UpdataRedPoint do anything; hideAllRedPoint hides the badges and nulls it
 * again.
 */
package com.welnenix.yangsheng.model;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.welnenix.yangsheng.view.MyTabView;

import java.util.ArrayList;

public class QuestionNewCommentManager {

	private static QuestionNewCommentManager sInstance;
	private MyTabView mQuestionTitle = null;
	private TextView redPoint;
	private View dot;
	/**
	 * While null, getNoReadCount reports 0 and checkQuestionId false.
	 */
	private ArrayList<String> mNewCommentQuestionlist = null;
	
	public static QuestionNewCommentManager getInstance(){
		if(sInstance == null){
			sInstance = new QuestionNewCommentManager();
		}
		return sInstance;
	}
	
	public void release(){
		if(mNewCommentQuestionlist != null){
			mNewCommentQuestionlist.clear();
			mNewCommentQuestionlist = null;
		}
		// The next getInstance builds an instance with no views set, so the views must be
		// registered again.
		sInstance = null;
	}
	
	
	
	public ArrayList<String> getmNewCommentQuestionlist() {
		return mNewCommentQuestionlist;
	}



	public void setmNewCommentQuestionlist(ArrayList<String> mNewCommentQuestionlist) {
			this.mNewCommentQuestionlist = mNewCommentQuestionlist;
	}



	public MyTabView getmQuestionTitle() {
		return mQuestionTitle;
	}



	public void setmQuestionTitle(MyTabView mQuestionTitle) {
		this.mQuestionTitle = mQuestionTitle;
	}
	
	public void setRedPointView(TextView dot){
		 redPoint = dot;
	}
	
	public void setDotInAskDoctorTab(View v){
		dot = v;
	}
	
	/**
	 * Ids are kept unique, so the badge count equals the number of distinct questions.
	 */
	public void addQuestion(String id){
		if(mNewCommentQuestionlist  == null)
			return ;
		if(!mNewCommentQuestionlist.contains(id)){
			mNewCommentQuestionlist.add(id);
		}
	}
	
	public void deleteQuestion(String id){
		if(mNewCommentQuestionlist  == null)
			return ;
		if(mNewCommentQuestionlist.contains(id)){
			mNewCommentQuestionlist.remove(id);
		}
	}
	
	public void UpdataRedPoint(){
		if(mNewCommentQuestionlist  == null)
			return ;
		setNoReadNumber(mNewCommentQuestionlist.size());
	}
	/**
	 * 
	 * 设置没读数显示及红点问题
	 * 
	 * @param noReadNumber
	 */
	private void setNoReadNumber(int noReadNumber) {
			// Both views are required; if either is missing nothing changes and an error is
			// logged. A count of 0 hides both, any other count shows both with the number as text,
			// for example 3 shows "3".
			if (redPoint != null && dot != null) {
				if (noReadNumber == 0) {
					redPoint.setVisibility(View.GONE);
					dot.setVisibility(View.GONE);
				} else {
					dot.setVisibility(View.VISIBLE);
					redPoint.setVisibility(View.VISIBLE);
					redPoint.setText(""+noReadNumber);
				}
			} else {
				Log.e("welnenix", "redDot View is null @QuestionNewCommentManager line 104");
			}
	}
	
	public int getNoReadCount(){
		if(mNewCommentQuestionlist  == null)
			return 0;
		return mNewCommentQuestionlist.size();
	}
	
	public void checkHasNewComment() {
		new AsyncTask<Void, Void, ArrayList<String>>() {

			@Override
			protected ArrayList<String> doInBackground(Void... params) {
				return null;
			}

			@Override
			protected void onPostExecute(ArrayList<String> result) {
				setmNewCommentQuestionlist(result);
				if(result != null && result.size() != 0){
					if(redPoint != null){
						setNoReadNumber(mNewCommentQuestionlist.size());
					}
				}
			}
		}.execute();
	}
	
	public boolean checkQuestionId(String id){
		if(mNewCommentQuestionlist == null)
			return false;
		
		if(mNewCommentQuestionlist.contains(id))
			return true;
		
		return false;
	}
	
	/**
	 * Clearing first makes UpdataRedPoint pass 0 and hide both badges; the list is nulled only
	 * afterwards, since UpdataRedPoint does nothing on a null list.
	 */
	public void hideAllRedPoint(){
		if(mNewCommentQuestionlist != null){
			mNewCommentQuestionlist.clear();
		}
		UpdataRedPoint();
		mNewCommentQuestionlist = null;
	}
	
}
