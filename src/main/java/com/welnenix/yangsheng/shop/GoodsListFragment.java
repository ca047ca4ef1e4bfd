/*
 * Shows one category's goods in a pull-to-refresh grid, with per-item add-to-cart and buy-now
 * actions. onCreateView reads the category id and a change flag from the arguments and requests
 * the first page. Later pulls run loadClassifyGoods again, and needToAdd and needChange decide
 * whether a response replaces the adapter or extends it. A cart or buy click records the mode,
 * fetches the item's attributes and shows the reused AttrsDialog; its confirm callback sends
 * either an add-to-cart or a buy-now request, depending on mode. A successful add either raises
 * the cart count directly or flies an icon to the host's cart icon and broadcasts a cart update.
 */
package com.welnenix.yangsheng.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.base.StatisticsBaseFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.internal.HeaderGridView;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.activity.LoginActivity;
import com.welnenix.yangsheng.shop.adapter.GoodsListBaseAdapter;
import com.welnenix.yangsheng.shop.model.Attrs;
import com.welnenix.yangsheng.shop.model.ClassifyGoods;
import com.welnenix.yangsheng.shop.model.Goods;
import com.welnenix.yangsheng.shop.model.Product;
import com.welnenix.yangsheng.shop.net.AddToCartRequest;
import com.welnenix.yangsheng.shop.net.AddToCartResult;
import com.welnenix.yangsheng.shop.net.BaseResult;
import com.welnenix.yangsheng.shop.net.BuyNowRequest;
import com.welnenix.yangsheng.shop.net.ClassifyGoodsRequest;
import com.welnenix.yangsheng.shop.net.SettlementResult;
import com.welnenix.yangsheng.shop.net.ShowAttrRequest;
import com.welnenix.yangsheng.util.ToastUtil;
import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.AttrsDialog;
import com.welnenix.yangsheng.view.LoadingBar;
import com.utils.MyLog;

import java.util.List;

/**
 * 商品列表界面，即显示全部商品界面
 */
public class GoodsListFragment extends StatisticsBaseFragment implements
		GoodsListBaseAdapter.OnClickGoodsListener, AdapterView.OnItemClickListener,
		AttrsDialog.OnClickConfirmListener,
		PullToRefreshBase.OnRefreshListener2<HeaderGridView> {
	private PullToRefreshGridView gv;
	private GoodsListBaseAdapter adapter;
	private String catId;
	private List<ClassifyGoods> list;
	/**
	 * Set from the "needToChange" argument; while true, every response replaces the adapter, and
	 * it is cleared after the first replacement.
	 */
	private boolean needChange;
	private AttrsDialog dialog;
	private LoadingBar loadBar;
	/**
	 * The item whose attributes were last requested; submitRequest and addToShopCart read its id,
	 * so getAttrsData must have set it first.
	 */
	private Goods goods;
	/**
	 * Cast in onCreateView, so this fragment can only be hosted by AllGoodsActivity.
	 */
	private AllGoodsActivity activity;
	private ImageView shopcart;
	/**
	 * Attribute list from the last attribute response; when it is empty, the confirm requests send
	 * no attribute ids.
	 */
	private List<Attrs> attrs;
	private ViewGroup anim_mask_layout;// 动画层
	/**
	 * Holds ADD_TO_CART or BUY_NOW; its initial 0 matches neither, so choseMode and clickConfirm
	 * then do nothing.
	 */
	private int mode;// mode值指明当前是购物车点击事件还是购买事件
	private View shopcartIcon;
	/**
	 * False means the next response replaces the grid's adapter, and true means it is appended; it
	 * becomes true after each replacement.
	 */
	private boolean needToAdd = false;
	/**
	 * Tags compared in the mode switches; only their being different matters.
	 */
	private final int ADD_TO_CART = 10086;
	private final int BUY_NOW = 10010;

	/**
	 * Reset to 1 in onCreateView and on pull-down, and raised by one on each pull-up.
	 */
	private int page_no = 1;

	/**
	 * Changed only through setHasAttrs; goWhere reads it to choose between raising the count
	 * directly and running the fly animation.
	 */
	private boolean hasAttrs = false;// 默认没有属性

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_goods_list, container,
				false);
		Bundle bundle = getArguments();
		// getArguments must return a bundle here, or this call throws.
		catId = bundle.getString("cat_id");
		needChange = bundle.getBoolean("needToChange", false);
		activity = (AllGoodsActivity) getActivity();
		// Kept because setAnim measures this icon as the end point of the animation.
		shopcart = activity.getShopCart();
		page_no = 1;
		initUI(v);
		MyLog.log("test", "GoodsListFragment:needChange" + needChange
				+ "page_no" + page_no);
		loadClassifyGoods();
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 初始化控件
	 * 
	 * @param v
	 */
	private void initUI(View v) {
		loadBar = (LoadingBar) v.findViewById(R.id.loading_bar_fragment);
		loadBar.setVisibility(View.VISIBLE);
		gv = (PullToRefreshGridView) v.findViewById(R.id.lv_goodlist_fragment);
		gv.setOnItemClickListener(this);
		// 设置刷新模式：仅下拉刷新
		gv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		gv.setOnRefreshListener(this);
	}

	/**
	 * 下拉刷新回调
	 * 
	 * @param refreshView
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
		// 重置
		page_no = 1;
		// Clearing needToAdd makes the coming response replace the adapter instead of appending to
		// it.
		needToAdd = false;

		loadClassifyGoods();
	}

	/**
	 * 上拉刷新回调
	 * 
	 * @param refreshView
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
		// needToAdd is left as it is, so once the first load has set it, this response is
		// appended.
		page_no++;

		loadClassifyGoods();
	}

	/**
	 * 请求分类商品数据
	 */
	private void loadClassifyGoods() {

		// Both callbacks hide the loading bar and end the refresh, so the pull indicator stops
		// whether the request fails or succeeds.
		ClassifyGoodsRequest request = new ClassifyGoodsRequest(
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						loadBar.setVisibility(View.GONE);
						gv.onRefreshComplete();
					}
				}, new Response.Listener<List<ClassifyGoods>>() {
					/* 已经获取到资源 */
					@Override
					public void onResponse(List<ClassifyGoods> js) {
						// 关闭等待框
						loadBar.setVisibility(View.GONE);
						// 关闭刷新
						gv.onRefreshComplete();

						if (js == null) {
							Log.e("welnenix",
									"get json error @GoodsListFragment loadClassifyGoods() line 132");
							return;
						}
						// An empty page is treated as the end only when appending; on a replacing
						// load an empty list still installs an empty adapter.
						if (js.size() == 0 && needToAdd && !needChange) {
							showMessage(R.string.not_has_any_more);
							return;
						}
						
						// Example: the first load has needToAdd false, so a new adapter is made
						// and the flag flips to true; a pull-up then appends, and a pull-down
						// clears the flag so the grid is rebuilt.
						if (needToAdd && !needChange) {
							/*
							 * 添加数据
							 */
							adapter.addData(js);
						} else {
							/*
							 * 重新设置数据
							 */
							adapter = new GoodsListBaseAdapter(getActivity(),
									js);
							// Routes the adapter's cart and buy buttons back to shopcartClick and
							// buyNowClick in this fragment.
							adapter.setOnClickGoodsListener(GoodsListFragment.this);
							gv.setAdapter(adapter);
							// 标识下拉刷新已经添加
							needToAdd = true;
							needChange = false;
						}
					}
				});

		request.setCatId(catId);
		request.setPage_no(0);
		ShopModule.getInstance().getRequestQueue().add(request);
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * 加入购物车
	 */
	@Override
	public void shopcartClick(View v, Goods goods) {
		setMode(ADD_TO_CART);// 标识为：添加购物车功能
		setShopcartIcon(v);// 动画从点击的购物车按钮出发
		// 步骤1：检查网络
		// 步骤2：检查是否登录
		// 步骤3：获取商品属性
		if (!checkNetwork() && !isLogin()) {
			// 得到属性表
			getAttrsData(goods, v);
			return;
		}
		// getAttrsData above runs only when both checks return false, meaning connected and logged
		// in. When logged out, isLogin is evaluated again here, so its toast can appear twice
		// before the login screen opens. An offline but logged-in user gets only the network
		// toast.
		if (isLogin()) {
			login();
		}
	}

	/**
	 * 立即购买
	 */
	@Override
	public void buyNowClick(View v, Goods goods) {
		// Uses the same network and login checks as shopcartClick but leaves shopcartIcon
		// unchanged; only the add-to-cart path reads that icon.
		setMode(BUY_NOW);
		// 检查网络，检查是否登录
		if (!checkNetwork() && !isLogin()) {
			// 获得属性表
			getAttrsData(goods, v);
			MyLog.logi("TAG", "buyNowClick:goodsID=" + goods.getId());
			return;
		}
		if (isLogin()) {
			login();
		}
	}

	/**
	 * 检查网络的情况，如果未连接，就提示并返回true
	 * 
	 * @return
	 */
	private boolean checkNetwork() {
		// Returns true when there is no connection, so callers negate it to mean connected.
		if (!(MyApp.isNetworkConnected())) {
			ToastUtil.showMessage(getActivity(), R.string.has_no_network);
			return true;
		}
		return false;
	}

	/**
	 * 检查是否登录，如果未登录，就提示并返回true
	 */
	private boolean isLogin() {
		// Returns true when the user is not logged in, after showing a toast.
		if (!MyApp.isLoginOK()) {
			showMessage(R.string.not_login_now);
			return true;
		}
		return false;
	}

	/**
	 * 设置子项的单击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Needs a response to have created the adapter first, because the tapped entry is read
		// from its list.
		showProductDetails(adapter.getList().get(position));
	}

	/**
	 * 构造属性请求
	 * 
	 * @param goods
	 */
	public void getAttrsData(Goods goods, View v) {
		// 设置为成员变量
		this.goods = goods;
		// 构造请求
		ShowAttrRequest request = new ShowAttrRequest(new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

			}
		}, new Response.Listener<List<Attrs>>() {
			@Override
			public void onResponse(List<Attrs> attrs) {
				// A null list ends the flow without a dialog, and so does a network error, since
				// the error listener does nothing.
				if (attrs != null) {
					MyLog.logi("TAG", "response:" + attrs.toString());
					// 得到相应的属性表
					setAttrs(attrs);
					// 弹出对话框
					choseMode(v, goods, attrs);
				}
			}
		});

		// 添加属性请求的商品ID
		request.setGoodId(Integer.valueOf(goods.getId()));
		// The response, not this call, sets attrs and opens the dialog, so goods is assigned
		// before the request and attrs only after it answers.
		ShopModule.getInstance().getRequestQueue().add(request);
	}

	public boolean isHasAttrs() {
		return hasAttrs;
	}

	public void setHasAttrs(boolean hasAttrs) {
		this.hasAttrs = hasAttrs;
	}

	/**
	 * 获得购物车图标所在的View
	 * 
	 * @return
	 */
	public View getShopcartIcon() {
		return shopcartIcon;
	}

	/**
	 * 设置购物车图标所在的View
	 * 
	 * @param shopcartIcon
	 */
	public void setShopcartIcon(View shopcartIcon) {
		this.shopcartIcon = shopcartIcon;
	}

	/**
	 * 判断是何种模式
	 * 
	 * @param attrs
	 */
	private void choseMode(View v, Goods goods, List<Attrs> attrs) {
		// Both modes show the same dialog; the mode matters again only when the dialog is
		// confirmed.
		switch (mode) {
		case ADD_TO_CART:
		case BUY_NOW:
			showAttrs(goods, attrs);
			break;
		default:
			break;
		}
	}

	private void showAttrs(Goods goods, List<Attrs> attrs) {
		// 创建对话框
		dialog = getDialog(getActivity(), R.style.AlertDialogStyle);
		dialog.setCanceledOnTouchOutside(true);
		Window win = dialog.getWindow();
		// 设置属性对话框
		dialog.initView(goods, attrs);

		// Placed after initView and anchored at the bottom at full width, so it opens like a
		// bottom sheet.
		win.setGravity(Gravity.BOTTOM);
		win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置监听器
		dialog.setOnClickConfirmListener(this);
		// 显示出来
		dialog.show();
	}

	/**
	 * The dialog is created once, with the first context and theme, and reused afterwards;
	 * recyleAttrs runs on every call, so the previous item's attributes are cleared.
	 */
	private AttrsDialog getDialog(Context context, int theme) {
		if (dialog == null) {
			dialog = new AttrsDialog(context, theme);
		}
		// 先回收属性
		dialog.recyleAttrs();
		return dialog;
	}

	/** 点击对话框的确认事件 */
	@Override
	public void clickConfirm(View v, List<String> ids, int number) {

		// ids are the chosen attribute ids and number is the quantity from the dialog; mode
		// decides which request receives them.
		switch (mode) {
		case ADD_TO_CART:
			/*
			 * 添加购物车功能
			 */
			addToShopCart(ids, number);
			break;
		case BUY_NOW:
			submitRequest(ids, number);
			break;
		default:
			break;
		}
	}

	/**
	 * 提交请求
	 * 
	 * @param ids
	 * @param number
	 */
	private void submitRequest(List<String> ids, int number) {
		// 构造请求
		BuyNowRequest request = new BuyNowRequest(new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}, new Response.Listener<SettlementResult>() {
			@Override
			public void onResponse(SettlementResult js) {
				if (js != null) {
					int statusCode = js.getStatusCode();

					// Success opens order confirmation, and missing consignee data opens the
					// address screen in choose mode; any code not handled here shows the server
					// message, if there is one, as a toast.
					switch (statusCode) {
					case BaseResult.SUCCESS:
						// 请求成功执行
						confirmOrder(js);
						break;
					case BaseResult.ERR_NOT_LOGIN:
						Log.d("DEBUG", "NOT LOGIN ???");
						login();
						break;
					case BaseResult.ERR_INV_NOT_ENOUGH:
						UiUtils.showToast(getActivity(),
								R.string.goods_not_enough);
						break;
					case BaseResult.ERR_CONSIG_IMCOMPLETE:
						Intent i = new Intent(getActivity(),
								AddressManagerActivity.class);
						i.putExtra("ChooseAddr", "ChooseAddr");
						getActivity().startActivity(i);
						break;
					case BaseResult.ERR_BALANCE_NOT_ENOUGH:
						// 金币不足
						UiUtils.showToast(getActivity(),
								R.string.balance_not_enough);
						break;
					default:
						if (!TextUtils.isEmpty(js.getMessage())) {
							// 其余错误消息就直接显示
							UiUtils.showToast(getActivity(), js.getMessage());
						}
					}
				}
			}
		});
		request.setGoodsid(goods.getId());
		request.setGoodsNum(number);
		// Sends null instead of the dialog's ids when the item has no attributes; getAttrs() is
		// non-null here because the dialog only opens after attrs has been set.
		request.setIds(getAttrs().size() == 0 ?  null : ids);
		ShopModule.getInstance().getRequestQueue().add(request);

		// The dialog is dismissed as soon as the request is queued, before any response arrives.
		dialog.dismiss();
	}

	/**
	 * 携带结算结果跳转到订单确认界面
	 * 
	 * @param js
	 */
	private void confirmOrder(SettlementResult js) {
		Intent intent = new Intent(getActivity(), OrderVerifyActivity.class);
		intent.putExtra("settlementResult", js);
		getActivity().startActivity(intent);
		Log.d("Debug", "----confirm order------");
	}

	/**
	 * 添加到购物车
	 * 
	 * @param ids
	 *            需要添加的属性的数据
	 * @param currValue
	 *            添加商品的数量
	 */
	private void addToShopCart(List<String> ids, final int currValue) {
		// currValue is final so that the listener can pass the quantity on to decideStatusCode.
		AddToCartRequest request = new AddToCartRequest(new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}, new Response.Listener<AddToCartResult>() {
			@Override
			public void onResponse(AddToCartResult js) {
				if (js != null) {
					int statusCode = js.getStatusCode();
					decideStatusCode(statusCode, currValue);
				}
			}
		});

		// Example: an item without attributes sends null, while chosen ids ["3","7"] become a
		// two-element array.
		request.setmAttrIds(changeToArray(getAttrs().size() == 0 ? null : ids));
		request.setNumber(currValue);
		request.setProuductId(goods.getId());
		ShopModule.getInstance().getRequestQueue().add(request);

		// Dismissed only while showing, whereas submitRequest dismisses without checking.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

		}
	}

	/**
	 * 对请求到的数据进行处理
	 * 
	 * @param statusCode
	 * @param currValue
	 */
	private void decideStatusCode(int statusCode, int currValue) {
		// Any status code not listed here is ignored without a message.
		switch (statusCode) {
		case BaseResult.SUCCESS:
			goWhere(currValue);// 去哪里
			break;
		case BaseResult.ERR_INV_NOT_ENOUGH:
			showMessage(R.string.goods_not_enough);
			break;
		case BaseResult.ERR_NOT_LOGIN:
			showMessage(R.string.not_login_now);
			login();
			break;
		case BaseResult.ERR_UNKOWN:
			showMessage(R.string.unkown_error);
			break;
		default:
			;
		}
	}

	/**
	 * 显示消息
	 * 
	 * @param id
	 */
	private void showMessage(int id) {
		ToastUtil.showMessage(getActivity(), id);
	}

	/**
	 * 对当前从服务器获得的结果进行分析
	 * 
	 * @param currValue
	 */
	private void goWhere(int currValue) {
		// 如果是有属性的，那么需要先增加到购物车
		if (hasAttrs) {
			// 在这里添加购物车数量
			ShopModule.addShopCartCount(currValue);
			// 通知更新购物车视图
			activity.notifyCartCount();
			ToastUtil.showMessage(getActivity(), R.string.add_shopcart_succeed);
		} else {
			// On this path the count is not raised here; the end of the animation broadcasts
			// SHOPCART_ACTION instead.
			startanimation(getShopcartIcon());// 调用动画
		}
	}

	/**
	 * 将List<String> 转换为 String[]
	 * 
	 * @param ids
	 *            属性的集合
	 * @return
	 */
	private String[] changeToArray(List<String> ids) {
		// Returns null for both a null and an empty list, so the request never receives an empty
		// array.
		String[] strs = null;
		if (ids != null && ids.size() > 0) {
			strs = new String[ids.size()];
			for (int i = 0; i < ids.size(); i++) {
				strs[i] = ids.get(i);
			}
		}
		return strs;
	}

	/**
	 * 开始加入购物车动画
	 * 
	 * @param v
	 */
	private void startanimation(View v) {
		// Window coordinates are used so they match the full-window layer the ball is drawn in.
		int[] location = new int[2];
		// 获取购买按钮的在屏幕的X、Y坐标（动画开始的坐标）
		v.getLocationInWindow(location);
		// 创建出执行动画的iv小球
		ImageView iv = new ImageView(getActivity());
		iv.setImageResource(R.drawable.btn_add_cart_normal);// 设置buyImg的图片
		// 为该ImageVIew添加动画机制
		setAnim(iv, location);
	}

	/**
	 * 跳转到登录界面
	 */
	protected void login() {
		Intent i = new Intent(getActivity(), LoginActivity.class);
		// 让登录界面返回后跳回到当前界面
		i.putExtra("loginMode", true);
		getActivity().startActivity(i);
	}

	/**
	 * 显示商品的具体信息
	 */
	private void showProductDetails(ClassifyGoods classifyGoods) {
		Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
		// Only the link and id are copied into a new Product; its other fields keep their
		// defaults.
		Product p = new Product();
		p.setLinkUrl(classifyGoods.getGoodsLink());
		p.setId(classifyGoods.getId());
		intent.putExtra("product", p);
		getActivity().startActivity(intent);
	}

	/**
	 * 创建动画层
	 * 
	 * @return
	 */
	private ViewGroup createAnimLayout() {
		ViewGroup rootView = (ViewGroup) getActivity().getWindow()
				.getDecorView();
		LinearLayout animLayout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		// The id is fixed, yet each call adds a fresh transparent full-window layer on top of the
		// decor view.
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);// 动画层的背景颜色
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * Places the view at the start point by using the window coordinates as its left and top
	 * margins inside the full-window LinearLayout.
	 */
	private View addViewToAnimLayout(final ViewGroup parent, final View view,
			int[] location) {
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

	/**
	 * 动画开始
	 * 
	 * @param v
	 * @param location
	 */
	private void setAnim(final View v, int[] location) {
		anim_mask_layout = createAnimLayout();
		// Added before addViewToAnimLayout sets its margins, so the new params replace the
		// defaults the layer gave it.
		anim_mask_layout.addView(v);// 把动画小球添加到动画层

		View view = addViewToAnimLayout(anim_mask_layout, v, location);
		// 获取购物车图标的坐标
		int shopcart_locationX;
		int shopcart_locationY;
		int[] end_location = new int[2];
		shopcart.getLocationInWindow(end_location);
		shopcart_locationX = end_location[0];
		shopcart_locationY = end_location[1];

		int start_locationX = location[0];
		int start_locationY = location[1];

		MyLog.logi("TAG", "============================================");
		MyLog.logi("TAG", "start_locationX:" + start_locationX + "   start_locationY:" + start_locationY);
		MyLog.logi("TAG", "end_locationX:" + shopcart_locationX + "   end_locationY:" + shopcart_locationY);

		// X轴方向上的平移动画
		TranslateAnimation tr_ani = new TranslateAnimation(0,
				(shopcart_locationX - start_locationX) + 40, 0, 0);

		// 设置插值器
		tr_ani.setInterpolator(new LinearInterpolator());
		tr_ani.setRepeatCount(0);
		tr_ani.setFillAfter(true);

		// Y轴方向上的平移动画
		TranslateAnimation tr_ani_ = new TranslateAnimation(0, 0, 0,
				shopcart_locationY - start_locationY);
		// 加速下落
		tr_ani_.setInterpolator(new AccelerateInterpolator());
		tr_ani_.setRepeatCount(0);
		tr_ani.setFillAfter(true);

		// 设置动画集合
		AnimationSet set = new AnimationSet(false);
		// The set does not hold its end position; the end listener hides the ball instead.
		set.setFillAfter(false);
		set.addAnimation(tr_ani_);
		set.addAnimation(tr_ani);
		// The set's duration applies to both children, so both moves take 800 ms and finish
		// together.
		set.setDuration(800);
		view.startAnimation(set);
		// 动画结束后隐藏小球并通知更新购物车
		set.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.GONE);
				// 通知更新购物车图标

				getActivity().sendBroadcast(new Intent(AllGoodsActivity.SHOPCART_ACTION));
			}
		});
	}

	/**
	 * Null until the first attribute response has arrived.
	 */
	public List<Attrs> getAttrs() {
		return attrs;
	}

	public void setAttrs(List<Attrs> attrs) {
		this.attrs = attrs;
	}
}
