/*
 * Turns JPush custom-message broadcasts into app behaviour. The JSON payload, unwrapped from an
 * optional msg_content string, is routed by its data.type to notification builders, local database
 * saves, an unread counter, or app-internal broadcasts that carry the message onward. Every helper
 * is static and reads the shared mContext, which parseCustomMessage sets on each call, so the
 * helpers only work after that call has run. Notification sound and vibration follow the
 * ConfigUtil settings. While the new-message hint setting is off, system and care messages are
 * neither shown nor saved.
 */
package com.welnenix.yangsheng.receiver;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.UnreadMsgManager;
import com.welnenix.yangsheng.activity.MessageDetailsActivity;
import com.welnenix.yangsheng.activity.PreviewCareActivity;
import com.welnenix.yangsheng.bean.ExperBean;
import com.welnenix.yangsheng.classroom.AudioPlayerActivity;
import com.welnenix.yangsheng.classroom.Constants;
import com.welnenix.yangsheng.classroom.VideoPlayerActivity;
import com.welnenix.yangsheng.classroom.model.Media;
import com.welnenix.yangsheng.database.DatabaseMessage;
import com.welnenix.yangsheng.database.ExperDBMessage;
import com.welnenix.yangsheng.model.MessageManager;
import com.welnenix.yangsheng.notification.NotificationManagerUtils;
import com.welnenix.yangsheng.notification.YSNotificationConfig;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.JsonUtils;
import com.welnenix.yangsheng.v2.R;
import com.utils.Log;
import com.utils.MyLog;
import com.utils.android.util.TimeUtils;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONException;
import org.json.JSONObject;

/** JPush 的自定义消息 (cn.jpush.android.intent.MESSAGE_RECEIVED) 交给 parseCustomMessage */
public class MyReceiver extends BroadcastReceiver {
	/**
	 * Context of the latest parseCustomMessage call. It is overwritten on each message and is the
	 * only context the static helpers below use.
	 */
	private static Context mContext;

	/**
	 * Extra keys for activity intents: WHICH marks the sender (pushSystemNotification puts
	 * "MyReceiver"), CONTENT carries the message text and CONTENTURL the system message link.
	 */
	public static final String WHICH = "whichclick";
	public static final String CONTENT = "content";
	public static final String CONTENTURL = "contentUrl";
	public static final String TYPE = "type";
	private static final String TAG = "JPushReceiver";

	/**
	 * Fixed id for the lecture notification in showNotification, so each new one replaces the one
	 * before instead of stacking.
	 */
	private static final int NOTIFICATION_ID = 0;
	/**
	 * Written as the tag column value for stored system and experience-reply messages.
	 */
	private static final boolean NOREAD = false;

	private static RemindListener lisnten;
	private static int careID = 110;

	/**
	 * Formats every extra as a "key:..., value:..." line for logging. The notification id is read
	 * as int and the connection flag as boolean. Any other key goes through getString, which
	 * yields null for a non-String value, so such values print as null.
	 */
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:"
						+ bundle.getInt(key));
			} else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
				sb.append("\nkey:" + key + ", value:"
						+ bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:"
						+ bundle.getString(key));
			}
		}
		return sb.toString();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the custom-message action with extras is handled; any other broadcast to this
		// receiver is ignored.
		Bundle bundle = intent.getExtras();
		if (bundle != null && JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			MyLog.logw(TAG, printBundle(bundle));
			parseCustomMessage(context, bundle.getString(JPushInterface.EXTRA_MESSAGE));
		}
	}

	/**
	 * Entry point for a custom message string, also callable from outside the receiver, and the
	 * only place mContext is set. JSONExceptions, such as bad top-level JSON or a missing message
	 * object for the health and ask-doctor types, are caught and printed here; other runtime
	 * exceptions are not caught by this method.
	 */
	public static void parseCustomMessage(Context context, String message) {
		mContext = context;
		JSONObject jsonObject = null;
		String content;
		try {
			MyLog.logw("TAG", "MyReceiver.parseCustomMessage=>" + message);
			jsonObject = new JSONObject(message);

			// Some payloads arrive wrapped. For {"msg_content":"{\"data\":{...}}"} the inner
			// string is parsed and replaces the outer object, so data is read from it; the raw
			// message string itself is left as it was.
			if(jsonObject.has("msg_content")){
				content = jsonObject.optString("msg_content");
				jsonObject = new JSONObject(content);
			}

			JSONObject dataJson = jsonObject.optJSONObject("data");
			// Without a data object there is nothing to route, so the message is dropped silently.
			if(dataJson == null)return;
			// optString gives "" for a missing type, which matches no branch below, so such a
			// message is ignored.
			String type = dataJson.optString("type");

			if (type.equals("system")) {
				JSONObject messageJson = dataJson.optJSONObject("message");
				// Key time and the current date without seconds go to analyzeJson. If that throws,
				// the raw incoming string is stored instead, including any msg_content wrapper.
				String dataStr = message;
				try {
					dataStr = JsonUtils.analyzeJson("time",
							TimeUtils.getDateWithoutSecond(), jsonObject.toString()).toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// With the new-message hint off, system messages are neither shown nor saved.
				if (ConfigUtil.getNewMsgHint(mContext)) {
					pushSystemNotification(messageJson);
					// Passing the message type lets saveMessage delete earlier rows of the same
					// type before inserting this one.
					if (messageJson.has("type")) {
						saveMessage(dataStr, messageJson.getString("type"),
								NOREAD);
					} else {
						saveMessage(dataStr, null, NOREAD);
					}
				}
			} else if (type.equals("care")) {
				JSONObject messageJson = dataJson.optJSONObject("message");
				// Care messages are only shown, never saved, and also need the new-message hint
				// on.
				if (messageJson != null && ConfigUtil.getNewMsgHint(mContext))
					pushCareNotification(messageJson);
			} else if (type.equals("doctor")) {

				// Without a MessageManager the doctor message is dropped. In the foreground the
				// manager takes the message object; otherwise it goes down the ask/answer
				// notification path.
				MessageManager messageManager = MyApp.getMessageManager();
				if (messageManager != null) {
					JSONObject messageJson = dataJson.optJSONObject("message");
					if (isAppOnForeground()) {
						messageManager.onRecvPushMessage(messageJson);
					} else {
						pushDocAnswerNotificaion(messageJson);
					}
				}
			} else if ("lecture".equals(type)) {
				JSONObject messageJson = dataJson.optJSONObject("message");
				handleLectureMessage(messageJson);
			} else if (type.equals("friends")) {
				// Friend messages are forwarded whole: the extra holds the original string,
				// wrapper and all, not the unwrapped object.
				Intent intent = new Intent("com.action.sns_message_action");
				intent.putExtra("snsMessage", message);
				mContext.sendBroadcast(intent);
			}else if(type.equals("diagnosis")) {
				// diagnosis messages are ignored
			} else if (type.equals("health")) {
				// getJSONObject throws JSONException when message is missing, which ends in the
				// outer catch; the same holds for the three ask-doctor branches below.
				handleHealthMessage(dataJson.getJSONObject("message"));
			} else if (type.equals("reception")) {
				// Reception, end of reception and return visit are forwarded unchanged as the
				// message object's JSON text, each under its own action but with the same
				// askDoctorMessage extra.
				Intent intent = new Intent("com.action.ask_doctor_reception");
				intent.putExtra("askDoctorMessage", dataJson.getJSONObject("message").toString());
				mContext.sendBroadcast(intent);
			} else if (type.equals("end_reception")) {
				Intent intent = new Intent("com.action.ask_doctor_end_reception");
				intent.putExtra("askDoctorMessage", dataJson.getJSONObject("message").toString());
				mContext.sendBroadcast(intent);
			} else if(type.equals("return_visit")) {
				Intent intent = new Intent("com.action.ask_doctor_return_visit");
				intent.putExtra("askDoctorMessage", dataJson.getJSONObject("message").toString());
				mContext.sendBroadcast(intent);
			}else if(type.equals("experienceReply")) {
				// The reply is mapped to ExperBean with Gson, stored under its pid and announced
				// with a broadcast. Any failure here, including a missing message object, is
				// logged and the message is skipped.
				ExperBean bean = null;
				try {
					if (!TextUtils.isEmpty(message)) {
						String jsonReply = dataJson.optJSONObject("message").toString();
						Gson gson = new Gson();
						bean = gson.fromJson(jsonReply, ExperBean.class);
					}
					if(bean != null){
						// The stored content is the unwrapped object as text, not the raw incoming
						// string.
						saveExperMessage(bean.getPid(), jsonObject.toString(), NOREAD);
						mContext.sendBroadcast(new Intent("com.action.hudong_xiaoxi"));
					}

				}catch (Exception e){
					Log.e(e);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}



	/**
	 * Builds the lecture intent with the classroom extras. With startPlayer it becomes explicit
	 * for AudioPlayerActivity or VideoPlayerActivity by media kind; media that is neither keeps
	 * only the action. SINGLE_TOP with CLEAR_TOP brings an existing instance of the target
	 * activity forward and clears the activities above it.
	 */
	private static Intent createIntent(Media media, String msgType, String question_id,
			boolean startPlayer) {
		Intent intent = new Intent("com.welnenix.yangsheng.intent.ACTION_RECEIVE_MSG");
		if (startPlayer) {
			if (media.isAudio()) {
				intent.setClass(mContext, AudioPlayerActivity.class);
			} else if (media.isVideo()) {
				intent.setClass(mContext, VideoPlayerActivity.class);
			}
		}
		intent.putExtra("classroom.START_MODE", Constants.START_MODE_JPUSH);
		intent.putExtra("classroom.MSG_TYPE", msgType);
		intent.putExtra("classroom.MEDIA_INFO", media);

        intent.putExtra("classroom.QUESTION_ID", question_id);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		return intent;
	}

	/**
	 * Only offline health messages count. The stored count for health.offline is read, raised by
	 * one (2 becomes 3) and written back, then listeners for that key are notified; other types
	 * are ignored.
	 */
	private static void handleHealthMessage(JSONObject messageJson) {
		String msgType = messageJson.optString("type");
		if ("offline".equals(msgType)) {
			int unread = UnreadMsgManager.getInstance().get("health.offline");
			UnreadMsgManager.getInstance().put("health.offline", ++unread);

			UnreadMsgManager.getInstance().notifyChanged("health.offline");
		}
	}

	/**
	 * Only subscribe, ask and answer lecture messages are handled. The msg field is split at
	 * commas: "42,hello" gives question id "42" and text "hello". With fewer than two parts the id
	 * stays empty.
	 */
	private static void handleLectureMessage(JSONObject messageJson) {
		String msgType = messageJson.optString("type", "");
		if ("subscribe".equals(msgType) || "ask".equals(msgType)
				|| "answer".equals(msgType)) {
			String question_id = "";
			String msg = "";
			String push_bytes = messageJson.optString("msg", "");
			if (!TextUtils.isEmpty(push_bytes)) {
				String[] creator_id_and_content = push_bytes.split(",");
				if (creator_id_and_content != null && creator_id_and_content.length >= 2) {
					question_id = creator_id_and_content[0];
					msg = creator_id_and_content[1];
				}
			}

			JSONObject infoJson = messageJson.optJSONObject("info");
			try {
				// If the info object cannot be turned into a Media, the JSONException is printed
				// and neither the broadcast nor the notification is sent.
				Media media = Media.createFrom(infoJson);

				// The same data goes out twice: first as a plain broadcast for listeners in the
				// app, then as an explicit player intent that opens when the notification is
				// tapped.
				Intent intent = createIntent(media, msgType, question_id, false);
				mContext.sendBroadcast(intent);

				intent = createIntent(media, msgType, question_id, true);
				PendingIntent pi = PendingIntent.getActivity(mContext, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

				// The notification text is the lecturer's real name put into the format_lecturer
				// string; the title is the media title.
				String lecturer = mContext.getResources().getString(R.string.format_lecturer,
						media.getLecturer().getRealName());
				showNotification(media.getTitle(), lecturer, R.drawable.icon, pi);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 推送咨询回复消息
	 */
	private static void pushDocAnswerNotificaion(JSONObject messageJson) {
		// Maps the doctor message type to a code, ask to 14 and answer to 15, and writes it back
		// over the string type so procMsg can read it as an int. Any other type is dropped.
		if (messageJson == null) {
			return;
		}
		try {
			String type = messageJson.optString("type", "");
			int msgType = 0;
			if (type.equals("ask")) {
				msgType = 14;
			} else if (type.equals("answer")) {
				msgType = 15;
			} else {
				return;
			}
			messageJson.put("type", msgType);
			procMsg(messageJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs another, time, msg and an int type; if any is missing the JSONException is printed and
	 * nothing follows. msg is URL-decoded first.
	 */
	private static void procMsg(JSONObject messageJson) {
		try {
			String another = messageJson.getString("another");
			String fromTime = messageJson.getString("time");
			String fromMsg = messageJson.getString("msg");
			int fromType = messageJson.getInt("type");
			fromMsg = Uri.decode(fromMsg);

			String username = MyApp.sUserInfo.getShowName();
			String notice = null;
			// Code 14 fills has_ask_msg with the user's display name, another and the text. Code
			// 15 uses only the text before the first comma, with doctor or user wording picked
			// from the current user. Any other code gives "another: text".
			if (fromType == 14) {
				notice = mContext.getResources().getString(R.string.has_ask_msg, username,
						another, fromMsg);
			} else {
				if (fromType == 15) {
					String[] creator_id_and_content = fromMsg.split(",");
					if (MyApp.sUserInfo.isDoctor()) {
						notice = mContext.getResources().getString(R.string.has_answer_msg_for_doctor,
								username, another, creator_id_and_content[0]);
					} else {
						notice = mContext.getResources().getString(R.string.has_answer_msg_for_user,
								username, another, creator_id_and_content[0]);
					}

				} else {
					notice = another + ": " + fromMsg;
				}
			}
			showNotification(notice);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the lecture notification, with the ticker made of title and content on two lines.
	 * Lights are always among the defaults; sound and vibration are added only when their settings
	 * are on. The blue LED stays on for 5000 ms, and the notification clears itself when tapped.
	 */
	private static void showNotification(String contentTitle, String content, int resID,
			PendingIntent pi) {
		String tickerText = contentTitle + "\n" + content;

		NotificationManager nm = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
		builder.setSmallIcon(resID)
				.setContentText(content)
				.setTicker(tickerText)
				.setContentTitle(contentTitle);

		builder.setContentIntent(pi);
		Notification notification = builder.build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_LIGHTS;
		if (ConfigUtil.getMsgSoundHint(mContext)) {
			notification.defaults |= Notification.DEFAULT_SOUND;
		}
		if (ConfigUtil.getMsgVibrate(mContext))
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.ledARGB = Color.BLUE;
		notification.ledOnMS = 5000;
		nm.notify(NOTIFICATION_ID, notification);
	}

	private static void showNotification(String content) {
		// no notification is shown for doctor messages
	}

	private static boolean isRunOnForeground(String activityName) {
		ActivityManager am = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> infos = am.getRunningTasks(1);
		if (infos.size() > 0) {
			ComponentName top = infos.get(0).topActivity;
			if ("com.welnenix.yangsheng".equals(top.getPackageName())) {
				if (top.getClassName().equals(activityName)) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean isAppOnForeground() {
		ActivityManager am = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> infos = am.getRunningTasks(1);
		if (infos.size() > 0) {
			ComponentName top = infos.get(0).topActivity;
			if ("com.welnenix.yangsheng".equals(top.getPackageName())) {
				return true;
			}
		}

		return false;
	}

	private static void pushDiagnoseNotification(String title, String content, int drawable,
			Class<? extends Activity> cls) {
		NotificationManager nm = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(mContext)
				.setSmallIcon(drawable)
				.setContentTitle(title)
				.setContentText(content);
		pushSetting(builder);
		builder.setAutoCancel(true);

		Intent intent = new Intent(mContext, cls);
		intent.putExtra(CONTENT, content);
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setContentIntent(pIntent);
		nm.notify(10011, builder.build());
	}

	/**
	 * Shows a care message, with title and content defaulting to empty. Tapping opens
	 * PreviewCareActivity with the content as an extra. The fixed id 10010 makes a newer care
	 * message replace the older one.
	 */
	private static void pushCareNotification(JSONObject data) {
		String tiltle = data.optString("title", "");
		String conent = data.optString("content", "");
		NotificationManager nm = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(mContext)
				.setSmallIcon(R.drawable.ic_care_48)
				.setContentTitle(tiltle)
				.setContentText(conent);
		pushSetting(builder);
		builder.setAutoCancel(true);

		Intent intent = new Intent(mContext, PreviewCareActivity.class);
		intent.putExtra(CONTENT, conent);
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);

		PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setContentIntent(pIntent);

		nm.notify(10010, builder.build());
	}

	/**
	 * Shows a system message through NotificationManagerUtils on channel 10086. Tapping opens
	 * MessageDetailsActivity with the content, its link and the sender mark.
	 */
	private static void pushSystemNotification(JSONObject data) {
		String tiltle = data.optString("title", "");
		String conent = data.optString("content", "");
		String contentUrl = data.optString("content_url", "");
		String type = data.optString("type", "");

		YSNotificationConfig yNotificationConfig = new YSNotificationConfig();
		yNotificationConfig.setChannelId("10086");
		yNotificationConfig.setChannelName("系统通知");
		yNotificationConfig.setChannelDescription("");
		yNotificationConfig.setChannelEnableVibrate(true);
		yNotificationConfig.setChannelImportance(NotificationManager.IMPORTANCE_DEFAULT);
		yNotificationConfig.setChannelLockscreenVisibility(Notification.VISIBILITY_SECRET);
		yNotificationConfig.setTitle(tiltle);
		yNotificationConfig.setContent(conent);
		// The type string picks the icon. A type of three or more characters, such as "abc", gets
		// the care icon; "ab", "" or a missing type gets the app icon.
		if (type.length() > 2) {
			yNotificationConfig.setSmallIcon(R.drawable.ic_care_48);
			yNotificationConfig.setLargeIcon(R.drawable.ic_care_48);
		} else {
			yNotificationConfig.setSmallIcon(R.drawable.icon);
			yNotificationConfig.setLargeIcon(R.drawable.icon);
		}



		boolean sound = ConfigUtil.getMsgSoundHint(mContext);
		boolean vibrate = ConfigUtil.getMsgVibrate(mContext);
		// With sound and vibrate both on the default is DEFAULT_ALL, with one of them it is that
		// default plus lights, and with both off no default is set.
		if(sound && vibrate){

			yNotificationConfig.setNotificationDefault(Notification.DEFAULT_ALL);

		}else{

			// 设置为此默认铃声或振动
			int defaults = 0;
			if (sound) {
				defaults |= Notification.DEFAULT_SOUND;
			}
			if (vibrate) {
				defaults |= Notification.DEFAULT_VIBRATE;
			}
			if (sound || vibrate) {
				yNotificationConfig.setNotificationDefault(defaults | Notification.DEFAULT_LIGHTS);
			}
		}

		//消息类别
		yNotificationConfig.setNotificationCategory("reminder");
		yNotificationConfig.setNotificationColor(R.color.colorPrimary);
		yNotificationConfig.setNotificationPriority(Notification.PRIORITY_DEFAULT);
		yNotificationConfig.setVisibility(Notification.VISIBILITY_PRIVATE);
		Intent intent = new Intent(mContext, MessageDetailsActivity.class);
		intent.putExtra(CONTENTURL, contentUrl);
		intent.putExtra(CONTENT, conent);
		intent.putExtra(WHICH, "MyReceiver");
		PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		yNotificationConfig.setPendingIntent(pIntent);

		NotificationManagerUtils.getInstance(mContext).showNotification(yNotificationConfig);



	}

	/**
	 * Applies the user's sound and vibrate settings to a builder the same way
	 * pushSystemNotification does. For example, sound on and vibrate off yields DEFAULT_SOUND |
	 * DEFAULT_LIGHTS.
	 */
	private static void pushSetting(Notification.Builder builder) {

		boolean sound = ConfigUtil.getMsgSoundHint(mContext);
		boolean vibrate = ConfigUtil.getMsgVibrate(mContext);

		if (sound && vibrate) {
			builder.setDefaults(Notification.DEFAULT_ALL);
		} else {
			int defaults = 0;
			if (sound)
				defaults |= Notification.DEFAULT_SOUND;
			if (vibrate)
				defaults |= Notification.DEFAULT_VIBRATE;
			if (sound || vibrate) {
				builder.setDefaults(defaults | Notification.DEFAULT_LIGHTS);
			}
		}
	}



	/**
	 * Stores one message row with the content, the tag flag and, when given, its type. A non-null
	 * type is first passed to delete. The database helper is closed after each insert.
	 */
	private static void saveMessage(String data, String type, boolean tag) {
		DatabaseMessage messageDb = DatabaseMessage.getInstance(mContext);
		if (type != null) {
			messageDb.delete(type);
		}
		MyLog.logw("TAG", "MyReceiver.saveMessage");

		ContentValues values = new ContentValues();
		values.put("content", data);
		values.put("tag", tag);
		if (type != null) {
			values.put("type", type);
		}

		messageDb.insert(values);
		messageDb.close();
	}

	/**
	 * Stores an experience reply with the reply's pid as _id, next to the content text and tag.
	 */
	private static void saveExperMessage(int id, String data,boolean tag) {

			ExperDBMessage dbMessage = ExperDBMessage.getInstance(mContext);
			ContentValues values = new ContentValues();
			values.put("_id", id);
			values.put("content", data);
			values.put("tag", tag);
			dbMessage.insert(values);
			dbMessage.close();
	}

	/**
	 * saves the same message to db ten times
	 */
	public void getMoreData(String data, boolean tag) {
		// None of the ten rows carries a type, so no earlier row is deleted; mContext must already
		// be set.
		for (int i = 0; i < 10; i++) {
			saveMessage(data, null, tag);
		}
	}

	private static String getString(int resId) {
		return mContext.getResources().getString(resId);
	}

	/**
	 * Keeps one listener in a static field; a later call replaces the earlier one.
	 */
	public static void setRemindListener(RemindListener listen) {
		lisnten = listen;
	}

	public static interface RemindListener {
		public void onRemind(String content);
	}
}
