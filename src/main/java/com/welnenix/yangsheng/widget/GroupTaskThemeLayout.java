/*
 * Shows a task theme header made of an icon, a title and a publisher-and-time line, all set by the
 * caller after inflation. The icon comes either from a URL loaded through the Universal Image
 * Loader singleton or from a drawable resource.
 */
package com.welnenix.yangsheng.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GroupTaskThemeLayout extends LinearLayout {

    private ImageView icon;
    private TextView title;
    private TextView publisher;


    public GroupTaskThemeLayout(Context context) {
        this(context, null);
    }

    public GroupTaskThemeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupTaskThemeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating with this as root puts the views inside this layout, so initView can find
        // them.
        LayoutInflater.from(context).inflate(R.layout.layout_task_theme, this);
        initView();
    }

    private void initView() {
        icon = (ImageView) findViewById(R.id.image_icon_task_theme);
        title = (TextView) findViewById(R.id.text_name_task_theme);
        publisher = (TextView) findViewById(R.id.text_publisher_and_time_task_theme);
    }

    public void setTitle(String t) {
        title.setText(t);
    }

    public void setPublishAndDate(String text) {
        publisher.setText(text);
    }

    public void setImageIcon(String url) {
        // Loading runs asynchronously through the shared ImageLoader instance, which sets the
        // picture on icon when it arrives.
        ImageLoader.getInstance().displayImage(url, icon);
    }

    public void setImageRes(int resId) {
        icon.setImageResource(resId);
    }
}
