/*
 * Edits two privacy switches for one friend and sends each change to the server. Callers start it
 * through actionStart with the friend id and the current flags, and a missing friend id finishes
 * the screen at once. Each flag maps 0 to switch open and 1 to switch closed. Every toggle sends
 * both current values plus a type naming the switch that changed. The request runs on a background
 * thread, and a toast reports whether the server's "error" field was 0.
 */
package com.welnenix.yangsheng.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.service.WebUserService;

import org.json.JSONObject;

public class SetFriendsPermissionActivity extends BaseActivity implements
		EaseSwitchButton.OnCheckChangedListener {
	private String mFid;
	/**
	 * 0 means the "not allow other" switch is open; 1 means it is closed.
	 */
	private int isVisable;
	private int isSee;
	public static final String IS_VISABLE = "isVisable";
	public static final String IS_SEE = "isSee";
	public static final String FID = "fid";
	public static final String TYPE_SEE = "seeable";
	public static final String TYPE_VISIABLE = "visible";
	

	private EaseSwitchButton mNotAllowOther;
	private EaseSwitchButton mBlockOther;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_friends_permission);
		getTitleBar().showTitle(true,
				getResources().getString(R.string.set_friends_permission));
		mFid = getIntent().getStringExtra(FID);
		// Both flags default to 1 when the extra is absent, so both switches start closed.
		isVisable = getIntent().getIntExtra(IS_VISABLE, 1);
		isSee = getIntent().getIntExtra(IS_SEE, 1);
		// An empty id finishes before initView, so no views are looked up and no listeners
		// attached.
		if (TextUtils.isEmpty(mFid)) {
			Log.e(getClass().getSimpleName(), "fid is null");
			this.finish();
		} else {
			initView();
			initStatus();
			// Listeners are registered only after initStatus has set the starting switch states.
			initEVents();
		}
	}

	private void initStatus() {
		if (isVisable == 0) {

			mNotAllowOther.openSwitch();
		} else {
			mNotAllowOther.closeSwitch();
		}

		if (isSee == 0) {
			mBlockOther.openSwitch();
		} else {
			mBlockOther.closeSwitch();
		}

	}

	private void initEVents() {
		mNotAllowOther.setOnCheckChangedListener(this);
		mBlockOther.setOnCheckChangedListener(this);
	}

	private void initView() {
		mNotAllowOther = (EaseSwitchButton) findViewById(R.id.hide_mine_cb);
		mBlockOther = (EaseSwitchButton) findViewById(R.id.hide_his_cb);
	}

	/**
	 * The isBlack argument is stored under IS_SEE and read back as isSee.
	 */
	public static void actionStart(Context context, String fid, int isVisable,
			int isBlack) {
		Intent intent = new Intent(context, SetFriendsPermissionActivity.class);
		intent.putExtra(FID, fid);
		intent.putExtra(IS_VISABLE, isVisable);
		intent.putExtra(IS_SEE, isBlack);
		context.startActivity(intent);
	}

	@Override
	public void onCheckChanged(View view, boolean isChecked) {
		// 开关打开时对应参数为0，关闭时为1
		int visable = mNotAllowOther.isSwitchOpen() ? 0 : 1;
		// Both flags are taken from the switches' current state, so each request carries the full
		// pair, not just the changed one.
		int seeable = mBlockOther.isSwitchOpen() ? 0 : 1;
		// Stays empty if the event comes from a view other than the two switches.
		String type = "";
		if (view == mNotAllowOther) {
			// 不让他人看我,参数0    visible
			type = TYPE_VISIABLE;
		} else if (view == mBlockOther) {
			type = TYPE_SEE;
		}
		updateFriendPermission(mFid, type, visable, seeable);
	}

	// TYPE_SEE=”seeable”; (屏蔽朋友)
	// TYPE_VISIABLE=”visible”;(屏蔽自己)

	private void updateFriendPermission(final String fid, final String type,
			final int isVisible, final int isSee) {
		// The network call runs in doInBackground, off the main thread; the toast is shown in
		// onPostExecute, back on it.
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Boolean doInBackground(Void... voids) {
				boolean isSuccess = false;
				try {
					String response = WebUserService.updateFriendPermission(
							fid, type, isVisible, isSee);
					JSONObject jsonObject = new JSONObject(response);
					// Success only when "error" is 0. A missing field defaults to -1, and any
					// exception leaves isSuccess false, so both count as failure.
					int error = jsonObject.optInt("error", -1);
					isSuccess = error == 0 ? true : false;
				} catch (Exception e) {
					e.printStackTrace();

				}
				return isSuccess;
			}

			@Override
			protected void onPostExecute(Boolean aBoolean) {
				super.onPostExecute(aBoolean);
				if (aBoolean) {
					Toast.makeText(SetFriendsPermissionActivity.this,
							R.string.set_success, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(SetFriendsPermissionActivity.this,
							R.string.set_failed, Toast.LENGTH_SHORT).show();
				}

			}
		}.execute();
	}

}
