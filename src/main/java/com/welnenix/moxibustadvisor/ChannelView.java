/*
 * Compound view showing one channel's temperature, a timer text and a status, built by inflating
 * channel_view into itself. Each constructor chains to the three-argument one, which creates the
 * child view references and then reads the optional android:tag attribute. Callers push values
 * through updateWenDu and updateShiJian and switch the status with setState. Both updateShiJian
 * and setState write the same status TextView, so whichever runs last decides whether the timer or
 * a hint is shown.
 */
package com.welnenix.moxibustadvisor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnenix.moxa.R;

/** 通道控件. */
public class ChannelView extends RelativeLayout {
	/** 通道标签. */
	private static final String TAG = "com.jx.moxa.channel";

	/** 通道序号背景. */
	private static int[] sChannelNoBgId = { R.drawable.channel_num1,
			R.drawable.channel_num2, R.drawable.channel_num3,
			R.drawable.channel_num4, R.drawable.channel_num5,
			R.drawable.channel_num6 };

	/** 通道状态：未连接. */
	public static final int STATE_NOLINK = 1;
	/** 通道状态：不工作. */
	public static final int STATE_STOP = 2;
	/** 通道状态：工作. */
	public static final int STATE_WORK = 3;

	/** 当前索引. */
	private int mIndex;

	/** 显示状态. */
	private int mState;

	/** 当前温度. */
	private int mWenDu;

	/** 当前时间. */
	private int mShiJian;

	/** 设置时间. */
	private int mSettingTime = 40 * 60;

	/** 设置温度String. */
	private String mWenDuStr;

	/** 设置度String. */
	private String mDuStr;

	/** 设置时间String. */
	private String mShijianStr;

	/** 分String. */
	private String mFenStr;
	/** 秒String. */
	private String mMiaoStr;

	/** 通道窗口图标. */
	private ImageView mChannelIcon;

	/** 通道窗口标签. */
	private int mTag = -1;

	/** 通道序号. */
	private TextView mChannelNoView;

	/** 通道状态. */
	private TextView mStatusView;

	/** 当前通道指示. */
	private ImageView mCurrIndicator;

	/** 容器. */
	private View mContainer;

	/** 温度. */
	private TextView mTempView;

	/** 上下文. */
	private Context mContext;

	/** 监听器. */
	private ChannelListener mListener = null;

	/** 命名空间. */
	private static final String NAMESPACE = "http://schemas.android.com/apk/res/android";

	/**
	 * 构造.
	 * 
	 * @param context
	 *            上下文
	 */
	public ChannelView(Context context) {
		this(context, null);
	}

	/**
	 * 初始化.
	 * 
	 * @param context
	 *            上下文
	 * @param attrs
	 *            属性
	 */
	public ChannelView(Context context, AttributeSet attrs) {
		// The default style is resolved from the theme's windowTitleStyle attribute.
		this(context, attrs, android.R.attr.windowTitleStyle);
	}

	/**
	 * 构造函数.
	 * 
	 * @param context
	 *            上下文
	 * @param attrs
	 *            属性
	 * @param defStyle
	 *            默认样式
	 */
	public ChannelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // initView fills every child view reference; any update method used before it would
        // dereference null fields.
        initView();
  		readAttrs(attrs);
    }

	/**
	 * 初始化控件.
	 * 
	 */
	private void initView() {
		// The initial values are not linked, 45 degrees and 3600 seconds, and 3600 seconds shows
		// as 60:00.
		mState = STATE_NOLINK;
		mWenDu = 45;
		mShiJian = 60 * 60;
		
		mWenDuStr = mContext.getResources().getString(R.string.moxa_wendu);
		mDuStr = mContext.getResources().getString(R.string.moxa_du);
		mShijianStr = mContext.getResources().getString(R.string.moxa_shijian);
		mFenStr = mContext.getResources().getString(R.string.moxa_fen);
		mMiaoStr = mContext.getResources().getString(R.string.moxa_miao);
		
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing true attaches the inflated children to this view, so the findViewById calls
		// below can resolve them.
		inflater.inflate(R.layout.channel_view, this, true);
        mChannelIcon = (ImageView) findViewById(R.id.chl_icon);
        mChannelNoView = (TextView) findViewById(R.id.channel_no);
        mStatusView = (TextView) findViewById(R.id.status_view);
        mCurrIndicator = (ImageView) findViewById(R.id.curr_indicator);
        mContainer = findViewById(R.id.container);
        mTempView = (TextView) this.findViewById(R.id.temp_view);
        setFontSize();
        // updateShiJian writes the status view, so it shows 60:00 rather than the not-linked hint
        // even though mState is STATE_NOLINK.
        updateWenDu(mWenDu);
        updateShiJian(mShiJian);
        setNoLinkFontColor();
	}

	/**
	 * 读属性.
	 * 
	 * @param attrs
	 *            属性
	 */
	private void readAttrs(AttributeSet attrs) {
		// Views created in code have no attributes, which leaves mTag at -1.
		if (attrs == null) {
			return;
		}
        // The raw android:tag text must be a decimal integer, or Integer.valueOf throws
        // NumberFormatException during construction.
        String v = attrs.getAttributeValue(NAMESPACE, "tag");
        if (v != null) {
            mTag = Integer.valueOf(v);
        } 
	}

	/**
	 * 设置显示状态.
	 * 
	 * @param state
	 *            显示状态
	 */
	public void setState(int state) {
		mState = state;
		// A value other than the three constants is stored but leaves the status text unchanged.
		if (state == STATE_NOLINK) {
			mStatusView.setText(R.string.moxa_nolink_ble_hint);
		} else if (state == STATE_STOP) {
			mStatusView.setText(R.string.unwork);
		} else if (state == STATE_WORK) {
			// The working state shows the timer as minutes:seconds; for example, 125 gives 02:05.
			String timeStr = String.format("%02d:%02d", mShiJian / 60, mShiJian % 60);
			mStatusView.setText(timeStr);
		}
	}
	
	/**
	 * 得到显示状态.
	 * 
	 * @return 显示状态
	 */
	public int getState() {
		return mState;
	}
	
	/**
	 * 是否显示当前通道标志.
	 * 
	 * @param show
	 *            是否显示
	 */
	public void toggleIndicator(boolean show) {
		if (show) {
			mCurrIndicator.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the indicator's space, so the layout does not shift
			// when it toggles.
			mCurrIndicator.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 更新温度.
	 * 
	 * @param wendu
	 *            温度显示值
	 */
	public void updateWenDu(int wendu) {
		mWenDu = wendu;
		// Colours are not updated here, so call showWarnningView again after a change that crosses
		// 51.
		mTempView.setText(getContext().getString(R.string.she_shi_du, mWenDu));
	}

	/**
	 * 更新时间.
	 * 
	 * @param shijian
	 *            时间
	 */
	public void updateShiJian(int shijian) {
		mShiJian = shijian;
		// Minutes are not capped: 6000 seconds gives 100:00.
		String timeStr = String.format("%02d:%02d", mShiJian / 60, mShiJian % 60);
		mStatusView.setText(timeStr);
	}
	
	/**
	 * 设置时间.
	 * 
	 * @param secs
	 *            秒数
	 */
	public void setSettingTime(int secs) {
		// This only stores the value and leaves the display unchanged.
		mSettingTime = secs;
	}

	/** 预警超温时显示. */
	public void showWarnningView(boolean cond) {
		if (cond) {
			// The threshold is inclusive, so 51 shows red and 50 shows orange, based on the last
			// value passed to updateWenDu.
			if (mWenDu >= 51) { // 51度以上非常危险
				mChannelIcon.setImageResource(R.drawable.moxi_channel_68_red);
				mTempView.setTextColor(getResources().getColor(R.color.chl_text_red));
			} else { // 51度以下普通危险
				mChannelIcon.setImageResource(R.drawable.moxi_channel_68_orange);
				mTempView.setTextColor(getResources().getColor(R.color.chl_text_orange));
			}
		} else {
			mChannelIcon.setImageResource(R.drawable.moxi_channel_68_normal);
			mTempView.setTextColor(getResources().getColor(R.color.chl_text_normal));
		}
	}

	/**
	 * 得到温度.
	 * 
	 * @return 温度
	 */
	public int getWenDu() {
		return mWenDu;
	}

	/**
	 * 得到时间.
	 * 
	 * @return 时间
	 */
	public int getShiJian() {
		return mShiJian;
	}

	/**
	 * 设置通道索引号.
	 * 
	 * @param channelNo
	 *            通道索引号
	 */
	public void setChannelIndex(int channelNo) {
		mIndex = channelNo;
	    // The index is zero-based and the label one-based, so index 0 shows 1.
	    mChannelNoView.setText(String.valueOf(channelNo + 1));
	}

	/**
	 * 得到通道索引号.
	 * 
	 * @return 通道索引号
	 */
	public int getChannelIndex() {
		return mIndex;
	}
	
	public int getChannelTag() {
		// Java's remainder keeps the dividend's sign, so tag 61 gives 1 and the default -1 stays
		// -1.
		return mTag % 60;
	}

	/** 设置没连接文字颜色. */
	public void setNoLinkFontColor() {
		setFontColor(getResources().getColor(R.color.NOLINK_FONT));
	}

	/**
	 * 设置监听器.
	 * 
	 * @param listener
	 *            监听器
	 */
	public void setChannelListener(ChannelListener listener) {
		mListener = listener;
	}

	/** 设置文字大小. */
	private void setFontSize() {
	}
	
	/**
	 * 设置水量.
	 * 
	 * @param level
	 *            水量程度
	 */
	public void setWaterLevel(int level) {
	}

	/**
	 * 设置字体颜色.
	 * 
	 * @param color
	 *            字体颜色
	 */
	private void setFontColor(int color) {
		// TODO 设置字体颜色
	}

	/** 通道监听器接口. */
	public interface ChannelListener {
		/**
		 * 通道点击事件.
		 * 
		 * @param index
		 *            点击控件的索引
		 */
		void channelClick(int index);

		/**
		 * 通道长按事件.
		 * 
		 * @param index
		 *            点击控件的索引
		 */
		void channelLongPress(int index);
		
		void channelShowMsg(int index);
	}
}
