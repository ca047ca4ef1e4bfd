package com.welnenix.yangsheng.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.welnenix.yangsheng.bean.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签流式布局: 子 View 从左到右排, 一行放不下就换行. setTags 为每个 Tag 放一个 TagView, 点击时通知 OnTagClickListener;
 * 也可以直接 addView 任意 View (如热门症状的 TextView)
 */
public class TagListView extends ViewGroup {

    public interface OnTagClickListener {
        void onTagClick(TagView tagView, Tag tag);
    }

    private final List<Tag> mTags = new ArrayList<>();
    private final List<TagView> mTagViews = new ArrayList<>();
    private OnTagClickListener mOnTagClickListener;
    private boolean mDeleteMode;
    private final int mSpacing;

    public TagListView(Context context) {
        this(context, null);
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    /** 删除模式: 标记为要删除的标签显示 "×" */
    public void setDeleteMode(boolean deleteMode) {
        mDeleteMode = deleteMode;
    }

    public void setTags(List<? extends Tag> tags) {
        setTags(tags, false);
    }

    /** @param checkEnable 标签是否显示选中状态 */
    public void setTags(List<? extends Tag> tags, boolean checkEnable) {
        List<Tag> copy = new ArrayList<>(tags);
        removeAllViews();
        mTags.clear();
        mTagViews.clear();
        for (Tag tag : copy) {
            addTag(tag, checkEnable);
        }
    }

    public List<Tag> getTags() {
        return mTags;
    }

    public List<TagView> getTagViews() {
        return mTagViews;
    }

    private void addTag(final Tag tag, boolean checkEnable) {
        final TagView view = new TagView(getContext());
        String title = tag.getTitle() == null ? "" : tag.getTitle();
        view.setText(mDeleteMode && tag.isDelete() ? title + " ×" : title);
        view.setTextOn(view.getText());
        view.setTextOff(view.getText());
        view.setCompoundDrawablesWithIntrinsicBounds(tag.getLeftDrawableResId(), 0, tag.getRightDrawableResId(), 0);
        view.setPadding(mSpacing, mSpacing / 2, mSpacing, mSpacing / 2);
        view.setCheckEnable(checkEnable);
        view.setChecked(tag.isChecked());
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTagClickListener != null) {
                    mOnTagClickListener.onTagClick(view, tag);
                }
            }
        });
        mTags.add(tag);
        mTagViews.add(view);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineHeight = 0, usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, MeasureSpec.makeMeasureSpec(Math.max(0, maxWidth), MeasureSpec.AT_MOST), heightMeasureSpec);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight + mSpacing;
                lineHeight = 0;
            }
            x += w + mSpacing;
            usedWidth = Math.max(usedWidth, x - mSpacing);
            lineHeight = Math.max(lineHeight, h);
        }
        int width = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : usedWidth + getPaddingLeft() + getPaddingRight();
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight + mSpacing;
                lineHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            x += w + mSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
