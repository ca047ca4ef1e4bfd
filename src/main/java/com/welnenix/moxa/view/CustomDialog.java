/*
 * Builds a dialog frame of title bar, content area and an action row with confirm and cancel
 * buttons, which subclasses fill by overriding the four protected hooks; each hook is consulted
 * once, from onCreate. The window is sized to 85% of the shorter screen side. A global layout
 * listener caps the whole container at 70% of the screen height by shrinking only the content
 * area. Confirm forwards to the listener registered with setOnClickListener, while cancel closes
 * the dialog itself.
 */
package com.welnenix.moxa.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;

import com.welnenix.moxa.R;
import com.welnenix.moxa.utils.LogUtils;

/**
 * 自定义的dialog
 */
public class CustomDialog extends Dialog {
	private ViewGroup mTitleBar;
	private ViewGroup mContentBar;
	private View mContentDivider;
	private View mBottomDivider;
	private View mActionContainer;
	private Button mConfirmButton;
	private Button mCancelButton;
	private DialogInterface.OnClickListener mListener;
	private View mDialogContainer;

	public CustomDialog(Context context) {
		super(context, R.style.Theme_Dialog_Custom);
		// A touch outside the window does not close the dialog.
		setCanceledOnTouchOutside(false);
	}

	public void setOnClickListener(DialogInterface.OnClickListener listener) {
		// Can be set any time before a click, since the confirm handler reads the field when
		// clicked; null makes confirm do nothing.
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: the layout must be inflated before initView looks up its views, and
		// initSize then adjusts the window attributes.
		setContentView(R.layout.dialog_custom);
		initView();
		setListeners();
		initSize();
	}

	private void setListeners(){
		mConfirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// The dialog is not dismissed here; the listener decides whether to close it,
					// receiving BUTTON_POSITIVE as the button id.
					mListener.onClick(CustomDialog.this, DialogInterface.BUTTON_POSITIVE);
				}
			}
		});
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// cancel() dismisses the dialog and triggers any cancel listener set on it.
				CustomDialog.this.cancel();
			}
		});
		
		// Runs on every layout pass of the container and stays registered for the dialog's life.
		mDialogContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				int h = mDialogContainer.getHeight();
				WindowManager wm = getWindow().getWindowManager();
		        DisplayMetrics metrics = new DisplayMetrics();
		        wm.getDefaultDisplay().getMetrics(metrics);
		        int maxH = (int)(metrics.heightPixels * 0.7);
		        LogUtils.d("CustomDialog", "global layout h:" + h + " maxH:" + maxH);
		        // Example: a screen height of 1920 gives maxH 1344; a container 1500 high with a
		        // 1200-high content bar sets the bar to 1200 - 156 = 1044, so the next pass
		        // measures about 1344 and skips this branch.
		        if (h > maxH) {
		        	int contentH = mContentBar.getHeight();
		        	ViewGroup.LayoutParams params = mContentBar.getLayoutParams();
		        	params.height = contentH - (h - maxH);
		        	mContentBar.setLayoutParams(params);
		        	mContentBar.requestLayout();
		        }
			}
		});
	}
	
	private void initSize() {
        WindowManager wm = getWindow().getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        
        // Using the shorter side gives the same width in portrait and landscape; a 1080x1920
        // screen gives 1080 * 0.85 = 918 pixels.
        int w = Math.min(metrics.widthPixels, metrics.heightPixels);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int)(w * 0.85);
        getWindow().setAttributes(params);
	}

	private void initView() {
		mTitleBar           = (ViewGroup)findViewById(R.id.title_bar);
		mContentBar         = (ViewGroup)findViewById(R.id.content_bar);
		mContentDivider     = findViewById(R.id.content_divider);
		mActionContainer    = findViewById(R.id.actions);
		mConfirmButton      = (Button)findViewById(R.id.confirm);
		mCancelButton       = (Button)findViewById(R.id.cancel);
		mBottomDivider      = findViewById(R.id.divider);
		mDialogContainer    = findViewById(R.id.dialog_container);
		
		boolean hasCancelButton = showCancelButton(mCancelButton);
		boolean hasConfirmButton = showConfirmButton(mConfirmButton);
		
		// With no buttons, the whole action row and the divider above it are hidden; with one
		// button, only the divider between the buttons and the absent button are hidden.
		if (!hasCancelButton && !hasConfirmButton) {
			mContentDivider.setVisibility(View.GONE);
			mActionContainer.setVisibility(View.GONE);
		} else {
			if (!hasCancelButton) {
				mBottomDivider.setVisibility(View.GONE);
				mCancelButton.setVisibility(View.GONE);
			} else if (!hasConfirmButton) {
				mBottomDivider.setVisibility(View.GONE);
				mConfirmButton.setVisibility(View.GONE);
			}
		}
		
		// The hooks run after the buttons are set up; a null return leaves that area empty and,
		// for the title, adds no divider.
		View titleView = onCreateTitleView();
		View contentView = onCreateContentView();
		if (titleView != null) {
			mTitleBar.addView(titleView);
			mTitleBar.addView(createDivider());
		}
		if (contentView != null) {
			mContentBar.addView(contentView);
		}
	}
	
	private View createDivider() {
		View v = new View(getContext());
		// Full width and 1 pixel high, since layout params take pixels.
		v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		v.setBackgroundResource(R.drawable.round_border_gray);
		return v;
	}
	
	protected View onCreateTitleView() {
		return null;
	}
	
	protected View onCreateContentView() {
		return null;
	}
	
	/**
	 * The defaults keep both buttons; an override receives the button before its visibility is
	 * decided.
	 */
	protected boolean showCancelButton(Button cancelBtn) {
		return true;
	}
	
	protected boolean showConfirmButton(Button confirmBtn) {
		return true;
	}
}
