/*
 * Hosts a shop page inside a frame layout and forwards the create, start, resume, pause and
 * destroy callbacks to it. A cart badge reads its value from ShopModule. The badge refreshes on
 * create, on every resume, and whenever a broadcast with SHOPCART_ACTION arrives. The receiver for
 * that broadcast is registered in onCreate and unregistered in onDestroy. The back button finishes
 * the activity and the cart button opens ShoppingCartActivity.
 */
package com.welnenix.yangsheng.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.ShoppingCartActivity;
import com.welnenix.yangsheng.util.ToastUtil;
import com.welnenix.yangsheng.v2.R;
import com.utils.JDFStatService;

public class MallActivity extends StatisticsActivity implements View.OnClickListener{

	/**
	 * The broadcast action that ShopCartReceiver filters on; each such broadcast counts as one
	 * item added to the cart.
	 */
	public static String SHOPCART_ACTION = "com.click.GoodsListItem.ShopCart.receiver";
	private MainPage mMainPage;
	private FrameLayout content;
	private  Button back;
	private ShopCartReceiver receiver;
	private  ImageView shopcart_button;
	
	private TextView text_shopcart_count;
	private  int cartNum = 0; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall);
		// ShopModule is initialized before the page is built and before notifyCartCount first
		// reads the cart count.
		ShopModule.getInstance().initialize(getApplicationContext());
		shopcart_button = (ImageView) findViewById(R.id.shopcart_button);
		shopcart_button.setOnClickListener(this);
		//购物车数量
		text_shopcart_count = (TextView) findViewById(R.id.text_shopcart_count);
		
		back = (Button) findViewById(R.id.mall_back);
		content = (FrameLayout) findViewById(R.id.mall_main_content);
		back.setOnClickListener(this);
		mMainPage = new NewShopPage(this);
		NewShopPage shopPage = (NewShopPage) mMainPage;	
		content.addView(shopPage);
		//注册广播
		registerShopCartReceiver();
		notifyCartCount();
		// The page's onCreate runs only after the page is attached to the frame and the receiver
		// is registered.
		mMainPage.onCreate();
	}
	@Override
	protected void onStart() {
		super.onStart();
		mMainPage.onStart();
	}
	@Override
	protected void onResume() {
		super.onResume();
		mMainPage.onResume();
		notifyCartCount();
		JDFStatService.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		mMainPage.onPause();
		JDFStatService.onPause(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMainPage.onDestroy();
		// Matches the registerReceiver call made in onCreate.
		unregisterReceiver(receiver);
	}
	public void notifyCartCount()
	{
		// When the user is not logged in, the badge keeps whatever it showed before.
		if(MyApp.isLoginOK())
		{
			cartNum = ShopModule.getShopCartCount();	
			int total = cartNum;
			// A negative count is clamped to 0, which setShopCount turns into a hidden badge.
			if(total<=0)
				total = 0;
			setShopCount(total);
		}
		
	}
	private class ShopCartReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if(intent.getAction().equals(SHOPCART_ACTION))
			{
				// The count is incremented in ShopModule before notifyCartCount reads it, so the
				// badge shows the new value at once.
				ShopModule.addShopCartCount();
				notifyCartCount();
				ToastUtil.showMessage(MallActivity.this,
						R.string.add_shopcart_succeed);
			}
		}
	}
	
	private void registerShopCartReceiver(){
		receiver = new ShopCartReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(SHOPCART_ACTION);
		registerReceiver(receiver, filter);
	}
	
	private void setShopCount(int count)
	{
		// Examples: 0 hides the badge while keeping its space (INVISIBLE), 42 shows "42", and 150
		// shows "99+".
		if(count<=0)
		{
			text_shopcart_count.setVisibility(View.INVISIBLE);
		}else
		{
			text_shopcart_count.setVisibility(View.VISIBLE);
			if(count>99)
			{
				text_shopcart_count.setText("99+");
			}else
			{
				text_shopcart_count.setText(String.valueOf(count));
			}
		}
	}
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.mall_back) {
			MallActivity.this.finish();
		} else if (id == R.id.shopcart_button) {
			Intent intoCart = new Intent(this, ShoppingCartActivity.class);
			startActivity(intoCart);
		}
	}
	
}
