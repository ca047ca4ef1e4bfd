/*
 * Shows every goods category as a tab with its own page, and keeps a cart-count badge in the title
 * bar current. onCreate builds the views, requests the category list and registers a broadcast
 * receiver. When the list arrives, setFragmentAdapter creates a pager adapter with one page per
 * category and binds the tab indicator to it. Broadcasts carrying SHOPCART_ACTION raise the shared
 * cart count and refresh the badge, and onResume refreshes it again. The no-data layout appears
 * when loading fails or returns nothing, and tapping it retries if the network is up.
 */
package com.welnenix.yangsheng.shop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.activity.Base2Activity;
import com.welnenix.yangsheng.shop.adapter.GoodsListPagerAdapter;
import com.welnenix.yangsheng.shop.model.CategoryGoodsList;
import com.welnenix.yangsheng.shop.net.CategoryGoodsListRequest;
import com.welnenix.yangsheng.util.ToastUtil;
import com.welnenix.yangsheng.util.UserActionCollectionUtils;
import com.welnenix.yangsheng.v2.R;
import com.utils.JDFStatService;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

public class AllGoodsActivity extends Base2Activity  implements View.OnClickListener,ViewPager.OnPageChangeListener{
	/**
	 * Action a broadcast must carry to count as an item added to the cart. The field is static and
	 * not final, so the sender and the receiver read whatever value it holds at the time.
	 */
	public static String SHOPCART_ACTION = "com.click.GoodsListItem.ShopCart.receiver";
	
	private ShopCartReceiver receiver;
	private ViewPager mPager;
    private TabPageIndicator indicator;

    private RelativeLayout loadError;
    private ImageView shopcart;
    private TextView shopcartCount;
    private RequestQueue queue;
    
    private int cartNum = 0;
    /**
     * Created in onCreate, started in onResume and reported in onStop under the name "allgoods".
     */
    private UserActionCollectionUtils action;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.activity_all_goods);
		setCaption(R.string.goods_of_all);
		queue = ShopModule.getInstance().getRequestQueue();
		initUI();
		loadAllGoodsList();
		registerShopCartReceiver();
		action = new UserActionCollectionUtils(this, "allgoods");
	}
	
	

	@Override
	protected void onResume() {
		super.onResume();
		action.start();
	    JDFStatService.onResume(this);
		notifyCartCount();
	}



	@Override
	protected void onPause() {
		super.onPause();
		JDFStatService.onPause(this);
	}



	@Override
	protected void onStop() {
		super.onStop();
		action.stopAndReport();
	}



	private void initUI(){
		shopcart = (ImageView) findViewById2(R.id.shopcart_button);
		shopcart.setVisibility(View.VISIBLE);
		shopcart.setOnClickListener(this);
		
		loadError = (RelativeLayout)findViewById2(R.id.layout_no_data_all_goods);
		loadError.setOnClickListener(this);
		
		shopcartCount = (TextView) findViewById2(R.id.text_shopcart_count);
		notifyCartCount();
		mPager = (ViewPager) findViewById2(R.id.pager_all_goods);
		indicator = (TabPageIndicator) findViewById2(R.id.indicator_all_goods);
	}
	/**
	 * While logged out nothing changes, so the badge keeps its earlier state; a negative count is
	 * shown as 0, which hides the badge.
	 */
	public void notifyCartCount() {
		if (MyApp.isLoginOK()) {
			cartNum = ShopModule.getShopCartCount();
			setShopCount(cartNum > 0 ? cartNum : 0);
		}
	}
	/**
	 * Each call builds a new adapter from the reply, so a successful retry replaces the pages
	 * rather than adding to them.
	 */
	private void setFragmentAdapter(ArrayList<CategoryGoodsList> response){
		indicator.setVisibility(View.VISIBLE);
		GoodsListPagerAdapter mAdapter=new GoodsListPagerAdapter(getSupportFragmentManager(), response);
		mPager.setAdapter(mAdapter);
		
		indicator.setViewPager(mPager);
		indicator.setOnPageChangeListener(this);
	}
	
	private void registerShopCartReceiver(){
		receiver = new ShopCartReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(SHOPCART_ACTION);
		// Registered once in onCreate and unregistered in onDestroy; the two calls must stay
		// paired on the same receiver.
		registerReceiver(receiver, filter);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	/**
	 * Zero or less hides the badge but keeps its space; above 99 the text is capped: 150 shows
	 * "99+" and 7 shows "7".
	 */
	private void setShopCount(int count) {
		if (count <= 0) {
			shopcartCount.setVisibility(View.INVISIBLE);
		} else {
			shopcartCount.setVisibility(View.VISIBLE);
			if (count > 99) {
				shopcartCount.setText("99+");
			} else {
				shopcartCount.setText(String.valueOf(count));
			}
		}
	}
	private class ShopCartReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The filter holds only this action, so the check passes for every broadcast this
			// receiver gets.
			if(action.equals(SHOPCART_ACTION)){
				// The shared count is raised first so that notifyCartCount reads the new value.
				ShopModule.addShopCartCount();
				notifyCartCount();
				ToastUtil.showMessage(AllGoodsActivity.this, R.string.add_shopcart_succeed);
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.shopcart_button) {
			startActivity(new Intent(this,ShoppingCartActivity.class));
		} else if (id == R.id.layout_no_data_all_goods) {
			afreshLoadding();
		}
		
	}
	/**
	 * Retries only when online; otherwise a toast is shown and the error layout stays visible.
	 */
	private void afreshLoadding(){
		if(!MyApp.isNetworkConnected()){
			showToast(R.string.has_no_network);
			return;
		}
		loadAllGoodsList();
	}
	private void loadAllGoodsList(){
		CategoryGoodsListRequest request = new CategoryGoodsListRequest(
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						loadError.setVisibility(View.VISIBLE);
					}
				}, new Response.Listener<ArrayList<CategoryGoodsList>>() {

					@Override
					public void onResponse(ArrayList<CategoryGoodsList> response) {
						if (response == null || response.size() == 0) {
							loadError.setVisibility(View.VISIBLE);
							return;
						}
						loadError.setVisibility(View.GONE);
						// Logs how many categories arrived, which is also the number of tabs the
						// adapter will create.
						Log.i("TAG","responseSize:"+response.size());
						setFragmentAdapter(response);
					}
				});
		// With no queue nothing is sent and the screen stays as it is.
		if(queue != null)
			queue.add(request);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		
	}
	/**
	 * Gives outside code access to the cart icon in the title bar.
	 */
	public ImageView getShopCart(){
		return shopcart;
    }
}
