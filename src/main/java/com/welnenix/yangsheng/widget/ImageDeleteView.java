/*
 * Shows one attachment thumbnail with a delete icon. Tapping the thumbnail area opens
 * PreviewImageActivity with this image's path. Tapping the delete icon only calls the registered
 * OnDeleteListener, leaving removal of this view to its owner. Images load asynchronously through
 * the shared ImageLoader.
 */
package com.welnenix.yangsheng.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.interfaces.OnDeleteListener;
import com.welnenix.yangsheng.model.VoiceBean;
import com.welnenix.yangsheng.shop.ImageOptionsUtils;
import com.welnenix.yangsheng.ui.PreviewImageActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 选择照片，处理之后显示的样式
 */
public class ImageDeleteView extends RelativeLayout implements View.OnClickListener{

    private String TAG = ImageDeleteView.class.getSimpleName();

    private ImageView images, delete;

    private OnDeleteListener deleteListener;

    private VoiceBean bean;

    public ImageDeleteView(Context context) {
        this(context, null);
    }

    public ImageDeleteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageDeleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext()).inflate(R.layout.layout_image_delete_view, this);

        images = (ImageView) findViewById(R.id.image_photo_imageDeleteView);
        delete = (ImageView) findViewById(R.id.image_delete_imageDeleteView);
        delete.setOnClickListener(this);
        // The whole view is clickable for preview; taps on the delete icon are consumed by that
        // icon's own listener, so they do not also open the preview.
        this.setOnClickListener(this);
    }



    public void setOnDeleteClick(OnDeleteListener l) {
        this.deleteListener = l;
    }

    /**
     * 展示本地路径的Image
     * @param bean Image Bean
     */
    public void setImagesForLocal(VoiceBean bean){
        // The bean is stored before the check, so it is kept even when its path is empty.
        this.bean = bean;
        if (bean == null || TextUtils.isEmpty(bean.getPath())){
            Log.e(TAG, "setImagesForLocal: the VoiceBean is null or path is Empty");
            return;
        }
        String path = bean.getPath();
        images.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage("file://" + path,
                images,
                ImageOptionsUtils.onCreateImageOptions());
    }

    /**
     * 展示网络地址或本地路径的Image
     * @param bean voiceBean
     */
    public void setImages(VoiceBean bean) {
        this.bean = bean;
        if (bean == null || TextUtils.isEmpty(bean.getPath()))
            return;
        String path = bean.getPath();

        images.setScaleType(ImageView.ScaleType.CENTER_CROP);

        if (path.startsWith("http") || path.startsWith("https") || path.startsWith("www") || path.startsWith("ftp"))
            ImageLoader.getInstance().displayImage(bean.getPath(), images, ImageOptionsUtils.onCreateImageOptions());
        else
            ImageLoader.getInstance().displayImage("file://" + path, images, ImageOptionsUtils.onCreateImageOptions());
    }



    @Override
    public void onClick(View v) {
        if (v == this) {
            startToPreview();
        } else if (v == delete) {
            if (deleteListener != null) {
                deleteListener.onDeleteClick(v);
            }
        }
    }

    /**
     * Sends a one-item path list under the extra "list"; with no bean set, the tap is ignored.
     */
    private void startToPreview() {
        if (bean == null)
            return;
        Intent intent = new Intent(getContext(), PreviewImageActivity.class);
        ArrayList<String> list = new ArrayList<>();
        list.add(bean.getPath());
        intent.putExtra("list", list);
        getContext().startActivity(intent);
    }
}
