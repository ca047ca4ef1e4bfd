/*
 * Shows a static help screen from its layout under the register-user caption, and closes itself
 * when the return button is tapped; it holds no state.
 */
package com.welnenix.yangsheng.activity;

import android.os.Bundle;
import android.view.View;

import com.welnenix.yangsheng.v2.R;

public class HowGetJDFSerialActivity extends Base2Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.activity_howget_jdf_machine_serial);
		initView();
	}
	
	private void initView() {
		setCaption(R.string.register_user);
		View backBtn = findViewById2(R.id.howto_return_button);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
