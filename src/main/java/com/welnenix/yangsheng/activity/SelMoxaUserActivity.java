/*
 * Shows a paged, pull-to-refresh list of patient TreatItems fetched from WebTreatService for the
 * current username. Tapping a row broadcasts that row's patient id and relation, then closes the
 * screen. The manage button toggles a delete mode in which rows show checkboxes. Leaving that mode
 * runs a background task that deletes the checked patients on the server and then removes them
 * from the list. Loading runs in MoxaUserListServiceTask, which shares mCurrentPageNo, the list
 * and the loading overlay with the activity; only one load task is kept at a time, and a new
 * request cancels the old one. Adding a patient is handed to AddMoxaUserActivity, and an OK result
 * from it triggers a full reload.
 */
package com.welnenix.yangsheng.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.adapter.ArrayListAdapter;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.service.WebTreatService;
import com.welnenix.yangsheng.util.TreatItem;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.MyWaitDialog;

import java.net.UnknownHostException;
import java.util.ArrayList;

public class SelMoxaUserActivity extends Base2Activity implements View.OnClickListener {
	/**
	 * Action of the broadcast sent when a row is chosen; receivers get the extras "patientid" and
	 * "relation".
	 */
	private static final String BROADCAST_TREATITEM = "BROADCAST_TREATITEM";
	
	/**
	 * Request codes that let onActivityResult tell which started activity returned.
	 */
	private static final int REQUEST_ADD_MOXAUSER = 300;
	private static final int REQUEST_START_MOXA = 301;
	
	private PullToRefreshListView mMoxaUserPullRefreshListView = null;	
	private ListView mMoxaUserListView = null;	 
	
	private MoaxUserListAdapter mAdapter = null;
	/**
	 * Backing list shared by the adapter, item clicks, load-more appends and deletion; it stays
	 * null until a load delivers a non-null result.
	 */
	private ArrayList<TreatItem> mMoaxUserList = null;	
	private View mLoopLayout = null;
	private TextView mLoopHint = null;
	private AnimationDrawable mLoopAnimationDrawable = null;
	
	//当前页码
	private int mCurrentPageNo = -1;
	/**
	 * Number of selection slots preallocated in both flag lists; the delete task scans exactly
	 * this many indexes.
	 */
	private static final int MAXOPERSUM = 100;	
	private boolean mIsDelState = false;                        //是否处于可删除状态
	private Button mManageButton = null;
	
	private MoxaUserListServiceTask mMoxaUserListServiceTask = null;
	/**
	 * Check flags indexed by adapter position, where entry i true means row i is marked for
	 * deletion; they are prefilled so get(i) and set(i) work for the first 100 rows.
	 */
	private ArrayList<Boolean> mSeldelArray = new ArrayList<Boolean>(MAXOPERSUM);		//选择删除的集合
	private ArrayList<Boolean> mSelRadioArray = new ArrayList<Boolean>(MAXOPERSUM);		//选择单选的集合	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		setContentView2(R.layout.activity_sel_moxauser);	
		// The views must exist before refreshContent runs, since it touches the pull list and the
		// loading overlay.
		initView();
		initLoopView();
		
		refreshContent();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 创建列表等
	 */
	private void initView()
	{
		this.setCaption(R.string.pls_sel_moxauser);
		findViewById2(R.id.add_moxauser_button).setOnClickListener(this);
		
		mManageButton = (Button) findViewById2(R.id.manage_button);
		mManageButton.setOnClickListener(this);
		
		mMoxaUserPullRefreshListView = (PullToRefreshListView)findViewById2(R.id.moaxuser_listview);
		mMoxaUserListView = mMoxaUserPullRefreshListView.getRefreshableView();

		//处理listView事件
		mMoxaUserListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(!mIsDelState)
				{//非删除模式
					// Click positions run one ahead of adapter positions, so position 1 maps to
					// list index 0; in delete mode a tap does nothing here.
					TreatItem oTreatItem = mMoaxUserList.get(position-1);

					Intent oBroadcastIntent = new Intent(BROADCAST_TREATITEM);
					oBroadcastIntent.putExtra("patientid", oTreatItem.getmPatientid());
					oBroadcastIntent.putExtra("relation", oTreatItem.getmRelation());
					sendBroadcast(oBroadcastIntent);
					finish();
				}
			}
		});		
		
		mMoxaUserListView.setFocusable(true);
		mMoxaUserListView.requestFocus();
		mMoxaUserListView.requestFocusFromTouch();		
		
		mAdapter = new MoaxUserListAdapter(this);		
		mAdapter.setListView(mMoxaUserListView);
		mMoxaUserListView.setAdapter(mAdapter);		

		// Pulling down restarts from page 0; pulling up asks for the next page.
		mMoxaUserPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshContent();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMoreContent();
			}
		});
		
		resetAllCheckBox(false);		//删除全部选择框
		resetAllRadio(false);			//删除单选按扭
	}	

	/**
	 * 初始化加载动画
	 */
	private void initLoopView() 
	{
		mLoopLayout = findViewById2(R.id.web_loading_animation);
		mLoopHint = (TextView) mLoopLayout.findViewById(R.id.loop_hint);
		ImageView oImageView = (ImageView) mLoopLayout.findViewById(
				R.id.loop_view);
		mLoopAnimationDrawable = (AnimationDrawable) oImageView.getDrawable();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		super.onActivityResult(requestCode, resultCode, data);
		// With RESULT_OK from the add screen, the selection flags are cleared and the list reloads
		// from page 0 so the new entry appears.
		if (requestCode == REQUEST_ADD_MOXAUSER) {
			if (resultCode == RESULT_OK) {
				//重置
				resetAllRadio(true);				//删除单选按扭
				resetAllCheckBox(true);			//删除全部选择框
				
				refreshContent();
			}
			
		}else if(requestCode == REQUEST_START_MOXA && resultCode == RESULT_OK) {
			MyApp.sUserInfo.setVIP();
		}
		
	}
	
	/**
	 * 刷新内容
	 */
	private void refreshContent()
	{	
		refreshContent(false);
	}

	/**
	 * 刷新
	 * @param bLoadMore
	 */
	private void refreshContent(boolean bLoadMore)
	{
		if(mMoxaUserListServiceTask != null)
		{
			// A cancelled AsyncTask never reaches onPostExecute, so only the newest task updates
			// the list and hides the overlay.
			mMoxaUserListServiceTask.cancel(true);
		}
		mMoxaUserListServiceTask = new MoxaUserListServiceTask(bLoadMore);
		mMoxaUserListServiceTask.execute();
		
		// The overlay is shown only when the load was not started by a pull gesture, which already
		// shows its own indicator.
		if(!mMoxaUserPullRefreshListView.isRefreshing())
			readyDoTask(R.string.online_loading, true);		
	}

	/**
	 * 加载更多
	 */
	private void loadMoreContent()
	{
		refreshContent(true);
	}	

	/**
	 *	显示数据 
	 */
	private void setDataList(ArrayList<TreatItem> oDataList)
	{		
		// The activity and the adapter hold the same list object, which load-more appends into and
		// deletion removes from.
		mMoaxUserList = oDataList;
		mAdapter.setList(oDataList);		
	}

	private void readyDoTask(int nResId, boolean needDown)
	{
		if(needDown)
		{
			// When needDown is true, the pull list is also switched into its refreshing state.
			mMoxaUserPullRefreshListView.setRefreshing(false);			
		}
		mLoopLayout.setVisibility(View.VISIBLE);
		// A zero resource id keeps the previous hint text.
		if(nResId != 0)
		{
			mLoopHint.setText(nResId);
		}
		mLoopAnimationDrawable.start();

	}

	/**
	 * 	任务结束
	 */
	private void endDoTask() 
	{		
		mLoopAnimationDrawable.stop();
		mLoopLayout.setVisibility(View.GONE);
		mMoxaUserPullRefreshListView.onRefreshComplete();
		// Clearing the reference means a later refresh has no finished task to cancel.
		mMoxaUserListServiceTask = null;
	}

	/**
	 * 	重置所有复选框
	 */
	private void resetAllCheckBox(Boolean bChecked)
	{
		// Discards all marks and refills MAXOPERSUM false entries, so indexes 0 to 99 are valid.
		mSeldelArray.clear();
		for(int i=0; i<MAXOPERSUM; i++)
		{
			mSeldelArray.add(false);
		}
	}

	/**
	 * 	重置所有单选框
	 */
	private void resetAllRadio(Boolean bChecked)
	{
		mSelRadioArray.clear();
		for(int i=0; i<MAXOPERSUM; i++)
		{
			mSelRadioArray.add(false);
		}
	}

	private void delMoxaUserByPatientId(String strPatientId)
	{
		int nIndex = 0;
		// Removes only the first item whose patient id equals the argument; the break right after
		// remove leaves the enhanced for-loop before its iterator advances over the changed list.
		// If nothing matches, the list is unchanged.
		for(TreatItem oTreatItem : mMoaxUserList)
		{
			if(oTreatItem.getmPatientid().compareTo(strPatientId) == 0)
			{
				mMoaxUserList.remove(nIndex);
				break;
			}
			nIndex++;
		}
	}

	//---------------------点击事件---------------------------

	@Override
	public void onClick(View v) 
	{

		if(v.getId() == R.id.add_moxauser_button)
		{
			// Opening the add screen first leaves delete mode, dropping all marks and restoring
			// the manage label.
			if(mIsDelState)
			{
				mIsDelState = !mIsDelState;
				//更新
				resetAllCheckBox(false);								//删除所有复选框
				mMoxaUserPullRefreshListView.getX();
				mManageButton.setText(getResources().getString(R.string.del_moxauser));
			}
			Intent intent = new Intent();
			intent.setClass(this, AddMoxaUserActivity.class);
			startActivityForResult(intent, REQUEST_ADD_MOXAUSER);
		}
		else if(v.getId() == R.id.manage_button)
		{

			// Delete mode cannot be entered while the list is null or empty.
			if(mMoaxUserList == null)
			{
				return;
			}
			if(mMoaxUserList.size() == 0)
			{//清除操作对象集合
				return;
			}
			mIsDelState = !mIsDelState;
			mMoxaUserPullRefreshListView.getX();
			// Entering the mode clears old marks, and leaving it deletes the rows still checked;
			// the notify below redraws the rows so the checkboxes show or hide.
			if(mIsDelState)
			{//删除状态
				//更新				
				resetAllCheckBox(false);								//删除所有复选框
				mManageButton.setText(getResources().getString(R.string.delete));
			}else
			{
				mManageButton.setText(getResources().getString(R.string.del_moxauser));
				new delMoxaUserTask().execute();
			}
			mAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * 	列表数据适配器
	 */
	class MoaxUserListAdapter extends ArrayListAdapter<TreatItem>
	{
		public MoaxUserListAdapter(Context oCtx) 
		{
			super(oCtx);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder oHolder;
			if (convertView == null) {
				LayoutInflater oInflater = LayoutInflater.from(mContext);
				convertView = oInflater.inflate(R.layout.sel_moxauser_item, null);
				
				oHolder = new ViewHolder();
				oHolder.name = (TextView) convertView.findViewById(R.id.name_text);
				oHolder.relation = (TextView) convertView.findViewById(R.id.relation_text);
				oHolder.delsel = (CheckBox) convertView.findViewById(R.id.del_sel_cb);
				oHolder.delsel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						int nTmp = Integer.parseInt(buttonView.getTag().toString());
						mSeldelArray.set(nTmp, isChecked);						
					}
				});
				
				convertView.setTag(oHolder);
			}else {
				oHolder = (ViewHolder) convertView.getTag();
			}
			oHolder.delsel.setTag(Integer.valueOf(position));
			// Reads from the activity's list rather than the adapter's, relying on setDataList
			// having made them the same object.
			TreatItem oTreatItem = mMoaxUserList.get(position);
			// The name field shows the patient id.
			oHolder.name.setText(oTreatItem.getmPatientid());
			oHolder.relation.setText(oTreatItem.getmRelation());
			
			if(mIsDelState)
			{
				oHolder.delsel.setVisibility(View.VISIBLE);
			}else {
				oHolder.delsel.setVisibility(View.GONE);
			}
			
			// Grows the flags for positions past the preallocated slots so get(position) cannot
			// throw; for example, position 100 on 100 entries adds one false.
			while(mSeldelArray.size() <= position)
			{
				mSeldelArray.add(false);
			}
			if(mSeldelArray.get(position))
			{
				oHolder.delsel.setChecked(true);
			}else 
			{
				oHolder.delsel.setChecked(false);
			}
		
			return convertView;
		}
		
		class ViewHolder {
			TextView name;
			TextView relation;
			RadioButton radionBtn;
			CheckBox delsel;
		}

	}
	
	/**
	 * 	获取艾灸用户列表
	 */
	private class MoxaUserListServiceTask extends AsyncTask<Void, Void, ArrayList<TreatItem>> 
	{
		/**
		 * True appends the next page; false restarts from page 0.
		 */
		boolean mbLoadMore = false;

		public MoxaUserListServiceTask(boolean bLoadMore)
		{
			this.mbLoadMore = bLoadMore;
		}
		
		protected void onPreExecute() 
		{
			super.onPreExecute();
			if(!mbLoadMore)
			{
				// A full refresh re-enables pull-up loading, which an earlier short page may have
				// turned off.
				mMoxaUserPullRefreshListView.setHasMoreData(true);
			}
		}
		
		@Override
		protected ArrayList<TreatItem> doInBackground(Void... params) 
		{
			ArrayList<TreatItem> oList = null;
			try {
				if(!mbLoadMore)
				{
					// mCurrentPageNo is changed on the background thread.
					mCurrentPageNo = 0;
				}
				else
				{
					mCurrentPageNo ++;
				}
				
				oList = WebTreatService.getPatientList("moxaUserCache", MyApp.sUserInfo.mUsername, mCurrentPageNo);
				
				// An empty page rolls the counter back: at page 2, load-more moves to 3, an empty
				// answer returns it to 2, and the next pull-up asks for 3 again. Page 0 never
				// drops below 0.
				if((oList == null || oList.size() == 0) && mCurrentPageNo != 0)
					mCurrentPageNo --;
			} catch (UnknownHostException e) 
			{
				e.printStackTrace();
				
				// When the host cannot be resolved, a refresh falls back to the cached list under
				// the same key the fetch uses; load-more returns null and leaves the list as it
				// is.
				if(!mbLoadMore)
					oList = TreatItem.getCacheData(mContext, "moxaUserCache");
				
				if(mCurrentPageNo != 0)
					mCurrentPageNo --;
			}
			return oList;
		}

		@Override
		protected void onCancelled()
		{
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(ArrayList<TreatItem> oList) 
		{
			// A result with fewer than 10 items is taken as the last page: 7 items turn pull-up
			// off, while exactly 10 keep it on.
			if(oList == null || oList.size() < 10)
			{
				mMoxaUserPullRefreshListView.setHasMoreData(false);		//后面再没有数据
			}
			
			if(oList != null)
			{
				// Appending needs mMoaxUserList to be non-null, meaning an earlier refresh
				// returned a list.
				if(mbLoadMore)
				{//加载更多
					mMoaxUserList.addAll(oList);
					setDataList(mMoaxUserList);
				}
				else
				{//刷新
					setDataList(oList);
				}
			}
			
			// Runs even for a null result, so the overlay and the pull indicator always end.
			endDoTask();
			
			super.onPostExecute(oList);
		}

	}	
	
	/**
	 * 	删除选中的艾灸用户
	 */
	private class delMoxaUserTask extends AsyncTask<Void, Void, Integer> 
	{
		/**
		 * The dialog is created lazily and cannot be cancelled, which blocks interaction while
		 * deleting.
		 */
		private MyWaitDialog mWaitDialog = null;				//等待对话框
		/**
		 * Ids deleted on the server are collected in the background and removed from the list only
		 * in onPostExecute, on the UI thread.
		 */
		private ArrayList<String> oDelUserList = new ArrayList<String>();
		
		protected void onPreExecute() 
		{
			super.onPreExecute();			
			if(mWaitDialog == null)
			{
				mWaitDialog = new MyWaitDialog(mContext, 0, R.string.deleting_moxauser);
				mWaitDialog.setCancelable(false);
				mWaitDialog.setCanceledOnTouchOutside(false);
			}
			mWaitDialog.show();			
		}
				
		@Override
		protected Integer doInBackground(Void... params) 
		{
			boolean bRet;
			int nRet = 0;        
			
			// Scans all MAXOPERSUM flags, pairing flag i with list item i; the server delete sends
			// the numeric id as a string, while the local removal later matches on patient id.
			for(int i=0; i<MAXOPERSUM; i++)
			{
				if(mSeldelArray.get(i))
				{
	        		String strPatientId = mMoaxUserList.get(i).getmPatientid();
	        		int nId = mMoaxUserList.get(i).getmId();
	                try {
						bRet = WebTreatService.deletePatient(nId + "");
						if(bRet)
						{
							mSeldelArray.set(i, false);
							mSelRadioArray.set(i, false);
							oDelUserList.add(strPatientId);							
						}
					} catch (Exception e) {						
						e.printStackTrace();
						// Any exception marks the whole run as failed with -101, but the loop goes
						// on with the other rows, and rows deleted before that are still removed
						// locally.
						nRet = -101;
					}					
				}

			}
			
			return nRet;			
		}

		@Override
		protected void onPostExecute(Integer result) 
		{
			for(String strPatientId : oDelUserList)
			{
				delMoxaUserByPatientId(strPatientId);
			}
			mAdapter.notifyDataSetChanged();
			
			if (mWaitDialog != null && mWaitDialog.isShowing()) 
			{
				mWaitDialog.dismiss();
			}
			
			// A non-zero result is turned into a message by WebService.getErrorString.
			if (result == 0) 
			{
				mAdapter.notifyDataSetChanged();
			} else 
			{
				showToast(WebService.getErrorString(mContext, result));
			}
			super.onPostExecute(result);
		}
	}
	
	private TreatItem getTreatItem()
	{
		return null;
	}
}
