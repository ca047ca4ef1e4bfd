/*
 * Adds Universal Image Loader support to CustomBaseAdapter: the shared loader singleton and one
 * set of display options built when the adapter is created. Subclasses change the options by
 * overriding onCreateDisplayOptions.
 */
package com.welnenix.yangsheng.shop.adapter;

import android.content.Context;

import com.welnenix.yangsheng.v2.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public abstract class ImageLoadBaseAdapter<T> extends CustomBaseAdapter<T> {
    
    private ImageLoader imageLoader = ImageLoader.getInstance();
    
    /**
     * This initializer runs during construction before any subclass field is set, so an override
     * of onCreateDisplayOptions must not rely on subclass fields.
     */
    private DisplayImageOptions displayOptions = onCreateDisplayOptions();

	public ImageLoadBaseAdapter(Context context) {
		super(context);
	}
	
	public ImageLoader getImageLoader() {
	    return imageLoader;
	}
	
	public DisplayImageOptions getDisplayOptions() {
	    return displayOptions;
	}
	
	protected DisplayImageOptions onCreateDisplayOptions() {
        // The ic_empty drawable stands in while loading, for an empty URI and on failure; images
        // are downsampled by powers of two, drawn with corners rounded by 5 pixels and cached in
        // memory and on disk.
        return new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.ic_empty)
        .showImageForEmptyUri(R.drawable.ic_empty)
        .showImageOnFail(R.drawable.ic_empty)
        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
        .displayer(new RoundedBitmapDisplayer(5))
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .build();
    }

}
