/*
 * Works the same way as ThreadHotListAdapter but inflates the new-thread row layout. Each row gets
 * title, author, forum, time, reply and hit counts, a forum icon, an avatar and up to three square
 * thumbnails. The constructor stores the list and computes the thumbnail side once. getView
 * recycles rows via a ViewHolder in the view tag and rebuilds the thumbnail strip on every bind.
 */
package com.welnenix.yangsheng.jiuyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.adapter.ArrayListAdapter;
import com.welnenix.yangsheng.jiuyou.util.ThreadItem;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.RemoteImageView2;

import java.util.ArrayList;

public class ThreadNewListAdapter extends ArrayListAdapter<ThreadItem> {
	private Context mActivity;
	protected LayoutInflater mInflater;

	public ThreadNewListAdapter(Context context, ArrayList<ThreadItem> threads) {
		super(context);
		this.mActivity = context;
		this.setList(threads);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The side is one third of the screen width in pixels, for example 1080 / 3 = 360. It is
		// read through mContext, which is not declared in this class, and is not recomputed
		// afterward.
		width = getWidthInPx(mContext) / 3;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
		// Views are looked up only when a row is inflated. Reused rows get them from the tag set
		// below.
		if (convertView == null) {
			holder = new ViewHolder();
			// Passing null as parent drops any layout parameters declared on the layout's root
			// element.
			view = mInflater.inflate(R.layout.item_list_newthread, null);
			holder.forum_icon = (RemoteImageView2) view
					.findViewById(R.id.jyq_hot_image_fourm);
			holder.nike_name = (TextView) view
					.findViewById(R.id.jyq_hot_username);
			holder.forum_name = (TextView) view.findViewById(R.id.jyq_hot_fourm);
			holder.content = (TextView) view.findViewById(R.id.jyq_hot_title);
			holder.creattime = (TextView) view.findViewById(R.id.jyq_hot_time);
			holder.replices = (TextView) view
					.findViewById(R.id.jyq_hot_replies);
			holder.imgLayout = (LinearLayout) view.findViewById(R.id.jyq_hot_pic_list);
			holder.vip = (ImageView) view.findViewById(R.id.image_vip_newthread);
			holder.headicon = (RemoteImageView2) view.findViewById(R.id.image_headicon_newthread);
			holder.browse = (TextView) view.findViewById(R.id.jyq_hot_browse);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		ThreadItem items = new ThreadItem();
		items = this.getList().get(position);

		holder.content.setText(items.getTitle());
		holder.nike_name.setText(items.getNickname());
		holder.forum_icon.setDefaultImage(R.drawable.icon1, true);
		holder.forum_icon.setImageUrl(items.getForumicon());	
		holder.creattime.setText(items.getCreatTime());
		holder.forum_name.setText(items.getForumname());
		// The empty-string concatenation yields a String, so setText takes it as text rather than
		// as a resource id.
		holder.replices.setText(items.getReplies()+"");
		holder.browse.setText(items.getHits()+"");
		holder.headicon.setDefaultImage(R.drawable.icon1, true);
		holder.headicon.setImageUrl(items.getUserIcon());
		
		ArrayList<String> img = items.getImg();
		// The count becomes the smaller of three and the number of URLs. For example, 4 URLs show
		// 3 and 1 URL shows 1.
		int count= 3;
		if(img.size() <= 3){
			count = img.size();
		}
		// Removes the thumbnails of whatever item this recycled row showed before. Without it,
		// images would accumulate across binds.
		holder.imgLayout.removeAllViews();
		for (int i = 0; i < count; i++) {
			RemoteImageView2 imageView = new RemoteImageView2(mActivity);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Each thumbnail is width by width pixels. Three of them together cover the screen
			// width.
			imageView.setLayoutParams(new ViewGroup.LayoutParams(width, width));
			imageView.setImageUrl(img.get(i));
			holder.imgLayout.addView(imageView);
		}
		
		return view;
	}
	private int width;
	
	public int getWidthInPx(Context mContext) {

	    return mContext.getResources().getDisplayMetrics().widthPixels;
	}
	
	public static class ViewHolder {
		public TextView nike_name = null;
		public TextView content = null;
		public RemoteImageView2 forum_icon = null;
		public TextView creattime = null;
		public TextView replices = null;
		public TextView forum_name = null;
		public LinearLayout imgLayout = null;
		private ImageView vip;
		private RemoteImageView2 headicon;
		private TextView browse;
		
	}

}
