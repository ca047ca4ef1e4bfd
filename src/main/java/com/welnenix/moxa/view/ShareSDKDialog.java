/*
 * Shows a dialog whose content is a grid of share targets and reports the tapped target to a
 * listener. The list is fetched once in the constructor. The adapter reads that list by position,
 * and the item click handler uses the same position to pick the ShareSDKInfo, so list, grid and
 * callback stay aligned. Title and content views come from the onCreate hooks, and both button
 * hooks return false.
 */
package com.welnenix.moxa.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenix.moxa.R;
import com.welnenix.moxa.model.ShareSDKInfo;

import java.util.ArrayList;

public class ShareSDKDialog extends CustomDialog implements AdapterView.OnItemClickListener {

	private GridView mThirdSDKGrid;
	private OnShareListener mShareListener;
	private ArrayList<ShareSDKInfo> mShareSDKList;
	
	public interface OnShareListener {
		public void onShare(ShareSDKInfo shareSDKInfo);
	}
	
	/**
	 * Returns a new, empty list on every call.
	 */
	public static ArrayList<ShareSDKInfo> getSupportedShareSDKs() {

		return new ArrayList<ShareSDKInfo>();
	}
	
	public ShareSDKDialog(Context context) {
		super(context);
		
		// Tapping outside the dialog cancels it.
		setCanceledOnTouchOutside(true);
		mShareSDKList = getSupportedShareSDKs();
	}
	
	public void setOnShareListener(OnShareListener listener) {
		this.mShareListener = listener;
	}

	@Override
	protected View onCreateTitleView() {
		TextView titleView = new TextView(getContext());
		titleView.setText(R.string.share_to_friends);
		titleView.setBackgroundColor(getContext().getResources().getColor(R.color.light_blue));
		titleView.setPadding(10, 10, 10, 10);
		titleView.setGravity(Gravity.CENTER);
		titleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		return titleView;
	}

	@Override
	protected View onCreateContentView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_share, null);

		// The grid gets its click listener and adapter only when the content view is created.
		mThirdSDKGrid = (GridView) view.findViewById(R.id.third_sdks);
		mThirdSDKGrid.setOnItemClickListener(this);
		mThirdSDKGrid.setAdapter(new ShareSDKAdaper());

		return view;
	}
	
	@Override
	protected boolean showConfirmButton(Button confirmButton) {
		return false;
	}

	@Override
	protected boolean showCancelButton(Button cancelButton) {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The dialog is dismissed before the listener is called.
		dismiss();
		
		if (mShareListener != null) {
			// The position maps straight into mShareSDKList, because the adapter shows that list
			// in order and uses positions as ids.
			mShareListener.onShare(mShareSDKList.get(position));
		}
	}

	private class ShareSDKAdaper extends BaseAdapter {

		private LayoutInflater mInflater;
		
		public ShareSDKAdaper() {
			super();
			mInflater = (LayoutInflater) (getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		}

		@Override
		public int getCount() {
			// A null list gives an empty grid instead of throwing.
			return (mShareSDKList == null) ? 0 : mShareSDKList.size();
		}

		@Override
		public ShareSDKInfo getItem(int position) {
			return mShareSDKList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = null;
			final ViewHolder viewHolder;
			
			// A row is inflated only when there is no view to recycle. Its ViewHolder is stored as
			// the tag, so a recycled row skips the findViewById lookups and only has its name
			// reset.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				rowView = mInflater.inflate(R.layout.item_share_sdk, null);
				viewHolder.iconView = (ImageView) rowView.findViewById(R.id.sdk_icon);
				viewHolder.nameView = (TextView) rowView.findViewById(R.id.sdk_name);
				rowView.setTag(viewHolder);
			} else {
				rowView = convertView;
				viewHolder = (ViewHolder) rowView.getTag();
			}

			ShareSDKInfo sdkInfo = getItem(position);
			viewHolder.nameView.setText(sdkInfo.getName());

			return rowView;
		}
		
		class ViewHolder {
			
			ImageView iconView;
			
			TextView nameView;
		}

	}

}
