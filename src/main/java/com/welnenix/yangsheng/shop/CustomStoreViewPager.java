/*
 * Builds the store home header: a banner pager that auto-advances through network images, with
 * page dots, above a fixed grid of store entries. setImageUrls loads the images, installs the
 * pager adapter and starts a Timer on its first call. The Timer posts WHAT messages to the
 * handler, which turns pages on the handler's thread and shares the next-page index `item` with
 * onPageSelected. Attach and detach stop and restart the Timer. Grid and banner clicks are
 * forwarded to listeners that callers register.
 */
package com.welnenix.yangsheng.shop;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.LineGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CustomStoreViewPager extends LinearLayout implements
	ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener {
/**
 * Cart count for the grid badge; -1 until setShopCartCount is called, and any value of 0 or less
 * hides the badge.
 */
private int count = -1; // 购物车数量
private LinearLayout dotGroup;
private RelativeLayout pagerLayout;
/**
 * Index of the page the next timer tick will show. Both the handler and onPageSelected write it.
 */
private int item;
private List<ImageView> images;
private int[] icons = { R.drawable.pressed_item_store_all,
	R.drawable.pressed_item_store_mine,
	};
private ViewPager viewPager;
private LineGridView gv;
private GridAdapter adapter;
private String[] itemName;
private Timer timer;
/**
 * The Handler is created without a Looper argument, so it runs on the thread that built this view.
 * This lets the Timer thread change pages without touching views itself.
 */
private Handler handler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == WHAT) {
			viewPager.setCurrentItem(item);
			// Shows `item`, then moves it forward and wraps at the end. With 3 images and item 2,
			// page 2 is shown and item becomes 0.
			if (item == images.size() - 1) {
				item = 0;
			} else {
				item++;
			}
		}
	}
};
/**
 * Stays true until setImageUrls first starts the Timer. After that it is false, so
 * onAttachedToWindow can restart a Timer that a detach cancelled.
 */
private boolean exist = true;
protected static final int WHAT = 1;
public static final int SHOPCART = 2;

public CustomStoreViewPager(Context context) {
	this(context, null);
}

public CustomStoreViewPager(Context context, AttributeSet attrs) {
	super(context, attrs);
	View view = LayoutInflater.from(context).inflate(
			R.layout.custom_viewpager_shop, this, true);
	itemName = context.getResources().getStringArray(R.array.shop_item_name);
	initUI(view);
	//默认隐藏轮播图布局
	setPagerLayoutVissable(View.GONE);
}

private void autoFlip() { //定时器自动翻页
	timer = new Timer();
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			handler.sendEmptyMessage(WHAT);
		}
	};
	// First tick comes after 3000 ms, then one every 3000 ms.
	timer.schedule(task, 3000, 3000);
}

@Override
protected void onAttachedToWindow() {
	super.onAttachedToWindow();
	// Restarts flipping only if images were already set and no Timer is running.
	if (!exist && timer == null) {
		autoFlip();
	}
}

@Override
protected void onDetachedFromWindow() {
	if (timer != null) {
		timer.cancel();
		timer = null;
	}
	// Drops any tick that was already queued, so no page change happens after detach.
	handler.removeMessages(WHAT);
	super.onDetachedFromWindow();
}

/**
 * Rebuilds one dot per image each time and then highlights only the dot at currentPosition.
 */
private void addDots(int currentPosition) { //动态添加dot
	dotGroup.removeAllViews();
	for (int i = 0; i < images.size(); i++) {
		ImageView dot = new ImageView(getContext());
		dot.setImageResource(R.drawable.ad_dot_1);
		dot.setPadding(5, 5, 5, 5);
		dotGroup.addView(dot);
	}
	ImageView dot = (ImageView) dotGroup.getChildAt(currentPosition);
	dot.setImageResource(R.drawable.ad_dot_2);
}

/**
 * 获取广告网络数据，显示viewPager dot
 */
private void getData(String[] urls) {
	if (images != null) {
		// Clears the existing list in place, so a repeated call replaces the banner images rather
		// than adding to them.
		images.removeAll(images);
	} else {
		images = new ArrayList<ImageView>();
	}
	for (int i = 0; i < urls.length; i++) {
		// Each click listener needs its own final copy of the loop index so it reports its own
		// position.
		final int position = i;
		ImageView imageView = new ImageView(getContext());
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// ImageLoader fills the view in the background; the page shows whatever it has loaded so
		// far.
		ImageLoader.getInstance().displayImage(urls[i], imageView,
				ImageOptionsUtils.onCreateImageOptions());
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pagerListener.pagerClick(v, position);
			}
		});
		images.add(imageView);
	}
	// Dots are drawn only when there is more than one image.
	if (urls != null && urls.length > 1) {
		addDots(0);
	}
}

private void initUI(View newView) {
	pagerLayout = (RelativeLayout) newView.findViewById(R.id.layout_viewpager);
	dotGroup = (LinearLayout) newView.findViewById(R.id.layout_dot_group);
	viewPager = (ViewPager) newView.findViewById(R.id.viewpager);
	gv = (LineGridView) newView.findViewById(R.id.gridview);
	adapter = new GridAdapter();
	gv.setAdapter(adapter);
	gv.setOnItemClickListener(this);
}


/**
 * 设置viewPager布局是否显示
 *
 * @param visable VISABLE INVISABLE GONE
 */
public void setPagerLayoutVissable(int visable) {
	pagerLayout.setVisibility(visable);
}

// 设置购物车中商品个数
public void setShopCartCount(int count) {
	this.count = count;
	if (adapter != null) {
		adapter.notifyDataSetChanged();
	}
}

// 设置条目点击监听事件
public void setMainShopItemClickListener(MainShopItemClickListener itemListener) {
	this.itemListener = itemListener;
}

// 设置轮播图点击监听事件
public void setMainShopPagerClickListener(MainShopPagerClickListener pagerListener) {
	this.pagerListener = pagerListener;
}

// 设置轮播图显示的网络url
public void setImageUrls(String[] urls) {
	getData(urls);
	// getData must run first, since the new adapter reads `images` for its count and pages. A
	// fresh adapter is installed on every call.
	viewPager.setAdapter(new MyPagerAdapter());
	viewPager.setOnPageChangeListener(this);
	if (exist) {
		autoFlip();
		exist = false;
	}
}

public interface MainShopItemClickListener {
	void itemClick(AdapterView<?> parent, View view, int position, long id);
}

public interface MainShopPagerClickListener {
	void pagerClick(View v, int position);
}

private MainShopItemClickListener itemListener;
private MainShopPagerClickListener pagerListener;

@Override
public void onPageScrollStateChanged(int state) {
}

@Override
public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
}

@Override
public void onPageSelected(int position) { //ViewPager Page Change 事件
	// Syncing `item` to a swipe makes the next tick reselect this page and then advance from it.
	item = position;
	addDots(position);
}

@Override
public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//带回调的gridView Item 监听事件
	itemListener.itemClick(parent, view, position, id);
}

/**
 * Each page is the ImageView itself, so identity comparison is enough to match a page with its
 * object.
 */
private class MyPagerAdapter extends PagerAdapter {
	@Override
	public int getCount() {
		return images == null ? 0 : images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(images.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(images.get(position));
		return images.get(position);
	}
}

/**
 * Cells pair icons[i] with itemName[i], so the string array must have at least as many entries as
 * icons.
 */
private class GridAdapter extends BaseAdapter {
	@Override
	public int getCount() {
		return icons.length;
	}

	@Override
	public Object getItem(int position) {
		return icons[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		MyHolder holder = null;
		if (convertView == null) {
			holder = new MyHolder();
			view = LayoutInflater.from(getContext()).inflate(R.layout.shop_item_gridview, null);
			holder.icon = (ImageView) view.findViewById(R.id.imageview);
			holder.title = (TextView) view.findViewById(R.id.text_title);
			holder.count = (TextView) view.findViewById(R.id.text_count);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (MyHolder) convertView.getTag();
		}
		holder.icon.setImageResource(icons[position]);
		holder.title.setText(itemName[position]);
		// Only the cell whose position equals SHOPCART updates the count view. A count of 150
		// shows "99+", and 5 shows "5".
		if (position == SHOPCART) {
			if (count > 0) {
				holder.count.setVisibility(View.VISIBLE);
				if (count > 99) {
					holder.count.setText("99+");
				} else {
					holder.count.setText(count + "");
				}
			} else {
				holder.count.setVisibility(View.GONE);
			}
		}
		return view;
	}

	private class MyHolder {
		private ImageView icon;
		private TextView title;
		private TextView count;
	}
}
}
