/*
 * A tab cell built from an inflated layout: a main label, a sub-label and a red badge button. The
 * whole cell receives clicks because both labels are made non-clickable in init. The setters pass
 * values straight to these inner views. setSelector changes the selected state of the sub-label
 * only.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.v2.R;

/**
 * 切换标签(选择某个tab)
 */
public class MyTabView extends RelativeLayout
{
    private TextView	mMainTextView 		= null;
    private TextView    mSubTextView        = null;
    private Button      mRedPoint           = null;

    public MyTabView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    public MyTabView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public MyTabView(Context context)
    {
        super(context);
        init();
    }

    private void init()
    {
        LayoutInflater mInflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this layout, so the ids looked up next must exist in that layout.
        mInflater.inflate(R.layout.mytab_view, this, true);
        mMainTextView     = (TextView)this.findViewById(R.id.main_view);
        mSubTextView      = (TextView)this.findViewById(R.id.sub_view);
        mRedPoint         = (Button)this.findViewById(R.id.red_point);
        // Taking clicks on the container keeps taps on the labels counting as taps on the tab.
        setClickable(true);
        mMainTextView.setClickable(false);
        mSubTextView.setClickable(false);

    }

    /**
     * 设置text
     */
    public void setText(String text)
    {
        mMainTextView.setText(text);;
    }

    public void setSubText(String text)
    {
        mSubTextView.setText(text);
    }

    public void setSubVisibility(int visibility)
    {
        mSubTextView.setVisibility(visibility);
    }

    /**
     * 设置选中
     */
    public void setSelector(boolean select)
    {
        mSubTextView.setSelected(select);
    }

    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom)
    {
        // As with TextView, drawables passed here need bounds set beforehand, or they are not
        // drawn.
        mMainTextView.setCompoundDrawables(left, top, right, bottom);
    }

    public boolean redPointIsShow()
    {
        return mRedPoint.getVisibility() == View.VISIBLE;
    }
    /**
     * The text is always updated, but the visibility changes only when the badge is hidden.
     */
    public void showRedPoint(String text)
    {
        mRedPoint.setText(text);
        if(!redPointIsShow())
        {
            mRedPoint.setVisibility(View.VISIBLE);
        }
    }

    public void hideRedPoint()
    {
        if(redPointIsShow())
        {
            // GONE, not INVISIBLE, so the badge takes no space while hidden.
            mRedPoint.setVisibility(View.GONE);
        }
    }
}
