/*
 * Process-wide counter for unread badges. refresh counts invites from the local database at once
 * and fetches the circle's unread count from the server in the background. getTotalCount adds both
 * to the unread experience replies read on each call. All counts are 0 when logged out.
 */
package com.welnenix.yangsheng.util;

import android.content.Context;

import com.network.TopWebService;
import com.network.WebJiuFirendService;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.database.ExperDBMessage;
import com.welnenix.yangsheng.db.InviteDao;

import org.json.JSONObject;

/**
 * 小红点计数：灸友圈未读消息、未处理的好友邀请、未读的体验回复
 */
public class RedDotHelper {

	private static RedDotHelper sInstance;

	private final Context mContext;
	/**
	 * volatile because the background fetch writes it while the main thread reads it.
	 */
	private volatile int mSnsUnreadCount;
	private int mInviteUnreadCount;

	private RedDotHelper(Context context) {
		// Keeps only the application context, so the singleton holds no activity.
		mContext = context.getApplicationContext();
	}

	public static synchronized RedDotHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new RedDotHelper(context);
		}
		return sInstance;
	}

	/** 重新统计各项未读数，灸友圈未读数从服务器获取 */
	public void refresh() {
		// The invite count is ready when refresh returns. The server count arrives later, so
		// reading it right after still gives the old value.
		queryInvite();
		if (!MyApp.isLoginOK()) {
			mSnsUnreadCount = 0;
			return;
		}
		ThreadUtils.runOnBackgroundThread(new Runnable() {
			@Override
			public void run() {
				try {
					String response = TopWebService.submitGetRequest(WebJiuFirendService.getSNSUnreadMessage());
					JSONObject json = new JSONObject(response);
					// A non-zero error keeps the previous count instead of resetting it.
					if (json.optInt("error", -1) == 0) {
						JSONObject data = json.optJSONObject("data");
						mSnsUnreadCount = data == null ? 0 : data.optInt("count");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 更新好友邀请数（邀请由聊天服务推送后存入本地数据库） */
	public void queryInvite() {
		if (!MyApp.isLoginOK()) {
			mInviteUnreadCount = 0;
			return;
		}
		// Counts unaccepted invites for the current user.
		mInviteUnreadCount = InviteDao.getInstance(mContext, MyApp.sUserInfo.mUsername).queryUnaccept(0);
	}

	public int getInviteUnreadCount() {
		return mInviteUnreadCount;
	}

	public int getSnsUnreadCount() {
		return mSnsUnreadCount;
	}

	public int getTotalCount() {
		if (!MyApp.isLoginOK()) {
			return 0;
		}
		// Read from the database on every call, not cached.
		int experUnread = ExperDBMessage.getInstance(mContext).mQuery(ExperDBMessage.NO_READ);
		return mSnsUnreadCount + mInviteUnreadCount + experUnread;
	}
}
