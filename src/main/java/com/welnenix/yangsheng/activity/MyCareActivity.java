/*
 * Lists the user's care entries fetched from WebService, with an empty-state layout that
 * MyCareAdapter receives. The loadCareData task runs on creation and on each restart, replacing
 * careData and building a fresh adapter. A long press stores the row in index and opens a menu
 * dialog. That menu's list also reports to this activity's onItemClick, which tells list rows from
 * menu rows by the clicked view's id, so the menu branch depends on index and dialog being set by
 * onItemLongClick first. Both add buttons open AddCareActivity for a result.
 */
package com.welnenix.yangsheng.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.welnenix.yangsheng.adapter.MyCareAdapter;
import com.welnenix.yangsheng.dialog.ScreenInfo;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.MyCareHelper;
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
 * 我的关怀
 */
public class MyCareActivity extends Base2Activity implements
		View.OnClickListener, AdapterView.OnItemLongClickListener {

	private LinearLayout layoutNoneCare; // 没有号码时显示的
	private Button addCareAtNone; // 没有好友添加好友按钮
	private List<Map<String, String>> careData; // 关怀数据列表
	private ListView careList;
	private MyCareAdapter adapter;
	private Button addAnotherCare; // 直接添加按钮
	private Dialog dialog;
	private static final int REQUESTCODE = 0;
	/**
	 * Row chosen by the last long press. It stays -1 until then, and the menu branch of
	 * onItemClick reads careData at this index rather than at the menu position.
	 */
	private int index = -1; // 长按删除删除第几个
	private MyWaitDialog mWaitDialog;
	
	/**
	 * Positions in the long-press menu, whose rows come from R.array.care_dialog in order: row 0
	 * sends the care again and row 1 deletes it.
	 */
	private final int SENDAGAIN = 0;
	private final int DELETE = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.activity_mycare);
		initUI();
		new loadCareData().execute();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloading here refreshes the list when the activity comes back from being stopped, so
		// entries changed on other screens show up.
		new loadCareData().execute();
	}

	private void initUI(){
		setCaption(R.string.mycare);
		
		layoutNoneCare = (LinearLayout) findViewById2(R.id.layout_addcare_mycare);
		addCareAtNone = (Button) findViewById2(R.id.btn_addcare_mycare); // 添加号码按钮
		addCareAtNone.setOnClickListener(this);
		addAnotherCare = (Button) findViewById2(R.id.btn_add_anothercare_mycare); // 直接添加按钮
		addAnotherCare.setOnClickListener(this);
		careList = (ListView) findViewById2(R.id.lv_showcare_mycare); // 好友展示列表
		careList.setOnItemClickListener(this);
		careList.setOnItemLongClickListener(this);
	}
	
	class loadCareData extends AsyncTask<Void, Void, List<Map<String, String>>>{
		private boolean loadFailed = false;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The wait dialog is built once and reused by later loads. It cannot be cancelled, so
			// it stays until onPostExecute dismisses it.
			if(mWaitDialog==null){
				mWaitDialog = new MyWaitDialog(mContext,0,R.string.wait_processing);
				mWaitDialog.setCancelable(false);
				mWaitDialog.setCanceledOnTouchOutside(false);
			}
			mWaitDialog.show();
		}
		@Override
		protected List<Map<String, String>> doInBackground(Void... params) {
			// careData is replaced from the worker thread. On a JSON or host failure the list
			// parsed so far is still returned, so if the third item lacks a field, the first two
			// are shown together with the failure toast.
			careData = new ArrayList<Map<String,String>>();
			try {
				String list = WebService.getCareObjectList();
				MyLog.logi("TAG", "list:"+list);
				JSONObject jsonObject = new JSONObject(list);
				// Only an error value of "0" reads data. Any other value returns an empty list
				// without setting loadFailed, so no toast appears.
				if (jsonObject.getString("error").equals("0")) {
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						JSONObject object = jsonArray.getJSONObject(i);
						map.put("id", object.getString("id"));
						map.put("name", object.getString("name"));
						map.put("mobile", object.getString("mobile"));
						map.put("machine", object.getString("machine"));
						map.put("content", object.getString("content"));
						map.put("createTime", object.getString("create_time"));
						careData.add(map);
					}
				}
			} catch (UnknownHostException e) {
				e.printStackTrace();
				loadFailed = true;
			}catch (JSONException e) {
				e.printStackTrace();
				loadFailed = true;
			}
			return careData;
		}
		
		@Override
		protected void onPostExecute(List<Map<String, String>> result) {
			super.onPostExecute(result);
			mWaitDialog.dismiss();
			careData = result;
			// A new adapter is made on every load and is given the empty-state layout alongside
			// the rows.
			adapter = new MyCareAdapter(result, MyCareActivity.this, layoutNoneCare);
			careList.setAdapter(adapter);
			if (loadFailed) {
				Toast.makeText(MyCareActivity.this, "加载失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both the care list and the long-press menu list route here, and the clicked row's view
		// id picks the branch.
		switch (view.getId()) {
		case R.id.layout_item_show_care:
			Map<String, String> itemMap = careData.get(position);
			Intent intent = new Intent(MyCareActivity.this,CareDetailsActivity.class);
			intent.putExtra("id", itemMap.get("id"));
			intent.putExtra("name", itemMap.get("name"));
			intent.putExtra("mobile", itemMap.get("mobile"));
			intent.putExtra("machine", itemMap.get("machine"));
			intent.putExtra("content", itemMap.get("content"));
			startActivity(intent);
			break;
		case R.id.text_item_my_care:
			// Here position is the menu row, so the care entry comes from index, set by the long
			// press.
			Map<String, String> map2 = careData.get(index);
			MyCareHelper help = new MyCareHelper(MyCareActivity.this);
			if(position==SENDAGAIN){
				help.getsendCareTask(map2.get("name"), map2.get("mobile"), map2.get("machine"), map2.get("content"));
				adapter.notifyDataSetChanged();
			}else if(position==DELETE){
				help.deleteCare(map2.get("name"));
				// The entry is removed from the local list right after the helper call, so the row
				// disappears without waiting for a reload.
				careData.remove(index);
				adapter.notifyDataSetChanged();
			}
			dialog.dismiss();
			break;
		default:
			super.itemClick(position);
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_add_anothercare_mycare:
		case R.id.btn_addcare_mycare:
			Intent intent = new Intent(MyCareActivity.this, AddCareActivity.class);
			startActivityForResult(intent, REQUESTCODE);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		index = position;
		// A new menu dialog is built on each long press and kept in dialog so the menu branch of
		// onItemClick can dismiss it.
		dialog = new Dialog(this, R.style.AlertDialogStyle);
		dialog.setContentView(R.layout.layout_care_menu);
		dialog.setCanceledOnTouchOutside(false);//触摸对话框以外的地方不取消对话框
		dialog.show();
		ListView listView = (ListView) dialog.getWindow().findViewById(
				R.id.lv_care_menu);
		ScreenInfo info = new ScreenInfo(this);
		// The menu list is 60% of the screen width reported by ScreenInfo; a width of 1080 pixels
		// gives 648.
		listView.setLayoutParams(new FrameLayout.LayoutParams((int) (info.getWidth() * 0.6),
				FrameLayout.LayoutParams.WRAP_CONTENT));
		listView.setAdapter(new ArrayAdapter<String>(this,
				R.layout.item_care_dialog, getData()));
		listView.setOnItemClickListener(this);
		// Returning true consumes the long press, so no ordinary item click fires for the same
		// touch.
		return true;
	}
	
	private ArrayList<String> getData() {
		// Copies the menu labels into an ArrayList in array order, which is what fixes the
		// SENDAGAIN and DELETE positions.
		ArrayList<String> data = new ArrayList<String>();
		String[] datas = getResources().getStringArray(R.array.care_dialog);
		for (int x = 0; x < datas.length; x++) {
			data.add(datas[x]);
		}
		return data;
	}
}
