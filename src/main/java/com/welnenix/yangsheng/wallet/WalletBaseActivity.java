/*
 * Base activity for the wallet screens. It puts a fixed frame around each screen: a title bar with
 * a back button and an action area, and a content frame. onCreate sets the base layout, finds its
 * views, lets subclasses add action buttons, and wires the back button. Subclasses then call
 * setContentView(int), which inflates their layout into the content frame, and setTitle, which
 * writes to the custom title view.
 */
package com.welnenix.yangsheng.wallet;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.welnenix.yangsheng.v2.R;

/**
 * 养生币模块基础Activity
 * 
 */
public abstract class WalletBaseActivity extends FragmentActivity {
	private View mTitleBar;
	private TextView mTitleView;
	private View mBack;
	private LinearLayout mActionContainer;
	private FrameLayout mContentContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The Android framework requires window features to be requested before any content is
		// set, so this line must come before the layout call below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Calls super directly because this class's own setContentView(int) adds views to
		// mContentContainer, which is not found yet at this point.
		super.setContentView(R.layout.wallet_activity_base);

		initViews();
		setListeners();
	}

	protected View getTitleBar() {
		return mTitleBar;
	}

	private final void initViews() {
		mTitleBar = findViewById(R.id.title_bar);
		mTitleView = (TextView) findViewById(R.id.moxa_title);
		mBack = findViewById(R.id.moxa_back);
		mActionContainer = (LinearLayout) findViewById(R.id.action_container);
		mContentContainer = (FrameLayout) findViewById(R.id.moxa_content);
		// Subclass hook that runs inside super.onCreate, before the subclass's own onCreate body.
		onCreateActionMenu(mActionContainer);
	}

	/**
	 * 创建ActionMenu<br>
	 * 如果需要在提供的ActionContainer布局中添加操作按钮，请在子类中添加<br>
	 * 默认将返回false,子类实现类应使用return true修改
	 * 
	 * @param actionContainer
	 *            ActionContainer
	 * @return true：已修改ActionContainer<br>
	 *         否则：false
	 */
	protected boolean onCreateActionMenu(LinearLayout actionContainer) {
		return false;
	}

	/**
	 * Subclasses can override this to change what the back button does. By default it closes the
	 * screen.
	 */
	protected void onBackClick() {
		this.finish();
	}

	private void setListeners() {
		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackClick();
			}
		});
	}

	@Override
	public void setContentView(int layoutResID) {
		LayoutInflater inflater = getLayoutInflater();
		// Inflates with no parent, so the root's layout params from the XML are not applied. Each
		// call appends one more child to the frame.
		View contentView = inflater.inflate(layoutResID, null);
		mContentContainer.addView(contentView);
	}

	@Override
	public void setContentView(View view) {

	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {

	}

	@Override
	public void setTitle(CharSequence title) {
		// Writes to the custom title view, not the window title, which is hidden by
		// FEATURE_NO_TITLE.
		mTitleView.setText(title);
	}

	@Override
	public void setTitle(int titleId) {
		mTitleView.setText(titleId);
	}
}
