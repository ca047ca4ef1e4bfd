/*
 * Lists forums, each with a join/leave button, and sends the chosen action to the server. Rows are
 * bound from ForumItem through a recycled ViewHolder. The button appears only for items whose
 * ifDef is 0, and its icon reflects myJoin. A click checks login and network, sets the hosting
 * JyqCirActivity's result code, then calls WebJyqService.addForum on a new thread. Back on the UI
 * thread, it flips myJoin and the icon only if the call reported success.
 */
package com.welnenix.yangsheng.jiuyou.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.activity.LoginActivity;
import com.welnenix.yangsheng.adapter.ArrayListAdapter;
import com.welnenix.yangsheng.jiuyou.JyqCirActivity;
import com.welnenix.yangsheng.jiuyou.service.WebJyqService;
import com.welnenix.yangsheng.jiuyou.util.ForumItem;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.RemoteImageView2;

import java.net.UnknownHostException;

public class ForumListAdapter extends ArrayListAdapter<ForumItem> {

	protected LayoutInflater mInflater;

	/**
	 * The constructor casts its context, so this adapter must be created with a JyqCirActivity or
	 * it throws ClassCastException.
	 */
	JyqCirActivity mActivity;
	public ForumListAdapter(Context context) {
		super(context);
		mActivity=(JyqCirActivity)context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.item_jyq_circle_more_list, null);

			holder.forum_icon = (RemoteImageView2) convertView
					.findViewById(R.id.jyq_cir_more_image_head);
			holder.forum_name = (TextView) convertView
					.findViewById(R.id.jyq_cir_more_name);
			holder.content = (TextView) convertView
					.findViewById(R.id.jyq_cir_more_decs);
			holder.forum_img_act = (ImageView) convertView
					.findViewById(R.id.jyq_cir_more_act);
			holder.DayHits = (TextView) convertView
					.findViewById(R.id.jyq_cir_more_dayhits);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ForumItem forumItem = getList().get(position);
		holder.content.setText(forumItem.getDesc());
		// An ifDef of 0 shows the button. Any other value hides it with INVISIBLE, which keeps its
		// space in the row.
		if(forumItem.getIfDef()==0){
			holder.forum_img_act.setVisibility(View.VISIBLE);
			// Any nonzero myJoin counts as joined and shows the cancel icon.
			if(forumItem.getMyJoin()!=0){
				holder.forum_img_act.setImageResource(R.drawable.btn_quanzi_cancel);
			}else{
				holder.forum_img_act.setImageResource(R.drawable.btn_quanzi_add);
			}
		}else{
			holder.forum_img_act.setVisibility(View.INVISIBLE);
		}
		
		holder.forum_icon.setDefaultImage(R.drawable.icon1, true);
		try {
			holder.forum_icon.setImageUrl(forumItem.getIcon());
		} catch (Exception e) {

		}
		holder.forum_icon.setImageUrl(forumItem.getIcon());
		holder.forum_name.setText(forumItem.getName());
		holder.DayHits.setText(mContext.getString(R.string.jyq_day) + forumItem.getDayHits());

		// A new listener is attached on each bind, so a recycled row's button acts on the item it
		// now shows, captured as forumItem.
		holder.forum_img_act.setOnClickListener(new View.OnClickListener() {			
			public void onClick(final View view) {
				// A user who is not logged in is sent to the login screen, and nothing is sent to
				// the server.
				if (!MyApp.isLoginOK()){
					mActivity.startActivity(new Intent(mActivity,LoginActivity.class));
					return;
				}
				if (!MyApp.isNetworkConnected()){
					Toast.makeText(mActivity, R.string.has_no_network, Toast.LENGTH_SHORT).show();
					return;
				}
				// Set before the request is sent, whether or not the request later succeeds.
				mActivity.setResultCode(1);
				if(forumItem.getMyJoin()==0){
					// The network call runs on a background thread. The same addForum call joins
					// with action 0 here and leaves with action 1 below.
					new Thread(new Runnable() {
						@Override
						public void run() {
							boolean addFlag=false;
							String Username=MyApp.sUserInfo.mUsername;
							try {
								// An UnknownHostException leaves addFlag false, so the item and
								// its icon keep their current state.
								addFlag=WebJyqService.addForum(Username,0,forumItem.getId(),forumItem.getName());
							} catch (UnknownHostException e) {
								e.printStackTrace();
							}
							final boolean finalAddFlag = addFlag;
							// UI changes must run on the main thread. view is the clicked button,
							// so its icon updates without rebinding the list.
							mActivity.runOnUiThread(new Runnable() {
								public void run() {
									if(finalAddFlag){									
										forumItem.setMyJoin(1);
										((ImageView) view).setImageResource(R.drawable.btn_quanzi_cancel);
									}
								}
							});
						}
					}).start();
					
					
				}else{
					
					// The leave path mirrors the join path with action 1. On success it resets
					// myJoin to 0 and shows the add icon.
					new Thread(new Runnable() {

						@Override
						public void run() {
							boolean outFlag=false;
							try {
								outFlag=WebJyqService.addForum(MyApp.sUserInfo.mUsername, 1, forumItem.getId(),forumItem.getName());
							} catch (UnknownHostException e) {
								e.printStackTrace();
							}
							
							final boolean finalAddFlag = outFlag;
							mActivity.runOnUiThread(new Runnable() {
								public void run() {
									if(finalAddFlag){
										forumItem.setMyJoin(0);
										((ImageView) view).setImageResource(R.drawable.btn_quanzi_add);
									}
								}
							});
						}
					}).start();
				}
			}
		});

		return convertView;
	}

	public static class ViewHolder {
		public TextView content = null;
		public RemoteImageView2 forum_icon = null;
		public ImageView forum_img_act = null;
		public TextView DayHits = null;
		public TextView forum_name = null;
	}
}
