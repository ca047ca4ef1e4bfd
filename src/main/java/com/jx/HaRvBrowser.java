/*
 * Shows the recently viewed entries from the app's data factory in a grid, with a placeholder when
 * there are none. Tapping an entry opens HaItemContent with that entry's index and name. The edit
 * button asks for confirmation and then clears the recent list through the data factory. A
 * data-set observer on the adapter switches between grid and placeholder each time the adapter is
 * notified, which happens on every resume and after clearing.
 */
package com.jx;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;

public class HaRvBrowser extends Activity implements AdapterView.OnItemClickListener {
	private HaDataFactory mDataF = null;
	private GridView mDirLstLv = null;
	private HaRvAdapter mDirAdapter = null;
	private Button mEidtBtn = null;
	private int mEditMode = 0;
	private ArrayList<HaDataFactory.RecentViewClass> mRecentLst = null;

	private void init() {
		mDirLstLv = (GridView) findViewById(R.id.list_rvbrowser_lv);
		Button returnBtn = (Button) findViewById(R.id.btn_return);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView textView = (TextView) findViewById(R.id.title_text);
		textView.setText(getResources().getString(
				R.string.recent_tag));
		mEidtBtn = (Button) findViewById(R.id.recent_edit_btn);
		mEidtBtn.setOnClickListener(new EditListenerClass());
		if (mDataF != null) {
			mRecentLst = mDataF.externGetRecentLst();
		}
		// The grid is passed as the adapter's parent, so clicks forwarded from the row buttons
		// arrive with parent equal to mDirLstLv and pass the check in onItemClick.
		mDirAdapter = new HaRvAdapter(this, mRecentLst, R.layout.diritem,
				mDirLstLv);
		mDirAdapter.setOnItemClickListener(this);
		mDirLstLv.setAdapter(mDirAdapter);
		// Registered after setAdapter, so the first switch between placeholder and grid happens on
		// the notify in onResume, which runs after onCreate.
		mDirAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				super.onChanged();
				// An empty adapter hides the grid and shows the no-records view instead.
				if (mDirAdapter.getCount() > 0) {
					findViewById(R.id.noRecentRecords).setVisibility(View.GONE);
					mDirLstLv.setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.noRecentRecords).setVisibility(
							View.VISIBLE);
					mDirLstLv.setVisibility(View.GONE);
				}
			}
		});
		// Taps the grid delivers itself go to the same handler as the forwarded button clicks.
		mDirLstLv.setOnItemClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why these calls come
		// first.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.rvbrowser);
		// Fetched before init, which reads the recent list from it.
		mDataF = ((HaApp) this.getApplication()).getDataFactory(
				HaRvBrowser.this, true);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		init();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the rows on return from an item screen and drives the observer's choice
		// between grid and placeholder.
		mDirAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only taps from this grid are handled.
		if (parent == mDirLstLv) {
			mDirAdapter.setSelection(position);
			// Reads from mRecentLst, the same list object handed to the adapter, so positions line
			// up.
			int contentIndex = mRecentLst.get(position).contentIndex;
			String contentName = mRecentLst.get(position).nameStr;

			Intent intent = new Intent(HaRvBrowser.this, HaItemContent.class);
			intent.putExtra("com.jx.healthaadvisor.contentIndex", contentIndex);
			intent.putExtra("com.jx.healthaadvisor.contentName", contentName);
			startActivity(intent);
			// Custom enter and exit animations replace the default transition.
			overridePendingTransition(R.anim.a2, R.anim.a1);
		}
	}

	class EditListenerClass implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			AlertDialog.Builder alert = new AlertDialog.Builder(HaRvBrowser.this);
			alert.setTitle(R.string.clean_hint);
			alert.setMessage(R.string.sure_clean);

			// The positive button is labelled cancel and only closes the dialog; the clearing
			// action is on the negative button.
			alert.setPositiveButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
						}
					});
			alert.setNegativeButton(R.string.clean_up,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
							if (mDataF != null) {
								// After the factory clears its recent entries, notifying the
								// adapter reruns the observer so it can switch to the placeholder.
								mDataF.externClearRecent();
								mDirAdapter.notifyDataSetChanged();
							}
						}
					});
			alert.create().show();
		}
	}
}
