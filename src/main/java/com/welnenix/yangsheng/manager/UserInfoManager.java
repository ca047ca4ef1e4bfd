/*
 * Resolves a user id to display data and binds it to a view holder's avatar and name views.
 * displayUser looks in the in-memory map first, then in contacts, and only if both miss does it
 * start a background network fetch. Only network results are stored in the map. The holder's tag
 * is set to the id before lookup, and the background task checks it again after loading, so a
 * holder reused for another id keeps its newer content.
 */
package com.welnenix.yangsheng.manager;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.YangshengApp;
import com.welnenix.yangsheng.adapter.UserViewHolder;
import com.welnenix.yangsheng.model.User;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.ImageUtil;
import com.welnenix.yangsheng.util.UserItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UserInfoManager {

	private static UserInfoManager instance = null;

	/**
	 * Keyed by user id and filled only by getUserFromNetwork, which runs on pool threads while
	 * displayUser reads on the caller's thread, hence the synchronized wrapper.
	 */
	private Map<String, UserItem> uid2Users = Collections.synchronizedMap(new HashMap<String, UserItem>());
	/**
	 * Built lazily by getDefaultImageOptions and shared by every display call that passes null
	 * options.
	 */
	private DisplayImageOptions imageOptions;
	
	private UserInfoManager() {

	}

	/**
	 * Creates the single instance on first call; every later call returns that same object.
	 */
	public static UserInfoManager getInstance() {
		if (instance == null) {
			instance = new UserInfoManager();
		}
		return instance;
	}
	
	public void displayUser(String uId, UserViewHolder holder) {
		displayUser(uId, holder, null);
	}

	/**
	 * Lookup order is cache, then contacts, then network. Contact hits are shown at once but not
	 * cached, so the same id queries contacts again on each call.
	 */
	public void displayUser(String uId, UserViewHolder holder,
			DisplayImageOptions imageOptions) {

		if (imageOptions == null) {
			imageOptions = getDefaultImageOptions();
		}

		// Stamped before any lookup so a pending LoadAndDisplayTask can tell whether this holder
		// has since been rebound to another id.
		holder.tag = uId;
		UserItem info = getUserFromCache(uId);
		if (info == null) {
			info = getUserFromContacts(uId);
		}
		if (info != null) {
			internalDisplayUser(holder, info, imageOptions);
		} else {
			// Runs on the thread pool executor so several holders can load in parallel rather than
			// queueing on the serial default executor.
			new LoadAndDisplayTask(uId, holder, imageOptions).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
	/**
	 * Each view is optional; a holder with only an avatar or only a name still gets that part
	 * filled.
	 */
	private void internalDisplayUser(UserViewHolder holder, UserItem info, DisplayImageOptions imageOptions) {
		if (holder.avatarView != null) {
			ImageLoader.getInstance().displayImage(info.getHeadIconUrl(),
					holder.avatarView, imageOptions);
			
		}
		if (holder.nameView != null) {
			holder.nameView.setText(info.getShowName());
		}
	}
	
	private DisplayImageOptions getDefaultImageOptions() {
		if (imageOptions == null) {
			imageOptions = ImageUtil.createDisplayOptions(R.drawable.ic_default_avater, 0);
		}
		return imageOptions;
	}

	private class LoadAndDisplayTask extends AsyncTask<Void, Void, UserItem> {

		private UserViewHolder holder;
		private String userId;
		private DisplayImageOptions imageOptions;
		private Object tag;

		public LoadAndDisplayTask(String userId, UserViewHolder holder,
				DisplayImageOptions imageOptions) {
			super();
			this.holder = holder;
			this.userId = userId;
			this.imageOptions = imageOptions;
			// Snapshot of the tag at creation, compared with the holder's current tag once loading
			// finishes.
			tag = holder.tag;
		}

		@Override
		protected UserItem doInBackground(Void... params) {
			return getUserFromNetwork(userId);
		}

		@Override
		protected void onPostExecute(UserItem result) {
			super.onPostExecute(result);
			// If the holder was rebound while loading, the result is dropped so it does not
			// overwrite the newer user.
			if (tag.equals(holder.tag)) {
				// On network failure a placeholder shows the id with a string-resource prefix. It
				// is not cached, so the next display of this id tries the network again.
				if (result == null) {
					result = new UserItem();
					result.mUsername = userId;
					result.setNickname(YangshengApp.getContext().getString(R.string.jiuyou1) + userId);
				}
				internalDisplayUser(holder, result, imageOptions);
			}
		}

	}

	public UserItem getUserFromCache(String uId) {
		return uid2Users.get(uId);
	}
	
	/**
	 * Copies a contact's fid, display name, avatar and phone into a new UserItem. Returns null
	 * when no contact matches.
	 */
	public UserItem getUserFromContacts(String uId) {
		User u =  ContactsManager.getInstance().findContacts(uId);
		UserItem item = null;
		if (u != null) {
			item = new UserItem();
			item.mUsername = u.getFid();
			item.setNickname(u.getDisplayName());
			item.setHeadIconUrl(u.getAvatar());
			item.setMobile(u.getPhone());
		}
		return item;
	}

	public UserItem getUserFromNetwork(String uId) {
		UserItem info = new UserItem();
		info.mUsername = uId;
		try {
			// Only a zero return counts as success. Any other value, or an UnknownHostException,
			// yields null with nothing cached. An empty avatar checksum swaps in the default
			// avatar as an ImageLoader drawable URI.
			if (WebService.getUserInfo(uId, info) == 0) {
				if (TextUtils.isEmpty(info.getHeadIconChecksum())) {
					info.setHeadIconUrl("drawable://" + R.drawable.ic_default_avater);
				}
				uid2Users.put(uId, info);
				return info;
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return null;
	}

}
