/*
 * Shows the model-choice layout under a localised title.
 */
package com.welnenix.ble.ui;

import android.os.Bundle;

import com.welnenix.moxa.ActionBarActivity;
import com.welnenix.moxa.R;

public class ChooseModelActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moxa_activity_choose_model);
		setTitle(getString(R.string.choose_type));
	}
}
