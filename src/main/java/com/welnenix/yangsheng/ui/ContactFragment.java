package com.welnenix.yangsheng.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.HuanXinHelper;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.DynamicLoginActivity;
import com.welnenix.yangsheng.adapter.ContactAdapter;
import com.welnenix.yangsheng.db.InviteDao;
import com.welnenix.yangsheng.db.UserDetailDao;
import com.welnenix.yangsheng.manager.ContactsManager;
import com.welnenix.yangsheng.model.User;
import com.welnenix.yangsheng.util.CommonStringRequest;
import com.welnenix.yangsheng.util.UserActionCollectionUtils;
import com.welnenix.yangsheng.util.Utils;
import com.welnenix.yangsheng.view.RemoteImageView2;
import com.welnenix.yangsheng.widget.DotTextView;
import com.network.WebJiuFirendService;
import com.view.SideBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人列表页
 *
 */
public class ContactFragment extends TabFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		HuanXinHelper.ContactInvitedListener {

    private final String TAG = ContactFragment.class.getName();

	private UserActionCollectionUtils action;

    private static final String CONTACT_LIST = "contact_list";
	private static String NONE = "none";
    private HomeActivity activity;
    private ContactActivity contact;
	private String flag;
	private List<User> data = new ArrayList<User>();
	private ContactAdapter adapter;
	private List<User> users;
	private TextView mDialogText;
	private WindowManager manager;
	private ListView list;
	private SideBar sidebar;
	private DotTextView dotView;
	private RemoteImageView2 newComeIcon;
	private RelativeLayout newComeIconLayout;

	/**
	 * 未读联系人数量
	 */
	private int unAcceptCount;
	private int newCount;
	private final int TYPE_SNS_NEWCOME  = 1;


	private final int TYPE_SNS_UNREAD   = 2;
	private boolean hasUnreadMessage = false;
	private boolean hasNewCount = false;
	/**
	 * 未读消息数量
	 */
	private int newUnreadMessageCount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (flag.equals(NONE)) {
            activity = (HomeActivity) getActivity();
        } else {
            contact = (ContactActivity) getActivity();
        }
		View view = inflater.inflate(R.layout.fragment_contact, container, false);
		if (manager == null) {
			manager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		}
		initView(view);
		// 设置联系人变化监听
		HuanXinHelper.getInstance().setOnContactInvitedListener(this);
		return view;
	}

	public static ContactFragment newInstance(String key, String value){
		ContactFragment fragment = new ContactFragment();
		Bundle args = new Bundle();
		args.putString(key, value);
		fragment.setArguments(args);
		return fragment;
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mDialogText != null) {
			manager.removeViewImmediate(mDialogText);
			mDialogText = null;
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		flag = getArguments().getString(ContactActivity.FLAG, NONE);
		action = new UserActionCollectionUtils(getActivity(),"moxifriend");
	}

	/**
	 * 界面控件加载
	 * 上方有"加入新朋友"和"标签"两个item
	 * 侧边栏
	 */
	private void initView(View view) {
		mDialogText = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.list_position, null);
		mDialogText.setVisibility(View.GONE);
		View header = LayoutInflater.from(getActivity()).inflate(R.layout.layout_head_contact, null);
		list = (ListView) view.findViewById(R.id.lvContact);
		list.addHeaderView(header);
		adapter = new ContactAdapter(getActivity());
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);

		// 加入新朋友
		header.findViewById(R.id.layout_search_head).setOnClickListener(this);
		header.findViewById(R.id.layout_addfriend_head).setOnClickListener(this);
		// 标签
		header.findViewById(R.id.layout_tags).setOnClickListener(this);

		dotView = (DotTextView)header.findViewById(R.id.text_dot_contact);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		manager.addView(mDialogText, lp);

		sidebar = (SideBar) view.findViewById(R.id.sideBar_contact_fragment);
		sidebar.setListView(list);
		sidebar.setTextView(mDialogText);
	}

	@Override
	public void onResume() {
		super.onResume();

		long t = System.currentTimeMillis();
		doSomething();
		action.start();
        Log.i(TAG, "onResume: time=" + (System.currentTimeMillis() - t));
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 小红点在九友圈Tab
	 */
	private void updateRedDotInJiuFriend(){
		if (flag.equals(NONE)) {
			activity.updateJiuFriendReadDot(newCount + unAcceptCount + newUnreadMessageCount);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();
		action.stopAndReport();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		getUserVisibleHint();
        Log.i(TAG, "setUserVisibleHint: " + getUserVisibleHint());
	}

	private void doSomething() {
		// 获取网络联系人列表
		this.getContactList();

		// 未读消息
		setUnRead();
	}

	/**
	 * 获取新人/申请加好友
	 */
	private void getNewCount() {
		WebJiuFirendService.getCountNew();
		hasNewCount = false;
		newCount = 0;
	}

	/**
	 * 获取未读消息条数
	 */
	private void getSNSUnreadMessage() {
		String url = WebJiuFirendService.getSNSUnreadMessage();
		hasUnreadMessage = false;
		newUnreadMessageCount = 0;
		getSNSState(url, TYPE_SNS_UNREAD);
	}

	/**
	 * 网络请求处理
	 * @param url
	 * @param type
	 */
	private void getSNSState(String url, final int type) {
		CommonStringRequest request = new CommonStringRequest(getActivity(), url,
				new Response.Listener<String>(){
					@Override
					public void onResponse(String response) {
						parseNewCount(response, type);
					}
				}, new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				newComeIconLayout.setVisibility(View.GONE);
			}
		});
		MyApp.getRequestQueue().add(request);
	}


	/**
	 * 新邀请（新人邀请我/我邀请新人）;
	 * 新消息（通知消息、SA系统通知消息、陌生人消息）
	 */
	private void parseNewCount(String response, int type) {
		try {
			JSONObject jsonObject = new JSONObject(response);

			int errorNo = -10010;

			if (null != jsonObject) {
				errorNo = jsonObject.optInt("error", -10010);

                if (errorNo == 0) {
                    JSONObject data = jsonObject.optJSONObject("data");

                    int count = data.optInt("count");

					String lastFlag = "lastSub";
					String avatar = "created_avatar";

					if (count > 0) {
						if (type == TYPE_SNS_NEWCOME) {
							hasNewCount = true;
							newCount = count;
						} else {
							hasUnreadMessage = true;
							newUnreadMessageCount = count;
							lastFlag = "lastUser";
							avatar = "avatar";
						}

						JSONObject lastSub = data.getJSONObject(lastFlag);

						if (null != lastSub) {
							newComeIconLayout.setVisibility(View.VISIBLE);
							newComeIcon.setDefaultImage(R.drawable.login_icon_2, true);
							String headUrl = lastSub.optString(avatar);
							newComeIcon.setImageUrl(headUrl);
						}
					} else {
						if (hasUnreadMessage || hasNewCount) {
							return;
						} else {
							//没有新邀请或新消息
							newComeIconLayout.setVisibility(View.GONE);
						}
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		updateRedDotInJiuFriend();
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.layout_addfriend_head) { // 加好友
			goToClass(NewFriendActivity.class);
		} else if (id == R.id.layout_tags) { // 标签
			goToClass(TagListActivity.class);
		}
	}

    /**
     * 判断是否登录
     * @param clazz
     */
	private void goToClass(Class<?> clazz){
		if (MyApp.isLoginOK()){
			Utils.start_Activity(getActivity(), clazz);
		}else{
			Utils.start_Activity(getActivity(), DynamicLoginActivity.class);
		}
	}

	/**
	 * 设置小红点数字
	 */
	private void setUnRead() {
		InviteDao dao = new InviteDao(this.getContext(), MyApp.sUserInfo.mUsername);
		unAcceptCount = dao.queryUnaccept(0);
		dotView.setUnreadCount(unAcceptCount);
	}

	private void mToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 获取联系人列表
	 */
	private void getContactList() {
		String url = WebJiuFirendService.getContactList();
		CommonStringRequest request = new CommonStringRequest(getActivity(), url,
				new Response.Listener<String>(){
					@Override
					public void onResponse(String response) {
						Log.d(TAG, "onResponse: " + response);
						List<User> u = User.parse(response);

						if(u != null && MyApp.isLoginOK()){
							sidebar.setVisibility(View.VISIBLE);
							//将联系人存入数据库
							UserDetailDao.getInstance(getContext()).addAllUser(u);
						}else {
							sidebar.setVisibility(View.GONE);
						}
						setUsers(u);
						adapter.setList(u);
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				//每次请求失败
				//查询所有联系人列表
				List<User> allUser = UserDetailDao.getInstance(getContext()).queryAllUser();

				//显示联系人列表
				if(allUser != null && allUser.size() > 0){
					setUsers(allUser);

					adapter.setList(allUser);
				}
			}
		});
		MyApp.getRequestQueue().add(request);
	}

	public List<User> getUsers() {
		return users;
	}

	public void setUsers(List<User> users) {
		this.users = users;
		ContactsManager.getInstance().updateContactsList(users);
	}

	private void getFirendUid(final List<User> users){
		if(users != null && users.size() != 0){
			new Thread(new Runnable() {
				@Override
				public void run() {
					for(User u : users){
						String uid = u.getFid();
						if(TextUtils.isEmpty(uid))
							continue;
						getUserDetails(uid);
					}
				}
			}).start();
		}
	}

	private void getUserDetails(String uid){
		String url = WebJiuFirendService.getUserDetail(uid);
		CommonStringRequest request = new CommonStringRequest(getActivity(), url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						Log.d(TAG, "getUserDetails: " + s);
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {

			}
		});
		MyApp.getRequestQueue().add(request);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position 0 是列表头
		if (getUsers() != null && position > 0 && position - 1 < getUsers().size()) {
			User u = getUsers().get(position - 1);
			Intent intent = new Intent(getActivity(), UserDetailMsgActivity.class);
			intent.putExtra("username", u.getFid());
			startActivity(intent);
		}
	}

	@Override
	protected void onLoginOK() {
		doSomething();
	}

	@Override
	protected void onLoginOut() {
        dotView.setUnreadCount(0);
        adapter.clearList();

        if (newComeIconLayout != null) {
        	newComeIconLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onContactInvited(String username, String reason) {
		// 好友请求变化，延时刷新，InviteDao还没有添加数据
		dotView.postDelayed(new Runnable() {
			@Override
			public void run() {
				setUnRead();
			}
		}, 1500);
	}

}
