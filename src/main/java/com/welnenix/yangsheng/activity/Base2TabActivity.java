/*
 * Hosts a set of pages in a ViewPager under a row of tab titles, plus a drag-out side menu when
 * isMainActivity is true. A subclass supplies title views and MainPage objects through a
 * setViewList overload, which builds the pager, the title row and the indicator in that order.
 * Title and page indices are matched by equal names when both name arrays are given, otherwise by
 * position. Swipes, title clicks and setPageIndex reach the pager's selection callback, which
 * calls changeToSubPage to move the title highlight, keep at most three titles visible and pass
 * resume and stop to the pages. Activity lifecycle calls are passed to the current page, except
 * destroy, which reaches every page.
 */
package com.welnenix.yangsheng.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welnenix.yangsheng.adapter.PopupSettingsAdapter;
import com.welnenix.yangsheng.model.IMenuBackground;
import com.welnenix.yangsheng.model.ObersverManager;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.ImageUtil;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.DragLayout;
import com.welnenix.yangsheng.view.FixedSpeedScroller;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Base2TabActivity extends BaseActivity implements DragLayout.Intercept,
		AdapterView.OnItemClickListener {
	/**
	 * Default pager scroll time in milliseconds; title clicks and setPageIndex raise it to 300 for
	 * one switch, and each page selection sets it back to 100.
	 */
	private static final int DEFAULT_DURATION = 100;
	/**
	 * Number of tab titles shown at once; adjustTitleView hides the rest.
	 */
	protected static final int MAX_TITLE_NUM = 3;

	private View mMainView = null;

	private View mTitleView = null;
	private TextView mCaptionView = null;
	private ImageButton mReturnView = null;

	private List<View> mTabTitleViewList;
	protected List<View> mTabPageViewList;

	private ViewPager mViewPager = null;
	private ImageView mCursor = null;
	/**
	 * Index into mMainPageList of the page that last received onResume; changeToSubPage reads it
	 * as the old page before replacing it.
	 */
	private int mCurrentPage = 0;

	private List<MainPage> mMainPageList = null;
	private int[] mTabPositions = null;

	/**
	 * Index of the first visible title, kept by adjustTitleView so it can skip work while the new
	 * title is already in view.
	 */
	private int mFirstIndex = 0;

	protected String[] mTabTitleNameList;
	protected String[] mPageNameList;

	private FixedSpeedScroller mViewPagerScroller;

	private DragLayout mMiandl = null;
	private ListView mListView = null;
	private String[] mNameList = null;
	private LinearLayout mMenutitle = null;
	private PopupSettingsAdapter mGroupAdapter = null;
	
	public DrawerLayout drawer;

	/**
	 * Observer registered only for the main layout; it restyles the drag layout's menu background
	 * whenever notified.
	 */
	IMenuBackground mIMenuBackground = new IMenuBackground() {
		@Override
		public void notifyChanged() {
			ConfigUtil.resetMenuBackground(Base2TabActivity.this, mMiandl);
		}
	};

	/**
	 * The view tree must be built before it is handed to setBaseView, since setBaseView receives
	 * mMainView.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		this.setBaseView(mMainView);
	}

	protected void onStart() {
		super.onStart();
		if (mMainPageList != null && mMainPageList.size() > 0) {
			// Only the visible page is started; other pages get onResume or onStop only when
			// changeToSubPage switches to or away from them.
			mMainPageList.get(mCurrentPage).onStart();
		}
	}

	protected void onResume() {
		super.onResume();
		if (mMainPageList != null && mMainPageList.size() > 0) {
			mMainPageList.get(mCurrentPage).onResume();
		}
	}

	@Override
	protected void onPause() {
		// Pages are paused before the activity's own onPause, the reverse of the order in
		// onResume.
		if (mMainPageList != null && mMainPageList.size() > 0) {
			mMainPageList.get(mCurrentPage).onPause();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		if (mMainPageList != null && mMainPageList.size() > 0) {
			mMainPageList.get(mCurrentPage).onStop();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Every page is destroyed, not just the current one, and the menu observer is removed even
		// when it was never registered.
		if (mMainPageList != null) {
			for (MainPage mainPage : mMainPageList) {
				mainPage.onDestroy();
			}
		}
		ObersverManager.getInstance().deregistObersver(mIMenuBackground);
		super.onDestroy();
	}
	
	protected MainPage getCurrentMainPage() {
		return mMainPageList.get(mCurrentPage);
	}

	private void initView() {
		initMainView();

		drawer = (DrawerLayout)mMainView.findViewById(R.id.drawlayout_menu);
		// Locked closed, so the drawer cannot be swiped open.
		drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}

	private void initMainView() {
		LayoutInflater inflater = LayoutInflater.from(getBaseContext());
		// The main layout adds the DragLayout side menu and its list; other layouts have only a
		// title header, leaving the menu fields null.
		if (isMainActivity()) {
			mMainView = inflater.inflate(R.layout.layout_mytab_menu, null);
			mTitleView = mMainView.findViewById(R.id.main_action_header);
			mNameList = getResources()
					.getStringArray(R.array.popup_menu_list3);
			mMenutitle = (LinearLayout) mMainView.findViewById(R.id.ll1);
			mListView = (ListView) mMainView.findViewById(R.id.lv);

			mListView.setOnItemClickListener(this);

			mGroupAdapter = new PopupSettingsAdapter(this);
			mListView.setAdapter(mGroupAdapter);
			mGroupAdapter.setList(mNameList);
			mMiandl = (DragLayout) mMainView.findViewById(R.id.maindl);
			mMiandl.setmIntercept(this);
			mMiandl.setDragListener(new DragLayout.DragListener() {
				public void onOpen() {
					// Each time the menu opens, the list scrolls to a random position from 0 to
					// 29.
					mListView.smoothScrollToPosition(new Random().nextInt(30));
				}
				public void onDrag(float percent) {
				}
				public void onClose() {
				}
			});
			ObersverManager.getInstance().registObersver(mIMenuBackground);
			// Called once at once so the background is applied before any change is reported.
			mIMenuBackground.notifyChanged();

			mMenutitle = (LinearLayout) mMainView.findViewById(R.id.ll1);

			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// With the left-hand habit the menu title has no margin; with the right-hand habit it
			// is offset by screen width divided by the Menu_Magin integer, e.g. 1080 px / 4 = 270
			// px if that integer were 4.
			if (!ConfigUtil.getHabitHand(this)) {
				mMiandl.setUseRightHand(false);
				p.setMargins(0, 0, 0, 0);
			} else {
				mMiandl.setUseRightHand(true);
				int ia = getResources().getInteger(R.integer.Menu_Magin);
				p.setMargins(getWindowManager().getDefaultDisplay().getWidth()
						/ ia, 0, 0, 0);
			}
			mMenutitle.setLayoutParams(p);
		} else {
			mMainView = inflater.inflate(R.layout.layout_mytab, null);
			
			mTitleView = mMainView.findViewById(R.id.view_flip_header);
		}

		mReturnView = (ImageButton) mTitleView
				.findViewById(R.id.button_return);

		mCaptionView = (TextView) mTitleView.findViewById(R.id.text_title);
	}

	/**
	 * Reapplies the hand-side layout only when the stored habit differs from the DragLayout's
	 * current side; without a menu title view (non-main layout) it does nothing.
	 */
	public void setMenuLayoutOfHabitHand() {
		if (mMenutitle == null) {
			return;
		}
		if (ConfigUtil.getHabitHand(this) != mMiandl.isUseRightHand()) {
			// Setting the adapter again rebuilds the list rows for the new side.
			mListView.setAdapter(mGroupAdapter);
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			if (!ConfigUtil.getHabitHand(this)) {
				mMiandl.setUseRightHand(false);
				p.setMargins(0, 0, 0, 0);
			} else {
				mMiandl.setUseRightHand(true);
				int ia = getResources().getInteger(R.integer.Menu_Magin);
				p.setMargins(getWindowManager().getDefaultDisplay().getWidth()
						/ ia, 0, 0, 0);
			}
			mMenutitle.setLayoutParams(p);
		}
	}

	protected boolean isMainActivity() {
		return false;
	}

	protected boolean isSuggestEditModule() {
		return false;
	}

	protected void setTitleVisibility(int visibility) {
		mTitleView.setVisibility(visibility);
	}

	protected void setReturnButtonDrawable(int resId) {
	}

	protected void setCaption(int resId) {
		mCaptionView.setText(resId);
		mTitleView.setVisibility(View.VISIBLE);
	}

	protected void setCaption(String caption) {
		mCaptionView.setText(caption);
		mTitleView.setVisibility(View.VISIBLE);
	}

	protected void hideReturnButton() {
		mReturnView.setVisibility(View.GONE);
	}

	protected void setMenuButtonClickListener(View.OnClickListener listener) {
		View menuButton = mMainView.findViewById(R.id.button_context_menu);
		menuButton.setVisibility(View.VISIBLE);
		menuButton.setOnClickListener(listener);
	}

	/**
	 * Without name arrays, title index i maps straight to page i.
	 */
	protected void setViewList(List<View> titleList, List<MainPage> pageList) {
		setViewList(titleList, pageList, 0);
	}

	protected void setViewList(List<View> titleList, List<MainPage> pageList,
			int currentPage) {
		setViewList(null, titleList, null, pageList, currentPage);
	}

	protected void setViewList(String[] tabTitleNameList,
			List<View> tabTitleViewList, String[] pageNameList,
			List<MainPage> mainPageList) {
		setViewList(tabTitleNameList, tabTitleViewList, pageNameList, mainPageList, 0);
	}
	
	protected void setViewList(String[] tabTitleNameList,
			List<View> tabTitleViewList, String[] pageNameList,
			List<MainPage> mainPageList, int currentPage) {
		mTabTitleNameList = tabTitleNameList;
		mPageNameList = pageNameList;

		// The pager must exist first: initTabHead reads mCurrentPage, which initViewPager sets.
		initViewPager(mainPageList, currentPage);

		initTabHead(tabTitleViewList);

		// 创建cursor
		initImageView();
	}

	/**
	 * 初始化头标
	 */
	private void initTabHead(List<View> tabTitleViewList) {
		// A null title list hides the whole title area, and every title-related method then
		// returns early.
		mTabTitleViewList = tabTitleViewList;

		View layoutTitleAll = mMainView.findViewById(R.id.layout_title_all);
		if (mTabTitleViewList == null) {
			layoutTitleAll.setVisibility(View.GONE);
		} else {
			layoutTitleAll.setVisibility(View.VISIBLE);

			LinearLayout layout = (LinearLayout) mMainView
					.findViewById(R.id.layout_title);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
					1.0f);
			// Each title gets equal weight, so the titles split the row width evenly.
			for (View titleView : mTabTitleViewList) {
				titleView.setOnClickListener(mOnClickListener);
				layout.addView(titleView, params);
			}

			View view = getTabTitleView(mCurrentPage);
			if (view != null) {
				view.setSelected(true);
			}

			getTabTitleIndexByPageIndex(mCurrentPage);
			// An old index of -1 forces adjustTitleView to compute the visible window instead of
			// returning early.
			adjustTitleView(-1, mCurrentPage);
		}
	}

	// 只显示从 mFirstIndex 起的 MAX_TITLE_NUM 个标题
	private void adjustTitleView(int oldIndex, int newIndex) {
		if (mTabTitleViewList == null) {
			return;
		}
		// Skips recomputing while the new title already lies inside the current window, so the row
		// does not shift on every switch.
		if (oldIndex >= 0 && newIndex >= mFirstIndex
				&& newIndex < mFirstIndex + MAX_TITLE_NUM) {
			return;
		}

		int count = mTabTitleViewList.size();

		int first = newIndex / 2 * 2 - 1;
		if (first < 0) {
			first = 0;
		}
		int max = first + MAX_TITLE_NUM;
		for (int i = 0; i < count; i++) {
			mTabTitleViewList.get(i).setVisibility(
					(i >= first && i < max) ? View.VISIBLE : View.GONE);
		}

		mFirstIndex = first;
	}

	/**
	 * With both name arrays, returns the position of the first tab title equal to the page's name,
	 * or -1 when no title matches; without them, returns the page index itself if a title exists
	 * at that position, else -1.
	 */
	protected int getTabTitleIndexByPageIndex(int pageIndex) {
		if (mPageNameList == null || mTabTitleNameList == null) {
			return pageIndex < mTabTitleViewList.size() ? pageIndex : -1;
		}

		String pageName = mPageNameList[pageIndex];
		int counter = 0;
		for (String tabTitleName : mTabTitleNameList) {
			if (tabTitleName.equals(pageName)) {
				return counter;
			}

			counter++;
		}
		return -1;
	}

	private View getTabTitleView(int pageIndex) {
		int tabTitleIndex = getTabTitleIndexByPageIndex(pageIndex);
		return (tabTitleIndex >= 0) ? mTabTitleViewList.get(tabTitleIndex) : null;
	}
	
	private View getTabPageView(int tabTitleIndex) {
		int pageIndex = getPageIndexByTabViewIndex(tabTitleIndex);
		return (pageIndex >= 0) ? mTabPageViewList.get(pageIndex) : null;
	}

	/**
	 * The inverse lookup: a tab title with no page of the same name gives -1, which
	 * judgeTabTitleClicked treats as a special tab.
	 */
	protected int getPageIndexByTabViewIndex(int index) {
		if (mPageNameList != null && mTabTitleNameList != null) {
			String tabTitleName = mTabTitleNameList[index];
			int counter = 0;
			for (String pageName : mPageNameList) {
				if (pageName.equals(tabTitleName)) {
					return counter;
				}
				counter++;
			}

			return -1;
		} else {
			return index;
		}
	}

	private void initViewPager(List<MainPage> mainPageList, int currentPage) {
		mViewPager = (ViewPager) mMainView.findViewById(R.id.pager_content);
		mTabPageViewList = new ArrayList<View>();
		mMainPageList = mainPageList;
		// Null entries are left out of the pager views but stay in mMainPageList.
		for (MainPage mainPage : mainPageList) {
			if (mainPage != null) {
				mTabPageViewList.add(mainPage);
			}
		}
		List<View> pageList = getPageList();
		mViewPager.setAdapter(new MyPagerAdapter(pageList));
		// The page is set before the change listener is attached, so no selection callback fires
		// here; mCurrentPage and the onPageSelected hook are set by hand below.
		setCurrentPage(currentPage);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// 控制页面切换的滑动时长
		mViewPagerScroller = new FixedSpeedScroller(mViewPager.getContext(), new AccelerateInterpolator());
		mViewPagerScroller.link(mViewPager, DEFAULT_DURATION);
		mCurrentPage = currentPage;
		onPageSelected(currentPage);
	}

	/**
	 * 初始化指示条
	 */
	private void initImageView() {
		// Without tab titles there is nothing to size the indicator against.
		if (mTabTitleViewList == null) {
			return;
		}

		// Width per title, rounded up when the screen width does not divide evenly, e.g. 1080 / 7
		// gives 154 with a remainder, so 155.
		int count = mTabTitleViewList.size();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		int w = screenW / count;
		if (screenW % count != 0) {
			w++;
		}
		mCursor = (ImageView) mMainView.findViewById(R.id.cursor);
		mCursor.setVisibility(View.GONE);
		if (mCursor.isShown()) {
			Matrix matrix = new Matrix();
			matrix.postTranslate(10, 0);

			mCursor.setImageMatrix(matrix);

			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.line);
			bitmap = ImageUtil.resizeImage(bitmap, w, bitmap.getHeight());
			BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
			mCursor.setImageDrawable(drawable);

			int pageCount = mMainPageList.size();
			mTabPositions = new int[pageCount];
			mTabPositions[0] = 0;

			int i = 1;
			for (; i < count; i++) {
				mTabPositions[i] = mTabPositions[i - 1] + w;
			}
			for (; i < pageCount; i++) {
				mTabPositions[i] = screenW;
			}
		}
	}

	/**
	 * Out-of-range indices are ignored; a valid one uses the slower 300 ms scroll.
	 */
	protected void setPageIndex(int index) {
		if (index >= 0 && index < mMainPageList.size()) {
			mViewPagerScroller.setDuration2(300);
			setCurrentPage(index);
		}
	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(final int pageIndex) {
			// With tab titles present the index passes through the getPageIndex hook; without them
			// it goes straight to changeToSubPage.
			int index = pageIndex;
			if (mTabTitleViewList != null) {
				// 指示条动画
				if (mCursor.isShown()) {
					int cur = mCurrentPage;
					int next = pageIndex;
					int c = mTabPositions[cur];
					int n = mTabPositions[next];

					Animation animation = new TranslateAnimation(c, n, 0, 0);
					animation.setFillAfter(true);
					animation.setDuration(100);
					mCursor.startAnimation(animation);
				}

				index = getPageIndex(index);
			}
			changeToSubPage(index);
			// Restores the default scroll time after any slower switch.
			mViewPagerScroller.setDuration2(100);
		}
	}

	/**
	 * Serves a fixed list of already-built views: each is added to the pager when instantiated,
	 * removed when destroyed, and matched to its item by identity.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		public void finishUpdate(View container) {
		}

		public int getCount() {
			return mListViews.size();
		}

		public Object instantiateItem(View container, int position) {
			View view = mListViews.get(position);
			((ViewPager) container).addView(view);
			return view;
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		public Parcelable saveState() {
			// Returns no state, so the pager keeps nothing about its pages across a restore.
			return null;
		}

		public void startUpdate(View container) {

		}
	}

	protected List<View> getPageList() {
		return mTabPageViewList;
	}

	/**
	 * Tab title clicks switch pages; a view with the button_return id finishes the activity unless
	 * it is the main one.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (judgeTabTitleClicked(v)) {

			} else if (v.getId() == R.id.button_return) {
				if (!isMainActivity()) {
					finish();
				}
			}
		}
	};

	/**
	 * Finds the clicked view by identity in the title list and returns true if it is a title,
	 * whether it maps to a page or not.
	 */
	private boolean judgeTabTitleClicked(View v) {
		if (mTabTitleViewList == null) {
			return false;
		}

		int tabIndex = -1;
		int counter = 0;
		for (View view : mTabTitleViewList) {
			if (view == v) {
				tabIndex = counter;
				break;
			}

			counter++;
		}

		if (tabIndex >= 0) {
			mViewPagerScroller.setDuration2(300);
			int pageIndex = getPageIndexByTabViewIndex(tabIndex);
			if (pageIndex >= 0) {
				setCurrentPage(pageIndex);
			} else {
				// A title with no page of the same name goes to this hook instead of the pager.
				onSpecialTabTitleClicked(tabIndex);
			}
			return true;
		}
		return false;
	}

	protected void onSpecialTabTitleClicked(int tabIndex) {

	}

	protected void onPageSelected(int pageIndex) {

	}

	protected void setCurrentPage(int pageIndex) {
		mViewPager.setCurrentItem(pageIndex);
	}

	/**
	 * Ignores a reselection of the current page. It then highlights the new title, clears the old
	 * one and updates the visible window, resumes the new page before stopping the old one, and
	 * only then updates mCurrentPage, since every earlier step reads the old value.
	 */
	protected void changeToSubPage(int pageIndex) {
		if (mCurrentPage == pageIndex) {
			return;
		}

		if (mTabTitleViewList != null) {
			View view = getTabTitleView(pageIndex);
			if (view != null) {
				view.setSelected(true);
			}
			view = getTabTitleView(mCurrentPage);
			if (view != null) {
				view.setSelected(false);
			}
			int oldIndex = getTabTitleIndexByPageIndex(mCurrentPage);
			int newIndex = getTabTitleIndexByPageIndex(pageIndex);
			adjustTitleView(oldIndex, newIndex);
		}
		mMainPageList.get(pageIndex).onResume();
		mMainPageList.get(mCurrentPage).onStop();
		mCurrentPage = pageIndex;
		onPageSelected(pageIndex);
	}

	/**
	 * Hook for subclasses to remap a selected pager index before it reaches changeToSubPage; by
	 * default the index is unchanged.
	 */
	protected int getPageIndex(int index) {
		return index;
	}

	public void openMenu() {
		mMiandl.open();
	}

	public void closeMenu() {
		mMiandl.close();
	}

	public boolean menuIshow() {
		// True only in the Open status; any other status counts as closed.
		return mMiandl.getStatus() == DragLayout.Status.Open ? true : false;
	}

	/**
	 * X position of the last ACTION_DOWN, used to tell the direction of a later move.
	 */
	int dx = -1;

	/**
	 * Returns true for a rightward move on the first page with the left-hand habit, or a leftward
	 * move on the last page with the right-hand habit; every other event, including the down event
	 * that records the start x, returns false.
	 */
	@Override
	public boolean needIntercept(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			int dx2 = (int) event.getX() - dx;

			if (!ConfigUtil.getHabitHand(this)) {
				if (dx2 > 0 && mViewPager.getCurrentItem() == 0) {
					return true;
				}
			} else {
				if (dx2 < 0
						&& mViewPager.getCurrentItem() == mViewPager
								.getAdapter().getCount() - 1) {
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_DOWN:
			dx = (int) event.getX();
			break;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * Passes the menu name at this position to the listener, then closes the menu after 300 ms;
	 * with no listener set it does nothing.
	 */
	public void itemClick(int position) {
		if (mItemClink == null) {
			return;
		}
		final String content = mNameList[position];
		mItemClink.onCustomItemClick(content);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				closeMenu();
			}
		}, 300);
	}

}
