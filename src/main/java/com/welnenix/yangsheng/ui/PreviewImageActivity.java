/*
 * Shows a list of image paths in a swipeable full-screen pager, in one of two modes chosen by the
 * starting intent. In view mode the title bar and check toggle are hidden, a row of dots tracks
 * the page, and tapping a photo closes the screen. In pick mode every image starts checked, the
 * check toggle flips the current page, and the confirm button returns the checked paths. onCreate
 * must bind views first, then read the extras and install the adapter, then add the confirm
 * button, then move to the start page. viewList, pickList, resultList and currentIndex are the
 * state shared by the listeners and the adapter.
 */
package com.welnenix.yangsheng.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.hyphenate.easeui.widget.photoview.EasePhotoView;
import com.hyphenate.easeui.widget.photoview.PhotoViewAttacher;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.bean.PhotoBean;
import com.welnenix.yangsheng.shop.ImageOptionsUtils;
import com.welnenix.yangsheng.util.Utils;
import com.welnenix.yangsheng.widget.PhotoViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PreviewImageActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener, View.OnTouchListener {
	/**
	 * Intent keys used by callers; RESULT_LIST is the key under which the checked paths are
	 * returned.
	 */
	public static final String MODE = "mode";
	public static final String LIST = "list";
	public static final String POSITION = "position";
	public static final String RESULT_LIST = "resultList";
	public static final int MODE_PHOTO_VIEW = 0;
	public static final int MODE_PHOTO_PICK = 1;
	/**
	 * Selects how the adapter loads each page and whether a page change refreshes the check toggle
	 * or the dots.
	 */
	private int currentMode = MODE_PHOTO_VIEW;

	/**
	 * Paths returned on confirm; in pick mode it starts as the same list object as viewList and is
	 * replaced by a new list each time a check is toggled.
	 */
	private List<String> resultList;
	private List<String> viewList;
	/**
	 * One bean per entry of viewList in the same order, so one pager position indexes both lists.
	 */
	private List<PhotoBean> pickList;
	private PhotoViewPager viewPager;
	private TextView checkView;
	/**
	 * Last page reported by onPageSelected, which setChecked uses; it stays 0 until a page is
	 * selected.
	 */
	private int currentIndex;
	private int currentPosition;
	
	private RelativeLayout layout;
	private RelativeLayout bottomLayout;
	private LinearLayout dotGroup;
	private Button btnBack;
	private Button confirm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before getExtra, which sets the adapter and hides views; setTitleBar
		// reads viewList.size(), so it must run after getExtra.
		initializeContentView(R.layout.activity_preview_image);
		initView();
		getExtra();
		setTitleBar();
		initData();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	private void initData() {
		viewPager.setCurrentItem(currentPosition);
		// onPageSelected is not fired for the first page, so sync the check state here
		if(currentPosition==0&&pickList!=null){
			checkedPhoto(currentPosition);
		}
	}

	private void setTitleBar(){		
		setCommonTitle(null);	
		
			// The confirm button sends resultList back as the activity result and closes the
			// screen.
			confirm = getTitleBar().addActionButton(getString(R.string.post_dynamic) ,
					R.drawable.action_btn, 
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							setResult();
							
						}
					});
			
			confirm.setPadding(20, 12, 20, 12);
			confirm.setTextColor(getResources().getColor(R.color.white));
			// Because convertList checks every image, the starting count equals the total, e.g.
			// three paths show (3, 3).
			confirm.setText(getString(R.string.commit_num, viewList.size() , viewList.size()));

		}
	

	private void getExtra() {
		Intent intent = getIntent();
		if (intent != null) {
			viewList = intent.getStringArrayListExtra(LIST);
			currentMode = intent.getIntExtra(MODE,0);
			currentPosition = intent.getIntExtra(POSITION, 0);
			if (currentMode == MODE_PHOTO_PICK) {
				// Sharing the list means that confirming without toggling anything returns every
				// path.
				resultList = viewList;
				convertList(viewList);
				
			} else {
				setPhotoViewList(viewList);
				initDot(0);
			}
		} else {
			finish();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getPointerCount()<1){
			finish();
		}
		// Returning false leaves the touch to the pager's own handling, so swipes and zooming
		// still work.
		return false;
	}
	
	/**
	 * Rebuilds one dot per path and highlights the given page, e.g. with 4 paths and position 2,
	 * only the third dot uses ad_dot_2.
	 */
	private void initDot(int position) {
		bottomLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
		dotGroup.removeAllViews();
        for (int i = 0; i < viewList.size(); i++) {
           ImageView imageView = new ImageView(this);
           imageView.setBackgroundResource(R.drawable.product_dot_1);
           dotGroup.addView(imageView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dotGroup.getChildAt(position).setBackgroundResource(R.drawable.ad_dot_2);
	}
	
	/**
	 * Wraps each path in a checked bean, then installs the pick-mode adapter through
	 * setPhotoPickList.
	 */
	private void convertList(List<String> list) {
		pickList = new ArrayList<PhotoBean>();
		for (int i = 0; i < list.size(); i++) {
			PhotoBean photoBean = new PhotoBean();
			photoBean.setPath(list.get(i));
			photoBean.setCheck(true);
			pickList.add(photoBean);
		}
		setPhotoPickList(pickList);
	}

	private void initView() {
		viewPager = (PhotoViewPager) findViewById(R.id.viewpage_photoview);
		viewPager.setOnTouchListener(this);
		viewPager.setOnPageChangeListener(this);
		checkView = (TextView) findViewById(R.id.text_is_checked);
		checkView.setOnClickListener(this);
		dotGroup = (LinearLayout) findViewById(R.id.layout_dot_group_photoview);
		bottomLayout = (RelativeLayout) findViewById(R.id.layout_bottom);		
		layout = (RelativeLayout) findViewById(R.id.layout_preview_image);
	}

	@Override
	public void onPageSelected(int position) {
		this.currentIndex = position;
		if (currentMode == MODE_PHOTO_PICK) {
			checkedPhoto(position);
		}
		if(currentMode == MODE_PHOTO_VIEW)
        {
            initDot(position);
        }
		
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == checkView.getId()) {
			setChecked();
		}
	}

	/**
	 * Flips the check of the current page, mirrors it in the toggle's selected state, then
	 * recounts the checked paths.
	 */
	private void setChecked() {
		PhotoBean photo = pickList.get(currentIndex);
		if (photo.isCheck()) {
			checkView.setSelected(false);
			photo.setCheck(false);
		} else {
			checkView.setSelected(true);
			photo.setCheck(true);
		}
		checkListSize();
	}

	/**
	 * Rebuilds resultList from the checked beans in pager order, e.g. 5 paths with the 2nd and 4th
	 * unchecked give 3 paths and the text (3, 5).
	 */
	private void checkListSize(){
		resultList = new ArrayList<String>();
		int size = pickList.size();
		for(int i=0;i<size;i++){
			PhotoBean photoBean = pickList.get(i);
			if(photoBean.isCheck()){
				resultList.add(photoBean.getPath());
			}
		}
		confirm.setText(getString(R.string.commit_num, resultList.size() , viewList.size()));
	}
	
	private void setResult(){
		Intent intent = new Intent();
		// The cast holds because resultList is either the ArrayList from the intent or one built
		// in checkListSize.
		intent.putStringArrayListExtra(RESULT_LIST, (ArrayList<String>) resultList);
		setResult(RESULT_OK,intent);
		finish();
	}
	private void checkedPhoto(int position) {
		PhotoBean photo = pickList.get(position);
		checkView.setSelected(photo.isCheck());
	}

	/**
	 * Creates one EasePhotoView per page and removes it when the pager drops that page.
	 */
	private class PhotoViewAdapter extends PagerAdapter implements PhotoViewAttacher.OnPhotoTapListener
	{

		@Override
		public void onPhotoTap(View view, float x, float y)
		{
			finish();
		}

		@Override
		public int getCount()
		{
			// The page count comes from viewList in both modes, since pickList has the same
			// length.
			return viewList == null ? 0 : viewList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object){
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position){
			EasePhotoView photoView = new EasePhotoView(getBaseContext());
			Utils.getWidthInPx(getApplicationContext());
			// Pick-mode paths are always read as local files and get no tap listener, so tapping
			// does not close the screen there.
			if (currentMode == MODE_PHOTO_PICK)
            {
				ImageLoader.getInstance().displayImage(
						"file://" + pickList.get(position).getPath(), photoView,
						ImageOptionsUtils
								.onCreateImageOptions());
			} else
            {
				photoView.setOnPhotoTapListener(this);
				String photoPath = viewList.get(position);
				if (isURL(photoPath))
				{
					ImageLoader.getInstance().displayImage(photoPath,
							photoView, ImageOptionsUtils
									.onCreateImageOptions());
				}else
                {
					ImageLoader.getInstance().displayImage("file://" + photoPath,
							photoView, ImageOptionsUtils
									.onCreateImageOptions());
				}
			}
			container.addView(photoView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// instantiateItem returns the page view itself, so identity is the match.
			return view == object;
		}

	}
	
	private boolean isURL(String url){
		if(url.startsWith("http")||url.startsWith("https")){
			return true;
		}
		return false;
	}
	public void setCurrentMode(int currentMode) {
		this.currentMode = currentMode;
	}
	/**
	 * Hides the title bar and check toggle, then installs an adapter that reads the viewList
	 * field.
	 */
	public void setPhotoViewList(List<String> list) {
		setCurrentMode(MODE_PHOTO_VIEW);
		getTitleBar().setVisibility(View.GONE);
		checkView.setVisibility(View.GONE);
		viewPager.setAdapter(new PhotoViewAdapter());
	}
	
	public void setPhotoPickList(List<PhotoBean> list) {
		setCurrentMode(MODE_PHOTO_PICK);
		// The adapter reads this field, so it must be set before the adapter is installed.
		this.pickList = list;
		viewPager.setAdapter(new PhotoViewAdapter());
	}

}
