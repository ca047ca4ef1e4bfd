/*
 * Fills a grid of media cells, each a rounded thumbnail loaded by Universal Image Loader with the
 * title below. setImageSize keeps the cell size in two shared layout-param objects, one for the
 * thumbnail and one for the cell container. getView applies them to each cell as it is bound. When
 * the size changes, notifyDataSetChanged rebinds the visible cells with the new params.
 */
package com.welnenix.yangsheng.classroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.adapter.ArrayListAdapter;
import com.welnenix.yangsheng.classroom.model.Media;
import com.welnenix.yangsheng.v2.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class MediaGridAdapter extends ArrayListAdapter<Media> {
	private LayoutInflater mInflater = null;
	private DisplayImageOptions mDisplayOptions;
	/**
	 * Both are wrap-content in each direction until setImageSize is called.
	 */
	private  LinearLayout.LayoutParams mParams = null;
	private  AbsListView.LayoutParams mContainerLp = null;

	public MediaGridAdapter(Context context) {
		super(context);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDisplayOptions = createDisplayOptions();
		mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mContainerLp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * New param objects are built only when width or height differs, so repeated calls with the
	 * same size cause no rebind. For example, setImageSize(200, 150) gives a 200x150 thumbnail
	 * inside a cell 200 wide whose height wraps the title.
	 */
	public void setImageSize(int w, int h) {
		if (mParams.width != w || mParams.height != h) {
			mParams = new LinearLayout.LayoutParams(w, h);
			mContainerLp = new AbsListView.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.clsroom_video_item, null);
			holder.mThumb = (ImageView) convertView
					.findViewById(R.id.video_thumb);
			holder.mTitle = (TextView) convertView
					.findViewById(R.id.video_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Params are reapplied only when the thumbnail's width differs from the current one, which
		// skips cells already sized.
		if (holder.mThumb.getLayoutParams().width != mParams.width) {
			holder.mThumb.setLayoutParams(mParams);
			convertView.setLayoutParams(mContainerLp);
		}

		Media item = (Media) this.getItem(position);
		holder.mTitle.setText(item.getTitle());
		ImageLoader.getInstance().displayImage(item.getThumbUrl(),
				holder.mThumb, mDisplayOptions);
		return convertView;
	}

	/**
	 * Protected so a subclass can supply other options. ic_empty is shown while loading, for an
	 * empty URI and on failure. Bitmaps are downsampled by powers of two, corners get radius 5,
	 * and images are cached in memory and on disk.
	 */
	protected DisplayImageOptions createDisplayOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_empty)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_empty)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.displayer(new RoundedBitmapDisplayer(5)).cacheInMemory(true)
				.cacheOnDisk(true).build();

	}

	class ViewHolder {
		ImageView mThumb;
		TextView mTitle;
	}
}
