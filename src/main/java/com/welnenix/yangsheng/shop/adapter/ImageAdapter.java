/*
 * Pager adapter that keeps a list of path strings, replaced as a whole by addAll, while the pages
 * it shows are plain text views labelled with their position, ten in all. Each page's view is also
 * its key object, so isViewFromObject compares identity and destroyItem removes that same view.
 */
package com.welnenix.yangsheng.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class ImageAdapter extends PagerAdapter {

	private Context context;
	private LayoutInflater infalter;
	private ArrayList<String> paths = new ArrayList<String>();

	public ImageAdapter(Context context) {
		infalter = LayoutInflater.from(context);
		this.context = context;
	}

	static class ViewHolder {
		ImageView iv_item;
	}

	public void addAll(ArrayList<String> paths) {
		// Clearing first makes each call replace the paths rather than append; the pager is not
		// notified.
		this.paths.clear();
		this.paths.addAll(paths);
	}

	@Override
	public int getCount() {
		return 10;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Position 3, for example, shows "Item:3" filling the container.
		TextView view = new TextView(context);
		view.setText("Item:" + String.valueOf(position));
		container.addView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
