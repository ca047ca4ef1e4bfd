/*
 * Shows one of two panels: a device entry panel in online mode or a guide panel in offline mode,
 * the latter being the state after construction. The guide panel lists device type names from a
 * string array, each with an icon picked by its row position. Tapping a name either hands off to
 * the 210 listener or broadcasts a mode-change action and saves the model "MOXA-OTHER" through
 * DeviceModelHelper, passing along the origin string set by setComeForm. Callers can replace the
 * list data, title, icon and click handlers.
 */
package com.welnenix.moxa.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnenix.ble.sdk.DeviceModelHelper;
import com.welnenix.moxa.R;
import com.view.MyListView;

import java.util.Arrays;
import java.util.List;

/**
 * 无法发现设备时的提示页面
 */
public class DeviceGuideView extends RelativeLayout {
	private LinearLayout mDeviceListLayout;
	private RelativeLayout mGuideLayout;
	private TextView guideText;
	private TextView deviceTitle;
	private ImageView deviceIcon;
	private MyListView mListView;
	private ListAdapter mAdapter;
	public static final int TYPE_DEVICE_ONLINE = 1;
	public static final int TYPE_DEVICE_OFFLINE = 2;
	/**
	 * refresh reads this value; assign it through setCurrentMode so the panels update, because
	 * writing the public field directly changes nothing on screen.
	 */
	public int current_mode = TYPE_DEVICE_ONLINE;
	private Context context;
	/**
	 * Sent as the "come_form" extra; it stays empty until setComeForm is called.
	 */
	private String comefrom = "";

	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Rows hold the names themselves, so the clicked string decides the action.
			String name = (String) parent.getAdapter().getItem(position);
			if (TextUtils.isEmpty(name))
				return;
			// Only the exact string "210检测" goes to the 210 callback; if that callback is null,
			// the tap does nothing.
			if (name.equals("210检测")) {
				if (onMoxa210ClickListener != null) {
					onMoxa210ClickListener.goToMoxa210List();
				}
			} else {
				// Any other name is broadcast with its origin, then the hide flag is set and the
				// model is saved and switched to "MOXA-OTHER" on DeviceModelHelper.
				Intent intent = new Intent();
				intent.setAction("com.action.change_moxa_mode");
				intent.putExtra("MOXA-TYPE", "MOXA-OTHER");
				intent.putExtra("name", name);
				intent.putExtra("come_form", comefrom);
				getContext().sendBroadcast(intent);
				DeviceModelHelper.IS_HIDE_MOXA_OTHER_MODE_LIST = true;
				DeviceModelHelper.saveModel(getContext(), "MOXA-OTHER");
				DeviceModelHelper.changeModel(getContext(), "MOXA-OTHER", false);
			}
		}
	};

	public DeviceGuideView(Context context) {
		this(context, null);
	}

	public DeviceGuideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflates with this view as parent, so the layout's views become its children and
		// findViewById in initView can find them.
		inflater.inflate(R.layout.layout_device_not_found, this);
		initView();
	}

	private void initView() {
		guideText = (TextView) findViewById(R.id.text_guide_device_not_found);
		// setFlags replaces all paint flags with underline only, which is why anti-aliasing is
		// turned back on in the next line.
		guideText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		guideText.getPaint().setAntiAlias(true);

		mDeviceListLayout = (LinearLayout) findViewById(R.id.layout_device_guideview);
		mGuideLayout = (RelativeLayout) findViewById(R.id.layout_guide_guideview);
		deviceIcon = (ImageView) findViewById(R.id.image_icon_guide_item);
		deviceTitle = (TextView) findViewById(R.id.text_title_guide_item);

		mListView = (MyListView) findViewById(R.id.list_other_moxi);
		mAdapter = new ListAdapter();
		mListView.setAdapter(mAdapter);
		// Starts in offline mode, showing the guide panel.
		setCurrentMode(TYPE_DEVICE_OFFLINE);
		// Installs the default handler; a later call with a non-null listener replaces it, and a
		// null one is ignored.
		setOnItemClickListener(listener);
	}

	public TextView getGuideText() {
		return guideText;
	}

	public String getDeviceNameText() {
		// Returns the title trimmed; setDeviceTitle and setDeviceIconAndName leave it unchanged on
		// null or empty input.
		return deviceTitle.getText().toString().trim();
	}

	public void setListData(List<String> list) {
		mAdapter.setList(list);
	}

	public void setCurrentMode(int mode) {
		current_mode = mode;
		refresh();
	}

	/**
	 * The icon is always set; the title only when non-empty.
	 */
	public void setDeviceIconAndName(int iconRes, String deviceTepyTitle) {
		deviceIcon.setImageResource(iconRes);
		if (!TextUtils.isEmpty(deviceTepyTitle)) {
			deviceTitle.setText(deviceTepyTitle);
		}
	}
	
	public void setComeForm(String comeForm){
		comefrom = comeForm;
	}
	public void setDeviceTitle(String title) {
		if (!TextUtils.isEmpty(title)) {
			deviceTitle.setText(title);
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		if (listener != null) {
			mListView.setOnItemClickListener(listener);
		}
	}

	private void refresh() {
		// Any other mode value leaves both panels as they are.
		if (current_mode == TYPE_DEVICE_ONLINE) {
			mDeviceListLayout.setVisibility(View.VISIBLE);
			mGuideLayout.setVisibility(View.GONE);
		} else if (current_mode == TYPE_DEVICE_OFFLINE) {
			mDeviceListLayout.setVisibility(View.GONE);
			mGuideLayout.setVisibility(View.VISIBLE);
		}
	}

	private class ListAdapter extends BaseAdapter {
		private List<String> list;
		private int icons[] = {
				R.drawable.ajys_ununtited_one, R.drawable.ajys_ununtited_two, R.drawable.ajys_ununtited_three,
				R.drawable.ajys_ununtited_four, R.drawable.ajys_ununtited_five
		};

		public ListAdapter() {
			// Starts with the full string array, which a later setList replaces; a null list shows
			// zero rows.
			list = createList();
		}

		public void setList(List<String> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public String getItem(int position) {
			return list.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a row's holder when the list passes back a recycled view, inflating and
			// tagging a new one only when convertView is null.
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_guide_view, null);
				holder.title = (TextView) convertView.findViewById(R.id.text_title_guide_item);
				holder.icon = (ImageView) convertView.findViewById(R.id.image_icon_guide_item);
				convertView.setTag(holder);
			}
			holder = (Holder) convertView.getTag();
			String name = getItem(position);
			holder.title.setText(name);
			// Row 0 gets the first icon, row 1 the second, and so on.
			holder.icon.setImageResource(icons[position]);
			return convertView;
		}

		private class Holder {
			private TextView title;
			private ImageView icon;
		}

	}

	private List<String> createList() {
		// Arrays.asList gives a fixed-size list backed by the array.
		return Arrays.asList(getResources().getStringArray(R.array.moxa_types));
	}

	public void setOnGuideTextClickListener(View.OnClickListener listener) {
		if (listener != null) {
			guideText.setOnClickListener(listener);
		}
	}

	/**
	 * The whole device panel, not just its text, receives the click.
	 */
	public void setOnMyDeviceTextClickListener(View.OnClickListener listener) {
		if (listener != null) {
			mDeviceListLayout.setOnClickListener(listener);
		}
	}

	public interface OnMoxa210ClickListener {
		public void goToMoxa210List();
	}

	private OnMoxa210ClickListener onMoxa210ClickListener;

	public void setOnMoxa210ClickListener(OnMoxa210ClickListener listener) {
		onMoxa210ClickListener = listener;
	}
}
