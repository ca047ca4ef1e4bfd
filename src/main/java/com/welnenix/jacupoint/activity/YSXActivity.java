/*
 * Builds a screen of YSXFrame rows, one for each string in R.array.ysx_key, each paired with the
 * sign_yx drawable at the same index. Tapping a row opens XueWeiActivity for that row's name with
 * a zoom transition, and the return button finishes the screen.
 */
package com.welnenix.jacupoint.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welnenix.jacupoint.R;
import com.welnenix.jacupoint.utils.YSXFrame;

public class YSXActivity extends Activity {
	/**
	 * Holds ten images indexed by key position, so ysx_key must have at most ten entries.
	 */
	private int[] drawables = { R.drawable.sign_yx_01, R.drawable.sign_yx_02, R.drawable.sign_yx_03,
			R.drawable.sign_yx_04, R.drawable.sign_yx_05, R.drawable.sign_yx_06, R.drawable.sign_yx_07,
			R.drawable.sign_yx_08, R.drawable.sign_yx_09, R.drawable.sign_yx_10 };
	

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, after which window features can no longer be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ysx);
        
        Button returnButton = (Button) findViewById(R.id.id_btn_return);
        returnButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				YSXActivity.this.finish();
			}
		});
        
        LinearLayout llayout = (LinearLayout) findViewById(R.id.id_llayout_ysx);
        String[] keys = this.getResources().getStringArray(R.array.ysx_key);
        for (int i = 0; i < keys.length; i++) {
			YSXFrame ysxFrame = new YSXFrame(this);
			ysxFrame.SetYSXInfo(drawables[i], keys[i]);
			ysxFrame.SetOnClickYSXListener(new YSXFrame.OnClickYSXListener() {
				
				@Override
				public void onYSXClick(CharSequence name) {
					Intent intent = new Intent();   
                    intent.setClass(YSXActivity.this,   
                    		XueWeiActivity.class);
                    // Passes the name under the package-name key, which is the key XueWeiActivity
                    // reads.
                    intent.putExtra(YSXActivity.this.getPackageName(), name);
                    startActivity(intent);
                    // Replaces the default animation for this start with the zoom-in and zoom-out
                    // pair.
                    overridePendingTransition(R.anim.zzzoomin,   
                            R.anim.zzzoomout);  
				}
			});
			llayout.addView(ysxFrame);
		}
        
    }

}
