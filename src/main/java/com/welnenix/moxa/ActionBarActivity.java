/*
 * A base activity that puts a shared title bar around the content of subclasses in portrait
 * orientation. onCreate installs the base layout, finds the title, back button, action container
 * and content views, lets subclasses fill the action area, records the screen size and wires the
 * back button. Later calls to setContentView(int) and setTitle go into these views rather than the
 * window. onResume and onPause report to JDFStatService.
 */
package com.welnenix.moxa;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.welnenix.moxa.model.Size;
import com.utils.JDFStatService;

public abstract class ActionBarActivity extends FragmentActivity
{
	private View mTitleBar;
	private TextView mTitleView;
	private FrameLayout mContentContainer;
	protected Size mScreenSize;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before any content is set, so it runs ahead of the base
		// layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// super is called here because the overridden setContentView(int) would add into
		// mContentContainer, which is still null at this point.
		super.setContentView(R.layout.moxa_activity_base);
		initViews();
		initSize();
		setListeners();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		JDFStatService.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		JDFStatService.onPause(this);
	}

	protected void showToast(String text)
	{
		Toast.makeText(ActionBarActivity.this, text, Toast.LENGTH_SHORT).show();
	}

	private void initSize()
	{
		WindowManager manager = getWindow().getWindowManager();
		DisplayMetrics outMetrics = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(outMetrics);
		mScreenSize = new Size();
		// The field is named "with" in Size; it holds the width in pixels.
		mScreenSize.with = outMetrics.widthPixels;
		mScreenSize.height = outMetrics.heightPixels;
	}

	protected View getTitleBar()
	{
		return mTitleBar;
	}

	private View mBack;
	private LinearLayout mActionContainer;

	/**
	 * Runs before subclasses call setContentView(int), which depends on mContentContainer being
	 * found here.
	 */
	private final void initViews()
	{
		mTitleBar = findViewById(R.id.title_bar);
		mTitleView = (TextView) findViewById(R.id.moxa_title);
		mBack = findViewById(R.id.moxa_back);
		mActionContainer = (LinearLayout) findViewById(R.id.action_container);
		mContentContainer = (FrameLayout) findViewById(R.id.moxa_content);
		// This hook runs during the base onCreate, before the subclass's own onCreate body. The
		// base class does not use its return value.
		onCreateActionMenu(mActionContainer);
	}

	/**
	 * Subclasses can override this to intercept the title-bar back button. The default closes the
	 * activity.
	 */
	protected void onBackClick()
	{
		finish();
	}

	private void setListeners()
	{
		mBack.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onBackClick();
			}
		});
	}

	/**
	 * Both View overloads have empty bodies, so only the layout-id overload places content in this
	 * activity.
	 */
	@Override
	public void setContentView(View view)
	{

	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params)
	{

	}

	@Override
	public void setContentView(int layoutResID)
	{
		// The layout is inflated with no parent and appended, so each call adds another child to
		// the content frame.
		mContentContainer.addView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setTitle(CharSequence title)
	{
		mTitleView.setText(title);
	}

	@Override
	public void setTitle(int titleId)
	{
		mTitleView.setText(titleId);
	}

	protected boolean onCreateActionMenu(LinearLayout actionContainer)
	{
		return false;
	}
}
