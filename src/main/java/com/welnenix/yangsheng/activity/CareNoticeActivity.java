/*
 * Lists the user's care reminders. LoadCareData fetches them from WebService.getCareObjectList,
 * turns each JSON entry into a map of strings, and hands the list to CareNoticeAdapter together
 * with the empty-state layout. The list loads on create and again on every restart, so coming back
 * from the add or detail screens shows fresh data. Tapping a row passes that row's fields to
 * CareDetailsActivity, and the header button opens AddCareActivity.
 */
package com.welnenix.yangsheng.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.MyWaitDialog;
import com.utils.MyLog;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关怀提醒
 * 
 */
public class CareNoticeActivity extends Base2Activity implements
		View.OnClickListener {

	private CareNoticeAdapter adapter;
	private ListView lv;
	/**
	 * Shared by the load task and the row click handler; each load replaces it, and rows are
	 * looked up by list position.
	 */
	private List<Map<String, String>> careData;
	private MyWaitDialog mWaitDialog;
	private LinearLayout noCareNotice;
	private TextView addCare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.activity_care_notice);

		initUI();
		
		startTask();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads whenever the screen comes back from being stopped.
		startTask();
	}

	private void initUI() {
		setCaption(R.string.care_notice_title);

		lv = (ListView) findViewById2(R.id.lv_notice_list);
		lv.setOnItemClickListener(this);
		addCare = (TextView) findViewById2(R.id.referBtn);
		addCare.setVisibility(View.VISIBLE);
		addCare.setText(getString(R.string.care_notice_add));
		addCare.setTextColor(getResources().getColor(R.color.color_text_add_care));
		addCare.setOnClickListener(this);
		noCareNotice = (LinearLayout) findViewById2(R.id.layout_no_care_notice);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Map<String,String> data = careData.get(position);
		Intent mIntent = new Intent(this, CareDetailsActivity.class);
		mIntent.putExtra("id", data.get("id"));
		mIntent.putExtra("name", data.get("name"));
		mIntent.putExtra("mobile", data.get("mobile"));
		mIntent.putExtra("machine", data.get("machine"));
		mIntent.putExtra("content", data.get("content"));
		startActivity(mIntent);
	}

	private void startTask() {
		new LoadCareData().execute();
	}

	class LoadCareData extends AsyncTask<Void, Void, List<Map<String, String>>> {

		private boolean loadFailed = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Built once and reused by every later load; it cannot be cancelled, so it stays up
			// until onPostExecute.
			if (mWaitDialog == null) {
				mWaitDialog = new MyWaitDialog(mContext, 0,
						R.string.wait_processing);
				mWaitDialog.setCancelable(false);
				mWaitDialog.setCanceledOnTouchOutside(false);
			}
			mWaitDialog.show();
		}

		@Override
		protected List<Map<String, String>> doInBackground(Void... params) {
			// A fresh list is filled on each load instead of appending to the previous one.
			careData = new ArrayList<Map<String, String>>();
			try {
				String list = WebService.getCareObjectList();
				MyLog.logi("TAG", "list:" + list);
				JSONObject object = new JSONObject(list);
				// An "error" other than "0" returns the empty list without setting loadFailed, so
				// no failure toast is shown.
				if (object.getString("error").equals("0")) {
					JSONArray array = object.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						JSONObject obj = array.getJSONObject(i);
						// getString throws JSONException when a key is missing, so one incomplete
						// entry fails the whole load; "create_time" is stored under "createTime".
						map.put("id", obj.getString("id"));
						map.put("name", obj.getString("name"));
						map.put("mobile", obj.getString("mobile"));
						map.put("machine", obj.getString("machine"));
						map.put("content", obj.getString("content"));
						map.put("createTime", obj.getString("create_time"));
						map.put("title", obj.getString("title"));
						careData.add(map);
					}

				}

			} catch (UnknownHostException e) {
				e.printStackTrace();
				loadFailed = true;
				careData.clear();
			} catch (JSONException e) {
				e.printStackTrace();
				loadFailed = true;
				careData.clear();
			}
			
			return careData;
		}

		@Override
		protected void onPostExecute(List<Map<String, String>> result) {
			super.onPostExecute(result);
			mWaitDialog.dismiss();
			careData = result;
			// A new adapter is made for every load, and it is given noCareNotice along with the
			// rows.
			adapter = new CareNoticeAdapter(result, CareNoticeActivity.this, noCareNotice);
			lv.setAdapter(adapter);
			if (loadFailed) {
				Toast.makeText(CareNoticeActivity.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.referBtn) {// 添加关怀
			startActivity(new Intent(this, AddCareActivity.class));
		}
	}
}
