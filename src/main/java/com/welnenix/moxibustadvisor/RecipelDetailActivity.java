/*
 * Shows one moxibustion recipe as a list with one row per day, pairing each day's joined acupoint
 * text with a "done" checkbox. The recipe name comes from the launching intent and is used both to
 * load the per-day acupoints and to read and write the done flags through IDayAttr. Checkbox
 * changes go straight into yijiuArray, which is saved when the activity is destroyed. The start
 * button records the recipe as the current one in shared preferences and returns RESULT_OK.
 */
package com.welnenix.moxibustadvisor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.welnenix.moxa.ActionBarActivity;
import com.welnenix.moxa.R;
import com.jx.recipels.DetailItem;
import com.jx.recipels.RecipelAdapter;

import java.util.ArrayList;

public class RecipelDetailActivity extends ActionBarActivity {
	private ListView listView;
	private RecipelDetailItemAdapter mDetailAdpter;
	
	private RecipelAdapter mRecipelAdapter;
	
	/**
	 * One joined acupoint string per day; its size sets the row count, so yijiuArray must hold at
	 * least as many entries.
	 */
	private ArrayList<String> recipelXueWeiArray;
	/**
	 * Done flags indexed by day position, shared by the adapter's rows and written back in
	 * onDestroy.
	 */
	private ArrayList<Boolean> yijiuArray;
	
	private Activity mActivity;
	private Context mContext;
	
	/**
	 * Format string for the day label, filled with the 1-based row position.
	 */
	private String mIdaysStr;
	
	private String mRecipelName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		mContext = this;
		setContentView(R.layout.activity_recipel_detail);
		setTitle(R.string.moxa_recipel_detail);
		initView();
	}
	
	void initView() {
		mRecipelName = getIntent().getStringExtra("com.moxa.recipel");
		mRecipelAdapter = new RecipelAdapter(this);
		ArrayList<DetailItem> items = mRecipelAdapter.getAllRecInRecipels(mRecipelName);
		// Each day's acupoints are joined into one string using four spaces as the separator.
		recipelXueWeiArray = mRecipelAdapter.resolveinArray(items, "    ");
		
		yijiuArray = IDayAttr.readIDay(this, mRecipelName);
		
		listView = (ListView) this.findViewById(R.id.listview);
		mDetailAdpter = new RecipelDetailItemAdapter();
		listView.setAdapter(mDetailAdpter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}
		});
		Button btn = (Button) this.findViewById(R.id.start_jiuliao_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit() writes synchronously, so the stored name is in place before the result
				// is returned and the activity finishes.
				SharedPreferences prefs = mContext.getSharedPreferences(
						"curr_recipel_name", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("name", mRecipelName);
				editor.commit();

				setResult(RESULT_OK);
				finish();
			}
		});
		mIdaysStr = getResources().getString(R.string.moxa_idays);
		
	}

	@Override
	protected void onDestroy() {
		// Persisting here means every checkbox change made while the screen was open is saved
		// under the same recipe name it was read with.
		IDayAttr.writeIDay(this, mRecipelName, yijiuArray);
		super.onDestroy();
	}

	class RecipelDetailItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return recipelXueWeiArray.size();
		}

		@Override
		public Object getItem(int position) {
			return recipelXueWeiArray.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so the checkbox listener is attached once and finds its row
			// through the position stored in the checkbox tag.
			cellHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.recipel_detail_item, null);
				holder = new cellHolder();
				holder.iday = (TextView) convertView
						.findViewById(R.id.tview_iday);
				holder.xuewei = (TextView) convertView
						.findViewById(R.id.tview_xueweigroup);
				holder.yijiuBox = (CheckBox) convertView
						.findViewById(R.id.cb_yijiu);
				holder.yijiuBox.setTag(position);
				holder.yijiuBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The index comes from the tag rather than a captured variable, so a
						// recycled row updates the day it currently shows.
						yijiuArray.set(Integer.parseInt(buttonView.getTag().toString()), isChecked);
					}
					
				});
				convertView.setTag(holder);
			} else {
				holder = (cellHolder) convertView.getTag();
				// The tag must be updated before setChecked below; setChecked can fire the
				// listener, which would otherwise write the new state into the previously shown
				// day.
				holder.yijiuBox.setTag(position);
			}

			// Position 0 is labelled as day 1, position 1 as day 2, and so on.
			holder.iday.setText(String.format(mIdaysStr, position + 1));
			holder.xuewei.setText(recipelXueWeiArray.get(position));
			// When setChecked changes the state it fires the listener, which writes this same
			// value back for this position, leaving the array unchanged.
			if (yijiuArray.get(position)) {
				holder.yijiuBox.setChecked(true);
			} else {
				holder.yijiuBox.setChecked(false);
			}

			return convertView;
		}

		class cellHolder {
			TextView iday;
			TextView xuewei;
			CheckBox yijiuBox;
		}
	}

}
