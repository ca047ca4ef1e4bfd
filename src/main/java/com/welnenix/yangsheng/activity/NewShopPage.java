/*
 * Builds and drives the shop home page: on the first onResume it sets up a pull-to-refresh product
 * grid whose header is a pager of ads plus shortcut icons. It then queues the goods list, ad and
 * cart-count requests on the shared Volley queue from ShopModule. Every request carries the same
 * tag, so onStop and onDestroy cancel them all at once. Paging state (mPageNo, needAdd, noMore)
 * decides whether a goods response replaces the grid adapter or appends to it, and hasHeader with
 * the handler attaches the adapter once ads have arrived. Buying runs from the adapter's buy
 * button through an attribute request, the AttrsDialog and clickConfirm to a BuyNowRequest whose
 * status code picks the next screen.
 */
package com.welnenix.yangsheng.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.internal.HeaderGridView;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.shop.AddressManagerActivity;
import com.welnenix.yangsheng.shop.AllGoodsActivity;
import com.welnenix.yangsheng.shop.ArticleActivity;
import com.welnenix.yangsheng.shop.CustomStoreViewPager;
import com.welnenix.yangsheng.shop.CustomerServiceActivity;
import com.welnenix.yangsheng.shop.MineAcitivity;
import com.welnenix.yangsheng.shop.OrderListActivity;
import com.welnenix.yangsheng.shop.OrderVerifyActivity;
import com.welnenix.yangsheng.shop.ProductDetailsActivity;
import com.welnenix.yangsheng.shop.SalesApplyActivity;
import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.ShoppingCartActivity;
import com.welnenix.yangsheng.shop.adapter.ProductAdapter;
import com.welnenix.yangsheng.shop.adapter.ShopHomeAdapter;
import com.welnenix.yangsheng.shop.model.AdvertPosition;
import com.welnenix.yangsheng.shop.model.Advertise;
import com.welnenix.yangsheng.shop.model.Attrs;
import com.welnenix.yangsheng.shop.model.GoodsList;
import com.welnenix.yangsheng.shop.model.Product;
import com.welnenix.yangsheng.shop.model.ProductQueryCondition;
import com.welnenix.yangsheng.shop.net.AdvertiseRequest;
import com.welnenix.yangsheng.shop.net.BaseResult;
import com.welnenix.yangsheng.shop.net.BuyNowRequest;
import com.welnenix.yangsheng.shop.net.LoadCartCountRequest;
import com.welnenix.yangsheng.shop.net.MainShopGoodListRequest;
import com.welnenix.yangsheng.shop.net.ProductRequest;
import com.welnenix.yangsheng.shop.net.SettlementResult;
import com.welnenix.yangsheng.shop.net.ShowAttrRequest;
import com.welnenix.yangsheng.util.ToastUtil;
import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.AttrsDialog;
import com.welnenix.yangsheng.view.LoadingBar;
import com.welnenix.yangsheng.view.TabPanel;
import com.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The page is its own listener for the bottom buttons, both refresh directions, grid item taps,
 * tab changes and the attribute dialog's confirm button.
 */
public class NewShopPage extends MainPage implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<HeaderGridView>, AdapterView.OnItemClickListener, TabPanel.OnTabChangeListener, AttrsDialog.OnClickConfirmListener {

	private static final String LOG_TAG = "MainShoppingMallPage";
	/**
	 * Passed as the last constructor argument of AdvertiseRequest in loadAdvertise.
	 */
	private final static String advertiseUrl = "mobile/index.php?&m=custom&c=index&a=news_list";
	private PullToRefreshGridView mPullRefreshGridView = null;

	/**
	 * Set on the first initViews call; later resumes skip the view setup and only retry the goods
	 * load and refresh the cart count.
	 */
	private boolean isLoaded = false;
	/**
	 * Replaced by the real display width in initViews.
	 */
	private int mScreenWidth = 800;

	private LoadingBar mLoadingBar;
	private EditText mSearchEdit;
	private CustomStoreViewPager mPagerAndIcons;
	private HeaderGridView mProductList;
	private ProductAdapter mProductAdapter;
	private ProductQueryCondition mLastQueryCondition;
	private RequestQueue mRequestQueue;
	/**
	 * Once true, later ad responses no longer post the adapter-attach message.
	 */
	private boolean hasHeader = false; // 是否已添加header的标志
	/**
	 * Shared by every request queued here so a single cancelAll(tag) drops them all.
	 */
	private String tag = "tag"; // 取消请求标识
	private ArrayList<Advertise> advertList;
	/**
	 * False means the next goods response builds a fresh adapter (first load or pull-down); true
	 * means it is appended to the existing one.
	 */
	private boolean needAdd = false; // 是否添加到原来的Adapter
	private boolean noMore = false; // 是否已经提示没有更多数据
	/**
	 * Page number sent with the next goods request; it only advances after a non-null response
	 * that is not the "no more" case.
	 */
	private int mPageNo = 1; // 商品的页码
	/**
	 * Id of the item whose buy button was last tapped; submitRequest reads it through getGoodsID.
	 */
	private String goodsID;
	private ShopHomeAdapter adapter;
	/**
	 * Attributes of the item being bought; an empty list makes submitRequest send no attribute
	 * ids.
	 */
	private List<Attrs> mAttrs;
	/**
	 * A single dialog instance reused for every purchase; see getDialog.
	 */
	private AttrsDialog dialog;
	private View parent;
	private FrameLayout fl;

	/**
	 * Grid size captured once after the first layout pass.
	 */
	protected int width;
	protected int height;
	private int position = 0;

	/**
	 * Message code that makes the handler attach the goods adapter to the grid.
	 */
	protected static final int ROLL_AD_LOAD_SUCESS = 1;

	/**
	 * Positions of the header shortcut icons handled in addProductListHeader.
	 */
	protected static final int ALLGOODS = 0;

	protected static final int MINE = 1;

	/**
	 * Only the root view is looked up here; the other views are found in initViews on the first
	 * resume.
	 */
	public NewShopPage(Activity activity) {
		super(activity, R.layout.shop_home);
		parent = findViewById(R.id.shop_main);
	}

	// 为列表头的轮播图和图标设置点击监听
	private void addProductListHeader(int height) {
		// Installs the header click handlers; it runs from the one-shot layout listener in
		// initViews, so it is set up once per page.
		mPagerAndIcons.setMainShopPagerClickListener(new CustomStoreViewPager.MainShopPagerClickListener() {

			@Override
			public void pagerClick(View view, int index) {
				// The index matches advertList because loadAdvertise builds the pager images from
				// that list in the same order.
				Advertise mAdvertise = advertList.get(index);
				// Ad types 4 and 6 open product details, 5 opens the link with a VIEW intent, 7
				// opens an article, 8 opens all goods; any other type opens a browser only for
				// http or https links and otherwise shows a toast.
				if (mAdvertise.getType() == 4) {
					showProductDetails(mAdvertise);
				} else if (mAdvertise.getType() == 5) {
					callTaoBao(mAdvertise.getLinkUrl());
				} else if (mAdvertise.getType() == 6) {
					showProductDetails(mAdvertise);
				} else if (mAdvertise.getType() == 7) {
					showArticle(mAdvertise.getLinkUrl());
				} else if (mAdvertise.getType() == 8) {
					startMyActivity(AllGoodsActivity.class);
				} else {
					if (isHttpUrl(mAdvertise.getLinkUrl()))
					{
						callBroswer(mAdvertise.getLinkUrl());
					}
					else
					{
						UiUtils.showToast(getContext(), "当前版本不支持该链接");
					}
				}
			}
		});
		mPagerAndIcons.setMainShopItemClickListener(new CustomStoreViewPager.MainShopItemClickListener() {

			// Only icon positions 0 (all goods) and 1 (mine) react; other positions are ignored.
			@Override
			public void itemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == ALLGOODS) {// 所有商品
					startMyActivity(AllGoodsActivity.class);
				} else if (position == MINE) {// 我的
					startMyActivity(MineAcitivity.class);
				}

			}
		});

	}

	/**
	 * Starts the given activity from mContext with no extras.
	 */
	private void startMyActivity(Class<?> T) {
		Intent iget = new Intent();
		iget.setClass(mContext, T);
		mContext.startActivity(iget);
	}

	private void initViews() {

		// On a repeat resume the goods list is reloaded from page 1 only when no adapter exists
		// yet, so a first load that failed gets retried.
		if (isLoaded) {
			if (adapter == null) { // 首次加载未完成时重新加载商品
				needAdd = false;
				mPageNo = 1;
				loadGoodList();
			}
			loadGoodCartCount();
			return;
		}
		isLoaded = true;

		// All page requests share this queue so they can be cancelled by tag together.
		mRequestQueue = ShopModule.getInstance().getRequestQueue(); // 获取请求队列

		mLastQueryCondition = ProductQueryCondition.createDefault();

		DisplayMetrics metrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		mScreenWidth = metrics.widthPixels;

		mLoadingBar = (LoadingBar) findViewById(R.id.loading_bar);
		mLoadingBar.show();
		// The four bottom buttons share onClick, which switches on the view id.
		for (int id : new int[]{R.id.btn_shopping_cart, R.id.btn_stuff, R.id.btn_service, R.id.btn_consult})
			findViewById(id).setOnClickListener(this);

		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid_view);
		// BOTH lets a pull down reload page 1 and a pull up fetch the next page.
		mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshGridView.setOnRefreshListener(this);
		mProductList = mPullRefreshGridView.getRefreshableView();
		mProductList.setOnItemClickListener(this); // 给mProductList添加item监听器

		mPagerAndIcons = new CustomStoreViewPager(getActivity());
		mProductList.addHeaderView(mPagerAndIcons); // 给mProductList添加headerview

		ViewTreeObserver vto = mPullRefreshGridView.getViewTreeObserver();

		// The grid has no size until laid out, so the size is read in the first global layout
		// callback and the listener removes itself so the header setup runs only once.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				width = mPullRefreshGridView.getWidth();
				height = mPullRefreshGridView.getHeight();
				addProductListHeader((int) (height / 2.5f));
				ViewTreeObserver obs = mPullRefreshGridView.getViewTreeObserver();
				obs.removeGlobalOnLayoutListener(this);
			}
		});

		// On API 14 and above the goods response attaches its own adapter; below that, attaching
		// is left to the handler message.
		loadGoodList(); // 加载热销商品
		loadAdvertise();
		loadGoodCartCount(); // 加载购物车里的商品数量
	}

	/**
	 * Paging trace: first call with mPageNo 1 and needAdd false builds a new ShopHomeAdapter, then
	 * mPageNo becomes 2 and needAdd true; a pull up then appends page 2 and mPageNo becomes 3.
	 */
	private void loadGoodList() {
		MainShopGoodListRequest req = new MainShopGoodListRequest(new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingBar.hide();
				// Ending the refresh resets the pull gesture; mPageNo is untouched, so the next
				// pull asks for the same page again.
				mPullRefreshGridView.onRefreshComplete();
				ToastUtil.showMessage(mContext, mContext.getString(R.string.load_goods_error));
				MyLog.logi("TAG", error.toString());
			}

		}, new Response.Listener<ArrayList<GoodsList>>() {
			@Override
			public void onResponse(ArrayList<GoodsList> response) {
				mPullRefreshGridView.onRefreshComplete();
				mLoadingBar.hide();
				if (response == null) {
					return;
				}
				// onPullUpToRefresh clears noMore before each load, so an empty appended page
				// shows the toast and leaves mPageNo unchanged; an empty first page still builds
				// an empty adapter.
				if (response.size() == 0 && needAdd && !noMore) { // 显示没有更多
					mToast(R.string.not_has_any_more);
					noMore = true;
					return;
				}
				mPageNo++; // 放在处理放回结果但是http返回的是null是不会执行
				if (needAdd) {
					adapter.addData(response);
					return;
				}
				adapter = new ShopHomeAdapter(response, mContext); // 添加适配器
				if (MyApp.apiVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					mProductList.setAdapter(adapter);
				} else {// 当sdk版本低于14的时候
					 // Below API 14 the adapter is set through the handler instead of directly.
					 handler.sendEmptyMessage(ROLL_AD_LOAD_SUCESS);
				}
				adapter.setOnClickBuyListener(new ClickBuyListen());
				// From now on further pages are appended to this adapter.
				needAdd = true;
			}
		});

		MyLog.logi("TAG", "loadGoodList");
		req.setPage(mPageNo);
		req.setTag(tag);
		mRequestQueue.add(req);
	}

	/**
	 * Every resume goes through initViews; an exception there is printed instead of ending the
	 * page.
	 */
	@Override
	public void onResume() {
		super.onResume();
		try {
			initViews();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Overloads show a toast from a string resource id or from literal text.
	 */
	public void mToast(int content) {
		UiUtils.showToast(getContext(), content);
	}

	public void mToast(String content) {
		UiUtils.showToast(getContext(), content);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels every tagged request so no callback touches the page's views after it is gone.
		if (mRequestQueue != null)
			mRequestQueue.cancelAll(tag);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pending loads are dropped when the page stops; the next resume requests the cart count
		// again.
		if (mRequestQueue != null)
			mRequestQueue.cancelAll(tag);
	}

	/**
	 * Fetches the cart item count and shows it on the header; errors are ignored, and nothing is
	 * queued if the shared queue is null.
	 */
	private void loadGoodCartCount() {
		final RequestQueue _rqueue = ShopModule.getInstance().getRequestQueue();
		MyLog.log("TAG", "loadGoodCartCount:=========");
		LoadCartCountRequest req = new LoadCartCountRequest(new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}

		}, new Response.Listener<Integer>() {

			@Override
			public void onResponse(Integer response) {
				mPagerAndIcons.setShopCartCount(response);
				MyLog.log("TAG", "loadGoodCartCount:" + response);
			}

		});
		req.setTag(tag);
		if (_rqueue != null)
			_rqueue.add(req);
	}

	/**
	 * Loads the ad list, feeds each ad's code to the header pager in list order and makes the
	 * pager visible; errors are ignored.
	 */
	private void loadAdvertise() {
		AdvertiseRequest req = new AdvertiseRequest(new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}

		}, new Response.Listener<AdvertPosition>() {

			@Override
			public void onResponse(AdvertPosition response) {
				if (response != null) {
					advertList = response.getAdvertiseList();
					// With a null response or an empty list the pager stays as it was, but the
					// first-load message below is still sent.
					if (advertList != null && advertList.size() > 0 ){
						String[] codes = new String[advertList.size()];
						for (int i = 0; i < advertList.size(); i++) { // 遍历获取图片链接
							codes[i] = advertList.get(i).getCode();
						}
						mPagerAndIcons.setImageUrls(codes); // 为viewpager设置数据
						mPagerAndIcons.setPagerLayoutVissable(View.VISIBLE); // 设置轮播图展示
					}
				}
				// Only the first ad response triggers the adapter attach; the handler sets
				// hasHeader so later ones skip it.
				if (!hasHeader) { // 根据是否有过headview来判定是否是第一次加载
					handler.sendEmptyMessage(ROLL_AD_LOAD_SUCESS);
				}
			}

		}, advertiseUrl);
		MyLog.logi("TAG", "loadAdvertise");
		req.setTag(tag);
		mRequestQueue.add(req);
	}

	/**
	 * Attaches the current goods adapter to the grid and marks the header as handled.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == ROLL_AD_LOAD_SUCESS) {
				if (!hasHeader) {
					hasHeader = true;
				}
				mProductList.setAdapter(adapter);
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Loads products for a query condition: a response on page 1 clears the adapter before adding;
	 * a null or empty response changes nothing.
	 */
	private void loadProducts(ProductQueryCondition condition) {
		ProductRequest mProductRequest = new ProductRequest(new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingBar.hide();
			}

		}, new Response.Listener<ArrayList<Product>>() {

			@Override
			public void onResponse(ArrayList<Product> response) {
				mLoadingBar.hide();
				mPullRefreshGridView.onRefreshComplete();
				if (response == null || response.isEmpty()) {
					return;
				}

				if (mPageNo == 1) {
					mProductAdapter.clear();
				}
				mProductAdapter.addAll(response); // 更新适配器
			}

		});
		mProductRequest.setCondition(condition); // 查询条件实体类
		mProductRequest.setTag(tag);
		mRequestQueue.add(mProductRequest);
	}

	/**
	 * Opens LoginActivity with loginMode set to true.
	 */
	protected void login() {
		Intent intent = new Intent(getContext(), LoginActivity.class);
		intent.putExtra("loginMode", true);
		getContext().startActivity(intent);
	}

	/**
	 * Cart and consult open directly; the order list and after-sales screens require login and
	 * otherwise open the login screen.
	 */
	@Override
	public void onClick(View v) {
		Log.d(LOG_TAG, "username:" + MyApp.sUserInfo.mUsername + " email:" + MyApp.sUserInfo.getHeadIconUrl()
				+ " nickname:" + MyApp.sUserInfo.getNickname() + " showName:" + MyApp.sUserInfo.getShowName() + " openid:" + MyApp.sUserInfo.getOpenId());
		switch (v.getId()) {
		case R.id.btn_shopping_cart: // 购物车按钮
			Intent intent_cart = new Intent();
			intent_cart.setClass(getContext(), ShoppingCartActivity.class);
			getContext().startActivity(intent_cart);
			break;
		case R.id.btn_stuff: // 我的进货单
			if (!MyApp.isLoginOK()) {
				login();
			} else {
				Intent intent_pur = new Intent();
				intent_pur.setClass(getContext(), OrderListActivity.class);
				getContext().startActivity(intent_pur);
			}
			break;
		case R.id.btn_service: // 售后服务
			if (!MyApp.isLoginOK()) {
				login();
			} else {
				Intent intent_service = new Intent();
				intent_service.setClass(getContext(), SalesApplyActivity.class);
				getContext().startActivity(intent_service);
			}
			break;
		case R.id.btn_consult: // 专家咨询
			Intent intent_cons = new Intent();
			intent_cons.setClass(getContext(), CustomerServiceActivity.class);
			getContext().startActivity(intent_cons);
			break;
		default:
			break;
		}
	}

	public String getGoodsID() {
		return goodsID;
	}

	public void setGoodsID(String goodsID) {
		this.goodsID = goodsID;
	}

	/**
	 * Queues a buy-now request for the item in goodsID with the chosen quantity and attribute ids,
	 * then closes the dialog right away, before the response arrives.
	 */
	private void submitRequest(List<String> ids, int quantity) {
		BuyNowRequest req = new BuyNowRequest(new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mToast("网络请求失败，请稍后重试");
			}

		}, new Response.Listener<SettlementResult>() {

			@Override
			public void onResponse(SettlementResult response) {
				if (response == null) {
					return;
				}
				// SUCCESS goes to order confirmation, not logged in opens login, missing consignee
				// info opens the address manager in choose mode, and known errors show a toast;
				// any other code shows the server message.
				switch (response.getStatusCode()) {
				case BaseResult.SUCCESS:
					confirmOrder(response);
					break;
				case BaseResult.ERR_NOT_LOGIN:
					Log.d("DEBUG", "NOT LOGIN ???");
					login();
					break;
				case BaseResult.ERR_BALANCE_NOT_ENOUGH:
					UiUtils.showToast(getContext(), R.string.balance_not_enough);
					break;
				case BaseResult.ERR_CONSIG_IMCOMPLETE:
					Intent intent = new Intent(getContext(), AddressManagerActivity.class);
					intent.putExtra("ChooseAddr", "ChooseAddr");
					getContext().startActivity(intent);
					break;
				case BaseResult.ERR_NO_GOODS_IN_CART:
					UiUtils.showToast(getContext(), R.string.no_goods_in_cart);
					break;
				case BaseResult.ERR_INV_NOT_ENOUGH:
					UiUtils.showToast(getContext(), R.string.goods_not_enough);
					break;
				default:
					UiUtils.showToast(getContext(), response.getMessage());
					break;
				}
			}
		});

		// Attribute ids are sent only when the item has attributes; for an item whose attribute
		// list is empty they are sent as null.
		req.setGoodsid(getGoodsID());
		req.setGoodsNum(quantity);
		req.setTag(tag);
		/*
		 * 多属性与无属性分类
		 */
		req.setIds(mAttrs.size() == 0 ? null : ids);
		mRequestQueue.add(req);
		dialog.dismiss();
	}

	/**
	 * 提交订单
	 * 
	 * @param result
	 * 
	 * */
	private void confirmOrder(SettlementResult result) {
		// Passes the whole settlement result to OrderVerifyActivity under the "settlementResult"
		// key.
		Intent intent = new Intent(getContext(), OrderVerifyActivity.class);
		intent.putExtra("settlementResult", result);
		getContext().startActivity(intent);
		Log.d("Debug", "----confirm order------");
	}

	/**
	 * Sort field used for any tab position other than 2, 3 or 4.
	 */
	private final static String DEFAULT_SORT_TYPE = "last_update";

	/**
	 * Tab positions 2, 3 and 4 sort by sales volume, click count and shop price; the rest use last
	 * update, always descending, with the search box text as keywords.
	 */
	@Override
	public void onTabChanged(int name, int position) {
		if (mProductAdapter != null) {
			mProductAdapter.clear();
		}
		mLoadingBar.show();

		String sortType = DEFAULT_SORT_TYPE;
		switch (position) {
		case 2: // 销量
			sortType = "sales_volume";
			break;
		case 3: // 人气
			sortType = "click_count";
			break;
		case 4: // 价格
			sortType = "shop_price";
			break;

		default:
			break;
		}
		// 查询类的创建
		mLastQueryCondition = ProductQueryCondition.createDefault();
		String searchText = mSearchEdit.getText().toString();
		mLastQueryCondition.setKeywords(searchText);
		mLastQueryCondition.setSortBy(sortType);
		mLastQueryCondition.setOrder("DESC");
		loadProducts(mLastQueryCondition);
	}

	/**
	 * Resets to page 1 with needAdd false so the response replaces the adapter, and reloads the
	 * ads as well.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
		mPageNo = 1;
		needAdd = false;
		MyLog.logi("csl", "hasHeader?=" + hasHeader);
		loadAdvertise();
		loadGoodList();
	}

	/**
	 * Requests page mPageNo, which the previous goods response already advanced.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
		noMore = false;
		loadGoodList();
	}

	/**
	 * Grid positions are offset by 2 for the header: position 2 opens list item 0, and with 10
	 * items position 12 falls past the end and opens all goods instead.
	 */
	@Override
	public void onItemClick(AdapterView<?> parentView, View view, int itemPosition, long id) {
		// 列表前两个位置被头部占用
		ArrayList<GoodsList> list = adapter.getList();
		if (list != null && list.size() > (itemPosition - 2)) {
			showProductDetails(list.get(itemPosition - 2));
		} else {
			getContext().startActivity(new Intent(getContext(), AllGoodsActivity.class));
		}

	}

	/**
	 * 显示商品属性的弹出对话框
	 * 
	 * @param gl
	 * @param attrList
	 */
	private void showAttrs(GoodsList gl, List<Attrs> attrList) {
		// Shows the attribute dialog at the bottom of the window, full width and as tall as its
		// content; its confirm button calls clickConfirm.
		dialog = getDialog(getActivity(), R.style.AlertDialogStyle);
		dialog.setCanceledOnTouchOutside(true);

		Window win = dialog.getWindow();
		dialog.initView(gl, attrList);
		win.setGravity(Gravity.BOTTOM);
		LayoutParams lp = new LayoutParams(0, 0);
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		win.setLayout(lp.width, lp.height);
		dialog.setOnClickConfirmListener(this);
		dialog.show();
	}

	/**
	 * Creates the dialog on first use with that call's context and theme, and clears the previous
	 * item's attributes before each reuse.
	 */
	private AttrsDialog getDialog(Context context, int theme) {
		if (dialog == null) {
			dialog = new AttrsDialog(context, theme);
		}
		dialog.recyleAttrs();
		return dialog;
	}

	/**
	 * The dialog reports the chosen attribute ids and quantity, which go straight into the
	 * purchase request.
	 */
	@Override
	public void clickConfirm(View view, List<String> ids, int quantity) {
		submitRequest(ids, quantity);
	}

	/**
	 * Method description :绕过属性显示商品详情
	 * 
	 * @param goodsList
	 */
	private void showProductDetails(GoodsList goodsList) {
		// Builds a Product from the list item's link and numeric id so the details screen opens
		// without the attribute dialog.
		Intent intent = new Intent(mContext, ProductDetailsActivity.class);
		Product product = new Product();
		String link = goodsList.getGoodsLink();
		System.out.println("link:" + link);
		product.setLinkUrl(link);
		product.setId(String.valueOf(goodsList.getId()));
		intent.putExtra("product", product);
		mContext.startActivity(intent);
	}

	/**
	 * 判断str是否是http,https的url.
	 */
	private boolean isHttpUrl(String str) {
		if (TextUtils.isEmpty(str)) {
			return false;
		}

		if (str.startsWith("http://") || str.startsWith("https://")) {
			return true;
		}
		return false;
	}

	/**
	 * 调用浏览器打开网页
	 * 
	 * @param url
	 *            网页的地址
	 */
	private void callBroswer(String url) {
		// Hands the URL to a VIEW intent; the system chooses the app that opens it.
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri contentUrl = Uri.parse(url);
		intent.setData(contentUrl);
		getContext().startActivity(intent);
	}

	/**
	 * 用外部应用打开链接
	 * 
	 * @param url
	 */
	private void callTaoBao(String url) {
		// Same VIEW intent as callBroswer, so the link opens in whichever app handles its scheme.
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri contentUrl = Uri.parse(url);
		intent.setData(contentUrl);
		getContext().startActivity(intent);
	}

	/**
	 * 绕过属性显示商品详情
	 * 
	 * @param advertise
	 */
	private void showProductDetails(Advertise advertise) {
		// The product id is the text after the last '=' in the link, so a link ending "?id=42"
		// gives "42"; with no '=' the index is -1 + 1 = 0 and the whole link becomes the id.
		Intent intent = new Intent();
		intent.setClass(mContext, ProductDetailsActivity.class);
		Product product = new Product();

		String link = advertise.getLinkUrl();
		System.out.println("link:" + link);
		product.setLinkUrl(link);
		product.setId(link.substring(link.lastIndexOf("=") + 1));
		intent.putExtra("product", product);
		mContext.startActivity(intent);
	}

	/**
	 * The article URL is wrapped in a Bundle stored under the "urlbundle" key.
	 */
	private void showArticle(String url) {
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putString("url", url);
		intent.putExtra("urlbundle", b);
		intent.setClass(mContext, ArticleActivity.class);
		mContext.startActivity(intent);

	}

	/*************************** 内部类 ***********************************/
	private class ClickBuyListen implements ShopHomeAdapter.OnClickBuyListener {

		/**
		 * Buy tap: remembers the item id, fetches its attributes, stores them in mAttrs and only
		 * then opens the attribute dialog; a null response shows nothing.
		 */
		@Override
		public void clickBuy(int position, GoodsList gl) {

			setGoodsID(String.valueOf(gl.getId()));

			ShowAttrRequest req = new ShowAttrRequest(new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					mToast("网络请求失败，请稍后重试");
				}
			}, new Response.Listener<List<Attrs>>() {
				@Override
				public void onResponse(List<Attrs> response) {
					if (response == null) {
						return;
					}
					mAttrs = response;
					MyLog.logi("TAG", "response:" + response);
					showAttrs(gl, response);
				}
			});
			// The attribute request takes the id as an Integer, while goodsID keeps it as a
			// string.
			req.setGoodId(Integer.valueOf(gl.getId()));
			req.setTag(tag);
			mRequestQueue.add(req);
		}

	}
}
