/*
 * A ViewPager subclass that adds no behaviour and passes both standard constructors straight
 * through to ViewPager.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class ModifyFitCenterImageView extends ViewPager {

	public ModifyFitCenterImageView(Context context) {
		super(context);
	}

	public ModifyFitCenterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
