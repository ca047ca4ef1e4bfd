/*
 * Base page that wraps a child layout in a shared frame with a title header, caption, back button
 * and optional save button, and applies the configured background. The constructor inflates the
 * frame through MainPage, applies the background, inflates the child into the container, and then
 * routes caption and back clicks through one listener. onCreate, called from the MainPage
 * constructor, registers a background observer, which onDestroy or setBackground2 removes. finish
 * asks the IPopupView host to hide this page and finishes the activity only when no host is set or
 * the host declines. Helpers show toasts and shake a view after bad input.
 */
package com.welnenix.yangsheng.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenix.yangsheng.model.IPopupView;
import com.welnenix.yangsheng.model.ISysBackground;
import com.welnenix.yangsheng.model.ObersverManager;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.v2.R;

public class MainPopupPage extends MainPage {

	private IPopupView mIPopView = null;
	/**
	 * Assigned in onCreate during the MainPage constructor; the field has no initializer, so that
	 * value is not reset when this class's fields are initialized.
	 */
	private ISysBackground mISysBackground;

	private Animation mShakeAnim = null;
	private Handler mShakeHandler = null;

	private View mTitleView = null;
	private TextView mCaptionView = null;

	private View backView;

	private OnCaptionClickListener mOnCaptionClickListener = null;

	/**
	 * This initializer runs after super returns but before the constructor body, so the listener
	 * exists when the caption and back views are wired below.
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.button_return) {
				finish();
			} else if (id == R.id.text_title) {
				if (mOnCaptionClickListener != null) {
					mOnCaptionClickListener.onCaptionClick();
				}
			}
		}
	};

	public MainPopupPage(Activity context) {
		this(context, 0);
	}

	public MainPopupPage(Activity context, int childResId) {
		super(context, R.layout.layout_base2);

		ConfigUtil.initBackground(mContext, this);

		if (childResId != 0) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.layout_container);
			LayoutInflater inflater = LayoutInflater.from(mContext);
			// attachToRoot is true, so the child is added straight into the container.
			inflater.inflate(childResId, layout, true);
		}

		mTitleView = findViewById(R.id.view_flip_header);

		mCaptionView = (TextView) findViewById(R.id.text_title);
		mCaptionView.setOnClickListener(mOnClickListener);

		backView = findViewById(R.id.button_return);
		backView.setOnClickListener(mOnClickListener);

	}

	@Override
	public void onCreate() {
		super.onCreate();
		mISysBackground = new ISysBackground() {
			@Override
			public void notifyChanged() {
				// Each background-change notice re-applies the configured background to this page.
				ConfigUtil.resetBackground(mContext, MainPopupPage.this);
			}
		};
		ObersverManager.getInstance().registObersver(mISysBackground);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		hideInputMethod();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		ObersverManager.getInstance().deregistObersver(mISysBackground);
		super.onDestroy();
	}

	private void recycle (){
	}

	public void onActionResult(Activity activity, String action, Object data) {

	}

	public void setBackground2(Drawable background) {
		// Deregistering first stops a later change notice from overwriting this explicit
		// background. setBackground exists from API 16 (Jelly Bean); older versions need
		// setBackgroundDrawable.
		ObersverManager.getInstance().deregistObersver(mISysBackground);
		recycle();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			super.setBackground(background);
		} else {
			super.setBackgroundDrawable(background);
		}
	}

	
	//-----------------------------------------------------------------------
	protected void setTitleVisibility(int visibility) {
		mTitleView.setVisibility(visibility);
	}
	
	protected void setCaption(int resId) {
		mCaptionView.setText(resId);
	}

	protected void setCaption(String caption) {
		mCaptionView.setText(caption);
	}

	protected View getBackView() {
		return backView;
	}

	protected void setBackViewVisibility(int visibility) {
		getBackView().setVisibility(visibility);
	}

	//-----------------------------------------------------------------------

	protected void setVisibility(boolean isVisible) {
		// Shows or hides only the header (VISIBLE or GONE), not the page itself.
		if (isVisible) {
			mTitleView.setVisibility(View.VISIBLE);
		} else {
			mTitleView.setVisibility(View.GONE);
		}
	}

	protected void setSaveButtonClickListener(OnClickListener listener) {
		View view = findViewById(R.id.button_save);
		// Setting a listener also makes the save button visible.
		view.setVisibility(View.VISIBLE);

		view.setOnClickListener(listener);
	}

	protected void setSaveButtonText(int textId) {
		Button view = (Button) findViewById(R.id.button_save);
		view.setText(textId);
	}

	public void setIPopupView(IPopupView iPopView) {
		this.mIPopView = iPopView;
	}

	public IPopupView getIPopupView() {
		return mIPopView;
	}

	protected void hideInputMethod() {
		// Nothing can be hidden without an activity and a focused view, since the window token
		// comes from that view.
		if (mActivity == null || mActivity.getCurrentFocus() == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mActivity.getCurrentFocus()
				.getWindowToken(), 0);
	}

	public void finish() {
		hideInputMethod();
		boolean ret = false;
		if (mIPopView != null) {
			ret = mIPopView.hideView(this);
		}

		// A host returning true has hidden the page itself; otherwise the whole activity is
		// finished.
		if (ret == false) {
			if (mActivity != null) {
				mActivity.finish();
			}
		}
	}

	void doAction(String actionName, String... params) {
		if (mIPopView != null) {
			mIPopView.doAction(actionName, params);
		}
	}

	protected void showToast(int msgId) {
		showToast(mContext.getResources().getString(msgId));
	}

	protected void showToast(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	protected void shakeMessage(int msgId, View v) {
		shakeMessage(mContext.getResources().getString(msgId), v);
	}

	protected void shakeMessage(String msg, final View v) {
		// An empty or null message skips the toast but still shakes the view.
		if (!TextUtils.isEmpty(msg)) {
			showToast(msg);
		}

		if (v != null) {
			v.requestFocus();

			// The animation and Handler are created on the first shake and reused; new Handler()
			// binds to the calling thread's Looper, so the first call must come from a Looper
			// thread such as the UI thread.
			if (mShakeAnim == null) {
				mShakeAnim = AnimationUtils
						.loadAnimation(mContext, R.anim.shake);
				mShakeHandler = new Handler();
			}
			mShakeHandler.post(new Runnable() {
				public void run() {
					v.startAnimation(mShakeAnim);
				}
			});
		}
	}

	public void setOnCaptionClickListener(
			OnCaptionClickListener onCaptionClickListener) {
		mOnCaptionClickListener = onCaptionClickListener;
		// The caption is clickable, focusable and enabled only while a listener is set; passing
		// null turns all three off.
		mCaptionView.setClickable(mOnCaptionClickListener != null);
		mCaptionView.setFocusable(mOnCaptionClickListener != null);
		mCaptionView.setEnabled(mOnCaptionClickListener != null);
	}

	public interface OnCaptionClickListener {
		public void onCaptionClick();
	}
}
