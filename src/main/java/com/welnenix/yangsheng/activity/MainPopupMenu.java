/*
 * Builds a focusable drop-down PopupWindow that shows the current user's details above menu
 * entries loaded from a string array. Construction inflates the root view, builds the window and
 * list adapter, and then looks up the child views. Each popup call reloads the user info from
 * MyApp.sUserInfo before showing. Taps on an entry, the head icon or the user-info frame first
 * hide the window and then report to the single OnMenuItemClickListener, with entries reported by
 * their display string. A menu-key counter closes the popup on the second counted press and is
 * reset whenever the window is hidden or dismissed.
 */
package com.welnenix.yangsheng.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.adapter.PopupSettingsAdapter;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.v2.R;
import com.utils.PubFunc;

public class MainPopupMenu implements View.OnClickListener, 
		AdapterView.OnItemClickListener, View.OnKeyListener, PopupWindow.OnDismissListener {

	/**
	 * Width in dp; initPopupWindow converts it to pixels.
	 */
	private static final int DIALOG_WIDTH = 200;
	private Context mContext = null;
	private View mRootView = null;
	private PopupWindow mPopupWindow = null;
	private ListView mListView = null;
	private String[] mNameList = null;
	
	private int mPositionX = 0;
	/**
	 * Menu-key callbacks counted while the popup is shown; hide and onDismiss reset it to 0.
	 */
	private int mMenuKeyTap = 0;
	
	private ImageView mHeadIcon = null;
	private TextView mIdTextView = null;
	private TextView mNickameTextView = null;
	private TextView mMobileTextView = null;
	private TextView mInfoTextView = null;
	
	private OnMenuItemClickListener mOnItemClickListener = null;
	
	public MainPopupMenu(Context context) {
		mContext = context;
		LayoutInflater inflater
			= (LayoutInflater) context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
		mRootView = inflater.inflate(R.layout.popupwindow_settings, null);
		mRootView.setOnKeyListener(this);
		// Touch-mode focus lets the root view receive key events, so onKey can see the menu key.
		mRootView.setFocusableInTouchMode(true);
        initPopupWindow();
        initChildView();
	}
	
	private void initChildView() {
		mHeadIcon = (ImageView) mRootView.findViewById(R.id.head_icon);
		mHeadIcon.setOnClickListener(this);

		mIdTextView = (TextView) mRootView.findViewById(R.id.id_textview);
		mNickameTextView = (TextView) mRootView.findViewById(R.id.name_textview);
		mMobileTextView = (TextView) mRootView.findViewById(R.id.mobile_textview);
		mInfoTextView = (TextView) mRootView.findViewById(R.id.info_textview);
		
		// 设置设定列表
		mListView = (ListView) mRootView.findViewById(R.id.setting_list);
		
		mRootView.findViewById(R.id.frm_user_info).setOnClickListener(this);
	}
	
	private void initUserInfo() {
		// Read on every popup, so sUserInfo must be non-null by then, and user changes appear the
		// next time the menu opens.
		UserItem userItem = MyApp.sUserInfo;
		mIdTextView.setText(
				mContext.getString(R.string.detail_id, userItem.mUsername));
		
		String nickname = userItem.getNickname();
		mNickameTextView.setText(nickname);
		
		String mobile = userItem.getMobile();
		mMobileTextView.setText(mobile);
		
		// TODO 需要设定服务器返回的积分
		int intergration = 20;
		mInfoTextView.setText(
				mContext.getString(R.string.settings_info, 
						intergration));
		
		mHeadIcon.setImageDrawable(userItem.getHeadIcon());
		
	}
	
	private void initPopupWindow() {
		mListView = (ListView) mRootView.findViewById(R.id.listview);
		mNameList = mContext.getResources().getStringArray(
				R.array.popup_menu_list);
		PopupSettingsAdapter adapter = new PopupSettingsAdapter(mContext);
		mListView.setAdapter(adapter);
		adapter.setList(mNameList);
		
		mListView.setOnItemClickListener(this);
		
		int width = PubFunc.dipToPixels(mContext, DIALOG_WIDTH);
		// Fixed pixel width from DIALOG_WIDTH; the height wraps the content.
		mPopupWindow = new PopupWindow(mRootView, width, LayoutParams.WRAP_CONTENT);
		
		mPopupWindow.setOnDismissListener(this);
		mPopupWindow.setFocusable(true);
		
		// 设置PopupWindow外部区域是否可触摸
		mPopupWindow.setOutsideTouchable(true);
		
		// 设置背景
	    mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	    
	    //---------------------------------------------------------------
	    // 获取屏幕显示样式
	    WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
	    DisplayMetrics metrics = new DisplayMetrics();
	    manager.getDefaultDisplay().getMetrics(metrics);
	    // The x offset counts from the anchor's left edge: a 1080 px screen and a 600 px popup
	    // give 540 − 300 = 240, which centres the popup when the anchor starts at the screen's
	    // left. It is computed once, so later width changes are not reflected.
	    mPositionX = (metrics.widthPixels) / 2 - mPopupWindow.getWidth() / 2;
	}
	
	public void popup(View view) {
		initUserInfo();
		mPopupWindow.showAsDropDown(view, mPositionX ,0);
	}
	
	public boolean isShown() {
		return mRootView.isShown();
	}
	
	public void hide() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
		mMenuKeyTap = 0;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		hide();
		if (mOnItemClickListener == null) {
			return;
		}
		
		// position indexes the same array handed to the adapter, so rows and names line up.
		mOnItemClickListener.onItemClick(mNameList[position]);
		
	}
	
	@Override
	public void onClick(View v) {
		hide();
		if (mOnItemClickListener == null) {
			return;
		}
		
		int id = v.getId();
		// The head icon and the user-info frame both map to onHeadIconClick.
		if (id == R.id.head_icon || id == R.id.frm_user_info) {
			mOnItemClickListener.onHeadIconClick();
		}
	}
	
	public void setOnSettingsItemClickListener(OnMenuItemClickListener listener) {
		mOnItemClickListener = listener;
	}
	
	public interface OnMenuItemClickListener {
		
		public void onItemClick(String data);
		
		public void onHeadIconClick();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			boolean shown = isShown();
			if (shown) {
				mMenuKeyTap++;
				// No key action is checked, so down and up events are each counted; once the popup
				// is shown, the second counted event hides it.
				if(mMenuKeyTap == 2 ) {
					hide();
				}
			}
		}
		// Returning false leaves the key event unconsumed for other handlers.
		return false;
	}

	@Override
	public void onDismiss() {
		mMenuKeyTap=0;
	}

}
