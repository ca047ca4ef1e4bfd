/*
 * Entry screen for the music feature: tapping the IV_load image opens MusicActivity and tapping
 * go_back closes this screen. Both views use the activity itself as their click listener, and
 * onClick picks the action by view id.
 */
package com.welnenix.yangsheng.wxmusic.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.welnenix.yangsheng.v2.R;

public class MainActivity extends Activity implements View.OnClickListener {

	ImageView imageView;
	ImageView but;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		imageView = (ImageView) this.findViewById(R.id.IV_load);
		imageView.setOnClickListener(this);
		but = (ImageView)findViewById(R.id.go_back);
		but.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		int id = v.getId();
		// Clicks from any other view fall through and do nothing.
		if (id == R.id.IV_load) {
			intent = new Intent(this, MusicActivity.class);
			startActivity(intent);
		} else if (id == R.id.go_back) {
			finish();
		}

	}

}
