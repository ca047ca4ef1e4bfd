/*
 * Collects a report reason for a thread or post and sends it on a background thread, with the
 * thread and post ids taken from the launching intent. submitReport does the blocking call, and
 * its boolean result is posted to mHandler, which shows a toast. The screen closes only on
 * success; on failure it stays, keeping the typed reason for another try.
 */
package com.welnenix.yangsheng.jiuyou;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.activity.StatisticsActivity;
import com.welnenix.yangsheng.jiuyou.service.WebJyqService;
import com.welnenix.yangsheng.v2.R;
import com.utils.JDFStatService;

import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;

public class JyqReportActivity extends StatisticsActivity {
	private Button back;
	
	private TextView mSubmit;
	private TextView mContent;
	/**
	 * Read from the tid and pid intent extras, defaulting to 0 when absent.
	 */
	private int mTid;
	private int mPid;
	
	// 举报成功
	protected static final int SEND_OK = 0;
	
	// 举报失败
	protected static final int SEND_FAIL = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_jyq_report);
		
		Intent intent = getIntent();
		mTid = intent.getIntExtra("tid", 0);
		mPid = intent.getIntExtra("pid", 0);

		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		JDFStatService.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JDFStatService.onPause(this);
	}
	
	private void initView() {
		mSubmit = (TextView) findViewById(R.id.jyq_report_submit);
		mContent = (TextView) findViewById(R.id.jyq_report_input);
		
		mSubmit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only an empty field is refused; a reason made of spaces is sent as typed.
				if(TextUtils.isEmpty(mContent.getText().toString())){
					Toast.makeText(getApplicationContext(), R.string.report_reason, Toast.LENGTH_SHORT).show();
				}else{
					// Each tap with a reason starts a new worker, so repeated taps send repeated
					// reports.
					new Thread(){
						@Override
						public void run() {
							if(submitReport()){
								mHandler.sendEmptyMessage(SEND_OK);
							}else{
								mHandler.sendEmptyMessage(SEND_FAIL);
							}
						}
					}.start();
				}
			}
		});

		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				JyqReportActivity.this.finish();
			}
		});
	
	}
	
	/**
	 * Blocking network call; the two caught exceptions are printed and reported as failure.
	 */
	private boolean submitReport(){
		try {
			return WebJyqService.submitReport(mTid, mPid, MyApp.sUserInfo.mUsername, mContent.getText().toString());
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	Handler mHandler = new Handler(){
		// Runs on the main thread, where the toasts and finish must happen.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEND_OK:
				Toast.makeText(getBaseContext(), R.string.report_ok, Toast.LENGTH_SHORT).show();
				finish();
				break;
			case SEND_FAIL:
				Toast.makeText(getBaseContext(), R.string.report_failer, Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};
}
