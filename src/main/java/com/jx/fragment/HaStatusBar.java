/*
 * Builds a title bar in code, with a centred logo TextView and a button pinned to each side, both
 * vertically centred. Clicks on either button go to the single OnStatusBtnListener.onClick,
 * carrying LEFTLABEL or RIGHTLABEL so one handler can tell the sides apart. Button captions are
 * set together through setText, and clicks are reported only after setOnListener has supplied a
 * listener.
 */
package com.jx.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jx.R;

/**
 *******************************************中间有个TextView，用于显示logo；左右两边有两个按钮，用于触发点击回调*********************************************
 */
class HaStatusBar extends RelativeLayout {
	/**
	 * These two strings are the only values the listener ever receives, so a handler should
	 * compare the label against them.
	 */
	public static final String LEFTLABEL = "leftbtn";//给这个2个字符串赋值，当做点击回调
	public static final String RIGHTLABEL = "rightbtn";
	private Button mLBtn = null;
	private Button mRBtn = null;
	private TextView mCView = null;
	private LayoutParams lp = null;
	private OnStatusBtnListener mlisten = null;//点击事件回调接口

	public HaStatusBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.setBackgroundResource(R.drawable.status_bak);
		// Padding here is in raw pixels, not dp, so the margins look smaller on denser screens.
		this.setPadding(10, 1, 10, 1);//左右留出10个像素，上下留出1个像素

		mCView = new TextView(context);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);//父容器中默认参数，wrap为wrap_content
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);//centerInparent为true
		mCView.setLayoutParams(lp);
		mCView.setBackgroundResource(R.drawable.status_logo);//就是图片了
		addView(mCView);//添加进去TextView

		mLBtn = new Button(context);//左边的按钮
		mLBtn.setTextSize(18);
		mLBtn.setBackgroundResource(R.drawable.charactor_back);
		mLBtn.setTextColor(0xb033ff00);
		mLBtn.setShadowLayer(1.2f, 1.0f, 1.0f, 0xff000000);//带阴影
		mLBtn.setPadding(10, 4, 10, 4);
		// Each child needs its own LayoutParams because addRule adds to the rules already set;
		// reusing the logo's params would also centre this button in the parent.
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);//父容器中默认参数，wrap为wrap_content
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);//左对齐
		lp.addRule(RelativeLayout.CENTER_VERTICAL);//垂直居中
		mLBtn.setLayoutParams(lp);
		addView(mLBtn);

		mLBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until a listener is set, clicks are dropped without any effect.
				if (mlisten != null) {
					mlisten.onClick(LEFTLABEL);
				}
			}

		});

		mRBtn = new Button(context);//右边的按钮
		mRBtn.setTextSize(18);
		mRBtn.setBackgroundResource(R.drawable.charactor_back);
		mRBtn.setTextColor(0xb033ff00);
		mRBtn.setShadowLayer(1.2f, 1.0f, 1.0f, 0xff000000);//带阴影
		mRBtn.setPadding(10, 4, 10, 4);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);//父容器中默认参数，wrap为wrap_content
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);//右对齐
		lp.addRule(RelativeLayout.CENTER_VERTICAL);//垂直居中
		mRBtn.setLayoutParams(lp);
		addView(mRBtn);

		mRBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mlisten != null) {
					mlisten.onClick(RIGHTLABEL);
				}
			}

		});
	}
	//设置左右按钮显示的文字，显示出来的是，leftText在左边，rightText在右边
	public void setText(String leftText, String rightText) {
		mLBtn.setText(leftText);
		mRBtn.setText(rightText);
	}

	/**
	 * Only one listener is kept; a later call replaces the earlier one, and passing null turns the
	 * callbacks off.
	 */
	public void setOnListener(OnStatusBtnListener listener) {//设置点击事件监听器
		mlisten = listener;
	}

	public interface OnStatusBtnListener {
		public void onClick(String label);
	}
}
