/*
 * Renders a recommendation block: a title row with a hot icon, then a WrapContentViewPager whose
 * page is a MyGridView of two-column product cards. Each card shows an image, a name, a price and
 * a crossed-out market price. Construction inflates view_guess_like2 and caches the child views.
 * setData later creates the grid page, wires its adapter and click listener, attaches a
 * GuessPagerAdapter and jumps to page 0. setCurrentItem is the shared path for setData and swipe
 * events, and it redraws the dot indicators only when there are at least two grids. Cell taps
 * reach onItemClick and are passed, with the page index and BE_CLICK or BE_CHECK, to the
 * registered MyOnItemClickListener.
 */
package com.welnenix.yangsheng.shop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welnenix.yangsheng.shop.model.GuessLike;
import com.welnenix.yangsheng.util.DensityUtil;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.MulRadioGroup;
import com.welnenix.yangsheng.view.MyGridView;
import com.welnenix.yangsheng.view.WrapContentViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GuessLikeView2 extends LinearLayout implements AdapterView.OnItemClickListener {

	/**
	 * item点击标记
	 */
	public static final int BE_CLICK = 0x0A;

	/**
	 * item check 
	 */
	public static final int BE_CHECK = 0x0B;

	public static final int DEFAULT_GRID_COLUMS = 2;

	// -6 means items report BE_CLICK, any other value BE_CHECK
	private int mMode = -6;

	private Context context;
	private GuessPagerAdapter mAdapter;
	private WrapContentViewPager vp;
	private LinearLayout dotsGroup;
	private LinearLayout mTitle;
	private View title_divider;
	private View mDivider;
	private ImageView hotIcon;
	private TextView showTitle;
	/**
	 * Every price goes through this format, so a value of 8 prints as "8.00" and 3.456 as "3.46".
	 */
	private DecimalFormat df;
	private MyOnItemClickListener listener;
	/**
	 * Null before the first setData call. Afterwards it holds the grids the pager adapter serves.
	 */
	private ArrayList<MyGridView> gridViews;

	public GuessLikeView2(Context context) {
		this(context, null);
	}

	public GuessLikeView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		df = new DecimalFormat("######0.00");
		// The layout must be attached before initView runs, since every lookup there searches
		// these inflated children.
		inflate(context, R.layout.view_guess_like2, this);
		initView();
	}

	/**
	 * Rebuilds the whole indicator row: nums dots, all set to product_dot_1, and then the one at
	 * index set to product_dot_2. With index 0 and nums 2 the first dot is lit. An index of nums
	 * or more makes getChildAt return null.
	 */
	private void addDots(int index, int nums) {

		dotsGroup.removeAllViews();
		for (int i = 0; i < nums; i++) {
			ImageView dot = new ImageView(context);
			dot.setImageResource(R.drawable.product_dot_1);
			dot.setPadding(5, 5, 5, 5);
			dotsGroup.addView(dot);
		}
		ImageView current_dot = (ImageView) dotsGroup.getChildAt(index);
		current_dot.setImageResource(R.drawable.product_dot_2);
	}

	/**
	 * The dot row is only touched when there are two or more grids, so a single-page block keeps
	 * no indicators.
	 */
	private void setCurrentItem(int index) {

		vp.setCurrentItem(index);
		if(gridViews.size() > 1){
			addDots(index, mAdapter.getCount());
		}
	}


	/**
	 * 根据图片资源id<br>
	 * set hot icon
	 *
	 * 说明:设置右上角热点icon
	 *
	 * @param src
	 */
	public void setHotIcon(int src) {
		hotIcon.setImageResource(src);
	}

	public void setDividerHeight(int height){
		// The divider takes height in raw pixels. Its 10dp top and bottom margins are converted
		// with DensityUtil.dip2px.
		LayoutParams params = new MulRadioGroup.LayoutParams(LayoutParams.MATCH_PARENT, height);
		params.setMargins(0, DensityUtil.dip2px(context, 10), 0,
				DensityUtil.dip2px(context, 10));
		title_divider.setLayoutParams(params);
	}
	/**
	 * init view
	 */
	private void initView() {

		title_divider = findViewById(R.id.title_divider);
		mTitle = (LinearLayout) findViewById(R.id.title);
		// Resolves the same id as title_divider, so one view receives the height change from
		// setDividerHeight and the visibility changes from showTitle and hideTitle.
		mDivider = findViewById(R.id.title_divider);
		hotIcon = (ImageView) findViewById(R.id.img_hot_icon_guess);
		showTitle = (TextView) findViewById(R.id.text_title_guess);

		dotsGroup = (LinearLayout) findViewById(R.id.layout_dot_group_guess);
		vp = (WrapContentViewPager) findViewById(R.id.viewpager_show_guess);

		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageSelected(int index) {
				// Keeps the lit dot in step with the page the user swipes to.
				setCurrentItem(index);
			}
		});
	}
	/**
	 * set hot icon bkg
	 * 
	 * @param src
	 */
	public void setHotIconRes(int src) {
		hotIcon.setBackgroundResource(src);
	}

	public void setGuessTitle(int res) {
		// Looks up the string resource and hands the text to the String overload.
		setGuessTitle(this.getResources().getString(res));
	}

	/**
	 * 用户可见数据的绑定<br>
	 * 
	 * param <br>
	 *  list  用户需要展示的数据源
	 */
	public void setData(List<GuessLike> list) {

		// Nothing is rebuilt for an empty list, and whatever an earlier call installed is kept.
		if(list.size() <= 0){
			return ;
		}
		List<ArrayList<GuessLike>> dataList = new ArrayList<ArrayList<GuessLike>>();

		// Only one page is ever created here, so dataList ends up holding one full copy of the
		// input.
		int pager = 1;

		for(int index = 0; index < pager; index++){
			// The copy detaches the grid's data from the caller's list, because subList alone
			// would stay backed by it.
			dataList.add(list2ArrayList(list.subList(0, list.size())));
		}

		gridViews = new ArrayList<MyGridView>();

		for(int index = 0; index < dataList.size(); index++){
			MyGridView grid = new MyGridView(context);
			// Fixed at two columns, so seven items take four rows and the last row has one card.
			grid.setNumColumns(2);
			GradViewAdapter adapter = new GradViewAdapter(dataList.get(index));
			grid.setAdapter(adapter);
			grid.setSelector(R.drawable.gradview);
			grid.setOnItemClickListener(this);
			gridViews.add(grid);
			// This cannot be true while only one grid is created, so this loop never draws dots.
			if(gridViews.size() > 1){
				addDots(index, dataList.size());
			}
		}

		mAdapter = new GuessPagerAdapter(gridViews);
		vp.setAdapter(mAdapter);
		setCurrentItem(0);

	}

	/**
	 * Copies references into a new ArrayList and keeps their order. The items themselves are not
	 * duplicated.
	 */
	private ArrayList<GuessLike> list2ArrayList(List<GuessLike> list){
		ArrayList<GuessLike> result = new ArrayList<GuessLike>();
		for(int index = 0; index < list.size(); index++){
			result.add(list.get(index));
		}
		return result;
	}

	/**
	 * 说明:设置title
	 *
	 * @param title
	 */
	public void setGuessTitle(String title) {
		showTitle.setText(title);
	}

	public void setMode(int mode){
		mMode  = mode;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(null != listener){
			// Reports the cell index inside the grid and the pager's current page, which stays 0
			// with a single page, plus the mode flag.
			listener.onItemClick(parent, view, position, id, vp.getCurrentItem(), mMode == -6 ? BE_CLICK : BE_CHECK);
		}
	}

	interface MyOnItemClickListener{
		void onItemClick(AdapterView<?> parent, View view, int position, long id, int currentPage, int mode);
	}

	public void setMyOnItemClickListener(MyOnItemClickListener listener){
		this.listener = listener;
	}

	/**
	 * Keeps the views found in one inflated cell, so a recycled cell is rebound without searching
	 * its layout again.
	 */
	private class MyHolder{
		private ImageView goodIcon;
		private TextView goodTitle;
		private TextView newPrice;
		private TextView oldPrice;
	}


	/**
	 * Supplies cells for one page. Each position indexes the GuessLike list directly and also
	 * serves as the item id.
	 */
	class GradViewAdapter extends BaseAdapter{

		private ArrayList<GuessLike> list;

		private ImageLoader imageLoader;
		private DisplayImageOptions displayOptions;

		public GradViewAdapter(ArrayList<GuessLike> list){
			this.list = list;
			imageLoader = ImageLoader.getInstance();
			displayOptions = onCreateDisplayOptions();
		}

		protected DisplayImageOptions onCreateDisplayOptions() {
			// One drawable, default_map, covers loading, an empty URI and failure. Decoding
			// subsamples by powers of two, corners are rounded by 5 pixels, and both memory and
			// disk caching are enabled.
			return new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.default_map)
			.showImageOnLoading(R.drawable.default_map)
			.showImageForEmptyUri(R.drawable.default_map)
			.showImageOnFail(R.drawable.default_map)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).displayer(new RoundedBitmapDisplayer(5))
			.cacheInMemory(true).cacheOnDisk(true).build();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			MyHolder holder = null;

			// Without a recyclable cell, a new one is inflated and given a holder as its tag. A
			// reused cell returns its existing holder.
			if (null == convertView) {
				holder = new MyHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_guess_view, null);
				holder.goodIcon = (ImageView) convertView.findViewById(R.id.img_goods_icon_guess_view);
				holder.goodTitle = (TextView) convertView.findViewById(R.id.text_goods_title_guess_view);
				holder.newPrice = (TextView) convertView.findViewById(R.id.new_price);
				holder.oldPrice = (TextView) convertView.findViewById(R.id.old_price);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			
			GuessLike info = list.get(position);
			imageLoader.displayImage(info.getImgUrl(), holder.goodIcon, displayOptions);
			holder.goodTitle.setText(info.getName());
			holder.newPrice.setText("¥"+df.format(info.getShopPrice()));
			// setFlags overwrites all paint flags with the strike-through flag only, so
			// anti-aliasing is turned back on by the next call.
			holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.oldPrice.getPaint().setAntiAlias(true);//抗锯齿
			holder.oldPrice.setTextColor(Color.GRAY);
			holder.oldPrice.setText("¥"+df.format(info.getMarketPrice()));

			return convertView;
		}	
	}

	public void showTitle(){
		mTitle.setVisibility(View.VISIBLE);
		mDivider.setVisibility(View.VISIBLE);
	}

	public void hideTitle(){
		mTitle.setVisibility(View.GONE);
		mDivider.setVisibility(View.GONE);
	}

	/**
	 * Pages are the stored grids themselves: instantiateItem attaches the grid and returns it as
	 * the key, isViewFromObject checks identity, and destroyItem detaches the same grid so it can
	 * be attached again.
	 */
	class GuessPagerAdapter extends PagerAdapter{

		private ArrayList<MyGridView> list;

		public GuessPagerAdapter(ArrayList<MyGridView> list){
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(list.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = list.get(position);
			container.addView(view);
			return view;
		}

		/**
		 * Replaces the page list and calls notifyDataSetChanged so the pager picks up the new
		 * count.
		 */
		public void setList(ArrayList<MyGridView> list){
			this.list = list;
			this.notifyDataSetChanged();
		}

		public ArrayList<MyGridView> getList(){
			return list;
		}

	}
}
