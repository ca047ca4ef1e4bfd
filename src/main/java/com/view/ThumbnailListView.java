package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.spannable.SpanBean;

import java.util.List;

/**
 * 一行行的缩略条目（图标 + 标题），点击条目交给 OnItemClickListener
 */
public class ThumbnailListView extends LinearLayout {

    private OnItemClickListener onItemClickListener;

    public ThumbnailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setDatas(List<SpanBean> datas) {
        removeAllViews();
        for (int i = 0; i < datas.size(); i++) {
            SpanBean bean = datas.get(i);
            TextView tv = new TextView(getContext());
            tv.setText(bean.getTitleTextStr());
            tv.setCompoundDrawablesWithIntrinsicBounds(bean.getThumnIconResourceID(), 0, 0, 0);
            final int index = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(index);
                    }
                }
            });
            addView(tv);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }
}
