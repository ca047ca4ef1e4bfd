/*
 * Supplies the pages of an advertisement pager. Each page is an ImageView built on demand and
 * filled asynchronously by Universal Image Loader. The page view is also the key object the pager
 * holds, so views and keys are matched by identity.
 */
package com.welnenix.yangsheng.shop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.welnenix.yangsheng.shop.model.Advertise;
import com.welnenix.yangsheng.v2.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AdvertiseAdapter extends PagerAdapter {
	private Context mContext;
	private ArrayList<Advertise> mAdvertises;
	private DisplayImageOptions mOptions;
	
	public AdvertiseAdapter(Context context, ArrayList<Advertise> list) {
		mContext = context;
		mAdvertises = list;
		mOptions = onCreateImageOptions();
	}
	
	/**
	 * The list stays null until setItems is called; getCount reports 0 until then.
	 */
	public AdvertiseAdapter(Context context) {
		mContext = context;
		mOptions = onCreateImageOptions();
	}
	
	public void setItems(ArrayList<Advertise> list) {
		mAdvertises = list;
		notifyDataSetChanged();
	}
	
	/**
	 * Shows ic_empty while loading, for an empty URI and on failure, and caches images in memory
	 * and on disk.
	 */
	protected DisplayImageOptions onCreateImageOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_empty)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_empty)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }
	
	@Override
	public int getCount() {
		return mAdvertises == null ? 0 : mAdvertises.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity works because instantiateItem returns the view itself as the page key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
	    ImageView imageView = new ImageView(mContext);
	    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	    container.addView(imageView);
	    
	    Advertise ad = mAdvertises.get(position);
	    ImageLoader loader = ImageLoader.getInstance();
        // The ad's code is used as the image URI; loading is asynchronous, so the placeholder
        // shows first.
        loader.displayImage(ad.getCode(), imageView, mOptions); 
        
        return imageView;
	}
	
	@Override  
    public void destroyItem(ViewGroup container, int position, Object object)   {  
        // Removes the view that instantiateItem returned for this page.
        container.removeView((View) object);
    }  
	
	 public Advertise getItem(int pos) {
	    	// Returns null when no list is set; an index out of range throws.
	    	return mAdvertises == null ? null : mAdvertises.get(pos);
	 }
}
