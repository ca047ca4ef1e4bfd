/*
 * Shows the shop's personal page: the avatar and nickname, points balance, order counts by status,
 * cart badge and a grid of recommended products. When the user is logged in, onResume and
 * procResult fire three Volley requests (points, order counts, recommendations), whose listeners
 * store results in fields and post a message to mHandler, which then updates the views. Every
 * click records the view id in mId; when logged out it starts LoginActivity for a result, and on
 * RESULT_OK procResult refreshes the profile and goById replays the stored click. The cart badge
 * is recomputed from ShopModule each time initShopCart runs.
 */
package com.welnenix.yangsheng.shop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.activity.Base2Activity;
import com.welnenix.yangsheng.activity.LoginActivity;
import com.welnenix.yangsheng.shop.model.GuessLike;
import com.welnenix.yangsheng.shop.model.Product;
import com.welnenix.yangsheng.shop.net.GetMyScoreRequest;
import com.welnenix.yangsheng.shop.net.GetOrderByStatusRequest;
import com.welnenix.yangsheng.shop.net.GetScoreRequest;
import com.welnenix.yangsheng.shop.net.GuessLikeRequest;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.RemoteImageView2;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MineAcitivity extends Base2Activity implements View.OnClickListener {
	
	private UserItem mUser;
	private RemoteImageView2 headIcon;
	private TextView mName;
	private RelativeLayout mOrder;
	private TextView afterSale;
	private TextView afterSalePoint;
	private TextView unpay;
	private TextView unpayPoint;
	private TextView unreceiver;
	private TextView unreceiverPoint;
	private TextView uncomment;
	private TextView uncommentPoint;
	private RelativeLayout mAddr;
	private TextView myScore;
	private RelativeLayout consult_post;
	
	/**
	 * Filled by getOrderCount's response and shown by setCountOrder; they stay 0 until a response
	 * parses.
	 */
	private int waitPayCount = 0;
	private int waitConfCount = 0;
	private int waitCmtCount = 0;
	
	// guess like
	private GuessLikeView2 mGuessLikeView;
	private LinearLayout guessLikeBar;
	/**
	 * Replaced wholesale by each non-null recommendation response and read by the item click
	 * listener to map a grid cell to a product.
	 */
	private ArrayList<GuessLike> mGuessList;
	
	/**
	 * Message codes handled by mHandler; each network listener posts one of these, so the view
	 * updates happen in handleMessage rather than in the listeners.
	 */
	protected static final int GETSCORE_SUCCESS = 0;
	protected static final int GUESSLIKE_LOAD_SUCCESS = 3;
	protected static final int GUESSLIKE_LOAD_FAILER = 4;
	protected static final int GET_COUNTORDER_SUCCESS = 2;
	
	private static final int LOGIN = 5;
	/**
	 * Passed to startActivityForResult in login and matched in onActivityResult.
	 */
	private static final int LOGIN_REQUESTCODE = 1;
	
	// id of the last clicked view, replayed after a successful login
	private int mId = -1;
	
	// shop cart
	private ImageView shopcartIcon;
	private TextView shoppingCartCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.activity_mine);
		setCaption(getString(R.string.shop_mine));
		
		// Must run before the listeners are set below, because initShopCart is also where
		// consult_post is found.
		initShopCart();
		
		initView();
		// A reference to the shared MyApp.sUserInfo object, which procResult reads again for the
		// nickname and avatar after login.
		mUser = MyApp.sUserInfo;
		
		if(MyApp.isLoginOK()) {
			headIcon.setDefaultImage(R.drawable.login_icon_2, true);
			headIcon.setImageUrl(mUser.getHeadIconUrl());
			mName.setText(mUser.getNickname());
		}else {
			// Logged out: the name view becomes a login prompt, and clicking it reaches login
			// through onClick.
			headIcon.setImageDrawable(mUser.getDefautHeadIcon());
			mName.setText(R.string.login_now);
			mName.setBackgroundResource(R.drawable.rect);
			myScore.setVisibility(View.GONE);
		}
		consult_post.setOnClickListener(this);
		mOrder.setOnClickListener(this);
		mAddr.setOnClickListener(this);
		afterSale.setOnClickListener(this);
		unpay.setOnClickListener(this);
		unreceiver.setOnClickListener(this);
		uncomment.setOnClickListener(this);
		mName.setOnClickListener(this);
		
		mGuessLikeView.hideTitle();
		mGuessLikeView.setMyOnItemClickListener(new GuessLikeView2.MyOnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id, int gridViewIndex, int totalGridView) {
				Intent intent = new Intent(MineAcitivity.this, ProductDetailsActivity.class);
				// Indexing assumes two items per grid view, so gridViewIndex 1 with position 0
				// selects mGuessList[2]. Only the id and url are copied into the Product handed to
				// the detail screen.
				GuessLike guess = mGuessList.get(gridViewIndex * 2 + position);
				Product product = new Product();
				product.setId(""+guess.getId());
				product.setLinkUrl(guess.getUrl());
				intent.putExtra("product", product);
				MineAcitivity.this.startActivity(intent);
			}
		});
	}
	
	private void initShopCart() {
		consult_post = (RelativeLayout) findViewById2(R.id.consult_post);
		shopcartIcon = (ImageView) findViewById2(R.id.shopcart_button);
		shopcartIcon.setVisibility(View.VISIBLE);
		shopcartIcon.setOnClickListener(this);
		
		shoppingCartCount = (TextView)findViewById2(R.id.text_shopcart_count);
		
		notifyCartCount();
	}
	
	/**
	 * A count of zero or less hides the badge; any positive count goes to setShopCount.
	 */
	public void notifyCartCount() {
		int count = ShopModule.getShopCartCount();
		if(count > 0){
			setShopCount(count);
		} else {
			shoppingCartCount.setVisibility(View.INVISIBLE);
		}
	}
	
	private void setShopCount(int count) {
		if(count <= 0){
			shoppingCartCount.setVisibility(View.INVISIBLE);
		}else{
			shoppingCartCount.setVisibility(View.VISIBLE);
			// The badge is capped at three characters: 150 shows as "99+", 42 as "42".
			if(count > 99){
				shoppingCartCount.setText("99+");
			}else {
				shoppingCartCount.setText(String.valueOf(count));
			}
		}
	}
	
	/**
	 * Without a network only a toast appears, and mId keeps the clicked id.
	 */
	protected void login() {
		if(!MyApp.isNetworkConnected()) {
			Toast.makeText(this, R.string.has_no_network, Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent(MineAcitivity.this, LoginActivity.class);
			intent.putExtra("loginMode", true);
			startActivityForResult(intent, LOGIN_REQUESTCODE);
		}
	}
	
	
	protected void setCountOrder() {
		unpayPoint.setText(waitPayCount + "");
		uncommentPoint.setText(waitCmtCount + "");
		unreceiverPoint.setText(waitConfCount + "");
	}

	private void setGuessLike() {
		// An empty list hides the bar instead of showing an empty grid. The list is not null here,
		// because GUESSLIKE_LOAD_SUCCESS is sent only after a non-null list is stored.
		if (mGuessList.size() > 0) {
			if (guessLikeBar.getVisibility() != View.VISIBLE) {
				guessLikeBar.setVisibility(View.VISIBLE);
			}
			mGuessLikeView.setData(mGuessList);
		} else {
			hideGuessBar();
		}
	}

	private void hideGuessBar() {
		if (guessLikeBar.getVisibility() == View.VISIBLE) {
			guessLikeBar.setVisibility(View.GONE);
		}
	}
	
	private void initView() {
		
		headIcon = (RemoteImageView2) findViewById2(R.id.mine_head);
		mName = (TextView) findViewById2(R.id.mine_name);
		mOrder = (RelativeLayout) findViewById2(R.id.rl_order);
		mAddr = (RelativeLayout) findViewById2(R.id.addr);
		
		afterSale = (TextView) findViewById2(R.id.post_ask);
		afterSalePoint = (TextView) findViewById2(R.id.post_ask_redpoint);
		
		unpay = (TextView) findViewById2(R.id.unpay);
		unpayPoint = (TextView) findViewById2(R.id.unpay_redpoint);
		
		unreceiver = (TextView) findViewById2(R.id.unreceiver);
		unreceiverPoint = (TextView) findViewById2(R.id.unreceiver_redpoint);
		
		uncomment = (TextView) findViewById2(R.id.uncomment);
		uncommentPoint = (TextView) findViewById2(R.id.uncomment_redpoint);
		myScore = (TextView) findViewById2(R.id.mime_score);
		// guess like bar
		mGuessLikeView = (GuessLikeView2)findViewById2(R.id.guess_like);
		guessLikeBar = (LinearLayout)findViewById2(R.id.guess_like_bar);
	}
	
	@Override
	public void onClick(View v) {
		// Stored before the login check so that onActivityResult can replay this click once login
		// succeeds.
		mId = v.getId();
		if(MyApp.isLoginOK()) {
			goById(mId);
		}else {
			login();
		}
		
	}
	
	private void goById(int id) {
		// Ids not listed here are ignored. For mine_name, goToLogin acts only when logged out, so
		// a logged-in tap on the name does nothing.
		if (id == R.id.shopcart_button) {
			MineAcitivity.this.startActivity(new Intent(this, ShoppingCartActivity.class));
		} else if (id == R.id.rl_order) {
			goOrderList();
		} else if (id == R.id.referBtn) {
			goShopCar();
		} else if (id == R.id.addr) {
			goManageAddr();
		} else if (id == R.id.post_ask) {
			goManageAfterSale();
		} else if (id == R.id.unpay) {
			goManageUnpay();
		} else if (id == R.id.unreceiver) {
			goManageUnreceiver();
		} else if (id == R.id.uncomment) {
			goManageUncomment();
		} else if (id == R.id.mine_name) {
			goToLogin();
		} else if (id == R.id.consult_post) {
			doCustomerService();
		}
	}
	
	private void doCustomerService() {
		startActivity(new Intent(this, CustomerServiceActivity.class));
	}

	private void goToLogin() {
		if(!MyApp.isLoginOK()) {
			login();
		};
	}

	private void setScore(String score) {
		if(myScore.getVisibility() != View.VISIBLE) {
			myScore.setVisibility(View.VISIBLE);
		}
		
		// The score string is inserted into a formatted string resource as-is.
		myScore.setText(getString(R.string.shipping_have_total_point_2, score));
	}
	
	// 售后
	private void goManageAfterSale() {
		Intent intent=new Intent();
		intent.setClass(MineAcitivity.this, CustomerServiceActivity.class);
    	startActivity(intent);
	}
	
	// 待评论
	private void goManageUncomment() {
		Intent intent = new Intent(MineAcitivity.this, OrderStatusActivity.class);
		intent.putExtra("status", GetOrderByStatusRequest.STATUS_WAITCOMMENT);
    	startActivity(intent);
	}
	
	// 待收货
	private void goManageUnreceiver() {
		Intent intent = new Intent(MineAcitivity.this, OrderStatusActivity.class);
		intent.putExtra("status", GetOrderByStatusRequest.STATUS_WAITRECEIVE);
    	startActivity(intent);
	}
	
	// 待付款
	private void goManageUnpay() {
		Intent intent = new Intent(MineAcitivity.this, OrderStatusActivity.class);
		intent.putExtra("status", GetOrderByStatusRequest.STATUS_WAITPAY);
		startActivity(intent);
	}
	// 发货地址管理
	private void goManageAddr() {
		
		Intent intent=new Intent();
		intent.setClass(this, AddressManagerActivity.class);
    	startActivity(intent);
		
	}

	// 跳转到购物车界面
	private void goShopCar() {
		Intent intent = null;
    	intent = new Intent(this, ShoppingCartActivity.class);
    	this.startActivity(intent);
		
	}

	// 全部订单
	private void goOrderList() {
		Intent intent = new Intent(MineAcitivity.this, OrderStatusActivity.class);
		intent.putExtra("status", GetOrderByStatusRequest.STATUS_ALL);
    	startActivity(intent);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == LOGIN_REQUESTCODE) {
			// Any other request code, or a cancelled login, leaves the page unchanged.
			if(resultCode == RESULT_OK) {
				System.out.println("csl--------->login success!");
				procResult();
				// Replays the click that triggered the login. For the name view, goToLogin now
				// finds the user logged in and does nothing.
				goById(mId);
			}
		}
	}
	
	/**
	 * Refreshes the header from mUser, then makes the same three requests that onResume makes.
	 */
	private void procResult() {
		headIcon.setDefaultImage(R.drawable.login_icon_2, true);
		headIcon.setImageUrl(mUser.getHeadIconUrl());
		
		mName.setText(mUser.getNickname());
		myScore.setVisibility(View.VISIBLE);
		// get score from net
		getScore();
		// get order counts
		getOrderCount();
		// get guess like
		getGuessLike();
	}
	
	private void getGuessLike() {
		GuessLikeRequest request = new GuessLikeRequest(new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mHandler.sendEmptyMessage(GUESSLIKE_LOAD_FAILER);
			}
		}, new Response.Listener<ArrayList<GuessLike>>() {

			@Override
			public void onResponse(ArrayList<GuessLike> list) {
				// A null list keeps the previous data and posts nothing.
				if(list != null) {
					mGuessList = list;
					mHandler.sendEmptyMessage(GUESSLIKE_LOAD_SUCCESS);
				}
			}
		});
		ShopModule.getInstance().getRequestQueue().add(request);
	};
	
	protected String mScore;

	private void getScore() {
		GetScoreRequest getScoreRequest = new GetScoreRequest(new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// The points line is hidden on failure only if no score was ever loaded; a value
				// already shown stays.
				if(mScore == null) {
					myScore.setVisibility(View.GONE);
				}
			}
		}, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					// Expects an info object holding pay_points. A missing key throws
					// JSONException, which is handled the same way as a network error.
					JSONObject mObj = new JSONObject(response).getJSONObject("info");
					mScore = mObj.getString("pay_points"); 
					mHandler.sendEmptyMessage(GETSCORE_SUCCESS);
				} catch (JSONException e) {
					e.printStackTrace();
					if(mScore == null) {
						myScore.setVisibility(View.GONE);
					}
				}
						
			}
			
		});
		ShopModule.getInstance().getRequestQueue().add(getScoreRequest);
	}
	
	/**
	 * Built with the no-argument constructor on the thread that creates the activity, so
	 * handleMessage runs on that thread's looper, which is where the views are updated.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case GETSCORE_SUCCESS:
					setScore(mScore);
					break;
				case LOGIN:
					login();
					break;
				case GUESSLIKE_LOAD_FAILER:
					// load null,hide
					hideGuessBar();
					break;
				case GUESSLIKE_LOAD_SUCCESS:
					setGuessLike();
					break;
				case GET_COUNTORDER_SUCCESS:
					setCountOrder();
					break;
			}
		};
	};

	private void getOrderCount() {
		GetMyScoreRequest getMyScoreRequest = new GetMyScoreRequest(new Response.ErrorListener() {

			// Errors are ignored, and the badges keep their last values.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					// If any key is missing, the exception skips the message. Counts assigned
					// before the failing key keep their new values but are not shown until a later
					// success.
					waitPayCount = obj.getInt("waitPayCount");
					waitConfCount = obj.getInt("waitConfCount");
					waitCmtCount = obj.getInt("waitCmtCount");
					mHandler.sendEmptyMessage(GET_COUNTORDER_SUCCESS);
				}catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
		});
		ShopModule.getInstance().getRequestQueue().add(getMyScoreRequest);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A logged-out user gets no requests here; the cart badge then comes only from onCreate.
		if(MyApp.isLoginOK()) {
			// get score from net
			getScore();
			
			// get order counts
			getOrderCount();
			
			// get guess like
			getGuessLike();
			
			// Recomputes the cart badge from ShopModule on each resume.
			initShopCart();
		}
	}
	
	
}
