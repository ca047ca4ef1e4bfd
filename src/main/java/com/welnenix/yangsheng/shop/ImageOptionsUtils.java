/*
 * Sets up the shared ImageLoader and builds display-option presets for it. init has to run before
 * any ImageLoader display call. Each factory method returns a new DisplayImageOptions in which one
 * drawable is the loading, empty-URI and failure placeholder, with RGB_565 decoding and
 * EXACTLY_STRETCHED scaling.
 */
package com.welnenix.yangsheng.shop;

import android.content.Context;
import android.graphics.Bitmap;

import com.welnenix.yangsheng.v2.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ImageOptionsUtils {
	
	public static void init(Context context){
		// Configures the process-wide singleton with the library defaults, so every
		// ImageLoader.getInstance() caller shares this setup.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
	}
	
	/**
	 * RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, so a 400x300 image takes 240,000
	 * bytes rather than 480,000. Results are cached in memory and on disk.
	 */
	public static DisplayImageOptions onCreateImageOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_map)
				.showImageForEmptyUri(R.drawable.default_map)
				.showImageOnFail(R.drawable.default_map)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}
	
	/**
	 * Same settings as onCreateImageOptions, with login_icon_2 as the placeholder.
	 */
	public static DisplayImageOptions onCreateImageOptions2() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.login_icon_2)
				.showImageForEmptyUri(R.drawable.login_icon_2)
				.showImageOnFail(R.drawable.login_icon_2)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}
	
	public static DisplayImageOptions onCreateImageOptions3() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.home_placeholderimage)
				.showImageForEmptyUri(R.drawable.home_placeholderimage)
				.showImageOnFail(R.drawable.home_placeholderimage)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}
	
	public static DisplayImageOptions onCreateImageOptions4() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.home_placeholderimages)
				.showImageForEmptyUri(R.drawable.home_placeholderimages)
				.showImageOnFail(R.drawable.home_placeholderimages)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}
	
	/**
	 * Has no cacheOnDisk call, so images loaded with these options are cached in memory only and
	 * nothing is written to the disk cache.
	 */
	public static DisplayImageOptions onCreateImageOptions5() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.home_moxi_default_img)
				.showImageForEmptyUri(R.drawable.home_moxi_default_img)
				.showImageOnFail(R.drawable.home_moxi_default_img)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.cacheInMemory(true)
				.build();
	}
	
}
