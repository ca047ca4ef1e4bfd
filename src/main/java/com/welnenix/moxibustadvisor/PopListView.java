/*
 * Shows a drop-down list of text rows, each with an icon, in a Dialog placed at the top right of
 * the screen; the PopupWindow base is constructed but the list is displayed through that Dialog. A
 * tap reports the row's string to the listener and then dismisses the dialog. The two lists are
 * read by row position, so the icon list must be at least as long as the text list.
 */
package com.welnenix.moxibustadvisor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnenix.moxa.R;

import java.util.ArrayList;

public class PopListView extends PopupWindow {

	private Activity mCtx;
	private Dialog mDialog;
	private popListAdapter mAdapter;
	private ArrayList<String> mList;
	private ArrayList<Integer> mIconList;
	/**
	 * Read at tap time, so a listener replaced through setClickPosListener takes effect for later
	 * taps.
	 */
	private popListListener mListener;

	public interface popListListener {
		public void clickPosition(String choice);
	}

	class popListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled rows reuse the ViewHolder stored in their tag instead of inflating and
			// looking up views again.
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.setting_list_item, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) view.findViewById(R.id.icon);
				holder.dirs = (TextView) view.findViewById(R.id.item);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.dirs.setText(mList.get(position));
			// Each entry is a drawable resource id for the row at the same position as its text.
			holder.icon.setBackgroundResource(mIconList.get(position));
			return view;
		}

		class ViewHolder {
			ImageView icon;
			TextView dirs;
		}
	}

	// 设置点击item监听器
	public void setClickPosListener(popListListener posListener) {
		mListener = posListener;
	}

	public PopListView(Activity ctx, ArrayList<String> list, ArrayList<Integer> iconsList, int x, int y, int w, popListListener lis) {
		super(ctx);
		mCtx = ctx;
		mList = list;
		mIconList = iconsList;
		mListener = lis;
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.poplist_view, null, false);
		view.setBackgroundResource(R.drawable.sheet);
		ListView listView = (ListView) view.findViewById(R.id.listview);
		mAdapter = new popListAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mListener != null) {
					// Uses the constructor's list, the same object as mList, so the listener
					// receives the tapped row's text.
					mListener.clickPosition(list.get(position));
				}
				// Dismisses even with no listener, so a tap always closes the list.
				mDialog.dismiss();
			}
		});

		mDialog = new Dialog(ctx, R.style.dropview_border);
		mDialog.setContentView(view);
		mDialog.show();
		mDialog.setCanceledOnTouchOutside(true);
		Window window = mDialog.getWindow();
		window.setWindowAnimations(R.style.dialog_popup_anim); // 添加动画
		// Attributes are read after show and written back with setAttributes, so the offset, width
		// and 0.7 transparency apply to the visible window.
		WindowManager.LayoutParams mParam = window.getAttributes();
		window.setGravity(Gravity.TOP | Gravity.RIGHT); // 此处可以设置dialog显示的位置
		// With top-right gravity, y is the distance down from the top edge, and w sets the width
		// in pixels.
		mParam.y = y;
		mParam.width = w;
		mParam.alpha = 0.7f;
		window.setAttributes(mParam);
	}
}
