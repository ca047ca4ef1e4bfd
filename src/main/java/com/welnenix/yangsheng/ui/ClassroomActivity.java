/*
 * Shows the static classroom layout under a fixed title and reports each resume and pause to
 * JDFStatService, so statistics cover the time the page is visible.
 */
package com.welnenix.yangsheng.ui;

import android.os.Bundle;

import com.welnenix.yangsheng.R;
import com.utils.JDFStatService;

public class ClassroomActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initializeContentView(R.layout.activity_classroom);
		setCommonTitle(R.string.dajiangtang);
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
}
