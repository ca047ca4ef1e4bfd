/*
 * Shows the saved history of names as a grid of buttons built at runtime in a RelativeLayout;
 * tapping one opens XueWeiActivity with that button's text. onCreate measures the screen to fix
 * how many buttons fit per row. It reads the list once through PList.readHistory, sizes the grid
 * area and then calls loadHisRec, which needs mHisrecArray and mAcuSumPerLine already set. The
 * clear button asks for confirmation, wipes the stored history and closes the screen, so the grid
 * is never rebuilt in place.
 */
package com.welnenix.jacupoint.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.welnenix.jacupoint.R;
import com.welnenix.jacupoint.utils.PList;

import java.util.ArrayList;

public class HisRecActivity extends Activity implements OnClickListener {
	private ArrayList<String> mHisrecArray;
	RelativeLayout mRLayout;

	private DisplayMetrics mMetrics;
	private int mAcupointWid, mAcuSumPerLine;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hisrec_layout);

		mMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
		mAcupointWid = getResources().getDimensionPixelSize(
				R.dimen.xuewei_name_wid);
		// Integer division gives the column count; for example a 720-pixel-wide screen with a
		// 160-pixel name width fits 4 buttons per row.
		mAcuSumPerLine = mMetrics.widthPixels / mAcupointWid;
		
		Button btnReturn = (Button) findViewById(R.id.id_btn_return);
		btnReturn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mHisrecArray = PList.readHistory(this);

		mRLayout = (RelativeLayout) findViewById(R.id.id_rlayout_hisrec);
		ViewGroup.LayoutParams param = mRLayout.getLayoutParams();
		// Gives the grid the screen height minus the title and bottom bar heights taken from
		// dimension resources.
		param.height = (int) (mMetrics.heightPixels - getResources().getDimension(R.dimen.bottom_bar_hei)-getResources().getDimension(R.dimen.title_bar_hei));
		mRLayout.setLayoutParams(param);
		mRLayout.setBackgroundResource(R.drawable.tilebg1);
		loadHisRec(mRLayout);

		Button btnClear = (Button) findViewById(R.id.id_btn_clearall);
		btnClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With an empty history the button does nothing and no dialog appears.
				if (mHisrecArray.size() != 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(HisRecActivity.this);
					builder.setTitle(HisRecActivity.this.getResources().getString(R.string.kindly_hint));

					builder.setMessage(HisRecActivity.this.getResources().getString(R.string.doyouclearup));

					builder.setPositiveButton(HisRecActivity.this.getResources().getString(R.string.sure),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									PList.clearHistory(HisRecActivity.this);
									// Closing the activity right after clearing means no buttons
									// remain for entries that no longer exist.
									finish();
								}
							});
					builder.setNegativeButton(HisRecActivity.this.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});
					builder.create().show();
				}
			}
		});
	}

	private void loadHisRec(RelativeLayout rl) {
		int id = 0;
		Button btn;

		int hei = (int) getResources().getDimension(R.dimen.his_btn_hei);
		// Each button gets an equal share of the full width; with 720 pixels and 4 per row that is
		// 180 pixels each.
		int wid = mMetrics.widthPixels / mAcuSumPerLine;

		LayoutParams param;

		for (int i = 0; i < mHisrecArray.size(); i++) {
			// View ids start at 1 and equal position plus one, so the layout rules below can name
			// earlier buttons by arithmetic on id.
			id++;

			btn = new Button(this);
			btn.setBackgroundResource(R.drawable.btn_clear);
			btn.setId(id);
			btn.setGravity(Gravity.CENTER);
			btn.setText(mHisrecArray.get(i));
			btn.setTextColor(0xffffffff);
			btn.setTextSize(16);
			btn.setOnClickListener(this);

			param = new LayoutParams(wid, hei);
			
			if(i%mAcuSumPerLine==0){
				param.setMargins(1, 8, 1, 0);
				if(i==0){
					param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				}else{
					// A row-start button sits below the first button of the previous row: with 4
					// per row, position 4 has id 5 and anchors below id 1.
					param.addRule(RelativeLayout.BELOW, id-mAcuSumPerLine);
					param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				}	
			}else{
				param.setMargins(1, 0, 1, 0);
				// Every other button chains to the right of the previous one and shares its bottom
				// edge.
				param.addRule(RelativeLayout.RIGHT_OF, id-1);
				param.addRule(RelativeLayout.ALIGN_BOTTOM, id-1);
			}
			rl.addView(btn, param);
		}
		
		TextView tv=new TextView(this);
		LayoutParams tvParam=new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		tv.setText("  ");
		tv.setTextSize(36);
		// A blank large-text view placed below the last button adds empty space at the end of the
		// grid.
		tvParam.addRule(RelativeLayout.BELOW, id);
		rl.addView(tv, tvParam);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(this, XueWeiActivity.class);
		// The button text is passed with the package name as its key.
		intent.putExtra(this.getPackageName(), ((Button) v).getText());
		startActivity(intent);
		overridePendingTransition(R.anim.zzzoomin, R.anim.zzzoomout);
	}
}
