/*
 * Shows the chat settings for one conversation partner, named by the required "username" extra: a
 * profile header, pin-to-top and do-not-disturb switches, and links to the partner's details and
 * to history clearing. onCreate checks the extra, binds views in initView, then wires listeners in
 * initEvents; that order matters because initEvents uses the fields initView sets. Unless the
 * "type" extra is 10, initDisplay renders the profile, using a bean carried in the intent or one
 * fetched in the background. initDisplay also sets the switches from ConversationManager, and
 * switch changes are written back through the same manager.
 */
package com.welnenix.yangsheng.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.bean.FDBasicInfoBean;
import com.welnenix.yangsheng.bean.FriendDetailBean;
import com.welnenix.yangsheng.manager.ConversationManager;
import com.welnenix.yangsheng.service.WebUserService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.UnknownHostException;

public class ChatSettingActivity extends BaseActivity implements
		View.OnClickListener, EaseSwitchButton.OnCheckChangedListener {

	/**
	 * Intent extra keys: USER_NAME is required, and FDDATA_BEAN is optional.
	 */
	public static final String USER_NAME = "username";
	public static final String FDDATA_BEAN = "FDData_bean";
	private String mUserName;

	/**
	 * Read from the "type" extra, defaulting to TYPE_OTHER. It is only compared against
	 * TYPE_HEALTH_COUNSELOR, which skips profile loading, so initDisplay and the switch setup
	 * never run.
	 */
	private int type;
	private final int TYPE_HEALTH_COUNSELOR = 10;
	private final int TYPE_OTHER = 11;

	private LinearLayout mDetailLayout;
	private EaseSwitchButton mMoveToTop;
	private TextView mMyQuestion;
	private TextView mClearRecords;
	private RelativeLayout layoutStick;
	private EaseSwitchButton msgNoNotificate;
	private ImageView mAvatar;
	private TextView mUserNick;
	private TextView mUserProfile;
	private LinearLayout healthAdvisorLayout;
	private LinearLayout userChatLayout;
	private RelativeLayout msgNoNotificateLayout;
	private TextView mNameTextView;

	/**
	 * 性别
	 */
	private ImageView mGenderImageView;

	/**
	 * 是否VIP
	 */
	private ImageView mVipImageView;
	
	/**
	 * Set by initDisplay from bean.isIsDoctor(), so it records whether the last profile shown was
	 * a doctor's.
	 */
	private boolean isHealthadviser = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_setting);
		Bundle extras = getIntent().getExtras();
		getTitleBar().showTitle(true,
				getResources().getString(R.string.chat_setting));
		// TextUtils.isEmpty treats null as empty, so a missing bundle, a missing key or "" all
		// finish the activity before any view is bound. The rest of the class can therefore assume
		// mUserName is non-empty.
		if (extras == null || TextUtils.isEmpty(extras.getString(USER_NAME))) {
			Log.e(this.getClass().getName(), "username is null or empty");
			finish();
			return;
		}
		this.mUserName = extras.getString(USER_NAME);
		this.type = extras.getInt("type", TYPE_OTHER);
		// Must precede initEvents and initDisplay, which dereference the view fields set here.
		initView();
		initEvents();

		if (type != TYPE_HEALTH_COUNSELOR) {
			initViewByUserName(this.mUserName);
		}
	}

	private void initViewByUserName(String userName) {
		Intent intent = getIntent();
		// A bean passed in the intent is used directly, which avoids the network request in
		// loadUserDetail.
		FDBasicInfoBean bean = (FDBasicInfoBean) intent.getSerializableExtra(FDDATA_BEAN);
		if (bean != null) {
			initDisplay(bean);
		}else{
			loadUserDetail(userName);
		}
	}

	/**
	 * The parameter shadows the field of the same name; it is only called with the field's value.
	 * doInBackground returns null on UnknownHostException, and onPostExecute then leaves the
	 * screen unchanged.
	 */
	private void loadUserDetail(final String mUserName) {
		new AsyncTask<Void, Void, FriendDetailBean>(){
			@Override
			protected FriendDetailBean doInBackground(Void... params) {
				try {
					return FriendDetailBean.build(WebUserService.getFriendDetail(mUserName));
				} catch (UnknownHostException e) {
					e.printStackTrace();
				}
				return null;
			}
			@Override
			protected void onPostExecute(FriendDetailBean result) {
				super.onPostExecute(result);
				// A null result, null data or null basic info all leave the views as they were,
				// with no message.
				if(result==null||result.getData()==null)return;
				FDBasicInfoBean bean = result.getData().getBasicInfo();
				if(bean!=null)initDisplay(bean);
			}
		}.execute();
	}

	/**
	 * Doctors get the health-advisor section with nickname and signature; everyone else gets the
	 * chat section with name, gender icon and VIP icon. Both branches show the no-notification row
	 * and hide mMyQuestion. The "topped" and "disturbing" flags from ConversationManager then set
	 * the two switches.
	 */
	private void initDisplay(FDBasicInfoBean bean) {
		ImageLoader.getInstance().displayImage(bean.getAvatar(), mAvatar,
				getDisplayImageOptions());
		if (bean.isIsDoctor()) {
			this.isHealthadviser = true;
			userChatLayout.setVisibility(View.GONE);
			msgNoNotificateLayout.setVisibility(View.VISIBLE);
			healthAdvisorLayout.setVisibility(View.VISIBLE);
			mMyQuestion.setVisibility(View.GONE);
			mUserNick.setText(bean.getNickname());
			mUserProfile.setText(String.format(getResources().getString(
					R.string.profile_format), bean.getSig()));
		}else{
			this.isHealthadviser = false;
			healthAdvisorLayout.setVisibility(View.GONE);
			mMyQuestion.setVisibility(View.GONE);
			userChatLayout.setVisibility(View.VISIBLE);
			msgNoNotificateLayout.setVisibility(View.VISIBLE);
			mNameTextView.setText(getRealName(bean.getRemark(),bean.getNickname()));
			
			// '\0' is the fallback that selects ic_none. A null or empty sex string throws inside
			// the try, so the fallback is kept. For example, "M" gives ic_sex_2, "W" gives
			// ic_sex_3, and "F" gives ic_none.
			char sex = '\0';
			try {
				sex = bean.getSex().toCharArray()[0];
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (sex == 'M') {
				mGenderImageView.setBackgroundResource(R.drawable.ic_sex_2);
			} else if (sex == 'W') {
				mGenderImageView.setBackgroundResource(R.drawable.ic_sex_3);
			} else {
				mGenderImageView.setBackgroundResource(R.drawable.ic_none);
			}
			
			// Level threshold for the VIP icon: "12" parses to 12 >= 10 and gives personal_vip_2,
			// while "9" gives personal_vip_1. A null or non-numeric level stays 0 and also gives
			// personal_vip_1.
			int row_2_vip = 10;
			int level = 0;
			try {
				level = Integer.parseInt(bean.getLevel());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (level >= row_2_vip) {
				mVipImageView.setBackgroundResource(R.drawable.personal_vip_2);
			} else {
				mVipImageView.setBackgroundResource(R.drawable.personal_vip_1);
			}
		}
		
		//置顶
		if(ConversationManager.getInstance().isOn(mUserName, "topped")){
			mMoveToTop.openSwitch();
		}else{
			mMoveToTop.closeSwitch();
		}
		//消息免打扰
		if(ConversationManager.getInstance().isOn(mUserName, "disturbing")){
			msgNoNotificate.openSwitch();
		}else{
			msgNoNotificate.closeSwitch();
		}
	}

	/**
	 * The default avatar is used while loading, for an empty URI and on failure. RGB_565 stores 2
	 * bytes per pixel instead of ARGB_8888's 4.
	 */
	private DisplayImageOptions getDisplayImageOptions() {
		return new DisplayImageOptions.Builder().showStubImage(R.drawable.ease_default_avatar)
				.showImageForEmptyUri(R.drawable.ease_default_avatar).showImageOnFail(R.drawable.ease_default_avatar)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * The remark wins when non-empty. For example, remark null or "" with nickname "Lee" gives
	 * "Lee".
	 */
	private String getRealName(String remark, String nickname) {
		if(!TextUtils.isEmpty(remark)){
			return remark;
		}
		return nickname;
	}
	
	private void initView() {
		mDetailLayout = (LinearLayout) findViewById(R.id.detailBar);
		mAvatar = (ImageView) findViewById(R.id.avatar);
		mUserNick = (TextView) findViewById(R.id.userNick);
		mUserProfile = (TextView) findViewById(R.id.userProfile);

		mMoveToTop = (EaseSwitchButton) findViewById(R.id.moveToTop);
		
		mMyQuestion = (TextView) findViewById(R.id.myQuestion);
		mClearRecords = (TextView) findViewById(R.id.clearRecords);
		
		mGenderImageView = (ImageView) findViewById(R.id.gender);
		mVipImageView = (ImageView) findViewById(R.id.vip);
		layoutStick = (RelativeLayout) findViewById(R.id.layout_stick);

		msgNoNotificate = (EaseSwitchButton) findViewById(R.id.msgNoNotificate);

		healthAdvisorLayout = (LinearLayout) findViewById(R.id.healthAdvisorLayout);
		userChatLayout = (LinearLayout) findViewById(R.id.userChatLayout);
		msgNoNotificateLayout = (RelativeLayout) findViewById(R.id.msgNoNotificateLayout);
		
		mNameTextView = (TextView) findViewById(R.id.username);
	}

	/**
	 * Both the detail bar and the avatar open UserDetailMsgActivity, as onClick shows.
	 */
	private void initEvents() {
		mDetailLayout.setOnClickListener(this);
		mMyQuestion.setOnClickListener(this);
		mClearRecords.setOnClickListener(this);
		mAvatar.setOnClickListener(this);
		
		mMoveToTop.setOnCheckChangedListener(this);
		msgNoNotificate.setOnCheckChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mDetailLayout) {
			UserDetailMsgActivity.start(this, mUserName);
		} else if (v == mMyQuestion) {

			Intent intent = new Intent(this, MyAskedQuestionActivity.class);
			intent.putExtra("username", mUserName);
			startActivity(intent);

		} else if (v == mClearRecords) {
			clearFriendHistory();
		} else if (v == mAvatar) {
			UserDetailMsgActivity.start(this, mUserName);
		}
	}

	/**
	 * Deletes nothing here; it only returns RESULT_OK and closes, so the clearing is left to the
	 * activity that started this one for a result.
	 */
	private void clearFriendHistory() {
		setResult(Activity.RESULT_OK);
		finish();
	}

	/**
	 * 跳转到页面
	 * 
	 * @param class1
	 */
	private void jump(Class<? extends Activity> class1) {
		startActivity(new Intent(this, class1));
	}

	@Override
	public void onCheckChanged(View v, boolean isChecked) {
		if(v == mMoveToTop){
			ConversationManager.getInstance().switchTop(mUserName, isChecked);
		}else{
			ConversationManager.getInstance().switchDisturb(mUserName, isChecked);
		}
	}

}
