/*
 * Base dialog that shows an optional title, optional content and a confirm/cancel button row.
 * Subclasses supply the title and content views and choose which buttons to show through protected
 * hooks, which initView calls during onCreate. Confirm goes to the listener and cancel cancels the
 * dialog. The width is 85% of the screen's shorter side, and a layout listener shrinks the content
 * area when the dialog grows past 65% of the screen height.
 */
package com.welnenix.yangsheng.wallet.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;

import com.welnenix.yangsheng.v2.R;

/**
 * 对话框基类<br>
 * 支持title、content、按钮区域定制
 * 
 */
public class CustomDialog extends Dialog {

	private DialogInterface.OnClickListener mListener;

	private ViewGroup mTitleBar;

	private ViewGroup mContentBar;

	private View mContentDivider;

	private View mActionContainer;

	private Button mConfirmButton;

	private Button mCancelButton;

	private View mBottomDivider;

	private View mDialogContainer;

	public CustomDialog(Context context) {
		super(context, R.style.Theme_Dialog_Custom);
		// Touches outside the dialog do not close it. MenuDialog turns this back on.
		this.setCanceledOnTouchOutside(false);
	}

	public void setOnClickListener(
			DialogInterface.OnClickListener onClickListener) {
		// The listener only gets confirm clicks, reported as BUTTON1.
		mListener = onClickListener;
	}

	/**
	 * 设置对话框背景
	 * 
	 * @param resid
	 *            背景资源id
	 */
	protected void setBackground(int resid) {
		// mDialogContainer is set in initView, so this call has an effect only during or after
		// onCreate.
		if (mDialogContainer != null) {
			mDialogContainer.setBackgroundResource(resid);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.wallet_dialog_custom);

		// initView must run first, because setListeners and the hooks use the views it finds.
		initView();
		setListeners();
		initSize();
	}

	private void setListeners() {
		mConfirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener
							.onClick(CustomDialog.this, DialogInterface.BUTTON1);
				}
			}
		});
		mCancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel never reaches mListener. It only cancels the dialog.
				cancel();
			}
		});

		// The listener stays registered and runs on every layout pass, so the height cap is
		// applied again whenever the content changes.
		mDialogContainer.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						int dialogHeight = mDialogContainer.getHeight();

						DisplayMetrics dm = new DisplayMetrics();
						getWindow().getWindowManager().getDefaultDisplay()
								.getMetrics(dm);
						// Example: with a display height of 2000 the cap is 1300. A 1500-high
						// dialog with 900 of content gets its content set to 700.
						int maxHeight = (int) (dm.heightPixels * 0.65);
						if (dialogHeight > maxHeight) {
							int contentHeight = mContentBar.getHeight();
							android.view.ViewGroup.LayoutParams params = mContentBar
									.getLayoutParams();
							params.height = contentHeight
									- (dialogHeight - maxHeight);
							mContentBar.setLayoutParams(params);
							mContentBar.requestLayout();
						}
					}
				});
	}

	private void initSize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The shorter side is used so the width is the same in portrait and landscape. For
		// example, 1080x1920 gives 918.
		int shortSide = Math.min(dm.widthPixels, dm.heightPixels);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = (int) (shortSide * 0.85);
		getWindow().setAttributes(params);
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		mTitleBar = (ViewGroup) findViewById(R.id.title_bar);
		mContentBar = (ViewGroup) findViewById(R.id.content_bar);
		mContentDivider = findViewById(R.id.content_divider);
		mActionContainer = findViewById(R.id.actions);
		mConfirmButton = (Button) findViewById(R.id.confirm);
		mCancelButton = (Button) findViewById(R.id.cancel);
		mBottomDivider = findViewById(R.id.divider);
		mDialogContainer = findViewById(R.id.dialog_container);

		// 是否显示确定按钮
		boolean showConfirm;
		// The hooks get the actual buttons, so subclasses can change their text before the row is
		// laid out.
		boolean showCancel = showCancelButton(mCancelButton);
		showConfirm = showConfirmButton(mConfirmButton);

		// With no buttons, the whole action row and its divider are hidden. With one button, only
		// the middle divider and the unused button are hidden.
		if (!showCancel && !showConfirm) {
			mContentDivider.setVisibility(View.GONE);
			mActionContainer.setVisibility(View.GONE);
		} else {
			if (!showCancel) {
				mBottomDivider.setVisibility(View.GONE);
				mCancelButton.setVisibility(View.GONE);
			} else if (!showConfirm) {
				mBottomDivider.setVisibility(View.GONE);
				mConfirmButton.setVisibility(View.GONE);
			}
		}

		View title = onCreateTitleView();
		View content = onCreateContentView();

		if (title != null) {
			mTitleBar.addView(title);
			// The 1px divider is added only when a title exists, so a dialog without a title has
			// no stray line.
			mTitleBar.addView(createDivider());
		}
		if (content != null) {
			mContentBar.addView(content);
		}
	}

	/**
	 * 创建分隔线
	 * 
	 * @return 分隔线View
	 */
	private View createDivider() {
		View divider = new View(getContext());
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 1);
		divider.setLayoutParams(params);
		ColorDrawable bg = new ColorDrawable(getContext().getResources()
				.getColor(R.color.dark_gray));
		divider.setBackground(bg);
		return divider;
	}

	/**
	 * 创建Content内容
	 * 
	 * @return Content内容View
	 */
	protected View onCreateContentView() {
		return null;
	}

	/**
	 * 创建title
	 * 
	 * @return Title View
	 */
	protected View onCreateTitleView() {
		return null;
	}

	/**
	 * 是否显示取消按钮<br>
	 * 子类可通过类似以下形式对指定的button进行修改<code>
	 * <br>mOkBtn.setText(R.string.button_ok);</code><br>
	 * 默认情况下，两个按钮都会显示<br>
	 * 如果两个按钮都不显示，则分割线也不会显示
	 * 
	 * @param button
	 *            取消按钮
	 * @return 是否显示
	 */
	protected boolean showCancelButton(Button button) {
		return true;
	}

	/**
	 * 是否显示确定按钮<br>
	 * 子类可通过类似以下形式对指定的button进行修改<code>
	 * <br> mOkBtn.setText(R.string.button_ok);</code><br>
	 * 默认情况下，两个按钮都会显示<br>
	 * 如果两个按钮都不显示，则分割线也不会显示
	 * 
	 * @param button
	 *            确定按钮
	 * @return 是否显示
	 */
	protected boolean showConfirmButton(Button button) {
		return true;
	}
}
