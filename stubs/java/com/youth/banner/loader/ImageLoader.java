// Stand-in for the youth5201314 Banner library (com.youth.banner 1.4): loads one banner image into its view.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public ImageView createImageView(Context context) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return view;
    }

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
