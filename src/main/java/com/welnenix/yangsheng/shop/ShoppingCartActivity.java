/*
 * Shows the shopping cart screen. It loads the cart from the server into a list through
 * ShoppingCartAdapter, adds a hot-sale strip and an add-on purchase footer, and lets the user
 * select, delete, change quantities, add suggested goods and settle. Server calls go through the
 * inherited mRequestQueue, and most of them show the one shared progress dialog first and dismiss
 * it in both callbacks. Adding a suggested item is a chain: the click stores the chosen GuessLike
 * in likes, its attribute options are fetched, a dialog collects them if there are any, and the
 * add request then reloads the cart. onCreate and onResume both run the loading sequence, so the
 * cart is fetched again each time the screen comes back to the foreground.
 */
package com.welnenix.yangsheng.shop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnenix.yangsheng.shop.adapter.ShoppingCartAdapter;
import com.welnenix.yangsheng.shop.model.Attrs;
import com.welnenix.yangsheng.shop.model.CartItem;
import com.welnenix.yangsheng.shop.model.GuessLike;
import com.welnenix.yangsheng.shop.model.Product;
import com.welnenix.yangsheng.shop.model.ShoppingCart;
import com.welnenix.yangsheng.shop.net.AddToCartRequest;
import com.welnenix.yangsheng.shop.net.AddToCartResult;
import com.welnenix.yangsheng.shop.net.BaseResult;
import com.welnenix.yangsheng.shop.net.ChangeGoodsNumResult;
import com.welnenix.yangsheng.shop.net.ChangeGoodsNumberRequest;
import com.welnenix.yangsheng.shop.net.DropGoodsRequest;
import com.welnenix.yangsheng.shop.net.HotSaleRequest;
import com.welnenix.yangsheng.shop.net.RaisePriceRequest;
import com.welnenix.yangsheng.shop.net.ShoppingCartRequest;
import com.welnenix.yangsheng.shop.net.ShoppingCartResult;
import com.welnenix.yangsheng.shop.net.ShowAttrRequest;
import com.welnenix.yangsheng.util.DensityUtil;
import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.AttrsDialog;
import com.welnenix.yangsheng.view.LoadingBar;
import com.welnenix.yangsheng.view.ValueController;
import com.utils.JDFStatService;
import com.utils.MyLog;

import java.util.List;

public class ShoppingCartActivity extends SettlementBaseActivity
		implements PullToRefreshBase.OnRefreshListener2<ListView>, ShoppingCartAdapter.OperationListener,
		CompoundButton.OnCheckedChangeListener, View.OnClickListener, GuessLikeView2.MyOnItemClickListener, GuessLikeView.MyOnItemClickListener,
		AttrsDialog.OnClickConfirmListener {
	
	private PullToRefreshListView mPullRefreshListView = null;
	private ListView mShoppingCartList = null;
	/**
	 * Cart from the last successful load. It stays null until then, and while it is null the
	 * select-all checkbox does nothing.
	 */
	private ShoppingCart mShoppingCart = null;
	/**
	 * One progress dialog reused by every request that shows one; getProDialog creates it the
	 * first time it is needed.
	 */
	private Dialog mProDialog = null;
	private LoadingBar mLoadingBar = null;
	
	private TextView showTotal;  //显示总价
	private ShoppingCartAdapter mAdapter;
	private TextView goOther;
	private CheckBox checkAll;
	
	private RelativeLayout hasGoodLayout;
	private LinearLayout noGoodLayout;
	private GuessLikeView guessLike;
	
	/**
	 * Hot-sale items from loadHotSale; clicks with id 10 index into this list.
	 */
	private List<GuessLike> guessList;
	/**
	 * Single attribute chooser, created lazily and reused for every suggested item.
	 */
	private AttrsDialog dialog;
	
	/**
	 * Suggested item currently being added. addCheckedToCart sets it, and getAttrsData, showAttrs
	 * and addToShopCart read it later, so it must be set before that chain starts.
	 */
	private GuessLike likes;
	/**
	 * Add-on purchase items from addFooterView; clicks with id 11 index into this list.
	 */
	private List<GuessLike> data;
	/**
	 * Cleared once the add-on footer has been added, so later onResume loads do not stack more
	 * footers on the list.
	 */
	private boolean isFirst = true;

   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.shop_activity_shoppingcart);
		setCaption(R.string.shopping_cart);
		
		// Hot sale is requested before initView assigns guessLike. Volley delivers its callback
		// later on the main thread, and by then the view has been assigned.
		loadHotSale();
		initView();
		loadShoppingCart();
	}

	private void initView(){
		mLoadingBar = (LoadingBar)findViewById2(R.id.loading_bar);
		mPullRefreshListView = (PullToRefreshListView) findViewById2(R.id.pull_refresh_view);
        mShoppingCartList = mPullRefreshListView.getRefreshableView();
        mPullRefreshListView.setOnRefreshListener(this);
        // Pulling is disabled, so gestures do not trigger the refresh callbacks below.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		
		noGoodLayout = (LinearLayout)findViewById2(R.id.layout_no_goods);
		hasGoodLayout = (RelativeLayout)findViewById2(R.id.layout_has_goods);
		
		goOther = (TextView)findViewById2(R.id.btn_goto_other);
		goOther.setOnClickListener(this);
		// setFlags replaces all paint flags with the underline flag alone, so anti-aliasing has to
		// be turned back on afterwards.
		goOther.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		goOther.getPaint().setAntiAlias(true);
		
		guessLike = (GuessLikeView)findViewById2(R.id.hot_sale_shopcart);
		guessLike.setGuessTitle(R.string.hot_sale_shopcart);
		guessLike.setMyOnItemClickListener(this);
		
		checkAll = (CheckBox)findViewById2(R.id.checkbox_check_all_shopcart);
		checkAll.setOnCheckedChangeListener(this);
		
		showTotal = (TextView)findViewById2(R.id.text_total_price);
		
		// The bar stays up until the cart request answers; loadShoppingCart then hides it or
		// replaces it with a hint.
		mLoadingBar.show();
	}
	
	
	/**
	 * Errors are ignored and the strip keeps what it had. A non-null list is stored for click
	 * lookups and shown in the hot-sale view.
	 */
	private void loadHotSale(){
		HotSaleRequest request = new HotSaleRequest(new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}, new Response.Listener<List<GuessLike>>() {

			@Override
			public void onResponse(List<GuessLike> response) {
				if(response != null){
					MyLog.log("TAG","loadHotSale:==Size:"+response.size());
					setGuessList(response);
					guessLike.setData(response);
				} 
			}
		});
		mRequestQueue.add(request);
	}
	
	
	/**
	 * Dispatches on id: 10 opens the details of a hot-sale item and 11 starts adding an add-on
	 * item. viewId serves as the page number, and other ids are ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long pid, int viewId, int id) {
		MyLog.logi("TAG", "position:"+position + "==pageNo:"+viewId+"===id:"+pid);
		switch (id) {
		case 10:
			hotSale(position, viewId);
			break;
		case 11:
			addCheckedToCart(position,viewId);
			break;
			
		}
		
	}

	private void addCheckedToCart(int position, int pageNo){
		// Items sit two per page, so page 1, position 1 selects index 1 * 2 + 1 = 3 of data.
		likes = data.get(pageNo * 2 + position);
		getAttrsData();
	}
	
	/**
	 * Creates the shared dialog once through UiUtils.showProgressDialog and afterwards only
	 * reshows it if it is hidden, so overlapping requests share one dialog.
	 */
	private Dialog getProDialog() {
		if (mProDialog == null) {
			mProDialog = UiUtils.showProgressDialog(this, R.string.processing);
		} else if (!mProDialog.isShowing()) {
			mProDialog.show();
		}
		return mProDialog;
	}
	
	private void dismissDialog() {
		UiUtils.dismissDialog(mProDialog);
	}
	
	/**
	 * Fetches the attribute options of likes. A non-empty list opens the chooser, while an empty
	 * or null list adds one unit with no attributes straight away. likes must already be set,
	 * because its id is read when the request is built.
	 */
	public void getAttrsData(){
		getProDialog();
		ShowAttrRequest request = new ShowAttrRequest(new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
			}
		}, new Response.Listener<List<Attrs>>() {

			@Override
			public void onResponse(List<Attrs> response) {
				dismissDialog();
				if(response != null && response.size()>0){
					MyLog.logi("TAG", "response:" + response.size());
					showAttrs(likes, response);
					
				}else{
					addToShopCart(null,1);
				}
				
			}
		});
		request.setGoodId(Integer.valueOf(likes.getId()));
		mRequestQueue.add(request);
	}
	
	/** 选择属性对话框 */
	private void showAttrs(GuessLike likes, List<Attrs> list){
		
		// The dialog is anchored to the bottom of the screen at full width, and its confirm button
		// calls back into clickConfirm.
		dialog = getDialog(this, R.style.AlertDialogStyle);  
		dialog.setCanceledOnTouchOutside(true);  
		Window window = dialog.getWindow();  
		dialog.setData(likes,list);
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.setOnClickConfirmListener(this);
		dialog.show();
	}
	
	/**
	 * Reuses the single dialog and calls recyleAttrs on it each time, before the new data is set.
	 */
	private AttrsDialog getDialog(Context context, int themeResId){
		if(dialog == null){
			dialog = new AttrsDialog(context, themeResId);
		}
		dialog.recyleAttrs();
		return dialog;
	}

	@Override
	public void clickConfirm(View view,List<String> changeList, int number) {
		addToShopCart(changeList,number);
		dialog.dismiss();
	}
	
	/** 添加到购物车 */
	private void addToShopCart(List<String> attrsList,int number){
		getProDialog();
		
		AddToCartRequest request = new AddToCartRequest(new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
			}
		}, new Response.Listener<AddToCartResult>() {

			@Override
			public void onResponse(AddToCartResult result) {
				dismissDialog();
				
				// Only a SUCCESS status reloads the cart, so the new line appears, and shows the
				// toast. Other statuses and network errors only dismiss the dialog.
				if(result.getStatusCode() == BaseResult.SUCCESS){
					loadShoppingCart();
					showToast(R.string.add_shopcart_succeed);
				}
			}
		});
		// A null or empty attribute list is sent as a null array. The product and parent ids both
		// come from likes.
		request.setmAttrIds(changeToArray(attrsList));
		request.setNumber(number);
		request.setParent(likes.getParentId());
		request.setProuductId(String.valueOf(likes.getId()));
		
		mRequestQueue.add(request);
	}
	
	/**
	 * Copies the list into an array in the same order, e.g. ["3","8"] becomes {"3","8"}. For null
	 * or empty input it returns null, not an empty array.
	 */
	private String[] changeToArray(List<String> list){
		String attrIds[] = null;
		if(list != null && list.size()>0){
			attrIds = new String[list.size()];
			for(int i=0; i<list.size(); i++){
				attrIds[i] = list.get(i);
			}
		}
		
		return attrIds;
	}
	
	/**
	 * Uses the same two-per-page indexing as addCheckedToCart but reads the hot-sale list. The
	 * detail screen gets a Product that carries only the id, as a string, and the link URL.
	 */
	private void hotSale(int position, int viewId){
		GuessLike likes = getGuessList()
				.get(viewId * 2 + position);
		
		Intent intent = new Intent(this, ProductDetailsActivity.class);
		Product product = new Product();
		product.setId(""+likes.getId());
		product.setLinkUrl(likes.getUrl());
		intent.putExtra("product", product);
		startActivity(intent);
	}
	
	
	@Override
	public void onClick(View v) {
		startIntent(AllGoodsActivity.class);
		finish();
	}

	private void startIntent(Class<?> T){
		startActivity(new Intent(this,T));
	}
	
	
	/**
	 * Loads the add-on purchase list. The first time the list is non-empty, it builds a
	 * GuessLikeView2 in mode 11 and adds it as the cart list footer. data is replaced on every
	 * response, including a null one.
	 */
	private void addFooterView(){
		RaisePriceRequest request = new RaisePriceRequest(new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}, new Response.Listener<List<GuessLike>>() {

			@Override
			public void onResponse(List<GuessLike> response) {
				data = response;

				GuessLikeView2 guess = new GuessLikeView2(ShoppingCartActivity.this);
				
				if(response != null && response.size() > 0 && isFirst){
					MyLog.log("TAG","addFooterView:==Size:"+response.size());
					guess.setMode(11);
					guess.setData(response);
					guess.setHotIcon(R.drawable.icon_jiajiagou);
					guess.setGuessTitle("加价购");
					guess.setDividerHeight(DensityUtil.dip2px(ShoppingCartActivity.this, 15));
					mShoppingCartList.addFooterView(guess);
					guess.setMyOnItemClickListener(ShoppingCartActivity.this);
					isFirst = false;
				}

			}
		});
		
		mRequestQueue.add(request);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 统计
		JDFStatService.onResume(this);
		
		// Repeats the onCreate loading and view setup on every resume and also requests the add-on
		// footer. initView shows the loading bar again until the cart answers.
		loadHotSale();
		initView();
		loadShoppingCart();
		addFooterView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		JDFStatService.onPause(this);
	}

	/**
	 * Joins the ids of checked items with commas and drops the final comma, e.g. checked ids 7 and
	 * 9 give "7,9," and then "7,9", which goes to doSettlement. With no selection only a toast is
	 * shown.
	 */
	public void onSettlementBtnClick(View view) {   
		if(mAdapter != null && mAdapter.hasSelected()){
			ShoppingCart shoppingCart = mAdapter.getCart();
			
			StringBuffer idStr=new StringBuffer();  
	        for (int i = 0; i < shoppingCart.getCount(); i++){
	        	List<CartItem> items = shoppingCart.getItems();
	        	
        		if(items.get(i).isCartItemChecked()){
        			 idStr.append(items.get(i).getId()+",");  
        		}
	        } 
	        
	        String id = idStr.substring(0,idStr.length()-1);
	        Log.i("TAG", "ids.toString:"+id.toString());
	        
			doSettlement(id);
			
		}else{
			showToast(R.string.has_no_checked_goods);
		}
		
	}

	@Override
	protected boolean needCheckArgs() {
		return false;
	}

	/**
	 * Fetches the cart and builds a fresh adapter each time, passing it the total-price view and
	 * both the goods and no-goods layouts. A network error replaces the loading bar with a reload
	 * hint, and a null result leaves the list unchanged.
	 */
	private void loadShoppingCart() {
		getProDialog();

		ShoppingCartRequest shoppingCartRequest = new ShoppingCartRequest(new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				mLoadingBar.showHintsOnly(R.string.pull_to_reload);
			}
		}, new Response.Listener<ShoppingCartResult>() {

			@Override
			public void onResponse(ShoppingCartResult result) {
				dismissDialog();
				mLoadingBar.hide();
				if (result == null) {
					return;
				}
				mShoppingCart = result.getShoppingCart();
				
				mAdapter = new ShoppingCartAdapter(ShoppingCartActivity.this, 
						mShoppingCart,
						showTotal,
						hasGoodLayout,
						noGoodLayout);
				mAdapter.setOptListener(ShoppingCartActivity.this);
				mShoppingCartList.setAdapter(mAdapter);
				
			}
		});
		
		mRequestQueue.add(shoppingCartRequest);
	}
	
	@Override
	public void doDelete(final int position) {
		getProDialog();
		
		DropGoodsRequest request = new DropGoodsRequest(new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				UiUtils.showToast(ShoppingCartActivity.this, R.string.opt_failure);
			}
		}, new Response.Listener<BaseResult>() {

			@Override
			public void onResponse(BaseResult result) {
				dismissDialog();
				if (result == null) {
					return;
				} 
				if (result.isResultOk()) {
					mAdapter.removeItem(position);
					if (mAdapter.isEmpty()){
						mLoadingBar.showHintsOnly(R.string.no_goods_in_cart);
					}	
				}
			}
		});
		
		// The request is queued only when the adapter has an item at position.
		CartItem item = mAdapter.getItem(position);
		if (item != null) {
			request.setId(item.getId());
			mRequestQueue.add(request);
		}
	}

	@Override
	public void doChangeGoodsNumber(ValueController valueController,
			final int position, final int newQuantity, final int oldQuantity) {
		getProDialog();
		
		final CartItem item = mAdapter.getItem(position);
		ChangeGoodsNumberRequest request = new ChangeGoodsNumberRequest(new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				UiUtils.showToast(ShoppingCartActivity.this, R.string.opt_failure);
			}
		}, new Response.Listener<ChangeGoodsNumResult>() {

			@Override
			public void onResponse(ChangeGoodsNumResult result) {
				dismissDialog();
				if (result == null) {
					return;
				}
				if (result.isResultOk()) {
					mAdapter.updateItem(position, newQuantity);
				} else if (result.getStatusCode() == BaseResult.ERR_INV_NOT_ENOUGH) {
					mAdapter.updateItem(position, oldQuantity);
					
					String invNum = getResources().getString(R.string.inv_not_enough,
							result.getInvNum());
					UiUtils.showToast(ShoppingCartActivity.this, invNum);
				}
			}
		});
		
		request.setCartItemId(item.getId());
		request.setGoodsNum(newQuantity);
		mRequestQueue.add(request);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Log.i("TAG", "onCheckedChanged:"+isChecked);
		if (mAdapter == null || mShoppingCart == null) {
			return;
		}
		
		setCheck(isChecked);
		dataChanged();
		
	}
	
	private void setCheck(boolean selected){

		// Loops up to the count of mShoppingCart while writing through the adapter's cart.
		for(int i=0; i<mShoppingCart.getCount(); i++){
			
			mAdapter.getCart().getItem(i).setCartItemChecked(selected);
			
		}
	}
	
	/**
	 * Recomputes the total through the adapter, then redraws the rows.
	 */
	private void dataChanged(){
		mAdapter.setTotalPrice();
		mAdapter.notifyDataSetChanged();
	}

	public List<GuessLike> getGuessList() {
		return guessList;
	}

	public void setGuessList(List<GuessLike> guessList) {
		this.guessList = guessList;
	}

}
