// Stand-in for the ImageSelector library (com.yancy.imageselector): opens the picture selector; the chosen paths come back in onActivityResult.
package com.yancy.imageselector;

import android.app.Activity;
import android.content.Intent;

public class ImageSelector {

    public static final int IMAGE_REQUEST_CODE = 1002;
    public static final String EXTRA_RESULT = "select_result";

    static ImageConfig sConfig;

    public static void open(Activity activity, ImageConfig config) {
        sConfig = config;
        activity.startActivityForResult(new Intent(activity, ImageSelectorActivity.class), IMAGE_REQUEST_CODE);
    }
}
