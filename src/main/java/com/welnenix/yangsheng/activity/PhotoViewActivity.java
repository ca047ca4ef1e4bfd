/*
 * Shows a list of image files full screen in a swipeable pager, drawn over a screenshot of the
 * activity that opened it. A caller hands itself over through the static setCaller before starting
 * this activity, and passes the path list under "list" and the start position under "index" as
 * intent extras. onCreate takes the caller, builds the pager, then turns each path into an
 * ImageView page, using a broken-photo drawable when loading fails. An empty page sits before and
 * after the photos, and onPageSelected closes the viewer when either one is reached. onDestroy
 * recycles the bitmaps loaded for the pages.
 */
package com.welnenix.yangsheng.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.welnenix.yangsheng.util.ImageUtil;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.TimerViewPager;

import java.util.ArrayList;
import java.util.List;

public class PhotoViewActivity extends Activity implements ViewPager.OnPageChangeListener {
    /**
     * Size bounds passed to ImageUtil.loadBitmap for every page's photo.
     */
    private static final int MAX_PHOTO_WIDTH = 3000;
    private static final int MAX_PHOTO_HEIGHT = 3000;

    /**
     * Static handoff slot that must be set before this activity starts, because onCreate reads it
     * once and then clears it so the static field stops referencing the caller.
     */
    public static void setCaller(Activity activity) {
        sCallerActivity = activity;
    }

    /**
     * Returns the caller captured in onCreate, or null if none was handed over.
     */
    public Activity getCaller_2() {
        return mCallerActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copied before initMainView runs, because that method needs the caller to take the
        // background screenshot.
        mCallerActivity = sCallerActivity;
        sCallerActivity = null;

        initMainView();
        // Loaded before initPageView, which falls back to this drawable for each path that fails
        // to load.
        mBrokePhoto = getResources().getDrawable(R.drawable.broke_photo);

        Intent localIntent = getIntent();
        if (localIntent != null) {
            Bundle bundle = localIntent.getExtras();
            mPhotoPathList = (ArrayList<String>) bundle.getSerializable("list");
            mIndex = (Integer) bundle.getSerializable("index");
        }
        initPageView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles every bitmap loaded for a page. The shared broken-photo drawable is skipped
        // because it comes from resources, not from a loaded file.
        for (Drawable drawable : mDrawableList) {
            if (drawable != mBrokePhoto) {
                if (drawable instanceof BitmapDrawable) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    if (bitmapDrawable != null && !bitmapDrawable.getBitmap().isRecycled()) {
                        bitmapDrawable.getBitmap().recycle();
                    }
                }
            }
        }
    }

    private void initMainView() {
        mViewPager = new TimerViewPager(this);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setShowDots(false);
        mViewPager.setTimeInterval(0);

        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.addView(mViewPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(frameLayout);

        if (mCallerActivity != null) {
            // When the caller's screenshot succeeds, it becomes the background behind the pager;
            // otherwise the frame keeps no background.
            Bitmap bitmap = ImageUtil.takeScreenShot(mCallerActivity);
            if (bitmap != null) {
                @SuppressWarnings("deprecation") BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    frameLayout.setBackground(bd);
                else
                    frameLayout.setBackgroundDrawable(bd);
            }
        }
    }

    private void initPageView() {
        if (mPhotoPathList != null) {
            for (String path : mPhotoPathList) {
                Drawable dr = null;
                Bitmap bitmap = ImageUtil.loadBitmap(path, MAX_PHOTO_WIDTH, MAX_PHOTO_HEIGHT);
                if (bitmap != null) {
                    dr = new BitmapDrawable(getResources(), bitmap);
                } else {
                    dr = mBrokePhoto;
                }
                ImageView imageView = new ImageView(this);
                imageView.setImageDrawable(dr);
                imageView.setBackgroundResource(R.drawable.white_background);
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                mDrawableList.add(dr);
                mViewList.add(imageView);
            }
        }

        // Empty pages at both ends; swiping onto one closes the viewer
        mViewList.add(0, new FrameLayout(this));

        FrameLayout frameLayout1 = new FrameLayout(this);
        mViewList.add(frameLayout1);

        mViewPager.setViewList(mViewList);
        // Shifted by one for the leading empty page. With three photos and index 0, the list holds
        // five views and page 1 shows the first photo.
        mViewPager.setCurrentPage(mIndex + 1);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Pages 0 and size minus 1 are the empty end pages. In the five-view example, selecting
        // page 0 or page 4 finishes the activity.
        if (position == 0 || position == mViewList.size() - 1) {
            finish();
        }
    }

    private TimerViewPager mViewPager = null;
    private List<View> mViewList = new ArrayList<View>();
    private ArrayList<Drawable> mDrawableList = new ArrayList<Drawable>();
    private ArrayList<String> mPhotoPathList = null;
    private int mIndex = 0;
    private Drawable mBrokePhoto = null;

    private Activity mCallerActivity = null;
    private static Activity sCallerActivity = null;
}
