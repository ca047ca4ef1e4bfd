// Stand-in for the EaseUI kit's com.hyphenate.easeui.widget.photoview.PhotoViewAttacher (kit missing from the
// tree): the tap listener of EasePhotoView.
package com.hyphenate.easeui.widget.photoview;

import android.view.View;

public class PhotoViewAttacher {
    public interface OnPhotoTapListener {
        /** x and y are where the picture was tapped, as fractions of its width and height. */
        void onPhotoTap(View view, float x, float y);
    }

    private PhotoViewAttacher() {
    }
}
