/*
 * Base screen for the steps of a shop flow. It inflates a shared layout and lets subclasses put
 * their own views into the content bar and the tool bar through onCreateContentView and
 * onCreateToolBar. Both hooks return null here, so by default nothing is added. After the first
 * layout pass the product icon is resized to a fifth of the container height. Subclasses set the
 * heading with setFlowTitle, load the product image with onApplyInfo and build one summary row per
 * cart item with createTableRow.
 */
package com.welnenix.yangsheng.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.activity.Base2Activity;
import com.welnenix.yangsheng.shop.model.CartItem;
import com.welnenix.yangsheng.v2.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class FlowActivity extends Base2Activity {
	private TextView mTitleView;
	protected ImageView mProductIcon;
	
	/**
	 * Assigned in onCreate only after initViews returns, so it is still null while the two view
	 * hooks run.
	 */
	protected DisplayImageOptions mOptions;
	/**
	 * One placeholder serves for loading, empty and failed images. The bitmap is stretched to the
	 * view's exact size and cached on disk only.
	 */
	protected DisplayImageOptions onCreateImageOptions(){
		final int resId = R.drawable.ic_empty;
		return new DisplayImageOptions.Builder()
        .showImageOnLoading(resId) // resource or drawable
        .showImageForEmptyUri(resId) // resource or drawable
        .showImageOnFail(resId) // resource or drawable
        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
        .cacheOnDisk(true)
        .build();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must be set before initViews, because its findViewById2 lookups search this
		// layout.
		setContentView2(R.layout.shop_activity_flow);
		initViews();

		mOptions = onCreateImageOptions();
	}

	private void initViews() {
		mTitleView = (TextView) findViewById2(R.id.title);
		mProductIcon = (ImageView) findViewById2(R.id.product_icon);
		
		ViewGroup contentBar = (ViewGroup) findViewById2(R.id.content_bar);
		View contentView = onCreateContentView();
		if (contentView != null) {
			contentBar.addView(contentView);
		}
		
		ViewGroup toolBar = (ViewGroup) findViewById2(R.id.tool_bar);
		View toolBarView = onCreateToolBar();
		if (toolBarView != null) {
			toolBar.addView(toolBarView);
		}
		
		final View container = findViewById2(R.id.container);
		// The container height is zero until layout has run, so the icon height is computed in the
		// first global layout callback.
		container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            	// the product icon takes a fifth of the container height
            	int h = container.getHeight();
            	// Rounds up: a container of 1001 px gives ceil(200.2) = 201 px.
            	h = (int) Math.ceil(h * 0.2);
            	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h); 
                mProductIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mProductIcon.setLayoutParams(lp);
                
                // Removing the listener makes the resize happen once; otherwise the new layout
                // params would request another layout and run this callback again.
                container.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
		 
        });
	}

	protected View onCreateContentView() {
		return null;
	}

	protected View onCreateToolBar() {
		return null;
	}

	protected void setFlowTitle(String title) {
		mTitleView.setText(title);
	}
	
	/**
	 * Unlike onCreateImageOptions, this also caches in memory and leaves the scale type at the
	 * library default.
	 */
	protected DisplayImageOptions createImageOptions() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_empty) 
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_empty)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	protected final void onApplyInfo() {
	    String uri = "http://";
		ImageLoader.getInstance().displayImage(uri, mProductIcon, createImageOptions());
	}
	
	/**
	 * Inflated without a parent, so the caller must add the returned row to its table; the amount
	 * column shows sale price times quantity.
	 */
	protected View createTableRow(CartItem item) {
		View view = LayoutInflater.from(this).inflate(R.layout.shop_goods_row, null);
		TextView name = (TextView) view.findViewById(R.id.goods_name);
		TextView num = (TextView) view.findViewById(R.id.purchase_num);
		TextView amount = (TextView) view.findViewById(R.id.amount);
		
		name.setText(item.getProduct().getName());
		num.setText(String.valueOf(item.getQuantity()));
		amount.setText(String.valueOf(item.getProduct().getSalePrice() * item.getQuantity()));
		return view;
	}
}
