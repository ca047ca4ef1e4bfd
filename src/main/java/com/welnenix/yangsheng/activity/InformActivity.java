/*
 * Lets the user write a complaint about a question's author and send it to the server. The
 * question is handed in through the static setQuestionItem before the screen opens. Tapping the
 * save button checks the text and posts it on a background task with the question's username and
 * id. The result code picks the toast: success clears the text and closes the screen, an
 * already-filed complaint shows its own message, and any other outcome becomes an error text.
 */
package com.welnenix.yangsheng.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.welnenix.yangsheng.service.WebResService;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.QuestionItem;
import com.welnenix.yangsheng.util.ToastUtil;
import com.welnenix.yangsheng.v2.R;

import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;

public class InformActivity extends Base2Activity implements View.OnClickListener {
	private EditText mContentEdit = null;
	
	private static final int COMPLAINT_OK = 0;
	private static final int COMPLAINT_FAILD =1;
	/**
	 * Static, so it holds whatever item was set last and is shared by every instance.
	 */
	private static QuestionItem  mQuestionItem;
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case COMPLAINT_OK:
			
				ToastUtil.showMessage(mContext, R.string.suggestion_ok);
				mContentEdit.setText(null);
				finish();
				break;
			case COMPLAINT_FAILD:
				ToastUtil.showMessage(mContext, R.string.check_network);
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.activity_inform);
		initView();
	}
	@Override
	public void onResume()
	{
		super.onResume();
    }
    private void initView() {
    	setCaption(R.string.inform);
    	mContentEdit = (EditText) findViewById2(R.id.inform_body);	
    	setSaveButtonClickListener(this);
		setSaveButtonText(R.string.suggestion_send);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_save:
			String contentString = mContentEdit.getText().toString();
			// Only an exactly empty string is rejected; whitespace-only text is still sent.
			if (contentString.equals("")) {
				String tiptsString = mContext.getResources().getString(
						R.string.content_hint);
				Toast.makeText(mContext, tiptsString, Toast.LENGTH_SHORT)
						.show();
			} else {
				addDoctorInformComplaint();
			}
			break;
		default:
			break;
		}
	}

	
	public static void setQuestionItem(QuestionItem item)
	{
		mQuestionItem  = item;
	}
	
	private void uploadQuestionComment()
	{
	}
	/**
	 * Maps the server result to 0 for success and -4 for a complaint already filed. Any other
	 * code, an unknown host or an encoding failure all become -102.
	 */
	private void addDoctorInformComplaint()
	{
		new AsyncTask<Void, Void, Integer>()
		{
			@Override
			protected Integer doInBackground(Void...params)
			{
				try
				{
					int result = WebResService.addDoctorComplaint(mContentEdit.getText().toString(), mQuestionItem.getUsername(), mQuestionItem.getId());
					if(result==0)
					{
						return  0;
					}
					else if(result==-4)
					{
						return -4;
					}
				}
				catch(UnknownHostException e)
				{
					e.printStackTrace();
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
				
				return -102;
			}

			@Override
			protected void onPostExecute(Integer result)
			{
				if (result == 0) {
					uploadQuestionComment();
					ToastUtil.showMessage(mContext, R.string.suggestion_ok);
					mContentEdit.setText(null);
					finish();
				} else if (result == -4) {
					ToastUtil.showMessage(mContext, R.string.inform_yet);
				}
				else
				{
					// Example: an unknown-host failure arrives here as -102 and is turned into a
					// readable message.
					String errorMsg = WebService.getErrorString(mContext, result);
					ToastUtil.showMessage(mContext, errorMsg);
			 	}
				
			}
		}.execute();
	}
}
