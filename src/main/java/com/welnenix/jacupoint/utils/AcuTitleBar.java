package com.welnenix.jacupoint.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenix.jacupoint.R;

/**
 * 穴位页面的标题栏：返回按钮与标题。DisableView 的参数按位隐藏按钮（1 为返回按钮）
 */
public class AcuTitleBar extends LinearLayout {

	/** 标题栏的高度（像素），页面布局时要减去它 */
	public static int TITLEBARHEI = 0;
	public static final int VIEW_RETURN = 1;

	private final Button mReturnBtn;
	private final TextView mTitleTv;
	private OnReturnListener mReturnListener;

	public AcuTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(Color.rgb(29, 130, 210));
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
		TITLEBARHEI = height;
		setMinimumHeight(height);
		mReturnBtn = new Button(context);
		mReturnBtn.setText(R.string.acu_title_back);
		mReturnBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mReturnListener != null) {
					mReturnListener.onClickReturn(v);
				}
			}
		});
		addView(mReturnBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mTitleTv = new TextView(context);
		mTitleTv.setTextColor(Color.WHITE);
		mTitleTv.setTextSize(18);
		mTitleTv.setGravity(Gravity.CENTER);
		addView(mTitleTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public void SetTitle(String title) {
		mTitleTv.setText(title);
	}

	public void DisableView(int views) {
		mReturnBtn.setVisibility((views & VIEW_RETURN) != 0 ? GONE : VISIBLE);
	}

	public void setOnReturnClickListener(OnReturnListener listener) {
		mReturnListener = listener;
	}

	public interface OnReturnListener {
		void onClickReturn(View view);
	}
}
