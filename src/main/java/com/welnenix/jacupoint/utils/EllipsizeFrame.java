/*
 * Builds a vertical LinearLayout holding a white 13sp EllipsizeText above a full-width divider
 * image. Tapping the text switches its max lines between 10 and 3, and SetTextColor sets the text
 * together with a top-to-bottom gradient background.
 */
package com.welnenix.jacupoint.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welnenix.jacupoint.R;

public class EllipsizeFrame extends LinearLayout {
	private EllipsizeText mTv;

	public EllipsizeFrame(Context context) {
		this(context, null);
	}

	public EllipsizeFrame(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOrientation(VERTICAL);

		mTv = new EllipsizeText(context);
		addView(mTv);

		mTv.setTextColor(0xffffffff);
		mTv.setTextSize(13f);
		mTv.setPadding(6, 0, 0, 0);

		mTv.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Expands to 10 lines while mTv reports being ellipsized, otherwise collapses back
				// to 3.
				if (mTv.isEllipsized()) {
					mTv.setMaxLines(10);
				} else {
					mTv.setMaxLines(3);
				}
			}
		});

		// The height of 1 is in pixels, so the divider is one pixel tall at any screen density.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		ImageView img = new ImageView(context);
		img.setBackgroundDrawable(getResources().getDrawable(R.drawable.jbline1));
		addView(img, lp);
	}

	public void SetTextColor(CharSequence sTitle, int sTopTxtColr, int sBottomTxtColr) {
		mTv.setText(sTitle);
		// The two colours become the frame's background gradient, top colour first; the text
		// colour itself stays white.
		setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { sTopTxtColr, sBottomTxtColr }));
	}
}
