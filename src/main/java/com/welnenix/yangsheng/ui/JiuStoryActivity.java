/*
 * Shows a static story page under a common title and reports each resume and pause to
 * JDFStatService.
 */
package com.welnenix.yangsheng.ui;

import android.os.Bundle;

import com.welnenix.yangsheng.R;
import com.utils.JDFStatService;

public class JiuStoryActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initializeContentView(R.layout.activity_jiu_story);
		setCommonTitle(R.string.jiu_story);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call below, so each visible period of this screen is reported as
		// a start and an end.
		JDFStatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JDFStatService.onPause(this);
	}
}
