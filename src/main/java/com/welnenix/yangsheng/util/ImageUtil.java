/*
 * Builds Universal Image Loader display options where one drawable serves for loading, an empty
 * URI and failure. The options use power-of-two sampling and always cache on disk. The overloads
 * differ in whether memory caching is chosen by the caller or always on, and in optional rounded
 * corners.
 */
package com.welnenix.yangsheng.util;

import com.welnenix.yangsheng.v2.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.utils.BitmapHelp;

public class ImageUtil extends BitmapHelp {


	/**
	 * 加载网络图片 错误图片 网络图片加载需要的配置参数
	 */
	public static DisplayImageOptions createDisplayOptions(int defaultResId,
			boolean cacheInMemory) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// 加载URL时显示的图片
		builder.showImageOnLoading(defaultResId)
				// URL为空时显示的图片
				.showImageForEmptyUri(defaultResId)
				// 加载失败时显示的图片
				.showImageOnFail(defaultResId)
				// 设置图片缩放类型
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				// 设置是否加载到内存
				.cacheInMemory(cacheInMemory).cacheOnDisk(true);
		return builder.build();
	}

	public static DisplayImageOptions createDisplayOptions(int defaultResId,
			int roundPx) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// 加载URL时显示的图片
		builder.showImageOnLoading(defaultResId)
				// URL为空时显示的图片
				.showImageForEmptyUri(defaultResId)
				// 加载失败时显示的图片
				.showImageOnFail(defaultResId)
				// 设置图片缩放类型
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				// 设置是否加载到内存
				.cacheInMemory(true).cacheOnDisk(true);
		// A radius of zero or less leaves the default displayer, so images get square corners.
		if (roundPx > 0) {
			// 设置图片显示为圆角
			builder.displayer(new RoundedBitmapDisplayer(roundPx));
		}

		return builder.build();
	}

	/**
	 * 配置一个默认的参数
	 */
	public static DisplayImageOptions createDisplayOptions() {
		// The literal 5 is an int, so this calls the rounded-corner overload with a 5 px radius
		// and memory caching on.
		return createDisplayOptions(R.drawable.ic_empty, 5);
	}
}
