/*
 * Screen for adding a moxibustion user under the signed-in account: a typed name plus a relation
 * picked from preset options. Each relation option copies its view tag into the relation field,
 * which stays read-only unless the "other" option is picked. On submit, both fields are checked.
 * createMoxaUserTask then calls WebTreatService.addPatient off the main thread behind a wait
 * dialog and reports success or an error message in a toast.
 */
package com.welnenix.yangsheng.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.service.WebTreatService;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.LabelEditView;
import com.welnenix.yangsheng.view.MyWaitDialog;
import com.network.TopWebService;

public class AddMoxaUserActivity extends Base2Activity 
implements OnClickListener {
	private LabelEditView mNameLabelEditView = null;
	private LabelEditView mRelationLabelEditView = null;
	private String mName = null;
	private String mRelation = null;
	/**
	 * Set once a user has been added; it decides the result code handed back to the calling
	 * screen.
	 */
	private boolean mHasDatas = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.activity_add_moxauser);
		initView();
	}
	
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	private void initView() {
		setCaption(R.string.add_moxauser);
		mNameLabelEditView = (LabelEditView)findViewById2(R.id.edittext_name);
		mRelationLabelEditView = (LabelEditView)findViewById2(R.id.edittext_relation);
		// Read-only at first, so the relation can only come from an option until "other" unlocks
		// typing.
		mRelationLabelEditView.getEditText().setEnabled(false);
		findViewById2(R.id.submit_button).setOnClickListener(this);
		findViewById2(R.id.option_myself).setOnClickListener(this);
		findViewById2(R.id.option_laogong).setOnClickListener(this);
		findViewById2(R.id.option_laopo).setOnClickListener(this);
		findViewById2(R.id.option_erzi).setOnClickListener(this);
		findViewById2(R.id.option_nver).setOnClickListener(this);
		findViewById2(R.id.option_yeye).setOnClickListener(this);
		findViewById2(R.id.option_nainai).setOnClickListener(this);
		findViewById2(R.id.option_baba).setOnClickListener(this);
		findViewById2(R.id.option_mama).setOnClickListener(this);
		findViewById2(R.id.option_gege).setOnClickListener(this);
		findViewById2(R.id.option_jiejie).setOnClickListener(this);
		findViewById2(R.id.option_didi).setOnClickListener(this);
		findViewById2(R.id.option_meimei).setOnClickListener(this);
		findViewById2(R.id.option_shushu).setOnClickListener(this);
		findViewById2(R.id.option_gugu).setOnClickListener(this);
		findViewById2(R.id.option_other).setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.submit_button) {			
			mName = mNameLabelEditView.getEditText().getText().toString();
			mRelation = mRelationLabelEditView.getEditText().getText().toString();
			// Name is checked before relation, so when both are empty only the name field shakes.
			if (TextUtils.isEmpty(mName)) {
				shakeMessage(R.string.add_moxauser_input_name, mNameLabelEditView);
				return;
			}
			if (TextUtils.isEmpty(mRelation)) {
				shakeMessage(R.string.add_moxauser_input_relation, mRelationLabelEditView);
				return;
			}
			// A new task instance is created each time, since an AsyncTask can execute only once.
			new createMoxaUserTask().execute();
		} else if (id == R.id.option_myself
		|| id == R.id.option_laogong
		|| id == R.id.option_laopo
		|| id == R.id.option_erzi
		|| id == R.id.option_nver
		|| id == R.id.option_yeye
		|| id == R.id.option_nainai
		|| id == R.id.option_baba
		|| id == R.id.option_mama
		|| id == R.id.option_gege
		|| id == R.id.option_jiejie
		|| id == R.id.option_didi
		|| id == R.id.option_meimei
		|| id == R.id.option_shushu
		|| id == R.id.option_gugu) {
			// Locks the field again, so a preset relation chosen after "other" can't be edited by
			// hand; the tag holds that option's text.
			mRelationLabelEditView.getEditText().setEnabled(false);
			String relation = (String)v.getTag();
			mRelationLabelEditView.setText(relation);
		} else if (id == R.id.option_other) {
			// Unlocks the field so the user can type a relation; the tag text is only a starting
			// value.
			mRelationLabelEditView.getEditText().setEnabled(true);
			String relation = (String)v.getTag();
			mRelationLabelEditView.setText(relation);
		}
	}
	
	private class createMoxaUserTask extends AsyncTask<Void, Void, Integer> {
		private MyWaitDialog mWaitDialog = null;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The field starts null and onPreExecute runs once per new task, so the dialog is
			// built fresh for each submit.
			if (mWaitDialog == null) {
				mWaitDialog = new MyWaitDialog(mContext, 
						0, R.string.wait_processing); 
				// Back presses and outside touches can't dismiss the dialog, so it stays up until
				// onPostExecute.
				mWaitDialog.setCancelable(false);
				mWaitDialog.setCanceledOnTouchOutside(false);
			}
			mWaitDialog.show();
		}

		@Override
		protected Integer doInBackground(Void... voids) {
			int result = 0;
			
			try {
				// Uses the account name from MyApp.sUserInfo; no return value is read, so only an
				// exception counts as failure.
				WebTreatService.addPatient(MyApp.sUserInfo.mUsername, mName, mRelation); 
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception becomes code -102, which onPostExecute turns into text through
				// TopWebService.getErrorString.
				result = -102;
			}
			
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (mWaitDialog != null && mWaitDialog.isShowing()) {
				mWaitDialog.dismiss();
			}
			
			if (result == 0) {
				mHasDatas = true;
				// mHasDatas is true at this point, so the caller gets RESULT_OK; the screen stays
				// open for another entry.
				setResult(mHasDatas ? RESULT_OK : RESULT_CANCELED);
				String message = getResources().getString(R.string.add_moxauser_success);
				showToast(message);
			} else {
				String message = TopWebService.getErrorString(mContext, result);
				showToast(message);
			}
			super.onPostExecute(result);
		}
	};
}
