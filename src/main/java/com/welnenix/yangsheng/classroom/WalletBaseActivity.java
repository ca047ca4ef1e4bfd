/*
 * Gives wallet screens a shared frame: a portrait-locked window with no system title, a title bar
 * with a back button and an action area, and a content area below. onCreate lays out this frame,
 * finds its views, lets a subclass fill the action area through onCreateActionMenu, and then wires
 * up the back button. A subclass's setContentView(int) adds its layout into the content area
 * instead of replacing the window, and setTitle writes into the title bar's text view.
 */
package com.welnenix.yangsheng.classroom;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.welnenix.yangsheng.v2.R;

public abstract class WalletBaseActivity extends FragmentActivity {

	private View mTitleBar;
	private TextView mTitleView;
	private View mBack;
	private LinearLayout mActionContainer;
	private FrameLayout mContentContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before any content is set, so this call comes before
		// the frame layout is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Calls the base method directly, because this class's own setContentView adds to
		// mContentContainer, which is still null here.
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
		// Runs after every frame view is found, and the boolean it returns is ignored.
		onCreateActionMenu(mActionContainer);
	}

	/**
	 * Subclasses can override this to change what the back button does; by default it closes the
	 * activity.
	 */
	protected void onBackClick() {
		finish();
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
	public void setContentView(int layout) {
		View contentView = getLayoutInflater().inflate(layout, null);
		mContentContainer.addView(contentView);
	}

	@Override
	public void setContentView(View contentView) {
		
	};
	
	@Override
	public void setContentView(View contentView, ViewGroup.LayoutParams param) {
		
	};
	
	@Override
	public void setTitle(CharSequence title) {
		mTitleView.setText(title);
	}

	@Override
	public void setTitle(int titleId) {
		mTitleView.setText(titleId);
	}

	protected boolean onCreateActionMenu(LinearLayout container) {
		return false;
	}
}
