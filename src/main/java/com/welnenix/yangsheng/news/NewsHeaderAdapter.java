/*
 * PagerAdapter for a header carousel. Each page is a new stretched ImageView added to the
 * container, loaded through Glide and removed again in destroyItem. Because getItemPosition always
 * answers POSITION_NONE, the pager rebuilds every page on each notify, so items set through
 * setItems replace the old pages. Clicks pass the page position and the whole list to the
 * listener, if one is set.
 */
package com.welnenix.yangsheng.news;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.welnenix.yangsheng.util.ImageLoaderUtils;

import java.util.List;

/**
 * 资讯页与发现页顶部轮播的广告图; 点击一张时交给 OnItemImageClickListener.
 */
public class NewsHeaderAdapter extends PagerAdapter {

	public interface OnItemImageClickListener {
		void onImageClick(int position, List<NewsEntry> adVec);
	}

	private Context mContext;
	private List<NewsEntry> mHeaderNews;
	private OnItemImageClickListener mListener;

	public NewsHeaderAdapter(Context context, List<NewsEntry> headerNews) {
		mContext = context;
		mHeaderNews = headerNews;
	}

	/**
	 * Leaves the list null until setItems. getCount treats null as zero pages, so nothing is shown
	 * before then.
	 */
	public NewsHeaderAdapter(Context context) {
		mContext = context;
	}

	public void setItems(List<NewsEntry> headerNews) {
		mHeaderNews = headerNews;
		notifyDataSetChanged();
	}

	public void setOnItemImageClickListener(OnItemImageClickListener listener) {
		mListener = listener;
	}

	@Override
	public int getCount() {
		return mHeaderNews == null ? 0 : mHeaderNews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key is the ImageView itself, as returned from instantiateItem.
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		container.addView(imageView);
		ImageLoaderUtils.loadImageInGlide(mContext, mHeaderNews.get(position).getHeadImgUrl(), imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// position is captured when the page is built, and the list passed is the one
					// held at click time.
					mListener.onImageClick(position, mHeaderNews);
				}
			}
		});
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
