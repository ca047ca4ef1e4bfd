/*
 * Base activity that hosts the screen content in a FrameLayout and places an overlay MyScrollView
 * above it, which slides in one MainPopupPage at a time. Subclasses add content through
 * setBaseView and open overlays through showPopupPage. That call gives the page mIPopupView,
 * through which it can hide itself, trigger actions routed to doPopupViewAction, or forward
 * results. The activity's onResume and onStop are passed on to the open page, the back key hides a
 * visible overlay, and beanGone from the scroll view stops and clears the page. The background
 * comes from ConfigUtil and is reapplied through an observer registered in onCreate and removed in
 * onDestroy.
 */
package com.welnenix.yangsheng.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.model.IPopupView;
import com.welnenix.yangsheng.model.IScrollViewGone;
import com.welnenix.yangsheng.model.ISysBackground;
import com.welnenix.yangsheng.model.MyActivityManager;
import com.welnenix.yangsheng.model.ObersverManager;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.MyScrollView;

public class BaseActivity extends StatisticsActivity implements IScrollViewGone {
    /**
     * Display width in pixels, read once in initScreenSize and passed to
     * MyScrollView.initScrollViewLocation during initView.
     */
    private int mScreenWidth = 0;
    private FrameLayout mContainerLayout = null;
    private MyScrollView mBaseScrollView = null;
    /**
     * Page currently shown in the overlay, or null when none is; lifecycle forwarding, back-key
     * hiding and onActionResult all check this field first.
     */
    private MainPopupPage mPopupPage = null;
    // 二级界面的自定义menu监听
    public interface MenuItemClink {
        void onCustomItemClick(String item);
    }
    protected MenuItemClink mItemClink = null;

    /**
     * Observer registered for the activity's lifetime; it reapplies the configured background to
     * the container each time ObersverManager notifies a change.
     */
    ISysBackground mISysBackground = new ISysBackground() {
        @Override
        public void notifyChanged() {
            ConfigUtil.resetBackground(BaseActivity.this, mContainerLayout);
        }
    };
    IPopupView mIPopupView = new IPopupView() {
        @Override
        public void popupView(MainPopupPage view) {
            // The one-argument form opens with direction 1 and needBuy true; the three-argument
            // overload does not read needBuy.
            popupView(view, 1, true);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void popupView(MainPopupPage view, int direction, boolean needBuy) {
            // A null page is ignored; otherwise any page already showing is stopped before it is
            // replaced, so only one page gets lifecycle calls.
            if (null == view) {
                return;
            } else if (null != mPopupPage) {
                mPopupPage.onStop();
            }

            if (null != mPopupPage) {
                mPopupPage = view;
                mBaseScrollView.setDirection(direction);
                mBaseScrollView.setTop(true);
                setScrollView(mPopupPage);
                mPopupPage.onResume();
            } else {
                mPopupPage = null;
                BaseActivity.this.onStop();
                mPopupPage = view;
                mBaseScrollView.setDirection(direction);
                mBaseScrollView.setTop(true);
                setScrollView(mPopupPage);
                mPopupPage.onResume();
            }
        }

        @Override
        public boolean hideView(MainPopupPage view) {
            // Only the page currently displayed can hide itself; a stale reference returns false
            // and leaves the overlay as it is.
            if (mPopupPage != view) {
                return false;
            }

            stopPopupPage();
            // The overlay's width and height are used as slide-out offsets; if the scroll view is
            // not shown, the page is still stopped but hideView is not called.
            if (mBaseScrollView.isShown()) {
                final int offsetX = mBaseScrollView.getWidth();
                final int offsetY = mBaseScrollView.getHeight();
                mBaseScrollView.hideView(offsetX, offsetY);
            }

            return true;
        }

        @Override
        public void exitApp() {
            MyApp.getInstance().exitLogin(BaseActivity.this);
        }

        @Override
        public void doAction(String action, String... params) {
            doPopupViewAction(action, params);
        }

        @Override
        public void onActionResult(Activity activity, String action, Object obj) {
            if (null != mPopupPage) {
                mPopupPage.onActionResult(activity,action, obj);
            }
        }
    };

	/* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.ys_activity_base);
        initView();
        // This registration is undone in onDestroy, and earlier in setBackground2 once a fixed
        // background replaces the configured one.
        ObersverManager.getInstance().registObersver(mISysBackground);
        MyActivityManager.getInstance().addActivity(BaseActivity.this);
    }

	/* (non-Javadoc)
     * @see android.app.Activity#onResume()
	 */
    @Override
    protected void onResume() {
        super.onResume();
        if (null != mPopupPage) {
            mPopupPage.onResume();
        }
    }

	/* (non-Javadoc)
     * @see android.app.Activity#onStop()
	 */
    @Override
    protected void onStop() {
        if (null != mPopupPage) {
            mPopupPage.onStop();
        }
        super.onStop();
    }

	/* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
	 */
    @Override
    protected void onDestroy() {
        MyActivityManager.getInstance().removeActivity(BaseActivity.this);
        ObersverManager.getInstance().deregistObersver(mISysBackground);
        recycle();
        super.onDestroy();
    }

    protected void setBackground2(Drawable background) {
        // Deregistering keeps later configuration notifications from overwriting the drawable set
        // here.
        ObersverManager.getInstance().deregistObersver(mISysBackground);
        recycle();
        // View.setBackground exists from API 16 on; older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mContainerLayout.setBackground(background);
        } else {
            mContainerLayout.setBackgroundDrawable(background);
        }

    }

    @SuppressWarnings("deprecation")
    protected void setBackgroundColor2(int color) {
        mContainerLayout.setBackgroundColor(color);
    }

    protected void setBaseView(View v) {
        // Earlier content is always removed first, so passing null just clears the container.
        mContainerLayout.removeAllViewsInLayout();
        if (null != v) {
            mContainerLayout.addView(v, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    private void setScrollView(View v) {
        mBaseScrollView.removeAllViewsInLayout();
        if (null != v) {
            mBaseScrollView.addView(v, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            mBaseScrollView.abortAnimation();
            mBaseScrollView.resumeShow();
        }
    }

    protected boolean onPreKeyDown(int keyCode, KeyEvent event) {
        // Back closes a visible overlay instead of leaving the activity; subclasses can override
        // this hook to take other keys before onKeyDown's default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mBaseScrollView.isShown()) {
            mIPopupView.hideView(mPopupPage);
            return true;
        }

        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (onPreKeyDown(keyCode, event)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        // Order matters: the width must be known before initScrollView positions the overlay, and
        // both views are looked up only after onCreate has set the base layout.
        initScreenSize();
        initBaseView();
        initScrollView();
    }

    private void initScreenSize() {
        @SuppressWarnings("deprecation")
		Display display = ((WindowManager) getBaseContext()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        mScreenWidth = display.getWidth();
    }

    private void initBaseView() {
        mContainerLayout = (FrameLayout) super.findViewById(R.id.layout_container);
        ConfigUtil.initBackground(this, mContainerLayout);
    }

    private void initScrollView() {
        mBaseScrollView = (MyScrollView)super.findViewById(R.id.scrollView);
        // Registers this activity so that beanGone runs when the overlay disappears, which stops
        // and clears the page.
        mBaseScrollView.setOnDisappearListener(this);
        mBaseScrollView.initScrollViewLocation(mScreenWidth);
    }

    @Override
    public void beanGone(View view) {
        stopPopupPage();
    }

    IPopupView getIPopupView() {
        return mIPopupView;
    }

    /**
     * Stops and clears the page, then calls the activity's onResume to pair with the onStop issued
     * when the first page opened; onResume does not forward to a page because the field is already
     * null.
     */
    private void stopPopupPage() {
        if (null != mPopupPage) {
            mPopupPage.onStop();
            mPopupPage = null;

            onResume();
        }
    }

    protected void showPopupPage(MainPopupPage popupPage) {
        // The page gets the callback interface before it is shown, so it can later hide itself or
        // trigger actions.
        popupPage.setIPopupView(mIPopupView);
        mIPopupView.popupView(popupPage);
    }

    protected boolean popupPageIsShown() {
        return (null != mPopupPage && mPopupPage.isShown());
    }

    /**
     * Empty hook that receives every doAction call from popup pages; subclasses override it to
     * handle them.
     */
    protected void doPopupViewAction(String action, String... params) {
    }

    public void onGlobalLayoutReady(){
    }
    /****
     * 二级界面的自定义menu监听
     */
    public MenuItemClink getmItemClink() {
        return mItemClink;
    }

    public void setmItemClink(MenuItemClink mItemClink) {
        this.mItemClink = mItemClink;
    }
    private InputMethodManager inputManager;
    /**
     * 隐藏软键盘
     */
    protected void hideKeyboard(){
        // The manager is fetched on first use and cached for both keyboard methods.
        if(inputManager == null)
            inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding is skipped when the window's soft-input mode is state-hidden or no view has
        // focus, because the focused view's window token is needed.
        if(getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN &&
                getCurrentFocus() != null)
        {
            //隐藏软键盘
            inputManager.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 弹出软键盘
     */
    protected void showKeyboard(){
        if(inputManager == null)
            inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state, so calling this while the keyboard is open
        // closes it.
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
    private void recycle() {
    }
}
