/*
 * Shows the contact channels for customer consultation. It loads consult groups in the background
 * and presents them in two ways. A pull-to-refresh expandable list shows every group. The groups
 * with id QQ and PHONE are also split into three sections: a grid of QQ entries, a grid of entries
 * containing 微信, and a phone list. Each section stays hidden until a load gives it entries. Taps
 * are routed to callPhone, callQQ or callWX according to the entry's section or its type. The
 * loading bar is shown in onCreate and hidden when each load finishes.
 */
package com.welnenix.yangsheng.shop;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.welnenix.yangsheng.activity.Base2Activity;
import com.welnenix.yangsheng.adapter.TextViewAdapter;
import com.welnenix.yangsheng.service.WebCommonService;
import com.welnenix.yangsheng.shop.model.ConsultGroup;
import com.welnenix.yangsheng.shop.model.ConsultItem;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.LoadingBar;
import com.tencent.tauth.Tencent;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class CustomerServiceActivity extends Base2Activity implements
	ExpandableListView.OnChildClickListener, PullToRefreshBase.OnRefreshListener2<ExpandableListView> {
private LoadingBar mLoadingBar;
private PullToRefreshExpandableListView mPullRefreshView;
private ExpandableListView mConsultList;
private ConsultAdapter mConsultAdapter;
private ArrayList<ConsultGroup> mConsultGroups;
private Tencent mTencent;

private GridView mGridView;
private GridView mGridView2;
private ListView mListView;
private TextViewAdapter gvAdapter; //QQ消息
private TextViewAdapter gvAdapter2; //微信消息
private TextViewAdapter lvAdapter; //固定电话
private LinearLayout qq_ll;
private LinearLayout wechat_ll;
private LinearLayout phone_ll;
private LinearLayout call_phone;
private LinearLayout qq_call;
private LinearLayout wechat_call;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView2(R.layout.activity_customer_service);
	setCaption(R.string.choice_consult);

	call_phone = (LinearLayout) findViewById2(R.id.call_phone);
	call_phone.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The number to dial is read from this view's tag.
			String phone = v.getTag().toString();
			callPhone(phone);
		}
	});
	
	qq_call = (LinearLayout) findViewById2(R.id.qq_call);
	qq_call.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			callQQ(v.getTag().toString());
		}
	});
	
	wechat_call = (LinearLayout) findViewById2(R.id.wechat_call);
	wechat_call.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		}
	});
	
	// All three sections start hidden; onPostExecute shows each one only when it has entries.
	qq_ll = (LinearLayout) findViewById2(R.id.qq_ll);
	qq_ll.setVisibility(View.GONE);
	wechat_ll = (LinearLayout) findViewById2(R.id.wechat_ll);
	wechat_ll.setVisibility(View.GONE);
	phone_ll = (LinearLayout) findViewById2(R.id.phone_ll);
	phone_ll.setVisibility(View.GONE);
	
	mPullRefreshView = (PullToRefreshExpandableListView) findViewById2(R.id.pull_refresh_view);
	// Only pull-down refresh is enabled, which is why onPullUpToRefresh does nothing.
	mPullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	mPullRefreshView.setOnRefreshListener(this);
	mConsultList = mPullRefreshView.getRefreshableView();
	// Removes the default expand indicator, because getGroupView draws its own arrow icon.
	mConsultList.setGroupIndicator(null);
	mConsultList.setOnChildClickListener(this);
	mLoadingBar = (LoadingBar) findViewById2(R.id.loading_bar);
	mConsultAdapter = new ConsultAdapter();
	mConsultList.setAdapter(mConsultAdapter);
	
	
	mGridView = (GridView) findViewById2(R.id.gv_qq_service);
	mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	gvAdapter = new TextViewAdapter(CustomerServiceActivity.this,
			R.layout.item_qq_phone);
	mGridView.setAdapter(gvAdapter);
	mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			callQQ(gvAdapter.getItem(position));
		}
	});
	
	mGridView2 = (GridView) findViewById2(R.id.gv_wechat_service);
	mGridView2.setSelector(new ColorDrawable(Color.TRANSPARENT));
	gvAdapter2 = new TextViewAdapter(CustomerServiceActivity.this,
			R.layout.item_qq_phone);
	mGridView2.setAdapter(gvAdapter2);
	mGridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			String consult = gvAdapter2.getItem(position);
			// Entries containing 微信 go to callWX, which copies the account text; all others are
			// opened as QQ chats.
			if (!TextUtils.isEmpty(consult) && consult.contains("微信")) {
				callWX(consult);
			} else {
				callQQ(gvAdapter2.getItem(position));
			}

		}
	});
	
	mListView = (ListView) findViewById2(R.id.lv_phone_service);
	mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
	lvAdapter = new TextViewAdapter(CustomerServiceActivity.this,
			R.layout.item_qq_phone);
	mListView.setAdapter(lvAdapter);
	mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			callPhone(lvAdapter.getItem(position));
		}
	});

	// callQQ uses this instance, built with the application context; onDestroy clears the
	// reference.
	mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
			getApplicationContext());
	// The bar stays visible until the first LoadConsultGroupTask reaches onPostExecute.
	mLoadingBar.show();
	new LoadConsultGroupTask().execute();
}

@Override
protected void onDestroy() {
	super.onDestroy();
	mTencent = null;
}

@Override
public boolean onChildClick(ExpandableListView parent, View v,
							int groupPosition, int childPosition, long id) {
	ConsultItem item = mConsultAdapter.getChild(groupPosition, childPosition);
	String type = item.getType();
	// Only the "qq" and "tel" types act. Other types do nothing, yet the click is still reported
	// as handled by returning true.
	if ("qq".equals(type)) {
		callQQ(item.getCode());
	} else if ("tel".equals(type)) {
		callPhone(item.getCode());
	}
	return true;
}

private void callPhone(String phone) {
	// ACTION_CALL places the call directly rather than opening the dialer, which Android permits
	// only with the CALL_PHONE permission.
	Intent intent = new Intent(Intent.ACTION_CALL);
	intent.setData(Uri.parse("tel:" + phone));
	startActivity(intent);
}

private void callQQ(String qqNum) {
	// The empty third argument is passed straight to the Tencent SDK call.
	mTencent.startWPAConversation(this, qqNum, "");
}


private void callWX(String str) {
	try {
		String wxNum;
		// Keeps the text after the first ':' if there is one, otherwise the text after the first
		// '信', otherwise the whole string. For example, "ID:abc" gives "abc", and "微信abc" gives
		// "abc".
		if (str.indexOf(":") != -1) {
			wxNum = str.substring(str.indexOf(":") + 1);
		} else if (str.indexOf("信") != -1 && str.indexOf(":") == -1) {
			wxNum = str.substring(str.indexOf("信") + 1);
		}else {
			wxNum = str;
		}
		// The account text is copied before the launch attempt, so it stays on the clipboard even
		// if the launch fails.
		ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(wxNum);
		Toast.makeText(getApplicationContext(),
				R.string.please_add_friend_before_chat_to_wx,
				Toast.LENGTH_SHORT).show();
		// Opens the launcher activity of the package named in the ComponentName as a new task. If
		// that package is not installed, the catch shows a toast instead.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		ComponentName comp = new ComponentName("com.tencent.mm",
				"com.tencent.mm.ui.LauncherUI");
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setComponent(comp);
		startActivity(intent);
	} catch (ActivityNotFoundException e) {
		e.printStackTrace();
		Toast.makeText(this, R.string.please_add_friend_before_chat,
				Toast.LENGTH_SHORT).show();
	}
}

/**
 * Caches the text and arrow views of a group row so recycled rows skip findViewById.
 */
class ViewHolder {
	ImageView mIconView;
	TextView mTextView;
}

@Override
public void onPullDownToRefresh(
		PullToRefreshBase<ExpandableListView> refreshView) {
	// Each pull starts a fresh load; onPostExecute ends the refresh animation.
	new LoadConsultGroupTask().execute();
}

@Override
public void onPullUpToRefresh(
		PullToRefreshBase<ExpandableListView> refreshView) {

}

private class ConsultAdapter extends BaseExpandableListAdapter {
	private LayoutInflater mInflater;

	public ConsultAdapter() {
		mInflater = getLayoutInflater();
	}

	@Override
	public int getGroupCount() {
		// Reports 0 groups until a load has succeeded, so the list is empty before the first
		// result.
		return mConsultGroups == null ? 0 : mConsultGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return getGroup(groupPosition).getChildCount();
	}

	@Override
	public ConsultGroup getGroup(int groupPosition) {
		return mConsultGroups.get(groupPosition);
	}

	@Override
	public ConsultItem getChild(int groupPosition, int childPosition) {
		return getGroup(groupPosition).getChild(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions, so they change whenever the group list is replaced.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.expand_list_group_item,
					null);
			holder.mTextView = (TextView) convertView
					.findViewById(R.id.text_view);
			holder.mIconView = (ImageView) convertView
					.findViewById(R.id.icon_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ConsultGroup group = getGroup(groupPosition);
		// The arrow points down for an expanded group and right for a collapsed one.
		if (isExpanded) {
			holder.mIconView.setImageResource(R.drawable.arrow_expend_down);
		} else {
			holder.mIconView.setImageResource(R.drawable.arrow_expend_right);
		}
		holder.mTextView.setText(group.getName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_single_choice_item,
					null);
		}
		// The inflated child layout's root must be a TextView for this cast. Its text is the
		// item's code.
		TextView textView = (TextView) convertView;
		// Keeps the left padding, sets 10 px above and below, and sets the right padding to 0.
		textView.setPadding(textView.getPaddingLeft(), 10, 0, 10);
		ConsultItem item = getChild(groupPosition, childPosition);
		textView.setText(item.getCode());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}

private class LoadConsultGroupTask extends
		AsyncTask<Void, Void, ArrayList<ConsultGroup>> {

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected ArrayList<ConsultGroup> doInBackground(Void... params) {

		ArrayList<ConsultGroup> list = null;
		try {
			list = WebCommonService
					.getConsultGroups(CustomerServiceActivity.this);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}

		return list;
	}

	@Override
	protected void onPostExecute(ArrayList<ConsultGroup> result) {
		mLoadingBar.hide();
		mPullRefreshView.onRefreshComplete();
		// A null or empty result only shows the no-network hint. mConsultGroups and the three
		// sections keep whatever the last good load set.
		if (result == null || result.isEmpty()) {
			mLoadingBar.showHintsOnly(R.string.has_no_network);
		} else {
			// The new list replaces the old one before any section is rebuilt, so the expandable
			// list and the sections show the same data.
			mConsultGroups = result;
			mConsultAdapter.notifyDataSetChanged();

			// These placeholders are replaced by the groups whose ids are exactly "QQ" and
			// "PHONE". If several groups share an id, the last one wins.
			ConsultGroup consultGroup = new ConsultGroup();
			ConsultGroup phoneGroup = new ConsultGroup();
			for (int i = 0; i < mConsultGroups.size(); i++) {
				if (mConsultGroups.get(i).getId().equals("QQ")) {
					consultGroup = mConsultGroups.get(i);
				} else if (mConsultGroups.get(i).getId().equals("PHONE")) {
					phoneGroup = mConsultGroups.get(i);
				}
			}

			if (consultGroup != null &&
					consultGroup.getConsultItems().size() > 0) {
				List<String> qqList = new ArrayList<String>();
				List<String> wxList = new ArrayList<String>();
				for (int i = 0; i < consultGroup.getConsultItems().size(); i++) {
					// Codes containing 微信 go to the second grid and all other QQ-group codes go to
					// the first, so the two grids never share an entry.
					if (consultGroup.getConsultItems().get(i).getCode().contains("微信")) {
						wxList.add(consultGroup.getConsultItems().get(i).getCode());
					} else {
						qqList.add(consultGroup.getConsultItems().get(i).getCode());
					}
				}
				// Clearing before addAll makes each refresh replace the entries instead of
				// appending duplicates.
				gvAdapter2.clear();
				gvAdapter2.addAll(wxList);
				gvAdapter2.notifyDataSetChanged();
				gvAdapter.clear();
				gvAdapter.addAll(qqList);
				gvAdapter.notifyDataSetChanged();
				// These calls can only show a section; a later load that leaves it with no entries
				// does not hide it again.
				if (gvAdapter.getCount() > 0) {
					qq_ll.setVisibility(View.VISIBLE);
				}
				if (gvAdapter2.getCount() > 0) {
					wechat_ll.setVisibility(View.VISIBLE);
				}
			}

			// Each phone item's code becomes a list row, and tapping a row passes that code to
			// callPhone.
			if (phoneGroup != null && phoneGroup.getConsultItems().size() > 0) {
				List<String> phoneList = new ArrayList<String>();
				for (int i = 0; i < phoneGroup.getConsultItems().size(); i++) {
					phoneList.add(phoneGroup.getConsultItems().get(i).getCode());
				}
				lvAdapter.clear();
				lvAdapter.addAll(phoneList);
				lvAdapter.notifyDataSetChanged();
				if (lvAdapter.getCount() > 0) {
					phone_ll.setVisibility(View.VISIBLE);
				}
			}
		}
	}
}
}
