// Stand-in for the ImageSelector library (com.yancy.imageselector): loads a picture file into a view of the selector.
package com.yancy.imageselector;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void displayImage(Context context, String path, ImageView imageView);
}
