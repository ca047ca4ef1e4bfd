/*
 * Shows one question's title and content and lets the user mark it solved or unsolved through a
 * QuestionPresenter. The question comes from a QuestionBean extra, or else is built from a
 * search-result item extra. initData must run before initView, because initView reads questionBean
 * and isDoctor. Once the views are bound and the question has an id, the screen asks for its
 * current status and records a read. The presenter's callbacks then set the radio buttons and show
 * the extra-help panel only for unsolved questions.
 */
package com.welnenix.yangsheng.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bean.QuestionBean;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.SuggestionActivity;
import com.welnenix.yangsheng.model.Question;
import com.welnenix.yangsheng.model.QuestionSearchResult;
import com.welnenix.yangsheng.model.QuestionStatus;
import com.welnenix.yangsheng.model.ResponseResult;
import com.welnenix.yangsheng.presenter.QuestionPresenter;
import com.welnenix.yangsheng.server.QuestionApi;
import com.welnenix.yangsheng.ui.iview.QuestionView;
import com.utils.android.util.NoDoubleClickUtils;

public class QuestionDetailActivity extends BaseMvpActivity<QuestionPresenter> implements QuestionView  {
	/**
	 * Stays null when neither extra is present or both fail to cast; the title and content are
	 * then left as the layout defines them.
	 */
	private QuestionBean questionBean = null;
	private RadioGroup mRadioGroup;
	private TextView question_title_tv,contentTV;
	private RadioButton solve_rBtn,unsolve_rBtn;
	private LinearLayout askDoctor,feedback,questionHelpMoreLayout;
	/**
	 * Doctors do not see the ask-doctor entry.
	 */
	private boolean isDoctor = false;
	private QuestionSearchResult.Data.QItem qItem = null;
	@Override
	protected QuestionPresenter createPresenter() {
		return new QuestionPresenter(this, QuestionApi.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.activity_question_detail);
		initData();
		initView();
	}

	private void initData(){
		Intent intent = getIntent();
		if(intent != null && intent.hasExtra("QUESTION_ITEM_TAG")){
			// A wrong type in the extra throws ClassCastException here; it is logged and the bean
			// stays null.
			try {
				this.questionBean = (QuestionBean) intent.getSerializableExtra("QUESTION_ITEM_TAG");
			} catch (Exception e){
				e.printStackTrace();
			}
		}

		if(intent != null && intent.hasExtra("QUESTION_SEARCH_ITEM_TAG")){
			try {
				this.qItem = (QuestionSearchResult.Data.QItem) intent.getSerializableExtra("QUESTION_SEARCH_ITEM_TAG");
			} catch (Exception e){
				e.printStackTrace();
			}

			// A QuestionBean extra takes precedence; the search item is only copied into a new
			// bean when none was given.
			if(this.qItem != null && this.questionBean == null){
				this.questionBean = new QuestionBean();
				this.questionBean.id = this.qItem.getId();
				this.questionBean.title = this.qItem.getTitle();
				this.questionBean.content = this.qItem.getContent();
				this.questionBean.linkUrl = this.qItem.getLink_url();
				this.questionBean.createTime = this.qItem.getUtime();
			}
		}
		// Requires MyApp.sUserInfo to be set before this screen opens.
		this.isDoctor = MyApp.sUserInfo.isDoctor();
	}

	private void initView(){
		question_title_tv = (TextView) findViewById2(R.id.question_title_tv);
		contentTV = (TextView) findViewById2(R.id.question_content_tv);
		solve_rBtn = (RadioButton) findViewById2(R.id.solve_rbtn);
		unsolve_rBtn = (RadioButton) findViewById2(R.id.unsolve_rbtn);
		mRadioGroup = (RadioGroup) findViewById2(R.id.solve_radiogroup);
		askDoctor = (LinearLayout) findViewById2(R.id.ask_doctor_layout);
		feedback = (LinearLayout) findViewById2(R.id.feedback_layout);
		questionHelpMoreLayout = (LinearLayout) findViewById2(R.id.question_help_more_layout);

		// The help panel stays hidden until a status response or a successful update reports the
		// question as unsolved.
		questionHelpMoreLayout.setVisibility(View.GONE);

		if(isDoctor){
			askDoctor.setVisibility(View.GONE);
		}else {
			askDoctor.setVisibility(View.VISIBLE);
		}

		if(this.questionBean != null){
			setCaption(questionBean.title);
			question_title_tv.setText(this.questionBean.title);
			String contentStr = this.questionBean.content;
			if(!TextUtils.isEmpty(contentStr)){
				// Turns HTML line breaks into newlines, e.g. "a<br>b" shows as two lines; empty
				// content leaves the text view untouched.
				contentStr = contentStr.replaceAll("<br>", "\n");
				contentTV.setText(contentStr);
			}
		}

		// Both requests need an id, so a bean without one shows its text but no solved or unsolved
		// state.
		if(questionBean != null && !TextUtils.isEmpty(questionBean.id) ){
			mvpPresenter.getQuestionStatus(MyApp.token,questionBean.id);
			mvpPresenter.clickedForRead(MyApp.token,questionBean.id);
		}

		solve_rBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// Ignores rapid repeat taps so only one status update is sent.
				if (NoDoubleClickUtils.isDoubleClick()) {
					return;
				}
				// "1" means solved and "2" means unsolved, the same codes getQuestionStatusSuccess
				// reads back.
				mvpPresenter.setQuestionStatus(MyApp.token,questionBean.id,"1");
			}
		});
		unsolve_rBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				if (NoDoubleClickUtils.isDoubleClick()) {
					return;
				}
				mvpPresenter.setQuestionStatus(MyApp.token,questionBean.id,"2");
			}
		});

		askDoctor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent askDoctor = new Intent(QuestionDetailActivity.this,AskDoctorActivity.class);
				// These flags reuse an existing instance of the target screen instead of stacking
				// a new one.
				askDoctor.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(askDoctor);
			}
		});

		feedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent clickedIntent = new Intent(QuestionDetailActivity.this,SuggestionActivity.class);
				clickedIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				clickedIntent.putExtra("type","suggestion");
				startActivity(clickedIntent);
			}
		});
	}

	@Override
	public void setQuestionStatusSuccess(ResponseResult responseResult) {
		// Only an error code of 0 counts as success; otherwise the panel keeps its state.
		if(responseResult == null || responseResult.getError() != 0){
			return;
		}else{
			// The clicked radio button is already checked by the time the response arrives, so its
			// state decides the panel.
			if(solve_rBtn.isChecked()){
				questionHelpMoreLayout.setVisibility(View.GONE);
			}else{
				//unsolved
				questionHelpMoreLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void getQuestionListSuccess(Question question) {

	}

	@Override
	public void getQuestionFailure(String err) {

	}

	@Override
	public void getQuestionStatusSuccess(QuestionStatus questionStatus) {
		if(questionStatus != null){
			// "0" clears both buttons; any other value leaves the views unchanged.
			switch (questionStatus.getData()){
				case "1":
					questionHelpMoreLayout.setVisibility(View.GONE);
					solve_rBtn.setChecked(true);
					unsolve_rBtn.setChecked(false);
					break;
				case "2":
					questionHelpMoreLayout.setVisibility(View.VISIBLE);
					solve_rBtn.setChecked(false);
					unsolve_rBtn.setChecked(true);
					break;
				case "0":
					questionHelpMoreLayout.setVisibility(View.GONE);
					solve_rBtn.setChecked(false);
					unsolve_rBtn.setChecked(false);
					break;
			}
		}
	}

	@Override
	public void clickedForReadSuccess(ResponseResult responseResult) {

	}

	@Override
	public void clickedForReadFailure(String err) {

	}


}
