/*
 * Binds a list of collection records, and the row layout depends on the type given at
 * construction: ask-doctor, circle or news, as defined by MyCollectionsActivity. For the first two
 * kinds, the content is run through SmileyParser and the author is looked up through the app's
 * UserManager, whose callback fills in the head icon and display name. News rows instead take
 * their title, content and picture straight from the record. getCount toggles an empty-hint layout
 * as a side effect, and removeDataAtPosition deletes one record and rebinds.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.activity.MyCollectionsActivity;
import com.welnenix.yangsheng.model.UserManager;
import com.welnenix.yangsheng.newstyle.mode.CollectionMode;
import com.welnenix.yangsheng.shop.ImageOptionsUtils;
import com.welnenix.yangsheng.shop.model.SmileyParser;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.RemoteImageView2;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyCollectionsAdapter extends BaseAdapter {
	/**
	 * Value of getIfupload that means a circle post has an image attached.
	 */
	private final int HAS_PIC = 1;

	private Context context;
	private List<CollectionMode> data;
	private int type;
	private LinearLayout layout_hint;
	/**
	 * Each user-lookup callback writes this value, and all rows share the one field.
	 */
	private String headIconUrl;

	public MyCollectionsAdapter(List<CollectionMode> data, Context context,
			LinearLayout layout_hint, int type) {
		this.data = data;
		this.context = context;
		this.layout_hint = layout_hint;
		this.type = type;
	}

	public int getCount() {
		if (data == null || data.size() == 0) {
			layout_hint.setVisibility(View.VISIBLE);
			return 0;
		}
		layout_hint.setVisibility(View.GONE);
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			MyHolder holder = new MyHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_list_common, null);
			View layout_commentbar = convertView
					.findViewById(R.id.layout_commentbar);
			// The comment bar is hidden on every row in this list.
			layout_commentbar.setVisibility(View.GONE);
			holder.headIcon = (RemoteImageView2) convertView
					.findViewById(R.id.image_head_item_common);
			holder.hasrecord = (ImageView) convertView
					.findViewById(R.id.image_hasrecord_item_common);
			holder.hasPic = (ImageView) convertView
					.findViewById(R.id.image_has_pic_item_common);
			holder.title = (TextView) convertView
					.findViewById(R.id.text_title_item_common);
			holder.time = (TextView) convertView
					.findViewById(R.id.text_date_item_common);
			holder.content = (TextView) convertView
					.findViewById(R.id.text_content_item_common);
			convertView.setTag(holder);
		}
		final MyHolder holder = (MyHolder) convertView.getTag();
		String content = null;
		String name = null;
		CollectionMode collection = data.get(position);
		// The type is fixed per adapter, so every row takes the same branch; any other type leaves
		// name and content null.
		switch (type) {
		// Ask-doctor rows use the username as the lookup key and show the record marker only when
		// getHasrecord is 1.
		case MyCollectionsActivity.ASK_DOCTOR:
			name = collection.getUsername();
			if (collection.getHasrecord() == 1) {
				holder.hasrecord.setVisibility(View.VISIBLE);
			} else {
				holder.hasrecord.setVisibility(View.GONE);
			}
			holder.time.setText(collection.getCreate_time());
			if (collection.getHasrecord() == 1) {
				holder.hasrecord.setVisibility(View.VISIBLE);
			} else {
				holder.hasrecord.setVisibility(View.GONE);
			}
			content = collection.getContent();
			break;

		case MyCollectionsActivity.CIRCLE:
			// Circle rows use the creator id as the lookup key, show the subject as content, and
			// show the picture marker when getIfupload equals HAS_PIC.
			name = collection.getCreated_userid();
			content = collection.getSubject();
			holder.time.setText(collection.getCreated_time());
			if (collection.getIfupload() == HAS_PIC) {// 判断是否插入图片
				holder.hasPic.setVisibility(View.VISIBLE);
			} else {
				holder.hasPic.setVisibility(View.GONE);
			}
			break;
		case MyCollectionsActivity.NEWS:
			// News rows show the username as a single-line title at size 16 and the content at
			// size 14, and they load picture_url over the default head icon.
			holder.title.setText(collection.getUsername());
			holder.title.setTextSize(16);
			holder.title.setSingleLine(true);
			holder.time.setText(collection.getCreate_time());
			holder.content.setText(collection.getContent());
			holder.content.setTextSize(14);
			holder.headIcon.setDefaultImage(R.drawable.login_icon_2,true);
			ImageLoader.getInstance().displayImage(collection.getPicture_url(),holder.headIcon,ImageOptionsUtils.onCreateImageOptions());

			break;
		}

		// 将文本内容进行解析并加入表情
		if (type != MyCollectionsActivity.NEWS) {
			// Only non-empty text goes through SmileyParser; null or empty content is set as it
			// is.
			if (!TextUtils.isEmpty(content)) {
				CharSequence span = new SmileyParser(context).replace(content);
				holder.content.setText(span);
			} else {
				holder.content.setText(content);
			}
		}

		// 判断头像是否为默认，如果不是，则加载头像
		if (type != MyCollectionsActivity.NEWS) {
			// The callback updates the holder captured during this bind. Resetting the default
			// image first removes any icon left from a recycled row before a custom icon is
			// loaded.
			MyApp.getUserManager().getUser(name,
					new UserManager.LoadCompletClink() {
						@Override
						public void UpdataUI(UserItem userItem) {
							headIconUrl = userItem.getHeadIconUrl();
							holder.headIcon
									.setDefaultImage(R.drawable.login_icon_2,
											true);
							if (UserItem.hasHeadIcon(headIconUrl)) {
								holder.headIcon.setImageUrl(headIconUrl);
							}
							holder.title.setText(userItem.getShowName());
						}
					});
		}
		return convertView;
	}
		public void removeDataAtPosition(int position) {
			// Positions outside the list are ignored, and the list given to the constructor is
			// modified in place.
			if (position >= 0 && position < data.size()) {
				data.remove(position);
				notifyDataSetChanged();
			}
		}


	class MyHolder {
		private RemoteImageView2 headIcon;
		private ImageView hasrecord;
		private ImageView hasPic;
		private TextView title;
		private TextView time;
		private TextView content;

	}
}
