/*
 * Shows the signed-in user's profile and lets the user edit it one field at a time: nickname, sex,
 * birthday, signature, QQ, WeChat, contact phone and head icon. loadUserInfo copies the shared
 * MyApp.sUserInfo object into the views, both on creation and on every resume. A click opens a
 * text dialog or a date wheel, and confirming it writes the new value into its view and calls
 * commitOneInfo. commitOneInfo copies every view back into the user object, then runs
 * postUserInfo, which sends the single changed key and value, calls WebService.getUserInfo for the
 * same object and re-renders. A new head icon arrives as the result of PreviewHeadIconActivity, is
 * saved to a temporary path and uploaded, and its outcome is reported through mUploadResult.
 */
package com.welnenix.yangsheng.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.dialog.MyAlertDialog;
import com.welnenix.yangsheng.dialog.ScreenInfo;
import com.welnenix.yangsheng.dialog.WheelMain;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.service.WebUserService;
import com.welnenix.yangsheng.util.AsyncUploadHeadIcon;
import com.welnenix.yangsheng.util.ImageUtil;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.MyWaitDialog;
import com.welnenix.yangsheng.view.RemoteImageView2;
import com.utils.JDFStatService;

import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInformationActivity extends Base2Activity implements OnCheckedChangeListener,
		OnClickListener {
	/**
	 * Field ids that showmDialog switches on to pick the input type and hint for the dialog.
	 */
	private final int NICKNAME = 10;
	private final int SIGN = 11;
	private final int QQ = 12;
	private final int WECHAT = 13;
	private final int TELEPHONE = 14;
	/**
	 * Maximum characters per field, given to a LengthFilter and used to cut the prefilled text.
	 */
	private final int NICKNAME_LENGTH = 16;
	private final int SIGN_LENGTH = 60;
	private final int QQ_LENGTH = 11;
	private final int WECHAT_LENGTH = 30;
	private final int TELEPHONE_LENGTH = 13;
	/**
	 * Keys sent as the first argument of WebUserService.modifyOneUserInfo; the contact phone field
	 * is sent under mMOBILE.
	 */
	private final String mNICKNAME = "nickname";
	private final String mSEX = "sex";
	private final String mBIRTHDAY = "birthday";
	private final String mQQ = "qq";
	private final String mWECHAT = "weixin";
	private final String mMOBILE = "telephone";
	private final String mSIG = "sig";
	/**
	 * Birthday value that setBirthday treats like an empty one, opening the wheel on today's date.
	 */
	private final String DEFAULTBIRTHDAY = "0000-00-00";
	private RemoteImageView2 user_icon;
	/**
	 * Becomes true once a birthday has been saved; after that, setBirthday reopens the wheel on
	 * the last picked date held in mYear, month and day instead of parsing userinfo again.
	 */
	private boolean flag;
	private TextView mNicknameTextView;
	private TextView mBirthdayTextView;
	private TextView mSignTextView;
	private TextView mQQTextView;
	private TextView mWeChatTextView;
	private TextView mTelephoneView;
	private TextView registerTime;
	private RadioGroup rg;
	/**
	 * The month is zero-based, like Calendar.MONTH, so May is 4.
	 */
	private int mYear;
	private int month;
	private int day;
	private WheelMain wheelMain;
	private String content;
	private EditText edText;
	/**
	 * Static and reassigned from MyApp.sUserInfo on every loadUserInfo, so every instance of this
	 * screen works on the same object.
	 */
	private static UserItem userinfo;
	/**
	 * False until loadUserInfo has set the sex radio button for the first time, so that this setup
	 * does not trigger a commit.
	 */
	@SuppressWarnings("unused")
	private boolean tag = false;
	/**
	 * Localized text of the chosen sex; it maps to 'M' or 'W' only when it equals the
	 * R.string.sex_man or R.string.sex_woman text.
	 */
	private String mSex = null;
	/**
	 * Bitmap decoded from the last crop; the previous one is recycled before it is replaced, and
	 * setHeadIcon reuses it after a successful upload.
	 */
	private Bitmap mCropBmp = null;
	private static final int REQUEST_PREVIEW_HEADICON = 400;
	private String mImageFilePath;
	RelativeLayout changePhoneLayout, beDoctorLayout;
	TextView mTelephoneTV;//手机

	/**
	 * Receives the upload result code, where 0 means success to showResultMessage.
	 */
	AsyncUploadHeadIcon.UploadHeadIconResult mUploadResult = new AsyncUploadHeadIcon
			.UploadHeadIconResult() {
		@Override
		public void notifyUIThread(int result) {
			showResultMessage(result);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView2(R.layout.activity_personal_information);
		// initUI has to run first, because loadUserInfo writes into the views that initUI looks
		// up.
		initUI();
		loadUserInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-rendering on every resume shows changes made by other screens, such as bind or unbind
		// phone; on first start the info is therefore loaded twice.
		loadUserInfo();
		JDFStatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JDFStatService.onPause(this);
	}

	/**
	 * Finds the views and registers this activity as click listener; signature, QQ and WeChat
	 * react to clicks on both their row and their text view.
	 */
	public void initUI() {
		setCaption(R.string.personInfo);

		mNicknameTextView = (TextView) findViewById2(R.id.text_nickname_personalIfo);
		RelativeLayout layout_nickname = (RelativeLayout) findViewById2(R.id.layout_nickname);

		rg = (RadioGroup) findViewById2(R.id.rg_sex_info);
		rg.setOnCheckedChangeListener(this);

		mBirthdayTextView = (TextView) findViewById2(R.id.text_birthday_personalIfo);
		RelativeLayout layout_birthday = (RelativeLayout) findViewById2(R.id.layout_birthday);

		mSignTextView = (TextView) findViewById2(R.id.text_signature_personalIfo);
		RelativeLayout layout_signature = (RelativeLayout)
				findViewById2(R.id.layout_signature);

		mQQTextView = (TextView) findViewById2(R.id.text_qq_personalIfo);
		RelativeLayout layout_qq = (RelativeLayout) findViewById2(R.id.layout_qq);

		mWeChatTextView = (TextView) findViewById2(R.id.text_wechat_personalIfo);
		RelativeLayout layout_wechat = (RelativeLayout) findViewById2(R.id.layout_wechat);

		mTelephoneView = (TextView) findViewById2(R.id.text_contectTel_personalIfo);
		registerTime = (TextView) findViewById2(R.id.text_register_time_personalIfo);

		user_icon = (RemoteImageView2) findViewById2(R.id.image_userIcon_personalifo);

		changePhoneLayout = (RelativeLayout) findViewById2(R.id.change_phone_layout);
		beDoctorLayout = (RelativeLayout) findViewById2(R.id.be_doctor_layout);

		mTelephoneTV = (TextView) findViewById2(R.id.personalIfo_phone_text);

		layout_nickname.setOnClickListener(this);
		layout_birthday.setOnClickListener(this);
		mSignTextView.setOnClickListener(this);
		mQQTextView.setOnClickListener(this);
		mWeChatTextView.setOnClickListener(this);
		findViewById2(R.id.layout_contectTel).setOnClickListener(this);
		user_icon.setOnClickListener(this);
		changePhoneLayout.setOnClickListener(this);
		beDoctorLayout.setOnClickListener(this);
		layout_signature.setOnClickListener(this);
		layout_qq.setOnClickListener(this);
		layout_wechat.setOnClickListener(this);
	}

	@SuppressLint("NonConstantResourceId")
	public void changenInfo(View view) {
		switch (view.getId()) {
		case R.id.layout_nickname:
			showmDialog(R.string.nickname_person, NICKNAME, mNicknameTextView,
					isNull(userinfo.getNickname()), mNICKNAME, NICKNAME_LENGTH);
			break;
		case R.id.layout_birthday:
			setBirthday();
			break;
		case R.id.layout_signature:
			showmDialog(R.string.signature_person, SIGN, mSignTextView,
					isNull(userinfo.getSignature()), mSIG, SIGN_LENGTH);
			break;
		case R.id.layout_qq:
			showmDialog(R.string.input_qq, QQ, mQQTextView, isNull(userinfo.getQQ()),
					mQQ, QQ_LENGTH);
			break;
		case R.id.layout_wechat:
			showmDialog(R.string.input_wechat, WECHAT, mWeChatTextView,
					isNull(userinfo.getWeiXin()), mWECHAT, WECHAT_LENGTH);
			break;
		case R.id.layout_contectTel:
			showmDialog(R.string.input_phone, TELEPHONE, mTelephoneView,
					isNull(userinfo.getTelephone()), mMOBILE, TELEPHONE_LENGTH);
			break;
		case R.id.image_userIcon_personalifo:
			Intent intent = new Intent(this, PreviewHeadIconActivity.class);
			mActivity.startActivityForResult(intent, REQUEST_PREVIEW_HEADICON);
			break;
		case R.id.change_phone_layout:
			// The unbind screen opens if a mobile number is on the user object or MyApp.sBindPhone
			// is set; otherwise the bind screen opens.
			if((MyApp.sUserInfo.getMobile()!=null && MyApp.sUserInfo.getMobile().length()>0) ||
					(!TextUtils.isEmpty(MyApp.sBindPhone))){
				mIntent(UnbindPhoneAcitvity.class);
			}else{
				mIntent(BindMobileVerifyActivity.class);
			}
			break;
		case R.id.be_doctor_layout:
			// Only the user object's mobile is checked here, not MyApp.sBindPhone.
			if (MyApp.sUserInfo.getMobile() != null && MyApp.sUserInfo.getMobile().length() > 0) {
				mIntent(BecomeDoctorActivity.class);
			} else {
				Toast.makeText(this, R.string.need_bind_phone, Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}

	private void mIntent(Class<?> clz) {
		startActivity(new Intent(this, clz));
	}

	@SuppressWarnings("deprecation")
	private void setBirthday() {
		// The birthday is read by fixed offsets of yyyy-MM-dd, so "1990-05-17" gives year 1990,
		// month 4 and day 17; substring(8) takes everything after the second dash.
		if (!flag) {
			String birthday = userinfo.getBirthday();
			if (!TextUtils.isEmpty(birthday) && !birthday.equals(DEFAULTBIRTHDAY)) {
				mYear = Integer.parseInt(birthday.substring(0, 4));
				month = Integer.parseInt(birthday.substring(5, 7)) - 1;
				day = Integer.parseInt(birthday.substring(8));
			} else {
				Calendar calendar = Calendar.getInstance();
				mYear = calendar.get(Calendar.YEAR);
				month = calendar.get(Calendar.MONTH);
				day = calendar.get(Calendar.DATE);
			}
		}

		final View timepickerview = LayoutInflater.from(this).inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview);
		// The screen height is set before initDateTimePicker is called.
		wheelMain.screenheight = screenInfo.getHeight();
		wheelMain.initDateTimePicker(mYear, month, day);
		MyAlertDialog alertDialog = new MyAlertDialog(this).builder().setView(timepickerview);
		alertDialog.setTitle(getString(R.string.birthday1));
		alertDialog.setPositiveButton(getString(R.string.button_save), new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picked time is parsed with the same offsets and stored in the fields with
				// flag set, so the next opening starts on this date.
				String time = wheelMain.getTime();
				mBirthdayTextView.setText(time);
				flag = true;
				mYear = Integer.parseInt(time.substring(0, 4));
				month = Integer.parseInt(time.substring(5, 7)) - 1;
				day = Integer.parseInt(time.substring(8));
				// The text view is updated first so that validateInput, called inside
				// commitOneInfo, copies the new birthday into userinfo.
				commitOneInfo(mBIRTHDAY, time);
			}
		}).setNegativeButton(getString(R.string.button_cancel), new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		alertDialog.show();

	}

	@SuppressLint("InflateParams")
	private void showmDialog(int dialogTitle, final int i, final TextView mText,
							 String oldContent, final String modifyWhich, int maxLength) {
		View view = getLayoutInflater().inflate(R.layout.layout_edittext, null);
		MyAlertDialog alertDialog = new MyAlertDialog(this).builder();
		alertDialog.setTitle(getString(dialogTitle));
		edText = (EditText) view.findViewById(R.id.edit_content);
		switch (i) {
		case NICKNAME:
			setHintAndLength(maxLength, R.string.nickname_hint);
			break;
		case SIGN:
			setHintAndLength(maxLength, R.string.sign_hint);
			break;
		case QQ:
			edText.setInputType(InputType.TYPE_CLASS_NUMBER);
			setHintAndLength(maxLength, R.string.qq_hint);
			break;
		case WECHAT:
			// Only ASCII letters, digits, underscore and hyphen can be typed.
			edText.setKeyListener(DigitsKeyListener.getInstance("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_-"));
			setHintAndLength(maxLength, R.string.wechat_hint);
			break;
		case TELEPHONE:
			edText.setInputType(InputType.TYPE_CLASS_PHONE);
			setHintAndLength(maxLength, R.string.input_phone);
			break;
		}
		// The placeholder text that isNull shows for missing values is not put in the edit box.
		if (oldContent.equals(getString(R.string.no_write))) {
			oldContent = "";
		}
		// Cutting the text to maxLength keeps the cursor index within the text after the
		// LengthFilter; for example, a 20-character nickname keeps its first 16 characters and the
		// cursor goes to 16.
		if (oldContent.length() > maxLength) {
			oldContent = oldContent.substring(0, maxLength);
		}
		edText.setText(oldContent);
		edText.setSelection(oldContent.length());
		alertDialog.setView(view);

		edText = (EditText) view.findViewById(R.id.edit_content);
		alertDialog.setNegativeButton(getString(R.string.button_cancel), new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		alertDialog.setPositiveButton(getString(R.string.button_ok), new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input is ignored, so a field cannot be cleared through this dialog.
				content = edText.getText().toString();
				if (!TextUtils.isEmpty(content)) {
					mText.setText(content);
					commitOneInfo(modifyWhich, content);
				}
			}
		});
		alertDialog.show();

	}

	private void setHintAndLength(int length, int info) {
		// Replaces any filters the EditText already had with a single length limit.
		edText.setFilters(new InputFilter[]{new LengthFilter(length)});
		edText.setHint(getString(info));
	}

	@SuppressWarnings("unused")
	private boolean inputLimitByRegex(String inputStr) {
		String regexStr = "[^%$&]{1,}";
		Pattern p = Pattern.compile(regexStr);
		Matcher m = p.matcher(inputStr);
		boolean flag = m.matches();
		if (flag) {
			return true;
		} else {
			return false;
		}
	}

	@SuppressWarnings("unused")
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.rb_man_sex_info) {
			setSex(R.string.man);

		}
		if (checkedId == R.id.rb_woman_sex_info) {
			setSex(R.string.women);
		}

		// Holds a char code, 'N' by default when mSex is empty or matches neither string, and is
		// cast back to char to send "M", "W" or "N".
		int sex = 'N';
		if (!TextUtils.isEmpty(mSex)) {
			if (mSex.equals(getString(R.string.sex_man))) {
				sex = 'M';
			} else if (mSex.equals(getString(R.string.sex_woman))) {
				sex = 'W';
			}
		}
		// only commit once the user info has been loaded, not while it is being shown
		if (tag) {
			commitOneInfo(mSEX, String.valueOf((char) sex));
		}
	}

	private void setSex(int manId) {
		mSex = getString(manId);
	}

	/**
	 * Missing text values are shown as the placeholder through isNull; the head icon is loaded
	 * from its URL when logged in, otherwise the default drawable is shown.
	 */
	private void loadUserInfo() {
		this.userinfo = MyApp.sUserInfo;
		if (MyApp.isLoginOK()) {
			user_icon.setDefaultImage(R.drawable.login_icon_2, true);
			user_icon.setImageUrl(userinfo.getHeadIconUrl());
		} else {
			user_icon.setImageDrawable(userinfo.getDefautHeadIcon());
		}

		mNicknameTextView.setText(isNull(userinfo.getNickname()));
		mSignTextView.setText(isNull(userinfo.getSignature()));
		mBirthdayTextView.setText(isNull(userinfo.getBirthday()));
		char sex = userinfo.getSex();
		// Only 'M' or 'W' checks a button; any other code leaves the radio group as it is.
		if (sex == 'M') {
			rg.check(R.id.rb_man_sex_info);
		} else if (sex == 'W') {
			rg.check(R.id.rb_woman_sex_info);
		}
		// Set only after the radio button has been checked, so that the check above is not
		// committed on first load.
		tag = true;

		mQQTextView.setText(isNull(userinfo.getQQ()));
		mWeChatTextView.setText(isNull(userinfo.getWeiXin()));
		registerTime.setText(isNull(userinfo.getCreateTime()));
		mTelephoneView.setText(isNull(userinfo.getTelephone()));
		mTelephoneTV.setText(isNull(userinfo.getMobile()));
	}

	/**
	 * Only null becomes the placeholder; an empty string is shown as it is.
	 */
	private String isNull(String string) {
		if (string == null) {
			return getString(R.string.no_write);
		}
		return string;
	}

	@SuppressLint("DefaultLocale")
	private boolean validateInput() {
		userinfo.setQQ(getUserInfo(mQQTextView));
		userinfo.setWeiXin(getUserInfo(mWeChatTextView));

		userinfo.setNickname(getUserInfo(mNicknameTextView));

		if (!TextUtils.isEmpty(mSex)) {
			if (mSex.equals(getString(R.string.sex_man))) {
				userinfo.setSex('M');
			} else if (mSex.equals(getString(R.string.sex_woman))) {
				userinfo.setSex('W');
			} else {
				userinfo.setSex('N');
			}
		}

		userinfo.setBirthday(getUserInfo(mBirthdayTextView));
		userinfo.setTelephone(getUserInfo(mTelephoneView));
		userinfo.setSignature(getUserInfo(mSignTextView));
		return true;
	}

	/**
	 * Inverse of isNull: returns "" for empty text or the placeholder, otherwise the text itself.
	 */
	private String getUserInfo(TextView view) {
		String string = view.getText().toString();
		if (!TextUtils.isEmpty(string) && !string.equals(getString(R.string.no_write))) {
			return string;
		} else {
			return "";
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful preview result is handled; the cropped image path is read from the
		// "cropFilePath" extra.
		if (requestCode == REQUEST_PREVIEW_HEADICON && resultCode == RESULT_OK) {
			if (mCropBmp != null) {
				// Frees the pixels of the previous crop before decoding the new one.
				mCropBmp.recycle();
			}
			mImageFilePath = data.getExtras().getString("cropFilePath");
			mCropBmp = BitmapFactory.decodeFile(mImageFilePath);
			String destPath = userinfo.getUserHeadTempPath();
			ImageUtil.saveToFile(mCropBmp, destPath);
			userinfo.buildHeadIcon(true);

			// The uploader instance is not kept; its result comes back through mUploadResult.
			new AsyncUploadHeadIcon(mContext, userinfo, mUploadResult);
		}
	}

	/**
	 * errcode 0 shows the new icon and a success toast; any other code shows the text from
	 * WebService.getErrorString.
	 */
	private void showResultMessage(int errcode) {
		if (errcode == 0) {
			setHeadIcon();
			showToast(R.string.userinfo_upload_success);
		} else {
			String errstr = WebService.getErrorString(mContext, errcode);
			showToast(errstr);
		}
	}

	/**
	 * Writes mCropBmp to the temp path of MyApp.sUserInfo, rebuilds the icon and displays it.
	 */
	private void setHeadIcon() {
		String destPath = MyApp.sUserInfo.getUserHeadTempPath();
		ImageUtil.saveToFile(mCropBmp, destPath);
		MyApp.sUserInfo.buildHeadIcon(true);
		user_icon.setImageDrawable(MyApp.sUserInfo.getHeadIcon());
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_nickname:
			showmDialog(R.string.nickname_person, NICKNAME, mNicknameTextView,
					isNull(userinfo.getNickname()), mNICKNAME, NICKNAME_LENGTH);
			break;
		case R.id.layout_birthday:
			setBirthday();
			break;
		case R.id.layout_signature:
			showmDialog(R.string.signature_person, SIGN, mSignTextView,
					isNull(userinfo.getSignature()), mSIG, SIGN_LENGTH);
			break;
		case R.id.layout_qq:
			showmDialog(R.string.input_qq, QQ, mQQTextView, isNull(userinfo.getQQ()),
					mQQ, QQ_LENGTH);
			break;
		case R.id.layout_wechat:
			showmDialog(R.string.input_wechat, WECHAT, mWeChatTextView,
					isNull(userinfo.getWeiXin()), mWECHAT, WECHAT_LENGTH);
			break;
		case R.id.layout_contectTel:
			showmDialog(R.string.input_phone, TELEPHONE, mTelephoneView,
					isNull(userinfo.getTelephone()), mMOBILE, TELEPHONE_LENGTH);
			break;
		case R.id.image_userIcon_personalifo:
			Intent intent = new Intent(this, PreviewHeadIconActivity.class);
			mActivity.startActivityForResult(intent, REQUEST_PREVIEW_HEADICON);
			break;
		case R.id.change_phone_layout:
			if((MyApp.sUserInfo.getMobile()!=null && MyApp.sUserInfo.getMobile().length()>0) ||
					(!TextUtils.isEmpty(MyApp.sBindPhone))){
				mIntent(UnbindPhoneAcitvity.class);
			}else{
				mIntent(BindMobileVerifyActivity.class);
			}
			break;
		case R.id.be_doctor_layout:
			if (MyApp.sUserInfo.getMobile() != null && MyApp.sUserInfo.getMobile().length() > 0) {
				mIntent(BecomeDoctorActivity.class);
			} else {
				Toast.makeText(this, R.string.need_bind_phone, Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
		super.onPointerCaptureChanged(hasCapture);
	}

	/**
	 * The views are synced into userinfo before the network check, so with no network the local
	 * object and the view already hold the new value even though nothing is sent.
	 */
	private void commitOneInfo(String str, String newInfo) {
		boolean ret = validateInput();
		if (ret) {
			if (!MyApp.isNetworkConnected()) {
				showToast(R.string.network_error);
				return;
			}
			new postUserInfo(str, newInfo).execute();
		}
	}

	/**
	 * Sends one changed key and value in the background behind a modal wait dialog, then
	 * re-renders the screen and reports the outcome.
	 */
	private class postUserInfo extends AsyncTask<Void, Void, String> {
		private MyWaitDialog mWaitDialog = null;
		private String words, values;

		public postUserInfo(String words, String values) {
			this.words = words;
			this.values = values;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Each task is a new instance, so the dialog is created on every run; it cannot be
			// cancelled, which blocks input until the request finishes.
			if (mWaitDialog == null) {
				mWaitDialog = new MyWaitDialog(mContext, 0, R.string.wait_processing);
				mWaitDialog.setCancelable(false);
				mWaitDialog.setCanceledOnTouchOutside(false);
			}
			mWaitDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			String json = null;
			String username = MyApp.sUserInfo.mUsername;
			try {
				// json stays null only when UnknownHostException is thrown; onPostExecute reports
				// that as a commit error.
				json = WebUserService.modifyOneUserInfo(words, values);
				WebService.getUserInfo(username, userinfo);

			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The views are re-rendered before the result is checked, so they show whatever
			// userinfo holds after the background step, even after a failure.
			loadUserInfo();
			mWaitDialog.dismiss();
			if (result == null) {
				showToast(R.string.commit_error);
				return;
			}
			int errcode = -1;
			try {
				JSONObject obj = new JSONObject(result);
				// The reply must be JSON whose "error" string parses as an integer; {"error":"0"}
				// shows change_info_ok, and any other number shows commit_error.
				errcode = Integer.parseInt(obj.getString("error"));
				if (errcode == 0) {
					showToast(R.string.change_info_ok);

				} else {
					showToast(R.string.commit_error);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showToast(R.string.commit_error);
			}
		}

	}

}
