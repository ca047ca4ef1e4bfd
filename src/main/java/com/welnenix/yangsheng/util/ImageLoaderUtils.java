/*
 * Wrappers over the generated Glide API that load a URL as a bitmap, scaled to fit the centre of
 * the view. The short overload uses the same default drawable for loading and for errors. The last
 * method sets neither a placeholder nor an error drawable.
 */
package com.welnenix.yangsheng.util;

import android.content.Context;
import android.widget.ImageView;

import com.welnenix.yangsheng.R;
import com.utils.glidepackage.GlideApp;

public class ImageLoaderUtils {
    public static final void loadImageInGlide(Context context, String url,
                                              ImageView imageView) {
        ImageLoaderUtils.loadImageInGlide(context, url, imageView, R.drawable.ajys_home_picture_normal, R.drawable.ajys_home_picture_normal);
    }

    public static final void loadImageInGlide(Context context, String url,
                                              ImageView imageView, int loading, int error) {
        GlideApp.with(context)
                .asBitmap()
                .fitCenter()
                .load(url)
                .placeholder(loading)
                .error(error)
                .into(imageView);
    }
    public static final void loadImageInGlideNoDefaultImg(Context context, String url,
                                              ImageView imageView) {
        GlideApp.with(context)
                .asBitmap()
                .fitCenter()
                .load(url)
                .into(imageView);
    }
}
