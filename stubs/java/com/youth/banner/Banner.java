// Stand-in for the youth5201314 Banner library (com.youth.banner 1.4): a ViewPager of images that pages by itself and reports clicks.
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    private final ViewPager mPager;
    private final List<Object> mImages = new ArrayList<Object>();
    private ImageLoader mImageLoader;
    private OnBannerListener mListener;
    private int mDelayTime = 2000;
    /**
     * This starts false, so start() does not page on its own unless startAutoPlay() is called. The
     * library plays automatically by default.
     */
    private boolean mAutoPlay;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mNextPage = new Runnable() {
        @Override
        public void run() {
            if (mAutoPlay && mImages.size() > 1) {
                // After the last page, this jumps back to page 0 with a normal page change. The
                // library's banner loops on without a visible jump back.
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mImages.size());
                mHandler.postDelayed(this, mDelayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setImages(List<?> images) {
        mImages.clear();
        mImages.addAll(images);
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        mListener = listener;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        mDelayTime = delayTime;
        return this;
    }

    public Banner start() {
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView view = mImageLoader.createImageView(getContext());
                mImageLoader.displayImage(getContext(), mImages.get(position), view);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.OnBannerClick(position);
                        }
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        if (mAutoPlay) {
            startAutoPlay();
        }
        return this;
    }

    public void startAutoPlay() {
        mAutoPlay = true;
        mHandler.removeCallbacks(mNextPage);
        mHandler.postDelayed(mNextPage, mDelayTime);
    }

    public void stopAutoPlay() {
        mAutoPlay = false;
        mHandler.removeCallbacks(mNextPage);
    }
}
