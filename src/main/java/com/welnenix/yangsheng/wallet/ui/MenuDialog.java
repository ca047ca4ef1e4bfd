/*
 * Popup menu built on CustomDialog. It lists MenuItem names in a ListView, sends item taps to the
 * caller's listener, and shows no buttons. After the base onCreate has built the views and set the
 * 85% width, this class overrides the window attributes. It places the dialog at the top right,
 * just below the anchor view, at half the shorter screen side.
 */
package com.welnenix.yangsheng.wallet.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welnenix.yangsheng.adapter.ArrayListAdapter;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.wallet.bean.MenuItem;

import java.util.ArrayList;

/**
 * 菜单
 * 
 */
public class MenuDialog extends CustomDialog {

	private View mAnchor;

	private AdapterView.OnItemClickListener mListener;

	private ArrayList<MenuItem> mMenuItems;

	private MenuAdapter adapter;

	public MenuDialog(Context context, View anchor,
			ArrayList<MenuItem> menuItem, AdapterView.OnItemClickListener listener) {
		super(context);
		mAnchor = anchor;
		mMenuItems = menuItem;
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Turns outside-touch dismissal back on, after the base constructor turned it off.
		this.setCanceledOnTouchOutside(true);

		this.setBackground(R.drawable.wallet_box_with_arrow);

		int[] locations = new int[2];
		mAnchor.getLocationInWindow(locations);

		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// With TOP|RIGHT gravity, y is the offset from the top and x is the offset from the right
		// edge. The menu sits one anchor height down and 5 pixels in.
		params.y = mAnchor.getHeight();

		params.x = 5;
		// This runs after the base initSize, so half the shorter side replaces the base 85% width.
		params.width = (int) (shortSide * 0.5);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// 设置dialog位置为右上
		params.gravity = Gravity.RIGHT | Gravity.TOP;
		getWindow().setAttributes(params);
	}

	@Override
	protected View onCreateContentView() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ListView menu = (ListView) inflater.inflate(R.layout.dialog_menu, null);
		if (mListener != null) {
			// The listener gets the tapped row's position in mMenuItems.
			menu.setOnItemClickListener(mListener);
		}
		adapter = new MenuAdapter(getContext());
		adapter.setList(mMenuItems);
		menu.setAdapter(adapter);
		return menu;
	}

	public MenuAdapter getAdapter() {
		return adapter != null ? adapter : null;
	}

	@Override
	protected boolean showCancelButton(Button button) {
		return false;
	}

	@Override
	protected boolean showConfirmButton(Button button) {
		return false;
	}

	public class MenuAdapter extends ArrayListAdapter<MenuItem> {
		private LayoutInflater inflater;

		public MenuAdapter(Context context) {
			super(context);
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled rows. The single-line layout's root must be a TextView for the cast
			// below.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item_single_line,
						null);
			}
			TextView itemView = (TextView) convertView;
			itemView.setText(mMenuItems.get(position).getName());
			return convertView;
		}
	}
}
