/*
 * Pages a list of Banner images for a ViewPager, one ImageView per page, loaded through Universal
 * Image Loader. The list can be given at construction or swapped later with setItems. Each page's
 * view is its own key object: instantiateItem creates it and destroyItem removes it.
 */
package com.welnenix.yangsheng.jiuyou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.welnenix.yangsheng.jiuyou.util.Banner;
import com.welnenix.yangsheng.v2.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class BannerAdapter extends PagerAdapter {

	private Context mContext;
	private ArrayList<Banner> mHeaderNews;

	/**
	 * Shared by every page. The ic_empty drawable shows while loading, for an empty URL and on
	 * failure, and loaded images are cached in memory and on disk.
	 */
	private DisplayImageOptions mOptions;

	public BannerAdapter(Context context, ArrayList<Banner> headerNews) {
		mContext = context;
		mHeaderNews = headerNews;
		mOptions = onCreateImageOptions();
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(mContext));
	}
	
	public BannerAdapter(Context context) {
		mContext = context;
		mOptions = onCreateImageOptions();
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(mContext));
	}
	
	public void setItems(ArrayList<Banner> headerNews) {
		mHeaderNews = headerNews;
		// Together with POSITION_NONE in getItemPosition, this makes the ViewPager drop and
		// rebuild its existing pages, so visible banners show the new list.
		notifyDataSetChanged();
	}

	protected DisplayImageOptions onCreateImageOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_empty)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_empty).cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		// The constructor without a list leaves this null, so the pager shows no pages until
		// setItems is called.
		return mHeaderNews == null ? 0 : mHeaderNews.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The identity check works because instantiateItem returns the page's own ImageView as the
		// key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = null;
		imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		container.addView(imageView);
		String url = mHeaderNews.get(position).getImg();
		ImageLoader.getInstance().displayImage(url, imageView, mOptions);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public Banner getItem(int position) {
		// Does no range check, so an index outside the list throws from get.
		return mHeaderNews == null ? null : mHeaderNews.get(position);
	}

}
