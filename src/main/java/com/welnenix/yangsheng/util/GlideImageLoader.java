/*
 * Adapter that lets the banner widget load its images through the project's Glide wrapper, with
 * each image fading from half to full opacity.
 */
package com.welnenix.yangsheng.util;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.utils.glidepackage.loader.TopGlideLoader;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        AlphaAnimation aa = new AlphaAnimation(0.5f,1.0f);

        TopGlideLoader.with(context.getApplicationContext()).load(path).animate(aa).scale(1).into(imageView);
    }
}
