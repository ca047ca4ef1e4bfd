package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welnenix.yangsheng.util.ImageLoaderUtils;

import java.util.List;

/**
 * 一组网络图片，每行三张，点击图片交给 OnItemClickListener
 */
public class MultiImageView extends LinearLayout {

    private static final int COLUMNS = 3;
    private OnItemClickListener onItemClickListener;

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setList(List<String> urls) {
        removeAllViews();
        int size = (int) (getResources().getDisplayMetrics().density * 90);
        LinearLayout row = null;
        for (int i = 0; i < urls.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, size));
            }
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoaderUtils.loadImageInGlide(getContext(), urls.get(i), iv);
            final int position = i;
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, position);
                    }
                }
            });
            row.addView(iv, new LayoutParams(size, size));
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
