/*
 * Adapter that lets the image selector load local images through Glide.
 */
package com.welnenix.yangsheng.util;

import android.content.Context;
import android.widget.ImageView;

import com.yancy.imageselector.ImageLoader;

/**
 * 图片选择器里显示本地图片
 */
public class SelectorImageLoader implements ImageLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        ImageLoaderUtils.loadImageInGlide(context, path, imageView);
    }
}
