/*
 * A toggle button used as a tag: it shows no on/off text, uses the tag background, and can be
 * locked unchecked. Every constructor runs init, which sets mInitialized. After that, setChecked
 * only reaches the superclass while mCheckEnable is true. setCheckEnable(false) goes straight to
 * the superclass to clear the state.
 */
package com.welnenix.yangsheng.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.welnenix.yangsheng.R;

public class TagView extends ToggleButton {

    private boolean mCheckEnable = true;

    private boolean mInitialized;

    public TagView(Context context) {
        super(context);
        init();
    }

    public TagView(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    public TagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        mInitialized = true;
        setTextOn(null);
        setTextOff(null);
        setText("");
        setBackgroundResource(R.drawable.tag_bg);
    }

    public void setCheckEnable(boolean checkEnable){
        this.mCheckEnable = checkEnable;
        if(!checkEnable){
            super.setChecked(false);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // The superclass constructor can call setChecked before this class's field initializers
        // run, when mCheckEnable is still false; the !mInitialized test lets those early calls
        // through.
        if(mCheckEnable || !mInitialized){
            super.setChecked(checked);
        }
    }
}
