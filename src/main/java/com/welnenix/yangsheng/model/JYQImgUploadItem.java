/*
 * Data holder for one image in an upload list: a preview Bitmap, the image path, and a flag
 * telling whether a delete control is shown. The empty constructor leaves the bitmap and path null
 * and the flag false.
 */
package com.welnenix.yangsheng.model;

import android.graphics.Bitmap;

public class JYQImgUploadItem {

    /**
     * Holds the Bitmap reference as given; the class neither copies nor recycles it.
     */
    private Bitmap previewBitmap;
    private String imgPath;
    private boolean isShowDelete;

    public Bitmap getPreviewBitmap() {
        return previewBitmap;
    }

    public JYQImgUploadItem() {}

    public JYQImgUploadItem(Bitmap previewBitmap, String imgPath,
            boolean isShowDelete) {
        super();
        this.previewBitmap = previewBitmap;
        this.imgPath = imgPath;
        this.isShowDelete = isShowDelete;
    }

    public void setPreviewBitmap(Bitmap previewBitmap) {
        this.previewBitmap = previewBitmap;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public boolean isShowDelete() {
        return isShowDelete;
    }

    public void setShowDelete(boolean isShowDelete) {
        this.isShowDelete = isShowDelete;
    }

}
