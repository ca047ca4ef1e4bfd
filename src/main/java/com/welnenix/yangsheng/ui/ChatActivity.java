/*
 * Hosts a ChatFragment for a conversation with the id in the "userId" extra, where chatType 1
 * means a single chat and 2 means a group chat. onCreate adds two title-bar buttons and sets the
 * title from the cached user or group. It starts a background fetch of the partner's details, and
 * those details decide whether the praise button shows and are passed on to the settings screen.
 * Results from settings can clear the history, and a new Intent for another user replaces this
 * screen. A static field exposes the live instance to other code.
 */
package com.welnenix.yangsheng.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.domain.EaseUser;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.bean.FDBasicInfoBean;
import com.welnenix.yangsheng.bean.FriendDetailBean;
import com.welnenix.yangsheng.manager.EaseUserManager;
import com.welnenix.yangsheng.manager.GroupManager;
import com.welnenix.yangsheng.service.WebUserService;
import com.welnenix.yangsheng.util.SizeUtils;
import com.welnenix.yangsheng.util.UserActionCollectionUtils;
import com.utils.JDFStatService;

import java.net.UnknownHostException;

import org.json.JSONObject;

/**
 * 聊天页面
 * 
 * 
 */
public class ChatActivity extends BaseActivity {
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no chat screen is alive.
	 */
	public static ChatActivity activityInstance;
	private ChatFragment chatFragment;
	private int chatType;
	private static final int REQUESTCODE_SETTING = 10;
	private static final int REQ_CODE_SHOW_GROUP = 1;

	/**
	 * 点赞
	 */
	private Button praseButton;
	private FDBasicInfoBean mFDBasicInfoBean;
	String toChatUsername;
	private UserActionCollectionUtils action;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		action = new UserActionCollectionUtils(this, "ChatActivity");
		activityInstance = this;
		// If chatType is missing it defaults to 1, a single chat.
		chatType = getIntent().getExtras().getInt("chatType", 1);
		toChatUsername = getIntent().getExtras().getString("userId");
		// Starts hidden; loadUserDetail shows it only when the partner's details mark them as a
		// doctor.
		praseButton = getTitleBar().addActionButton("", R.drawable.selector_chat_praise, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				praseDoctor(toChatUsername);
			}
		});
		praseButton.setVisibility(View.GONE);
		// Group chats get the friends icon and other chats the set icon; either way the button
		// opens goToSetting.
		int imageId = 0;
		// chat type 2 is a group chat
		if (chatType == 2) {
			imageId = R.drawable.friends;
		} else {
			imageId = R.drawable.set;
		}
		Button addButton = getTitleBar().addActionButton("", imageId, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToSetting();
			}
		});

		// The settings button is 28dp square and centred vertically; the praise button is 26dp
		// square with an 8dp gap on its right.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(SizeUtils.dp2px(this, 28), SizeUtils.dp2px(this, 28));
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		addButton.setLayoutParams(layoutParams);

		layoutParams = new LinearLayout.LayoutParams(SizeUtils.dp2px(this, 26), SizeUtils.dp2px(this, 26));
		layoutParams.rightMargin = SizeUtils.dp2px(this, 8);
		praseButton.setLayoutParams(layoutParams);

		setupTitle();

		initView();
		chatFragment = new ChatFragment();
		// The fragment receives the same extras as the activity, including chatType and userId.
		chatFragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction()
				.add(R.id.container, chatFragment).commit();
	}

	private void setupTitle() {
		// 1: single chat, 2: group chat
		if (chatType == 1) {
			// Falls back to the raw id when the user is not cached or has an empty nickname.
			EaseUser easeUser = EaseUserManager.getInstance().getUser(toChatUsername);
			if (easeUser != null && !TextUtils.isEmpty(easeUser.getNickname())) {
				getTitleBar().showTitle(true, easeUser.getNickname());
			} else {
				getTitleBar().showTitle(true,toChatUsername);
			}
		} else if (chatType == 2) {
			EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
			if (group != null) {
				// The title shows the count after distinctMembers, e.g. a group named Yoga whose
				// member list yields 5 entries shows "Yoga(5)".
				int size = GroupManager.getInstance().distinctMembers(group.getMembers()).size();
				getTitleBar().showTitle(true, group.getGroupName() + "(" + size + ")");
			} else {
				getTitleBar().showTitle(true,toChatUsername);
			}
		}
	}

	/**
	 * Sends the praise on a background thread. Only a reply whose "error" is 0 counts as success;
	 * any exception returns false and changes nothing. On success the button background switches
	 * to ic_praise_pre, and it is not switched back.
	 */
	private void praseDoctor(final String uid) {
		AsyncTask<Void, Void, Boolean> mAsyncTask = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... voids) {
				try {
					JSONObject jsonObject = new JSONObject(WebUserService.praiseDoctor(uid));
					if (jsonObject.optInt("error", -1) == 0) {
						return true;
					}
					Log.e("ChatActivity", jsonObject.optString("msg"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}

			@Override
			protected void onPostExecute(Boolean aBoolean) {
				super.onPostExecute(aBoolean);
				if (aBoolean) {
					praseButton.setBackgroundResource(R.drawable.ic_praise_pre);
				}
			}
		};
		mAsyncTask.execute();
	}

	private void initView() {
		loadUserDetail(toChatUsername);
	}

	private void loadUserDetail(final String mUserName) {
		AsyncTask<Void, Void, FriendDetailBean> userDetailAsyncTask = new AsyncTask<Void, Void, FriendDetailBean>() {
			@Override
			protected FriendDetailBean doInBackground(Void... voids) {
				// Only UnknownHostException is caught here, in which case the bean stays null.
				FriendDetailBean bean = null;
				try {
					bean = FriendDetailBean.build(WebUserService.getFriendDetail(mUserName));
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
				return bean;
			}

			@Override
			protected void onPostExecute(FriendDetailBean friendDetailBean) {
				super.onPostExecute(friendDetailBean);
				// If the bean, its data or its basic info is null, the praise button and
				// mFDBasicInfoBean keep their earlier state, so goToSetting then sends no bean.
				if (friendDetailBean != null && friendDetailBean.getData() != null) {
					FDBasicInfoBean basicInfoBean = friendDetailBean.getData().getBasicInfo();
					if (basicInfoBean != null) {
						mFDBasicInfoBean = basicInfoBean;
						if (mFDBasicInfoBean.isIsDoctor()) {
							praseButton.setVisibility(View.VISIBLE);
						} else {
							praseButton.setVisibility(View.GONE);
						}
					}
				}
			}
		};
		userDetailAsyncTask.execute();
	}

	private void goToSetting() {
		Intent intent = new Intent(ChatActivity.this, ChatSettingActivity.class);
		intent.putExtra("username", toChatUsername);
		if (mFDBasicInfoBean != null) {
			// Present only after loadUserDetail has finished with basic info.
			intent.putExtra("FDData_bean", mFDBasicInfoBean);
		}
		startActivityForResult(intent, REQUESTCODE_SETTING);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE_SETTING) {
			// 清空聊天记录
			if (resultCode == RESULT_OK) {
				// Any result from settings other than RESULT_OK leaves the conversation as it is.
				chatFragment.clearHistoty();
			}
		} else if (requestCode == REQ_CODE_SHOW_GROUP && resultCode == RESULT_OK) {
			// A result with no Intent becomes "", which never matches, so the screen stays open.
			String action = data == null ? "" : data.getAction();
			if ("welnenix.action.intent.EXIT_GROUP".equals(action)) {
				finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		JDFStatService.onResume(this);
		// start here and stopAndReport in onPause mark the start and end of each period the screen
		// is in the foreground.
		action.start();
		if (chatFragment != null) {
			// Hides the fragment's own title bar, leaving the activity's title bar that onCreate
			// set up.
			chatFragment.hideTitleBar();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		JDFStatService.onPause(this);
		action.stopAndReport();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityInstance = null;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		String userId = intent.getStringExtra("userId");
		// If the Intent is for the same user, this screen is kept; a different or missing userId
		// finishes it and starts a fresh instance, whose onCreate rebuilds everything for that id.
		if (toChatUsername.equals(userId)) {
			super.onNewIntent(intent);
		} else {
			finish();
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called; the fragment alone decides what Back does.
		chatFragment.onBackPressed();
	}

	public String getToChatUsername() {
		return toChatUsername;
	}
}
